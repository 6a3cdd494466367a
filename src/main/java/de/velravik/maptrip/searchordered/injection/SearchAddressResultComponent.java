/*
 * Declares an activity-scoped Dagger component that depends on the application component for
 * shared bindings and combines activity, presenter, address search and history modules to inject
 * the address search result screens. The result presenters and result fragments each get their own
 * inject method, and the component also inherits what ActivityComponent declares.
 */
package de.velravik.maptrip.searchordered.injection;

import dagger.Component;

import de.velravik.maptrip.history.injection.HistoryModule;
import de.velravik.maptrip.injection.PerActivity;
import de.velravik.maptrip.injection.components.ActivityComponent;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.PresenterModule;
import de.velravik.maptrip.searchordered.presentation.results.SearchAddressResultPresenter;
import de.velravik.maptrip.searchordered.presentation.results.city.SearchAddressCityResultPresenter;
import de.velravik.maptrip.searchordered.presentation.results.crossroad.SearchAddressCrossroadResultPresenter;
import de.velravik.maptrip.searchordered.presentation.results.house.SearchAddressHouseResultPresenter;
import de.velravik.maptrip.searchordered.presentation.results.street.SearchAddressStreetResultPresenter;
import de.velravik.maptrip.searchordered.view.results.SearchAddressResultFragment;
import de.velravik.maptrip.searchordered.view.results.city.SearchAddressCityResultFragment;
import de.velravik.maptrip.searchordered.view.results.crossroad.SearchAddressCrossroadResultFragment;
import de.velravik.maptrip.searchordered.view.results.house.SearchAddressHouseResultFragment;
import de.velravik.maptrip.searchordered.view.results.street.SearchAddressStreetResultFragment;

/**
 * Bindings with the PerActivity scope live as long as one built instance of this component, so
 * each activity needs its own component instance to get its own scoped objects.
 */
@PerActivity
@Component(dependencies = {ApplicationComponent.class},
        modules = {ActivityModule.class, PresenterModule.class, SearchAddressModule.class, HistoryModule.class})
public interface SearchAddressResultComponent extends ActivityComponent {

    // presenters
    void inject(SearchAddressResultPresenter baseSearchResultPresenter);

    // Dagger injects members by the declared parameter type, so each per-level subclass needs its
    // own overload; passing a city presenter to the base method above would fill only the fields
    // declared in the base class.
    void inject(SearchAddressCityResultPresenter searchAddressCityResultPresenter);

    void inject(SearchAddressCrossroadResultPresenter searchAddressCityResultPresenter);

    void inject(SearchAddressHouseResultPresenter searchAddressCityResultPresenter);

    void inject(SearchAddressStreetResultPresenter searchAddressCityResultPresenter);

    // views
    void inject(SearchAddressResultFragment baseSearchResultFragment);

    // As with the presenters, each fragment subclass is listed separately so that fields declared
    // in the subclass are injected too.
    void inject(SearchAddressCityResultFragment searchAddressCityResultFragment);

    void inject(SearchAddressCrossroadResultFragment searchAddressCityResultFragment);

    void inject(SearchAddressHouseResultFragment searchAddressCityResultFragment);

    void inject(SearchAddressStreetResultFragment searchAddressCityResultFragment);
}
