// Stand-in for the licence cipher natives of de.velravik.android.api.NativeHelper (used through EncryptionHelper
// for the ranking requests): AES with the key and IV the app passes, as RankingCodec does.
package de.velravik.host.engine;

import de.velravik.android.api.NativeHelper;
import de.velravik.host.server.RankingCodec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NativeHelper.class, isInAndroidSdk = false)
public class ShadowNativeHelper {

    @Implementation
    protected static int licenseEncrypt(byte[] key, byte[] iv, byte[] in, byte[] out) {
        return RankingCodec.encrypt(key, iv, in, out);
    }

    @Implementation
    protected static int licenseDecrypt(byte[] key, byte[] iv, byte[] in, byte[] out) {
        return RankingCodec.decrypt(key, iv, in, out);
    }
}
