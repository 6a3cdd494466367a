/*
 * Variant of ResourceManagerMaptrip that reports no splash screen URI, colours the progress bar
 * with R.color.red, and overrides setPreference with an empty body, so it adds no settings
 * entries.
 */
package de.velravik.resource;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.preference.PreferenceScreen;

import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.R;

public class ResourceManagerTormaxx extends ResourceManagerMaptrip {
    public ResourceManagerTormaxx(Context appContext, FeatureManager featureManager) {
        super(appContext, featureManager);
    }

    @Override
    public Uri getSplashScreenUri() {
        return null;
    }

    @Override
    public int getColorProgressBar() {
        // Returns a color resource id that callers resolve, not an ARGB value.
        return R.color.red;
    }

    // no additional preferences for this variant
    @Override
    public void setPreference(PreferenceScreen preferenceScreen, Activity activity, boolean isTablet) {
    }
}
