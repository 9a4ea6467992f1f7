/*
 * Bundles many unrelated behaviours in one class and picks among them by the kind fixed at
 * construction, while owner and value hold whatever state that kind needs. Polynomial code keeps
 * coefficients highest degree first in an int array: kind 28 combines them through a z1.a_2 field
 * plus negation modulo 929, and kind 1 through an m1.a_2 field with XOR as addition. Annotation
 * and constant loading reads lists from proto messages using extension keys from the x4.a_2 held
 * by a kind 25 holder, which forwards every annotation to its nested kind 26 holder. Other methods
 * serve image sampling, row block lookup, window insets, file renaming and type-system queries
 * that forward to d5.h_2. A method called on a holder of a different kind fails with
 * ClassCastException as soon as it casts owner or value.
 */
package app.metadata;

import a0.x0_2;
import a0.x1_2;
import a0.x_2;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import c5.b0_2;
import c5.g0_2;
import c5.i0_2;
import c5.l0_2;
import c5.o0_2;
import c5.y0;
import c5.z0_2;

import com.conwin.songjian.otgserialconfig.ActivityMain;
import com.conwin.songjian.otgserialconfig.R;

import g3.m0_2;

import g4.v0_2;
import g4.y_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import l.u0_2;
import l.x3_2;

import m3.p0_2;
import m3.s0;
import m3.t0_2;

import m4.h0_2;

import n2.u_2;
import n2.v_2;
import n2.z_2;

import p3.n0_2;
import p3.q0_2;
import p3.r0_2;

import q4.s_2;
import q4.w_2;

import app.ui.ConfigTemplate;
import app.ui.EventRecordFile;
import app.ui.EventRecordListFragment;
import app.ui.FirmwareImage;
import app.ui.FirmwareFragment;
import app.ui.ResultListener;
import app.ui.SaveTemplateTask;
import app.ui.TemplateFragment;

import app.util.AppUtils;

import v3.a0_2;

import y4.t_2;

/**
 * Shared holder whose behaviour is selected by {@link #kind}; {@link #owner} and {@link #value}
 * hold the state that the selected behaviour works on.
 */
