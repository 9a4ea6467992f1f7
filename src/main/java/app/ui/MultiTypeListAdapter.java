/*
 * One list adapter serves four fragments, selected by type: 0 is the config-home item list, 1 the
 * event record table, 2 system state name and value pairs, and any other value the video channel
 * probe results. getCount and getView cast host to the fragment for that type and read its fields
 * on each call. The adapter therefore holds no data of its own, and the fragment must notify it
 * after changes. For type 0, the row count and row text depend on whether the host is the main
 * activity, and the two paths must agree on which items exist.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.conwin.songjian.otgserialconfig.R;

public final class MultiTypeListAdapter extends BaseAdapter {

    public final int type;
    public final Fragment host;

    public MultiTypeListAdapter(int type, Fragment host) {
        super();
        this.type = type;
        this.host = host;
    }

    @Override
    public final int getCount() {
        switch (type) {
            case 0: {
                ConfigHomeListFragment fragment = (ConfigHomeListFragment) host;
                // With a main-activity host, every item id of the current group is a row.
                if (fragment.hostIsMainActivity) {
                    return ConfigHomeListFragment.MODEL_ITEM_IDS[fragment.currentGroup].length;
                } else {
                    // Count only the fragment classes that declare onValueReceive()
                    int count = 0;
                    // Starts at index 1, so the group's first class is never counted.
                    // getDeclaredMethod matches only a no-argument method declared in that class
                    // itself, not an inherited one, and each class without it logs a stack trace.
                    // For classes [A, B, C] where only C declares it, B is skipped and C counted,
                    // giving 1.
                    for (int i = 1; i < fragment.fragmentClasses[fragment.currentGroup].length; i++) {
                        Class clazz = fragment.fragmentClasses[fragment.currentGroup][i];
                        try {
                            clazz.getDeclaredMethod("onValueReceive");
                            count++;
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        }
                    }
                    return count;
                }
            }
            case 1: {
                EventRecordTableFragment fragment = (EventRecordTableFragment) host;
                // A null records list counts as empty, so the table can be shown before records
                // arrive.
                return fragment.records == null ? 0 : fragment.records.size();
            }
            case 2: {
                SystemStateFragment fragment = (SystemStateFragment) host;
                // The row count follows stateNames; stateValues may still be null, which getView
                // handles.
                return fragment.stateNames.length;
            }
            default: {
                VideoChannelFragment fragment = (VideoChannelFragment) host;
                return fragment.probeResults.size();
            }
        }
    }

    @Override
    public final Object getItem(int position) {
        switch (type) {
            case 0: return null;
            case 1: return null;
            case 2: return null;
            default: return null;
        }
    }

    @Override
    public final long getItemId(int position) {
        switch (type) {
            case 0: return position;
            case 1: return position;
            // Type 2 returns 0 for every row, while the other types use the position.
            case 2: return 0L;
            default: return position;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        switch (type) {
            case 0: {
                ConfigHomeListFragment fragment = (ConfigHomeListFragment) host;
                View view = convertView;
                if (view == null) {
                    // Each type inflates its own row layout through the fragment's host field and
                    // reuses convertView when one is given.
                    LayoutInflater inflater = fragment.host.getLayoutInflater();
                    view = inflater.inflate(R.layout.config_home_list_item, null);
                }
                TextView t = view.findViewById(R.id.configType);
                if (fragment.hostIsMainActivity) {
                    t.setText(ConfigHomeListFragment.MODEL_ITEM_IDS[fragment.currentGroup][position]);
                } else {
                    // Non-main hosts draw the items that the count loop counts.
                    t.setText(ConfigHomeListFragment.MODEL_ITEM_IDS[fragment.currentGroup][fragment.itemIndex(position)]);
                }
                return view;
            }
            case 1: {
                EventRecordTableFragment fragment = (EventRecordTableFragment) host;
                View view = convertView;
                if (view == null) {
                    LayoutInflater inflater = fragment.host.getLayoutInflater();
                    view = inflater.inflate(R.layout.item_event_record, null);
                }
                TextView t = view.findViewById(R.id.textTime);
                // Each column shows one field of the record at this position; records is not
                // null-checked here, but a null list yields a count of 0, so no rows are
                // requested.
                t.setText(fragment.records.get(position).time);
                t = view.findViewById(R.id.textDetail);
                t.setText(fragment.records.get(position).event);
                t = view.findViewById(R.id.textPart);
                t.setText(fragment.records.get(position).part);
                t = view.findViewById(R.id.textZoneUser);
                t.setText(fragment.records.get(position).zoneUser);
                return view;
            }
            case 2: {
                SystemStateFragment fragment = (SystemStateFragment) host;
                View view = convertView;
                if (view == null) {
                    LayoutInflater inflater = fragment.host.getLayoutInflater();
                    view = inflater.inflate(R.layout.system_state_list_item, null);
                }
                TextView t = view.findViewById(R.id.textSystemStateName);
                t.setText(fragment.stateNames[position]);
                t = view.findViewById(R.id.textSystemStateValue);
                // Before values arrive, each row shows its name with an empty value. Once
                // stateValues is set, it must be at least as long as stateNames.
                t.setText(fragment.stateValues != null ? fragment.stateValues[position] : "");
                return view;
            }
            default: {
                VideoChannelFragment fragment = (VideoChannelFragment) host;
                View view = convertView;
                if (view == null) {
                    LayoutInflater inflater = fragment.host.getLayoutInflater();
                    view = inflater.inflate(R.layout.select_list_item, null);
                }
                // probeResults drives both the count and the row content, so positions line up.
                DeviceInfo deviceInfo = fragment.probeResults.get(position);
                CheckBox c = view.findViewById(R.id.checkSelect);
                // The row key is "ip:port". Channels already configured appear checked and
                // cannot be changed. Any other row is checked only when it is the pending index,
                // so at most one new selection is shown.
                String url = deviceInfo.ip + ":" + deviceInfo.port;
                if (fragment.channelUrls.contains(url)) {
                    // 已经选择
                    c.setChecked(true);
                    c.setEnabled(false);
                } else {
                    // 未选择
                    c.setChecked(fragment.pendingIndex == position);
                    c.setEnabled(true);
                }
                TextView t = view.findViewById(R.id.textName);
                t.setText(url);
                t = view.findViewById(R.id.textParam);
                // The second line joins the device type and remark with " : ".
                t.setText(deviceInfo.type + " : " + deviceInfo.remark);
                return view;
            }
        }
    }
}
