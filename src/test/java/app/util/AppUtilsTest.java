/*
 * Feeds AppUtils.parseKeyValues one CRLF-separated reply with ":" as the separator and checks what
 * each kind of line becomes in the resulting ParamMap.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import data.ParamMap;

/**
 * parseKeyValues turns a panel's stat reply into parameters: split at the first separator, both
 * sides trimmed, lines without a key skipped.
 */
public class AppUtilsTest {

    @Test
    public void parsesAPanelReply() {
        ParamMap map = AppUtils.parseKeyValues(
                "model:CN4264\r\napn:\r\nbuild_time: May 01 2024 10:00:00 \r\nno separator\r\n:orphan\r\n", ":");

        assertEquals("CN4264", map.get("model"));
        assertEquals("", map.get("apn"));
        assertEquals("May 01 2024 10:00:00", map.get("build_time"));
        assertFalse(map.containsKey("no separator"));
        assertFalse(map.containsKey(""));
        // Of the five lines only model, apn and build_time are kept, so the keyless line and
        // ":orphan" add no entries.
        assertEquals(3, map.size());
    }
}
