package de.velravik.maptrip;

import de.velravik.iabilling.ProductManager;
import de.velravik.license.LicenseManager;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;

import org.robolectric.util.ReflectionHelpers;

/** The app as on a fresh install: the process-wide managers of an earlier test are dropped before the app starts. */
public class FreshInstall extends MaptripApplication {
    @Override
    public void onCreate() {
        AppSettingsManager.reset();
        ReflectionHelpers.setStaticField(LicenseManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ProductManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ResourceManager.class, "instance", null);
        super.onCreate();
    }
}
