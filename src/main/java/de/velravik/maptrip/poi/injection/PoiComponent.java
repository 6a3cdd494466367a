/*
 * Assembles the POI list screen at @PerActivity scope. It joins ActivityModule, PresenterModule,
 * PoiModule, NavigationModule and PositionModule with the bindings exposed by
 * ApplicationComponent. It then fills the injected members of the list activity, fragment and
 * presenter.
 */
package de.velravik.maptrip.poi.injection;

import android.support.annotation.NonNull;

import dagger.Component;

import de.velravik.maptrip.injection.PerActivity;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.PresenterModule;
import de.velravik.maptrip.navigation.injection.NavigationModule;
import de.velravik.maptrip.poi.presentation.PoiListPresenter;
import de.velravik.maptrip.poi.view.PoiListActivity;
import de.velravik.maptrip.poi.view.PoiListFragment;
import de.velravik.maptrip.position.injection.PositionModule;

@PerActivity
@Component(
        modules = {
                ActivityModule.class,
                PresenterModule.class,
                PoiModule.class,
                NavigationModule.class,
                PositionModule.class
        },
        dependencies = ApplicationComponent.class)

public interface PoiComponent {
    // The three inject methods are overloads chosen by argument type; each needs a non-null target
    // and must run before that target reads its injected fields.
    void inject(@NonNull PoiListActivity poiListActivity);

    void inject(@NonNull PoiListFragment poiListFragment);

    void inject(@NonNull PoiListPresenter poiListPresenter);

}
