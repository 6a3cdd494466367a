/*
 * Loads the maptripApi native library and exposes one native entry point.
 */
package de.velravik.android.api;

import android.support.annotation.Keep;

@Keep
public final class Internal {

    static {
        System.loadLibrary("maptripApi");
    }

    static native int function1(int num, String param);

}
