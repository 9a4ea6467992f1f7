/*
 * Voice and talk settings page that pairs twelve parameter keys with twelve edit fields plus an
 * external-audio checkbox. onCreateView binds the views by index and must run before the other
 * methods, which dereference those fields. onValueReceive fills each field from the first value
 * read for its key. collectConfig gathers the fields back into a ParamMap along with aio_mode and
 * writes it. applyModel shows or hides layout sections by device model.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.conwin.songjian.otgserialconfig.R;

import app.util.AppUtils;
import data.ParamMap;

public class VoiceFragment extends BaseConfigFragment {

    private final static String RESET_TIME = "spkr_reset";

    /**
     * The order of these keys must match editVoiceIds and editVoices index for index. Index 0, the
     * prompt volume, is the one field applyModel never hides.
     */
    public static final String[] VOICE_KEYS = {
            "spkr_volume", RESET_TIME,
            "voip_out",
            "voip_in",
            "talk_conn_timeout",
            "talk_ring_timeout",
            "talk_hold_timeout",
            "ai_vol",
            "ao_vol",
            "phone0",
            "phone1",
            "voice_time"};

    public final EditText[] editVoices = new EditText[VOICE_KEYS.length];

    public final int[] editVoiceIds = {
            R.id.editPromptVolume,
            R.id.editAlarmHornResetTime,
            R.id.editTalkOutVolume,
            R.id.editTalkInVolume,
            R.id.editTalkConnTimeout,
            R.id.editTalkRingTimeout,
            R.id.editTalkHoldTimeout,
            R.id.editAudioInVolume,
            R.id.editAudioOutVolume,
            R.id.editAlarmDialNum,
            R.id.editAlarmBackupDial,
            R.id.editVoicePlayTime};

    public LinearLayout talkTimeoutLayout;
    public LinearLayout mcuVoiceLayout;
    public LinearLayout linuxAudioLayout;
    public CheckBox externalAudioCheck;
    public LinearLayout callerLayout;

    @Override
    public final void applyModel(String model) {
        // Models passing DeviceModels.isSupportedModel get the talk timeout, Linux audio and
        // external-audio views. All other models get the MCU voice section instead.
        final boolean linux = DeviceModels.isSupportedModel(model);
        talkTimeoutLayout.setVisibility(linux ? View.VISIBLE : View.GONE);
        linuxAudioLayout.setVisibility(linux ? View.VISIBLE : View.GONE);
        mcuVoiceLayout.setVisibility(linux ? View.GONE : View.VISIBLE);
        externalAudioCheck.setVisibility(linux ? View.VISIBLE : View.GONE);
        // Matching is by substring of this space-separated list. A part of a name such as "CN005"
        // also matches, and so does an empty model, since contains("") is true.
        if ("CN0056 LD1032 CN0066 CN0065".contains(model)) {
            // The loop starts at 1, so for these models only the prompt volume row stays visible.
            // It hides each edit's parent view, which makes that view the row holding the field.
            for (int i = 1; i < editVoices.length; ++i) {
                ((View) editVoices[i].getParent()).setVisibility(View.GONE);
            }
        }
        // The caller section uses the same substring test, so "CN4264" also matches when a longer
        // name such as "CN4264BE" is present.
        callerLayout.setVisibility("CN4264 CN4264B CN4264BE CN4264E CN4264H".contains(model) ? View.VISIBLE : View.GONE);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, android.os.Bundle savedInstanceState) {
        // The view is inflated with attach set to false because the fragment framework adds the
        // returned view to the parent itself.
        final View fragView = inflater.inflate(R.layout.fragment_voice, parent, false);

        for (int i = 0; i < editVoices.length; ++i) {
            editVoices[i] = fragView.findViewById(editVoiceIds[i]);
        }

        talkTimeoutLayout = fragView.findViewById(R.id.layoutTalkTimeout);
        mcuVoiceLayout = fragView.findViewById(R.id.layoutMcuVoicePara);
        linuxAudioLayout = fragView.findViewById(R.id.layoutLinuxDevAudio);
        callerLayout = fragView.findViewById(R.id.layoutCaller);
        externalAudioCheck = fragView.findViewById(R.id.checkUseExternalAudio);
        return fragView;
    }

    @Override
    public final void collectConfig() {
        final ParamMap map = new ParamMap();
        for (int i = 0; i < editVoices.length; ++i) {
            map.put(VOICE_KEYS[i], editVoices[i].getText().toString());
        }

        // The checkbox is stored as "1" or "0". onValueReceive reads this back and checks the box
        // for any non-zero number.
        map.put("aio_mode", externalAudioCheck.isChecked() ? "1" : "0");
        writeConfig(map, false);
    }

    @Override
    public void onValueReceive() {
        for (int i = 0; i < editVoices.length; ++i) {
            String key = VOICE_KEYS[i];
            // A key with no received value clears its field rather than keeping the previous text.
            String value = readFirstValue(key);
            editVoices[i].setText(value != null ? value : "");
        }

        final String aioMode = readFirstValue("aio_mode");
        // A missing aio_mode is parsed as an empty string. Any non-zero base-10 result checks the
        // box, so "1" written by collectConfig reads back as checked.
        externalAudioCheck.setChecked(AppUtils.parseRadix(10, aioMode != null ? aioMode : "") != 0);
    }
}
