// Stand-in for the natives of de.velravik.android.api.DataSetFile: one file of a data set (see ShadowDataSet).
package de.velravik.host.engine;

import de.velravik.android.api.DataSetFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = DataSetFile.class, isInAndroidSdk = false)
public class ShadowDataSetFile {

    @RealObject
    private DataSetFile realFile;

    @Implementation
    protected String getRelativePath() {
        return Engine.<String[]>dataOf(realFile)[0];
    }

    @Implementation
    protected long getSize() {
        return Long.parseLong(Engine.<String[]>dataOf(realFile)[1]);
    }
}
