/*
 * Bridges content committed by an input method into a receive-content call on a view, and also
 * acts as a value supplier whose result depends on kind. onCommitContent unwraps the holder's
 * InputContentInfoSource, optionally requests URI read permission, and builds a content payload
 * from the content URI, description, link URI and extras. That payload is handed to the target.
 */
package app.input;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputContentInfo;

import app.functional.ValueSupplier;

import collections.ArrayIterators;

import viewcompat.ContentInfoBuilder;
import viewcompat.ContentInfoBuilderApi21;
import viewcompat.ContentInfoBuilderApi31;
import viewcompat.ContentInfoHolder;
import viewcompat.ViewUtils;

import widget.ReceiveTarget;

public final class CommitContentListener implements ValueSupplier {
	public final int kind;
	public final Object target;

	public CommitContentListener(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public Object get() {
		// Kind 1 iterates the target as an object array and kind 2 asks it for an iterator. Kind
		// 0, or any other value, returns the target itself.
		switch(this.kind){
			case 1:
				return ArrayIterators.iterator((Object[]) this.target);
			case 2:
				return ((Iterable) this.target).iterator();
			case 0:
			default:
				return target;
		}
	}

	public boolean onCommitContent(ContentInfoHolder holder, int flags, Bundle extras) {
		ReceiveTarget receiveTarget = (ReceiveTarget) this.target;
		int sdkInt = Build.VERSION.SDK_INT;
		// Flag 1 asks for read permission on the content URI
		if (sdkInt >= 25 && (flags & 1) != 0) {
			try {
				((InputContentInfoSource) holder.target).requestPermission();
			} catch (Exception e) {
				Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
				return false;
			}

			InputContentInfo info = (InputContentInfo) ((InputContentInfoSource) holder.target).getInfo();
			Bundle copy;
			// The extras are copied so that adding the content info does not change the caller's
			// bundle.
			if (extras == null) {
				copy = new Bundle();
			} else {
				copy = new Bundle(extras);
			}

			copy.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info);
			extras = copy;
		}

		InputContentInfoSource source = (InputContentInfoSource) holder.target;
		ClipData clip = new ClipData(source.getDescription(), new ClipData.Item(source.getContentUri()));
		ContentInfoBuilder builder;
		if (sdkInt >= 31) {
			builder = new ContentInfoBuilderApi31(clip, 2);
		} else {
			builder = new ContentInfoBuilderApi21(clip, 2);
		}

		builder.setLinkUri(source.getLinkUri());
		builder.setExtras(extras);
		// Reports true only when receiveContent returns null; any non-null result makes this
		// return false.
		return ViewUtils.receiveContent(receiveTarget, builder.build()) == null;
	}
}
