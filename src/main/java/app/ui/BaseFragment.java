package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.o_2;

import app.util.StorageUtils;

/**
 * Base fragment that logs its lifecycle callbacks.
 */
public class BaseFragment extends o_2 {

    /**
     * Several overrides set G instead of calling super, so subclasses overriding o, r, t, u or y
     * should call super as PingTelnetFragment.u does.
     */
    @Override
    public void o(Bundle savedInstanceState) {
        this.G = true;
        StorageUtils.logInfo("BaseFragment", "%s onActivityCreated", this.getClass().getName());
    }

    @Override
    public final void q(Context context) {
        // super runs before logging, so the log line appears only after the base call returns.
        super.q(context);
        StorageUtils.logInfo("BaseFragment", "%s onAttach", this.getClass().getName());
    }

    @Override
    public void r(Bundle savedInstanceState) {
        super.r(savedInstanceState);
        StorageUtils.logInfo("BaseFragment", "%s onCreate", this.getClass().getName());
    }

    @Override
    public void t() {
        this.G = true;
        StorageUtils.logInfo("BaseFragment", "%s onDestroy", this.getClass().getName());
    }

    @Override
    public void u() {
        this.G = true;
        StorageUtils.logInfo("BaseFragment", "%s onDestroyView", this.getClass().getName());
    }

    @Override
    public final void v() {
        this.G = true;
        StorageUtils.logInfo("BaseFragment", "%s onDetach", this.getClass().getName());
    }

    @Override
    public final void w(boolean hidden) {
        // Logged straight to Log.i rather than through StorageUtils.logInfo; G is not set here.
        Log.i("BaseFragment", this.getClass().getName() + " onHiddenChanged " + hidden);
    }

    @Override
    public final void x() {
        this.G = true;
        StorageUtils.logInfo("BaseFragment", "%s onPause", this.getClass().getName());
    }

    @Override
    public void y() {
        this.G = true;
        StorageUtils.logInfo("BaseFragment", "%s onResume", this.getClass().getName());
    }

    @Override
    public final void z() {
        this.G = true;
        StorageUtils.logInfo("BaseFragment", "%s onStart", this.getClass().getName());
    }

    @Override
    public final void A() {
        this.G = true;
        StorageUtils.logInfo("BaseFragment", "%s onStop", this.getClass().getName());
    }
}
