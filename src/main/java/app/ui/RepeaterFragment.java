/*
 * Shows and edits six telephone-repeater settings and a protocol choice. onCreateView binds the
 * views and must run before either transfer method. onValueReceive copies values read with
 * readFirstValue into the fields. collectConfig gathers the fields into a ParamMap and passes it
 * to writeConfig.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.conwin.songjian.otgserialconfig.R;

import app.util.AppUtils;
import data.ParamMap;
import app.common.KeyUtil;

public class RepeaterFragment extends BaseConfigFragment {
    /**
     * Entry i of protocolKeys is the parameter key for the view whose id is viewIds[i]. Both
     * arrays must stay in the same order and have the same length.
     */
    public static final String[] protocolKeys = {
        "server_tel", "panel_tel", "panel_acct", "redial_val", "dlen", "test_time"
    };
    public final int[] viewIds = new int[] {
            R.id.editServerTel, R.id.editPanelTel, R.id.editPanelAcct,
            R.id.editRedialVal, R.id.editDlen, R.id.editTestTime
    };
    /**
     * Filled by onCreateView. Before that every slot is null.
     */
    public final EditText[] fieldViews = new EditText[viewIds.length];
    public Spinner protocolSpinner;

    @Override
    public final void collectConfig() {
        ParamMap paramMap = new ParamMap();
        int index = 0;
        while (index < viewIds.length) {
            String fieldText = fieldViews[index].getText().toString();
            // Each field's text is stored as entered, with no validation.
            paramMap.put(protocolKeys[index], fieldText);
            ++index;
        }
        String fieldKey = "tel_protocol";
        // The spinner's choice is stored under the key "tel_protocol" through KeyUtil.putSpinner.
        KeyUtil.putSpinner(protocolSpinner, paramMap, fieldKey);
        writeConfig(paramMap, false);
    }

    @Override
    public void onValueReceive() {
        String fieldValue;
        int index;
        for (index = 0; index < viewIds.length; ++index) {
            fieldValue = readFirstValue(protocolKeys[index]);
            // A missing key clears the field instead of leaving its old text.
            fieldValue = fieldValue != null ? fieldValue : "";
            fieldViews[index].setText(fieldValue);
        }
        String protocolKey = "tel_protocol";
        fieldValue = readFirstValue(protocolKey);
        // The stored protocol text is parsed in radix 10, and the resulting number is used as the
        // spinner position.
        index = AppUtils.parseRadix(10, fieldValue != null ? fieldValue : "");
        AppUtils.setSpinnerSelection(protocolSpinner, index);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tel_repeater, container, false);
        int index = 0;
        while (index < viewIds.length) {
            EditText editText = view.findViewById(viewIds[index]);
            fieldViews[index] = editText;
            ++index;
        }
        protocolSpinner = view.findViewById(R.id.spinProtocol);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(host,
                R.array.tel_protocol, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        protocolSpinner.setAdapter(adapter);
        return view;
    }
}
