/*
 * Binds the single "key_sense" config value to a text field. onCreateView inflates the layout and
 * finds the field. onValueReceive fills it from the first received value, and collectConfig copies
 * its text into a ParamMap and writes it out.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.conwin.songjian.otgserialconfig.R;

import data.ParamMap;
import app.common.KeyUtil;

public class KeySenseFragment extends BaseConfigFragment {
    public EditText keySenseInput;

    @Override
    public final void collectConfig() {
        final ParamMap map = new ParamMap();
        KeyUtil.putText(this.keySenseInput, map, "key_sense");
        writeConfig(map, false);
    }

    @Override
    public void onValueReceive() {
        final TextView keySenseInput = this.keySenseInput;
        String firstValue = this.readFirstValue("key_sense");
        // A missing value clears the field rather than leaving older text in it.
        if (firstValue == null) {
            firstValue = "";
        }
        keySenseInput.setText(firstValue);
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, android.os.Bundle savedInstanceState) {
        final View inflate = layoutInflater.inflate(R.layout.fragment_keypad, viewGroup, false);
        this.keySenseInput = inflate.findViewById(R.id.textKeySense);
        return inflate;
    }

    /**
     * Left empty, so a model change does not alter this screen.
     */
    @Override
    public final void applyModel(final String s) {
    }
}
