/*
 * Builds the template edit page: a ConfigHomeListFragment placed in the frameList container, plus
 * two save buttons, one for a new template and one for the current template.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.conwin.songjian.otgserialconfig.R;

public class TemplateEditFragment extends Fragment {
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, android.os.Bundle savedInstanceState) {
        View inflate = layoutInflater.inflate(R.layout.fragment_template_edit, viewGroup, false);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The list is added through getFragmentManager, the manager that holds this fragment, not
        // through a child manager.
        transaction.add(R.id.frameList, new ConfigHomeListFragment(), null);
        transaction.commit();
        // Mode 0 goes to the new-template button and mode 1 to the current-template button.
        inflate.findViewById(R.id.buttonSaveNewTemplate).setOnClickListener(new SaveTemplateClickListener(this, 0));
        inflate.findViewById(R.id.buttonSaveCurTemplate).setOnClickListener(new SaveTemplateClickListener(this, 1));
        return inflate;
    }
}
