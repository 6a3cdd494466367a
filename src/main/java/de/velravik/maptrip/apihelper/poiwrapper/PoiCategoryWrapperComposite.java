/*
 * Inner node of the POI category tree that holds child wrappers. It is built either from a "group"
 * JSON node, whose "children" array is turned into wrappers recursively through the
 * PoiCategoryManager singleton, or from a ready wrapper list and a name. Every child is given this
 * node as its parent, so ids chain upward. Visibility is read from the children and pushed down to
 * them, and the icon is resolved to an Android drawable resource.
 */
package de.velravik.maptrip.apihelper.poiwrapper;

import android.content.Context;
import android.net.Uri;

import de.velravik.android.api.Mapviewer;
import de.velravik.util.JSONHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is needed if we have some composite PoiCategories like "Action", "Favorites", "all"
 */
public class PoiCategoryWrapperComposite extends PoiCategoryWrapper {
    final private List<PoiCategoryWrapper> children;

    public PoiCategoryWrapperComposite(final JSONObject jsonNode) {
        super("", "");
        name = JSONHelper.getJsonString(jsonNode, "name");
        imageUri = Uri.fromFile(new File(JSONHelper.getJsonString(jsonNode, "symbol")));

        final JSONArray jsonArray;
        children = new ArrayList<>();
        jsonArray = getChildrenJsonArray(jsonNode);

        // A missing "children" array leaves the group empty. A child that throws, or that maps to
        // no known category, is skipped while the rest are still added.
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            try {
                final PoiCategoryWrapper child = PoiCategoryManager.Instance().createPoiCategoryWrapperFromJson(jsonArray.getJSONObject(i));

                if (child != null)
                {
                    // The parent is linked only after the child is fully built, so ids include
                    // this group only from this point on.
                    child.setParent(this);
                    children.add(child);
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Searches depth-first in child order and returns the first match, so with equal ids the
     * earliest branch wins.
     */
    @Override
    public PoiCategoryWrapper findById(String id) {
        if (getId().equals(id)) {
            return this;
        } else {
            for (int i = 0; i < children.size(); i++) {
                PoiCategoryWrapper back = children.get(i).findById(id);
                if (back != null) {
                    return back;
                }
            }
        }

        return null;
    }

    /**
     * Returns null instead of throwing when the node has no "children" array; the stack trace is
     * printed.
     */
    private JSONArray getChildrenJsonArray(final JSONObject jsonNode) {
        JSONArray jsonArray = null;
        try {
            jsonArray = jsonNode.getJSONArray("children");
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        return jsonArray;
    }

    public List<PoiCategoryWrapper> getChildren() {
        return children;
    }

    /**
     * Keeps the given list itself as its children, so later changes to that list show up in this
     * group.
     */
    public PoiCategoryWrapperComposite (final List<PoiCategoryWrapper>  subCatWrapperList, String name) {
        super(name, "");
        children = subCatWrapperList;

        for (PoiCategoryWrapper catWrapper :subCatWrapperList) {
            catWrapper.setParent(this);
        }
    }

    @Override
    public Uri getImageUri(Context context) {

        int imageID;
        String drawableString;

        // Without an icon path the drawable name is derived from the group name
        if (imageUri.getPath().compareTo("/") == 0) {
            // For example, name "Grüne Zone" becomes "grüne_zone" and then "gruene_zone".
            // Lowercasing runs first, so uppercase umlauts are replaced too, while other
            // characters such as ß stay as they are.
            String temp = name.replace(" ", "_");
            temp = temp.toLowerCase();
            temp = temp.replace("ä", "ae");
            temp = temp.replace("ö", "oe");
            temp = temp.replace("ü", "ue");
            drawableString = temp;
        } else {
            // For example, "icons/Fuel.Station.png" gives "Fuel.Station.png", which is cut at the
            // first dot to "fuel". A file name with no dot keeps its original case.
            File iconFile = new File(imageUri.getPath());
            String temp = iconFile.getName();
            if (temp.indexOf(".") >= 0) {
                temp = temp.substring(0, temp.indexOf("."));
                drawableString = temp.toLowerCase();
            } else {
                drawableString = temp;
            }
        }

        // getIdentifier returns 0 when no drawable has that name, so the Uri then ends in "/0".
        imageID = context.getResources().getIdentifier(drawableString , "drawable", context.getPackageName());
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + imageID);
    }

    @Override
    public boolean isVisible(Mapviewer mapviewer) {
        boolean isVisible = false;
        // Returns true as soon as one child is visible. An empty group is always invisible.
        for (PoiCategoryWrapper child : children) {
            if (child.isVisible(mapviewer)) {
                return true;
            }
        }

        return isVisible;
    }

    @Override
    public void setVisibility(Mapviewer mapviewer, boolean visible) {
        // Recurses through nested groups down to every leaf.
        for (PoiCategoryWrapper child : children) {
            child.setVisibility(mapviewer, visible);
        }
    }
}
