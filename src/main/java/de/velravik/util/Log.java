/*
 * Static d, e, i, v and w methods shaped like android.util.Log's; each sets the given tag for one
 * Timber call and passes the message to the planted trees.
 */
package de.velravik.util;

import timber.log.Timber;

/**
 * android.util.Log look-alike that writes through the planted Timber trees.
 */
public class Log {

    public static void d(String tag, String msg) {
        Timber.tag(tag).d(msg);
    }

    public static void e(String tag, String msg) {
        Timber.tag(tag).e(msg);
    }

    public static void i(String tag, String msg) {
        Timber.tag(tag).i(msg);
    }

    public static void v(String tag, String msg) {
        Timber.tag(tag).v(msg);
    }

    public static void w(String tag, String msg) {
        Timber.tag(tag).w(msg);
    }
}
