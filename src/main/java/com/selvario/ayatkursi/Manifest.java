/*
 * Holds one string constant naming this package's C2D_MESSAGE permission.
 */
package com.selvario.ayatkursi;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.selvario.ayatkursi.permission.C2D_MESSAGE";
    }
}
