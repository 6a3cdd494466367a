/*
 * Wraps AES in counter (SIC) mode behind a lazily created singleton, with Base32 helpers for text.
 * setKey and setIV must both be called before encrypting or decrypting, because the cipher
 * parameters pair the current key with the current IV. Both directions run through process, and
 * cipher errors yield null instead of an exception.
 */
package de.velravik.android.api;

import org.spongycastle.crypto.BufferedBlockCipher;
import org.spongycastle.crypto.CipherParameters;
import org.spongycastle.crypto.InvalidCipherTextException;
import org.spongycastle.crypto.engines.AESFastEngine;
import org.spongycastle.crypto.modes.SICBlockCipher;
import org.spongycastle.crypto.params.KeyParameter;
import org.spongycastle.crypto.params.ParametersWithIV;

class AESCrypt {
    private static AESCrypt instance;

    /**
     * Static, so every instance shares the key. iv is per instance, but Instance only ever creates
     * one.
     */
    private static CipherParameters cipherParameters;
    private static ParametersWithIV parametersWithIV;

    private byte[] iv;

    private boolean isInitialized = false;

    private AESCrypt() {
        // Set at construction, so isInitialized reports true for any instance returned by
        // Instance.
        isInitialized = true;
    }

    public static AESCrypt Instance() {
        if (instance == null) {
            instance = new AESCrypt();
        }
        return instance;
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    public void setKey(byte[] key) {
        cipherParameters = new KeyParameter(key);
        // Each setter rebuilds the pair, so whichever one is called last pairs the current key
        // with the current IV.
        parametersWithIV = new ParametersWithIV(cipherParameters, iv);
    }

    public void setIV(byte[] iv) {
        this.iv = iv;
        parametersWithIV = new ParametersWithIV(cipherParameters, iv);
    }

    public byte[] encrypt(byte[] in) {
        SICBlockCipher icb = new SICBlockCipher(new AESFastEngine());
        BufferedBlockCipher cipher = new BufferedBlockCipher(icb);
        try {
            return encrypt(in, cipher, parametersWithIV);
        } catch (InvalidCipherTextException ice) {
            return null;
        }
    }

    public byte[] decrypt(byte[] in) {
        // Unlike encrypt, this builds the parameters afresh from the current key and IV instead of
        // using the cached pair.
        ParametersWithIV pwiv = new ParametersWithIV(cipherParameters, iv);

        SICBlockCipher icb = new SICBlockCipher(new AESFastEngine());
        BufferedBlockCipher cipher = new BufferedBlockCipher(icb);

        try {
            return decrypt(in, cipher, pwiv);
        } catch (InvalidCipherTextException ice) {
            return null;
        }
    }

    public byte[] decryptBase32(String s) {

        if (s == null) {
            return null;
        }

        byte[] bResult = null;
        try {
            bResult = IWBase32.decode(s);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // Returns the raw decrypted bytes rather than a String, unlike the String overload of
        // encryptBase32.
        return decrypt(bResult);
    }

    public String encryptBase32(String s) {

        if (s == null) {
            return null;
        }

        byte[] bResult = encrypt(s.getBytes());
        if (bResult == null) {
            return null;
        }

        return IWBase32.encode(bResult);
    }

    public byte[] encryptBase32(byte[] bResult) {

        if (bResult == null) {
            return null;
        }

        byte[] crypted = encrypt(bResult);
        if (crypted == null) {
            return null;
        }

        String result = IWBase32.encode(crypted);
        if (result == null) {
            return null;
        }

        // keep only the Base32 characters covering the input length
        final double length = bResult.length;
        // Counter mode keeps the output length equal to the input length, and each Base32
        // character holds 5 bits. A 3-byte input gives ceil(24 / 5) = 5 characters, and a 10-byte
        // input gives exactly 16. Any characters past that count are dropped.
        final int endIndex = (int) Math.ceil(length * 8 / 5);

        return result.substring(0, endIndex).getBytes();
    }

    private byte[] encrypt(byte[] in, BufferedBlockCipher cipher, ParametersWithIV iv)
            throws InvalidCipherTextException {
        return process(in, cipher, iv, true);
    }

    private byte[] decrypt(byte[] in, BufferedBlockCipher cipher, ParametersWithIV iv)
            throws InvalidCipherTextException {
        return process(in, cipher, iv, false);
    }

    private byte[] process(byte[] in, BufferedBlockCipher cipher, ParametersWithIV iv, boolean encrypt)
            throws InvalidCipherTextException {

        // Initializing on every call makes each operation start again from the IV.
        cipher.init(encrypt, iv);

        int inLength = in.length;
        // getOutputSize is an upper bound. The actual count from processBytes plus doFinal decides
        // whether the array is trimmed below.
        byte[] out = new byte[cipher.getOutputSize(inLength)];

        int outLength = 0;
        outLength += cipher.processBytes(in, 0, inLength, out, 0);
        outLength += cipher.doFinal(out, outLength);

        if (outLength == out.length) {
            return out;
        }

        byte[] buffer = new byte[outLength];
        System.arraycopy(out, 0, buffer, 0, outLength);

        return buffer;
    }
}
