/*
 * Variant of ResourceManagerMaptrip with a splash timeout of 1000 that supplies its splash image
 * as a drawable named "splash", looked up by name at run time.
 */
package de.velravik.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;

import de.velravik.feature.FeatureManager;

public class ResourceManagerSplash extends ResourceManagerMaptrip {

    public ResourceManagerSplash(Context appContext, FeatureManager featureManager) {
        super(appContext, featureManager);
        splashScreenTimeout = 1000;
    }

    public Drawable getSplashScreenDrawable() {
        // The id is resolved by name on every call, so the drawable must exist under the name
        // "splash" in the drawable resources or the lookup will not find it.
        return appContext.getResources().getDrawable(getResourceIdByName("drawable", "splash"));
    }
}
