/*
 * Builds the string keys and values that config pages store in a ParamMap. The key helpers are
 * plain concatenation, so indexedKey and suffixedKey give the same text when the suffix is the
 * decimal index. The put helpers turn an EditText or a Spinner into the string the map holds.
 */
package app.common;

import android.widget.EditText;
import android.widget.Spinner;

import data.ParamMap;

/**
 * Static helpers the config pages share: numbered parameter keys, putting a field's value into a
 * ParamMap and joining strings.
 */
public final class KeyUtil {

    /**
     * Private, so the class only ever serves its static helpers and is never instantiated.
     */
    private KeyUtil() {
    }

    /**
     * The numbered key of a parameter: the name followed by the decimal index, with no separator
     * and no padding. indexedKey(3, "at") gives "at3", the same key the pages write as "at" + 3,
     * so a page's write and its readFirstValue read meet on one key.
     */
    public static String indexedKey(int index, String name) {
        return name + index;
    }

    /**
     * Puts the field's text, as typed, under key.
     */
    public static void putText(EditText edit, ParamMap map, String key) {
        map.put(key, edit.getText().toString());
    }

    /**
     * Puts the selected position as a decimal number under key. The pages read it back with
     * AppUtils.parseRadix(10, value) and AppUtils.setSpinnerSelection.
     */
    public static void putSpinner(Spinner spinner, ParamMap map, String key) {
        map.put(key, String.valueOf(spinner.getSelectedItemPosition()));
    }

    /**
     * Appends first and then second to builder and returns the whole text. A null first (a name
     * that a map does not know) is skipped with its second.
     */
    public static String appendAll(StringBuilder builder, String first, String second) {
        // A null first returns before any append, so builder keeps only what earlier calls added,
        // and the returned text is just that.
        if (first == null)
            return builder.toString();
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    /**
     * Returns the key name followed by the suffix, e.g. suffixedKey("exit_delay", "7") gives
     * "exit_delay7".
     */
    public static String suffixedKey(String name, String suffix) {
        return name + suffix;
    }
}
