/*
 * Dispatches on kind inside run() and casts owner, payload and index to the types that branch
 * needs, so a wrong pairing fails with ClassCastException when it runs, not when it is built. Kind
 * 0 passes a ValueHolder's value to a callback looked up through g's maps, and kind 1 reports an
 * IntentSender failure to g. Kind 2 applies a typeface, and kind 3 reports the current permission
 * states to an activity. Every other kind builds the confirm dialog for writing a template. The OK
 * button's UpdateDialogListener receives this object itself, so it reads these same fields.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.activity.g;
import androidx.activity.result.b_2;
import androidx.fragment.app.x_2;

import com.conwin.songjian.otgserialconfig.R;

import common.ValueHolder;

import androidx.core.app.ActivityCompat;

import app.ui.ConfigTemplate;
import app.ui.DeviceModels;
import app.ui.TemplateFragment;

/**
 * Runs one of several tasks chosen by kind. The classes of owner and payload depend on kind, and
 * index is an index, request code or style. The app creates only kind 4: it asks before writing
 * template index to the device.
 */
public final class TemplateWritePrompt implements Runnable {
    /**
     * Picks the branch of run(); any value outside 0 to 3 takes the template dialog branch.
     */
    public final int kind;
    public final Object owner;
    /**
     * Its meaning follows kind: key position in owner.b for 0, request code for 1 and 3, typeface
     * style for 2, template position for the rest.
     */
    public final int index;
    public final Object payload;

    /**
     * The argument order differs from the (payload, owner, index, taskType) constructor below.
     */
    public TemplateWritePrompt(g owner, int index, Object payload, int taskType) {
        // taskType alone decides the branch, whatever the owner's class.
        this.kind = taskType;
        this.owner = owner;
        this.index = index;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                g owner = (g) this.owner;
                Object payload = ((ValueHolder) this.payload).value;
                // The index is turned into a string key through owner.b; the maps below are all
                // keyed by that string.
                String str = (String) owner.b.get(this.index);
                // A null key means no delivery happens.
                if (str != null) {
                    b_2 callback = (b_2) owner.f.get(str);
                    // Without a callback, the payload is stored in g under the key for later.
                    if (callback == null) {
                        owner.h.remove(str);
                        owner.g.put(str, payload);
                        return;
                    }
                    // Taken before the e check, but used only if that removal succeeds.
                    x_2 launcher = callback.a;
                    // Delivery happens only if the key is removed from e, so each key is served at
                    // most once.
                    if (owner.e.remove(str)) {
                        launcher.a(payload);
                        return;
                    }
                    return;
                }
                return;
            }
            case 1: {
                g owner2 = (g) this.owner;
                // The SendIntentException rides in the extra under the contract's own key, paired
                // with the contract's request action.
                Intent putExtra = new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException) this.payload);
                // Result code 0 is Activity.RESULT_CANCELED. The exception travels in the intent
                // extra.
                owner2.a(this.index, 0, putExtra);
                return;
            }
            // Here owner is the Typeface and payload the TextView; index is the style, for example
            // Typeface.BOLD.
            case 2:
                ((TextView) this.payload).setTypeface((Typeface) this.owner, this.index);
                return;
            case 3: {
                String[] permissions = (String[]) this.payload;
                // grantResults matches the order and length of permissions; an empty array gives
                // empty results.
                int[] grantResults = new int[permissions.length];
                // The same object must also implement OnRequestPermissionsResultCallback, or the
                // later cast throws.
                Context context = (Activity) this.owner;
                PackageManager packageManager = context.getPackageManager();
                String packageName = context.getPackageName();
                for (int i = 0; i < permissions.length; i++) {
                    // Each entry is PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED,
                    // checked now for this package, without asking the user.
                    grantResults[i] = packageManager.checkPermission(permissions[i], packageName);
                }
                ((ActivityCompat.OnRequestPermissionsResultCallback) context).onRequestPermissionsResult(this.index, permissions, grantResults);
                return;
            }
            default: {
                TemplateFragment fragment = (TemplateFragment) this.owner;
                String deviceModel = (String) this.payload;
                // index picks the template from the fragment's list; an index past its end throws.
                ConfigTemplate config = (ConfigTemplate) fragment.templates.get(this.index);
                // A template without a model entry gives null here, which is then compared with
                // the device's model.
                String configDeviceModel = (String) config.values.getOrDefault("model", null);
                String tips = "";
                // On a model mismatch, the warning comes before the write tips; otherwise the
                // message is just the write tips.
                if (!DeviceModels.isSameModel(deviceModel, configDeviceModel)) {
                    tips = fragment.getString(R.string.model_not_match_tips);
                }
                tips += fragment.getString(R.string.write_template_tips);
                // Cancel only closes the dialog; OK hands this object, with its fragment, model
                // and index, to UpdateDialogListener kind 11.
                new AlertDialog.Builder(fragment.host).setTitle(R.string.tips).setMessage(tips).setPositiveButton(R.string.ok, new UpdateDialogListener(11, this)).setNegativeButton(R.string.cancel, null).create().show();
                return;
            }
        }
    }

    /**
     * Same fields as the first constructor, but owner is any Object, so kinds 2 and 3 can use a
     * Typeface or an Activity.
     */
    public TemplateWritePrompt(Object payload, Object owner, int index, int taskType) {
        this.kind = taskType;
        this.payload = payload;
        this.owner = owner;
        this.index = index;
    }

    /**
     * Fixes kind at 4, so run() always builds the write prompt for template index against
     * deviceModel.
     */
    public TemplateWritePrompt(TemplateFragment fragment, String deviceModel, int index) {
        this.kind = 4;
        this.owner = fragment;
        this.payload = deviceModel;
        this.index = index;
    }
}
