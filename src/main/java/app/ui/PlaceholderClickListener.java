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
        // The click only reads index and has no other effect.
        int i = this.index;
    }

    private void onClickPrimary(View view) {}

    private void onClickSecondary(View view) {}
}
