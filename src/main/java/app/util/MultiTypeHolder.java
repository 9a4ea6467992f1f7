/*
 * Serves several unrelated roles selected by kind, and reuses the handler, lock, worker and count
 * fields differently in each. Kind 0 drives a countdown dialog whose ticks run on a
 * BackgroundTask, and kind 3 clamps and applies drawer slide offsets. Kind 4 owns a lazily started
 * camera HandlerThread guarded by the lock object, and kind 5 loads and applies image tints. Kind
 * 6 filters a column of cells against a reference cell and can print them as a table. Each method
 * relies on the fields set by the matching constructor.
 */
package app.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.conwin.songjian.otgserialconfig.R;

import app.metadata.MultiKindHolder;

import common.Tagged;

import decoding.Bound;

import grid.Cell;
import grid.ColumnGrid;
import grid.Layout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.DrawableUtils;
import androidx.appcompat.widget.TintInfo;

import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.TintableImageSourceView;

import styling.TintTypedArray;

import viewcompat.ViewUtils;

import widget.TintHelper;
import widget.TintUtils;

import java.lang.reflect.Method;
import java.util.EnumMap;
import java.util.Formatter;
import java.util.Set;

public final class MultiTypeHolder implements Tagged {
    public final int kind;
    public static MultiTypeHolder instance;
    /**
     * Kind 0 holds the Handler that reposts ticks, kind 1 the text, and kind 3 the DrawerLayout.
     * Kind 4 holds the camera Handler, null until started; kind 5 an internal TintInfo created on
     * demand; and kind 6 the Layout.
     */
    public Object handler;
    /**
     * Kind 0 holds the AlertDialog, kind 1 the EnumMap, and kind 3 a PostedTask of kind 11. Kind 4
     * holds the monitor for the camera-thread calls, kind 5 the TintInfo used when no internal
     * tint applies, and kind 6 the array of count + 2 series holders.
     */
    public Object lock;
    /**
     * Kind 0 holds the BackgroundTask tick, kind 1 the Set, kind 4 the HandlerThread, kind 5 the
     * ImageView, and kind 6 the reference Cell.
     */
    public Object worker;
    /**
     * Kind 0 holds the seconds left and kind 3 the drawer gravity. Kind 4 needs a positive value
     * before the camera thread may start, and kind 6 holds the reference cell's size.
     */
    public int count;

    @Override
    public String toString() {
        String string;
        switch (kind) {
            // Prints one row per cell index of the first slot's series, falling back to the last
            // slot when the first is empty. Each row has one column per slot, showing order|code,
            // or blanks when the slot or its cell is missing. With count 1 there are 3 columns.
            case 6:
                MultiKindHolder[] holders = (MultiKindHolder[]) lock;
                MultiKindHolder firstHolder = holders[0];
                if (firstHolder == null) {
                    firstHolder = holders[count + 1];
                }
                try (Formatter formatter = new Formatter()) {
                    for (int j = 0; j < ((Cell[]) firstHolder.value).length; j++) {
                        formatter.format("CW %3d:", j);
                        for (int i = 0; i < count + 2; i++) {
                            MultiKindHolder seriesHolder = holders[i];
                            if (seriesHolder == null) {
                                formatter.format("    |   ");
                            } else {
                                Cell cell = ((Cell[]) seriesHolder.value)[j];
                                if (cell == null) {
                                    formatter.format("    |   ");
                                } else {
                                    formatter.format(" %3d|%3d", cell.order, cell.code);
                                }
                            }
                        }
                        formatter.format("%n");
                    }
                    string = formatter.toString();
                }

                break;
            default:
                string = super.toString();
                break;
        }

        return string;
    }

    /**
     * The slot array has count + 2 entries, so a reference cell of size 4 gives 6 slots.
     */
    public MultiTypeHolder(Cell cell, Layout layout) {

        this.kind = 6;
        this.worker = cell;
        this.count = cell.size;
        this.handler = layout;
        this.lock = new MultiKindHolder[this.count + 2];
    }

    public MultiTypeHolder(ImageView view) {

        this.kind = 5;
        this.count = 0;
        this.worker = view;
    }

