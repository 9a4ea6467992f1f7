/*
 * Robolectric test that feeds four firmware images into one firmware page, in an order that
 * differs from the expected one, and checks the page's resulting item order.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each firmware image the scan finds joins the firmware page's list through FirmwareCheckTask,
 * which keeps the list sorted: newest version first (16.10 before 16.9, by number), and the later
 * build first for one version.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareCheckTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void firmwareListPutsTheNewestVersionFirst() throws Exception {
        FirmwareFragment page = new FirmwareFragment();
        // The adapter must exist before any FirmwareCheckTask runs.
        page.adapter = new FileListAdapter(1, page);
        String[][] images = {
                {"16.9.0", "2024/05/01 10:00:00"}, {"16.10.0", "2024/04/01 10:00:00"},
                {"16.9.0", "2024/06/01 10:00:00"}, {"16.2.0", "2024/07/01 10:00:00"}};
        for (String[] image : images) {
            // Every image shares one model, so only version and build time decide the order.
            FirmwareImage firmware = new FirmwareBase64Sender(folder.newFile(), "CN4264", image[0], image[1], 0, 0);
            // Each task runs synchronously on the test thread, so the images arrive in array
            // order.
            new FirmwareCheckTask(page, firmware, 1).run();
        }

        List<String> order = new ArrayList<>();
        for (FirmwareImage firmware : page.items) {
            order.add(firmware.version + " " + firmware.buildTime);
        }
        // 16.10.0 leads though its build is oldest, since 10 > 9 by number; the two 16.9.0 builds
        // order June before May; 16.2.0 comes last despite the newest build, so version outranks
        // build time.
        assertEquals(Arrays.asList(
                "16.10.0 2024/04/01 10:00:00", "16.9.0 2024/06/01 10:00:00",
                "16.9.0 2024/05/01 10:00:00", "16.2.0 2024/07/01 10:00:00"), order);
    }
}
