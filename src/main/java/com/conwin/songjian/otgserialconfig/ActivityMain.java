/*
 * onCreate wires the views, posts the periodic tick and starts ActivityTask 0 in the background.
 * ioListener receives the port's bytes off the UI thread, queues them for the log and posts them
 * to onSerialData. onSerialData passes the bytes to the open page or splits them into lines, and
 * checkReplyEnd parses the finished reply for model, version, build time and program password.
 * Commands leave through sendCmd as background SerialWriteTasks. onDestroy first removes the
 * posted timers, then stops the reader, then closes the port.
 */
package com.conwin.songjian.otgserialconfig;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.driver.SerialConnection;
import app.io.IoManager;
import app.ui.ActivityTask;
import app.ui.BaseConfigFragment;
import app.ui.ConfigHomeListFragment;
import app.ui.DelayedFocusOnShow;
import app.ui.DeviceModels;
import app.ui.DialogClickListener;
import app.ui.DialogDismissListener;
import app.ui.MainClickListener;
import app.ui.PasswordChecker;
import app.ui.SerialWriteTask;
import app.ui.SettingsPageBase;
import app.util.AppUpdater;
import app.util.AppUtils;
import app.util.CountDownLock;
import app.util.StorageUtils;
import data.ParamMap;

/**
 * The start screen: the serial session with the panel, its console, the home list of the panel's
 * pages in the drawer, and the page that is open in frameMain.
 */
public class ActivityMain extends SettingsPageBase {
    /**
     * Mode of the app's SharedPreferences file.
     */
    public static int defaultFlag = MODE_PRIVATE;

    // The open port, or null. The periodic tick (ActivityTask mode 3) opens it and starts ioManager.
    public SerialConnection serialConnection;
    /**
     * Non-null only while a reader runs; stopIoManager stops it and clears it.
     */
    public IoManager ioManager;
    // Receives what ioManager reads, on ioManager's thread.
    public IoManager.Listener ioListener;
    public CountDownLock ioLock;
    // Runs once when ioLock drains after writes.
    public Runnable afterWrites;
    // Connection attempt countdown of the tick; 0 is idle.
    public int connectCountdown;
    /**
     * Built once in onCreate and reused each time it is shown.
     */
    public AlertDialog notConnectedDialog;
    // Lets notConnectedDialog show once; the tick clears it.
    public boolean active;
    /**
     * onDestroy removes the tick by this reference, so it must be the instance that was posted.
     */
    public Runnable updateRunnable;
    // Ticks left until the reply being received counts as finished.
    public int replyWaitTicks;
    public int tickCount;
    // The home list in the drawer; configFragment is the page open in frameMain.
    public ConfigHomeListFragment homeList;

    public TextView titleText;
    public TextView infoText;
    public TextView consoleText;
    public ScrollView consoleScroll;
    public EditText commandInput;
    public TextView logButton;
    public DrawerLayout drawerLayout;

    public File logFile;
    /**
     * Non-null means logging is on: every read is also queued as SerialWriteTask mode 1, and
     * onDestroy hands it to ActivityTask 4.
     */
    public FileOutputStream logStream;

    // Files handed to a page to import.
    public File importFile;
    public File firmwareFile;
    public File audioFile;

    public AppUpdater appUpdater;
    // The panel's program_pass, from its stat reply.
    public String programPassword;
    // Set when the password prompt is answered with OK; dismissing it otherwise closes the app.
    public boolean passwordPromptShown;
    public AlertDialog passwordDialog;

    // The line being received and the reply collected so far, both without \r.
    private final ByteArrayOutputStream receivedLine = new ByteArrayOutputStream();
    private final StringBuilder receivedReply = new StringBuilder();
    /**
     * One instance, so removeCallbacks can cancel the pending check before a new one is posted.
     */
    private final Runnable replyCheck = this::checkReplyEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setEdgeToEdge(R.id.layoutMain);

