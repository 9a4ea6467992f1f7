/*
 * Checks an entered program password against activity.programPassword. On a match with remember
 * set, the password is written to the private ConfigAppData preferences under progPasswd. On a
 * mismatch, a DataTask of type 11 carrying checker is posted to the activity handler to run after
 * 200 ms.
 */
package app.ui;

import android.content.SharedPreferences;

import com.conwin.songjian.otgserialconfig.ActivityMain;

public final class PasswordChecker {

    public final ActivityMain activity;

    public PasswordChecker(ActivityMain context) {
        activity = context;
    }

    public void checkAndSave(String input, boolean remember, PasswordChecker checker) {
        ActivityMain activity = this.activity;
        if (input.equals(activity.programPassword)) {
            if (remember) {
                String password = activity.programPassword;
                SharedPreferences sharedPreferences = activity.getSharedPreferences("ConfigAppData", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("progPasswd", password);
                editor.apply();
            }
        } else {
            activity.handler.postDelayed(new app.util.DataTask(this, 11, checker), 200);
        }
    }
}
