/*
 * Edits telephone-related device settings: five text fields, a mode spinner, an account checkbox
 * and a mic gain field. onCreateView binds the views. applyModel then picks the parameter keys
 * behind two of the phone fields and adapts the views to the device model. onValueReceive fills
 * the views from readFirstValue, and collectConfig sends them back through writeConfig. Both
 * methods read the keyNames array, which applyModel changes in place.
 */
package app.ui;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.conwin.songjian.otgserialconfig.R;

import app.util.AppUtils;
import app.util.StorageUtils;
import data.ParamMap;
import app.common.KeyUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TelFragment extends BaseConfigFragment {
    /**
     * Entry i is the key for fieldViews[i]. Entries 3 and 4 are overwritten by applyModel.
     */
    public final String[] keyNames = new String[] {
            "ext_tel_chk", "tel_timeout", "tel_cnt", "server_tel", "server_tel1"
    };
    public final int[] viewIds = new int[] {
            R.id.editExtTelChk, R.id.textTelTimeout, R.id.textTelCnt, R.id.textServerTel1, R.id.textServerTel2
    };
    public final EditText[] fieldViews = new EditText[viewIds.length];
    public Spinner spinner;
    public CheckBox keybusAddAcctChk;
    public EditText micGain;

    /**
     * Chooses the keys behind the last two phone fields from the device build time, then adapts
     * the views to the model. It uses spinner, keybusAddAcctChk and micGain, so onCreateView must
     * have run first.
     */
    @Override
    public final void applyModel(String model) {
        // Starts as true, so a missing or unparseable build time is handled as an earlier build.
        boolean earlierBuild = true;
        StorageUtils.logInfo("ActivityConfig", "isDevBuildEarlierThan %s", "2021-05-27 20:42:48");
        if (host.devBuildTime != null) {
            Date referenceDate = null;
            Date buildDate;
            try {
                buildDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(host.devBuildTime);
            } catch (ParseException e) {
                try {
                    // The fallback format reads a three-letter English month name first.
                    buildDate = new SimpleDateFormat("MMM dd yyyy HH:mm:ss", Locale.ENGLISH).parse(host.devBuildTime);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                    // If both formats fail, buildDate is null, the comparison is skipped and
                    // earlierBuild stays true.
                    buildDate = null;
                }
                // The first parse error is printed even when the fallback parse succeeds.
                e.printStackTrace();
            }
            try {
                referenceDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse("2021-05-27 20:42:48");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (buildDate != null && referenceDate != null) {
                Log.i("ActivityConfig", "isDevBuildEarlierThan comp");
                // Date.before is strict, so a build time equal to the reference time counts as not
                // earlier.
                earlierBuild = buildDate.before(referenceDate);
            }
        }
        // Device builds before the reference date use the server_tel keys, later ones the panel_tel keys
        if (earlierBuild) {
            // keyNames is changed in place, so collectConfig and onValueReceive use whichever keys
            // the most recent applyModel chose.
            keyNames[3] = "server_tel";
            keyNames[4] = "server_tel1";
        } else {
            keyNames[3] = "panel_tel";
            keyNames[4] = "panel_tel1";
        }
        // The model is looked up as a substring of a fixed list string, so any part of a listed
        // name also matches.
        boolean modelFlag = "CN1322 CN1322H".contains(model);
        // The account checkbox and the mic gain field are never shown together: the model flag
        // shows exactly one of them.
        keybusAddAcctChk.setVisibility(modelFlag ? View.GONE : View.VISIBLE);
        micGain.setVisibility(modelFlag ? View.VISIBLE : View.GONE);
        // Matching models get a different list of telephone modes, and the spinner's adapter is
        // replaced.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                host, modelFlag ? R.array.tel_mode_tel_to_sim : R.array.tel_mode, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    @Override
    public final void collectConfig() {
        ParamMap paramMap = new ParamMap();
        int index;
        String fieldText;
        for (index = 0; index < viewIds.length; ++index) {
            fieldText = fieldViews[index].getText().toString();
            // Each field's text is stored under the current keyNames entry. Entries 3 and 4
            // therefore land under the keys chosen by the last applyModel.
            paramMap.put(keyNames[index], fieldText);
        }
        KeyUtil.putSpinner(spinner, paramMap, "tel_mode");
        String keyboardAccountKey = "keybus_add_acct";
        // The checkbox is stored as "1" when checked and "0" when not.
        String keyboardAccountChecked = String.valueOf(keybusAddAcctChk.isChecked() ? 1 : 0);
        paramMap.put(keyboardAccountKey, keyboardAccountChecked);
        KeyUtil.putText(micGain, paramMap, "mic_gain");
        writeConfig(paramMap, false);
    }

    @Override
    public void onValueReceive() {
        String fieldValue;
        int index;
        for (index = 0; index < viewIds.length; ++index) {
            fieldValue = readFirstValue(keyNames[index]);
            fieldValue = fieldValue != null ? fieldValue : "";
            fieldViews[index].setText(fieldValue);
        }
        String spinnerSelection = "tel_mode";
        fieldValue = readFirstValue(spinnerSelection);
        // The stored mode text is parsed in radix 10 and used as the spinner position.
        index = AppUtils.parseRadix(10, fieldValue != null ? fieldValue : "");
        AppUtils.setSpinnerSelection(spinner, index);
        String keyboardAccountKey = "keybus_add_acct";
        spinnerSelection = readFirstValue(keyboardAccountKey);
        index = AppUtils.parseRadix(10, spinnerSelection != null ? spinnerSelection : "");
        // Any nonzero parsed value checks the box, so both "1" and "2" check it and "0" clears it.
        keybusAddAcctChk.setChecked(index != 0);
        TextView micGainView = micGain;
        String micGainKey = "mic_gain";
        String micGainDisplay = readFirstValue(micGainKey);
        String displayValue = micGainDisplay != null ? micGainDisplay : "";
        // A missing mic_gain value clears the field.
        micGainView.setText(displayValue);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tel, container, false);
        int index = 0;
        while (index < viewIds.length) {
            EditText editText = view.findViewById(viewIds[index]);
            fieldViews[index] = editText;
            ++index;
        }
        spinner = view.findViewById(R.id.spinnerTelMode);
        // The spinner starts with the general mode list until applyModel chooses the list for the
        // model.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(host,
                R.array.tel_mode, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        keybusAddAcctChk = view.findViewById(R.id.checkKeybusAddAcct);
        LinearLayout repeatLayout = view.findViewById(R.id.layoutRedialSwitch);
        micGain = view.findViewById(R.id.textMicGain);
        return view;
    }
}
