/*
 * Shows and edits configuration for a host field, two last-address fields and 16 bus slaves, each
 * with an address, model, online status, 16 zone parameters and 2 output parameters. onCreateView
 * inflates the rows and fills the view arrays, onValueReceive copies received ubus_* values into
 * them, and collectConfig reads them back into a ParamMap passed to writeConfig. applyModel
 * toggles the host and last-address sections by model. The arrays are filled only in onCreateView,
 * so the other methods must run after it.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.conwin.songjian.otgserialconfig.R;

import app.util.AppUtils;
import app.util.StorageUtils;
import data.ParamMap;
import app.common.KeyUtil;

public class UbusFragment extends BaseConfigFragment {
    public EditText hostEdit;
    public LinearLayout asHostLayout;
    public LinearLayout lastAddrContainer;
    /**
     * Each last-address row also has a register button that reports its index through
     * ItemClickListener mode 4.
     */
    public final EditText[] lastAddrEdits = new EditText[2];
    public final TextView[] serialViews = new TextView[16];
    public final EditText[] addrEdits = new EditText[16];
    public final TextView[] modelViews = new TextView[16];
    public final TextView[] onlineViews = new TextView[16];
    /**
     * Indexed [slave][zone]: 16 slaves by 16 zone edits.
     */
    public final EditText[][] zoneParamEdits = new EditText[16][16];
    /**
     * Indexed [slave][output]: 16 slaves by 2 output edits.
     */
    public final EditText[][] outputParamEdits = new EditText[16][2];

    @Override
    public final void applyModel(String s) {
        // Only "CN1420" hides the two sections; any other model, empty included, shows them.
        switch (s) {
            case "CN1420":
                asHostLayout.setVisibility(View.GONE);
                lastAddrContainer.setVisibility(View.GONE);
                return;
            default:
                asHostLayout.setVisibility(View.VISIBLE);
                lastAddrContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onValueReceive() {
        // A missing value comes back as null and is shown as empty text.
        String host = readFirstValue("ubus_host");
        if (host == null) host = "";
        hostEdit.setText(host);
        StorageUtils.logInfo("FragmentUbus", "ubus_host %s", host);
        for (int i = 0; i < lastAddrEdits.length; i++) {
            host = readFirstValue(KeyUtil.indexedKey(i, "ubus_last"));
            if (host == null) host = "";
            // collectConfig expects the formatted address to be at least 15 characters long, with
            // separators at positions 8 and 11.
            lastAddrEdits[i].setText(formatTid(host));
        }
        for (int i = 0; i < addrEdits.length; i++) {
            host = readFirstValue(KeyUtil.indexedKey(i, "ubus_tid"));
            if (host == null) host = "";
            addrEdits[i].setText(formatTid(host));
            String model = readFirstValue("ubus_mdl" + i);
            if (model == null) model = "";
            // "0000" shows no model, and any other non-empty code gets a "CN" prefix, so "1420"
            // becomes "CN1420".
            if(model.equals("0000")) {
                model = "";
            } else if(!model.isEmpty()) {
                model = "CN" + model;
            }
            modelViews[i].setText(model);
            host = readFirstValue("ubus_addr" + i);
            if (host == null) host = "";
            // An empty slave address shows the disconnected text instead.
            if (host.isEmpty()) {
                    host = getString(R.string.disconnected);
            }
            onlineViews[i].setText(host);
            host = readFirstValue("ubus_zone" + i);
            if (host == null) host = "";
            // Each byte is shown as signed decimal, so "0A" shows 10 and "FF" shows -1; with fewer
            // than 16 bytes the remaining edits keep their old text.
            byte[] ArrZone = AppUtils.hexToBytes(host);
            for (int j = 0; j < Math.min(ArrZone.length, 16); j++) {
                zoneParamEdits[i][j].setText(String.valueOf(ArrZone[j]));
            }
            host = readFirstValue(KeyUtil.indexedKey(i, "ubus_po"));
            if (host == null) host = "";
            byte[] ArrPo = AppUtils.hexToBytes(host);
            for (int j = 0; j < Math.min(ArrPo.length, 2); j++) {
                outputParamEdits[i][j].setText(String.valueOf(ArrPo[j]));
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater li, ViewGroup vg, android.os.Bundle savedInstanceState) {
        View view = li.inflate(R.layout.fragment_ubus, vg, false);
        hostEdit = view.findViewById(R.id.editUbusHost);
        asHostLayout = view.findViewById(R.id.layoutAsHost);
        lastAddrContainer = view.findViewById(R.id.layoutLastAddrContainer);
        LinearLayout lastAddrList = view.findViewById(R.id.layoutLastAddr);
        for (int i = 0; i < lastAddrEdits.length; i++) {
            // Inflating with a null parent ignores the item root's layout attributes.
            LinearLayout ll = (LinearLayout) li.inflate(R.layout.sensor_last_addr_list_item, null);
            lastAddrEdits[i] = ll.findViewById(R.id.editLastAddr);
            ll.findViewById(R.id.buttonRegisterAddr).setOnClickListener(
                    new ItemClickListener(this, i, 4));
            lastAddrList.addView(ll);
        }
        LinearLayout paramHeadList = view.findViewById(R.id.layoutSlaveHead);
        // The header lists 16 zone columns, then 2 output columns, in the same order each slave
        // row adds its edits below.
        for (int i = 0; i < 16; i++) {
            View headItem = li.inflate(R.layout.param_head_text, null);
            ((TextView) headItem.findViewById(R.id.textParam))
                    .setText(String.format("%s%d", getString(R.string.zone), i + 1));
            paramHeadList.addView(headItem);
        }
        for (int i = 0; i < 2; i++) {
            View headItem = li.inflate(R.layout.param_head_text, null);
            ((TextView) headItem.findViewById(R.id.textParam))
                    .setText(String.format("%s%d", getString(R.string.output), i + 1));
            paramHeadList.addView(headItem);
        }
        LinearLayout linearLayout1 = view.findViewById(R.id.slaveNumList);
        LinearLayout linearLayout2 = view.findViewById(R.id.slaveList);
        for (int i = 0; i < 16; i++) {
            // The number column is a separate list from the slave rows, and both get exactly 16
            // items so they line up.
            FrameLayout numberItem = (FrameLayout) li.inflate(R.layout.index_list_item_wide, null);
            serialViews[i] = numberItem.findViewById(R.id.textSerial);
            serialViews[i].setText(String.valueOf(i + 1));
            linearLayout1.addView(numberItem);
            LinearLayout ll = (LinearLayout) li.inflate(R.layout.ubus_list_item, null);
            addrEdits[i] = ll.findViewById(R.id.editAddr);
            modelViews[i] = ll.findViewById(R.id.textModel);
            onlineViews[i] = ll.findViewById(R.id.textOnline);
            for (int j = 0; j < 16; j++) {
                View paramItem = li.inflate(R.layout.param_edit, null);
                zoneParamEdits[i][j] = paramItem.findViewById(R.id.editParam);
                ll.addView(paramItem);
            }
            for (int j = 0; j < 2; j++) {
                View paramItem = li.inflate(R.layout.param_edit, null);
                outputParamEdits[i][j] = paramItem.findViewById(R.id.editParam);
                ll.addView(paramItem);
            }
            linearLayout2.addView(ll);
        }
        return view;
    }

    @Override
    public final void collectConfig() {
        ParamMap paramMap = new ParamMap();
        KeyUtil.putText(this.hostEdit, paramMap, "ubus_host");
        for (int i = 0; i < 16; i++) {
            String keyTid = KeyUtil.indexedKey(i, "ubus_tid");
            String valueTid = addrEdits[i].getText().toString();
            // The 8-character address comes from characters 5-7, 9-10 and 12-14, dropping the
            // separators, so "ABCDE123-45-678" becomes "12345678"; shorter text is saved as empty.
            if (valueTid.length() >= 15) {
                valueTid = valueTid.substring(5,8) + valueTid.substring(9, 11) + valueTid.substring(12,15);
            } else {
                valueTid = "";
            }
            paramMap.put(keyTid, valueTid);
            byte[] bArr = new byte[16];
            for (int j = 0; j < 16; j++) {
                // The byte cast keeps only the low 8 bits, so "200" becomes -56, written as hex
                // C8.
                bArr[j] = (byte) AppUtils.parseRadix(10, zoneParamEdits[i][j].getText().toString());
            }
            paramMap.put(KeyUtil.indexedKey(i, "ubus_zone"), AppUtils.toHexString(bArr, 16, ""));
            byte[] b = new byte[2];
            for (int j = 0; j < 2; j++) {
                b[j] = (byte) AppUtils.parseRadix(10, outputParamEdits[i][j].getText().toString());
            }
            paramMap.put(KeyUtil.indexedKey(i, "ubus_po"), AppUtils.toHexString(b, 2, ""));
        }
        writeConfig(paramMap, false);
    }
}
