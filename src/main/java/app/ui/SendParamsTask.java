/*
 * Runnable that sends a template's changed parameters one at a time. It walks the template's
 * values and compares each with the owner's readConfig through isChanged. For each changed key
 * that is not reserved, it posts a BackgroundTask to the UI thread and then sleeps delayMs. If
 * nothing was sent, a different BackgroundTask is posted to the UI thread instead.
 */
package app.ui;

import android.app.AlertDialog;

import data.EntryIterator;

import java.util.Iterator;
import java.util.Map;

public final class SendParamsTask implements Runnable {
    public final ConfigTemplate template;
    public final int delayMs;
    public final AlertDialog dialog;
    public final TemplateFragment owner;
    public SendParamsTask(TemplateFragment owner, ConfigTemplate template, int delayMs, AlertDialog dialog) {
        this.owner = owner;
        this.template = template;
        this.delayMs = delayMs;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Blocks the calling thread for delayMs after each sent key; three changed keys at 500 ms
        // take at least 1.5 s.
        final boolean sent = sendChangedValues(owner, template, delayMs);
        if (!sent) {
            owner.activity.runOnUiThread(new BackgroundTask(9, this));
        }
    }

    private boolean sendChangedValues(TemplateFragment owner, ConfigTemplate template, int delayMs) {
        boolean sent = false;
        Iterator iterator = template.values.entrySet().iterator();

        while (true) {
            if (!iterator.hasNext())
                return sent;

            // the entry-set iterator doubles as the current entry
            ((EntryIterator) iterator).next();
            Map.Entry entry = (Map.Entry) iterator;
            String key = (String) entry.getKey();
            // A key absent from readConfig yields null here, and isChanged decides how that
            // compares.
            String v1 = (String) owner.readConfig.getOrDefault(entry.getKey(), null);
            String v2 = (String) entry.getValue();
            boolean reserved = false;

            // Keys in RESERVED_KEYS are never sent, even when changed.
            for (int i = 0; i < ConfigTemplate.RESERVED_KEYS.length; ++i) {
                if (ConfigTemplate.RESERVED_KEYS[i].equals(key)) {
                    reserved = true;
                    break;
                }
            }

            if (!reserved && owner.isChanged(v1, v2)) {
                sent = true;
                owner.activity.runOnUiThread(new app.util.BackgroundTask(this, key, v2, 4));

                try {
                    Thread.sleep(delayMs);
                } catch (InterruptedException e) {
                    // An interrupt stops the remaining sends and surfaces as an unchecked
                    // exception, so run never reaches its nothing-sent branch.
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
