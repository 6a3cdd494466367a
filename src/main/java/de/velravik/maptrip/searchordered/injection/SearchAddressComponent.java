/*
 * Declares the per-activity graph for the ordered address search screen, built on the application
 * component plus the activity and presenter modules, which fills the search fragment, presenter
 * and activity.
 */
package de.velravik.maptrip.searchordered.injection;

import dagger.Component;

import de.velravik.maptrip.injection.PerActivity;
import de.velravik.maptrip.injection.components.ActivityComponent;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.PresenterModule;
import de.velravik.maptrip.searchordered.presentation.SearchAddressPresenter;
import de.velravik.maptrip.searchordered.view.SearchAddressActivity;
import de.velravik.maptrip.searchordered.view.SearchAddressFragment;

@PerActivity
@Component(
    dependencies = ApplicationComponent.class,
    modules = {ActivityModule.class, PresenterModule.class})
public interface SearchAddressComponent extends ActivityComponent {
  void inject(SearchAddressFragment searchAddressFragment);

  void inject(SearchAddressPresenter searchAddressPresenter);

  void inject(SearchAddressActivity searchAddressActivity);
}
