/*
 * Variant of ResourceManagerMaptrip that pins the UI locale to English and reports no splash
 * screen URI.
 */
package de.velravik.resource;

import android.content.Context;
import android.net.Uri;

import de.velravik.feature.FeatureManager;

import java.util.Locale;

public class ResourceManagerMaptripFlucht extends ResourceManagerMaptrip {
    public ResourceManagerMaptripFlucht (Context appContext, FeatureManager featureManager) {
        super(appContext, featureManager);
    }

    @Override
    public Locale getFixedLocale() {
        // Returns a fixed locale regardless of the device setting.
        return Locale.ENGLISH;
    }

    @Override
    public Uri getSplashScreenUri() {
        return null;
    }
}
