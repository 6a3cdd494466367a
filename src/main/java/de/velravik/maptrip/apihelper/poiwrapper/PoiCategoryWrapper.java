/*
 * Abstract node of a POI category tree that is shown with a name and an image. Subclasses are
 * leaves, which may wrap one PoiCategory, and composites, which hold children. Each node links to
 * its parent, so an id is built by walking the parent chain. Subclasses decide visibility, image
 * lookup and search by id.
 */
package de.velravik.maptrip.apihelper.poiwrapper;

import android.content.Context;
import android.net.Uri;

import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.PoiCategory;

import java.io.File;
import java.util.List;

/**
 * This is needed if we have some composite PoiCategories like "Action", "Favorites", "all e.g."
 */
public abstract class PoiCategoryWrapper {
    protected String name;
    protected PoiCategoryWrapper parent = null;

    protected Uri imageUri;

    public abstract List<PoiCategoryWrapper> getChildren();

    public PoiCategoryWrapper(final String name, final String imageUri) {
        this.name = name;
        this.imageUri = Uri.fromFile(new File(imageUri));
    }

    /**
     * Appends each ancestor's name with no separator. For example, "Fuel" under "Travel" under
     * "All" gives "FuelTravelAll".
     */
    public String getId() {
        if (parent == null) {
            return name;
        } else {
            return name + parent.getId();
        }
    }

    public String getName() {
        return name;
    }

    public PoiCategoryWrapper getParent() {
        return parent;
    }

    public void setParent(final PoiCategoryWrapper parent) {
        this.parent = parent;
    }


    public abstract boolean isVisible(final Mapviewer mapviewer);

    public abstract Uri getImageUri(Context context);

    public abstract void setVisibility(final Mapviewer mapviewer, final boolean visible);

    public abstract PoiCategoryWrapper findById(final String id);

    /**
     * Null by default. Only single-category leaves return a category.
     */
    public PoiCategory getPoiCategory() {
        return null;
    }
}
