/*
 * Converts bytes to and from Base32 text by moving bits through an int buffer. Encoding emits one
 * character per five bits and pads the result to a multiple of eight characters with '='. Decoding
 * collects five bits per character and emits each full byte.
 */
package de.velravik.android.api;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

/** Base32 (RFC 4648 alphabet) encoding and decoding. */
final class IWBase32 {

    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    private IWBase32() {
    }

    static String encode(byte[] data) {
        StringBuilder sb = new StringBuilder();
        int buffer = 0;
        int bits = 0;
        for (byte b : data) {
            buffer = (buffer << 8) | (b & 0xff);
            bits += 8;
            while (bits >= 5) {
                sb.append(ALPHABET.charAt((buffer >> (bits - 5)) & 0x1f));
                bits -= 5;
            }
        }
        if (bits > 0) {
            // Fewer than five bits are left over here; they are shifted left so zero bits fill the
            // last character. For example, one byte leaves 3 bits, which gives 2 characters
            // followed by 6 '=' signs.
            sb.append(ALPHABET.charAt((buffer << (5 - bits)) & 0x1f));
        }
        while (sb.length() % 8 != 0) {
            sb.append('=');
        }
        return sb.toString();
    }

    static byte[] decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int buffer = 0;
        int bits = 0;
        // Input is upper-cased first, so lower-case letters decode as well.
        for (char c : s.toUpperCase(Locale.ROOT).toCharArray()) {
            if (c == '=') {
                // Decoding stops at the first padding sign, and leftover bits that make up less
                // than a byte are dropped.
                break;
            }
            int value = ALPHABET.indexOf(c);
            if (value < 0) {
                throw new IllegalArgumentException("not a Base32 character: " + c);
            }
            buffer = (buffer << 5) | value;
            bits += 5;
            if (bits >= 8) {
                out.write((buffer >> (bits - 8)) & 0xff);
                bits -= 8;
            }
        }
        return out.toByteArray();
    }
}
