/*
 * One list adapter serves three fragments, with type choosing which: 0 lists event record files
 * from EventRecordListFragment, 1 lists firmware images from FirmwareFragment, and any other value
 * lists templates from TemplateFragment. getCount and getView cast host to the matching class on
 * each call, so type and host must agree or a ClassCastException follows. Rows read the fragment's
 * list directly, so the fragment must call notifyDataSetChanged after changing it. All three use
 * the file_list_item layout.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import android.widget.BaseAdapter;
import app.util.AppUtils;

import com.conwin.songjian.otgserialconfig.R;

public final class FileListAdapter extends BaseAdapter {

    public final int type;
    public final Fragment host;

    public FileListAdapter(int type, Fragment host) {
        super();
        this.type = type;
        this.host = host;
    }

    @Override
    public final int getCount() {
        switch (type) {
            case 0: {
                EventRecordListFragment fragment = (EventRecordListFragment) host;
                return fragment.records.size();
            }
            case 1: {
                FirmwareFragment fragment = (FirmwareFragment) host;
                return fragment.items.size();
            }
            default: {
                TemplateFragment fragment = (TemplateFragment) host;
                return fragment.templates.size();
            }
        }
    }

    @Override
    public final Object getItem(int position) {
        switch (type) {
            case 0: return null;
            case 1: return null;
            default: return null;
        }
    }

    @Override
    public final long getItemId(int position) {
        switch (type) {
            case 0: return position;
            case 1: return position;
            default: return position;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        switch (type) {
            case 0: {
                EventRecordListFragment fragment = (EventRecordListFragment) host;
                View view = convertView;

                LayoutInflater inflater;
                // A recycled convertView is reused; only a null one is inflated, with no parent.
                if (view == null) {
                    inflater = fragment.getLayoutInflater();
                    view = inflater.inflate(R.layout.file_list_item, null);
                }
                EventRecordFile eventRecordFile = fragment.records.get(position);
                TextView t = view.findViewById(R.id.textName);
                t.setText(eventRecordFile.file.getName());
                t = view.findViewById(R.id.textParam);
                // Shows model, acct and the record count separated by spaces, with the
                // R.string.line text appended directly after the count.
                t.setText(eventRecordFile.model + " " + eventRecordFile.acct + " " + eventRecordFile.records.size() + fragment.getString(R.string.line));
                t = view.findViewById(R.id.textTime);
                t.setText(eventRecordFile.exportTime);
                t = view.findViewById(R.id.tips);
                t.setText(fragment.getString(R.string.record_item_tips));

                return view;
            }
            case 1: {
                FirmwareFragment fragment = (FirmwareFragment) host;
                View view = convertView;

                if (view == null) {
                    LayoutInflater inflater = fragment.activity.getLayoutInflater();
                    view = inflater.inflate(R.layout.file_list_item, null);
                }

                FirmwareImage item = fragment.items.get(position);
                TextView t = view.findViewById(R.id.textName);
                t.setText(item.file.getName());
                t = view.findViewById(R.id.textParam);
                t.setText(item.model + "  " + AppUtils.formatSize(item.size));
                t = view.findViewById(R.id.textProgress);
                String progressText = "";
                // Compares by reference: only the item the fragment is currently sending shows
                // progress. Every other row is set to an empty string, which clears any text left
                // in a recycled view.
                if (item == fragment.sender) {
                    progressText = fragment.getProgressText();
                }
                t.setText(progressText);
                t = view.findViewById(R.id.textTime);
                t.setText(item.version + " @ " + item.buildTime);

                return view;
            }
            default: {
                TemplateFragment fragment = (TemplateFragment) host;
                View view = convertView;

                if (view == null) {
                    LayoutInflater inflater = fragment.activity.getLayoutInflater();
                    view = inflater.inflate(R.layout.file_list_item, null);
                }

                TextView t = view.findViewById(R.id.textName);
                t.setText(fragment.templates.get(position).file.getName());
                t = view.findViewById(R.id.textParam);
                // Model and creation time come from the template's values map. A missing key
                // passes null to String.format, which a %s placeholder prints as "null".
                t.setText(String.format(fragment.activity.getString(R.string.config_model), fragment.templates.get(position).values.getOrDefault("model", null)));
                t = view.findViewById(R.id.textTime);
                t.setText(String.format(fragment.activity.getString(R.string.create_time), fragment.templates.get(position).values.getOrDefault("template_create_time", null)));

                return view;
            }
        }
    }
}
