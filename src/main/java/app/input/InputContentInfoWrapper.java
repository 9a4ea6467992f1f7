/*
 * Adapts the platform InputContentInfo to the InputContentInfoSource interface, and every method
 * delegates to the wrapped object. It is built either from a content URI, description and link
 * URI, or from an existing object that must be an InputContentInfo.
 */
package app.input;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoWrapper implements InputContentInfoSource {
	public final InputContentInfo info;

	public InputContentInfoWrapper(Uri contentUri, ClipDescription description, Uri linkUri) {
		info = new InputContentInfo(contentUri, description, linkUri);
	}

	public InputContentInfoWrapper(Object contentInfo) {
		// A value of any other type throws ClassCastException here.
		info = (InputContentInfo) contentInfo;
	}

	@Override
	public final ClipDescription getDescription() {
		return info.getDescription();
	}

	@Override
	public final Object getInfo() {
		return info;
	}

	@Override
	public final Uri getContentUri() {
		return info.getContentUri();
	}

	@Override
	public final void requestPermission() {
		info.requestPermission();
	}

	@Override
	public final Uri getLinkUri() {
		return info.getLinkUri();
	}
}
