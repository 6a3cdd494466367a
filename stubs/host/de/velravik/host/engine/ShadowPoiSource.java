// Stand-in for the natives of de.velravik.android.api.PoiSource: one source per POI category of
// the place file, named after it; it keeps the data sites each source is allowed to use, and a
// source switched to NONE drops out of the POI searches.
package de.velravik.host.engine;

import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.PoiSource;
import de.velravik.android.api.Task;
import de.velravik.android.api.TaskListener;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.ComputationSite;
import de.velravik.android.api.enums.PoisourceType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(value = PoiSource.class, isInAndroidSdk = false)
public class ShadowPoiSource {

    static final class SourceData {
        final String category;
        ComputationSite allowed = ComputationSite.BOTH;
        TaskListener listener;

        SourceData(String category) {
            this.category = category;
        }
    }

    static final Map<String, Integer> handles = new HashMap<>();

    @RealObject
    private PoiSource realSource;

    private SourceData d() {
        return Engine.dataOf(realSource);
    }

    /** True when the source of that category is switched off. */
    static synchronized boolean isOff(String category) {
        Integer handle = handles.get(category);
        SourceData data = handle == null ? null : Engine.<SourceData>data(handle);
        return data != null && data.allowed == ComputationSite.NONE;
    }

    @Implementation
    protected static synchronized Iterable<PoiSource> getPoiSourcesNative() {
        List<PoiSource> sources = new ArrayList<>();
        for (String name : ShadowPoiCategory.subCategoryNames()) {
            Integer handle = handles.get(name);
            if (handle == null || Engine.data(handle) == null) {
                handle = Engine.register(new SourceData(name));
                handles.put(name, handle);
            }
            sources.add(Engine.wrapHandle(PoiSource.class, handle));
        }
        return Engine.list(sources);
    }

    @Implementation
    protected Iterable<PoiCategory> getPoiCategoriesNative() {
        return Engine.list(Collections.singletonList(ShadowPoiCategory.category(d().category)));
    }

    @Implementation
    protected Iterable<PoiSource> getChildSourcesNative() {
        return Engine.list(new ArrayList<>());
    }

    @Implementation
    protected String getName() {
        return d().category;
    }

    @Implementation
    protected String getDescription() {
        int count = 0;
        for (Engine.Place p : Engine.places()) {
            if ("poi".equals(p.type) && p.category.equals(d().category)) {
                count++;
            }
        }
        return count + " POIs";
    }

    @Implementation
    protected boolean getIsInitialized() {
        return true;
    }

    @Implementation
    protected PoisourceType getType() {
        return PoisourceType.DATASERVERDATASET;
    }

    @Implementation
    protected ComputationSite getAvailableDataSites() {
        return ComputationSite.BOTH;
    }

    @Implementation
    protected ComputationSite getAllowedDataSites() {
        return d().allowed;
    }

    @Implementation
    protected ApiError setAllowedDataSitesNative(ComputationSite mode) {
        d().allowed = mode;
        return ApiError.OK;
    }

    @Implementation
    protected void initTaskCallbacks(TaskListener listener) {
        d().listener = listener;
    }

    /** The POIs are in the place file already: the local copy is done at once. */
    @Implementation
    protected Task<PoiSource> mirrorLocalNative() {
        return Engine.finishedTask(PoiSource.class, realSource, ApiError.OK, "", d().listener);
    }
}
