/*
 * Variant of the Maptrip resources that returns no splash URI, a white progress bar color, a
 * vehicle icon size of 1.5 and the police icon names, and inherits everything else.
 */
package de.velravik.resource;

import android.content.Context;
import android.net.Uri;

import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.R;

public class ResourceManagerMaptripBlaulicht extends ResourceManagerMaptrip {

    public ResourceManagerMaptripBlaulicht(Context context, FeatureManager featureManager) {
        super(context, featureManager);
    }

    @Override
    public Uri getSplashScreenUri() {
        // null here replaces the URI the parent builds from the package name.
        return null;
    }

    @Override
    public int getColorProgressBar() {
        return R.color.white;
    }

    @Override
    public double getVehicleIconSizeCm() {
        return 1.5d;
    }

    @Override
    public String getCarIconName() {
        return "police";
    }

    @Override
    public String getAlternativeCarIconName() {
        return "policeblue";
    }

}
