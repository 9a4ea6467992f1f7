package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.a_2;
import androidx.fragment.app.f0_2;
import androidx.fragment.app.o_2;

import com.conwin.songjian.otgserialconfig.R;

/**
 * Hosts a ConfigHomeListFragment in frameList above two save buttons. Mode 0 is wired to the
 * new-template button and mode 1 to the current-template one.
 */
public class TemplateEditFragment extends o_2 {
    @Override
    public final View s(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View inflate = layoutInflater.inflate(R.layout.fragment_template_edit, viewGroup, false);
        f0_2 fragmentManager = this.v;
        a_2 transaction = new a_2(fragmentManager);
        transaction.f(R.id.frameList, new ConfigHomeListFragment(), null, 1);
        transaction.e(false);
        inflate.findViewById(R.id.buttonSaveNewTemplate).setOnClickListener(new SaveTemplateClickListener(this, 0));
        inflate.findViewById(R.id.buttonSaveCurTemplate).setOnClickListener(new SaveTemplateClickListener(this, 1));
        return inflate;
    }
}
