// The start (test scope, not shipped): runs ActivityMain under Robolectric with the stand-in panel
// plugged in (LauncherSession) and the stand-in update server (UpdateServer) answering its update
// check, and ends the JVM when the session ends.
package panel;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public final class Launcher {

    public static void main(String[] args) throws Exception {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // Spinners select as on a device: Robolectric otherwise calls the listener at once with
        // any position passed to setSelection, even -1.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        Result result = JUnitCore.runClasses(LauncherSession.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The app's executors are not daemon threads, so the JVM is ended here.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private Launcher() {
    }
}
