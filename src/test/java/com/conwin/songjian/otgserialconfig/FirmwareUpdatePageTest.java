/*
 * Covers the firmware update page with CN4264 StandInPanels and files written into the firmware
 * folder before the page opens. The page lists one item per valid file, a FirmwareBase64Sender for
 * the text format or a FirmwareSender for the binary one; tapping the item and confirming starts
 * page.sender. Results are read from the panel's packet log, the latest toast, the title and the
 * progress bar. Two tests change the file after it was listed, so the bytes sent no longer match
 * the checksum or MD5 they carry.
 */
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
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import app.ui.FirmwareBase64Sender;
import app.ui.FirmwareFragment;
import app.ui.FirmwareSender;
import app.util.StorageUtils;
import panel.PanelConnectionShadow;
import panel.PanelRequestShadow;
import panel.StandInPanel;

/**
 * The firmware update page lists a valid firmware file from <storage>/firmware (a JSON header, then
 * Base64 data packs and a FFFF pack with their byte sum and length); tapping it and confirming
 * sends it pack by pack, each after the panel's ack, until the panel accepts the checksum. A binary
 * firmware file (the image, then a 1024-byte info block with its MD5) goes in 512-byte blocks and
 * completes when the panel finds the image whole; a file corrupted after it was listed is refused.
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
        // The FFFF pack's sum takes the bytes as unsigned, 0xFF as 255 and 0x80 as 128: 1 + 2 + 3
        // + 255 + 128 + 16 = 405, with len 6 = 4 + 2 bytes.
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
        assertEquals("CN4264", page.items.get(0).model);

        ListView files = page.getView().findViewById(R.id.listFirmware);
        files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
        pages.ok(pages.topDialog());
        // sender.ended marks the end of the send whichever way it went; the assertions after it
        // tell success from failure.
        pages.waitFor(50, () -> page.sender != null && page.sender.ended);

        // The panel logs exactly the three lines after the JSON header, in file order; the header
        // itself is not sent.
        assertEquals(packs, panel.packs());
        assertEquals(activity.getString(R.string.firmware_send_success), ShadowToast.getTextOfLatestToast());
        // The title carries the progress as a percentage, 100.0% after the last pack.
        assertTrue(activity.titleText.getText().toString().startsWith(activity.getString(R.string.firmware_update) + " 100.0%"));
        assertEquals(0, page.progressBar.getProgress());

        pages.close();
    }

    /** A pack changed after the file was listed fails the panel's checksum, and the send starts again. */
    @Test
    public void aChecksumFailureStartsTheSendAgain() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PanelPages pages = PanelPages.start("CN4264").connect().login();
        ActivityMain activity = pages.activity;
        String header = "{\"model\":\"cn4264\",\"version\":\"1.0.1\",\"build\":\"May 01 2024 09:00:00\"}\n";
        String first = "firmware no:1,data:" + Base64.encodeToString(new byte[] {1, 2, 3}, Base64.NO_WRAP);
        File file = new File(StorageUtils.getExternalDir(activity, activity.getStorageDirName() + "/firmware"), "CN4264.fw");
        try (FileWriter out = new FileWriter(file)) {
            // The FFFF pack claims sum 6 = 1 + 2 + 3 and len 3 for the data {1, 2, 3}.
            out.write(header + first + "\nfirmware no:FFFF,sum:6,len:3\n");
        }
        pages.open(R.string.firmware_update);
        pages.waitFor(50, () -> activity.configFragment instanceof FirmwareFragment
                && ((FirmwareFragment) activity.configFragment).items.size() == 1);
        FirmwareFragment page = (FirmwareFragment) activity.configFragment;
        // Rewritten after the list was built; neither the header nor the pack prefix holds a
        // capital A, so only the Base64 data changes and the sent bytes no longer add up to the
        // claimed 6.
        try (FileWriter out = new FileWriter(file)) {
            out.write(header + first.replace('A', 'B') + "\nfirmware no:FFFF,sum:6,len:3\n");
        }

        ListView files = page.getView().findViewById(R.id.listFirmware);
        files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
        pages.ok(pages.topDialog());
        // More than two packs means the panel got pack 1, the FFFF pack and then pack 1 again,
        // which the last assertion checks.
        pages.waitFor(50, () -> pages.panel.packs().size() > 2);
        assertEquals(activity.getString(R.string.firmware_check_sum_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(pages.panel.packs().get(0), pages.panel.packs().get(2));

        pages.close();
    }

    @Test
    public void sendsABinaryFirmwareAndTheCorruptedOneIsRefused() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PanelPages pages = PanelPages.start("CN4264").connect().login();
        ActivityMain activity = pages.activity;

        byte[] image = new byte[700];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 7 + 3);
        }
        // The MD5 is written as 32 lowercase hex digits, leading zeros kept.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(image)));
        // The info text is padded with zero bytes to exactly 1024, so the file is 700 + 1024 bytes
        // with the image first.
        byte[] info = Arrays.copyOf(("MODEL=CN4264\nVERSION=1.0.2\nBUILD_TIME=2024/05/01 09:00:00\nMD5=" + md5
                + "\n").getBytes(), 1024);
        File dir = StorageUtils.getExternalDir(activity, activity.getStorageDirName() + "/firmware");
        File file = new File(dir, "CN4264_1.0.2.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(image);
            out.write(info);
        }

        pages.open(R.string.firmware_update);
        pages.waitFor(50, () -> activity.configFragment instanceof FirmwareFragment
                && ((FirmwareFragment) activity.configFragment).items.size() == 1);
        FirmwareFragment page = (FirmwareFragment) activity.configFragment;
        assertTrue(page.items.get(0) instanceof FirmwareSender);
        ListView files = page.getView().findViewById(R.id.listFirmware);
        String[] results = {activity.getString(R.string.firmware_send_success),
                activity.getString(R.string.firmware_check_sum_fail)};
        // The first pass sends the intact file and must succeed; the write at the end of that pass
        // corrupts it, so the second pass must end in the checksum failure toast. Each pass waits
        // for its own toast text, since the earlier toast stays the latest until a new one shows.
        for (String result : results) {
            files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
            pages.ok(pages.topDialog());
            pages.waitFor(100, () -> result.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(result, ShadowToast.getTextOfLatestToast());
            // One byte of the listed file changes, so the image the panel gets no longer has its MD5.
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                // Offset 600 lies inside the 700-byte image; the byte there was (600 * 7 + 3) mod
                // 256 = 107, so writing 0 really changes it.
                raf.seek(600);
                raf.write(0);
            }
        }

        pages.close();
    }
}
