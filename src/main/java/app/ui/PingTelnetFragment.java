/*
 * Runs ping and telnet connectivity tests. startTest records the target, sets a running flag,
 * disables that button and posts a PingTimeoutTask on the main-looper handler. onMessage scans
 * replies for result markers, and showResult clears the flag, re-enables the button and cancels
 * the timeout. Because startTest first resets any test still running, these flags, testHost, port
 * and timeoutTask track at most one test at a time.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.conwin.songjian.otgserialconfig.R;

/**
 * Ping / Telnet 连通性测试页面
 */
public class PingTelnetFragment extends BaseConfigFragment {

    public EditText hostEdit, portEdit;
    public RadioGroup networkGroup;
    public View networkLayout;
    public Button pingButton, telnetButton, clearButton;
    public TextView resultText;

    public boolean pingRunning = false;
    public boolean telnetRunning = false;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public String testHost, port;
    /**
     * This field holds the pending task posted on handler, or null when none is pending.
     */
    public app.util.PingTimeoutTask timeoutTask;


    @Override
    public final void onMessage(String message) {
        // Replies are ignored when no test is running, so a late reply cannot overwrite a result
        // already shown.
        if (message == null || message.isEmpty() || !pingRunning && !telnetRunning)
            return;

        boolean pingSuccess = message.contains("ping success");
        boolean pingTimeout = message.contains("ping timeout");
        boolean telnetSuccess = message.contains("telnet success");
        boolean telnetTimeout = message.contains("telnet timeout");
        boolean formatError = message.contains("Error Format") || message.contains("Error: Missing");

        // Ping markers are tested first, so text holding both a ping and a telnet marker counts as
        // ping. A timeout gives success false: "ping timeout" shows "Ping <host> " followed by the
        // failed string.
        if (pingSuccess || pingTimeout) {
            showResult(true, pingSuccess);
        } else if (telnetSuccess || telnetTimeout) {
            showResult(false, telnetSuccess);
        } else if (formatError) {
            // A format error re-enables both buttons and ends the test, but writes no result text.
            resetTestState();
        }
    }

    @Override
    public final void applyModel(String model) {
        // This is a substring test on a space-separated list. An empty model also matches and
        // hides the network layout.
        boolean noNetwork = "CN1320 CN1320H CN1300 CN1420".contains(model);
        networkLayout.setVisibility(noNetwork ? View.GONE : View.VISIBLE);
    }

    // ==================== 测试逻辑 ====================

    public final void cancelTimeout() {
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            // Setting the field to null makes a second call a no-op, for example resetTestState
            // followed by the cancelTimeout in startTest.
            timeoutTask = null;
        }
    }

    public final void resetTestState() {
        pingRunning = telnetRunning = false;
        pingButton.setEnabled(true);
        telnetButton.setEnabled(true);
        cancelTimeout();
    }

    public final void showResult(boolean isPing, boolean success) {
        if (isPing) {
            pingRunning = false;
            showMessage("Ping " + testHost + ' ' + (success ? getString(R.string.success) : getString(R.string.failed)));
            pingButton.setEnabled(true);
        } else {
            telnetRunning = false;
            showMessage("Telnet " + testHost + ':' + port + ' ' + (success ? getString(R.string.success) : getString(R.string.failed)));
            telnetButton.setEnabled(true);
        }
        cancelTimeout();
    }

    public final void showMessage(String message) {
        resultText.setText(message);
    }

    public final void startTest(boolean isPing) {
        String host = hostEdit.getText().toString();
        String port = portEdit.getText().toString();

        if (pingRunning || telnetRunning) resetTestState();

        if (isPing) {
            this.testHost = host;
            String format = "Ping " + host + ' ' + getString(R.string.testing);
            resultText.setText(format);
            pingRunning = true;
            pingButton.setEnabled(false);
        } else {
            this.testHost = host;
            // A ping leaves port unchanged; only telnet results print it.
            this.port = port;
            String format = "Telnet " + host + ':' + port + ' ' + getString(R.string.testing);
            resultText.setText(format);
            telnetRunning = true;
            telnetButton.setEnabled(false);
        }

        // Give up waiting for a reply after five seconds
        cancelTimeout();
        // Any earlier task was removed just above, so only this new one stays pending.
        timeoutTask = new app.util.PingTimeoutTask(7, this);
        handler.postDelayed(timeoutTask, 5000);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ping_telnet, container, false);

        hostEdit = root.findViewById(R.id.editHost);
        portEdit = root.findViewById(R.id.editPort);
        networkGroup = root.findViewById(R.id.radioGroupNetwork);
        networkLayout = root.findViewById(R.id.layoutNetwork);

        pingButton = root.findViewById(R.id.buttonPing);
        telnetButton = root.findViewById(R.id.buttonTelnet);
        clearButton = root.findViewById(R.id.buttonClear);
        resultText = root.findViewById(R.id.textResult);
        ScrollView resultScroll = root.findViewById(R.id.scrollResult);

        // 绑定按钮事件
        pingButton.setOnClickListener(new ClickHandler(this, 0));
        // The buttons get separate ClickHandler indices: 0 for ping, 1 for telnet and 2 for clear.
        telnetButton.setOnClickListener(new ClickHandler(this, 1));
        clearButton.setOnClickListener(new ClickHandler(this, 2));

        return root;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // This removes a timeout that is still pending, so its task cannot run after the view has
        // been destroyed.
        cancelTimeout();
    }
}
