// Stand-in for a library internal that only unselected branches name.
package qrcode;

public class VersionInformation {
    public int versionNumber;

    public static VersionInformation getVersionForNumber(int versionNumber) {
        throw new UnsupportedOperationException();
    }

    public static VersionInformation decodeVersion(int versionBits) {
        throw new UnsupportedOperationException();
    }
}
