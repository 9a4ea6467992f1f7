// Stands in for zxing-android-embedded's IntentResult: the barcode scanner's answer read from its result intent.
package scan;

/**
 * The scanner's result. Only the contents are kept (null when the scan was cancelled); the format,
 * raw bytes, orientation, error correction level and image path are read by no caller.
 */
public final class ScanResult {
    public final String contents;

    public ScanResult(String contents, String formatName, byte[] rawBytes, Integer orientation,
                      String errorCorrectionLevel, String barcodeImagePath) {
        this.contents = contents;
    }
}
