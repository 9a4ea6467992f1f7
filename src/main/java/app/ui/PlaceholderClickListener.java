/*
 * Click listener that keeps the index passed to its constructor and does nothing when clicked.
 */
package app.ui;

import android.view.View;

public final class PlaceholderClickListener implements View.OnClickListener
{
    public final int index;

    public PlaceholderClickListener(int i)
    {
        this.index = i;
    }

    @Override
    public final void onClick(View view)
    {
        // The click has no effect.
    }
}
