/*
 * Lets the user fill numbered slots with audio files, converts each to one byte per sample with an
 * A-law style mapping at a model-dependent rate, and streams the result to a device as text
 * commands. loadVoice reads a file's duration and sets the byte count for its slot. startSend adds
 * up those counts, decodes every chosen file into one sampleBuffer through MediaExtractor and
 * MediaCodec, and builds the first list packet. After that, onMessage drives the transfer: each
 * "recv ok" sends the next list packet of up to eight slot entries, then the next 512-byte data
 * block. The volatile sending flag gates replies, and resetSend clears it.
 */
package app.ui;

import android.app.AlertDialog;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.util.PageIndexTask;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.conwin.songjian.otgserialconfig.ActivityMain;
import com.conwin.songjian.otgserialconfig.R;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import app.listener.ClickListener;
import app.util.QrDecoder;
import app.util.RecordState;
import app.util.StorageUtils;

public class CustomVoiceFragment extends BaseConfigFragment {

    private static final String TAG = "CustomVoiceFragment";

    public byte[] sampleBuffer; //转换后的音频数据缓冲区(PCM16 2byte->1byte)
    public int   totalBytes;    //需要发送的总字节数
    /**
     * Both stay -1 when the target slot is empty or its entry is not in voiceList.
     */
    public int selectedIndex = -1; //弹出选项对话框号
    public int initialSelectedIndex = -1; //选项对话框默认选号

    public SwipeMenuListView listView; //发送语音列表
    public final ArrayList<FileEntry> voiceList = new ArrayList<>(); //可选语音文件列表
    /**
     * The array always has 32 slots, even when voiceLimit drops to 1. prepareListPacket reads, and
     * startSend sums and decodes, only the first voiceLimit slots.
     */
    public final FileEntry[]  voices = new FileEntry[32]; //已选择的语音
    /**
     * Index into voices for the select dialog; the dialog title shows it one-based.
     */
    public int targetSelectIndex; //编辑语音索引
    /**
     * Mode 0 adapter, used by the file list inside the select dialog; the slot list uses
     * voiceListAdapter (mode 1).
     */
    public final VoiceListAdapter fileListAdapter = new VoiceListAdapter(this, 0);

    public TextView 		textTotalVoiceLen; //已选择的总长度
    /**
     * Bounds every loop over voices here; applyModel lowers it to 1.
     */
    public int     		voiceLimit = 32;//发送语音数量
    /**
     * Captured in onCreateView so the total label can go back to its own colour when not over the
     * limit.
     */
    public int             textColor;

