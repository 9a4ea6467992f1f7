/*
 * openEditor writes a template into the app's files folder, launches ActivityTemplate with the
 * file's path as the templatePath extra, and waits until the editor's title view exists. The tests
 * click rows of the editor's configHomeList and idle the main looper so the fragment transaction
 * runs. They then read or change widgets on activity.configFragment. Values written back by a page
 * are checked in currentTemplate.values, the map the editor holds, not in the file.
 */
package com.conwin.songjian.otgserialconfig;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

import app.ui.BusFragment;
import app.ui.FragmentLoraAction;
import app.ui.PoFragment;
import app.ui.RelayTidFragment;
import app.ui.RfDevRegFragment;
import data.ParamMap;
import panel.LauncherSession;

/**
 * A page opened in ActivityTemplate reads the template and writes into it on the same keys: the
 * bus page reads "addr", "zone_map" and the numbered "led_zone2", and writes them back through
 * KeyUtil.putText, KeyUtil.putSpinner and "led_zone" + i.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTemplateTest {

    /**
     * name is the file name inside the templates folder, and content is the file's full text with
     * one key:value pair per line.
     */
    private static ActivityTemplate openEditor(String name, String content) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "templates");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileWriter out = new FileWriter(file)) {
            out.write(content);
        }
        Intent intent = new Intent(app, ActivityTemplate.class).putExtra("templatePath", file.getPath());
        ActivityTemplate activity = Robolectric.buildActivity(ActivityTemplate.class, intent).setup().get();
        // Polls for up to 50 rounds of 100 ms; the activity is returned even if titleText is still
        // null.
        for (int i = 0; i < 50 && activity.titleText == null; i++) {
            LauncherSession.pump(100);
        }
        return activity;
    }

    @Test
    public void busPageReadsAndWritesTheTemplateOnTheSameKeys() throws Exception {
        ActivityTemplate activity = openEditor("bus.cwt",
                "model:CN0029\ntemplate_create_time:2024-05-01 10:00:00\naddr:5\nzone_map:0\nled_zone2:3,0,7,\n");
        ListView homeList = activity.findViewById(R.id.configHomeList);
        // Row 0 of the CN0029 list is the bus page.
        homeList.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        BusFragment page = (BusFragment) activity.configFragment;
        assertEquals("5", page.textBusAddr.getText().toString());
        assertEquals(0, page.spinnerZoneMap.getSelectedItemPosition());
        // led_zone2 "3,0,7," fills the row-2 edits at columns 0, 1 and 2 with 3, 0 and 7.
        assertEquals("3", page.ledZoneEdits[2][0].getText().toString());
        assertEquals("7", page.ledZoneEdits[2][2].getText().toString());

        page.textBusAddr.setText("6");
        page.spinnerZoneMap.setSelection(1);
        page.ledZoneEdits[2][1].setText("4");
        // writeParams copies the page's widgets back into currentTemplate.values.
        activity.writeParams();

        ParamMap values = activity.currentTemplate.values;
        assertEquals("6", values.get("addr"));
        assertEquals("1", values.get("zone_map"));
        // Row 2 is written as 20 comma-ended cells: the three set ones, 3, 4 and 7, then 0 for
        // each of the 17 remaining edits.
        assertEquals("3,4,7," + "0,".repeat(17), values.get("led_zone2"));
    }

    /**
     * The CN0542 group has the RF monitor (no onValueReceive of its own) before the relay list:
     * the editor lists only the four settings pages, and each row opens the page it names.
     */
    @Test
    public void editorListsAndOpensOnlySettingsPages() throws Exception {
        // The template holds only model and create time, so the list depends on the model alone.
        ActivityTemplate activity = openEditor("rf.cwt", "model:CN0542\ntemplate_create_time:2024-05-01 10:00:00\n");
        int[] titles = {R.string.rf_device_register, R.string.rf_device_action, R.string.output, R.string.relay_white_list};
        Class<?>[] pages = {RfDevRegFragment.class, FragmentLoraAction.class, PoFragment.class, RelayTidFragment.class};
        ListView homeList = activity.findViewById(R.id.configHomeList);
        assertEquals(titles.length, homeList.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            // The list is looked up again each round, after back has returned from the previous
            // page.
            homeList = activity.findViewById(R.id.configHomeList);
            TextView row = homeList.getAdapter().getView(i, null, homeList).findViewById(R.id.configType);
            assertEquals(activity.getString(titles[i]), row.getText().toString());
            homeList.performItemClick(null, i, i);
            shadowOf(Looper.getMainLooper()).idle();
            // The row at index i must open the page class at the same index, and the title must
            // show that page's name.
            assertEquals(pages[i], activity.configFragment.getClass());
            assertEquals(activity.getString(titles[i]), activity.titleText.getText().toString());
            // Back returns to the list so the next row can be clicked.
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
