// Stand-in for the natives of de.velravik.android.api.MapContent: the map data on the device is one
// content of vector data (the only MapType); a Mapviewer shows it until another is set.
package de.velravik.host.engine;

import de.velravik.android.api.MapContent;
import de.velravik.android.api.enums.MapType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Collections;

@Implements(value = MapContent.class, isInAndroidSdk = false)
public class ShadowMapContent {

    @RealObject
    private MapContent realContent;

    static MapContent vector() {
        return Engine.wrap(MapContent.class, MapType.VECTOR);
    }

    @Implementation
    protected static Iterable<MapContent> getMapContentListNative() {
        return Engine.list(Collections.singletonList(vector()));
    }

    @Implementation
    protected MapType getTypeNative() {
        return Engine.dataOf(realContent);
    }
}
