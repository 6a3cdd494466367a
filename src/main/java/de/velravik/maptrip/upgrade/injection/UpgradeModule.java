/*
 * Dagger module that supplies UpgradeRepository as a MaptripUpgradeRepository built from the
 * injected ProductManager and ResourceManager. The binding carries the PerActivity annotation, so
 * its lifetime follows that activity-level component.
 */
package de.velravik.maptrip.upgrade.injection;

import android.support.annotation.NonNull;

import dagger.Provides;

import de.velravik.iabilling.ProductManager;
import de.velravik.maptrip.injection.PerActivity;
import de.velravik.maptrip.upgrade.data.MaptripUpgradeRepository;
import de.velravik.maptrip.upgrade.data.UpgradeRepository;
import de.velravik.resource.ResourceManager;

@dagger.Module
public class UpgradeModule {

    @PerActivity
    @Provides
    @NonNull
    UpgradeRepository upgradeRepository(@NonNull ProductManager productManager, @NonNull ResourceManager resourceManager) {
        return new MaptripUpgradeRepository(productManager, resourceManager);
    }
}
