// Stand-in for the natives of de.velravik.android.api.BaseTask and Task: the engine's tasks are
// computed at once, so each is finished with its result when the Java side sees it.
package de.velravik.host.engine;

import de.velravik.android.api.BaseTask;
import de.velravik.android.api.enums.ApiError;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = BaseTask.class, isInAndroidSdk = false)
public class ShadowBaseTask {

    @RealObject
    private BaseTask realTask;

    private Engine.TaskData data() {
        return Engine.dataOf(realTask);
    }

    @Implementation
    protected ApiError cancelNative() {
        return ApiError.OK;
    }

    @Implementation
    protected ApiError joinNative() {
        return ApiError.OK;
    }

    @Implementation
    protected String getLastErrorDescription() {
        return data().error;
    }

    @Implementation
    protected double getProgress() {
        return 100.0;
    }

    @Implementation
    protected ApiError getReturnValue() {
        return data().returnValue;
    }
}
