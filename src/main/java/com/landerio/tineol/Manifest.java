/*
 * Holds the app-specific C2D_MESSAGE permission name as a compile-time constant.
 */
package com.landerio.tineol;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.landerio.tineol.permission.C2D_MESSAGE";
    }
}
