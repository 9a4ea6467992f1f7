/*
 * A selection listener that ignores both selection and no-selection events, for views that need
 * one set.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

public final class EmptySelectionListener implements AdapterView.OnItemSelectedListener {
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view,
			int i, long l) {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
		
	}
}
