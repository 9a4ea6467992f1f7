/*
 * Edits up to eight video channels. Each row has connection and push fields, status texts, three
 * spinners, a sync-time check box, and preview, delete and search buttons. onValueReceive fills
 * the rows, passing a long and a short key to readFirstValue for most settings; it also rebuilds
 * channelUrls from channels with an IP and gathers onvif_probe_ entries into probeResults.
 * collectConfig fills default port and credentials for channels with an IP, then writes the
 * editable values of every channel. Separately, onRawBytes parses a JPEG preview stream into
 * previewDecoder's two buffers while its preview is visible.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.conwin.songjian.otgserialconfig.ActivityMain;
import com.conwin.songjian.otgserialconfig.R;

import app.common.KeyUtil;
import app.frame.FrameBuffer;
import app.util.AppUtils;
import app.util.StorageUtils;
import app.compare.VoiceClipComparator;
import data.ParamMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class VideoChannelFragment extends BaseConfigFragment {

    /**
     * Fixed number of channels; every per-channel array and loop in this class uses it.
     */
    private final int channelCount = 8;

    /**
     * configKeyPrefixes, shortConfigKeys and editFieldIds are parallel: column k of a channel row
     * is field editFieldIds[k], saved under configKeyPrefixes[k] and shortConfigKeys[k] plus the
     * channel number, for example config_video_port_3 and cvP3 for the port of channel 3. Short
     * keys are case-sensitive, so cvP (port) and cvp (password) differ.
     */
    public static final String[] configKeyPrefixes = {"config_video_ip_", "config_video_port_",
            "config_video_user_", "config_video_pass_", "video_name_", "cms_push_fps_",
            "cms_push_before_", "cms_push_after_"};

    public static final String[] shortConfigKeys = {"cvi", "cvP", "cvu", "cvp", "vn",
            "cpf", "cpb", "cpa"};

    public static final Integer[] editFieldIds = new Integer[] {
            R.id.editIp,
            R.id.editPort,
            R.id.editUserName,
            R.id.editPassword,
            R.id.editName,
            R.id.editPushImgFps,
            R.id.editPushBeforeTime,
            R.id.editPushAfterTime
    };

    /**
     * statusKeyPrefixes and textFieldIds are parallel. These values are only displayed and are
     * never written back by collectConfig.
     */
    public static final String[] statusKeyPrefixes = { "config_video_status_", "config_video_brand_",
            "config_video_model_", "config_video_sn_", "main_stream_", "vice_stream_" };

    public static final int[] textFieldIds = { R.id.textStatus, R.id.textBrand, R.id.textModel,
            R.id.textSerialNum, R.id.textMainStream, R.id.textViceStream };

    /**
     * Row i holds channel i's widgets; the second index of channelEdits and channelTexts follows
     * editFieldIds and textFieldIds.
     */
    public final EditText[][] channelEdits = new EditText[channelCount][editFieldIds.length];
    public final TextView[][] channelTexts = new TextView[channelCount][textFieldIds.length];
    public final Spinner[] pushTypeSpinners = new Spinner[channelCount];
    public final Spinner[] imgDecChSpinners = new Spinner[channelCount];
    public final Spinner[] connectStreamSpinners = new Spinner[channelCount];
    public final CheckBox[] syncTimeChecks = new CheckBox[channelCount];
    public final Button[] previewButtons = new Button[channelCount];
    public final Button[] deleteButtons = new Button[channelCount];
    public final Button[] devSearchButtons = new Button[channelCount];

    public final MultiTypeListAdapter taskRunner = new MultiTypeListAdapter(3, this);
    /**
     * Preview screen whose parser fields onRawBytes updates; while it is null or not visible, raw
     * bytes are not taken here.
     */
    public VideoPreviewFragment previewDecoder;
    /**
     * host:port strings, one per channel with a non-empty IP, in channel order; rebuilt on every
     * onValueReceive.
     */
    public ArrayList channelUrls;

    /**
     * Stored push mode values from the push_stream_type_value array. collectConfig indexes this
     * list by spinner position, so it must line up item for item with the push_stream_type_name
     * array shown by the spinner.
     */
    public List pushTypeValues;

    /**
     * One DeviceInfo per stored onvif_probe_ value; rebuilt and sorted in onValueReceive.
     */
    public ArrayList<DeviceInfo> probeResults;
    public int pendingIndex;

    @Override
    public final void applyModel(String model) {
    }

    @Override
    public final boolean onRawBytes(byte[] bytes) {
        // Bytes are handled as a preview stream only while previewDecoder is set and visible.
        // Otherwise false is returned and the bytes are left to the caller.
        VideoPreviewFragment txInstance = previewDecoder;

        if (txInstance != null && txInstance.isVisible()) {
            // Two frame buffers alternate: bufferIndex picks the one being filled and flips after
            // each complete frame.
            FrameBuffer[] frame = previewDecoder.frameBuffers;

            // Marker matching runs in every state, so a complete marker inside header or body data
            // abandons the current frame and starts a new header.
            for (byte b : bytes) {
                // match the stream start marker byte by byte
                byte[] headBuffer = previewDecoder.streamCommandBytes;
                // markerMatched counts how many bytes of streamCommandBytes have matched so far. A
                // mismatch resets it to 0, but the byte is still processed below.
                int headPos = previewDecoder.markerMatched;

                if (b != headBuffer[headPos]) {
                    previewDecoder.markerMatched = 0;
                } else {
                    previewDecoder.markerMatched = headPos + 1;

                    if (previewDecoder.markerMatched == headBuffer.length) {
                        Log.i("VideoPreviewFragment", "receive JPG_STREAM start");

                        // A marker that arrives while a header or body is unfinished is logged
                        // with the interrupted buffer's length and write position.
                        if (previewDecoder.parseState != 0) {
                            StorageUtils.logInfo("VideoPreviewFragment", "last body error %d %d",
                                    frame[previewDecoder.bufferIndex].length, previewDecoder.writePos);
                        }

                        previewDecoder.markerMatched = 0;
                        // parseState is the parser state: 0 idle, 1 header, 2 body. writePos is
                        // the write position inside the current buffer.
                        previewDecoder.parseState = 1;
                        previewDecoder.writePos = 0;
                        // continue keeps the marker's last byte out of the header buffer.
                        continue;
                    }
                }

                // In state 0 neither branch below runs, so bytes between frames are dropped.
                FrameBuffer buf = frame[previewDecoder.bufferIndex];

                if (previewDecoder.parseState == 1) {
                    // text header, ends with the end marker and carries jpg_len
                    buf.buffer[previewDecoder.writePos] = b;
                    previewDecoder.writePos++;
                    byte[] endMarker = VideoPreviewFragment.NEWLINE_BYTES;

                    // The header ends once more than endMarker.length bytes are stored and the
                    // last endMarker.length of them equal NEWLINE_BYTES; the whole header, marker
                    // included, is then parsed as key:value text.
                    if (previewDecoder.writePos > endMarker.length && AppUtils.regionMatches(buf.buffer, previewDecoder.writePos - endMarker.length, endMarker, endMarker.length)) {
                        String header = new String(buf.buffer, 0, previewDecoder.writePos);
                        Map headerValues = AppUtils.parseKeyValues(header, ":");
                        String lengthText = (String) headerValues.getOrDefault("jpg_len", null);
                        buf.length = AppUtils.parseRadix(10, lengthText);
                        // jpg_len is decimal and capped at 524288 bytes, so jpg_len 1024 gives a
                        // 1024-byte body. A length of 0 returns to idle instead of waiting for a
                        // body.
                        buf.length = Math.min(buf.length, 524288);
                        StorageUtils.logInfo("VideoPreviewFragment", "jpgBodyLen %d", buf.length);
                        previewDecoder.parseState = buf.length == 0 ? 0 : 2;
                        previewDecoder.writePos = 0;
                    }
                } else if (previewDecoder.parseState == 2) {
                    // JPEG body of the announced length
                    buf.buffer[previewDecoder.writePos] = b;
                    previewDecoder.writePos++;

                    // The frame is complete when writePos reaches the announced length; with
                    // length 1024, the 1024th body byte triggers decoding.
                    if (previewDecoder.writePos >= buf.length) {
                        StorageUtils.logInfo("VideoPreviewFragment", "onFrameEnd jpgBuf.len %d", buf.length);

                        Bitmap jpgBitmap = BitmapFactory.decodeByteArray(buf.buffer, 0, buf.length);

                        // decodeByteArray returns null for data it cannot decode; the previous
                        // image then stays on screen.
                        if (jpgBitmap != null) {
                            previewDecoder.previewImage.setImageBitmap(jpgBitmap);
                            StorageUtils.logInfo("VideoPreviewFragment", "showJpg %d * %d", jpgBitmap.getWidth(), jpgBitmap.getHeight());
                        }

                        // The next frame goes into the other buffer (0 becomes 1, 1 becomes 0),
                        // and the parser then waits for a new marker.
                        previewDecoder.bufferIndex = (previewDecoder.bufferIndex + 1) % 2;
                        previewDecoder.writePos = 0;
                        previewDecoder.parseState = 0;
                        previewDecoder.startStream();
                    }
                }
            }

            // true tells the caller the bytes were taken as preview data, even when they hold no
            // complete frame.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        pushTypeValues = Arrays.asList(getResources().getStringArray(R.array.push_stream_type_value));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout
                        .fragment_video_channel,
                container, false);

        LinearLayout indexLayout = rootView.findViewById(R.id
                .layoutChannelIndexList);
        LinearLayout channelLayout = rootView.findViewById(R.id.layoutChannelList);
        // Each adapter is shared by the matching spinner in all eight rows.
        ArrayAdapter<CharSequence> pushTypeAdapter = ArrayAdapter.createFromResource(host, R.array.push_stream_type_name, android.R.layout.simple_spinner_item);
        pushTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ArrayAdapter<CharSequence> imgTypeAdapter = ArrayAdapter.createFromResource(host, R.array.push_image_type_name, android.R.layout.simple_spinner_item);
        imgTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ArrayAdapter<CharSequence> streamAdapter = ArrayAdapter.createFromResource(host, R.array.connect_stream_type, android.R.layout.simple_spinner_item);
        streamAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Builds a numbered label (1 to 8) and a channel row per channel, storing its widgets by
        // the parallel id arrays.
        for (int i = 0; i < channelCount; i++) {
            View indexItem = inflater.inflate(R.layout.index_list_item, null);
            TextView indexText = indexItem.findViewById(R.id.textSerial);
            indexText.setText(String.valueOf(i + 1));
            indexLayout.addView(indexItem);

            View channelItem = inflater.inflate(R.layout.video_channel_list_item, null);

            for (int k = 0; k < editFieldIds.length; k++) {
                channelEdits[i][k] = channelItem.findViewById(editFieldIds[k]);
            }

            for (int k = 0; k < textFieldIds.length; k++) {
                channelTexts[i][k] = channelItem.findViewById(textFieldIds[k]);
            }

            Spinner pushSpinner = channelItem.findViewById(R.id.spinnerPushType);
            pushTypeSpinners[i] = pushSpinner;
            pushSpinner.setAdapter(pushTypeAdapter);

            Spinner imgChSpinner = channelItem.findViewById(R.id.spinnerImgDecCh);
            imgDecChSpinners[i] = imgChSpinner;
            imgChSpinner.setAdapter(imgTypeAdapter);

            Spinner streamSpinner = channelItem.findViewById(R.id.spinnerConnectStream);
            connectStreamSpinners[i] = streamSpinner;
            streamSpinner.setAdapter(streamAdapter);

            CheckBox syncCheck = channelItem.findViewById(R.id.checkSyncTime);
            syncTimeChecks[i] = syncCheck;
            Button previewButton = channelItem.findViewById(R.id.buttonPreview);
            previewButtons[i] = previewButton;
            // ChannelClickListener gets the channel index and an action code: 0 for preview, 1 for
            // delete, 2 for device search.
            previewButton.setOnClickListener(new ChannelClickListener(this, i, 0));

            // Preview is offered only when the host is ActivityMain.
            if (!(host instanceof ActivityMain)) {
                previewButtons[i].setVisibility(View.GONE);
            }

            Button deleteButton = channelItem.findViewById(R.id.buttonDelete);
            deleteButtons[i] = deleteButton;
            deleteButton.setOnClickListener(new ChannelClickListener(this, i, 1));

            Button searchButton = channelItem.findViewById(R.id.buttonDevSearch);
            devSearchButtons[i] = searchButton;
            searchButton.setOnClickListener(new ChannelClickListener(this, i, 2));
            channelLayout.addView(channelItem);
        }

        return rootView;
    }

    @Override
    public void onValueReceive() {
        String cameraIp;
        String cameraPort;
        int i;
        int pos;

        this.channelUrls = new ArrayList();

        for (i = 0; i < channelCount; i++) {
            for (pos = 0; pos < editFieldIds.length; pos++) {
                String keyStr = configKeyPrefixes[pos] + i;
                String shortKeyStr = shortConfigKeys[pos] + i;
                EditText textObj = channelEdits[i][pos];
                // Each edit field passes its long and short key to readFirstValue; a null result
                // shows as empty.
                String keyValue = readFirstValue(keyStr, shortKeyStr);

                if (keyValue == null) {
                    keyValue = "";
                }

                textObj.setText(keyValue);
            }

            // Status texts are read from long keys only.
            for (pos = 0; pos < textFieldIds.length; pos++) {
                String keyStr = statusKeyPrefixes[pos] + i;
                TextView textObj = channelTexts[i][pos];
                String keyvalue = readFirstValue(keyStr);

                if (keyvalue == null) {
                    keyvalue = "";
                }

                textObj.setText(keyvalue);
            }

            String value = readFirstValue(KeyUtil.indexedKey(i, "cms_push_mode_"), KeyUtil.indexedKey(i, "cpm"));
            if (value == null) {
                value = "";
            }
            // The stored push mode string is turned back into a spinner position by its index in
            // pushTypeValues; a value not in the list gives -1.
            pos = pushTypeValues.indexOf(value);
            AppUtils.setSpinnerSelection(pushTypeSpinners[i], pos);

            value = readFirstValue("video_dec_ch_" + i, KeyUtil.indexedKey(i, "vdc"));
            if (value == null) {
                value = "";
            }
            // The spinner position is stored as a decimal number, matching what collectConfig writes.
            pos = AppUtils.parseRadix(10, value);
            AppUtils.setSpinnerSelection(imgDecChSpinners[i], pos);

            value = readFirstValue("video_stream_" + i, KeyUtil.indexedKey(i, "vs"));
            if (value == null) {
                value = "";
            }
            pos = AppUtils.parseRadix(10, value);
            AppUtils.setSpinnerSelection(connectStreamSpinners[i], pos);

            value = readFirstValue(KeyUtil.indexedKey(i, "video_sync_time_"), KeyUtil.indexedKey(i, "vst"));
            if (value == null) {
                value = "";
            }
            // Any nonzero decimal value checks the sync-time box.
            syncTimeChecks[i].setChecked(AppUtils.parseRadix(10, value) != 0);

            // IP and port are read again to decide which buttons show and to build channelUrls; an
            // IP with an empty port still adds an entry ending in a colon.
            cameraIp = readFirstValue("config_video_ip_" + i, KeyUtil.indexedKey(i, "cvi"));
            cameraPort = readFirstValue(KeyUtil.indexedKey(i, "config_video_port_"), KeyUtil.indexedKey(i, "cvP"));

            if (cameraIp == null) {
                cameraIp = "";
            }

            if (cameraPort == null) {
                cameraPort = "";
            }

            // XOR with true negates, so ipExists is true for a non-empty IP.
            boolean ipExists = cameraIp.isEmpty() ^ true;

            if (ipExists) {
                channelUrls.add(cameraIp + ":" + cameraPort);
            }

            if (host instanceof ActivityMain) {
                previewButtons[i].setVisibility(ipExists ? View.VISIBLE : View.GONE);
            }

            // A channel with an IP shows delete (and preview on ActivityMain) and hides search; an
            // empty channel shows search and hides delete and preview.
            deleteButtons[i].setVisibility(ipExists ? View.VISIBLE : View.GONE);
            devSearchButtons[i].setVisibility(ipExists ? View.GONE : View.VISIBLE);
        }

        this.probeResults = new ArrayList();

        // Reads onvif_probe_ entries in index order, at most 1000, and stops at the first missing
        // or empty one; cameraIp and cameraPort are reused here to hold the key and the value.
        for (i = 0; i < 1000; i++) {
            cameraIp = KeyUtil.indexedKey(i, "onvif_probe_");

            cameraPort = readFirstValue(cameraIp);
            cameraIp = "";

            if (cameraPort != null) {
                cameraIp = cameraPort;
            }

            if (cameraIp.isEmpty()) {
                break;
            }

            DeviceInfo deviceEntry = new DeviceInfo(cameraIp);
            probeResults.add(deviceEntry);
        }

        Collections.sort(probeResults, new VoiceClipComparator(3));
    }

    @Override
    public final void collectConfig() {
        int i;

        // channels with an IP get default port and credentials
        for (i = 0; i < channelCount; i++) {
            // Columns are found by looking each id up in editFieldIds, so this block does not
            // depend on the order of that array.
            if (!channelEdits[i][Arrays.asList(editFieldIds).indexOf(R.id
                    .editIp)].getText().toString().isEmpty()) {
                // A port that parses to 0, such as "0", becomes 80, and an empty user name or
                // password becomes admin. The defaults are written into the fields, so the user
                // sees them and the loop below saves them.
                if (AppUtils.parseRadix(10, channelEdits[i][Arrays.asList(editFieldIds).indexOf
                        (R.id.editPort)].getText()
                        .toString()) == 0) {
                    channelEdits[i][Arrays.asList(editFieldIds).indexOf(R.id.editPort)].setText("80");
                }

                if (channelEdits[i][Arrays.asList(editFieldIds).indexOf(R.id
                        .editUserName)].getText()
                        .toString().isEmpty()) {
                    channelEdits[i][Arrays.asList(editFieldIds).indexOf(R.id.editUserName)].setText("admin");
                }

                if (channelEdits[i][Arrays.asList(editFieldIds).indexOf(R.id
                        .editPassword)].getText()
                        .toString().isEmpty()) {
                    channelEdits[i][Arrays.asList(editFieldIds).indexOf(R.id.editPassword)].setText("admin");
                }
            }
        }

        ParamMap saveMap = new ParamMap();

        // Every channel is saved, including those without an IP, whose fields are saved as they
        // stand.
        for (i = 0; i < channelCount; i++) {
            for (int k = 0; k < editFieldIds.length; k++) {
                String keyStr = configKeyPrefixes[k] + i;
                String shortKeyStr = shortConfigKeys[k] + i;
                String keyValue = channelEdits[i][k].getText().toString();

                saveMap.put(keyStr, keyValue);
                saveMap.put(shortKeyStr, keyValue);
            }

            String keyPushMode = KeyUtil.indexedKey(i, "cms_push_mode_");
            String shortPushMode = KeyUtil.indexedKey(i, "cpm");
            // The spinner position selects the value string from pushTypeValues, not the displayed
            // name.
            String value = (String) pushTypeValues.get(pushTypeSpinners[i].getSelectedItemPosition());

            saveMap.put(keyPushMode, value);
            saveMap.put(shortPushMode, value);

            keyPushMode = KeyUtil.indexedKey(i, "video_dec_ch_");
            shortPushMode = KeyUtil.indexedKey(i, "vdc");
            // Decoder channel and stream are saved as decimal spinner positions, which
            // onValueReceive parses back.
            value = String.valueOf(imgDecChSpinners[i].getSelectedItemPosition());

            saveMap.put(keyPushMode, value);
            saveMap.put(shortPushMode, value);

            keyPushMode = "video_stream_" + i;
            shortPushMode = KeyUtil.indexedKey(i, "vs");
            value = String.valueOf(connectStreamSpinners[i].getSelectedItemPosition());

            saveMap.put(keyPushMode, value);
            saveMap.put(shortPushMode, value);

            keyPushMode = "video_sync_time_" + i;
            shortPushMode = KeyUtil.indexedKey(i, "vst");

            if (syncTimeChecks[i].isChecked()) {
                value = "1";
            } else {
                value = "0";
            }

            saveMap.put(keyPushMode, value);
            saveMap.put(shortPushMode, value);
        }

        writeConfig(saveMap, false);
    }

    /**
     * Sets the connection fields of one channel, then saves immediately. collectConfig applies its
     * defaults and writes all eight channels. index must be 0 to 7.
     */
    public static void fillChannel(VideoChannelFragment owner, int index, String ip,
                                   String port, String user, String password) {
        // Columns are located by id in editFieldIds, as in collectConfig.
        List list = Arrays.asList(editFieldIds);
        EditText[][] arrayOfEditText = owner.channelEdits;
        EditText channelIp = arrayOfEditText[index][list.indexOf(R.id.editIp)];
        channelIp.setText(ip);

        arrayOfEditText = owner.channelEdits;
        EditText channelPort = arrayOfEditText[index][list.indexOf(R.id.editPort)];
        channelPort.setText(port);

        arrayOfEditText = owner.channelEdits;
        EditText channelUser = arrayOfEditText[index][list.indexOf(R.id.editUserName)];
        channelUser.setText(user);

        arrayOfEditText = owner.channelEdits;
        EditText channelPass = arrayOfEditText[index][list.indexOf(R.id.editPassword)];
        channelPass.setText(password);

        // Example: filling channel 2 with an IP and an empty user makes collectConfig set that
        // user to admin before all channels are written.
        owner.collectConfig();
    }
}
