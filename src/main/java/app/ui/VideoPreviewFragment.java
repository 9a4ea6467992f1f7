/*
 * Shows a preview image for one video channel. When the view is created, it posts refreshTask on
 * the main activity's handler and sends a command asking for a JPEG stream of that channel.
 * Destroying the view removes the task. The counters and the two FrameBuffer objects created in
 * the constructor hold stream state, and the exit button uses ClickListener code 15.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.conwin.songjian.otgserialconfig.ActivityMain;
import com.conwin.songjian.otgserialconfig.R;

import app.listener.ClickListener;
import app.frame.FrameBuffer;

public final class VideoPreviewFragment extends BaseFragment {
    public static final byte[] NEWLINE_BYTES = "\n\n".getBytes();
    public final int channelIndex;
    public ActivityMain mainActivity;
    public ImageView previewImage;
    public String streamCommand;
    public byte[] streamCommandBytes;
    public int streamState;
    public int markerMatched;
    public int writePos;
    public int bufferIndex;
    public int parseState = 0;
    public final FrameBuffer[] frameBuffers = new FrameBuffer[2];
    /**
     * Posted in onCreateView and removed in onDestroyView.
     */
    public final BackgroundTask refreshTask = new BackgroundTask(10, this);

    /**
     * channelIndex is zero-based: it goes into the stream command as is and is shown plus one.
     */
    public VideoPreviewFragment(int channelIndex) {
        this.channelIndex = channelIndex;
        for (int i=0;i<2;i++) {
            frameBuffers[i] = new FrameBuffer();
        }
    }


    public final void startStream() {
        // Sets streamState and keeps the command's bytes alongside its text before sending.
        streamState = 8;
        streamCommand = "/examplecorp/sys/bin/examplecorp_stat jpg_stream " + channelIndex;
        streamCommandBytes = streamCommand.getBytes();
        mainActivity.sendIfConnected(streamCommand, false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        // mainActivity must be set here before startStream, which sends through it.
        mainActivity = (ActivityMain)getActivity();
        mainActivity.handler.post(this.refreshTask);
        startStream();
        View inflate = inflater.inflate(R.layout.fragment_video_preview, container, false);
        previewImage = inflate.findViewById(R.id.imagePreview);
        TextView textChannel = inflate.findViewById(R.id.textName);
        // Index 0 is labelled 1.
        String channelText = getString(R.string.video_channel) + (this.channelIndex+1);
        textChannel.setText(channelText);
        View exitButton = inflate.findViewById(R.id.buttonExit);
        exitButton.setOnClickListener(new ClickListener(15, this));
        inflate.setOnClickListener(new PlaceholderClickListener(1));
        return inflate;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Removing the posted task stops it from running after the view is gone.
        mainActivity.handler.removeCallbacks(this.refreshTask);
    }

}