public class MultiKindHolder
        implements x2.a_2, x2.c, d5.c, x_2, a0_2, ResultListener, y4.a_2, y4.c
{
    /**
     * Set once by a constructor; its runtime type depends on kind, for example a coefficient field
     * for polynomials, an x4.a_2 for kind 25 or an Iterator for kind 2.
     */
    public final Object owner;
    /**
     * Not final because writeFieldsBefore advances it to the next map entry; for polynomials it
     * holds the trimmed int[] coefficients, highest degree first.
     */
    public Object value;
    public final int kind; // selects which behaviour this instance implements

    /**
     * Stores the three parts exactly as given, without the zero trimming or validation the typed
     * polynomial constructors do, so callers must pass data that is already normalised when later
     * calling methods such as isZero.
     */
    public MultiKindHolder(Object owner, int kind, Object value) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    /**
     * Returns this minus zB by negating every coefficient of zB and handing the result to
     * addModulusPoly. Both operands must have equal fields or IllegalArgumentException is thrown;
     * subtracting a zero polynomial returns this itself, not a copy.
     */
    public MultiKindHolder subtractModulusPoly(MultiKindHolder zB) {
        if (!((z1.a_2) owner).equals((z1.a_2) zB.owner)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        // isZero only inspects the leading coefficient, which is enough because the kind 28
        // constructor strips leading zeros and leaves [0] as the only zero form.
        if (zB.isZero()) {
            return this;
        }

        z1.a_2 zGF1 = (z1.a_2) zB.owner;
        int[] zBCoeffs = (int[]) zB.value;
        int zBCoeffLength = zBCoeffs.length;
        int[] zInvCoeffs = new int[zBCoeffLength];

        // negate each coefficient modulo 929
        for (int zI = 0; zI < zBCoeffLength; zI++) {
            int zCoeff = zBCoeffs[zI];
            zGF1.getClass();
            // Example: coefficient 5 becomes 924, and coefficient 0 becomes (929 - 0) % 929 = 0,
            // so zero terms stay zero instead of turning into 929.
            zInvCoeffs[zI] = (929 - zCoeff) % 929;
        }

        // Goes through the z1.a_2 constructor (kind 28); a leading coefficient in 1..928 stays
        // non-zero after negation, so the degree is kept.
        MultiKindHolder zPolyZInv = new MultiKindHolder(zGF1, zInvCoeffs);
        return addModulusPoly(zPolyZInv);
    }

    /**
     * Arrays are aligned at their low-degree end because index 0 holds the highest degree;
     * positions the shorter array lacks are copied from the longer one and the rest are combined
     * pairwise with zA.a. A zero operand short-circuits to the other operand, returning that
     * instance itself.
     */
    public MultiKindHolder addModulusPoly(MultiKindHolder zB) {
        z1.a_2 zA = (z1.a_2) owner;
        if (zA.equals((z1.a_2) zB.owner) == false) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }

        if (isZero()) {
            return zB;
        }
        if (zB.isZero()) {
            return this;
        }

        int[] zCoeffsA = (int[]) value;
        int[] zCoeffsB = (int[]) zB.value;

        // ensure the larger coefficient array is A
        if (zCoeffsA.length <= zCoeffsB.length) {
            int[] temp = zCoeffsA;
            zCoeffsA = zCoeffsB;
            zCoeffsB = temp;
        }

        int[] zSumDiff = new int[zCoeffsA.length];
        // Example: A = [3,1,2] and B = [4,5] give lengthDiff 1, so sum[0] = 3, sum[1] = zA.a(4,1)
        // and sum[2] = zA.a(5,2).
        int zLengthDiff = zCoeffsA.length - zCoeffsB.length;
        System.arraycopy(zCoeffsA, 0, zSumDiff, 0, zLengthDiff);

        for (int zI = zLengthDiff; zI < zCoeffsA.length; zI++) {
            zSumDiff[zI] = zA.a(zCoeffsB[(zI - zLengthDiff)], zCoeffsA[zI]);
        }

        // Built by the kind 28 constructor, so if the leading terms combine to 0 the array is
        // trimmed again.
        return new MultiKindHolder(zA, zSumDiff);
    }

    /**
     * Schoolbook product: each pair of coefficients at i and j is combined with field.c and
     * accumulated into slot i + j with field.a, starting from a zero-filled array. Mismatched
     * fields throw IllegalArgumentException, and a zero operand returns field.c without any
     * computing.
     */
    public MultiKindHolder multiplyPoly(MultiKindHolder other) {
        z1.a_2 field = (z1.a_2) owner;
        if (field.equals((z1.a_2) other.owner) == false) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (isZero() || other.isZero()) {
            return field.c;
        }

        int[] coefficients = (int[]) value;
        int length = coefficients.length;
        int[] otherCoefficients = (int[]) other.value;
        int otherLength = otherCoefficients.length;
        // Degrees add, so lengths 3 and 2 (degrees 2 and 1) give a product array of length 3 + 2 -
        // 1 = 4, which is degree 3.
        int[] product = new int[length + otherLength - 1];

        for (int i = 0; i < length; i++) {
            int coefficient = coefficients[i];
            for (int j = 0; j < otherLength; j++) {
                product[i + j] =
                        field.a(product[i + j], field.c(coefficient, otherCoefficients[j]));
            }
        }

        return new MultiKindHolder(field, product);
    }

    /**
     * Combines each coefficient with the scalar through zGF.c and keeps the array length; the kind
     * 28 constructor still trims the result if its leading entry comes out as 0.
     */
    public MultiKindHolder multiplyByScalar(int zScalar) {
        int[] zCoeffs = (int[]) value;
        z1.a_2 zGF = (z1.a_2) owner;

        // optimize for 0
        if (zScalar == 0) {
            return zGF.c;
        }
        // optimize for 1
        if (zScalar == 1) {
            // Returns this itself rather than a copy, so the caller shares the coefficient array
            // with the operand.
            return this;
        }

        int zLength = zCoeffs.length;
        int[] zProduct = new int[zLength];

        for (int zI = 0; zI < zLength; zI++) {
            zProduct[zI] = zGF.c(zCoeffs[zI], zScalar);
        }

        return new MultiKindHolder(zGF, zProduct);
    }

    /**
     * Precondition: value is a non-empty int[] whose leading zeros were removed, as the typed
     * constructors ensure; an array such as [0,5] built through another constructor would be
     * reported as zero.
     */
    public boolean isZero() {
        return (((int[]) value)[0] == 0);
    }

    /**
     * A constant polynomial [c] has degree 0, and so does the zero polynomial [0].
     */
    public int getDegree() {
        return ((int[]) value).length - 1;
    }

    /**
     * Storage is highest degree first, so the index is reversed: for [3,1,2], degree 0 reads index
     * 2 (value 2) and degree 2 reads index 0 (value 3). A degree above getDegree throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getCoefficient(int zDegree) {
        int[] coefficients = (int[]) value;
        return coefficients[coefficients.length - 1 - zDegree];
    }

    /**
     * Maps a row to a slot of the kind 21 block array by subtracting the h of the box held in
     * owner; that constructor sizes the array as i - h + 1, so rows h..i map to slots 0..(i - h).
     */
    public int toBlockIndex(int zV) {
        return (int) (zV - ((y1.c) owner).h);
    }

    /**
     * Returns the block in the row's own slot, or else the nearest non-null one at most 4 slots
     * away, trying below before above at each distance; null means none was found. The own slot is
     * read without a bounds check, so the row must lie inside the box.
     */
    public y1.a_2 findNearestBlock(int zRow) {
        y1.a_2[] zBlocks = (y1.a_2[]) value;
        y1.a_2 zBlock = zBlocks[toBlockIndex(zRow)];
        if (zBlock != null) {
            return zBlock;
        }
        // Example: for slot 10 the search continues with slots 9, 11, 8, 12, 7, 13, 6 and 14; any
        // slot outside 0..length-1 is skipped rather than read.
        for (int zI = 1; zI < 5; zI++) {
            int zB = toBlockIndex(zRow) - zI;
            if (zB >= 0) {
                zBlock = zBlocks[zB];
                if (zBlock != null) {
                    return zBlock;
                }
            }
            zB = toBlockIndex(zRow) + zI;
            if (zB < zBlocks.length) {
                zBlock = zBlocks[zB];
                if (zBlock != null) {
                    return zBlock;
                }
            }
        }
        return null;
    }

    /**
     * Walks the line between the two points and counts the black/white transitions on it.
     */
    public p1.a_2 scanLineTransitions(d1.n_2 zP, d1.n_2 zQ) {
        // Bresenham walk: for steep lines x and y are swapped so the loop always steps along the
        // longer axis, and each sample swaps them back before calling image.b. The value at P
        // seeds inBlack, so every later change in the sampled boolean counts one transition.
        k1.b_2 image = (k1.b_2) owner;

        int x0 = (int) zP.a, y0 = (int) zP.b,
                x1 = (int) zQ.a, y1 = (int) zQ.b;
        boolean steep = Math.abs(y1 - y0) > Math.abs(x1 - x0);

        // swap the x and y coordinates
        if (steep) {
            // XOR swap exchanges x0 with y0, and below x1 with y1, without a temporary variable.
            x0 ^= y0;
            y0 ^= x0;
            x0 ^= y0;

            x1 ^= y1;
            y1 ^= x1;
            x1 ^= y1;
        }

        int dx = Math.abs(x1 - x0);
        int dy = Math.abs(y1 - y0);

        // Starting the error at -dx/2 makes y step when the line passes the midpoint between rows.
        // Example P=(0,0), Q=(4,2): dx 4, dy 2, error -2; samples fall on (0,0), (1,0), (2,1) and
        // (3,1), and the loop ends at x = 4 without sampling Q itself.
        int error = -dx / 2;
        int xStep = x0 < x1 ? 1 : -1;
        int yStep = y0 < y1 ? 1 : -1;

        // scan
        boolean inBlack = image.b(steep ? y0 : x0, steep ? x0 : y0);
        int nTransitions = 0;
        // The first iteration samples P again and so can never add a transition; the loop ends
        // when x reaches x1, or early when y would have to move past y1.
        for (int x = x0, y = y0; x != x1; x += xStep) {
            boolean isBlack = image.b(steep ? y : x, steep ? x : y);
            if (isBlack != inBlack) {
                nTransitions++;
                inBlack = isBlack;
            }
            error += dy;
            if (error > 0) {
                if (y == y1) {
                    break;
                }
                y += yStep;
                error -= dx;
            }
        }
        // The result keeps the original, unswapped P and Q alongside the count.
        return new p1.a_2(zP, zQ, nTransitions);
    }

    /**
     * Destination corners (0.5,0.5), (dimX-0.5,0.5), (dimX-0.5,dimY-0.5) and (0.5,dimY-0.5) are
     * paired in that order with topLeft, topRight, bottomRight and bottomLeft; k1.f_2.a receives
     * the pairs and j1.a_2.O applies its result to image on a dimX by dimY grid. For dimX = 10 the
     * right-hand x is 9.5, the centre of column 9.
     */
    public static k1.b_2 sampleQuad(k1.b_2 image,
            d1.n_2 topLeft, d1.n_2 topRight, d1.n_2 bottomRight, d1.n_2 bottomLeft,
            int dimX, int dimY) {
        /* Compensate half a pixel */
        float c2x = 0.5f, c2y = 0.5f, c3x = dimX - 0.5f, c3y = 0.5f, c4x = c3x,
                c4y = dimY - 0.5f, c5x = 0.5f, c5y = dimY - 0.5f;

        return j1.a_2.O(image, dimX, dimY, k1.f_2.a(c2x, c2y, c3x, c3y, c4x, c4y, c5x, c5y,
                topLeft.a, topLeft.b, topRight.a, topRight.b, bottomRight.a,
                bottomRight.b, bottomLeft.a, bottomLeft.b));
    }

    /**
     * Used where value is a Handler and owner an m0_2 callback; both outcomes are posted to the
     * handler, so the work runs on that handler's thread rather than the caller's. Result code 0
     * passes the typeface with the extra arguments 9 and false, and any other code is passed on
     * alone.
     */
    public void dispatchFontResult(x.f_2 result) {
        final Handler handler = (Handler) value;
        final m0_2 callback = (m0_2) owner;
        final int resultCode = result.b;
        if (resultCode == 0) {
            final Typeface typeface = result.a;
            handler.post(new app.util.DataTask(callback, typeface, 9, false));
            return;
        }
        handler.post(new app.util.PostedTask(callback, resultCode));
    }

    /**
     * An absent key counts as 0, so the first call stores 1 and each later call adds one; the map
     * is raw, so its values must be Integers or the cast throws.
     */
    public static void incrementCount(HashMap map, d1.n_2 key) {
        Integer zVal = (Integer) map.get(key);
        map.put(key, zVal != null ? zVal + 1 : 1);
    }

    public static int roundedDistance(d1.n_2 from, d1.n_2 to) {
        return j1.a_2.N(d1.n_2.a(from, to));
    }

    /**
     * Kind 4: both arguments must be l0_2 or IllegalArgumentException is thrown. They count as
     * matching when d5.h_2.b accepts them, otherwise when the equality axioms in value accept
     * them, otherwise when the map in owner maps either one to the other; a null map leaves only
     * the first two checks.
     */
    @Override
    public boolean c(f5.h_2 c1, f5.h_2 c2) {
        y2.h_2.e(c1, "c1");
        y2.h_2.e(c2, "c2");
        if (!(c1 instanceof l0_2)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (!(c2 instanceof l0_2)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (!d5.h_2.b(c1, c2)) {
            // we are now safe to cast
            l0_2 a = (l0_2) c1;
            l0_2 b = (l0_2) c2;

            Map forwardMap = (Map) owner;
            if ((((d5.d_2) value).a(a, b))) {
                return true;
            }
            // Both directions are looked up because a pair may be stored under either key: a map
            // holding a→b matches both c(a, b) and c(b, a).
            if (forwardMap != null) {
                l0_2 forwardGet = (l0_2) forwardMap.get(a);

                l0_2 backwardsGet = (l0_2) forwardMap.get(b);
                return ((forwardGet != null && forwardGet.equals(b)) ||
                        (backwardsGet != null && backwardsGet.equals(a)));
            }

            return false;
        }

        return true;
    }

    /**
     * Kind 11 insets callback. When zIn.a.m() is true, zIn from x0_2.j is returned untouched;
     * otherwise each side of padding starts at zIn's value and drops to the smallest value any
     * pager child reports back from x0_2.b, and zIn.f builds the result from those minima.
     */
    @Override
    public x1_2 L(View zArg, x1_2 insets) {
        ViewPager pager = (ViewPager) value;
        x1_2 zIn = x0_2.j(zArg, insets);
        if (zIn.a.m()) {
            return zIn;
        }
        // The Rect in owner is reused across calls; every call overwrites all four sides before
        // reading them, so nothing carries over from an earlier call.
        Rect padding = (Rect) owner;

        padding.left = zIn.b();
        padding.top = zIn.d();
        padding.right = zIn.c();
        padding.bottom = zIn.a();

        int zLength = pager.getChildCount();
        for (int zI = 0; zI < zLength; ++zI) {
            final View view = pager.getChildAt(zI);
            // Every child receives the same zIn rather than what an earlier child returned, so the
            // children are measured independently.
            x1_2 zFill = x0_2.b(view, zIn);
            padding.left = Math.min(zFill.b(), padding.left);
            padding.top = Math.min(zFill.d(), padding.top);
            padding.right = Math.min(zFill.c(), padding.right);
            padding.bottom = Math.min(zFill.a(), padding.bottom);
        }

        return zIn.f(padding.left, padding.top, padding.right, padding.bottom);
    }

    /**
     * Name callback: kinds 17, 18 and 19 rename an event record (.txt), a firmware image (.bin) or
     * a template (extension from resources) to the file AppUtils.uniqueFile returns for name, and
     * any other kind saves a template in the background instead. The renamed object and the list
     * are updated only after renameTo succeeds; on failure the message shows the old file name.
     */
    @Override
    public void onResult(String name) {
        int holderKind = kind;
        Object target = owner;
        switch (holderKind) {
            case 17:
                {
                    EventRecordListFragment fragment = (EventRecordListFragment) value;
                    EventRecordFile record = (EventRecordFile) target;
                    File file = AppUtils.uniqueFile(record.file.getParent(), name, ".txt");
                    // record.file is reassigned only on success, so after a failed rename it still
                    // names the old file that the message reports.
                    if (record.file.renameTo(file)) {
                        record.file = file;
                        fragment.adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(fragment.getContext(),
                                String.format(fragment.getString(R.string.rename_false), record.file.getName()), Toast.LENGTH_LONG).show();
                    }
                    return;
                }
            case 18:
                {
                    FirmwareFragment fragment = (FirmwareFragment) value;
                    FirmwareImage firmware = (FirmwareImage) target;
                    File file = AppUtils.uniqueFile(firmware.file.getParent(), name, ".bin");
                    if (firmware.file.renameTo(file)) {
                        firmware.file = file;
                        fragment.adapter.notifyDataSetChanged();
                    } else {
                        Context context = fragment.getContext();
                        Toast.makeText(context,
                                String.format(context.getString(R.string.rename_false), firmware.file.getName()), Toast.LENGTH_LONG)
                                .show();
                    }
                    return;
                }
            case 19:
                {
                    TemplateFragment fragment = (TemplateFragment) value;
                    // Templates are renamed inside the fragment's templateDir, not the directory
                    // of the template's current file.
                    File file = AppUtils.uniqueFile(fragment.templateDir.getPath(), name,
                            fragment.activity.getString(R.string.template_file_ext));
                    ConfigTemplate template = (ConfigTemplate) target;
                    if (template.file.renameTo(file)) {
                        template.file = file;
                        fragment.adapter.notifyDataSetChanged();
                    } else {
                        ActivityMain activity = fragment.activity;
                        activity.showMessage(
                                String.format(activity.getString(R.string.rename_false), template.file.getName()));
                    }
                    return;
                }
            // Reached by every kind other than 17 to 19, so such a holder must carry a
            // TemplateFragment and a data.ParamMap or the casts throw; the true flag is handed to
            // SaveTemplateTask as given.
            default:
                {
                    TemplateFragment fragment = (TemplateFragment) value;
                    data.ParamMap dataGroup = (data.ParamMap) target;
                    fragment.activity.runInBackground(new SaveTemplateTask(fragment, name, dataGroup, true));
                    return;
                }
        }
    }

    @Override
    public Collection A(f5.h_2 constructor) {
        return d5.h_2.U(constructor);
    }

    @Override
    public boolean A0(f5.c constructor) {
        return constructor instanceof p4.a_2;
    }

    /**
     * Returns d5.h_2.N of the flexible form when the type has one and N gives a non-null result,
     * otherwise the simple type from d5.h_2.h after passing it to y2.h_2.b. D0 follows the same
     * pattern with d5.h_2.X.
     */
    @Override
    public b0_2 B(f5.d_2 type) {
        y2.h_2.e(type, "<this>");
        c5.q_2 flexible = d5.h_2.g(type);
        if (flexible != null) {
            b0_2 bound = d5.h_2.N(flexible);
            if (bound != null) {
                return bound;
            }
        }
        b0_2 simple = d5.h_2.h(type);
        y2.h_2.b(simple);
        return simple;
    }

    @Override
    public b0_2 B0(f5.e_2 type) {
        return d5.h_2.Y(type, true);
    }

    @Override
    public y0 C(f5.d_2 type) {
        return d5.h_2.P(type);
    }

    @Override
    public b0_2 C0(f5.e_2 type) {
        return d5.h_2.Y(type, false);
    }

    /**
     * Kind 25: reads the annotation list stored under owner's c key through container.e.k, falls
     * back to u_2.d when it is absent, and turns each entry into an annotation with
     * deserializeAnnotation using the container's b resolver. g0, e0, y0 and K repeat this shape
     * with other keys.
     */
    @Override
    public ArrayList D(t_2 container) {
        y2.h_2.e(container, "container");
        Iterable annotations = (List) container.e.k(((x4.a_2) owner).c);
        if (annotations == null) {
            annotations = u_2.d;
        }
        ArrayList list = new ArrayList<>(n2.o_2.c0(annotations));
        for (g4.g annotation : (Iterable<g4.g>) annotations) {
            list.add(deserializeAnnotation(annotation, (i4.e_2) container.b));
        }
        return list;
    }

    @Override
    public b0_2 D0(f5.d_2 type) {
        y2.h_2.e(type, "<this>");
        c5.q_2 flexible = d5.h_2.g(type);
        if (flexible != null) {
            b0_2 bound = d5.h_2.X(flexible);
            if (bound != null) {
                return bound;
            }
        }
        b0_2 simple = d5.h_2.h(type);
        y2.h_2.b(simple);
        return simple;
    }

    @Override
    public void E(f5.d_2 type) {
        y2.h_2.e(type, "<this>");
        d5.h_2.g(type);
    }

    /**
     * Counts type arguments: an f5.e_2 is counted by d5.h_2.c, an f5.a_2 by its size, and any
     * other implementation throws IllegalStateException naming the value and its class.
     */
    @Override
    public int F(f5.g arguments) {
        y2.h_2.e(arguments, "<this>");
        if (arguments instanceof f5.e_2) {
            return d5.h_2.c((f5.d_2) arguments);
        }
        if (!(arguments instanceof f5.a_2)) {
            String text = String.valueOf(arguments);
            Class type = arguments.getClass();
            String message = ("unknown type argument list type: " + text + ", " + y2.o_2.a.b(type)).toString();
            throw new IllegalStateException(message);
        }
        return ((f5.a_2) arguments).size();
    }

    /**
     * Addition and subtraction are the same operation in this field, XOR of aligned coefficients,
     * so one method serves both. A zero operand returns the other operand itself, and mismatched
     * fields throw IllegalArgumentException.
     */
    public MultiKindHolder addOrSubtractGenericPoly(MultiKindHolder other) {
        m1.a_2 field = (m1.a_2) owner;
        if (!field.equals((m1.a_2) other.owner)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }
        int[] larger = (int[]) value;
        int[] smaller = (int[]) other.value;
        if (larger.length <= smaller.length) {
            int[] temp = larger;
            larger = smaller;
            smaller = temp;
        }
        int[] sumDiff = new int[larger.length];
        int lengthDiff = larger.length - smaller.length;
        System.arraycopy(larger, 0, sumDiff, 0, lengthDiff);
        for (int i = lengthDiff; i < larger.length; i++) {
            // Example: [1,2,3] with [5,6] gives lengthDiff 1 and [1, 2^5, 3^6] = [1,7,5]; two
            // equal arrays cancel to all zeros, which the kind 1 constructor trims to [0].
            sumDiff[i] = smaller[i - lengthDiff] ^ larger[i];
        }
        return new MultiKindHolder(field, sumDiff);
    }

    @Override
    public l0_2 G(f5.e_2 type) {
        return d5.h_2.V(type);
    }

    /**
     * Kind 26: owner is the module and value the notFoundClasses context used to find the
     * annotation class from its class id. Arguments are resolved only when the proto has some,
     * e5.l_2.f returns false for the class, the class is an ANNOTATION_CLASS and n2.m_2.C0 finds a
     * constructor; in every other case the argument map is v_2.d.
     */
    public n3.c loadAnnotation(g4.g proto, i4.e_2 nameResolver) {
        y2.h_2.e(proto, "proto");
        y2.h_2.e(nameResolver, "nameResolver");
        l4.b_2 classId = v4.p_2.f(nameResolver, proto.f);
        m3.e_2 annotationClass = m3.x_2.f((m3.b0_2) owner, classId, (a5.k_2) value);
        Map arguments;
        if (proto.g.size() != 0 && !e5.l_2.f(annotationClass)) {
            int descriptorFlag = o4.d_2.a;
            if (o4.d_2.n(annotationClass, m3.f_2.ANNOTATION_CLASS)) {
                Collection constructors = annotationClass.H();
                y2.h_2.d(constructors, "getConstructors(...)");
                p3.i_2 constructor = (p3.i_2) n2.m_2.C0(constructors);
                if (constructor != null) {
                    Iterable parameters = ((p3.t_2) constructor).z0();
                    y2.h_2.d(parameters, "getValueParameters(...)");
                    int expectedSize = z_2.e0(n2.o_2.c0(parameters));
                    // The name map's capacity is z_2.e0 of the parameter count, raised to 16 when
                    // smaller.
                    int capacity = expectedSize < 16 ? 16 : expectedSize;
                    LinkedHashMap parametersByName = new LinkedHashMap<>(capacity);
                    for (Object parameter : parameters) {
                        parametersByName.put(((p3.m_2) (q0_2) parameter).getName(), parameter);
                    }
                    Iterable argumentProtos = proto.g;
                    y2.h_2.d(argumentProtos, "getArgumentList(...)");
                    ArrayList pairs = new ArrayList<>();
                    for (g4.e_2 argumentProto : (Iterable<g4.e_2>) argumentProtos) {
                        y2.h_2.b(argumentProto);
                        // An argument whose name matches no constructor parameter produces no pair
                        // and is dropped, so the map can hold fewer entries than the proto.
                        q0_2 parameter = (q0_2) parametersByName.get(v4.p_2.h(nameResolver, argumentProto.f));
                        Object pair = null;
                        if (parameter != null) {
                            l4.e_2 name = v4.p_2.h(nameResolver, argumentProto.f);
                            c5.x_2 expectedType = ((r0_2) parameter).c();
                            y2.h_2.d(expectedType, "getType(...)");
                            g4.d_2 argumentValue = argumentProto.g;
                            y2.h_2.d(argumentValue, "getValue(...)");
                            q4.g constant = resolveValue(expectedType, argumentValue, nameResolver);
                            // A value that fails matchesExpectedType is kept as a q4.j_2 naming
                            // both types, so one bad argument does not fail the whole annotation.
                            if (matchesExpectedType(constant, expectedType, argumentValue)) {
                                pair = constant;
                            }
                            if (pair == null) {
                                String message = "Unexpected argument value: actual type " + argumentValue.f
                                        + " != expected type " + expectedType;
                                y2.h_2.e(message, "message");
                                pair = new q4.j_2(message);
                            }
                            pair = new m2.e_2(name, pair);
                        }
                        if (pair != null) {
                            pairs.add(pair);
                        }
                    }
                    // Pairs are collected in proto argument order before z_2.i0 turns them into
                    // the argument map.
                    arguments = z_2.i0(pairs);
                } else {
                    arguments = v_2.d;
                }
            } else {
                arguments = v_2.d;
            }
        } else {
            arguments = v_2.d;
        }
        b0_2 type = annotationClass.l();
        m3.q0_2 source = p0_2.a;
        return new n3.c(type, arguments, source);
    }

    @Override
    public boolean H(f5.h_2 constructor) {
        return d5.h_2.x(constructor);
    }

    /**
     * True only when first equals owner and second equals value according to y2.h_2.a; both
     * arguments must be m3.k_2 or the casts throw.
     */
    @Override
    public Object I(Object first, Object second) {
        m3.b_2 expectedFirst = (m3.b_2) owner;
        m3.b_2 expectedSecond = (m3.b_2) value;
        m3.k_2 firstDeclaration = (m3.k_2) first;
        m3.k_2 secondDeclaration = (m3.k_2) second;
        return y2.h_2.a(firstDeclaration, expectedFirst) && y2.h_2.a(secondDeclaration, expectedSecond);
    }

    /**
     * Checks a resolved constant against its declared type, choosing by the proto's value type
     * through the $SwitchMap table, with -1 for a missing type. Index 10 passes when the expected
     * type has no class descriptor or j3.j_2.b accepts it with j3.o_2.Q; index 13 recurses element
     * by element; every other index compares constant.a(module) with expectedType.
     */
    public boolean matchesExpectedType(q4.g constant, c5.x_2 expectedType, g4.d_2 valueProto) {
        m3.b0_2 module = (m3.b0_2) owner;
        g4.c valueType = valueProto.f;
        int switchIndex;
        if (valueType == null) {
            switchIndex = -1;
        } else {
            switchIndex = y4.b_2.$SwitchMap$g4$c[valueType.ordinal()];
        }
        if (switchIndex != 10) {
            if (switchIndex != 13) {
                return y2.h_2.a(constant.a(module), expectedType);
            }
            if (constant instanceof q4.b_2) {
                Object elements = ((q4.b_2) constant).a;
                // Element counts must agree between the constant and the proto; a mismatch, or a
                // constant that is not a q4.b_2, falls through to the IllegalStateException below.
                if (((List) elements).size() == valueProto.n.size()) {
                    // The element type comes from module.n().g(expectedType); when that is null
                    // the array is rejected.
                    c5.x_2 elementType = module.n().g(expectedType);
                    if (elementType == null) {
                        return false;
                    }
                    Collection collection = (Collection) elements;
                    y2.h_2.e(collection, "<this>");
                    c3.a_2 indices = new c3.c(0, collection.size() - 1);
                    if (indices instanceof Collection && ((Collection) indices).isEmpty()) {
                        return true;
                    }
                    Iterator iterator = indices.iterator();
                    q4.g element;
                    g4.d_2 elementProto;
                    // The loop returns true once progression.f is false and false as soon as an
                    // element fails its recursive check, so every element must match.
                    do {
                        c3.b_2 progression = (c3.b_2) iterator;
                        if (!progression.f) {
                            return true;
                        }
                        int index = progression.nextInt();
                        element = (q4.g) ((List) elements).get(index);
                        elementProto = (g4.d_2) valueProto.n.get(index);
                        y2.h_2.d(elementProto, "getArrayElement(...)");
                    } while (matchesExpectedType(element, elementType, elementProto));
                    return false;
                }
            }
            String message = "Deserialized ArrayValue should have the same number of elements as the original array value: "
                    + constant;
            throw new IllegalStateException(message.toString());
        }
        // For index 10 only the classifier of the expected type is inspected, not the constant
        // itself.
        m3.h_2 classifier = expectedType.F0().p();
        m3.e_2 classDescriptor;
        if (classifier instanceof m3.e_2) {
            classDescriptor = (m3.e_2) classifier;
        } else {
            classDescriptor = null;
        }
        if (classDescriptor == null) {
            return true;
        }
        l4.e_2 builtInName = j3.j_2.e;
        if (j3.j_2.b(classDescriptor, j3.o_2.Q)) {
            return true;
        }
        return false;
    }

    @Override
    public d5.b_2 J(f5.e_2 type) {
        return d5.h_2.T(this, type);
    }

    /**
     * Kind 1 treats XOR as addition and field.b for products; every other kind is handled as kind
     * 28 with field.a and field.c. Point 0 returns the constant term directly, point 1 folds all
     * coefficients together, and any other point uses Horner's scheme from the highest degree
     * down.
     */
    public int evaluateAt(int point) {
        int polyKind = kind;
        int i = 0;
        int j = 1;
        Object field = owner;
        switch (polyKind) {
            case 1:
                {
                    int[] coefficients = (int[]) value;
                    int result;
                    // At 0 every non-constant term drops out, so the last stored coefficient is
                    // the result.
                    if (point == 0) {
                        result = getCoefficient(0);
                    } else if (point == 1) {
                        int length = coefficients.length;
                        result = 0;
                        for (; i < length; i++) {
                            int coefficient = coefficients[i];
                            m1.a_2 defaultField = m1.a_2.h;
                            result ^= coefficient;
                        }
                    } else {
                        // Horner trace for [c0,c1,c2]: result starts at c0, becomes
                        // b(point,c0)^c1, then b(point, that)^c2.
                        result = coefficients[0];
                        int length = coefficients.length;
                        for (; j < length; j++) {
                            result = ((m1.a_2) field).b(point, result) ^ coefficients[j];
                        }
                    }
                    return result;
                }
            default:
                {
                    z1.a_2 modulusField = (z1.a_2) field;
                    int[] coefficients = (int[]) value;
                    int result;
                    if (point == 0) {
                        result = getCoefficient(0);
                    } else if (point == 1) {
                        int length = coefficients.length;
                        result = 0;
                        for (; i < length; i++) {
                            result = modulusField.a(result, coefficients[i]);
                        }
                    } else {
                        result = coefficients[0];
                        int length = coefficients.length;
                        for (; j < length; j++) {
                            result = modulusField.a(modulusField.c(point, result), coefficients[j]);
                        }
                    }
                    return result;
                }
        }
    }

    /**
     * Value-parameter annotations come from owner's j key on parameterProto; callableProto and
     * callableKind are only passed to checks and do not choose the key.
     */
    @Override
    public List K(o.k_2 container, m4.b_2 callableProto, int callableKind, int parameterIndex, g4.y0 parameterProto) {
        y2.h_2.e(callableProto, "callableProto");
        d5.a_2.i(callableKind, "kind");
        Iterable annotations = (List) parameterProto.k(((x4.a_2) owner).j);
        if (annotations == null) {
            annotations = u_2.d;
        }
        ArrayList list = new ArrayList<>(n2.o_2.c0(annotations));
        for (g4.g annotation : (Iterable<g4.g>) annotations) {
            list.add(deserializeAnnotation(annotation, (i4.e_2) container.b));
        }
        return list;
    }

    @Override
    public y0 M(f5.f_2 first, f5.f_2 second) {
        return d5.h_2.m(this, first, second);
    }

    @Override
    public boolean N(o0_2 argument) {
        return d5.h_2.K(argument);
    }

    @Override
    public t0_2 O(f5.h_2 constructor, int index) {
        return d5.h_2.q(constructor, index);
    }

    @Override
    public f5.b_2 P(f5.c type) {
        return d5.h_2.k(type);
    }

    /**
     * Accepts x in [0, image.d) but y only strictly between 0 and image.e, so (0,0) is rejected
     * while (0,1) passes when image.d > 0 and image.e > 1.
     */
    public boolean isInsideImage(d1.n_2 point) {
        float px = point.a;
        if (px >= 0.0F) {
            k1.b_2 image = (k1.b_2) owner;
            if (px < image.d) {
                float py = point.b;
                if (py > 0.0F && py < image.e) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean Q(f5.e_2 type) {
        return d5.h_2.D(d5.h_2.V(type));
    }

    @Override
    public f5.d_2 R(f5.d_2 type) {
        return d5.h_2.Z(this, type);
    }

    /**
     * Kind 25: value holds the nested kind 26 holder built by the three-argument constructor, and
     * every annotation list method of this class funnels through here into its loadAnnotation.
     */
    public n3.c deserializeAnnotation(g4.g proto, i4.e_2 nameResolver) {
        y2.h_2.e(proto, "proto");
        y2.h_2.e(nameResolver, "nameResolver");
        return ((MultiKindHolder) value).loadAnnotation(proto, nameResolver);
    }

    @Override
    public g0_2 S(f5.d_2 type) {
        return d5.h_2.i(type);
    }

    /**
     * Same shape as multiplyByScalar over an m1.a_2 field: scalar 0 returns field.c, scalar 1
     * returns this itself, and other scalars produce a new kind 1 holder of the same length
     * through field.b.
     */
    public MultiKindHolder multiplyGenericByScalar(int scalar) {
        int[] coefficients = (int[]) value;
        m1.a_2 field = (m1.a_2) owner;
        if (scalar == 0) {
            return field.c;
        }
        if (scalar == 1) {
            return this;
        }
        int length = coefficients.length;
        int[] product = new int[length];
        for (int i = 0; i < length; i++) {
            product[i] = field.b(coefficients[i], scalar);
        }
        return new MultiKindHolder(field, product);
    }

    @Override
    public y0 T(o0_2 argument) {
        return d5.h_2.r(this, argument);
    }

    /**
     * Unlike b0, an index outside 0..count-1 returns null instead of reaching d5.h_2.p.
     */
    @Override
    public o0_2 U(f5.e_2 type, int index) {
        y2.h_2.e(type, "<this>");
        if (index >= 0 && index < d5.h_2.c(type)) {
            return d5.h_2.p(type, index);
        }
        return null;
    }

    /**
     * Always returns null; only proto is passed to a check.
     */
    @Override
    public Object V(o.k_2 container, g4.g0_2 proto, c5.x_2 expectedType) {
        y2.h_2.e(proto, "proto");
        return null;
    }

    @Override
    public boolean W(f5.h_2 constructor) {
        return d5.h_2.y(constructor);
    }

    /**
     * Turns a constant proto into a q4 value by the $SwitchMap index of its type, reading numbers
     * from g_2, h or i and strings and class ids through nameResolver. The flag i4.d_2.N reads
     * from value.p selects q4.x_2 for bytes, shorts, ints and longs; nested annotations recurse
     * into loadAnnotation, arrays into this method, and an unknown or missing type throws
     * IllegalStateException.
     */
    public q4.g resolveValue(c5.x_2 expectedType, g4.d_2 value, i4.e_2 nameResolver) {
        y2.h_2.e(value, "value");
        y2.h_2.e(nameResolver, "nameResolver");
        boolean isUnsigned = i4.d_2.N.g(value.p);
        g4.c valueType = value.f;
        switch (valueType == null ? -1 : y4.b_2.$SwitchMap$g4$c[valueType.ordinal()]) {
            case 1:
                {
                    // Narrowing casts keep only the low bits of g_2; for example 300 cast to a
                    // byte becomes 44.
                    byte byteValue = (byte) (int) value.g_2;
                    if (isUnsigned) {
                        return new q4.x_2(byteValue);
                    }
                    return new q4.d_2(byteValue);
                }
            case 2:
                {
                    char charValue = (char) (int) value.g_2;
                    return new q4.e_2(charValue);
                }
            case 3:
                {
                    short shortValue = (short) (int) value.g_2;
                    if (isUnsigned) {
                        return new q4.x_2(shortValue);
                    }
                    return new q4.u_2(shortValue);
                }
            case 4:
                {
                    int intValue = (int) value.g_2;
                    if (isUnsigned) {
                        return new q4.x_2(intValue);
                    }
                    return new q4.k_2(intValue);
                }
            case 5:
                {
                    long longValue = value.g_2;
                    if (isUnsigned) {
                        return new q4.x_2(longValue);
                    }
                    return new s_2(longValue);
                }
            case 6:
                {
                    float floatValue = value.h;
                    return new q4.c(floatValue);
                }
            case 7:
                {
                    double doubleValue = value.i;
                    return new q4.c(doubleValue);
                }
            case 8:
                {
                    // Booleans are stored as a number, and any non-zero g_2 counts as true.
                    boolean booleanValue = value.g_2 != 0L;
                    return new q4.c(booleanValue);
                }
            case 9:
                {
                    String string = nameResolver.getString(value.j);
                    return new q4.v_2(string);
                }
            case 10:
                {
                    l4.b_2 classId = v4.p_2.f(nameResolver, value.k);
                    int dimensions = value.o;
                    return new q4.r_2(classId, dimensions);
                }
            case 11:
                {
                    l4.b_2 classId = v4.p_2.f(nameResolver, value.k);
                    l4.e_2 entryName = v4.p_2.h(nameResolver, value.l_3);
                    return new q4.i_2(classId, entryName);
                }
            case 12:
                {
                    g4.g annotationProto = value.m;
                    y2.h_2.d(annotationProto, "getAnnotation(...)");
                    n3.c annotation = loadAnnotation(annotationProto, nameResolver);
                    return new q4.a_2(annotation);
                }
            case 13:
                {
                    Iterable elements = value.n;
                    y2.h_2.d(elements, "getArrayElementList(...)");
                    int size = n2.o_2.c0(elements);
                    ArrayList list = new ArrayList<>(size);
                    for (g4.d_2 element : (Iterable<g4.d_2>) elements) {
                        // Each element is resolved with module.n().e() as its expected type, while
                        // expectedType itself is stored with the list in q4.w_2.
                        b0_2 anyType = ((m3.b0_2) owner).n().e();
                        y2.h_2.b(element);
                        list.add(resolveValue(anyType, element, nameResolver));
                    }
                    return new w_2(list, expectedType);
                }
            default:
                {
                    String message = ("Unsupported annotation argument type: " + value.f + " (expected " + expectedType + ")")
                            .toString();
                    throw new IllegalStateException(message);
                }
        }
    }

    @Override
    public boolean X(f5.h_2 constructor) {
        return d5.h_2.E(constructor);
    }

    @Override
    public boolean Y(f5.h_2 constructor) {
        return d5.h_2.z(constructor);
    }

    @Override
    public void Z(f5.e_2 type) {
        d5.h_2.M(type);
    }

    /**
     * Reads no extension from proto; the list is built from u_2.d, the source the other methods
     * fall back to when an extension is absent. n works the same way.
     */
    @Override
    public List a(o.k_2 container, g4.g0_2 proto) {
        y2.h_2.e(proto, "proto");
        ((x4.a_2) owner).getClass();
        Iterable annotations;
        ArrayList list = new ArrayList<>(n2.o_2.c0(annotations = u_2.d));
        for (g4.g annotation : (Iterable<g4.g>) annotations) {
            list.add(deserializeAnnotation(annotation, (i4.e_2) container.b));
        }
        return list;
    }

    /**
     * Kind 2: writes the pending entries whose field number is below fieldNumber and leaves value
     * on the first entry that is not, so successive calls must pass increasing numbers. Example:
     * entries numbered 1, 3 and 7 with fieldNumber 5 write 1 and 3 and stop at 7; a later call
     * with 10 writes 7 and sets value to null.
     */
    public void writeFieldsBefore(int fieldNumber, u0_2 output) {
        Iterator entries = (Iterator) owner;
        while (true) {
            Map.Entry next = (Map.Entry) value;
            // A null entry means the iterator ran out, or was empty at construction, so nothing
            // more is written.
            if (next == null || ((m4.m_2) next.getKey()).d >= fieldNumber) {
                return;
            }
            m4.m_2 descriptor = (m4.m_2) ((Map.Entry) value).getKey();
            Object entryValue = ((Map.Entry) value).getValue();
            m4.i_2 fieldSet = m4.i_2.c;
            m4.p0_2 fieldType = descriptor.e;
            int number = descriptor.d;
            // Repeated fields hold a List, and one tag plus value is written per element.
            if (descriptor.f) {
                for (Object element : (List) entryValue) {
                    // Fields of type m4.p0_2.h are framed by a tag carrying 3 before the nested
                    // message writes itself and a tag carrying 4 after; other types use their own
                    // fieldType.e with m4.i_2.k.
                    if (fieldType == m4.p0_2.h) {
                        m4.b_2 message = (m4.b_2) element;
                        output.z(number, 3);
                        message.f(output);
                        output.z(number, 4);
                        continue;
                    }
                    output.z(number, fieldType.e);
                    m4.i_2.k(output, fieldType, element);
                }
            } else if (fieldType == m4.p0_2.h) {
                m4.b_2 message = (m4.b_2) entryValue;
                output.z(number, 3);
                message.f(output);
                output.z(number, 4);
            } else {
                output.z(number, fieldType.e);
                m4.i_2.k(output, fieldType, entryValue);
            }
            // Advancing only after the write keeps value on the next unwritten entry for the
            // following call.
            if (entries.hasNext()) {
                value = (Map.Entry) entries.next();
                continue;
            }
            value = null;
        }
    }

    /**
     * True when d5.h_2.V gives different results for B(type) and D0(type).
     */
    @Override
    public boolean b(f5.d_2 type) {
        y2.h_2.e(type, "<this>");
        return !y2.h_2.a(d5.h_2.V(B(type)), d5.h_2.V(D0(type)));
    }

    @Override
    public o0_2 b0(f5.d_2 type, int index) {
        return d5.h_2.p(type, index);
    }

    /**
     * Validates the proto: y_2 is accepted, g4.g0_2 only with a callable kind whose r0_2.f ordinal
     * is 1, 2 or 3, and anything else throws IllegalStateException. The message names callable
     * kinds 1 to 4 as FUNCTION, PROPERTY, PROPERTY_GETTER and PROPERTY_SETTER and any other value
     * as null. The list itself comes from u_2.d as in a.
     */
    @Override
    public List c0(o.k_2 container, m4.b_2 proto, int callableKind) {
        x4.a_2 protocol = (x4.a_2) owner;
        y2.h_2.e(proto, "proto");
        d5.a_2.i(callableKind, "kind");
        if (proto instanceof y_2) {
            protocol.getClass();
        } else {
            if (!(proto instanceof g4.g0_2)) {
                throw new IllegalStateException(("Unknown message: " + proto).toString());
            }
            int ordinal = androidx.fragment.app.r0_2.f(callableKind);
            if (ordinal != 1 && ordinal != 2 && ordinal != 3) {
                throw new IllegalStateException("Unsupported callable kind with property proto for receiver annotations: "
                        .concat(callableKind != 1
                        ? callableKind != 2 ? callableKind != 3 ? callableKind != 4 ? "null" : "PROPERTY_SETTER" : "PROPERTY_GETTER" : "PROPERTY"
                        : "FUNCTION").toString());
            }
            protocol.getClass();
        }
        Iterable annotations;
        ArrayList list = new ArrayList<>(n2.o_2.c0(annotations = u_2.d));
        for (g4.g annotation : (Iterable<g4.g>) annotations) {
            list.add(deserializeAnnotation(annotation, (i4.e_2) container.b));
        }
        return list;
    }

    @Override
    public boolean d(f5.d_2 type) {
        return d5.h_2.F(type);
    }

    @Override
    public Set d0(f5.e_2 type) {
        return d5.h_2.R(this, type);
    }

    @Override
    public boolean e(f5.e_2 type) {
        y2.h_2.e(type, "<this>");
        return d5.h_2.y(d5.h_2.V(type));
    }

    /**
     * Same pattern as D with owner's k key, but the resolver is passed in directly rather than
     * taken from a container.
     */
    @Override
    public ArrayList e0(g4.q0_2 proto, i4.e_2 nameResolver) {
        y2.h_2.e(proto, "proto");
        y2.h_2.e(nameResolver, "nameResolver");
        Iterable annotations = (List) proto.k(((x4.a_2) owner).k);
        if (annotations == null) {
            annotations = u_2.d;
        }
        ArrayList list = new ArrayList<>(n2.o_2.c0(annotations));
        for (g4.g annotation : (Iterable<g4.g>) annotations) {
            list.add(deserializeAnnotation(annotation, nameResolver));
        }
        return list;
    }

    @Override
    public b0_2 f(c5.x_2 type) {
        return d5.h_2.h(type);
    }

    @Override
    public boolean f0(f5.e_2 type) {
        y2.h_2.e(type, "<this>");
        return d5.h_2.G(o(type)) && !d5.h_2.H(type);
    }

    /**
     * Returns a lazily built value whose meaning depends on kind; owner and value are cast per
     * case, and any kind without its own case falls into the package lookup at the end.
     */
    @Override
    public Object g() {
        switch (kind) {
            case 0:
                {
                    z3.i_2 classDescriptor = (z3.i_2) owner;
                    m3.e_2 outerClass = (m3.e_2) value;
                    a5.k_2 context = classDescriptor.m;
                    y3.a_2 components = (y3.a_2) context.e;
                    // Builds a new y3.a_2 from the existing components' fields passed
                    // positionally, then a new context with the same resolver and lazy defaults,
                    // so the new z3.i_2 gets its own component object while keeping the containing
                    // declaration, the Java class and the outer class from value.
                    y3.a_2 copiedComponents = new y3.a_2(components.a, components.b, components.c, components.d,
                            components.e, components.f, components.h, components.i, components.j, components.k,
                            components.l, components.m, components.n, components.o, components.p, components.q,
                            components.r, components.s, components.t, components.u, components.v, components.w);
                    y3.f_2 resolver = (y3.f_2) context.f;
                    Object lazyDefaults = context.g;
                    a5.k_2 copiedContext = new a5.k_2(copiedComponents, resolver, (m2.c) lazyDefaults);
                    m3.k_2 containingDeclaration = classDescriptor.q_4();
                    y2.h_2.d(containingDeclaration, "getContainingDeclaration(...)");
                    s3.o_2 javaClass = classDescriptor.k;
                    return new z3.i_2(copiedContext, containingDeclaration, javaClass, outerClass);
                }
            case 7:
                {
                    i0_2.e.getClass();
                    i0_2 attributes = i0_2.f;
                    l0_2 constructor = ((p3.h_2) value).D();
                    List arguments = Collections.EMPTY_LIST;
                    // The m0_2 factory is handed this holder, so the scope made through v4.j_2 can
                    // reach value again; the argument list is empty and the final flag is false.
                    m0_2 scopeFactory = new m0_2(19, this);
                    b5.b_2 storageManager = b5.m_2.e;
                    return c5.c.u(attributes, constructor, arguments, new v4.j_2(storageManager, scopeFactory), false);
                }
            case 8:
                {
                    l5.f_2 result = new l5.f_2();
                    // Each function from value.s() is mapped with g_3 through the substitutor in
                    // owner and collected into an l5.f_2.
                    for (m3.u_2 function : (Collection<m3.u_2>) ((p3.t_2) value).s()) {
                        result.add(function.g_3((c5.t0_2) owner));
                    }
                    return result;
                }
            case 9:
                {
                    n0_2 typeAlias = (n0_2) owner;
                    p3.i_2 underlying = (p3.i_2) value;
                    Object companion = n0_2.J;
                    b5.p_2 storageManager = typeAlias.G;
                    s0 aliasDescriptor = typeAlias.H;
                    n3.h_2 annotations = ((f4.c) underlying).getAnnotations();
                    p3.t_2 underlyingImpl = (p3.t_2) underlying;
                    int callableKind = underlyingImpl.k();
                    d5.a_2.m(callableKind, "getKind(...)");
                    s0 sourceDescriptor = typeAlias.H;
                    p0_2 source = ((p3.n_2) sourceDescriptor).e();
                    y2.h_2.d(source, "getSource(...)");
                    p3.t_2 result = new n0_2(storageManager, aliasDescriptor, underlying, typeAlias, annotations,
                            callableKind, source);
                    n0_2.J.getClass();
                    a5.y_2 aliasImpl = (a5.y_2) sourceDescriptor;
                    m3.e_2 classDescriptor = aliasImpl.J0();
                    p3.u_2 noReceiver = null;
                    c5.t0_2 substitutor;
                    // Without a class descriptor from J0 there is no substitutor, and without one
                    // the method returns null instead of the new n0_2.
                    if (classDescriptor == null) {
                        substitutor = null;
                    } else {
                        substitutor = c5.t0_2.d(aliasImpl.K0());
                    }
                    if (substitutor == null) {
                        result = null;
                    } else {
                        // Receivers are substituted before O0 initialises the result: the dispatch
                        // receiver when present and each context receiver; type parameters come
                        // from aliasBase, value parameters and return type from typeAlias, and
                        // modality is FINAL.
                        p3.u_2 dispatchReceiver = underlyingImpl.m;
                        p3.u_2 substitutedDispatch = dispatchReceiver != null ? dispatchReceiver.g(substitutor) : noReceiver;
                        Iterable contextReceivers = underlyingImpl.T();
                        y2.h_2.d(contextReceivers, "getContextReceiverParameters(...)");
                        int receiverCount = n2.o_2.c0(contextReceivers);
                        ArrayList substitutedReceivers = new ArrayList<>(receiverCount);
                        for (p3.u_2 receiver : (Iterable<p3.u_2>) contextReceivers) {
                            substitutedReceivers.add(receiver.g(substitutor));
                        }
                        p3.f_2 aliasBase = (p3.f_2) sourceDescriptor;
                        List typeParameters = aliasBase.t();
                        List valueParameters = typeAlias.z0();
                        c5.x_2 returnType = typeAlias.j;
                        y2.h_2.b(returnType);
                        result.O0(null, substitutedDispatch, substitutedReceivers, typeParameters, valueParameters,
                                returnType, m3.z_2.FINAL, aliasBase.i);
                    }
                    return result;
                }
            case 14:
                {
                    a5.k_2 context = (a5.k_2) owner;
                    w3.b_2 primitive = (w3.b_2) value;
                    // Looks up the default type for primitive.a through the builtins reached from
                    // the components' o field.
                    b0_2 defaultType = ((y3.a_2) context.e).o.n().j(primitive.a).l();
                    y2.h_2.d(defaultType, "getDefaultType(...)");
                    return defaultType;
                }
            // Cases 22 and 23 compute the same result; 22 takes the annotations from an m3.g held
            // in value, 23 uses value directly as the annotations.
            case 22:
                {
                    a5.k_2 context = (a5.k_2) owner;
                    n3.h_2 annotations = ((m3.g) value).getAnnotations();
                    y2.h_2.e(context, "<this>");
                    y2.h_2.e(annotations, "additionalAnnotations");
                    return ((y3.a_2) context.e).q.b((v3.u_2) ((m2.c) context.g).getValue(), annotations);
                }
            case 23:
                {
                    a5.k_2 context = (a5.k_2) owner;
                    n3.h_2 annotations = (n3.h_2) value;
                    y2.h_2.e(context, "<this>");
                    y2.h_2.e(annotations, "additionalAnnotations");
                    return ((y3.a_2) context.e).q.b((v3.u_2) ((m2.c) context.g).getValue(), annotations);
                }
            case 24:
                {
                    y3.d_2 resolver = (y3.d_2) owner;
                    s3.y_2 javaPackage = (s3.y_2) value;
                    Object companion = z3.o_2.p;
                    a5.k_2 context = resolver.a;
                    return new z3.o_2(context, javaPackage);
                }
            case 27:
                {
                    x3_2 holder = (x3_2) owner;
                    g4.q0_2 proto = (g4.q0_2) value;
                    y4.k_2 loader = (y4.k_2) holder.e;
                    return loader.a.e.e0(proto, loader.b);
                }
            // Reached by every kind not listed above; it reads and checks the package name but
            // always returns null.
            default:
                {
                    a5.k_2 context = (a5.k_2) owner;
                    z3.t_2 packageFragment = (z3.t_2) value;
                    r3.b_2 finder = ((y3.a_2) context.e).b;
                    l4.c packageFqName = packageFragment.o.h;
                    finder.getClass();
                    y2.h_2.e(packageFqName, "packageFqName");
                    return null;
                }
        }
    }

    @Override
    public List g0(o.k_2 container, g4.t_2 proto) {
        y2.h_2.e(container, "container");
        // Same pattern as D, reading the list from proto under owner's h key.
        Iterable annotations = (List) proto.k(((x4.a_2) owner).h);
        if (annotations == null) {
            annotations = u_2.d;
        }
        ArrayList list = new ArrayList<>(n2.o_2.c0(annotations));
        for (g4.g annotation : (Iterable<g4.g>) annotations) {
            list.add(deserializeAnnotation(annotation, (i4.e_2) container.b));
        }
        return list;
    }

    /**
     * Uses the e of the captured form when d5.h_2.f yields one with a non-null e, otherwise the
     * type itself, and passes that choice with this holder to d5.h_2.e.
     */
    @Override
    public f5.c h(f5.e_2 type) {
        y2.h_2.e(type, "<this>");
        c5.m_2 captured = d5.h_2.f(type);
        f5.f_2 base;
        if (captured == null || (base = captured.e) == null) {
            base = (f5.f_2) type;
        }
        return d5.h_2.e(this, base);
    }

    @Override
    public b0_2 h0(c5.q_2 flexible) {
        return d5.h_2.N(flexible);
    }

    @Override
    public boolean i(f5.h_2 constructor) {
        return d5.h_2.G(constructor);
    }

    @Override
    public int i0(f5.h_2 constructor) {
        return d5.h_2.Q(constructor);
    }

    @Override
    public b0_2 j(c5.q_2 flexible) {
        return d5.h_2.N(flexible);
    }

    @Override
    public boolean j0(f5.d_2 type) {
        y2.h_2.e(type, "<this>");
        b0_2 simple = d5.h_2.h(type);
        return (simple != null ? d5.h_2.f(simple) : null) != null;
    }

    @Override
    public boolean k(t0_2 parameter, f5.h_2 constructor) {
        return d5.h_2.v(parameter, constructor);
    }

    @Override
    public f5.c k0(b0_2 type) {
        return d5.h_2.e(this, type);
    }

    /**
     * Chooses the extension key by message type: g4.l_2 uses b, y_2 uses d, and g4.g0_2 uses e, f
     * or g for r0_2.f ordinals 1, 2 and 3; any other ordinal or message type throws
     * IllegalStateException. A missing list falls back to u_2.d.
     */
    @Override
    public List l(o.k_2 container, m4.b_2 proto, int callableKind) {
        x4.a_2 protocol = (x4.a_2) owner;
        y2.h_2.e(proto, "proto");
        d5.a_2.i(callableKind, "kind");
        Iterable annotations;
        if (proto instanceof g4.l_2) {
            annotations = (List) ((g4.l_2) proto).k(protocol.b);
        } else if (proto instanceof y_2) {
            annotations = (List) ((y_2) proto).k(protocol.d);
        } else {
            if (!(proto instanceof g4.g0_2)) {
                throw new IllegalStateException(("Unknown message: " + proto).toString());
            }
            int ordinal = androidx.fragment.app.r0_2.f(callableKind);
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        throw new IllegalStateException("Unsupported callable kind with property proto");
                    }
                    annotations = (List) ((g4.g0_2) proto).k(protocol.g);
                } else {
                    annotations = (List) ((g4.g0_2) proto).k(protocol.f);
                }
            } else {
                annotations = (List) ((g4.g0_2) proto).k(protocol.e);
            }
        }
        if (annotations == null) {
            annotations = u_2.d;
        }
        ArrayList list = new ArrayList<>(n2.o_2.c0(annotations));
        for (g4.g annotation : (Iterable<g4.g>) annotations) {
            list.add(deserializeAnnotation(annotation, (i4.e_2) container.b));
        }
        return list;
    }

    @Override
    public b0_2 l0(c5.q_2 flexible) {
        return d5.h_2.X(flexible);
    }

    @Override
    public b0_2 m(f5.d_2 type) {
        return d5.h_2.h(type);
    }

    @Override
    public b0_2 m0(f5.e_2 type) {
        return d5.h_2.j(type);
    }

    @Override
    public List n(o.k_2 container, g4.g0_2 proto) {
        y2.h_2.e(proto, "proto");
        ((x4.a_2) owner).getClass();
        Iterable annotations;
        ArrayList list = new ArrayList<>(n2.o_2.c0(annotations = u_2.d));
        for (g4.g annotation : (Iterable<g4.g>) annotations) {
            list.add(deserializeAnnotation(annotation, (i4.e_2) container.b));
        }
        return list;
    }

    @Override
    public f5.i_2 n0(t0_2 receiver) {
        y2.h_2.e(receiver, "$receiver");
        z0_2 variance = receiver.c0();
        y2.h_2.d(variance, "getVariance(...)");
        return d3.a0_2.l(variance);
    }

    /**
     * When d5.h_2.h gives no simple type, B(type) is used instead before taking d5.h_2.V.
     */
    @Override
    public l0_2 o(f5.d_2 type) {
        y2.h_2.e(type, "<this>");
        b0_2 simple = d5.h_2.h(type);
        return d5.h_2.V(simple == null ? B(type) : simple);
    }

    @Override
    public boolean o0(f5.e_2 type) {
        y2.h_2.e(type, "<this>");
        return d5.h_2.f(type) != null;
    }

    @Override
    public f5.g p(f5.e_2 type) {
        return d5.h_2.d(type);
    }

    @Override
    public boolean p0(f5.e_2 type) {
        y2.h_2.e(type, "<this>");
        b0_2 simple = d5.h_2.h(type);
        return (simple != null ? h(simple) : null) != null;
    }

    @Override
    public y0 q(f5.c type) {
        return d5.h_2.O(type);
    }

    @Override
    public void q0(f5.e_2 type) {
        d5.h_2.L(type);
    }

    /**
     * Reads the constant stored under owner's i key; a proto without it yields null, otherwise the
     * nested kind 26 holder resolves it against expectedType with the container's resolver.
     */
    @Override
    public Object r(o.k_2 container, g4.g0_2 proto, c5.x_2 expectedType) {
        y2.h_2.e(proto, "proto");
        g4.d_2 constantProto = (g4.d_2) android.support.v4.media.session.a_2.z(proto, ((x4.a_2) owner).i);
        if (constantProto == null) {
            return null;
        }
        return ((MultiKindHolder) value).resolveValue(expectedType, constantProto, (i4.e_2) container.b);
    }

    @Override
    public c5.q_2 r0(f5.d_2 type) {
        return d5.h_2.g(type);
    }

    @Override
    public b0_2 s(c5.q_2 flexible) {
        return d5.h_2.X(flexible);
    }

    @Override
    public void s0(f5.e_2 type, f5.h_2 constructor) {}

    /**
     * True when d5.h_2.F gives different answers for B(type) and D0(type).
     */
    @Override
    public boolean t(y0 type) {
        y2.h_2.e(type, "<this>");
        return d5.h_2.F(B(type)) != d5.h_2.F(D0(type));
    }

    @Override
    public f5.i_2 t0(o0_2 argument) {
        return d5.h_2.t(argument);
    }

    /**
     * Kind 1 prints coefficients as powers of a, kind 21 prints one line per block slot, kind 28
     * prints plain numbers, and any other kind falls back to Object.toString. Both polynomial
     * forms list terms from highest degree down, skip zero terms and omit a coefficient of 1
     * except on the constant term.
     */
    @Override
    public String toString() {
        switch (kind) {
            case 1:
                {
                    StringBuilder builder = new StringBuilder(getDegree() * 8);
                    for (int degree = getDegree(); degree >= 0; degree--) {
                        int coefficient = getCoefficient(degree);
                        if (coefficient != 0) {
                            if (coefficient < 0) {
                                builder.append(" - ");
                                coefficient = -coefficient;
                            } else if (builder.length() > 0) {
                                builder.append(" + ");
                            }
                            if (degree == 0 || coefficient != 1) {
                                m1.a_2 field = (m1.a_2) owner;
                                if (coefficient == 0) {
                                    field.getClass();
                                    throw new IllegalArgumentException();
                                }
                                // The exponent printed is the entry of the field's b array at the
                                // coefficient, so coefficients must lie inside that array;
                                // exponent 0 prints 1 and exponent 1 prints a.
                                int alphaPower = field.b[coefficient];
                                if (alphaPower == 0) {
                                    builder.append('1');
                                } else if (alphaPower == 1) {
                                    builder.append('a');
                                } else {
                                    builder.append("a^");
                                    builder.append(alphaPower);
                                }
                            }
                            if (degree != 0) {
                                if (degree == 1) {
                                    builder.append('x');
                                } else {
                                    builder.append("x^");
                                    builder.append(degree);
                                }
                            }
                        }
                    }
                    return builder.toString();
                }
            case 21:
                {
                    try (Formatter formatter = new Formatter()) {
                        y1.a_2[] blocks = (y1.a_2[]) value;
                        int row = 0;
                        for (y1.a_2 block : blocks) {
                            if (block == null) {
                                // Labels count slots from 0 rather than from the box's first row;
                                // an empty slot prints a blank pair and a filled one prints its f
                                // and e values.
                                formatter.format("%3d:    |   %n", Integer.valueOf(row));
                                row++;
                            } else {
                                formatter.format("%3d: %3d|%3d%n", Integer.valueOf(row), Integer.valueOf(block.f),
                                        Integer.valueOf(block.e));
                                row++;
                            }
                        }
                        // The text is read from the Formatter before try-with-resources closes it.
                        return formatter.toString();
                    }
                }
            // Example: [3,0,1] prints "3x^2 + 1" and [1,5] prints "x + 5", because the leading 1
            // is dropped on a non-constant term.
            case 28:
                {
                    StringBuilder builder = new StringBuilder(getDegree() * 8);
                    for (int degree = getDegree(); degree >= 0; degree--) {
                        int coefficient = getCoefficient(degree);
                        if (coefficient != 0) {
                            if (coefficient < 0) {
                                builder.append(" - ");
                                coefficient = -coefficient;
                            } else if (builder.length() > 0) {
                                builder.append(" + ");
                            }
                            if (degree == 0 || coefficient != 1) {
                                builder.append(coefficient);
                            }
                            if (degree != 0) {
                                if (degree == 1) {
                                    builder.append('x');
                                } else {
                                    builder.append("x^");
                                    builder.append(degree);
                                }
                            }
                        }
                    }
                    return builder.toString();
                }
            default:
                return super.toString();
        }
    }

    /**
     * Returns the argument at index: f5.f_2 lists go through d5.h_2.p, f5.a_2 lists through get,
     * and any other implementation throws IllegalStateException naming it and its class.
     */
    @Override
    public o0_2 u(f5.g arguments, int index) {
        y2.h_2.e(arguments, "<this>");
        if (arguments instanceof f5.f_2) {
            return d5.h_2.p((f5.d_2) arguments, index);
        }
        if (!(arguments instanceof f5.a_2)) {
            String text = String.valueOf(arguments);
            Class type = arguments.getClass();
            String message = ("unknown type argument list type: " + text + ", " + y2.o_2.a.b(type)).toString();
            throw new IllegalStateException(message);
        }
        Object argument = ((f5.a_2) arguments).get(index);
        y2.h_2.d(argument, "get(...)");
        return (o0_2) argument;
    }

    @Override
    public boolean u0(f5.d_2 receiver) {
        y2.h_2.e(receiver, "$receiver");
        return receiver instanceof d4.g;
    }

    @Override
    public boolean v(f5.h_2 constructor) {
        return d5.h_2.A(constructor);
    }

    @Override
    public boolean v0(f5.h_2 constructor) {
        return d5.h_2.D(constructor);
    }

    @Override
    public int w(f5.d_2 type) {
        return d5.h_2.c(type);
    }

    @Override
    public boolean w0(f5.e_2 type) {
        return d5.h_2.B(type);
    }

    @Override
    public o0_2 x(p4.b_2 type) {
        return d5.h_2.S(type);
    }

    @Override
    public d5.j_2 x0(f5.c type) {
        return d5.h_2.W(type);
    }

    @Override
    public boolean y(f5.e_2 first, f5.e_2 second) {
        return d5.h_2.w(first, second);
    }

    /**
     * Same pattern as e0, reading the list from proto under owner's l key.
     */
    @Override
    public ArrayList y0(v0_2 proto, i4.e_2 nameResolver) {
        y2.h_2.e(proto, "proto");
        y2.h_2.e(nameResolver, "nameResolver");
        Iterable annotations = (List) proto.k(((x4.a_2) owner).l);
        if (annotations == null) {
            annotations = u_2.d;
        }
        ArrayList list = new ArrayList<>(n2.o_2.c0(annotations));
        for (g4.g annotation : (Iterable<g4.g>) annotations) {
            list.add(deserializeAnnotation(annotation, nameResolver));
        }
        return list;
    }

    /**
     * An empty list throws and a single type is returned as is. Otherwise each type contributes a
     * lower bound, itself if b0_2 or its e if c5.q_2; after the loop any error type yields an
     * INTERSECTION_OF_ERROR_TYPES result, no flexible type yields the intersection of the lower
     * bounds, and otherwise c5.c.e pairs that with the intersection of c5.c.D of every type.
     */
    @Override
    public y0 z(ArrayList types) {
        int size = types.size();
        if (size == 0) {
            throw new IllegalStateException("Expected some types");
        }
        if (size != 1) {
            ArrayList lowerBounds = new ArrayList<>(n2.o_2.c0(types));
            boolean hasErrorType = false;
            boolean hasFlexibleType = false;
            for (y0 type : (ArrayList<y0>) types) {
                hasErrorType = hasErrorType || c5.c.j(type);
                b0_2 simple;
                if (type instanceof b0_2) {
                    simple = (b0_2) type;
                } else {
                    // A type that is neither b0_2 nor c5.q_2 throws androidx.fragment.app.l_2 even
                    // after an error type was seen, because error types are acted on only after
                    // the loop.
                    if (!(type instanceof c5.q_2)) {
                        throw new androidx.fragment.app.l_2(1);
                    }
                    simple = ((c5.q_2) type).e;
                    hasFlexibleType = true;
                }
                lowerBounds.add(simple);
            }
            if (hasErrorType) {
                String[] formatArgs = {types.toString()};
                return e5.l_2.c(e5.k_2.INTERSECTION_OF_ERROR_TYPES, formatArgs);
            }
            d5.u_2 intersector = d5.u_2.a;
            if (!hasFlexibleType) {
                return intersector.b(lowerBounds);
            }
            ArrayList upperBounds = new ArrayList<>(n2.o_2.c0(types));
            for (y0 type : (ArrayList<y0>) types) {
                upperBounds.add(c5.c.D(type));
            }
            return c5.c.e(intersector.b(lowerBounds), intersector.b(upperBounds));
        }
        return (y0) n2.m_2.A0(types);
    }

    @Override
    public boolean z0(f5.c type) {
        return d5.h_2.J(type);
    }

    /**
     * The boolean is never read and only tells this overload apart from the (owner, kind, value)
     * one; here value comes first, then owner.
     */
    public MultiKindHolder(Object value, Object owner, int kind, boolean marker) {
        this.kind = kind;
        this.value = value;
        this.owner = owner;
    }

    /**
     * Kind 25: owner keeps the protocol with its extension keys, and value is a kind 26 holder for
     * module and notFoundClasses that deserializeAnnotation and r delegate to.
     */
    public MultiKindHolder(m3.b0_2 module, a5.k_2 notFoundClasses, x4.a_2 protocol) {
        kind = 25;
        y2.h_2.e(module, "module");
        y2.h_2.e(protocol, "protocol");
        owner = protocol;
        value = new MultiKindHolder(module, notFoundClasses);
    }

    /**
     * Kind 4 state for c: owner holds the matching map, which c checks for null before using it,
     * and value holds the equality axioms it consults first.
     */
    public MultiKindHolder(HashMap matchingConstructors, d5.d_2 equalityAxioms) {
        kind = 4;
        y2.h_2.e(equalityAxioms, "equalityAxioms");
        owner = matchingConstructors;
        value = equalityAxioms;
    }

    /**
     * Kind 13: keeps the context in owner and starts value as a new empty ArrayList.
     */
    public MultiKindHolder(Context context) {
        kind = 13;
        owner = context;
        value = new ArrayList<>();
    }

    /**
     * Kind 28 polynomial: an empty array throws IllegalArgumentException, and leading zeros are
     * stripped so isZero and getDegree can rely on a non-zero leading term. Example: [0,0,5,1]
     * becomes [5,1], [0,0] becomes [0], and [0] or [5,0] is stored as the same array reference.
     */
    public MultiKindHolder(z1.a_2 field, int[] coefficients) {
        kind = 28;
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        owner = field;
        int length = coefficients.length;
        int firstNonZero = 1;
        // strip leading zero coefficients
        if (length > 1 && coefficients[0] == 0) {
            for (; firstNonZero < length && coefficients[firstNonZero] == 0; firstNonZero++) {}
            if (firstNonZero == length) {
                value = new int[]{0};
            } else {
                int trimmedLength = length - firstNonZero;
                int[] trimmed = new int[trimmedLength];
                System.arraycopy(coefficients, firstNonZero, trimmed, 0, trimmedLength);
                value = trimmed;
            }
        } else {
            value = coefficients;
        }
    }

    /**
     * Kind 21: one slot per row from h to i inclusive, so h = 10 and i = 14 give 5 slots; owner
     * holds a new y1.c built from the box.
     */
    public MultiKindHolder(y1.c boundingBox) {
        kind = 21;
        owner = new y1.c(boundingBox);
        value = new y1.a_2[boundingBox.i - boundingBox.h + 1];
    }

    /**
     * Kind 26: module in owner and notFoundClasses in value, as loadAnnotation,
     * matchesExpectedType and resolveValue expect.
     */
    public MultiKindHolder(m3.b0_2 module, a5.k_2 notFoundClasses) {
        kind = 26;
        y2.h_2.e(module, "module");
        y2.h_2.e(notFoundClasses, "notFoundClasses");
        owner = module;
        value = notFoundClasses;
    }

    /**
     * Kind 1 polynomial over an m1.a_2 field, with the same empty-array check and leading-zero
     * stripping as the kind 28 constructor.
     */
    public MultiKindHolder(m1.a_2 field, int[] coefficients) {
        kind = 1;
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        owner = field;
        int length = coefficients.length;
        int firstNonZero = 1;
        // strip leading zero coefficients
        if (length > 1 && coefficients[0] == 0) {
            for (; firstNonZero < length && coefficients[firstNonZero] == 0; firstNonZero++) {}
            if (firstNonZero == length) {
                value = new int[]{0};
            } else {
                int trimmedLength = length - firstNonZero;
                int[] trimmed = new int[trimmedLength];
                System.arraycopy(coefficients, firstNonZero, trimmed, 0, trimmedLength);
                value = trimmed;
            }
        } else {
            value = coefficients;
        }
    }

    /**
     * Kind 6: keeps the image in owner and a new l1.a_2 built from it in value; the declared
     * NotFoundException passes to the caller.
     */
    public MultiKindHolder(k1.b_2 image) throws com.google.zxing.NotFoundException {
        kind = 6;
        owner = image;
        value = new l1.a_2(image);
    }

    /**
     * owner is assigned before value because the c5.e_2 handed to the storage call holds this
     * holder, so the annotation map is already set if it is read through that reference.
     */
    public MultiKindHolder(Map annotations) {
        kind = 12;
        owner = annotations;
        value = new b5.m_2("Java nullability annotation states").c(new c5.e_2(16, this));
    }

    /**
     * Kind 10 colour stops: colors and positions are copied into parallel int and float arrays of
     * colors' size, so positions must hold at least as many entries and neither list may contain
     * null, or unboxing throws.
     */
    public MultiKindHolder(ArrayList colors, ArrayList positions) {
        kind = 10;
        int size = colors.size();
        owner = new int[size];
        value = new float[size];
        for (int i = 0; i < size; i++) {
            ((int[]) owner)[i] = (Integer) colors.get(i);
            ((float[]) value)[i] = (Float) positions.get(i);
        }
    }

    /**
     * Two-stop form: startColor at position 0 and endColor at 1.
     */
    public MultiKindHolder(int startColor, int endColor) {
        kind = 10;
        owner = new int[]{startColor, endColor};
        value = new float[]{0.0F, 1.0F};
    }

    /**
     * Three-stop form, with centerColor at position 0.5.
     */
    public MultiKindHolder(int startColor, int centerColor, int endColor) {
        kind = 10;
        owner = new int[]{startColor, centerColor, endColor};
        value = new float[]{0.0F, 0.5F, 1.0F};
    }

    /**
     * Kind 2: primes value with the first entry so writeFieldsBefore can compare its number before
     * advancing; an empty set leaves value null.
     */
    public MultiKindHolder(m4.l_2 fields) {
        kind = 2;
        owner = ((h0_2) fields.d.a.entrySet()).iterator();
        if (((Iterator) owner).hasNext()) {
            value = (Map.Entry) ((Iterator) owner).next();
        }
    }

    /**
     * Kind 5 keeps the matcher in owner.
     */
    public MultiKindHolder(Matcher matcher, CharSequence input) {
        kind = 5;
        y2.h_2.e(input, "input");
        owner = matcher;
    }

    /**
     * Kind 11: the Rect in owner is the padding that L rewrites on every call.
     */
    public MultiKindHolder(ViewPager pager) {
        kind = 11;
        value = pager;
        owner = new Rect();
    }
}
