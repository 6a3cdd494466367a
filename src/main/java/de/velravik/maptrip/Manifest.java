/*
 * Holds a permission name as a string constant for use in code.
 */
package de.velravik.maptrip;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "de.mapandroute.android.vnavi.permission.C2D_MESSAGE";
    }
}
