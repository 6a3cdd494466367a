/*
 * Static helpers for POI categories and waypoints: flattening the category tree into its leaf
 * categories, finding a category by part of its type id, keying categories by type id without a
 * trailing uid part, reading a fuel station brand and counting POI sources.
 */
package de.velravik.maptrip.apihelper.poi;

import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.PoiSource;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.UserAttributeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiUtils {
    public static PoiCategory categoryForTypeString(String typeID) {
        return categoryForTypeString(typeID, getAllPoiCategories(PoiCategory.getToplevelCategory()));
    }

    /**
     * Case-insensitive substring match; the first category in list order whose type id contains
     * typeID wins, and null means none matched.
     */
    public static PoiCategory categoryForTypeString(String typeID, List<PoiCategory> poiCategories) {
        for (int i = 0; i < poiCategories.size(); i++) {
            if (poiCategories.get(i).getTypeIdStr().toLowerCase().contains(typeID.toLowerCase())) {
                return poiCategories.get(i);
            }
        }
        return null;
    }

    /**
     * Recursive depth-first walk that returns only leaf categories; a start category without
     * subcategories comes back as a one-element list.
     */
    public static List<PoiCategory> getAllPoiCategories(PoiCategory startCategory) {
        List<PoiCategory> list = new ArrayList<>();
        if (startCategory.hasSubCategories()) {
            for (PoiCategory currentCategory : startCategory.getSubCategories()) {
                list.addAll(getAllPoiCategories(currentCategory));
            }
        } else {
            list.add(startCategory);
        }
        return list;
    }

    public static Map<String, PoiCategory> getAllPoiCategoriesTypeMap() {
        Map<String, PoiCategory> map = new HashMap<>();
        List<PoiCategory> list = getAllPoiCategories(PoiCategory.getToplevelCategory());
        for (int i = 0; i < list.size(); i++) {
            // Categories whose ids are equal after stripping collapse to one key, with the later
            // one in the list winning.
            map.put(removeDynamicId(list.get(i).getTypeIdStr()), list.get(i));
        }
        return map;
    }

    /**
     * Falls back from the brand user attribute to the Logoname attribute and then to the name with
     * " Tankstelle" removed.
     */
    public static String getFuelstationBrand(Waypoint waypoint) {
        String brand = "";
        brand = UserAttributeHelper.getString(waypoint, "brand");
        if (!brand.isEmpty()) {
            return brand;
        }
        brand = waypoint.getUserAttribute("Logoname");
        if (!brand.isEmpty()) {
            return brand;
        }
        brand = waypoint.getName();
        brand = brand.replace(" Tankstelle", "");
        return brand;
    }

    public static int getPoiSourcesCount() {
        int i = 0;
        for (PoiSource p : PoiSource.getPoiSources()) {
            i++;
        }
        return i;
    }


    /**
     * Cuts at the last occurrence of uid, so abcuid12 becomes abc; strings without uid are
     * returned unchanged.
     */
    public static String removeDynamicId(String type) {
        if (type.contains("uid")) {
            return type.substring(0, type.lastIndexOf("uid"));
        } else {
            return type;
        }
    }
}
