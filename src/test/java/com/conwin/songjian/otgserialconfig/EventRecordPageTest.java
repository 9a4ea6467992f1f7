package com.conwin.songjian.otgserialconfig;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.ui.ConfigHomeListFragment;
import app.ui.EventRecordAdapter;
import app.ui.EventRecordFragment;
import panel.LauncherSession;
import panel.PanelConnectionShadow;
import panel.PanelRequestShadow;
import panel.StandInPanel;

/**
 * The event record page, opened from the home list, reads the panel's event log and shows each
 * record with its event text from cid.txt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PanelConnectionShadow.class, PanelRequestShadow.class})
public class EventRecordPageTest {

    @Test
    public void readsTheEventLogWithCidTexts() throws Exception {
        StandInPanel panel = new StandInPanel("CN4264");
        panel.plugIn(RuntimeEnvironment.getApplication());
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain activity = controller.get();
        for (int i = 0; i < 50 && activity.getModel().isEmpty(); i++) {
            LauncherSession.pump(100);
        }
        ((EditText) activity.passwordDialog.findViewById(R.id.editPassword)).setText(panel.get("program_pass"));
        activity.passwordDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LauncherSession.pump(500);

        ListView list = activity.homeList.getView().findViewById(R.id.configHomeList);
        int position = indexOf(ConfigHomeListFragment.MODEL_ITEM_IDS[activity.homeList.currentGroup], R.string.event_record);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        for (int i = 0; i < 50 && !(activity.configFragment instanceof EventRecordFragment
                && ((EventRecordFragment) activity.configFragment).records != null); i++) {
            LauncherSession.pump(100);
        }

        EventRecordFragment page = (EventRecordFragment) activity.configFragment;
        assertEquals("1234", page.account);
        EventRecordAdapter shown = page.recordFragment;
        String[] events = {"Open/close by user disarm", "Burglary", "Burglary restore",
                "Open/close by user arm", "Periodic test report"};
        assertEquals(events.length, shown.adapter.getCount());
        for (int i = 0; i < events.length; i++) {
            TextView detail = shown.adapter.getView(i, null, null).findViewById(R.id.textDetail);
            assertEquals(events[i], detail.getText().toString());
        }
        assertEquals("2024-05-01 09:10:00", shown.records.get(1).time);
        assertEquals("003", shown.records.get(1).zoneUser);

        controller.pause().stop().destroy();
        panel.unplug();
    }

    private static int indexOf(int[] ids, int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        return -1;
    }
}
