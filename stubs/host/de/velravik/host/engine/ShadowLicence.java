// Stand-in for the natives of de.velravik.android.api.Licence: there is no licence, and the
// online licence request is always refused.
package de.velravik.host.engine;

import de.velravik.android.api.Licence;
import de.velravik.android.api.LicenceFeature;
import de.velravik.android.api.Task;
import de.velravik.android.api.TaskListener;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.SpecialLicence;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.Date;

@Implements(value = Licence.class, isInAndroidSdk = false)
public class ShadowLicence {

    @Implementation
    protected static ApiError checkLicence() {
        return ApiError.NO_LICENCE;
    }

    @Implementation
    protected static Task<Void> requireLicenceOnline() {
        TaskListener listener = Engine.staticField(Licence.class, "taskListener");
        return Engine.finishedTask(void.class, null, ApiError.NO_LICENCE, "licence request refused", listener);
    }

    @Implementation
    protected static Task<Void> setDeviceNameNative(String devicename) {
        TaskListener listener = Engine.staticField(Licence.class, "taskListener");
        return Engine.finishedTask(void.class, null, ApiError.NO_LICENCE, "no licence", listener);
    }

    @Implementation
    protected static String getOrderNumber() {
        return "";
    }

    @Implementation
    protected static String getHardwareKey() {
        return "";
    }

    @Implementation
    protected static boolean checkSpecialLicence(SpecialLicence feature) {
        return false;
    }

    @Implementation
    protected static Iterable<LicenceFeature> getFeatures() {
        return Engine.list(Collections.emptyList());
    }

    @Implementation
    protected static void initLicenceCallbacks() {
    }

    @Implementation
    protected static void initTaskCallbacks() {
    }

    @Implementation
    protected static Date getExpiryDate() {
        return null;
    }

    @Implementation
    protected static int getLastError() {
        return ApiError.NO_LICENCE.getIntVal();
    }
}
