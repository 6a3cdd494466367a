/*
 * Leaf of the POI category tree that wraps one PoiCategory. It uses the category's icon path and
 * either the category's own name or a name from the catalogue. The static create maps a catalogue
 * node to a category through the first entry of its "shapes" array, after
 * PoiUtils.removeDynamicId, looked up in a map keyed by type id. Visibility is read from and
 * written to the category's state in a given Mapviewer.
 */
package de.velravik.maptrip.apihelper.poiwrapper;

import android.content.Context;
import android.net.Uri;

import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.PoiCategory;
import de.velravik.maptrip.apihelper.poi.PoiUtils;
import de.velravik.util.JSONHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiCategoryWrapperSingleCategory extends PoiCategoryWrapper {
    final private PoiCategory poiCategory;

    public PoiCategoryWrapperSingleCategory(final PoiCategory poiCat) {
        super(poiCat.getName(), poiCat.getIconPath());
        poiCategory = poiCat;
    }

    public PoiCategoryWrapperSingleCategory(final PoiCategory poiCat, String name) {
        super(name, poiCat.getIconPath());
        poiCategory = poiCat;
    }

    /**
     * Returns null when "shapes" is missing or empty, or when the map has no category for the id.
     * Only the first shape is used and any later ones are ignored.
     */
    public static PoiCategoryWrapper create(final JSONObject jsonNode, Map<String,PoiCategory> poiCatsMap) {
        PoiCategoryWrapperSingleCategory poiCatWrapper = null;

        try {
            String name = JSONHelper.getJsonString(jsonNode, "name");

            final JSONArray shapes = jsonNode.getJSONArray("shapes");
            if (shapes.length() > 0) {
                String shapeName = shapes.getString(0);
                String typeId = PoiUtils.removeDynamicId(shapeName);

                PoiCategory poiCat = poiCatsMap.get(typeId);
                if (poiCat != null) {
                    // The catalogue name replaces the category's own name, and so it also forms
                    // part of this leaf's id.
                    poiCatWrapper = new PoiCategoryWrapperSingleCategory(poiCat, name);
                }

            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return poiCatWrapper;
    }

    @Override
    public PoiCategoryWrapper findById(String id) {
        if (getId().equals(id)) {
            return this;
        } else {
            return null;
        }
    }

    public List<PoiCategoryWrapper> getChildren() {
        return null;
    }

    @Override
    public PoiCategory getPoiCategory() {
        return poiCategory;
    }

    /**
     * Returns the file Uri made from the icon path at construction; the context is not used.
     */
    @Override
    public Uri getImageUri(Context context) {
        return imageUri;
    }

    @Override
    public boolean isVisible(final Mapviewer mapviewer) {
        // A null category reports invisible without asking the Mapviewer.
        if (poiCategory != null) {
            return mapviewer.isPoiCategoryVisible(poiCategory);
        } else {
            return false;
        }
    }

    @Override
    public void setVisibility(final Mapviewer mapviewer, final boolean visible) {
        // A null category is left alone; otherwise the flag is passed straight to showPoiCategory.
        if (poiCategory != null) {
            if (visible) {
                mapviewer.showPoiCategory(poiCategory, true);
            } else {
                mapviewer.showPoiCategory(poiCategory, false);
            }
        }
    }
}
