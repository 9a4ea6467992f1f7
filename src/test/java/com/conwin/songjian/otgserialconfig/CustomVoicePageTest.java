/*
 * Checks the customize voice path on a CN4264 StandInPanel: a 600-sample WAV is written to the
 * voice folder and registered with ShadowMediaExtractor, the page lists it, the test assigns it to
 * slot 1 through the chooser dialog, confirms the write, and compares every logged packet with
 * ones rebuilt here. The A-law bytes are fixed by the repeating sample pattern, so the list
 * checksums and wave byte sums can be computed from known values. The page's list must be filled
 * before the slot tap, and the slot must hold the file before the write.
 */
package com.conwin.songjian.otgserialconfig;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.AudioFormat;
import android.media.MediaFormat;
import android.os.Environment;
import android.util.Base64;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import app.ui.CustomVoiceFragment;
import app.util.StorageUtils;
import panel.PanelConnectionShadow;
import panel.PanelRequestShadow;
import panel.StandInPanel;

/**
 * The customize voice page lists a WAV from <storage>/voice, puts it in slot 1 and writes it: four
 * list packets announce the 32 slots, then the A-law bytes go out in 512-byte packs, each after the
 * panel's "recv ok". Robolectric's MediaExtractor parses no container: it serves the tracks
 * registered with ShadowMediaExtractor, so the test registers the WAV's PCM track as Android's WAV
 * extractor would hand it out (its default codec passes raw PCM through).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PanelConnectionShadow.class, PanelRequestShadow.class})
public class CustomVoicePageTest {

    @Test
    public void writesTheVoiceToThePanel() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PanelPages pages = PanelPages.start("CN4264").connect().login();
        ActivityMain activity = pages.activity;
        StandInPanel panel = pages.panel;

        // 600 samples of PCM16 mono at 16 kHz (the CN4264 rate), so one A-law byte per sample:
        // 0, 200, 1000, -1000 give 0xD5, 0xD9, 0xFA, 0x7A.
        short[] pattern = {0, 200, 1000, -1000};
        byte[] alaw = {(byte) 0xD5, (byte) 0xD9, (byte) 0xFA, (byte) 0x7A};
        // Two bytes per PCM16 sample, little-endian as WAV stores them: 600 samples make 1200
        // bytes.
        ByteBuffer pcm = ByteBuffer.allocate(1200).order(ByteOrder.LITTLE_ENDIAN);
        byte[] expected = new byte[600];
        for (int i = 0; i < 600; i++) {
            pcm.putShort(pattern[i % 4]);
            expected[i] = alaw[i % 4];
        }
        File wav = new File(StorageUtils.getExternalDir(activity, activity.getStorageDirName() + "/voice"), "hello.wav");
        // A 44-byte WAV header: the RIFF size is the 36 header bytes after that field plus 1200
        // data bytes, the byte rate 16000 × 2 = 32000, and the block align 2 for 16-bit mono.
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + 1200).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(1200);
        try (FileOutputStream out = new FileOutputStream(wav)) {
            out.write(header.array());
            out.write(pcm.array());
        }
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 16000, 1);
        // Duration in microseconds: 600 samples at 16000 Hz last 0.0375 s, that is 37500.
        format.setLong(MediaFormat.KEY_DURATION, 37500);
        format.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT);
        // The page finds the file on disk, while its samples come from this track, registered
        // under the same path and holding the same PCM bytes as the file's data chunk.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(wav.getPath()), format, pcm.array());

        pages.open(R.string.customize_voice);
        // The page lists the voice folder after it opens, so the test waits for both the fragment
        // and exactly one entry; a byteCount of 600 then shows one output byte per input sample.
        pages.waitFor(50, () -> activity.configFragment instanceof CustomVoiceFragment
                && ((CustomVoiceFragment) activity.configFragment).voiceList.size() == 1);
        CustomVoiceFragment page = (CustomVoiceFragment) activity.configFragment;
        assertEquals(600, page.voiceList.get(0).byteCount);

        // Slot 1: tap it, tick the file in the chooser, OK.
        ListView slots = page.getView().findViewById(R.id.listCustomizeVoice);
        // Position 0 is slot 1; the tap opens a chooser whose list holds the single WAV, and
        // ticking its row 0 before OK assigns it, as the equality below confirms.
        slots.performItemClick(slots.getAdapter().getView(0, null, slots), 0, 0);
        AlertDialog chooser = pages.topDialog();
        ListView files = (ListView) shadowOf(chooser).getView();
        files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
        pages.ok(chooser);
        pages.pump(100);
        assertEquals(page.voiceList.get(0), page.voices[0]);

        page.getView().findViewById(R.id.buttonWriteVoice).performClick();
        AlertDialog confirm = pages.topDialog();
        pages.ok(confirm);
        pages.waitFor(100, () -> pages.topDialog() != confirm);

        List<String> packs = new ArrayList<>();
        String name = Base64.encodeToString("hello".getBytes(), Base64.NO_WRAP);
        // Four packets of eight slots cover the 32 slots, and total:258 is hex for the 600 bytes
        // to send. An empty packet's checksum is 600 + first + 8, e.g. 616 = 0x268 for item 8; the
        // first also adds slot 1's length: 600 + 0 + 8 + 600 = 1208 = 0x4B8.
        packs.add("voice_list_cstm chksum:4B8,total:258,item:0_8,list:258:" + name + ",0:,0:,0:,0:,0:,0:,0:,");
        for (int first = 8; first < 32; first += 8) {
            packs.add(String.format("voice_list_cstm chksum:%X,total:258,item:%d_8,list:0:,0:,0:,0:,0:,0:,0:,0:,",
                    600 + first + 8, first));
        }
        // 600 bytes in 512-byte packs make two: offset 0 with len 0x200, then offset 0x200 with
        // len 0x58 (88); each sum is offset + len plus the unsigned data bytes.
        for (int offset = 0; offset < 600; offset += 512) {
            int len = Math.min(512, 600 - offset);
            int sum = offset + len;
            for (int i = 0; i < len; i++) {
                sum += expected[offset + i] & 0xFF;
            }
            packs.add(String.format("voice_wave_cstm chksum:%X,offset:%X,len:%X,data:%s", sum, offset, len,
                    Base64.encodeToString(expected, offset, len, Base64.NO_WRAP)));
        }
        assertEquals(packs, panel.packs());
        AlertDialog done = pages.topDialog();
        assertEquals(activity.getString(R.string.send_success),
                ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        // The progress bar is back at 0 once the send has finished.
        assertEquals(0, page.progressBar.getProgress());

        pages.close();
    }
}
