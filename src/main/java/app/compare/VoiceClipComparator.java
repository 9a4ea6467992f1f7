/*
 * Sorts three kinds of list items with one Comparator whose branch is fixed by kind at
 * construction. Every branch casts both arguments to the type its kind expects, so a list of
 * another type fails with ClassCastException. Version, build time, address and port all go through
 * compareNumbered, which walks two strings together and treats each run of digits as a number.
 */
package app.compare;

import app.ui.DeviceInfo;
import app.ui.FileEntry;
import app.ui.FirmwareImage;

import java.util.Comparator;

/**
 * One Comparator for three lists, chosen by kind: 1 orders firmware files by version, newest
 * first; 2 orders voice files by file name; any other kind orders probed video devices by address
 * and then port.
 */
public final class VoiceClipComparator implements Comparator<Object> {
    public final int kind;

    public VoiceClipComparator(int kind) {
        this.kind = kind;
    }

    /**
     * Kind 1 is created by FirmwareCheckTask with itself as the second argument; the ordering
     * needs nothing from it.
     */
    public VoiceClipComparator(int kind, Object creator) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (kind) {
            case 1: {
                FirmwareImage a = (FirmwareImage) first;
                FirmwareImage b = (FirmwareImage) second;
                // The newer version comes first; equal versions put the later build first.
                int result = compareNumbered(b.version, a.version);
                if (result == 0) {
                    result = compareNumbered(b.buildTime, a.buildTime);
                }
                return result;
            }
            case 2: {
                FileEntry a = (FileEntry) first;
                FileEntry b = (FileEntry) second;
                // Names that differ only in case compare as 0, so "a.wav" and "A.WAV" tie.
                return a.file.getName().compareToIgnoreCase(b.file.getName());
            }
            default: {
                DeviceInfo a = (DeviceInfo) first;
                DeviceInfo b = (DeviceInfo) second;
                // The IP address is compared first and then the port, so 192.168.1.9 comes before
                // 192.168.1.10.
                int result = compareNumbered(a.ip, b.ip);
                if (result == 0) {
                    result = compareNumbered(a.port, b.port);
                }
                return result;
            }
        }
    }

    /**
     * Compares two texts run by run: runs of digits by their value, so "16.9.0" comes before
     * "16.10.0", and everything else character by character. A null text comes before any other.
     */
    private static int compareNumbered(String a, String b) {
        if (a == null || b == null) {
            // Two nulls tie, and a null sorts before any text. Kind 1 swaps its arguments, so
            // there a null version sorts last.
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        int i = 0;
        int j = 0;
        // i and j are kept apart because equal numeric runs can differ in raw length when one of
        // them has leading zeros.
        while (i < a.length() && j < b.length()) {
            char ca = a.charAt(i);
            char cb = b.charAt(j);
            if (Character.isDigit(ca) && Character.isDigit(cb)) {
                int endA = i;
                while (endA < a.length() && Character.isDigit(a.charAt(endA))) {
                    endA++;
                }
                int endB = j;
                while (endB < b.length() && Character.isDigit(b.charAt(endB))) {
                    endB++;
                }
                // Leading zeros are dropped, then the longer run is the larger number.
                String runA = a.substring(i, endA).replaceFirst("^0+(?=.)", "");
                String runB = b.substring(j, endB).replaceFirst("^0+(?=.)", "");
                if (runA.length() != runB.length()) {
                    return runA.length() - runB.length();
                }
                // Runs of equal length compare as text, which for digits matches numeric order:
                // "19" comes before "21".
                int result = runA.compareTo(runB);
                if (result != 0) {
                    return result;
                }
                i = endA;
                j = endB;
            } else {
                if (ca != cb) {
                    // The char code difference is returned, so '.' (46) sorts before any digit (48
                    // to 57), and upper case sorts before lower case.
                    return ca - cb;
                }
                i++;
                j++;
            }
        }
        // When one text runs out, the text with more left over is larger. For example, "1.2"
        // against "1.2.1" leaves 0 - 2 = -2, so "1.2" comes first. Equal leftovers give 0.
        return (a.length() - i) - (b.length() - j);
    }
}
