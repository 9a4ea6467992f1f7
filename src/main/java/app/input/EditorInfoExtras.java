/*
 * Stores surrounding text and the selection bounds in an EditorInfo's extras bundle under three
 * fixed keys, creating the bundle when it is absent.
 */
package app.input;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.inputmethod.EditorInfo;

public abstract class EditorInfoExtras {
	public static final String[] EMPTY_ARRAY = new String[0];

	public static void putSurroundingText(EditorInfo info, CharSequence text, int selectionHead, int selectionEnd) {
		if (info.extras == null) {
			info.extras = new Bundle();
		}

		CharSequence surroundingText;
		if (text != null) {
			// The text is copied into a SpannableStringBuilder, so later edits to the caller's
			// text do not change what is stored. Null text stores null.
			surroundingText = new SpannableStringBuilder(text);
		} else {
			surroundingText = null;
		}

		info.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", surroundingText);
		info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selectionHead);
		info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selectionEnd);
	}
}
