/*
 * Hosts the Read and Write buttons and embeds the activity's configuration page below them. Both
 * buttons hand this fragment to ControlClickListener, with codes 0 and 1. On an ActivityTemplate
 * the Write button is relabelled for saving.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.conwin.songjian.otgserialconfig.ActivityTemplate;
import com.conwin.songjian.otgserialconfig.R;

public class ReadWriteFragment extends BaseFragment {
    public SettingsPageBase parent;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_read_write, container, false);
        Button buttonRead = root.findViewById(R.id.buttonRead);
        buttonRead.setOnClickListener(new ControlClickListener(this, 0));
        Button buttonWrite = root.findViewById(R.id.buttonWrite);
        buttonWrite.setOnClickListener(new ControlClickListener(this, 1));
        // Relabelled only when the host activity is an ActivityTemplate.
        if (this.parent instanceof ActivityTemplate) {
            ((Button)root.findViewById(R.id.buttonWrite)).setText(R.string.temp_save);
        }
        androidx.fragment.app.FragmentManager manager = getFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
        // Places the activity's config fragment into this layout's frame, replacing whatever the
        // frame held.
        transaction.replace(R.id.frameConfig, this.parent.configFragment);
        transaction.commit();
        return root;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parent must be set before onCreateView reads parent.configFragment. An activity that is not a
        // SettingsPageBase makes this cast throw.
        this.parent = (SettingsPageBase) getActivity();
    }
}
