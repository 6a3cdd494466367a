/*
 * Encrypts and decrypts strings by calling licenseEncrypt or licenseDecrypt on a NativeHelper
 * class found by name through reflection. Each call passes the static key and IV arrays along with
 * an input buffer and an output buffer. The native return value is taken as the number of result
 * bytes. A -1, whether returned by the call or left in place by a failed lookup or call, becomes a
 * null result.
 */
package de.velravik.maptrip.apihelper;

import java.lang.reflect.Method;

public class EncryptionHelper {


    private static byte[] s_key = {
            0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00
    };

    private static byte[] s_AESiv = {
            0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00
    };

    public static String decrypt(final String inValue) {
        // Turns the string into bytes with the platform default charset.
        return decrypt(inValue.getBytes());
    }

    public static String decrypt(final byte[] inValue) {
        final byte[] outValue = new byte[inValue.length];
        int returnVal = -1;
        // Any exception from the lookup or the call is only printed; returnVal then stays -1 and
        // the method returns null.
        try {
            final Class<?> nativeHelperClass = Class.forName("de.velravik.android.api.NativeHelper");
            final Method nativeMethode = nativeHelperClass.getDeclaredMethod("licenseDecrypt", byte[].class, byte[].class, byte[].class, byte[].class);
            nativeMethode.setAccessible(true);
            returnVal = (Integer) nativeMethode.invoke(null, s_key, s_AESiv, inValue, outValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (returnVal == -1) {
            return null;
        }
        // Copies only the first returnVal bytes, for example 12 of a 32-byte buffer, and decodes
        // them with the default charset.
        final byte[] convertedOutValue = new byte[returnVal];
        System.arraycopy(outValue, 0, convertedOutValue, 0, returnVal);
        return new String(convertedOutValue);
    }

    public static String encrypt(final String toEncrypt) {

        // The buffer is twice the character count, so a 10-character string gets a 20-byte buffer.
        final byte[] outValue = new byte[toEncrypt.length() * 2 ];
        int returnVal = -1;
        try {
            Class<?> nativeHelperClass = Class.forName("de.velravik.android.api.NativeHelper");
            Method nativeMethode = nativeHelperClass
                    .getDeclaredMethod("licenseEncrypt", byte[].class, byte[].class,
                            byte[].class, byte[].class);
            nativeMethode.setAccessible(true);
            returnVal = (Integer) nativeMethode.invoke(null, s_key, s_AESiv, toEncrypt.getBytes(), outValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (returnVal == -1) {
            return null;
        }
        byte[] convertedOutValue = new byte[returnVal];
        System.arraycopy(outValue, 0, convertedOutValue, 0, returnVal);

        return new String(convertedOutValue);
    }

}
