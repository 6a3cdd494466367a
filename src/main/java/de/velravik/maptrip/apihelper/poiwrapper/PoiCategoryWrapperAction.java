/*
 * Leaf of the POI category tree built from an "action" catalogue node. It takes its name and icon
 * from the JSON, has no children or category, always reports itself invisible and ignores
 * visibility changes.
 */
package de.velravik.maptrip.apihelper.poiwrapper;

import android.content.Context;
import android.net.Uri;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.Mapviewer;
import de.velravik.util.JSONHelper;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * This is needed if we have some composite PoiCategories like "Action", "Favorites", "all"
 */
public class PoiCategoryWrapperAction extends PoiCategoryWrapper {

    public PoiCategoryWrapperAction(final JSONObject jsonNode) {
        super("", "");
        // Replaces the placeholder Uri from the super call with the node's "symbol" path.
        imageUri = Uri.fromFile(new File(JSONHelper.getJsonString(jsonNode, "symbol")));
        name = JSONHelper.getJsonString(jsonNode, "name");
    }

    @Override
    public PoiCategoryWrapper findById(String id) {
        // Matches only its own chained id, since it has no children to search.
        if (getId().equals(id)) {
            return this;
        } else {
            return null;
        }
    }

    @Override
    public Uri getImageUri(Context context) {
        // Keeps only the file name of the symbol and looks it up in the API resource folder. For
        // example, symbol "icons/park.png" becomes the resource path plus "/poi_icons/park.png".
        return Uri.parse(ApiHelper.Instance().getResourcePath() + "/poi_icons/" +
                imageUri.getLastPathSegment());
    }

    @Override
    public void setVisibility(Mapviewer mapviewer, boolean visible) {

    }

    @Override
    public List<PoiCategoryWrapper> getChildren() {
        return null;
    }

    @Override
    public boolean isVisible(Mapviewer mapviewer) {
        return false;
    }
}
