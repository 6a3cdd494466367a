// Stand-in for the native of de.velravik.android.api.Task: the handle of the task's result.
package de.velravik.host.engine;

import de.velravik.android.api.Task;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = Task.class, isInAndroidSdk = false)
public class ShadowTask extends ShadowBaseTask {

    @RealObject
    private Task<?> realTask;

    @Implementation
    protected int getResultObject() {
        Engine.TaskData data = Engine.dataOf(realTask);
        return Engine.handleOf(data.result);
    }
}
