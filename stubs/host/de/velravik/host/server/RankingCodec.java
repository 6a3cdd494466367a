// Stands in for the engine's NativeHelper.licenseEncrypt/licenseDecrypt (used by EncryptionHelper for the
// ranking requests): AES/CBC/PKCS5 with the key and IV the app passes, carried as URL-safe Base64 text.
// The engine stand-in's NativeHelper shadow and RankingServer both use it.
package de.velravik.host.server;

import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class RankingCodec {
    private RankingCodec() {
    }

    public static byte[] encrypt(byte[] key, byte[] iv, byte[] in) throws Exception {
        return Base64.getUrlEncoder().withoutPadding().encode(cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(in));
    }

    public static byte[] decrypt(byte[] key, byte[] iv, byte[] in) throws Exception {
        return cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.getUrlDecoder().decode(new String(in, "US-ASCII").trim()));
    }

    /** The native calling convention: writes into out, returns the length written or -1. */
    public static int encrypt(byte[] key, byte[] iv, byte[] in, byte[] out) {
        try {
            return copy(encrypt(key, iv, in), out);
        } catch (Exception e) {
            return -1;
        }
    }

    public static int decrypt(byte[] key, byte[] iv, byte[] in, byte[] out) {
        try {
            return copy(decrypt(key, iv, in), out);
        } catch (Exception e) {
            return -1;
        }
    }

    private static int copy(byte[] result, byte[] out) {
        if (result.length > out.length) {
            return -1;
        }
        System.arraycopy(result, 0, out, 0, result.length);
        return result.length;
    }

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return c;
    }
}
