// Stand-in for a library internal that only unselected branches name.
package scanner;

public class BarcodeDecoderHelper {
    public static void startDecoding(com.journeyapps.barcodescanner.BarcodeView view) {
        throw new UnsupportedOperationException();
    }
}
