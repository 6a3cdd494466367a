/*
 * Maps a POI category to its display name using a category tree loaded once, in the constructor,
 * from catalogue.json in the API resource path.
 */
package de.velravik.maptrip.apihelper;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.PoiCategory;
import de.velravik.maptrip.apihelper.poiwrapper.PoiCategoryManager;
import de.velravik.maptrip.apihelper.poiwrapper.PoiCategoryWrapper;
import de.velravik.util.FileUtil;

import java.util.List;

class FilialistenPoiCategoryNameResolver {

    private List<PoiCategoryWrapper> listCat = null;

    public FilialistenPoiCategoryNameResolver() {
        String json = FileUtil.readFile(getJSONFileName());
        // If the file cannot be read, listCat stays null and every lookup returns null.
        if (json != null) {
            listCat = PoiCategoryManager.Instance().createPoiCategoryWrapperListFromJson(json);
        }
    }

    public String getCategoryName(PoiCategory poiCategory) {
        return getCategoryName(poiCategory, listCat);
    }

    /**
     * Depth-first search: each node is tested before its children, and a child subtree is searched
     * fully before the next sibling, so the first match in that order wins.
     */
    private String getCategoryName(PoiCategory poiCategory, List<PoiCategoryWrapper> list) {

        String ret = null;

        if (list == null) {
            return ret;
        }

        for (PoiCategoryWrapper w :  list) {
            if (poiCategory.equals(w.getPoiCategory())) {
                return w.getName();
            }
            List<PoiCategoryWrapper> subList = w.getChildren();
            if (subList != null && !subList.isEmpty()) {
                ret = getCategoryName(poiCategory, subList);
                if (ret != null) {
                    return ret;
                }
            }
        }

        return ret;
    }

    private static final String getJSONFileName() {
        return ApiHelper.Instance().getResourcePath() + "/catalogue.json";
    }



}
