// Stand-in for a library internal that only unselected branches name.
package x3;

public class f_2 {
    public f_2(m3.e_2 containingDeclaration, n3.h_2 annotations, Object arg2, Object arg3, boolean hasOwner, l4.e_2 name, Object arg6, Object arg7, int arg8, boolean arg9, Object arg10) {
    }
}
