/*
 * Logs each fragment lifecycle callback under the tag "BaseFragment", using getClass().getName()
 * so each entry names the concrete subclass. The log line comes after the superclass step, so it
 * appears only if that step returns without throwing. onAttach, onDetach, onHiddenChanged, onStart
 * and onStop are final, so no subclass can hook them; the other callbacks stay open to overriding.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import app.util.StorageUtils;

/**
 * Base fragment that logs its lifecycle callbacks.
 */
public class BaseFragment extends Fragment {

    /**
     * Every override but onHiddenChanged calls super. Subclasses overriding onActivityCreated,
     * onCreate, onDestroy, onDestroyView or onResume should call super as PingTelnetFragment does.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The "%s" in the format string is filled with the runtime class name, so a
        // PingTelnetFragment logs its own name, not BaseFragment.
        StorageUtils.logInfo("BaseFragment", "%s onActivityCreated", this.getClass().getName());
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        StorageUtils.logInfo("BaseFragment", "%s onAttach", this.getClass().getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StorageUtils.logInfo("BaseFragment", "%s onCreate", this.getClass().getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        StorageUtils.logInfo("BaseFragment", "%s onDestroy", this.getClass().getName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        StorageUtils.logInfo("BaseFragment", "%s onDestroyView", this.getClass().getName());
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        StorageUtils.logInfo("BaseFragment", "%s onDetach", this.getClass().getName());
    }

    /**
     * This is the only callback that builds its message by string concatenation, and it includes
     * the hidden flag's value.
     */
    @Override
    public final void onHiddenChanged(boolean hidden) {
        // Logged straight to Log.i rather than through StorageUtils.logInfo; no super call.
        Log.i("BaseFragment", this.getClass().getName() + " onHiddenChanged " + hidden);
    }

    /**
     * onPause stays overridable, unlike onStart and onStop; an override that skips super loses
     * both the superclass step and this log line.
     */
    @Override
    public void onPause() {
        super.onPause();
        StorageUtils.logInfo("BaseFragment", "%s onPause", this.getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        StorageUtils.logInfo("BaseFragment", "%s onResume", this.getClass().getName());
    }

    @Override
    public final void onStart() {
        super.onStart();
        StorageUtils.logInfo("BaseFragment", "%s onStart", this.getClass().getName());
    }

    @Override
    public final void onStop() {
        super.onStop();
        StorageUtils.logInfo("BaseFragment", "%s onStop", this.getClass().getName());
    }
}
