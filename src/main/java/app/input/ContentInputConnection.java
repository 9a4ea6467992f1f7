/*
 * Wraps an input connection so that committed content goes first to a CommitContentListener, and
 * reaches the wrapped connection only when the listener returns false. On API 25 and later,
 * non-null content info is wrapped in a ContentInfoHolder of kind 14 before the listener sees it.
 */
package app.input;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import viewcompat.ContentInfoHolder;

public final class ContentInputConnection extends InputConnectionWrapper {
	public final CommitContentListener listener;

	public ContentInputConnection(InputConnection connection, CommitContentListener listener) {
		super(connection, false);
		this.listener = listener;
	}

	@Override
	public final boolean commitContent(InputContentInfo info, int flags, Bundle opts) {
		ContentInfoHolder holder;
		if (info == null)
			holder = null;
		else holder = Build.VERSION.SDK_INT < 25 ? null : new ContentInfoHolder(14, new InputContentInfoWrapper(info));


		if (listener.onCommitContent(holder, flags, opts))
			return true;
		return super.commitContent(info, flags, opts);
	}
}
