/*
 * Declares the per-activity Dagger component for the POI detail screen, built on the application
 * component plus the activity and presenter modules. It injects the presenter, activity and
 * fragment, and Dagger generates DaggerPoiDetailComponent from it.
 */
package de.velravik.maptrip.poidetail.injection;

import dagger.Component;

import de.velravik.maptrip.injection.PerActivity;
import de.velravik.maptrip.injection.components.ActivityComponent;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.PresenterModule;
import de.velravik.maptrip.poidetail.presentation.PoiDetailPresenter;
import de.velravik.maptrip.poidetail.view.PoiDetailActivity;
import de.velravik.maptrip.poidetail.view.PoiDetailFragment;

/**
 * The PerActivity scope is why module bindings are cached once per component instance in the
 * generated class.
 */
@PerActivity
@Component(
    dependencies = ApplicationComponent.class,
    modules = {ActivityModule.class, PresenterModule.class})
public interface PoiDetailComponent extends ActivityComponent {
  void inject(PoiDetailPresenter poiDetailPresenter);

  void inject(PoiDetailActivity poiDetailActivity);

  void inject(PoiDetailFragment poiDetailFragment);
}