    public MultiTypeHolder(DrawerLayout layout, int gravity) {

        this.kind = 3;
        this.handler = layout;
        this.lock = new PostedTask(11, this);
        this.count = gravity;
    }

    public MultiTypeHolder(Set set, EnumMap map, String text, int count) {
        this.kind = 1;
        this.worker = set;
        this.lock = map;
        this.handler = text;
        this.count = count;
    }


    public MultiTypeHolder() {
        this.kind = 4;
        count = 0;
        lock = new Object();
    }

    /**
     * Touches outside the dialog do not cancel it. The tick task receives this holder, the time
     * label and the callback.
     */
    public MultiTypeHolder(AppCompatActivity activity, Handler handler, String waitMessage, Runnable onFinished) {
        this.kind = 0;
        LinearLayout view = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.dialog_countdown, null);
        ((TextView) view.findViewById(R.id.textWaitMessage)).setText(waitMessage);
        this.lock = (new AlertDialog.Builder(activity)).setTitle(R.string.tips).setView(view).create();
        ((Dialog) this.lock).setCanceledOnTouchOutside(false);
        this.handler = handler;
        this.count = 31;
        TextView timeView = (TextView) view.findViewById(R.id.textTime);
        this.worker = new BackgroundTask(this, timeView, onFinished, 0);
    }

    /**
     * Clears every cell and lets the grid reinitialise them against the reference. It then scans
     * the block indices between the layout's start and end bounds, keeping cells whose order fits
     * the sequence and setting the rest to null in place.
     */
    public void arrangeCells(MultiKindHolder holder) {
        if (holder != null) {
            ColumnGrid grid = (ColumnGrid) holder;
            Cell reference = (Cell) this.worker;
            Cell[] cells = (Cell[]) grid.value;

            Cell cell;
            for (int k = 0; k < cells.length; ++k) {
                cell = cells[k];
                if (cell != null) {
                    cell.clear();
                }
            }

            grid.initCells(cells, reference);
            Layout layout = (Layout) grid.owner;
            boolean horizontal = grid.horizontal;
            Bound start;
            if (horizontal) {
                start = layout.primaryStart;
            } else {
                start = layout.secondaryStart;
            }

            Bound end;
            if (horizontal) {
                end = layout.primaryEnd;
            } else {
                end = layout.secondaryEnd;
            }

            int index = grid.toBlockIndex((int) start.value);
            int endIndex = grid.toBlockIndex((int) end.value);
            int maxRun = 1;
            // lastOrder starts at -1, so a first cell of order 0 gives gap 1 and is accepted,
            // which sets run to 1.
            int lastOrder = -1;

            for (int run = 0; index < endIndex; ++index) {
                cell = cells[index];
                if (cell != null) {
                    int gap = cell.order - lastOrder;
                    // A repeated order lengthens the current run. maxRun records the longest run
                    // seen when the next consecutive order arrives.
                    if (gap == 0) {
                        ++run;
                    } else {
                        if (gap == 1) {
                            maxRun = Math.max(maxRun, run);
                            lastOrder = cell.order;
                        } else if (gap >= 0 && cell.order < reference.order && gap <= index) {
                            if (maxRun > 2) {
                                // Long runs widen the window that must be empty: with maxRun 4, a
                                // gap of 2 becomes 4.
                                gap *= maxRun - 2;
                            }

                            boolean occupied = false;
                            // A window as wide as the index or wider counts as occupied, which
                            // also keeps index - back from going below 0.
                            if (gap >= index) {
                                occupied = true;
                            }

                            // The cell is kept only if the gap slots just before it are all null,
                            // and cells dropped earlier count as empty. For example, lastOrder 3
                            // and order 5 at index 10 with maxRun 1 checks slots 9 and 8.
                            for (int back = 1; back <= gap && !occupied; ++back) {
                                boolean present;
                                if (cells[index - back] != null) {
                                    present = true;
                                } else {
                                    present = false;
                                }

                                occupied = present;
                            }

                            if (!occupied) {
                                lastOrder = cell.order;
                            } else {
                                cells[index] = null;
                                continue;
                            }
                        } else {
                            cells[index] = null;
                            continue;
                        }

                        run = 1;
                    }
                }
            }

        }
    }

    /**
     * Prepares the drawable. On API 21 it copies the view's image tint list and mode into the
     * internal TintInfo and applies it when either is set. Otherwise, or when neither is set, it
     * applies the TintInfo kept in lock if there is one.
     */
    public void applyImageTint() {
        ImageView view = (ImageView) this.worker;
        Drawable drawable = view.getDrawable();
        if (drawable != null) {
            TintUtils.prepareTint(drawable);
        }

        if (drawable != null) {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt <= 21 && sdkInt == 21) {
                if (this.handler == null) {
                    this.handler = new TintInfo();
                }

                TintInfo internalTint = (TintInfo) this.handler;
                // The internal TintInfo is reset on each call, so a tint removed from the view is
                // not applied again.
                internalTint.mTintList = null;
                internalTint.mHasTintList = false;
                internalTint.mTintMode = null;
                internalTint.mHasTintMode = false;
                ColorStateList tintList;
                if (sdkInt >= 21) {
                    tintList = ImageViewCompat.getImageTintList(view);
                } else {
                    tintList = ((TintableImageSourceView) view).getSupportImageTintList();
                }

                if (tintList != null) {
                    internalTint.mHasTintList = true;
                    internalTint.mTintList = tintList;
                }

                PorterDuff.Mode tintMode;
                if (sdkInt >= 21) {
                    tintMode = ImageViewCompat.getImageTintMode(view);
                } else {
                    tintMode = ((TintableImageSourceView) view).getSupportImageTintMode();
                }

                if (tintMode != null) {
                    internalTint.mHasTintMode = true;
                    internalTint.mTintMode = tintMode;
                }

                if (internalTint.mHasTintList || internalTint.mHasTintMode) {
                    TintHelper.applyTint(drawable, internalTint, view.getDrawableState());
                    return;
                }
            }

            TintInfo tintInfo = (TintInfo) this.lock;
            if (tintInfo != null) {
                TintHelper.applyTint(drawable, tintInfo, view.getDrawableState());
            }
        }
    }

    public void startCameraThread() {
        // Only the first call after creation, or after stopCameraThread, builds a thread. Later
        // calls find the handler set and do nothing.
        synchronized (this.lock) {
            if (this.handler == null) {
                // count acts as an open flag: while it is 0 or less, starting throws
                // IllegalStateException.
                if (this.count <= 0) {
                    throw new IllegalStateException("CameraThread is not open");
                }

                this.worker = new HandlerThread("CameraThread");
                ((HandlerThread) this.worker).start();
                this.handler = new Handler(((HandlerThread) this.worker).getLooper());
            }

        }
    }

    /**
     * For a left (3) drawer, left is clamped to [-viewWidth, 0]. Otherwise it is clamped to
     * [layoutWidth - viewWidth, layoutWidth].
     */
    public int clampDrawerOffset(View view, int left) {
        DrawerLayout layout = (DrawerLayout) this.handler;
        // Example: a 300-wide left drawer at left 50 clamps to 0, and a 300-wide right drawer in a
        // 1000-wide layout at left 600 clamps to 700.
        if ((GravityCompat.getAbsoluteGravity(((DrawerLayout.LayoutParams) view.getLayoutParams()).gravity, ViewCompat.getLayoutDirection(layout)) & 3) == 3) {
            return Math.max(-view.getWidth(), Math.min(left, 0));
        } else {
            int width = layout.getWidth();
            return Math.max(width - view.getWidth(), Math.min(left, width));
        }
    }

    public void postToCamera(Runnable runnable) {
        synchronized (this.lock) {
            // Java monitors are reentrant, so calling startCameraThread while holding the lock
            // does not deadlock. The post also happens before another thread can stop the camera
            // thread.
            this.startCameraThread();
            ((Handler) this.handler).post(runnable);
        }
    }

    /**
     * Reads AppCompatImageView attributes: index 1 as a fallback drawable resource when the view
     * has none, index 2 as the image tint list and index 3 as the tint mode. On API 21, the
     * drawable is set again after each tint change when a tint list is present, and its state is
     * refreshed first if it is stateful. The typed array is recycled in the finally block.
     */
    public void loadImageTint(AttributeSet attrs, int defStyleAttr) {
        ImageView view = (ImageView) this.worker;
        Context context = view.getContext();
        int[] styleable = androidx.appcompat.R.styleable.AppCompatImageView;
        TintTypedArray attributes = TintTypedArray.obtain(context, attrs, styleable, defStyleAttr);
        TypedArray typedArray = (TypedArray) attributes.typedArray;
        ViewUtils.applyAttributes(view, view.getContext(), styleable, attrs, typedArray, defStyleAttr);

        try {
            Drawable drawable = view.getDrawable();
            if (drawable == null) {
                int resourceId = typedArray.getResourceId(1, -1);
                // -1 is the default when no resource id is given, and then nothing is loaded.
                if (resourceId != -1) {
                    drawable = AppCompatResources.getDrawable(view.getContext(), resourceId);
                    if (drawable != null) {
                        view.setImageDrawable(drawable);
                    }
                }
            }

            if (drawable != null) {
                TintUtils.prepareTint(drawable);
            }

            if (typedArray.hasValue(2)) {
                ColorStateList tintList = attributes.getColorStateList(2);
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt >= 21) {
                    ImageViewCompat.setImageTintList(view, tintList);
                    if (sdkInt == 21) {
                        Drawable current = view.getDrawable();
                        boolean refresh;
                        if (current != null && ImageViewCompat.getImageTintList(view) != null) {
                            refresh = true;
                        } else {
                            refresh = false;
                        }

                        if (refresh) {
                            if (current.isStateful()) {
                                current.setState(view.getDrawableState());
                            }

                            view.setImageDrawable(current);
                        }
                    }
                } else {
                    ((TintableImageSourceView) view).setSupportImageTintList(tintList);
                }
            }

            if (typedArray.hasValue(3)) {
                PorterDuff.Mode tintMode = DrawableUtils.parseTintMode(typedArray.getInt(3, -1), null);
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt >= 21) {
                    ImageViewCompat.setImageTintMode(view, tintMode);
                    if (sdkInt == 21) {
                        Drawable current = view.getDrawable();
                        boolean refresh;
                        if (current != null && ImageViewCompat.getImageTintList(view) != null) {
                            refresh = true;
                        } else {
                            refresh = false;
                        }

                        if (refresh) {
                            if (current.isStateful()) {
                                current.setState(view.getDrawableState());
                            }

                            view.setImageDrawable(current);
                        }
                    }
                } else {
                    ((TintableImageSourceView) view).setSupportImageTintMode(tintMode);
                }
            }
        } finally {
            attributes.recycle();
        }

    }

    /**
     * Offset is the visible fraction. For example, width 300 and left -100 for a left (3) drawer give
     * 200 / 300, about 0.67.
     */
    public void slideDrawer(View view, int left) {
        int width = view.getWidth();
        DrawerLayout layout = (DrawerLayout) this.handler;
        int visibleWidth;
        if ((GravityCompat.getAbsoluteGravity(((DrawerLayout.LayoutParams) view.getLayoutParams()).gravity, ViewCompat.getLayoutDirection(layout)) & 3) == 3) {
            // For a right drawer the visible part is the layout width minus left. For example,
            // layout 1000, drawer 300 and left 800 give 200 / 300.
            visibleWidth = left + width;
        } else {
            visibleWidth = layout.getWidth() - left;
        }

        float offset = (float) visibleWidth / (float) width;
        // setDrawerViewOffset is not public in DrawerLayout.
        try {
            Method setDrawerViewOffset = DrawerLayout.class.getDeclaredMethod("setDrawerViewOffset", View.class, float.class);
            setDrawerViewOffset.setAccessible(true);
            setDrawerViewOffset.invoke(layout, view, offset);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The view hides only when fully closed.
        view.setVisibility(offset == 0.0F ? View.INVISIBLE : View.VISIBLE);
        // The layout is invalidated so that it redraws with the new offset.
        layout.invalidate();
    }

    public void stopCameraThread() {
        synchronized (this.lock) {
            ((HandlerThread) this.worker).quit();
            // Both fields are cleared so the next startCameraThread creates a fresh thread. The
            // thread must have been started first, since worker is dereferenced.
            this.worker = null;
            this.handler = null;
        }
    }


}
