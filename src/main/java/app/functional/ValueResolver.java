/*
 * Single-method interface: resolve maps an x_2, an Object and an r_2 to an Object.
 */
package app.functional;

import c5.x_2;

import e4.r_2;

public interface ValueResolver {
    Object resolve(x_2 defaultValue, Object resolvedValue, r_2 entriesCount);
}
