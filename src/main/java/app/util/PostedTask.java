/*
 * Dispatches small jobs handed to the UI thread, a background executor or the animation loop:
 * run() switches on kind and casts target to the class that kind needs. Several kinds chain
 * together. Kind 6 queues a kind-29 task in the background; that task falls to the default branch,
 * loads the recorded voice and posts kind 28, wrapping itself, back to the UI thread. Kind 23
 * finishes the template load started by DataTask kind 20, and kinds 18 and 21 hand this runnable
 * to an editor-action listener. Kinds 11 and 16 reach private framework members by reflection.
 */
package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Camera;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.activity.j_2;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ListViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.y_2;
import androidx.viewpager.widget.ViewPager;

import app.listener.ClickListener;
import androidx.appcompat.app.AppCompatActivity;

import camera.CameraController;
import camera.CameraSession;
import camera.FocusScheduler;
import camera.FocusTimeout;
import camera.OneShotPreviewCallback;

import com.conwin.songjian.otgserialconfig.ActivityMain;
import com.conwin.songjian.otgserialconfig.ActivityTemplate;
import com.conwin.songjian.otgserialconfig.R;
import com.journeyapps.barcodescanner.BarcodeView;

import common.ValueHolder;
import common.ViewHelper;

import app.compare.VoiceClipComparator;

import drag.DragHelper;

import drawer.DrawerParams;

import graphics.ToggleDrawable;

import scanner.BarcodeDecoderHelper;

import scroll.AutoScroller;
import scroll.ScrollAnimator;

import task.FileLoadTask;

import g3.m0_2;

import app.ui.ActivityTask;
import app.ui.BusDevFragment;
import app.ui.ConfigHomeListFragment;
import app.ui.CustomTextFragment;
import app.ui.CustomVoiceFragment;
import app.ui.DelayedFocusOnShow;
import app.ui.DeviceModels;
import app.ui.DialogClickListener;
import app.ui.DialogDismissListener;
import app.ui.DialogShowListener;
import app.ui.FileEntry;
import app.ui.TemplateEditFragment;
import app.ui.VoiceListTask;


import widget.EditorActionListener;
import widget.HoverListView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

/**
 * Runs one of many small tasks picked by kind. The class of target depends on kind, so a
 * mismatched pair fails with ClassCastException when run() casts it.
 */
public final class PostedTask implements Runnable {
    /**
     * Chosen at construction and never changed. run() switches on it.
     */
    public final int kind;
    /**
     * The object the chosen kind works on. For kinds 23 and 28 it is another runnable whose own
     * target holds the real object.
     */
    public final Object target;

