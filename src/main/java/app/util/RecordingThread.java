/*
 * Records 16-bit mono PCM at 16 kHz from the microphone into a file and, when kept, turns it into
 * a WAV file. The loop runs while state.recording stays true, so another thread stops it by
 * clearing that flag. About every half second it posts an ElapsedTickTask through state.handler to
 * show elapsed time. After the loop state.keepFile decides whether the header is written or the
 * file deleted; after a normal end or a caught error, a PostedTask is posted last.
 */
package app.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

import task.FileLoadTask;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class RecordingThread extends Thread {

    public final RecordState state;
    public final String outputPath;
    public final FileLoadTask uiHolder;

    public RecordingThread(RecordState state, String outputPath, FileLoadTask uiHolder) {
        this.state = state;
        this.outputPath = outputPath;
        this.uiHolder = uiHolder;
    }

    @Override
    public final void run() {
        long st = SystemClock.uptimeMillis();
        state.startTime = st;
        state.lastUpdate = st;

        int sampleRate = 16000;
        int channels = AudioFormat.CHANNEL_IN_MONO;
        // minSize sizes both the recorder's own buffer and the read buffer, so each read returns
        // at most that many bytes.
        int minSize = AudioRecord.getMinBufferSize(sampleRate, channels, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channels, AudioFormat.ENCODING_PCM_16BIT, minSize);

        RandomAccessFile output = null;
        try {
            output = new RandomAccessFile(outputPath, "rw");
            // The first 44 bytes are left for the header, which can only be filled once the final
            // length is known; samples start right after it.
            output.seek(44);
            byte[] buffer = new byte[minSize];
            audioRecord.startRecording();
            while (state.recording) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                // A negative count is the recorder's error code.
                if (read < 0) {
                    throw new IOException("AudioRecord.read " + read);
                }
                output.write(buffer, 0, read);
                long cur = SystemClock.uptimeMillis();
                // Posts at most one tick per 500 ms; the value sent is the time since startTime,
                // so a read finishing 520 ms after the last post shows the full elapsed time, not
                // 520.
                if (cur - state.lastUpdate > 500) {
                    state.lastUpdate = cur;
                    long elapsed = cur - state.startTime;
                    state.handler.post(new ElapsedTickTask(this, elapsed));
                }
            }
            audioRecord.stop();
            audioRecord.release();

            if (state.keepFile) {
                long fileLength = output.length();
                // riffSize counts everything after the RIFF tag and size field, dataSize
                // everything after the header; a 32044-byte file gives 32036 and 32000, and only
                // their low 32 bits are written.
                long riffSize = fileLength - 8;
                long dataSize = fileLength - 44;
                // 44-byte WAV header: PCM, mono, 16 kHz, 16-bit
                byte[] header = {82, 73, 70, 70,
                        (byte) (riffSize & 0xff), (byte) (riffSize >> 8 & 0xff),
                        (byte) (riffSize >> 16 & 0xff), (byte) (riffSize >> 24 & 0xff),
                        87, 65, 86, 69, 102, 109, 116, 32,
                        16, 0, 0, 0, 1, 0, 1, 0,
                        (byte) 128, 62, 0, 0, 0, 125, 0, 0,
                        2, 0, 16, 0, 100, 97, 116, 97,
                        (byte) (dataSize & 0xff), (byte) (dataSize >> 8 & 0xff),
                        (byte) (dataSize >> 16 & 0xff), (byte) (dataSize >> 24 & 0xff)};
                output.seek(0);
                output.write(header, 0, 44);
                output.close();
            } else {
                output.close();
                // The file is closed before deletion so no handle stays open on a discarded
                // recording.
                new File(outputPath).delete();
            }
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            // A failed recording still gives back the microphone and the file.
            audioRecord.release();
            if (output != null) {
                try {
                    output.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
        }

        // Reached on a normal end and after a caught error, once the file is closed or deleted, so
        // whatever runs this task sees the final file state.
        state.handler.post(new PostedTask(6, this));
    }
}