    //设备应答
    @Override
    public final void onMessage(String e) {
        // Every reply first cancels the pending timeout. The transfer then runs in two phases:
        // list packets until sentListCount reaches voiceLimit, then data blocks until sentOffset
        // reaches sampleBuffer.length.
        Log.i(TAG, "deviceAck " + e);
        // Replies that come while no transfer is running are ignored.
        if (!sending) {
            return;
        }
        if (e.contains("recv ok")) {
            handler.removeMessages(0);
            // With voiceLimit 32, the list is sent as four packets: item 0_8, 8_8, 16_8 and 24_8.
            // Each ok after a list packet builds the next one.
            if (sentListCount < voiceLimit) {
                prepareListPacket();
                return;
            }

            // The first ok after the last list packet arrives with sentOffset 0, which shows the
            // start toast. If sampleBuffer is empty, success follows straight after the list.
            if (sentOffset < sampleBuffer.length) {
                progressBar.setProgress(sentOffset);
                if (sentOffset == 0)
                    Toast.makeText(activity, R.string.send_start, Toast.LENGTH_SHORT).show();
            } else {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.tips)
                        .setMessage(R.string.send_success)
                        .setPositiveButton(R.string.ok, null)
                        .create().show();
                // resetSend leaves sentListCount as it is; startSend sets it back to 0.
                resetSend();
                progressBar.setProgress(0);
                return;
            }

            // Blocks are 512 bytes, and the last is shorter. A 20000-byte buffer gives 39 full
            // blocks and a final one of 20000 - 19968 = 32 bytes.
            int value = Math.min(VOICE_BLOCK_SIZE, sampleBuffer.length - sentOffset);
            int sum = 0;
            for (int i = 0; i < value; ++i) {
                sum += sampleBuffer[sentOffset + i]&0xff;
            }
            String base64 = Base64.encodeToString(sampleBuffer, sentOffset, value, Base64.NO_WRAP);
            // The checksum is offset + length + unsigned byte sum, in hex. A first block of 512
            // bytes summing to 1000 gives 0 + 512 + 1000 = 1512, sent as 5E8.
            pendingCommand = String.format("$voice_wave_cstm chksum:%X,offset:%X,len:%X,data:%s",
                    sentOffset + value + sum, sentOffset, value, base64);
            sendPendingPacket();
            // The offset advances only after the command is built, so pendingCommand still holds
            // this block if a "recv fail" comes back.
            sentOffset += value;
        } else if (e.contains("recv fail")) {
            handler.removeMessages(0);
            Toast.makeText(activity, R.string.chksum_error, Toast.LENGTH_LONG).show();
            // The same command is resent; no offsets or counters change.
            sendPendingPacket();
        }
    }

    public ActivityMain activity;
    public ProgressBar  progressBar; //发送进度

    public int sentOffset; //发送字节偏移

    public int sentListCount;//已发送语音列表

    /**
     * Cancelling handler messages with what 0 drops the timeout runnable that sendPendingPacket
     * posted.
     */
    public final void resetSend() {
        sentOffset=0;
        sending = false;
        handler.removeMessages(0);
    }

    public String pendingCommand;
    public final void sendPendingPacket() {
        StorageUtils.logInfo(TAG, "sendPack %s", pendingCommand);
        // On success, a VoiceListTask in mode 4 runs after 1000 ms unless a reply's
        // removeMessages(0) cancels it first. A failed send aborts the whole transfer.
        if (activity.sendIfConnected(pendingCommand, false)) {
            VoiceListTask timeoutTask = new VoiceListTask(this, 4);
            handler.postDelayed(timeoutTask, 1000);
        } else {
            Toast.makeText(activity, R.string.send_fail, Toast.LENGTH_LONG).show();
            resetSend();
        }
    }

    public final Handler handler = new Handler();
    public final QrDecoder player = new QrDecoder();
    public final RecordState recordState = new RecordState();

    public final void updateTotalTimeLabel() {
        Log.i(TAG, "showTotalTimeLen");
        float totalTimeLen = totalTimeSec();
        textTotalVoiceLen.setText(String.format(getString(R.string.selected_voice_len), totalTimeLen));
        // The label turns red once the summed duration passes 180 seconds.
        textTotalVoiceLen.setTextColor(totalTimeLen>MAX_TOTAL_LEN_SEC ? Color.RED : textColor);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // host is cast to ActivityMain, so this fragment only works inside that activity.
        activity = (ActivityMain) host;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_voice, container, false);
        progressBar = view.findViewById(R.id.progressBar);

        listView = view.findViewById(R.id.listCustomizeVoice);
        listView.setAdapter(voiceListAdapter);
        // Separate CustomVoiceActions instances build the swipe menu and handle its clicks.
        listView.setMenuCreator(new CustomVoiceActions(this));
        listView.setOnMenuItemClickListener(new CustomVoiceActions(this));
        // Mode 1 handles taps on the slot list; the select dialog uses mode 0.
        listView.setOnItemClickListener(new ItemClickListener(this, 1));

        TextView textMaxTotalVoiceLen = view.findViewById(R.id.textMaxTotalVoiceLen);
        String info = String.format( getString(R.string.max_customize_voice_len), MAX_TOTAL_LEN_SEC);
        textMaxTotalVoiceLen.setText(info);

        textTotalVoiceLen = view.findViewById(R.id.textTotalVoiceLen);
        textColor = textTotalVoiceLen.getCurrentTextColor();

        View buttonWriteVoice = view.findViewById(R.id.buttonWriteVoice);
        buttonWriteVoice.setOnClickListener(new ClickListener(10, this));

        // A VoiceListTask in mode 0 starts in the background every time the view is created.
        activity.runInBackground(new VoiceListTask(this,0));
        return view;
    }

    /**
     * Builds one list command for up to eight slots, starting at sentListCount, and stores it in
     * pendingCommand.
     */
    public final void prepareListPacket() {
        StringBuilder strList = new StringBuilder();
        // With voiceLimit 1 this is one item; with 32 it is always 8.
        final int listItemCount = Math.min(8, voiceLimit - sentListCount);
        int audioSize, listLen = 0;
        String base64Name;
        String name;

        for (int i = 0; i < listItemCount; ++i) {
            FileEntry voice = voices[sentListCount + i];
            // An empty slot still takes a place in the list, as "0:,".
            if (voice == null) {
                base64Name = "";
                audioSize = 0;
            } else {
                File f = voice.file;
                name = f.getName();
                // The announced name is the file name up to its last dot, Base64 of its bytes in
                // the default charset.
                name = name.substring(0, name.lastIndexOf("."));
                StorageUtils.logInfo(TAG, "name %s", name);
                base64Name = Base64.encodeToString(name.getBytes(), Base64.NO_WRAP);
                // This is the converted size computed in loadVoice, the same amount startSend
                // reserves in sampleBuffer.
                audioSize = voice.byteCount;
            }

            strList.append(String.format("%X:%s,", audioSize, base64Name));
            listLen += audioSize;
        }

        // The checksum adds totalBytes, the start index, the item count and the sizes in this
        // packet. One 20000-byte voice gives 20000 + 0 + 1 + 20000 = 40001, sent as 9C41 with
        // item:0_1.
        pendingCommand = String.format("$voice_list_cstm chksum:%X,total:%X,item:%d_%d,list:%s",
                totalBytes + sentListCount + listItemCount + listLen, totalBytes, sentListCount, listItemCount, strList.toString());
        // The counter advances before the packet is sent, so the next "recv ok" in onMessage
        // compares against the next start index.
        sentListCount += listItemCount;

        // pendingCommand goes to a VoiceListTask in mode 3 on the UI thread.
        activity.runOnUiThread(new VoiceListTask(this, 3));
    }

    /**
     * Volatile, because startSend, the timeout and onMessage may read and write it on different
     * threads.
     */
    public volatile boolean sending; //是否在发送语音数据

    private static final int MAX_TOTAL_LEN_SEC = 180;
    private static final int VOICE_BLOCK_SIZE = 512;

    //开始发送语音
    public static void startSend(CustomVoiceFragment fragment) {
        Log.i(TAG, "startSend");
        // The flag is set before decoding, so onMessage accepts replies from the moment the first
        // list packet goes out.
        fragment.sending = true;
        // Each slot contributes its byteCount, the number of converted bytes, so the buffer matches
        // the sizes announced in the list packets.
        fragment.totalBytes = 0;
        for (FileEntry voice : Arrays.copyOf(fragment.voices, fragment.voiceLimit)) {
            if (voice != null) {
                fragment.totalBytes += voice.byteCount;
            }
        }
        fragment.activity.runOnUiThread(new PageIndexTask(fragment, fragment.totalBytes, 1));

        // A new byte array starts as all zeros, so a slot that fails to decode keeps zero bytes in
        // its range.
        fragment.sampleBuffer = new byte[fragment.totalBytes];

        int offset = 0;
        // Slots are walked in the same order as the list packets, so each voice lands at the
        // offset implied by the announced sizes.
        for (FileEntry v : Arrays.copyOf(fragment.voices, fragment.voiceLimit)) {
            int skipSize = 0;
            if (v != null) {
                skipSize = v.byteCount;
                StorageUtils.logInfo(TAG, "decode %s timeInUs %d", v.file.getName(), v.durationUs);
                byte[] outputBuf = null;
                boolean decodeFailed = false;

                MediaExtractor extractor = new MediaExtractor();
                try {
                    extractor.setDataSource(v.file.getPath());
                    MediaFormat format = null;
                    String mime = null;
                    // The first track whose MIME type begins with "audio/" is selected; format
                    // stays null when there is none.
                    for (int i = 0; i < extractor.getTrackCount(); i++) {
                        format = extractor.getTrackFormat(i);
                        mime = format.getString(MediaFormat.KEY_MIME);
                        if (mime.startsWith("audio/")) {
                            extractor.selectTrack(i);
                            break;
                        }
                        format = null;
                    }

                    // The do/while(true) with a trailing break runs at most once and only serves
                    // as a block that can be left early.
                    do {
                        if (format == null)
                            break;
                        MediaCodec decoder = MediaCodec.createDecoderByType(mime);
                        decoder.configure(format, null, null, 0);
                        decoder.start();
                        // The buffer is sized to byteCount; decodeToPcm stops writing there even
                        // if the decoder yields more samples.
                        byte[] decoded = new byte[v.byteCount];
                        fragment.decodeToPcm(decoder, extractor, format, decoded);
                        outputBuf = decoded;
                        break;
                    } while (true);
                } catch (IOException e1) {
                    e1.printStackTrace();
                    decodeFailed = true;
                } catch (Exception e1) {
                    e1.printStackTrace();
                    decodeFailed = true;
                } finally {
                    // Released here too when there is no audio track or decoding throws.
                    extractor.release();
                }

                // Both exception branches end here with an error dialog. The slot's range keeps
                // its zero bytes, and offset still advances by byteCount.
                if (decodeFailed) {
                    new AlertDialog.Builder(fragment.activity)
                            .setTitle(R.string.tips)
                            .setMessage(String.format(fragment.getString(R.string.audio_decode_error), v.file.getName()))
                            .setPositiveButton(R.string.ok, null)
                            .create().show();
                }
                if (outputBuf != null) {
                    System.arraycopy(outputBuf, 0, fragment.sampleBuffer, offset, skipSize);
                }
            }

            // Empty slots add 0, which matches their 0 size in the list packets.
            offset += skipSize;
        }

        // The list counter restarts at 0 so prepareListPacket begins at slot 0.
        fragment.sentListCount = 0;
        // Only the first list packet is sent here. Later packets and all data blocks follow from
        // onMessage.
        fragment.prepareListPacket();
    }

    public final VoiceListAdapter voiceListAdapter = new VoiceListAdapter(this, 1);

    @Override
    public final void applyModel(String model) {
        //只支持录单条语音
        if ("CN4201 CN0590 CN0590H CN0590C CN0591".contains(model)) {
            voiceLimit = 1;
            voiceListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sums durationUs over the first voiceLimit slots and returns seconds.
     */
    public final float totalTimeSec() {
        long timeSum = 0;
        for (FileEntry v : Arrays.copyOf(voices, voiceLimit)) {
            if (v!=null) {
                timeSum += v.durationUs;
            }
        }
        // The integer division to milliseconds comes first: 2,500,000 µs becomes 2500, then 2.5f.
        // Anything below a millisecond is dropped.
        return timeSum / 1000 / 1000.f;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // After resetSend, sending is false, so late device replies are ignored.
        resetSend();
    }

    /**
     * Feeds compressed samples into the decoder and drains PCM16 output in one loop until the
     * output end-of-stream flag appears. Each output chunk is resampled by stepping through it and
     * mapped to one byte per sample in outputBuf.
     */
    public final void decodeToPcm(MediaCodec decoder, MediaExtractor extractor, MediaFormat format, byte[] outputBuf)
    {
        ByteBuffer[] decoderInputBuffers = decoder.getInputBuffers();
        ByteBuffer[] decoderOutputBuffers = decoder.getOutputBuffers();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean sawOutputEOS = false;
        boolean sawInputEOS = false;
        int ptr = 0;
        do {
            // Once end of input is queued, no more input buffers are requested. Each dequeue waits
            // up to 100 ms (100000 µs).
            int inIndex = sawInputEOS ? -1 : decoder.dequeueInputBuffer(100000L);
            if (inIndex >= 0) {
                ByteBuffer buffer = decoderInputBuffers[inIndex];
                buffer.clear();
                int sampleSize = extractor.readSampleData(buffer, 0);
                if (sampleSize < 0) {
                    Log.d(TAG, "InputBuffer BUFFER_FLAG_END_OF_STREAM");
                    // An empty buffer flagged END_OF_STREAM tells the decoder no more input
                    // follows.
                    decoder.queueInputBuffer(inIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    sawInputEOS = true;
                } else {
                    long presentationTimeUs = extractor.getSampleTime();
                    decoder.queueInputBuffer(inIndex, 0, sampleSize, presentationTimeUs, 0);
                    extractor.advance();
                }
            }

            int outIndex = decoder.dequeueOutputBuffer(info, 100000L);
            switch (outIndex) {
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    // The local format is replaced, so channel count and rate come from the actual
                    // decoder output.
                    format = decoder.getOutputFormat();
                    StorageUtils.logInfo(TAG, "MediaCodec.INFO_OUTPUT_FORMAT_CHANGED %s", format.toString());
                    break;
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    // After this signal, the old buffer array must not be indexed.
                    decoderOutputBuffers = decoder.getOutputBuffers();
                    break;
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    break;
                default: {
                    ByteBuffer buffer = decoderOutputBuffers[outIndex];
                    byte[] chunk = new byte[info.size];
                    buffer.get(chunk); // Read the buffer all at once
                    buffer.clear();
                    int channel = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    StorageUtils.logInfo(TAG, "channel %d sample rate %d outputPtr %d chunk.length %d"
                            , channel, sampleRate, ptr, chunk.length);
                    // The model picks the target rate, the same choice loadVoice makes for
                    // byteCount.
                    String modelNumber = host.getModel();

                    int sampleBytes = 2; //PCM16
                    //每个输出样本对应的输入字节步长
                    double pauseBytes = (double) sampleRate / ("CN4264 CN4264B CN4264BE CN4264E CN4264H HB3001 HB1001".contains(modelNumber)?16000:8000) * channel * sampleBytes;

                    // The step is in input bytes per output byte. For 44100 Hz stereo at 8000 it
                    // is 44100 / 8000 × 2 × 2 = 22.05; for 16000 Hz mono at 8000 it is 4, which
                    // keeps every other sample.
                    for (double index = 0; index < chunk.length; index += pauseBytes) {
                        // The fractional index is rounded down to a frame start, so only the first
                        // channel's sample is read.
                        int i = (((int) index)/(sampleBytes*channel))*(sampleBytes*channel);
                        // The sample is read as little-endian signed 16-bit: low byte unsigned
                        // plus high byte times 256, cast to short.
                        int sample = (short) ((chunk[i] & 0xff) + chunk[i+1] * 256);
                        // ptr keeps counting past the end of outputBuf, so the final log shows how
                        // many samples the decoder produced against the space reserved.
                        if (ptr < outputBuf.length) {
                            //PCM16 to ALAW
                            int mask;
                            if (sample >= 0) {
                                mask = 0xD5;
                            } else {
                                // Negative samples are made positive minus 8 and get the other
                                // mask, so the sign ends up in the top bit after the XOR.
                                sample = -sample - 8;
                                mask = 0x55;
                            }

                            /* find segment */
                            int seg;
                            // seg becomes the first SEGMENT_END entry the magnitude does not
                            // exceed; 8 means it is above all of them.
                            for (seg = 0; seg < 8; seg++) {
                                if (sample <= StorageUtils.SEGMENT_END[seg])
                                    break;
                            }

                            int aval;
                            if (seg >= 8) {
                                aval = 0x7F ^ mask;   //Saturate
                            } else {
                                int mant;
                                if (seg < 2) {
                                    // Segments 0 and 1 share the same shift of 4; higher segments
                                    // shift by seg + 3. Only the low 4 bits are kept as the
                                    // mantissa.
                                    mant = sample >> 4;
                                } else {
                                    mant = sample >> (seg + 3);
                                }
                                // The segment goes into bits 4 to 6, the mantissa into bits 0 to
                                // 3, and the whole byte is XORed with the sign mask.
                                aval = ((mant & 0xF) | (seg << 4)) ^ mask;
                            }
                            outputBuf[ptr] = (byte) aval;
                        }
                        ptr++;
                    }
                    // The output buffer is returned to the codec after its bytes are copied, so
                    // the decoder can reuse it.
                    decoder.releaseOutputBuffer(outIndex, false);
                    break;
                }
            }

            // end of stream reached, all output has been consumed
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                Log.i(TAG, "decode end");
                sawOutputEOS = true;
            }

        } while (!sawOutputEOS);

        StorageUtils.logInfo(TAG, "outputPtr %d sampleBuf.length %d", ptr, outputBuf.length);
        decoder.stop();
        decoder.release();
        extractor.release();
    }

    /**
     * Returns null when the file has no audio track, declares a PCM encoding other than 16-bit
     * (API 24 and up), runs over 180 s, or throws.
     */
    public final FileEntry loadVoice(File f) {
        StorageUtils.logInfo(TAG, "getVoice %s", f.getName());
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(f.getPath());
            MediaFormat format = null;
            for(int i = 0; i < extractor.getTrackCount(); i++) {
                format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    break;
                }
                format = null;
            }
            // The extractor is released right after the track scan because only the track format
            // is needed here.
            extractor.release();

            if (format == null) {
                Log.i(TAG, "not a valid file with audio track..");
                return null;
            }
            long timeUs = format.getLong("durationUs");
            if (Build.VERSION.SDK_INT>=24 && format.containsKey("pcm-encoding") &&
                        format.getInteger("pcm-encoding") != AudioFormat.ENCODING_PCM_16BIT) {
                return null;
            }

            if (timeUs > MAX_TOTAL_LEN_SEC * 1000L * 1000L) {
                Log.i(TAG, "audio too long. skip");
                return null;
            }
            Log.i(TAG, format.toString());
            FileEntry v = new FileEntry();
            v.file      = f;
            // Only durationUs sets byteCount; sampleRate is just stored.
            v.sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            v.durationUs = timeUs;
            // byteCount is the converted byte count, duration × target rate. 2.5 s at 8000 gives
            // 2,500,000 × 8000 / 1,000,000 = 20000. At the 180 s cap and 16000 the product stays
            // well inside a long.
            v.byteCount = (int) (timeUs * ("CN4264 CN4264B CN4264BE CN4264E CN4264H HB3001 HB1001".contains(host.getModel())?16000:8000) / 1000L / 1000L);
            return v;

        } catch (IOException e) {
            e.printStackTrace();
            extractor.release();
        } catch (Exception e) {
            e.printStackTrace();
            extractor.release();
        }

        return null;
    }

    /**
     * Refreshes the total label and the slot list, then starts a VoiceListTask in mode 1 in the
     * background.
     */
    public static void onCustomizeVoiceListChanged(CustomVoiceFragment ctx) {
        Log.i(TAG, "onCustomizeVoiceListChanged");
        ctx.updateTotalTimeLabel();
        ctx.voiceListAdapter.notifyDataSetChanged();
        ctx.activity.runInBackground(new VoiceListTask(ctx, 1));
    }

    /**
     * Shows one of three dialogs: an offer to record when no files are available, a warning while
     * a transfer runs, or the file picker for targetSelectIndex.
     */
    public static void showSelectVoiceDialog(CustomVoiceFragment fragment) {
        if (fragment.voiceList.isEmpty()) {
            new AlertDialog.Builder(fragment.activity)
                    .setTitle(R.string.tips)
                    .setMessage(R.string.null_audio_list_tips)
                    .setPositiveButton(R.string.record, new CustomVoiceDialogListener(fragment,0))
                    .setNegativeButton(R.string.cancel, null)
                    .create().show();
        } else if (fragment.sending) {
            new AlertDialog.Builder(fragment.activity)
                    .setTitle(R.string.tips)
                    .setMessage(R.string.wait_sending_tips)
                    .setPositiveButton(R.string.ok, new CustomVoiceDialogListener(fragment,1))
                    .setNegativeButton(R.string.cancel, null)
                    .create().show();
        } else {
            StorageUtils.logInfo(TAG, "showSelectVoice targetSelectIndex %d", fragment.targetSelectIndex);
            fragment.selectedIndex = -1;
            fragment.initialSelectedIndex = -1;
            // The match is by reference, so only the same FileEntry object in voiceList is
            // preselected.
            if (fragment.voices[fragment.targetSelectIndex] != null) {
                for (int i = 0; i < fragment.voiceList.size(); i++) {
                    if (fragment.voices[fragment.targetSelectIndex] == fragment.voiceList.get(i)) {
                        fragment.initialSelectedIndex = fragment.selectedIndex = i;
                        break;
                    }
                }
            }
            LayoutInflater inflater = fragment.activity.getLayoutInflater();
            SwipeMenuListView listView = (SwipeMenuListView) inflater.inflate(R.layout.audio_file_list, null);
            listView.setAdapter(fragment.fileListAdapter);
            listView.setOnItemClickListener(new ItemClickListener(fragment, 0));
            // The OK button uses CustomVoiceDialogListener mode 3, and the record button uses mode
            // 2.
            new AlertDialog.Builder(fragment.activity)
                    .setTitle(String.format("%s%s%d", fragment.getString(R.string.select), fragment.getString(R.string.customize_voice), fragment.targetSelectIndex + 1))
                    .setView(listView)
                    .setPositiveButton(R.string.ok, new CustomVoiceDialogListener(fragment, 3))
                    .setNegativeButton(R.string.cancel, null)
                    .setNeutralButton(R.string.record, new CustomVoiceDialogListener(fragment, 2))
                    .create().show();
        }
    }
}
