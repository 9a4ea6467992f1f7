/*
 * One callback class serves several interfaces, and the constructor's `kind` decides what each
 * method does. onResult with kind 0 saves the current template of an ActivityTemplate under a new
 * unique name and makes that copy current. onResult with any other kind queues background work on
 * an event-record fragment. `a` and `g` look up values through the `target` object that was stored
 * at construction.
 */
package app.ui;

import android.util.Log;

import com.conwin.songjian.otgserialconfig.ActivityTemplate;
import com.conwin.songjian.otgserialconfig.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.util.AppUtils;

public final class ConfigCallback implements ResultListener, y4.e_2, x2.a_2 {
    public final int kind;
    /**
     * Not final, because the one-argument constructor assigns it only for kind 7 and leaves it
     * null otherwise.
     */
    public Object target;

    public ConfigCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // y4.e_2
    public y4.d_2 a(l4.b_2 classId) {
        // Walks the list returned for the target and classId.a. It returns the first non-null
        // result from a z4.c element's `l.a(classId)`, or null if none gives one.
        for (m3.g0_2 fragment : (ArrayList<m3.g0_2>) m3.x_2.i((m3.j0_2) this.target, classId.a)) {
            if (fragment instanceof z4.c) {
                y4.d_2 data = ((z4.c) fragment).l.a(classId);
                if (data != null) {
                    return data;
                }
            }
        }
        return null;
    }

    @Override // app.ui.ResultListener
    public void onResult(String name) {
        switch (this.kind) {
            case 0:
                ActivityTemplate activity = (ActivityTemplate) this.target;
                // The new file goes in the same directory as the current template, with the
                // template extension and the entered name.
                File uniqueFile = AppUtils.uniqueFile(activity.currentTemplate.file.getParent(), name, activity.getString(R.string.template_file_ext));
                ConfigTemplate template = new ConfigTemplate(uniqueFile, activity.currentTemplate.values);
                template.save(true);
                activity.templateList.add(template);
                activity.currentTemplate = template;
                // The saved-values holder is emptied and refilled from the new current template,
                // so both refer to the same values before updateInfo runs.
                activity.savedTemplate.values.clear();
                activity.savedTemplate.values.add(activity.currentTemplate.values);
                activity.updateInfo();
                activity.showMessage(R.string.new_template_saved);
                return;
            default:
                Log.i("EventRecordDevFragment", "new name " + name);
                // The fragment is reached through the target's payload. The entered name is passed
                // with kind 18 to a DataTask that runs in the background.
                EventRecordFragment eventRecordDevFragment = ((EventRecordTask) ((BackgroundTask) this.target).payload).fragment;
                eventRecordDevFragment.activity.runInBackground(new app.util.DataTask(eventRecordDevFragment, 18, name));
                return;
        }
    }

    public ConfigCallback(int kind) {
        this.kind = kind;
        switch (kind) {
            case 7:
                this.target = z1.a_2.e;
                return;
            default:
                return;
        }
    }

    @Override // x2.a_2
    public Object g() {
        switch (this.kind) {
            case 6: {
                // The map is a LinkedHashMap, so keys are visited in insertion order. Keys where
                // g() is true, or that are in y4.g.c, are dropped.
                Iterable keys = ((LinkedHashMap) ((z4.c) this.target).l.e).keySet();
                ArrayList classIds = new ArrayList<>();
                for (Object key : keys) {
                    l4.b_2 classId = (l4.b_2) key;
                    if (!classId.g() && !y4.g.c.contains(classId)) {
                        classIds.add(key);
                    }
                }
                ArrayList names = new ArrayList<>(n2.o_2.c0(classIds));
                // The f() value of every kept key is appended to the result in that same order.
                for (l4.b_2 classId : (ArrayList<l4.b_2>) classIds) {
                    names.add(classId.f());
                }
                return names;
            }
            default: {
                z3.d_2 resolver = (z3.d_2) this.target;
                z3.o_2 container = resolver.c;
                Iterable values = ((Map) d3.a0_2.G(container.l, z3.o_2.p[0])).values();
                ArrayList arrayList = new ArrayList<>();
                for (r3.c entry : (Iterable<r3.c>) values) {
                    // Each map value is resolved against the container, and only non-null results
                    // are kept. The list is then turned into a v4.n_2 array.
                    a5.v_2 scope = ((y3.a_2) resolver.b.e).d.a(container, entry);
                    if (scope != null) {
                        arrayList.add(scope);
                    }
                }
                return (v4.n_2[]) j3.e_2.H(arrayList).toArray(new v4.n_2[0]);
            }
        }
    }
}
