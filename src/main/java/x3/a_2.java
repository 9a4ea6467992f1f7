/*
 * Extends m3.c with X, which takes two x_2 values, a list and an m2.e_2, and returns an a_2.
 */
package x3;

import c5.x_2;

import java.util.ArrayList;

public interface a_2 extends m3.c {
    a_2 X(x_2 contextSource, ArrayList arrayList, x_2 secondSource, m2.e_2 extra);
}
