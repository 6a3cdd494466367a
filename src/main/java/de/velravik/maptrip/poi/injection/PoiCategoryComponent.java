/*
 * Declares the injection component for POI category screens. It depends on ApplicationComponent
 * for shared objects, lists the modules whose bindings it may draw on, and carries the PerActivity
 * scope. Callers pass a non-null screen or presenter to one of the four inject overloads to have
 * its fields filled.
 */
package de.velravik.maptrip.poi.injection;

import android.support.annotation.NonNull;

import dagger.Component;

import de.velravik.maptrip.PoiCategoryWrapperListActivity;
import de.velravik.maptrip.injection.PerActivity;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.PresenterModule;
import de.velravik.maptrip.navigation.injection.NavigationModule;
import de.velravik.maptrip.poi.presentation.PoiCategoryPresenter;
import de.velravik.maptrip.poi.view.PoiCategoryActivity;
import de.velravik.maptrip.poi.view.PoiCategoryFragment;
import de.velravik.maptrip.position.injection.PositionModule;

/**
 * Of the modules listed, only PoiCategoryModule and PresenterModule are kept by the builder;
 * ActivityModule, NavigationModule and PositionModule are accepted there and discarded.
 */
@Component(
  dependencies = ApplicationComponent.class,
  modules = {
    ActivityModule.class,
    PresenterModule.class,
    PoiCategoryModule.class,
    NavigationModule.class,
    PositionModule.class
  }
)
@PerActivity
public interface PoiCategoryComponent {

  void inject(@NonNull PoiCategoryWrapperListActivity activity);

  void inject(@NonNull PoiCategoryPresenter poiCategoryPresenter);

  void inject(@NonNull PoiCategoryActivity poiCategoryActivity);

  void inject(@NonNull PoiCategoryFragment poiCategoryFragment);
}
