/*
 * Routes clicks from many pages through one listener: the kind given at construction picks a
 * branch, which casts the stored target to its page and acts on that page's views and host. Most
 * branches either open a dialog whose own listener does the work, or copy a value into the page
 * and call collectConfig to write it. writeCustomText turns custom text into per-line
 * FileLoadTasks of GBK codes and font dots, sized by the two glyph constants, and leaves the
 * sending to the confirm button.
 */
package app.listener;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.conwin.songjian.otgserialconfig.ActivityTemplate;
import com.conwin.songjian.otgserialconfig.R;
import com.google.zxing.integration.android.IntentIntegrator;

import java.io.UnsupportedEncodingException;

import app.ui.ActionClickListener;
import app.ui.AutoArmingFragment;
import app.ui.BaseConfigFragment;
import app.ui.BusDevFragment;
import app.ui.CardConfigFragment;
import app.ui.CustomTextFragment;
import app.ui.CustomVoiceFragment;
import app.ui.PstnRemoteFragment;
import app.ui.RemoteKeyFragment;
import app.ui.SensorAddrClickListener;
import app.ui.SensorFragment;
import app.ui.TemplateFragment;
import app.ui.TimeSetListener;
import app.ui.VideoPreviewFragment;
import app.ui.VideoStorageFragment;
import app.ui.VoiceListTask;
import app.util.AppUtils;
import app.util.UpdateDialogListener;
import task.FileLoadTask;

/**
 * One click listener for many buttons, chosen by kind. The class of fragment depends on kind:
 * 4 ActivityTemplate, 5 AutoArmingFragment, 6 BusDevFragment, 7 CardConfigFragment, 8 any
 * BaseConfigFragment, 9 CustomTextFragment, 10 CustomVoiceFragment, 11 PstnRemoteFragment, 12
 * RemoteKeyFragment, 13 SensorFragment, 14 TemplateFragment, 15 VideoPreviewFragment and 16
 * VideoStorageFragment. A mismatched pair fails with ClassCastException.
 */
public final class ClickListener implements View.OnClickListener {
    /**
     * Glyph sizes in bytes of the two font assets. The last two numbers of each asset name are the
     * glyph cell in pixels (32 x 24 and 24 x 24), one bit per pixel.
     */
    public static final int EN_GLYPH_BYTES = 32 * 24 / 8;
    /**
     * These work out to 96 and 72 bytes, the strides that writeCustomText multiplies a character
     * code by to find its glyph.
     */
    public static final int GBK_GLYPH_BYTES = 24 * 24 / 8;

    public final int kind;
    /**
     * The cast to the page type happens on each click, never at construction, so a wrong pair
     * fails only when the button is clicked.
     */
    public final Object fragment;

