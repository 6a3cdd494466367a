/*
 * Dagger module that provides a new PresenterConfig under the PerActivity annotation and, by
 * extending RxModule, also carries its RxSchedulers binding.
 */
package de.velravik.maptrip.injection.modules;

import dagger.Provides;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.injection.PerActivity;

@dagger.Module
public class PresenterModule extends RxModule {
    @Provides
    @PerActivity
    PresenterConfig providePresenterConfig() {
        return new PresenterConfig();
    }
}
