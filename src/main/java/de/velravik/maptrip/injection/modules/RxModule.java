/*
 * Dagger module that binds RxSchedulers, creating a new instance under the PerActivity annotation
 * each time its provider method runs.
 */
package de.velravik.maptrip.injection.modules;

import dagger.Provides;

import de.velravik.maptrip.injection.PerActivity;
import de.velravik.maptrip.rxjava.RxSchedulers;

@dagger.Module
public class RxModule {
    @Provides
    @PerActivity
    RxSchedulers provideRxSchedulers() {
        return new RxSchedulers();
    }
}
