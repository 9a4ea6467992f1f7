/*
 * Drives the About page through PanelPages: a connected CN4264 panel, a login with the password
 * remembered, then the About entry from the list. Each link or share button is clicked, and the
 * intent it started is taken from the activity's shadow in click order. The password clear is
 * confirmed through the top dialog and checked in two ways: in SharedPreferences and by starting a
 * second session.
 */
package com.conwin.songjian.otgserialconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ui.AboutFragment;
import panel.PanelConnectionShadow;
import panel.PanelRequestShadow;

/**
 * The About page shows the app's version, opens the privacy policy and the EULA in a browser,
 * shares the download link, and clears the remembered password, so the next start asks again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PanelConnectionShadow.class, PanelRequestShadow.class})
public class AboutPageTest {

    @Test
    public void showsTheVersionOpensTheLinksSharesAndClearsTheSavedPassword() throws Exception {
        PanelPages pages = PanelPages.start("CN4264").connect();
        ((CheckBox) pages.activity.passwordDialog.findViewById(R.id.checkSavePassword)).setChecked(true);
        // Remember was ticked on the prompt just before, so this login leaves a saved password for
        // the clear button to empty.
        pages.login();
        ActivityMain activity = pages.activity;
        pages.open(R.string.about);
        // The view is read only once the fragment is resumed, because getView is null until the
        // fragment has built its view.
        pages.waitFor(50, () -> activity.configFragment instanceof AboutFragment && activity.configFragment.isResumed());
        View page = activity.configFragment.getView();
        assertEquals("V1.0", ((TextView) page.findViewById(R.id.textCurVersion)).getText().toString());

        page.findViewById(R.id.textPrivacy).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertTrue(privacy.getDataString().endsWith("/app-privacy.html"));
        page.findViewById(R.id.textEula).performClick();
        Intent eula = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, eula.getAction());
        assertTrue(eula.getDataString().endsWith("/otg-app-eula.html"));

        page.findViewById(R.id.buttonShareDownloadUrl).performClick();
        // Sharing goes through a chooser; the send intent that carries the link text is the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("app-download"));

        page.findViewById(R.id.buttonClearSavedPassword).performClick();
        pages.ok(pages.topDialog());
        pages.pump(100);
        // Getting "" rather than the null default shows the key is kept with an empty value
        // instead of being removed.
        assertEquals("", activity.getSharedPreferences("ConfigAppData", 0).getString("progPasswd", null));
        pages.close();

        PanelPages again = PanelPages.start("CN4264").connect();
        // The second session uses the same preferences and still raises the prompt, so the emptied
        // value is not taken as a remembered password.
        assertTrue(again.activity.passwordDialog != null && again.activity.passwordDialog.isShowing());
        again.close();
    }
}
