// Stand-in for a library internal that only unselected branches name.
package qrcode;

public class FormatInformation {
    public int mask;

    public static FormatInformation decode(int maskedFormatInfo1, int maskedFormatInfo2) {
        throw new UnsupportedOperationException();
    }
}
