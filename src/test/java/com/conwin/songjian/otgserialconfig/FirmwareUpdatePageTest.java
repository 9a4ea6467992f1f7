package com.conwin.songjian.otgserialconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.util.Base64;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;

import app.ui.FirmwareBase64Sender;
import app.ui.FirmwareFragment;
import app.util.StorageUtils;
import panel.PanelConnectionShadow;
import panel.PanelRequestShadow;
import panel.StandInPanel;

/**
 * The firmware update page lists a valid firmware file from <storage>/firmware (a JSON header, then
 * Base64 data packs and a FFFF pack with their byte sum and length); tapping it and confirming
 * sends it pack by pack, each after the panel's ack, until the panel accepts the checksum.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PanelConnectionShadow.class, PanelRequestShadow.class})
public class FirmwareUpdatePageTest {

    @Test
    public void sendsTheFirmwareToThePanel() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PanelPages pages = PanelPages.start("CN4264").connect().login();
        ActivityMain activity = pages.activity;
        StandInPanel panel = pages.panel;

        byte[] one = {1, 2, 3, (byte) 0xFF};
        byte[] two = {(byte) 0x80, 0x10};
        List<String> packs = Arrays.asList(
                "firmware no:1,data:" + Base64.encodeToString(one, Base64.NO_WRAP),
                "firmware no:2,data:" + Base64.encodeToString(two, Base64.NO_WRAP),
                "firmware no:FFFF,sum:" + (1 + 2 + 3 + 255 + 128 + 16) + ",len:6");
        File dir = StorageUtils.getExternalDir(activity, activity.getStorageDirName() + "/firmware");
        try (FileWriter out = new FileWriter(new File(dir, "CN4264_1.0.1.fw"))) {
            out.write("{\"model\":\"cn4264\",\"version\":\"1.0.1\",\"build\":\"May 01 2024 09:00:00\"}\n");
            out.write(String.join("\n", packs) + "\n");
        }

        pages.open(R.string.firmware_update);
        pages.waitFor(50, () -> activity.configFragment instanceof FirmwareFragment
                && ((FirmwareFragment) activity.configFragment).items.size() == 1);
        FirmwareFragment page = (FirmwareFragment) activity.configFragment;
        assertTrue(page.items.get(0) instanceof FirmwareBase64Sender);
        assertEquals("CN4264", page.items.get(0).displayName);

        ListView files = page.getView().findViewById(R.id.listFirmware);
        files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
        pages.ok(pages.topDialog());
        pages.waitFor(50, () -> page.sender != null && page.sender.playing);

        assertEquals(packs, panel.packs());
        assertEquals(activity.getString(R.string.firmware_send_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.titleText.getText().toString().startsWith(activity.getString(R.string.firmware_update) + " 100.0%"));
        assertEquals(0, page.progressBar.getProgress());

        pages.close();
    }
}
