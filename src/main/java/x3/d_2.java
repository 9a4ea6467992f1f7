/*
 * Subclass of f_2 whose constructor takes its superclass arguments from constructed, the
 * constructor's name and whether hasOwner is non-null.
 */
package x3;

import m3.n0_2;

import p3.k0_2;

public final class d_2 extends f_2 {
    public d_2(m3.e_2 ownerDescriptor, k0_2 constructed, k0_2 hasOwner, n0_2 constructor) {
        super(ownerDescriptor, n3.g.a, constructed.i(), constructed.b(),
                hasOwner != null, constructor.getName(), constructed.e(), null, 1, false, null);
    }
}
