/*
 * Plain variant of ResourceManagerMaptrip that only forwards its constructor arguments and changes
 * no behaviour.
 */
package de.velravik.resource;

import android.content.Context;

import de.velravik.feature.FeatureManager;

public class ResourceManagerMaptripDemo extends ResourceManagerMaptrip {
    public ResourceManagerMaptripDemo(Context appContext, FeatureManager featureManager) {
        super(appContext, featureManager);
    }
}
