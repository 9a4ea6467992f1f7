/*
 * Edits which of eight video channels are linked to each of 81 events: arming and disarming of
 * eight parts, alarms of 64 zones, and a remote alarm. onCreate builds the event labels and two
 * parameter names per event. onCreateView builds one row of eight check boxes per label.
 * onValueReceive and collectConfig convert each row to and from a hex bit mask. applyModel changes
 * nothing, so every model sees all rows.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.conwin.songjian.otgserialconfig.R;

import app.util.AppUtils;
import data.ParamMap;

public class VideoLinkageFragment extends BaseConfigFragment {

    /**
     * boxRows, eventLabels, keyNames and linkageKeys are parallel by index. boxRows is filled in
     * onCreateView, the rest in onCreate. An empty label list gives no rows.
     */
    public final ArrayList boxRows = new ArrayList();
    public final ArrayList eventLabels = new ArrayList();
    public final ArrayList keyNames = new ArrayList();
    public final ArrayList linkageKeys = new ArrayList();

    @Override
    public final void applyModel(String model) {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.fragment_video_linkage, container, false);
        // A view made again, as on return from the back stack, gets fresh rows.
        boxRows.clear();
        LinearLayout videoHeadsLayout = viewRoot.findViewById(R.id.layoutVideoChannelHead);
        // Eight channel headers, matching the eight boxes in each row and the eight mask bits.
        for(int i = 0; i < 8; i++) {
            View videoHead = inflater.inflate(R.layout.video_linkage_head_item, null);
            TextView chText = videoHead.findViewById(R.id.textHead);
            chText.setText(getString(R.string.video) + (i + 1));
            videoHeadsLayout.addView(videoHead);
        }
        LinearLayout videoEventLayout = viewRoot.findViewById(R.id.layoutChannelEventList);
        LinearLayout linkageLayout = viewRoot.findViewById(R.id.layoutLinkageList);
        // One label and one box row are added per event in label order, which keeps boxRows at
        // index i on the same event as keyNames and linkageKeys at index i.
        for(int i = 0; i < eventLabels.size(); i++) {
            View videoEventItem = inflater.inflate(R.layout.video_linkage_event_item, null);
            TextView eventText = videoEventItem.findViewById(R.id.textEvent);
            eventText.setText((CharSequence)eventLabels.get(i));
            videoEventLayout.addView(videoEventItem);
            ViewGroup viewList = (LinearLayout)inflater.inflate(R.layout.video_linkage_list_line, null);
            CheckBox boxes[] = new CheckBox[8];
            for(int ch = 0; ch < boxes.length; ch++) {
                View viewItem = inflater.inflate(R.layout.video_linkage_list_item, null);
                boxes[ch] = viewItem.findViewById(R.id.checkLinkage);
                viewList.addView(viewItem);
            }
            boxRows.add(boxes);
            linkageLayout.addView(viewList);
        }
        return viewRoot;
    }

    @Override
    public void onValueReceive() {
        String data;
        for(int i = 0; i < eventLabels.size(); i++) {
            // Both parameter names of the event are passed to the read; a missing value becomes an
            // empty string before parsing.
            data = readFirstValue(keyNames.get(i), linkageKeys.get(i));
            if(data == null)
                data = "";
            // Trace: "A" parses to 10, which sets bits 1 and 3 and checks the boxes for channels 2
            // and 4; bits above 7 are not looked at.
            int value = AppUtils.parseRadix(16, data);
            // bit n of the mask stands for video channel n + 1
            for(int j = 0; j < 8; j++) {
                ((CheckBox[])boxRows.get(i))[j].setChecked((value & (1 << j)) != 0);
            }
        }
    }

    @Override
    public final void collectConfig() {
        ParamMap paramMap = new ParamMap();
        String k2;
        for(int i = 0; i < eventLabels.size(); i++) {
            // Builds the mask from the boxes: with channels 1 and 3 checked, the mask is 1 | 4 =
            // 5.
            int linVideoCh = 0;
            for(int j = 0; j < 8; j++) {
                if(((CheckBox[])boxRows.get(i))[j].isChecked())
                    linVideoCh |= 1 << j;
            }

            // Uppercase hex without padding: 5 becomes "5", and all eight channels, 0xFF, become
            // "FF".
            k2 = String.format("%X", linVideoCh);
            String ch = (String)keyNames.get(i);
            String linkageKey = (String)linkageKeys.get(i);
            // The same mask is stored under both names of the event.
            paramMap.put(ch, k2);
            paramMap.put(linkageKey, k2);
        }
        writeConfig(paramMap, false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for(int i = 0; i < 8; i++) {
            // The label is the part text and number, a line break, then the arming text.
            eventLabels.add(String.format("%s%d\n%s", getString(R.string.part), (i + 1), getString(R.string.arming)));
            // Part 1 takes the bare name "away_linkage" and parts 2 to 8 append 1 to 7, while the
            // short key always carries the index, as in "awlk0".
            keyNames.add("away_linkage" + (i == 0 ? "" : String.valueOf(i)));
            linkageKeys.add("awlk" + i);
        }
        for(int i = 0; i < 8; i++) {
            eventLabels.add(String.format("%s%d\n%s", getString(R.string.part), (i + 1), getString(R.string.disarm)));
            keyNames.add("open_linkage" + (i == 0 ? "" : String.valueOf(i)));
            linkageKeys.add("oplk" + i);
        }
        for(int i = 0; i < 64; i++) {
            eventLabels.add(String.format("%s%d\n%s", getString(R.string.zone), (i + 1), getString(R.string.alarm)));
            // Zone names are zero-based: zone 1 uses "zone_linkage_0" and "zl0".
            keyNames.add("zone_linkage_" + i);
            linkageKeys.add("zl" + i);
        }
        eventLabels.add(getString(R.string.remote_alarm));
        keyNames.add("remote_linkage");
        linkageKeys.add("rmlk");
    }
}