    public ClickListener(int kind, Object target) {
        this.kind = kind;
        this.fragment = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 4: {
                // Template editor back button: the same as the system back key, which closes an
                // open page first and then the editor.
                ((ActivityTemplate) fragment).onBackPressed();
                return;
            }
            case 5: {
                // Arming and disarming times are "HH:MM" text. The picker starts at the shown
                // time; text that is not a time starts it at 00:00. The neutral button sets
                // "25:00", a time no picker can give, which leaves the schedule unused.
                AutoArmingFragment arming = (AutoArmingFragment) fragment;
                // The clicked view must be the TextView showing the time. Splitting "HH:MM" on ':'
                // gives two parts.
                String[] parts = ((TextView) view).getText().toString().split(":");
                int hour = 0;
                int minute = 0;
                // Any other part count, such as empty text, leaves 00:00.
                if (parts.length == 2) {
                    hour = AppUtils.parseRadix(10, parts[0]);
                    minute = AppUtils.parseRadix(10, parts[1]);
                }
                // A stored "25:00" gives hour 25, which falls back here to 00:00.
                if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
                    hour = 0;
                    minute = 0;
                }
                // The final true asks for a 24-hour clock, matching the HH text.
                TimePickerDialog picker = new TimePickerDialog(arming.host, new TimeSetListener(view, 0), hour, minute, true);
                picker.setButton(TimePickerDialog.BUTTON_NEUTRAL, arming.getString(R.string.none), new UpdateDialogListener(3, view));
                picker.show();
                return;
            }
            case 6: {
                // Auto refresh on/off. While on, PostedTask case 24 reads the page every 500 ms for
                // as long as the page is on top.
                BusDevFragment busDev = (BusDevFragment) fragment;
                // Removing first means a repeated click never leaves two runnables posted,
                // whichever way the toggle goes.
                busDev.uiHandler.removeCallbacks(busDev.busDevClickListener);
                // The view's selected state is the only on/off flag.
                if (view.isSelected()) {
                    view.setSelected(false);
                } else {
                    view.setSelected(true);
                    busDev.uiHandler.post(busDev.busDevClickListener);
                }
                return;
            }
            case 7: {
                // Copies the last card read by the device into the first empty shown slot and
                // writes the page.
                CardConfigFragment card = (CardConfigFragment) fragment;
                String lastCard = card.lastCardEdit.getText().toString();
                // An empty field means no card has been read yet, so no slot changes.
                if (lastCard.isEmpty()) {
                    return;
                }
                for (EditText edit : card.cardNumEdits) {
                    // Only a slot whose row is visible counts, so slots the model hides are never
                    // filled. The first visible empty slot wins.
                    if (((View) edit.getParent()).getVisibility() == View.VISIBLE && edit.getText().toString().isEmpty()) {
                        edit.setText(lastCard);
                        // collectConfig writes the page at once, so one click fills one slot and
                        // sends it.
                        card.collectConfig();
                        return;
                    }
                }
                // If every visible slot is full, the card is dropped without notice.
                return;
            }
            case 8: {
                // The result comes back to the page's onActivityResult with the scanner's request
                // code 49374.
                IntentIntegrator.forSupportFragment((BaseConfigFragment) fragment).initiateScan();
                return;
            }
            case 9: {
                writeCustomText((CustomTextFragment) fragment);
                return;
            }
            case 10: {
                // Write the chosen voices: VoiceListTask 2 asks first.
                CustomVoiceFragment voice = (CustomVoiceFragment) fragment;
                new VoiceListTask(voice, 2).run();
                return;
            }
            case 11: {
                // Same rule as kind 7, for the 16 remote key slots.
                PstnRemoteFragment remote = (PstnRemoteFragment) fragment;
                String lastRemote = remote.lastRemoteInput.getText().toString();
                if (lastRemote.isEmpty()) {
                    return;
                }
                // The loop stops at keyCount and, unlike kind 7, checks no row visibility.
                for (int i = 0; i < remote.keyCount; i++) {
                    if (remote.remoteKeyEdits[i].getText().toString().isEmpty()) {
                        remote.remoteKeyEdits[i].setText(lastRemote);
                        remote.collectConfig();
                        return;
                    }
                }
                return;
            }
            case 12: {
                // Same rule as kind 7, for the keyCount slots the model shows.
                RemoteKeyFragment remote = (RemoteKeyFragment) fragment;
                String lastRemote = remote.editLastRemote.getText().toString();
                if (lastRemote.isEmpty()) {
                    return;
                }
                for (int i = 0; i < remote.keyCount; i++) {
                    if (remote.editSerials[i].getText().toString().isEmpty()) {
                        remote.editSerials[i].setText(lastRemote);
                        remote.collectConfig();
                        return;
                    }
                }
                return;
            }
            case 13: {
                // Changes a sensor's address: the model is the spinner position, as in the sm
                // keys. The command is sent only after the user confirms.
                SensorFragment sensor = (SensorFragment) fragment;
                String oldAddr = sensor.editRtuOldAddr.getText().toString();
                String newAddr = sensor.editRtuNewAddr.getText().toString();
                if (oldAddr.isEmpty() || newAddr.isEmpty()) {
                    sensor.host.showMessage(R.string.empty_addr);
                    return;
                }
                // The model code is the decimal spinner position, so the third entry sends "2".
                String typeCode = String.valueOf(sensor.spinnerRtuModel.getSelectedItemPosition());
                // The new address is parsed to an int, while the old one stays as typed. The
                // message then reads, for example, "5 > 12".
                int channel = AppUtils.parseRadix(10, newAddr);
                new AlertDialog.Builder(sensor.host)
                        .setTitle(((TextView) view).getText())
                        .setMessage(oldAddr + " > " + channel)
                        .setPositiveButton(R.string.ok, new SensorAddrClickListener(this, typeCode, oldAddr, channel))
                        .setNegativeButton(R.string.cancel, null)
                        .create().show();
                return;
            }
            case 14: {
                // Reads the device; onReceiveConfigMap then offers to save the reply as a
                // template.
                TemplateFragment template = (TemplateFragment) fragment;
                // Both flags are set before readParams starts the read.
                template.firstRun = true;
                template.firstContact = true;
                template.host.readParams(true);
                return;
            }
            case 15: {
                // The preview was added on the back stack, so popping it closes it.
                ((VideoPreviewFragment) fragment).getFragmentManager().popBackStack();
                return;
            }
            default: {
                // OK runs UpdateDialogListener mode 13 on this page. The dialog message is the
                // clicked button's own label.
                VideoStorageFragment storage = (VideoStorageFragment) fragment;
                new AlertDialog.Builder(storage.host)
                        .setTitle(R.string.tips)
                        .setMessage(((TextView) view).getText())
                        .setPositiveButton(R.string.ok, new UpdateDialogListener(13, storage))
                        .setNegativeButton(R.string.cancel, null)
                        .create().show();
                return;
            }
        }
    }

    /**
     * Saves the text for next time, turns each line into its GBK codes and font dots, and asks
     * before sending. Single bytes take their dots from the English font, double bytes from the
     * GBK font. The confirm button (ActionClickListener mode 0) joins the dots of all lines.
     */
    public static void writeCustomText(CustomTextFragment text) {
        String value = text.customTextInput.getText().toString();
        // The text is saved even when the fonts are missing and nothing is sent. apply writes in
        // the background without blocking the click.
        SharedPreferences.Editor editor = text.activity.getSharedPreferences("ConfigAppData", Context.MODE_PRIVATE).edit();
        editor.putString("customText", value);
        editor.apply();
        // With either font missing, the user gets a toast and lines keeps its previous value.
        if (text.fontEn == null || text.fontGbk == null) {
            Toast.makeText(text.activity, R.string.custom_text_send_fail, Toast.LENGTH_LONG).show();
            return;
        }
        // split drops trailing empty strings, so a final newline adds no line. Empty text still
        // gives one line with no codes.
        String[] rows = value.split("\n");
        text.lines = new FileLoadTask[rows.length];
        int total = 0;
        for (int i = 0; i < rows.length; i++) {
            byte[] codes;
            try {
                // If the platform lacks GBK, the default charset's bytes are used instead.
                codes = rows[i].getBytes("gbk");
            } catch (UnsupportedEncodingException e) {
                codes = rows[i].getBytes();
            }
            java.io.ByteArrayOutputStream dots = new java.io.ByteArrayOutputStream();
            int j = 0;
            while (j < codes.length) {
                // & 0xFF turns the signed byte into 0 to 255.
                int hi = codes[j] & 0xFF;
                // A byte under 0x80, or a lone lead byte at the end, takes one English glyph. For
                // example, 'A' (0x41) reads 96 bytes from offset 65 * 96 = 6240.
                if (hi < 0x80 || j + 1 >= codes.length) {
                    dots.write(glyph(text.fontEn, hi * EN_GLYPH_BYTES, EN_GLYPH_BYTES), 0, EN_GLYPH_BYTES);
                    j++;
                } else {
                    int lo = codes[j + 1] & 0xFF;
                    // GBK rows hold 190 codes: trail bytes 0x40-0x7E and 0x80-0xFE.
                    int index = (hi - 0x81) * 190 + (lo < 0x80 ? lo - 0x40 : lo - 0x41);
                    dots.write(glyph(text.fontGbk, index * GBK_GLYPH_BYTES, GBK_GLYPH_BYTES), 0, GBK_GLYPH_BYTES);
                    j += 2;
                }
            }
            byte[] lineDots = dots.toByteArray();
            // data holds the line's codes (the first packet), file its dots.
            text.lines[i] = new FileLoadTask(text, lineDots, codes);
            // total counts the dot bytes of every line and goes to ActionClickListener. For
            // example, two lines of 3 ASCII characters give 2 * 3 * 96 = 576.
            total += lineDots.length;
        }
        // The dialog shows the whole text, newlines included, and only OK goes on to send it.
        new AlertDialog.Builder(text.activity)
                .setTitle(R.string.tips)
                .setMessage(value)
                .setPositiveButton(R.string.ok, new ActionClickListener(text, total, 0))
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    /**
     * Returns size bytes of font from offset. A glyph outside the font is blank.
     */
    public static byte[] glyph(byte[] font, int offset, int size) {
        byte[] dots = new byte[size];
        // A negative offset, or a glyph running past the end of font, leaves dots all zero instead
        // of throwing, so a code outside the font still yields size bytes.
        if (offset >= 0 && offset + size <= font.length) {
            System.arraycopy(font, offset, dots, 0, size);
        }
        return dots;
    }
}
