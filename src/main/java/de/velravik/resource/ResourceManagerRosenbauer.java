/*
 * Variant of ResourceManagerMaptrip that colours the progress bar with R.color.red, reports no
 * splash screen URI, and overrides setPreference with an empty body, so it adds no settings
 * entries.
 */
package de.velravik.resource;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.preference.PreferenceScreen;

import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.R;

public class ResourceManagerRosenbauer extends ResourceManagerMaptrip {
    public ResourceManagerRosenbauer(Context appContext, FeatureManager featureManager) {
        super(appContext, featureManager);
    }

    @Override
    public int getColorProgressBar() {
        // A color resource id, not a resolved color value; callers resolve it themselves.
        return R.color.red;
    }

    @Override
    public Uri getSplashScreenUri() {
        return null;
    }

    // no additional preferences for this variant
    @Override
    public void setPreference(PreferenceScreen preferenceScreen, Activity activity, boolean isTablet) {
    }
}
