/*
 * Holds the package's C2D_MESSAGE permission name as a constant.
 */
package com.galnofen.Al_Madar_Kit;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.galnofen.Al_Madar_Kit.permission.C2D_MESSAGE";
    }
}
