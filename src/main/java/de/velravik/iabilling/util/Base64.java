/*
 * Encodes bytes as Base64 text; NO_WRAP leaves out line breaks.
 */
package de.velravik.iabilling.util;

public class Base64 {
    public static String encode(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
