// Stand-in for a library internal that only unselected branches name.
package decoding;

public class FormatException extends Exception {
    public static FormatException getFormatInstance() {
        throw new UnsupportedOperationException();
    }
}