        titleText = findViewById(R.id.textTitle);
        infoText = findViewById(R.id.textInfo);
        consoleText = findViewById(R.id.textConsole);
        consoleScroll = findViewById(R.id.scrollConsole);
        commandInput = findViewById(R.id.editCommand);
        logButton = findViewById(R.id.buttonLog);
        drawerLayout = findViewById(R.id.drawerMain);
        logButton.setOnClickListener(new MainClickListener(this, 0));
        findViewById(R.id.textPrivacy).setOnClickListener(new MainClickListener(this, 1));
        findViewById(R.id.textEula).setOnClickListener(new MainClickListener(this, 2));
        findViewById(R.id.imageBack).setOnClickListener(new MainClickListener(this, 3));
        findViewById(R.id.imageRefresh).setOnClickListener(new MainClickListener(this, 4));
        findViewById(R.id.buttonSend).setOnClickListener(new MainClickListener(this, 5));
        findViewById(R.id.buttonClear).setOnClickListener(new MainClickListener(this, 6));
        findViewById(R.id.imageMenu).setOnClickListener(new MainClickListener(this, 7));
        // Runs after titleText is found, because showMessage writes into it.
        showMessage("home");
        infoText.setText(R.string.device_not_connected);

        notConnectedDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.device_not_connected)
                .setMessage(R.string.main_not_connected_tips)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.main_exit, new DialogClickListener(this, 0))
                .create();
        active = true;

        ioLock = new CountDownLock();
        ioListener = new IoManager.Listener() {
            @Override
            public void onData(byte[] data) {
                if (logStream != null) {
                    // Runs on the reader's thread: the log write is queued in the background, and
                    // parsing is posted to the UI thread with the same array.
                    runInBackground(new SerialWriteTask(ActivityMain.this, data, 1));
                }
                handler.post(() -> onSerialData(data));
            }

            @Override
            public void onError(Exception e) {
                // The exception is not passed on; onSerialError only resets the connection state.
                handler.post(() -> onSerialError());
            }
        };

        FragmentManager fragmentManager = getSupportFragmentManager();
        homeList = new ConfigHomeListFragment();
        // The home list is added, not pushed on the back stack, so it stays while pages open and
        // close above it.
        fragmentManager.beginTransaction().add(R.id.frameList, homeList).commit();
        // A page opened from the drawer goes on the back stack and leaves it when closed; with
        // none left, no page is open.
        fragmentManager.addOnBackStackChangedListener(() -> {
            if (fragmentManager.getBackStackEntryCount() == 0) {
                configFragment = null;
                showMessage("home");
            } else {
                drawerLayout.closeDrawers();
            }
        });

        updateRunnable = new ActivityTask(this, 3);
        handler.post(updateRunnable);
        // Set before ActivityTask 0 starts, so the tick finds an attempt pending from the first
        // run.
        connectCountdown = 1;
        runInBackground(new ActivityTask(this, 0));

        appUpdater = new AppUpdater(this, getStorageDirName());
        appUpdater.checkForUpdate(false);

        // A missing key reads as true, so a first start always shows this prompt.
        if (getSharedPreferences("ConfigAppData", defaultFlag).getBoolean("showStartPrompt", true)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.tips)
                    .setMessage(R.string.main_start_prompt)
                    .setPositiveButton(R.string.ok, null)
                    .setNegativeButton(R.string.main_no_more_prompt, new DialogClickListener(this, 1))
                    .create()
                    .show();
        }

        // A recreated activity has taken its intent's file already.
        if (savedInstanceState == null) {
            takeHandedInFile(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A file handed in while the activity already runs arrives here, not in onCreate.
        takeHandedInFile(intent);
    }

    /**
     * A file handed in with VIEW or SEND is copied, under its display name, into the import folder
     * for the page that takes it: a template by the template extension, a firmware by ".bin" (the
     * extension the firmware page names its files with), anything else as a voice. That page checks
     * the file and deletes it; the page opens once none is open and the panel's model is known
     * (ActivityTask 2, or checkReplyEnd when the model arrives), or an open Templates page reloads.
     */
    private void takeHandedInFile(Intent intent) {
        Uri uri;
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            uri = intent.getData();
        } else if (Intent.ACTION_SEND.equals(intent.getAction())) {
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        } else {
            // Other actions, such as the launcher's MAIN, hand in no file.
            return;
        }
        if (uri == null) {
            return;
        }
        runInBackground(() -> {
            // The last path segment is kept as the name when the provider gives no display name.
            String name = uri.getLastPathSegment();
            Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    name = cursor.getString(0);
                }
                cursor.close();
            }
            File dir = StorageUtils.getExternalDir(this, getStorageDirName() + "/import");
            // Nothing is copied without a folder or a name.
            if (dir == null || name == null) {
                return;
            }
            // FileOutputStream replaces any file of the same name already in the folder.
            File file = new File(dir, name);
            try (InputStream input = getContentResolver().openInputStream(uri);
                 FileOutputStream output = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB blocks until read returns -1 at the end of the stream.
                for (int n; (n = input.read(buffer)) != -1; ) {
                    output.write(buffer, 0, n);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // After an IOException no import field is set and ActivityTask 2 is not posted.
                return;
            }
            // Checked in this order, so for example alarm.mp3 matches neither test and becomes
            // audioFile.
            if (name.endsWith(getString(R.string.template_file_ext))) {
                importFile = file;
            } else if (name.endsWith(".bin")) {
                firmwareFile = file;
            } else {
                audioFile = file;
            }
            // The field was set on the background thread; the page opening is posted back to the
            // UI thread.
            handler.post(new ActivityTask(this, 2));
        });
    }

    @Override
    protected void onDestroy() {
        // Both timers go first, so no tick or reply check runs against a reader or port closed
        // below.
        handler.removeCallbacks(updateRunnable);
        handler.removeCallbacks(replyCheck);
        stopIoManager();
        disconnect();
        if (logStream != null) {
            // The log stream is handed off in the background, not closed on the UI thread.
            runInBackground(new ActivityTask(this, 4));
        }
        super.onDestroy();
    }

    /**
     * Closes the port if one is open. Safe to call with none open.
     */
    public void disconnect() {
        // The check and the clear share one lock, so two callers cannot both close the same
        // connection.
        synchronized (this) {
            if (serialConnection != null) {
                serialConnection.close();
                serialConnection = null;
            }
        }
    }

    public void stopIoManager() {
        if (ioManager != null) {
            ioManager.stop();
            // Cleared, so a second call does nothing.
            ioManager = null;
        }
    }

    /**
     * Queues cmd and a line end for the port. Without a port the write is dropped.
     */
    public void sendCmd(String cmd) {
        // The bytes use the platform default charset; for example stat goes out as the bytes of
        // stat followed by \n.
        runInBackground(new SerialWriteTask(this, (cmd + "\n").getBytes(), 0));
    }

    /**
     * Sends cmd when a port is open. Otherwise returns false, telling the user when notify is set.
     */
    public boolean sendIfConnected(String cmd, boolean notify) {
        if (serialConnection == null) {
            if (notify) {
                showMessage(R.string.device_not_connected);
            }
            return false;
        }
        sendCmd(cmd);
        return true;
    }

    /**
     * Runs action on the caller's thread, and only while a port is open.
     */
    public void runWhenConnected(Runnable action) {
        if (serialConnection == null) {
            showMessage(R.string.device_not_connected);
            return;
        }
        action.run();
    }

    /**
     * Adds text to the console, with a line end when newLine is set, and scrolls to the end.
     */
    public void appendConsole(String text, boolean newLine) {
        consoleText.append(text);
        if (newLine) {
            consoleText.append("\n");
        }
        handler.post(new ActivityTask(this, 5));
    }

    public void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Prefix of exported record files: the model.
     */
    public String getFileNamePrefix() {
        return getModel();
    }

    /**
     * Read: asks the panel for its parameters. userAsked tells the user when no panel is connected.
     */
    @Override
    public void readParams(boolean userAsked) {
        // The stat reply is parsed in checkReplyEnd once the bytes stop arriving.
        sendIfConnected("stat", userAsked);
    }

    /**
     * Write: the open page collects its values and writes the changed ones through writeParam.
     */
    @Override
    public void writeParams() {
        if (configFragment != null) {
            configFragment.collectConfig();
        }
    }

    /**
     * Writes one parameter to the panel.
     */
    @Override
    public void writeParam(String key, String value) {
        // For example key zone with value 3 goes out as set zone 3 followed by \n.
        sendCmd("set " + key + " " + value);
    }

    /**
     * Sets the title line; "home" shows the app's name.
     */
    @Override
    public void showMessage(String message) {
        title = message.equals("home") ? getFullAppName() : message;
        titleText.setText(title);
    }

    /**
     * Shows the program password prompt. OK checks the entry (a wrong one asks again); leaving it
     * any other way closes the app.
     */
    public void showPasswordDialog() {
        View view = getLayoutInflater().inflate(R.layout.prog_passwd_view, null);
        EditText editPassword = view.findViewById(R.id.editPassword);
        CheckBox checkSavePassword = view.findViewById(R.id.checkSavePassword);
        PasswordChecker checker = new PasswordChecker(this);
        // Cleared before each showing, so the dismiss listener can tell OK apart from Cancel or
        // back.
        passwordPromptShown = false;
        passwordDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.main_input_program_password)
                .setView(view)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    passwordPromptShown = true;
                    checker.checkAndSave(editPassword.getText().toString(), checkSavePassword.isChecked(), checker);
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        // Outside taps cannot dismiss it, leaving only OK, Cancel and back.
        passwordDialog.setCanceledOnTouchOutside(false);
        // The show listener gets both input views, the activity and the checker.
        passwordDialog.setOnShowListener(new DelayedFocusOnShow(checkSavePassword, editPassword, this, checker));
        passwordDialog.setOnDismissListener(new DialogDismissListener(this, 1));
        passwordDialog.show();
    }

    /**
     * UI thread: bytes read from the port. The open page may take them raw; otherwise they go to
     * the console, each finished line to the page, and the reply is collected until it ends.
     */
    private void onSerialData(byte[] data) {
        BaseConfigFragment page = attachedPage();
        // A page returning true takes the bytes whole: no console text, no line split and no reply
        // timer.
        if (page != null && page.onRawBytes(data)) {
            return;
        }
        appendConsole(new String(data), false);
        // \r is dropped and \n ends a line; for example model:A\r\nver:1 gives the line model:A
        // and leaves ver:1 pending.
        for (byte b : data) {
            if (b == '\n') {
                takeLine();
            } else if (b != '\r') {
                receivedLine.write(b);
            }
        }
        // The reply ends when three ticks pass without a byte.
        replyWaitTicks = 3;
        handler.removeCallbacks(replyCheck);
        // Each arrival pushes the check 100 ms later; checkReplyEnd keeps reposting itself until
        // replyWaitTicks, which it never changes, reaches 0.
        handler.postDelayed(replyCheck, 100);
    }

    private void takeLine() {
        String line = receivedLine.toString();
        receivedLine.reset();
        // Added to the reply with its \n before the page sees the line, so the reply keeps every
        // line in order.
        receivedReply.append(line).append('\n');
        BaseConfigFragment page = attachedPage();
        if (page != null) {
            page.onMessage(line);
        }
    }

    private void checkReplyEnd() {
        if (replyWaitTicks != 0) {
            handler.postDelayed(replyCheck, 100);
            return;
        }
        // A final line with no \n is taken too, so the last key reaches the reply.
        if (receivedLine.size() > 0) {
            takeLine();
        }
        String reply = receivedReply.toString();
        // Cleared before parsing, so the next reply starts empty even if parsing throws.
        receivedReply.setLength(0);
        // A reply of only line ends or spaces stops here, before parsing and before the page.
        if (reply.trim().isEmpty()) {
            return;
        }
        // Pairs are split at ':'; for example model:abc gives abc, upper-cased to ABC before
        // normalizeModel.
        ParamMap params = AppUtils.parseKeyValues(reply, ":");
        String replyModel = (String) params.getOrDefault("model", null);
        if (replyModel != null) {
            model = DeviceModels.normalizeModel(replyModel.toUpperCase());
            version = (String) params.getOrDefault("ver", null);
            devBuildTime = (String) params.getOrDefault("build_time", null);
            homeList.onModelReceive();
            // The home list restores its selection only when no page is open.
            if (configFragment == null) {
                homeList.restoreSelection();
            }
        }
        String password = (String) params.getOrDefault("program_pass", null);
        // Only a password that differs from the last one seen reaches the check, so repeated stat
        // replies do not prompt again.
        if (password != null && !password.equals(programPassword)) {
            programPassword = password;
            // The prompt is skipped when the remembered password is the panel's.
            if (!password.equals(getSharedPreferences("ConfigAppData", defaultFlag).getString("progPasswd", ""))) {
                showPasswordDialog();
            }
        }
        BaseConfigFragment page = attachedPage();
        if (page != null) {
            // The page gets the whole reply after model and password have been taken from it.
            page.onReceiveConfig(reply);
        }
    }

    /**
     * The open page once it is attached: a page that is still opening has no host yet, and reads
     * the panel itself when it is created.
     */
    private BaseConfigFragment attachedPage() {
        return configFragment != null && configFragment.isAdded() ? configFragment : null;
    }

    /**
     * UI thread: the reader stopped on an error, so the port is dropped and the tick looks for the
     * panel again.
     */
    private void onSerialError() {
        // Acts only while a port is open, so repeated errors reset the state once.
        if (serialConnection != null) {
            stopIoManager();
            disconnect();
            infoText.setText(R.string.device_not_connected);
            // Lets notConnectedDialog show again for the next loss.
            active = true;
        }
    }
}
