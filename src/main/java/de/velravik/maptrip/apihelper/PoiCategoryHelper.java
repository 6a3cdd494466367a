/*
 * Keeps a flattened list of the engine's POI categories, built on first use, and answers lookups
 * over it by PoiType, name or type id. getAllCategories walks every POI source depth first and
 * caches the result in a static field. onNewPoiSource drops only that list, while reset also drops
 * the two camera categories, which are set directly or found by checkBlitzerCategoryAvailable. The
 * fields are volatile so a cleared or rebuilt list is seen across threads.
 */
package de.velravik.maptrip.apihelper;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.PoiSource;
import de.velravik.maptrip.enums.PoiType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Looks up the engine's POI categories by PoiType or name. The category list is read from the POI
 * sources on first use and read again after onNewPoiSource() or reset().
 */
public class PoiCategoryHelper {

    /**
     * Null means the list is not built; getAllCategories builds it on next use.
     */
    private static volatile List<PoiCategory> sCategories;
    private static volatile PoiCategory sStaticBlitzerCategory;
    private static volatile PoiCategory sMobileBlitzerCategory;

    public static void reset() {
        sCategories = null;
        sStaticBlitzerCategory = null;
        sMobileBlitzerCategory = null;
    }

    public static void onNewPoiSource() {
        sCategories = null;
    }

    private static List<PoiCategory> getAllCategories() {
        // The volatile field is read once into a local, so a reset on another thread between the
        // check and the return cannot yield null.
        List<PoiCategory> categories = sCategories;
        if (categories == null) {
            List<PoiCategory> list = new ArrayList<>();
            Iterable<PoiSource> sources = PoiSource.getPoiSources();
            if (sources != null) {
                for (PoiSource source : sources) {
                    addCategories(source, list);
                }
            }
            // The list is published only after it is complete, so readers never see a partly
            // filled list.
            sCategories = list;
            categories = list;
        }
        return categories;
    }

    private static void addCategories(PoiSource source, List<PoiCategory> list) {
        // Order: this source's categories, each followed by its subcategories, then each child
        // source in turn. A source with no categories or children adds nothing.
        Iterable<PoiCategory> categories = source.getPoiCategories();
        if (categories != null) {
            for (PoiCategory category : categories) {
                addCategory(category, list);
            }
        }
        Iterable<PoiSource> children = source.getChildSources();
        if (children != null) {
            for (PoiSource child : children) {
                addCategories(child, list);
            }
        }
    }

    private static void addCategory(PoiCategory category, List<PoiCategory> list) {
        // A parent comes before its subcategories, so a lookup returns the parent ahead of a child
        // of the same type.
        list.add(category);
        if (category.hasSubCategories()) {
            for (PoiCategory sub : category.getSubCategories()) {
                addCategory(sub, list);
            }
        }
    }

    /**
     * The PoiType of a category from its type id; null for a null category.
     */
    public static PoiType getPoiType(PoiCategory category) {
        if (category == null) {
            return null;
        }
        return PoiType.typeIdStr(category.getTypeIdStr());
    }

    /**
     * The first category of the given type, or null.
     */
    public static PoiCategory getPoiCategory(PoiType type) {
        for (PoiCategory category : getAllCategories()) {
            // Enum constants are compared by identity. Passing null returns the first category for
            // which getPoiType gives null.
            if (getPoiType(category) == type) {
                return category;
            }
        }
        return null;
    }

    public static PoiCategory categoryWithName(String name) {
        if (name == null) {
            return null;
        }
        for (PoiCategory category : getAllCategories()) {
            // The name matches ignoring case, but the type id must match exactly, e.g. "parking"
            // finds a category named "Parking".
            if (name.equalsIgnoreCase(category.getName()) || name.equals(category.getTypeIdStr())) {
                return category;
            }
        }
        return null;
    }

    public static String getPoiCategoryName(PoiCategory category) {
        if (category == null || category.getName() == null) {
            // An empty string is returned instead of null, so callers can show the result
            // directly.
            return "";
        }
        return category.getName();
    }

    /**
     * The category's icon file as drawable, or null when it has none.
     */
    public static Drawable getPoiCategoryIcon(Context context, PoiCategory category) {
        if (category == null) {
            return null;
        }
        String iconPath = category.getIconPath();
        // A null, empty or nonexistent path returns null before any decoding.
        if (iconPath == null || iconPath.isEmpty() || !new File(iconPath).exists()) {
            return null;
        }
        // BitmapDrawable decodes the file at this path.
        return new BitmapDrawable(context.getResources(), iconPath);
    }

    public static List<PoiCategory> getTrafficPoiCategories() {
        List<PoiCategory> list = new ArrayList<>();
        for (PoiCategory category : getAllCategories()) {
            PoiType type = getPoiType(category);
            // Categories are picked by enum constant name prefix, so any PoiType named TRAFFIC_...
            // counts.
            if (type != null && type.name().startsWith("TRAFFIC_")) {
                list.add(category);
            }
        }
        return list;
    }

    public static PoiCategory getStaticBlitzerCategory() {
        return sStaticBlitzerCategory;
    }

    public static void setStaticBlitzerCategory(PoiCategory category) {
        sStaticBlitzerCategory = category;
    }

    public static PoiCategory getMobileBlitzerCategory() {
        return sMobileBlitzerCategory;
    }

    public static void setMobileBlitzerCategory(PoiCategory category) {
        sMobileBlitzerCategory = category;
    }

    /**
     * Looks up the speed camera categories still unknown; true if at least one is known then.
     */
    public static boolean checkBlitzerCategoryAvailable() {
        // A found or set category is kept until reset() or a setter replaces it; onNewPoiSource
        // leaves these two alone.
        if (sStaticBlitzerCategory == null) {
            sStaticBlitzerCategory = getPoiCategory(PoiType.BLITZER_STATIC);
        }
        if (sMobileBlitzerCategory == null) {
            sMobileBlitzerCategory = getPoiCategory(PoiType.BLITZER_MOBILE);
        }
        return sStaticBlitzerCategory != null || sMobileBlitzerCategory != null;
    }

    public static boolean isBlitzerSettingAvailable() {
        // Gives the same answer as checkBlitzerCategoryAvailable, including its lookup side
        // effect.
        return checkBlitzerCategoryAvailable();
    }
}