    /**
     * taskType chooses the switch branch in run(). Values above 28 fall through to the default
     * voice-loading branch.
     */
    public PostedTask(int taskType, Object target) {
        this.kind = taskType;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                try {
                    j_2.d((AppCompatActivity) this.target);
                } catch (IllegalStateException e) {
                    // Only the exact "after onSaveInstanceState" IllegalStateException is
                    // swallowed. Any other IllegalStateException is rethrown.
                    if (!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e;
                    }
                }
                break;
            }
            case 1: {
                androidx.fragment.app.e_2 transition = (androidx.fragment.app.e_2) this.target;
                transition.a.endViewTransition(transition.b);
                transition.c.d();
                break;
            }
            case 2: {
                ((FragmentManager) this.target).executePendingTransactions();
                break;
            }
            case 3: {
                y_2 dispatcher = (y_2) this.target;
                LifecycleRegistry registry = dispatcher.i;
                // ON_PAUSE is dispatched first and sets f. ON_STOP below requires f, so a stop is
                // never sent before a pause has been recorded.
                if (dispatcher.e == 0) {
                    dispatcher.f = true;
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (dispatcher.d == 0 && dispatcher.f) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    dispatcher.g = true;
                }
                break;
            }
            case 4: {
                ((QrDecoder) this.target).updateProgress();
                break;
            }
            case 5: {
                UpdateTask task = (UpdateTask) this.target;
                // The dialog's OK button has no listener, so it only closes the dialog.
                new AlertDialog.Builder(task.updater.activity).setTitle(R.string.network_error).setMessage(R.string.network_error_tips).setPositiveButton(R.string.ok, null).create().show();
                break;
            }
            case 6: {
                RecordingThread thread = (RecordingThread) this.target;
                // uiHolder must be a FileLoadTask whose owner is a CustomVoiceFragment, or the
                // cast below throws.
                FileLoadTask task = thread.uiHolder;
                // The background load is queued only when the recording is to be kept. Type 29
                // lands in the default branch.
                if (thread.state.keepFile)
                    ((CustomVoiceFragment) task.owner).activity.runInBackground(new PostedTask(29, task));
                break;
            }
            case 7: {
                AutoScroller autoScroller = (AutoScroller) this.target;
                HoverListView listView = autoScroller.target;
                ScrollAnimator animator = autoScroller.animator;
                // When animating is false, the runnable does nothing and does not post itself
                // again, which ends the loop.
                if (autoScroller.animating) {
                    // The first frame after a reset restarts the ramp. A stopTime of -1 means no
                    // stop has been requested yet.
                    if (autoScroller.needsReset) {
                        autoScroller.needsReset = false;
                        // startTime and lastDeltaTime take the same value, so the first delta
                        // covers only the time since this reset.
                        animator.startTime = AnimationUtils.currentAnimationTimeMillis();
                        animator.stopTime = -1L;
                        animator.lastDeltaTime = animator.startTime;
                        animator.stopValue = 0.5f;
                    }
                    // Scrolling continues while no stop is set, or until rampDownDuration has
                    // passed since stopTime. It also ends as soon as the list cannot scroll
                    // further.
                    if ((animator.stopTime <= 0 || AnimationUtils.currentAnimationTimeMillis() <= animator.stopTime + animator.rampDownDuration) && autoScroller.canScroll()) {
                        // A cancel event is sent once, so the list drops any touch
                        // gesture it was tracking before scrolling starts.
                        if (autoScroller.needsCancel) {
                            autoScroller.needsCancel = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                            listView.onTouchEvent(obtain);
                            obtain.recycle();
                        }

                        // lastDeltaTime is set in the reset block above, so this throws only if
                        // the scroll runs without that reset.
                        if (animator.lastDeltaTime == 0) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        float value = animator.getValueAt(currentAnimationTimeMillis);
                        long elapsed = currentAnimationTimeMillis - animator.lastDeltaTime;
                        animator.lastDeltaTime = currentAnimationTimeMillis;
                        // The factor is 4v(1 - v). It is 0 at v = 0 and v = 1 and peaks at 1 when
                        // v = 0.5. For v = 0.25 it gives 0.75.
                        float factor = value * 4.0f + (-4.0f) * value * value;
                        // For example, 16 ms elapsed, factor 0.75 and velocity 0.5 give 6.0. The
                        // int cast below truncates, so very small deltas scroll 0 px.
                        float delta = (((float) elapsed) * factor) * animator.velocity;

                        // The delta scrolls autoScroller.list, while listView above only receives
                        // the cancel event and the next post.
                        ListViewCompat.scrollListBy(autoScroller.list, (int) delta);
                        // The runnable re-posts itself every animation frame until animating is
                        // cleared in the else branch.
                        ViewHelper.postOnAnimation(listView, this);
                    } else {
                        autoScroller.animating = false;
                    }
                }
                break;
            }
            case 8: {
                ((DragHelper) this.target).setDragState(0);
                break;
            }
            case 9:
            {
                ValueHolder holder = (ValueHolder) this.target;
                BarcodeView barcodeView = (BarcodeView) holder.value;
                // holder.value must be the BarcodeView to decode with. A ValueHolder with any
                // other value fails the cast.
                BarcodeDecoderHelper.startDecoding(barcodeView);

                break;
            }
            case 10: {
                ToggleDrawable drawable = (ToggleDrawable) this.target;
                drawable.update(true);
                // The drawable is invalidated after update() so the new state gets redrawn.
                drawable.invalidateSelf();
                break;
            }
            case 11: try {
                // The holder packs three things: handler is the DrawerLayout, worker is the
                // DragHelper that moves drawers, and count is the gravity of the drawer to peek.
                MultiTypeHolder handler = (MultiTypeHolder) this.target;
                DrawerLayout drawerLayout = (DrawerLayout) handler.handler;
                // findDrawerWithGravity and mChildrenCanceledTouch are not public in DrawerLayout.
                Method findDrawerWithGravity = DrawerLayout.class.getDeclaredMethod("findDrawerWithGravity", int.class);
                findDrawerWithGravity.setAccessible(true);
                Field childrenCanceledTouch = DrawerLayout.class.getDeclaredField("mChildrenCanceledTouch");
                childrenCanceledTouch.setAccessible(true);
                int edgeSize = ((DragHelper) handler.worker).edgeSize;
                int openDrawerGravity = handler.count;

                boolean isOpenDrawerFromLeft;
                // 3 and 5 are the Gravity.LEFT and Gravity.RIGHT values.
                if (openDrawerGravity == 3) {
                    isOpenDrawerFromLeft = true;
                } else {
                    isOpenDrawerFromLeft = false;
                }
                int openedViewOffset;
                View openDrawerView;
                if (isOpenDrawerFromLeft) {
                    openDrawerView = (View) findDrawerWithGravity.invoke(drawerLayout, 3);
                    // A left drawer peeks by sitting edgeSize px inside the screen. With width 300
                    // and edge 20, its left edge goes to -280.
                    openedViewOffset = (openDrawerView != null ? -openDrawerView.getWidth() : 0) + edgeSize;
                } else {
                    openDrawerView = (View) findDrawerWithGravity.invoke(drawerLayout, 5);
                    // A right drawer's left edge goes to edgeSize px in from the layout's right
                    // edge.
                    openedViewOffset = drawerLayout.getWidth() - edgeSize;
                }

                if (openDrawerView == null)
                    break;

                // If the drawer already shows at least the peek amount, there is nothing to slide.
                if ((!isOpenDrawerFromLeft || openDrawerView.getLeft() >= openedViewOffset) && (isOpenDrawerFromLeft || openDrawerView.getLeft() <= openedViewOffset))
                    break;

                // 0 is DrawerLayout.LOCK_MODE_UNLOCKED, so a locked drawer is never slid into
                // view.
                if (drawerLayout.getDrawerLockMode(openDrawerView) == 0) {
                    DrawerParams layoutParams = (DrawerParams) openDrawerView.getLayoutParams();
                    // slide the drawer so that its edge becomes visible
                    ((DragHelper) handler.worker).smoothSlideViewTo(openDrawerView, openedViewOffset, openDrawerView.getTop());

                    // peeking is set right after the slide starts, and the layout is invalidated
                    // to draw the moving drawer.
                    layoutParams.peeking = true;
                    drawerLayout.invalidate();
                    // close the drawer on the opposite side
                    View openDrawerViewOther = null;
                    if (openDrawerGravity == 3) {
                        openDrawerViewOther = (View) findDrawerWithGravity.invoke(drawerLayout, 5);
                    } else {
                        openDrawerViewOther = (View) findDrawerWithGravity.invoke(drawerLayout, 3);
                    }
                    if (openDrawerViewOther != null) {
                        // Only the opposite drawer is closed. The one being peeked stays.
                        drawerLayout.closeDrawer(openDrawerViewOther);
                    }
                    // cancel pending touches on all children once
                    if (!childrenCanceledTouch.getBoolean(drawerLayout)) {
                        long uptimeMillis = SystemClock.uptimeMillis();
                        MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                        int childCount = drawerLayout.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            drawerLayout.getChildAt(i).dispatchTouchEvent(obtain);
                        }
                        obtain.recycle();

                        // The flag stays true afterwards, so a later run skips this block unless
                        // the layout clears it.
                        childrenCanceledTouch.setBoolean(drawerLayout, true);
                    }
                }
                break;
            } catch (ReflectiveOperationException e) {
                // A missing private method or field, or a failed reflective call, surfaces as an
                // IllegalStateException from run().
                throw new IllegalStateException(e);
            }
            case 12: {
                FocusScheduler helper = ((FocusTimeout) this.target).scheduler;
                helper.focusing = false;
                helper.refocus();
                break;
            }
            case 13: {
                DataTask request = (DataTask) this.target;
                // target is a DataTask of kind 13 built by library code. Its target is the
                // CameraSession and its data the ValueHolder callback, which DataTask's own run()
                // ignores.
                CameraController cameraManager = ((CameraSession) request.target).controller;
                ValueHolder previewCallback = (ValueHolder) request.data;
                Camera camera = cameraManager.camera;
                if (camera != null) {
                // The callback is set only while the camera exists and is previewing; otherwise
                // the request is dropped. The shared callback object is reused, so a later request
                // replaces the earlier target.
                if (cameraManager.previewing) {
                    OneShotPreviewCallback cameraPreviewCallback = cameraManager.previewCallback;
                    cameraPreviewCallback.callback = previewCallback;
                    camera.setOneShotPreviewCallback(cameraPreviewCallback);
                }
                }

                break;
            }
            case 14: {
                HoverListView listView = (HoverListView) this.target;
                // pendingHover is cleared before the drawable state is refreshed, so the refresh
                // sees no pending hover.
                listView.pendingHover = null;
                listView.drawableStateChanged();
                break;
            }
            case 15: {
                // The overflow is shown only when both the menu view and its presenter exist.
                ((Toolbar) this.target).showOverflowMenu();
                break;
            }
            case 16: try {
                // The reflective lookups are repeated on every run of this kind.
                ViewPager viewPager = (ViewPager) this.target;
                // setScrollState and populate are not public in ViewPager.
                Method setScrollState = ViewPager.class.getDeclaredMethod("setScrollState", int.class);
                setScrollState.setAccessible(true);
                Method populate = ViewPager.class.getDeclaredMethod("populate");
                populate.setAccessible(true);
                // 0 is ViewPager's idle scroll state. It is set before populate() runs.
                setScrollState.invoke(viewPager, 0);
                populate.invoke(viewPager);
                break;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            case 17: {
                m0_2 transitionListener = (m0_2) this.target;
                Object obj = transitionListener.target;
                break;
            }
            case 18: {
                DialogShowListener dialogShowListener = (DialogShowListener) this.target;
                InputMethodManager imm = (InputMethodManager) dialogShowListener.host.getSystemService(Context.INPUT_METHOD_SERVICE);
                TextView t = dialogShowListener.input;
                // The keyboard is requested implicitly. The Go action then routes to a listener
                // that holds this runnable.
                imm.showSoftInput(t, InputMethodManager.SHOW_IMPLICIT);
                t.setImeOptions(EditorInfo.IME_ACTION_GO);
                // EditorActionListener kind 1 gets this runnable, whose target is the
                // DialogShowListener.
                t.setOnEditorActionListener(new EditorActionListener(1, this));
                break;
            }
            case 19: {
                DialogDismissListener dialogFocusListener = (DialogDismissListener) this.target;
                InputMethodManager inputMethodManager = (InputMethodManager) dialogFocusListener.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                View currentFocusedView = dialogFocusListener.activity.getCurrentFocus();
                // Either lookup can return null, and then the keyboard is left as it is.
                if (inputMethodManager != null && currentFocusedView != null) {
                    // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
                    inputMethodManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            }
            case 20: {
                ActivityMain activity = ((ActivityTask) this.target).activity;
                // The file name and parent directory fill the two format arguments of the
                // saved-log message.
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.tips)
                        .setMessage(String.format(activity.getString(R.string.log_file_saved_tips), activity.logFile.getName(), activity.logFile.getParent()))
                        .setPositiveButton(R.string.share, new DialogClickListener(activity, 2))
                        .setNegativeButton(R.string.cancel, null)
                        .create()
                        .show();
                // logStream is cleared after the dialog is built, while logFile is kept for the
                // share action.
                activity.logStream = null;
                break;
            }
            case 21: {
                DelayedFocusOnShow dialogShowListener = (DelayedFocusOnShow) this.target;
                InputMethodManager imm = (InputMethodManager) dialogShowListener.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                TextView t = dialogShowListener.text;
                imm.showSoftInput(t, InputMethodManager.SHOW_IMPLICIT);
                t.setImeOptions(EditorInfo.IME_ACTION_GO);
                // Same steps as kind 18, for a DelayedFocusOnShow target and EditorActionListener
                // kind 2.
                t.setOnEditorActionListener(new EditorActionListener(2, this));
                break;
            }
            case 22: {
                DialogDismissListener dialogFocusListener = (DialogDismissListener) this.target;
                // Unlike kind 19, the activity must be an ActivityMain, and only a missing focus
                // skips the hide.
                View currentFocus = ((ActivityMain) dialogFocusListener.activity).getCurrentFocus();
                if (currentFocus != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) ((ActivityMain) dialogFocusListener.activity).getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            }
            case 23: {
                // target is the DataTask kind 20 that ran loadTemplate, so its target is the
                // ActivityTemplate whose currentTemplate is already loaded.
                ActivityTemplate activity = (ActivityTemplate) ((DataTask) this.target).target;

                // The layout must be set before any findViewById call below.
                activity.setContentView(R.layout.layout_main);
                // setEdgeToEdge is given the root layout id from the layout just set.
                activity.setEdgeToEdge(R.id.layoutMain);
                activity.findViewById(R.id.imageBack).setOnClickListener(new ClickListener(4, activity));

                // The model is upper-cased before normalizing.
                String deviceModel = ((String) activity.currentTemplate.values.getOrDefault("model", null)).toUpperCase();
                // normalizeModel gets the upper-cased model. Version and build time are taken as
                // stored.
                activity.model = DeviceModels.normalizeModel(deviceModel);
                activity.version = (String) activity.currentTemplate.values.getOrDefault("ver", null);
                activity.devBuildTime = (String) activity.currentTemplate.values.getOrDefault("build_time", null);
                FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                supportFragmentManager.getClass();
                androidx.fragment.app.FragmentTransaction backStackRecord = supportFragmentManager.beginTransaction();
                backStackRecord.add(R.id.frameMain, new TemplateEditFragment(), null);
                // commit() only schedules the transaction, so TemplateEditFragment's views are
                // created later, after this run() returns.
                backStackRecord.commit();
                // The title and info views are assigned before updateInfo(), which is called last.
                activity.titleText = (TextView) activity.findViewById(R.id.textTitle);
                activity.infoText = (TextView) activity.findViewById(R.id.textInfo);
                activity.updateInfo();

                break;
            }
            case 24: {
                BusDevFragment fragment = (BusDevFragment) this.target;
                FragmentManager fragmentManager = fragment.getFragmentManager();
                // The count and each fragment are only logged.
                StorageUtils.logInfo("BusDevFragment", "getFragments %d", fragmentManager.getFragments().size());
                // The list is fetched again after logging, and its last entry is taken as the top
                // fragment.
                List<Fragment> fragments = fragmentManager.getFragments();
                for (int i = 0; i < fragments.size(); i++) {
                    Log.i("BusDevFragment", "getFragments BusDevFragment " + fragments.get(i).toString());
                }
                // Only when this fragment is on top is the host un-busied and the click listener
                // posted, 500 ms later.
                if (fragments.get(fragments.size() - 1) instanceof BusDevFragment) { // check top fragment
                    // readParams(false) runs first. busDevClickListener is then posted on
                    // uiHandler to run 500 ms later.
                    fragment.host.readParams(false);
                    fragment.uiHandler.postDelayed(fragment.busDevClickListener, 500);
                }
                break;
            }
            case 25:
                // The positive button gets this runnable, so the reset action can reach the
                // fragment through target.
                new AlertDialog.Builder(((ConfigHomeListFragment) this.target).host)
                        .setTitle(R.string.tips)
                        .setMessage(R.string.ensure_factory_reset)
                        .setPositiveButton(R.string.ok, new UpdateDialogListener(6, this))
                        .setNegativeButton(R.string.cancel, null)
                        .create()
                        .show();
                break;
            case 26: {
                CustomTextFragment fragment = (CustomTextFragment) this.target;
                // The fragment builds and sends the packet itself. This task only moves the call
                // onto the thread that runs it.
                fragment.sendPacket();
                break;
            }
            case 27: {
                VoiceListTask task = (VoiceListTask) this.target;
                CustomVoiceFragment fragment = task.owner;
                // The total time label is refreshed before the adapter redraws the list.
                fragment.updateTotalTimeLabel();
                fragment.voiceListAdapter.notifyDataSetChanged();
                break;
            }
            case 28: {
                // Here target is the default-branch PostedTask, and its own target holds the
                // FileLoadTask.
                FileLoadTask task = (FileLoadTask) ((PostedTask) this.target).target;
                // onCustomizeVoiceListChanged is static and receives the fragment taken from the
                // FileLoadTask's owner.
                CustomVoiceFragment.onCustomizeVoiceListChanged((CustomVoiceFragment) task.owner);
                break;
            }
            default: {
                FileLoadTask task = (FileLoadTask) this.target;
                final CustomVoiceFragment fragment = (CustomVoiceFragment) task.owner;
                // Runs on the background thread that kind 6 queued it on, so loadVoice reads the
                // file off the UI thread.
                FileEntry voice = fragment.loadVoice((File) task.file);
                // A null result from loadVoice leaves the list unchanged and posts nothing.
                if (voice != null) {
                    // voiceList and voices are updated on this thread. Kind 28 then notifies the
                    // fragment on the UI thread.
                    fragment.voiceList.add(voice);
                    // The list is sorted in place by VoiceClipComparator kind 2, so the positions
                    // of existing entries can change.
                    Collections.sort(fragment.voiceList, new VoiceClipComparator(2));
                    // The voice is stored at targetSelectIndex only after the list is re-sorted.
                    fragment.voices[fragment.targetSelectIndex] = voice;

                    // The UI update goes through type 28, which unwraps this runnable to reach the
                    // task.
                    fragment.activity.runOnUiThread(new PostedTask(28, this));
                }
                break;
            }
        }
    }

    /**
     * This constructor always creates type 17. The int argument is ignored.
     */
    public PostedTask(m0_2 transitionListener, int i) {
        this.kind = 17;
        this.target = transitionListener;
    }
}
