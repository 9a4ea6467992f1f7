// The start's session (test scope, not shipped): ActivityMain under Robolectric with the stand-in
// panel plugged in (-Dpanel.model=<model>, default CN4264; "none" plugs nothing in). It prints the
// screen's text, then passes each line of standard input to the dialog that shows an input field
// (the password prompt) or else to the command input and its send button, printing the screen after
// each, until end of input. Then it writes a PNG of the window (-Dpanel.png, default
// target/ActivityMain.png).
package panel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.conwin.songjian.otgserialconfig.ActivityMain;
import com.conwin.songjian.otgserialconfig.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The class runs as one JUnit test under Robolectric, with the two listed shadows installed for
 * the whole run. The qualifiers give the device a screen 400dp wide and 720dp high. Native
 * graphics mode makes views draw real pixels, which writePng relies on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PanelConnectionShadow.class, PanelRequestShadow.class}, qualifiers = "w400dp-h720dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherSession {

    private final PrintStream out = System.out;
    // Length of console text already printed, so each printScreen shows only what was appended
    // since. It is reset to 0 when the console has become shorter.
    private int consoleShown;

    @Test
    public void run() throws Exception {
        // The phone has its shared storage mounted (the log and template folders live there).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The update server answers the app's update check; it starts here, in the app's sandbox,
        // so that it takes the same TLS provider as the app.
        UpdateServer updates = UpdateServer.start();
        // A null model leaves panel null, so nothing is plugged in and the unplug step at the end
        // is skipped.
        String model = StandInPanel.modelFromProperty();
        StandInPanel panel = null;
        if (model != null) {
            panel = new StandInPanel(model);
            panel.plugIn(RuntimeEnvironment.getApplication());
            out.println("== stand-in panel plugged in: model " + model + ", password " + panel.get("program_pass"));
        } else {
            out.println("== no panel plugged in");
        }
        // setup() takes the activity through create, start and resume and makes it visible. The
        // 2.5 s pump then lets startup work finish before the first screen is printed.
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain activity = controller.get();
        pump(2500);
        printScreen(activity);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        // The loop stops at end of input or once the app is finishing. Because isFinishing is
        // tested first, no further line is read after the app closes itself.
        while (!activity.isFinishing() && (line = in.readLine()) != null) {
            EditText input = null;
            // Only the topmost showing dialog is checked. If it holds a visible EditText, the line
            // is typed there and OK is pressed; otherwise the line goes to the command input and
            // Send.
            Dialog dialog = topDialog();
            if (dialog != null) {
                input = find(dialog.getWindow().getDecorView(), EditText.class);
            }
            if (input != null) {
                out.println("> " + line + "    (into the dialog, then OK)");
                input.setText(line);
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            } else {
                out.println("> " + line + "    (command input, Send)");
                activity.commandInput.setText(line);
                activity.findViewById(R.id.buttonSend).performClick();
            }
            // Each line gets 1.5 s of real and looper time for the app's background work and its
            // replies before the screen is printed.
            pump(1500);
            printScreen(activity);
        }
        // The PNG is written only while the app is still open; a finished app gets just a message.
        if (activity.isFinishing()) {
            out.println("== the app closed");
        } else {
            writePng(activity);
        }
        // Teardown runs in the reverse order of start-up: the activity first, then the panel, then
        // the update server.
        controller.pause().stop().destroy();
        if (panel != null) {
            panel.unplug();
        }
        updates.stop();
    }

    /** Lets the app's threads run for ms of real time while the main looper's clock follows. */
    public static void pump(long ms) throws InterruptedException {
        // Works in 10 ms steps, sleeping and then advancing the main looper, so results posted by
        // background threads run close to real time. pump(2500) makes 250 steps; a value that is
        // not a multiple of 10 rounds up, so 15 runs two steps, or 20 ms.
        for (long t = 0; t < ms; t += 10) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private void printScreen(ActivityMain activity) {
        out.println("== screen");
        out.println("title: " + activity.titleText.getText());
        out.println("info:  " + activity.infoText.getText());
        out.println("page:  " + (activity.configFragment == null ? "-" : activity.configFragment.getClass().getSimpleName()));
        out.println("home list: " + String.join(" | ", homeListEntries(activity)));
        String console = activity.consoleText.getText().toString();
        // A console shorter than what was already shown has been replaced or cleared, so it is
        // printed again from the start.
        if (console.length() < consoleShown) {
            consoleShown = 0;
        }
        out.println("console" + (consoleShown > 0 ? " (new):" : ":"));
        // Carriage returns are dropped so CRLF output prints as plain lines. A missing final
        // newline is added so the next heading starts on its own line.
        String added = console.substring(consoleShown).replace("\r", "");
        out.print(added.isEmpty() || added.endsWith("\n") ? added : added + "\n");
        consoleShown = console.length();
        // getShownDialogs also lists dialogs that were later dismissed, so isShowing filters them
        // out.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                List<String> texts = new ArrayList<>();
                collectTexts(dialog.getWindow().getDecorView(), texts);
                out.println("dialog: " + String.join(" / ", texts));
            }
        }
        out.flush();
    }

    private static List<String> homeListEntries(ActivityMain activity) {
        List<String> entries = new ArrayList<>();
        // Each stage may be null: no fragment view, no list, or no adapter. Any of these gives an
        // empty entry list rather than an exception.
        View root = activity.homeList.getView();
        ListView list = root == null ? null : root.findViewById(R.id.configHomeList);
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            List<String> texts = new ArrayList<>();
            // Rows are built fresh through getView without a convertView, so the texts come from
            // the adapter's data, not from rows on screen.
            collectTexts(adapter.getView(i, null, list), texts);
            entries.add(String.join(" ", texts));
        }
        return entries;
    }

    // The last showing dialog in the shown order counts as the top one; null if none is showing.
    private static Dialog topDialog() {
        Dialog top = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                top = dialog;
            }
        }
        return top;
    }

    // Depth-first search in child order; the first visible match is returned. Only the view's own
    // visibility is checked, so a hidden match is skipped but its children are still searched.
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // Unlike find, a view that is not visible hides its whole subtree. The order of the checks
    // matters: EditText and Button are TextViews and CheckBox is a Button, so the narrower types
    // are tested first. For example, a checked box labelled Save gives "[x] Save". Empty labels
    // are skipped, but empty inputs still show as "<input: >".
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            texts.add("<input: " + ((EditText) view).getText() + ">");
        } else if (view instanceof CheckBox) {
            texts.add((((CheckBox) view).isChecked() ? "[x] " : "[ ] ") + ((CheckBox) view).getText());
        } else if (view instanceof Button) {
            texts.add("[" + ((Button) view).getText() + "]");
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                texts.add(text.toString());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private void writePng(ActivityMain activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size; createBitmap throws if either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("panel.png", "target/ActivityMain.png"));
        // getAbsoluteFile is needed because a bare relative name such as "out.png" has no parent
        // until it is made absolute.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream png = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        out.println("== window written to " + file.getPath());
    }
}
