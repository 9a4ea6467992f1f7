/*
 * A click listener whose mode picks one of three actions for a single video channel of the owning
 * VideoChannelFragment. Mode 0 opens a preview of the channel's main stream. Mode 1 asks the user
 * to confirm deleting the channel. Any other mode lists the probed devices so one can be chosen
 * for the channel. Work is shared through fields on the owner (channelTexts, previewDecoder,
 * probeResults, pendingIndex, taskRunner). Confirmed delete and select actions are passed to
 * ChannelDialogListener with the same channel index and sub-mode 0 or 1.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.conwin.songjian.otgserialconfig.R;

import java.util.ArrayList;

import app.event.ItemClickListener;
import app.util.StorageUtils;
import app.util.UpdateDialogListener;

public final class ChannelClickListener implements View.OnClickListener {
    public final VideoChannelFragment owner;
    public final int channelIndex;
    public final int mode;

    public ChannelClickListener(VideoChannelFragment owner, int channelIndex, int mode) {
        this.owner = owner;
        this.channelIndex = channelIndex;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        VideoChannelFragment owner = this.owner;
        int channelIndex = this.channelIndex;
        switch (mode) {
            case 0: {
                StorageUtils.logInfo("VideoChannelFragment", "previewVideoChannel %d", channelIndex);
                ArrayList<Integer> arrayList = new ArrayList<>();
                // Copies the first six ids of textFieldIds into a list so that indexOf gives the
                // column of the main stream field within this channel's row of channelTexts.
                for (int i = 0; i < 6; i++)
                    arrayList.add(VideoChannelFragment.textFieldIds[i]);
                String streamUrl = owner.channelTexts[channelIndex][arrayList.indexOf(R.id.textMainStream)].getText().toString();
                // An empty main stream field means there is nothing to preview, so a tips dialog
                // is shown instead. Its refresh button runs UpdateDialogListener with code 12 on
                // the owner.
                if (streamUrl.isEmpty()) {
                    new AlertDialog.Builder(owner.host)
                            .setTitle(R.string.tips).setMessage(R.string.device_main_stream_offline)
                            .setPositiveButton(R.string.refresh, new UpdateDialogListener(12, owner))
                            .setNegativeButton(R.string.cancel, null)
                            .create().show();
                } else {
                    // The new preview fragment is stored on the owner so other code can reach it.
                    // It is added over R.id.layoutMain rather than replacing it.
                    owner.previewDecoder = new VideoPreviewFragment(channelIndex);
                    androidx.fragment.app.FragmentManager fManager = owner.getFragmentManager();
                    androidx.fragment.app.FragmentTransaction fragmentTransaction = fManager.beginTransaction();
                    fragmentTransaction.add(R.id.layoutMain, owner.previewDecoder, null);
                    fragmentTransaction.setTransition(androidx.fragment.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    // Putting the transaction on the back stack lets the Back key pop the preview
                    // and return to the channel list.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                break;
            }
            case 1:
                StorageUtils.logInfo("VideoChannelFragment", "deleteVideoChannel %d", channelIndex);
                // The message shows channelIndex + 1, so channel 0 appears as 1. Deletion is left
                // to ChannelDialogListener sub-mode 0 and runs only if OK is pressed.
                new AlertDialog.Builder(owner.host)
                        .setTitle(R.string.tips).setMessage(String.format(owner.getString(R.string.delete_video_channel_tips), channelIndex + 1))
                        .setPositiveButton(R.string.ok, new ChannelDialogListener(owner, channelIndex, 0))
                        .setNegativeButton(R.string.cancel, null)
                        .create().show();
                break;
            default:
                StorageUtils.logInfo("VideoChannelFragment", "searchVideoDevice %d", channelIndex);
                // With no probe results, a plain notice is shown and no list dialog opens.
                if (owner.probeResults == null || owner.probeResults.isEmpty())
                    new AlertDialog.Builder(owner.host)
                            .setTitle(R.string.tips).setMessage(R.string.empty_search_device)
                            .setPositiveButton(R.string.ok, null)
                            .create().show();
                else {
                    // The pending selection is reset to -1 before the list opens, so a pick from
                    // an earlier dialog does not carry into this one.
                    owner.pendingIndex = -1;
                    ListView listView = (ListView) owner.host.getLayoutInflater().inflate(R.layout.search_device_list, null);
                    listView.setAdapter(owner.taskRunner);
                    listView.setOnItemClickListener(new ItemClickListener(7, owner));
                    // For example, channelIndex 2 with five results gives a title of the select
                    // and video channel strings, then "3", three spaces, the total string, and
                    // "5".
                    String dialogMessage = owner.getString(R.string.select) + owner.getString(R.string.video_channel) + (channelIndex + 1);
                    dialogMessage += "   " + owner.getString(R.string.total_device_num) + owner.probeResults.size();
                    new AlertDialog.Builder(owner.host)
                            .setTitle(dialogMessage).setView(listView)
                            .setPositiveButton(R.string.ok, new ChannelDialogListener(owner, channelIndex, 1))
                            .setNegativeButton(R.string.cancel, null)
                            .create().show();
                }
                break;
        }
    }
}
