/*
 * Edits an Ethernet configuration made of seven text fields plus a DHCP checkbox. onCreateView
 * binds the views, onValueReceive fills them, applyModel adjusts views for a model, and
 * collectConfig validates and hands a ParamMap to writeConfig. The arrays are parallel: index i
 * pairs fieldEdits[i] with view id fieldIds[i] and key KEYS[i].
 */
package app.ui;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import app.util.AppUtils;

import com.conwin.songjian.otgserialconfig.R;

import data.ParamMap;

/**
 * 以太网配置页面 (DHCP / 静态IP)
 */
public class EthernetFragment extends BaseConfigFragment {

    public CheckBox dhcpCheckBox;
    /**
     * These are looked up by the same ids as fieldIds[5] and fieldIds[4], so they are the same
     * views held in fieldEdits.
     */
    public EditText webPortEdit, dns2Edit;

    public final EditText[] fieldEdits = new EditText[7];
    public final int[] fieldIds = {
            R.id.textStaticIp, R.id.textStaticMask, R.id.textStaticGate,
            R.id.textStaticDns, R.id.textStaticDns2,
            R.id.textWebPort, R.id.textEthMtu
    };

    public static final String[] KEYS = {
            "static_ip", "subnet_mask", "gateway",
            "dns_server", "dns_server2", "web_port", "eth_mtu"
    };

    @Override
    public void onValueReceive() {
        for (int i = 0; i < fieldEdits.length; i++) {
            String value = readFirstValue(KEYS[i]);
            // A null result for a missing key clears the field instead of leaving older text in
            // it.
            fieldEdits[i].setText(value != null ? value : "");
        }
        String dhcp = readFirstValue("is_dhcp");
        // A missing is_dhcp key is parsed as empty text, and the box is checked only when
        // parseRadix returns nonzero.
        dhcpCheckBox.setChecked(AppUtils.parseRadix(10, dhcp != null ? dhcp : "") != 0);
    }

    /**
     * Supported models hide the web port row's parent view and show the second DNS row. An empty
     * model string also passes the list test, because contains("") is always true.
     */
    @Override
    public final void applyModel(String model) {
        // This is a substring test on a space-separated list, so any model text found inside the
        // list counts. collectConfig repeats the same condition and must stay in step with it.
        dhcpCheckBox.setEnabled(DeviceModels.isSupportedModel(model) || "CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001".contains(model));
        ((View) webPortEdit.getParent()).setVisibility(DeviceModels.isSupportedModel(model) ? View.GONE : View.VISIBLE);
        ((View) dns2Edit.getParent()).setVisibility(DeviceModels.isSupportedModel(model) ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void collectConfig() {
        // Only the first five fields hold IP addresses
        for (int i = 0; i < 5; i++) {
            String ip = fieldEdits[i].getText().toString();
            // Blank entries pass. The first non-matching entry shows the dialog and returns before
            // writeConfig, so nothing is sent.
            if (!AppUtils.IPV4_PATTERN.matcher(ip).matches() && !ip.isEmpty()) {
                new AlertDialog.Builder(host).setTitle(R.string.tips)
                        .setMessage(getString(R.string.ip_format_error) + "\n\"" + ip + '"')
                        .setPositiveButton(R.string.ok, null).create().show();
                return;
            }
        }

        ParamMap paramMap = new ParamMap();
        for (int i = 0; i < fieldEdits.length; i++) {
            paramMap.put(KEYS[i], fieldEdits[i].getText().toString());
        }
        // Only models that pass the same test that enables the checkbox in applyModel get an
        // is_dhcp value.
        if (DeviceModels.isSupportedModel(host.getModel()) || "CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001".contains(host.getModel()))
            paramMap.put("is_dhcp", dhcpCheckBox.isChecked() ? "1" : "0");
        writeConfig(paramMap, DeviceModels.isSupportedModel(host.getModel()));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, android.os.Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ethernet, parent, false);
        for (int i = 0; i < fieldEdits.length; i++) {
            fieldEdits[i] = root.findViewById(fieldIds[i]);
        }
        dhcpCheckBox = root.findViewById(R.id.checkUseDHCP);
        webPortEdit = root.findViewById(R.id.textWebPort);
        dns2Edit = root.findViewById(R.id.textStaticDns2);
        return root;
    }
}
