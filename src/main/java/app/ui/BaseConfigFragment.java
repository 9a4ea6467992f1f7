/*
 * Base for parameter pages that read a device's configuration as key/value strings, show it, and
 * write back only the values that differ. A received map must carry a model entry. It is stored in
 * readConfig and handed to onValueReceive for the subclass to display. writeConfig compares the
 * edited map with readConfig and sends the differing keys through the host. On ActivityMain it
 * then keeps the map in pendingConfig and asks for a fresh read, which onReceiveConfigMap checks
 * against it before reporting success or a mismatch. The TID helpers format serials and fill a
 * dialog field from a scanned QR code.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.conwin.songjian.otgserialconfig.ActivityMain;
import com.conwin.songjian.otgserialconfig.R;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import app.util.AppUtils;
import app.util.StorageUtils;
import app.util.UpdateDialogListener;
import data.EntryIterator;
import data.ParamMap;
import app.listener.ClickListener;

public class BaseConfigFragment extends BaseFragment {
    /**
     * Set in onCreate from the owning activity; every dialog, message, read and write in this
     * class goes through it.
     */
    public SettingsPageBase host;
    /**
     * Last map received from the device; null until the first read, and writeConfig refuses to
     * write while it is null.
     */
    public ParamMap readConfig;
    public EditText tidEdit;
    /**
     * When true, onActivityCreated requests a read as soon as the page is attached.
     */
    public boolean loadOnCreate = true;
    /**
     * Map most recently written, kept until the next received map is compared against it, then
     * cleared.
     */
    public ParamMap pendingConfig;
    /**
     * Consumed by the verifying read: the reboot prompt appears only if that verification passes.
     */
    public boolean rebootAfterWrite;
    /**
     * Keys written on every writeConfig call even when their value matches readConfig.
     */
    public final ArrayList alwaysWriteNames = new ArrayList();

    /**
     * Returns true only when both values are non-null and differ after trimming, with blank and
     * "0" treated as equal. Example: ("5","7") is true, (" 5","5") is false, ("","0") and ("0","")
     * are false, and any null argument gives false.
     */
    public boolean isChanged(String str1, String str2) {
        return (str1 != null && str2 != null
                && !str1.trim().equals(str2.trim())
                && (!str1.equals("") || !str2.equals("0"))
                && (!str1.equals("0") || !str2.equals("")));
    }

    /**
     * No-op defaults for subclasses to override; CardConfigFragment overrides applyModel,
     * onValueReceive and collectConfig.
     */
    public void applyModel(String model) {
    }

    public boolean onRawBytes(byte[] buffer) {
        return false;
    }

    /**
     * A map without a model entry is ignored entirely, so readConfig and any pending verification
     * stay as they were.
     */
    public void onReceiveConfigMap(ParamMap params) {
        Log.i("ConfigFragment", "onReceiveConfigMap");
        String model = (String) params.getOrDefault("model", null);
        if (model == null) {
            return;
        }
        host.onLeave();
        // The outer loop only looks for one entry with a non-null value; a map whose values are
        // all null is dropped after onLeave. After next(), the EntryIterator itself is read as the
        // current Map.Entry.
        Iterator iterator = params.entrySet().iterator();
        while (true) {
            EntryIterator iterator2 = (EntryIterator) iterator;
            if (!iterator2.hasNext())
                break;
            iterator2.next();
            if (((Map.Entry) iterator2).getValue() != null) {
                // A pending write is verified against this read by comparing each received key
                // with the written value. Keys the write did not contain give null, so they never
                // count as a mismatch.
                if (pendingConfig != null) {
                    Iterator params2 = params.entrySet().iterator();
                    String errorMsg = null;
                    while (true) {
                        EntryIterator iterator3 = (EntryIterator) params2;
                        if (!iterator3.hasNext())
                            break;
                        iterator3.next();
                        Map.Entry entry = (Map.Entry) iterator3;
                        String curValue = (String) entry.getValue();
                        String writeValue = (String) pendingConfig.getOrDefault(entry.getKey(), null);
                        if (isChanged(curValue, writeValue)) {
                            // The first mismatch stops the scan and is reported, e.g.
                            // "card_num3:r(12)!=w(15)".
                            errorMsg = (String) entry.getKey() + ":r(" + curValue + ")!=w(" + writeValue + ")";
                            break;
                        }
                    }
                    if (errorMsg != null) {
                        new AlertDialog.Builder(host)
                                .setTitle(R.string.write_error_detected)
                                .setMessage(getString(R.string.check_param_and_connection)
                                        + "\r\n"
                                        + errorMsg)
                                .setPositiveButton(R.string.ok, null)
                                .create().show();
                    } else {
                        host.showMessage(R.string.write_success);
                        // The flag is cleared before the dialog, so a later read does not prompt
                        // again.
                        if (rebootAfterWrite) {
                            rebootAfterWrite = false;
                            showRebootDialog();
                        }
                    }
                    // Cleared whether or not verification passed, so only the first read after a
                    // write is checked.
                    pendingConfig = null;
                }
                // Stored before onValueReceive so the subclass can read it through readFirstValue.
                this.readConfig = params;
                this.onValueReceive();
                return;
            }
        }
    }

    /**
     * Parses the raw text into a map, passing ":" as the separator, and handles it like any
     * received map.
     */
    public void onReceiveConfig(String arg3) {
        this.onReceiveConfigMap(AppUtils.parseKeyValues(arg3, ":"));
    }

    public void onMessage(String message) {
    }

    public void onTick() {
    }

    public void onTenthTick() {
    }

    public void init(Object arg) {
    }

    public boolean onRefresh() {
        return false;
    }

    public void collectConfig() {
    }

    /**
     * Chooses the serial prefix from the app_brand string resource. Two brand values get their own
     * prefix, and all others, unknown ones included, fall back to the default prefix.
     */
    public final String getBrandPrefix() {
        String brand = host.getString(R.string.app_brand);
        if (brand.equals("examplecorp")) {
            return "EXCO-";
        }
        if (brand.equals("unbranded")) {
            return "EXCO-";
        }
        if (brand.equals("brandtwo")) {
            return "BRTW-";
        }
        if (brand.equals("brandthree")) {
            return "BRTH-";
        }
        return "EXCO-";
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onValueReceive() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host = (SettingsPageBase) getActivity();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        Log.i("ConfigFragment", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // A non-empty model lets the subclass adjust its layout before the first read.
        String model = host.getModel();
        if (!model.isEmpty()) {
            applyModel(model);
        }
        if (loadOnCreate) {
            host.readParams(false);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles results from the QR scan started in the TID dialog; tidEdit must already hold
        // that dialog's field.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null && scanResult.getContents() != null) {
            String qrCodeResult = scanResult.getContents();
            StorageUtils.logInfo("ConfigFragment", "QR %s", qrCodeResult);
            //简单判断解析模式
            int indexTid = qrCodeResult.indexOf("TID=");
            // A "TID=" marker must be followed by at least 15 characters, which are copied.
            // Example: "X;TID=EXCO-ABC-12-DEF" has the marker at 2, so characters 6 to 20 give
            // "EXCO-ABC-12-DEF".
            if (indexTid >= 0 && qrCodeResult.length() >= indexTid + 19) {
                tidEdit.setText(qrCodeResult.substring(indexTid + 4, indexTid + 19));
                return;
            }
            // A bare serial such as "ABC-12-DEF" gets the fixed default prefix, whatever
            // getBrandPrefix would return; any other scan is ignored.
            if (qrCodeResult.matches("^[A-Z0-9]{3}-[A-Z0-9]{2}-[A-Z0-9]{3}$")) {
                tidEdit.setText("EXCO-".concat(qrCodeResult));
                return;
            }
            return;
        }
    }


    /**
     * Example: "ABC12DEF9" becomes the brand prefix plus "ABC-12-DEF". Characters past the eighth
     * are dropped, and input shorter than 8 yields an empty string.
     */
    public final String formatTid(String arg3) {
        //3 + 2 + 3
        if (arg3.length() >= 8) {
            return getBrandPrefix() + arg3.substring(0, 3) + "-"
                    + arg3.substring(3, 5) + "-" + arg3.substring(5, 8);
        }
        return "";
    }

    /**
     * Keeps the dialog's EditText in tidEdit so a scan result arriving in onActivityResult lands
     * in this dialog; the OK handler is given the listener.
     */
    public final void showTidEditDialog(String title, String tid,
                                   ConfigCallback listener) {
        View root = host.getLayoutInflater().inflate(R.layout.dialog_tid_edit, null);
        tidEdit = root.findViewById(R.id.editTid);
        tidEdit.setText((tid));
        root.findViewById(R.id.buttonScanQR)
                .setOnClickListener(new ClickListener(8, this));
        new AlertDialog.Builder(host).setTitle(title)
                .setView(root)
                .setPositiveButton(R.string.ok, new ConfirmClickListener(this, 1, listener))
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    /**
     * Offered after a verified write when rebootAfterWrite was set; cancelling leaves the device
     * as it is.
     */
    public final void showRebootDialog() {
        new AlertDialog.Builder(host).setTitle(R.string.tips)
                .setMessage(getString(R.string.config_need_reboot_prompt))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.reboot_device, new UpdateDialogListener(4, this))
                .create().show();
    }

    /**
     * Returns the value of the first name present in readConfig, so one field can accept several
     * key aliases; returns null when none is present. Expects readConfig to be set.
     */
    public final String readFirstValue(Object... names) {
        for (Object name : names) {
            String value = (String) readConfig.getOrDefault((String) name, null);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /**
     * Sends each entry that is in alwaysWriteNames or differs from readConfig. A key absent from
     * readConfig gives null and is skipped unless it is always written, so only aliases the device
     * reported are sent.
     */
    public final void writeConfig(ParamMap params, boolean rebootAfterWrite) {
        if (readConfig == null) {
            host.showMessage(R.string.please_read_param_first);
            host.readParams(false);
            return;
        }
        Iterator iterator = params.entrySet().iterator();
        boolean hasChange = false;
        while (true) {
            EntryIterator iterator2 = (EntryIterator) iterator;
            if (!iterator2.hasNext())
                break;
            iterator2.next();
            Map.Entry entry = (Map.Entry) iterator2;
            String readValue = (String) readConfig.getOrDefault(entry.getKey(), null);
            String value = (String) entry.getValue();
            Log.i("ConfigFragment", String.format("name %s, curValue %s readValue %s", entry.getKey(), value, readValue));
            if (alwaysWriteNames.contains(entry.getKey()) || isChanged(readValue, value)) {
                StorageUtils.logInfo("ConfigFragment", "write %s=%s", entry.getKey(), value);
                host.writeParam((String) entry.getKey(), value);
                hasChange = true;
            }
        }
        // Only an ActivityMain host gets the verify-by-reread step and the no-change message;
        // other hosts just receive the writes.
        if (host instanceof ActivityMain) {
            if (hasChange) {
                // pendingConfig is set before the read is requested, since the reply is checked
                // against it.
                pendingConfig = params;
                host.readParams(false);
                this.rebootAfterWrite = rebootAfterWrite;
                return;
            }
            host.showMessage(R.string.param_no_change);
        }
    }
}
