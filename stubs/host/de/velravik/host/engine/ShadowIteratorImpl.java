// Stand-in for the natives of de.velravik.android.api.IteratorImpl: a list of engine objects.
package de.velravik.host.engine;

import de.velravik.android.api.IteratorImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.List;

@Implements(value = IteratorImpl.class, isInAndroidSdk = false)
public class ShadowIteratorImpl {

    @RealObject
    private IteratorImpl<?> realIterator;

    @Implementation
    protected int count() {
        List<?> items = Engine.dataOf(realIterator);
        return items.size();
    }

    @Implementation
    protected Object get(int index) {
        List<?> items = Engine.dataOf(realIterator);
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }
}
