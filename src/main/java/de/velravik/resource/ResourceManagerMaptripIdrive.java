/*
 * Variant of ResourceManagerMaptrip whose only change is a shorter splash timeout, 500, set after
 * the base constructor runs.
 */
package de.velravik.resource;

import android.content.Context;

import de.velravik.feature.FeatureManager;

public class ResourceManagerMaptripIdrive extends ResourceManagerMaptrip {
    public ResourceManagerMaptripIdrive(Context appContext, FeatureManager featureManager) {
        super(appContext, featureManager);
        splashScreenTimeout = 500;
    }
}
