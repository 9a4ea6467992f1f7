package androidx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.activity.result.b_2;
import androidx.fragment.app.x_2;

import com.conwin.songjian.otgserialconfig.R;

import common.ValueHolder;

import permission.PermissionsResultCallback;

import app.ui.ConfigTemplate;
import app.ui.DeviceModels;
import app.ui.TemplateFragment;

import app.util.UpdateDialogListener;

/**
 * Runs one of several tasks chosen by d. The classes of f and g depend on d, and e is an index,
 * request code or style.
 */
public final class f_2 implements Runnable {
    public final int d;
    public final Object f;
    public final int e;
    public final Object g;

    /**
     * The argument order differs from the (payload, owner, index, taskType) constructor below.
     */
    public f_2(g owner, int index, Object payload, int taskType) {
        this.d = taskType;
        this.f = owner;
        this.e = index;
        this.g = payload;
    }

    @Override
    public final void run() {
        switch (this.d) {
            case 0: {
                g owner = (g) this.f;
                Object payload = ((ValueHolder) this.g).value;
                String str = (String) owner.b.get(this.e);
                // A null key means no delivery happens.
                if (str != null) {
                    b_2 callback = (b_2) owner.f.get(str);
                    // Without a callback, the payload is stored in g under the key for later.
                    if (callback == null) {
                        owner.h.remove(str);
                        owner.g.put(str, payload);
                        return;
                    }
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
                g owner2 = (g) this.f;
                Intent putExtra = new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException) this.g);
                // Result code 0 is Activity.RESULT_CANCELED. The exception travels in the intent
                // extra.
                owner2.a(this.e, 0, putExtra);
                return;
            }
            case 2:
                ((TextView) this.g).setTypeface((Typeface) this.f, this.e);
                return;
            case 3: {
                String[] permissions = (String[]) this.g;
                // grantResults matches the order and length of permissions; an empty array gives
                // empty results.
                int[] grantResults = new int[permissions.length];
                Context context = (Activity) this.f;
                PackageManager packageManager = context.getPackageManager();
                String packageName = context.getPackageName();
                for (int i = 0; i < permissions.length; i++) {
                    grantResults[i] = packageManager.checkPermission(permissions[i], packageName);
                }
                ((PermissionsResultCallback) context).onRequestPermissionsResult(this.e, permissions, grantResults);
                return;
            }
            default: {
                TemplateFragment fragment = (TemplateFragment) this.f;
                String deviceModel = (String) this.g;
                ConfigTemplate config = (ConfigTemplate) fragment.templates.get(this.e);
                String configDeviceModel = (String) config.values.getOrDefault("model", null);
                String tips = "";
                // On a model mismatch, the warning comes before the write tips; otherwise the
                // message is just the write tips.
                if (!DeviceModels.isSameModel(deviceModel, configDeviceModel)) {
                    tips = fragment.getString(R.string.model_not_match_tips);
                }
                tips += fragment.getString(R.string.write_template_tips);
                new AlertDialog.Builder(fragment.host).setTitle(R.string.tips).setMessage(tips).setPositiveButton(R.string.ok, new UpdateDialogListener(11, this)).setNegativeButton(R.string.cancel, null).create().show();
                return;
            }
        }
    }

    public f_2(Object payload, Object owner, int index, int taskType) {
        this.d = taskType;
        this.g = payload;
        this.f = owner;
        this.e = index;
    }

    public f_2(TemplateFragment fragment, String deviceModel, int index) {
        this.d = 4;
        this.f = fragment;
        this.g = deviceModel;
        this.e = index;
    }
}
