/*
 * Loads the same native library and exposes a native entry taking an object.
 */
package de.velravik.android.api;

public final class Internal2 {

    static {
        System.loadLibrary("maptripApi");
    }

    static native int function1(Object param);

}
