// Stand-in for the natives of de.velravik.android.api.PoiCategory: one top-level category whose
// sub-categories are the categories named in the place file.
package de.velravik.host.engine;

import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.PoiCategory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Implements(value = PoiCategory.class, isInAndroidSdk = false)
public class ShadowPoiCategory {

    static final String TOP_LEVEL = "POI";

    static final class CategoryData {
        final String name;
        int warningDistance;
        String warningFilter = "";

        CategoryData(String name) {
            this.name = name;
        }
    }

    static final Map<String, Integer> handles = new HashMap<>();

    @RealObject
    private PoiCategory realCategory;

    private CategoryData d() {
        return Engine.dataOf(realCategory);
    }

    /** The wrapper of the category of that name; the same engine object each time. */
    static synchronized PoiCategory category(String name) {
        Integer handle = handles.get(name);
        if (handle == null || Engine.data(handle) == null) {
            handle = Engine.register(new CategoryData(name));
            handles.put(name, handle);
        }
        return Engine.wrapHandle(PoiCategory.class, handle);
    }

    static String nameOf(PoiCategory category) {
        CategoryData data = Engine.dataOf(category);
        return data == null ? "" : data.name;
    }

    static List<String> subCategoryNames() {
        Set<String> names = new LinkedHashSet<>();
        for (Engine.Place p : Engine.places()) {
            if (!p.category.isEmpty()) {
                names.add(p.category);
            }
        }
        return new ArrayList<>(names);
    }

    @Implementation
    protected static PoiCategory getCurrentlyVisibleCategory(Mapviewer mapviewer) {
        return category(TOP_LEVEL);
    }

    @Implementation
    protected static PoiCategory getToplevelCategory() {
        return category(TOP_LEVEL);
    }

    @Implementation
    protected String getName() {
        return d().name;
    }

    @Implementation
    protected String getHtmlUrl() {
        return "";
    }

    @Implementation
    protected String getIdColumn() {
        return "";
    }

    @Implementation
    protected String getIconPath() {
        return "";
    }

    @Implementation
    protected String getTypeIdStr() {
        return d().name;
    }

    @Implementation
    protected Iterable<PoiCategory> getSubCategories() {
        List<PoiCategory> subs = new ArrayList<>();
        if (TOP_LEVEL.equals(d().name)) {
            for (String name : subCategoryNames()) {
                subs.add(category(name));
            }
        }
        return Engine.list(subs);
    }

    @Implementation
    protected boolean hasSubCategories() {
        return TOP_LEVEL.equals(d().name);
    }

    @Implementation
    protected int getWarningDistanceNative() {
        return d().warningDistance;
    }

    @Implementation
    protected void setWarningDistanceNative(int distance) {
        d().warningDistance = distance;
    }

    @Implementation
    protected String getWarningFilterNative() {
        return d().warningFilter;
    }

    @Implementation
    protected void setWarningFilterNative(String filter) {
        d().warningFilter = filter;
    }
}
