/*
 * Declares the per-activity injection graph for the search feature. It combines the activity,
 * presenter and search modules with objects exported by the application component, and lists the
 * six presenter and fragment types it can fill.
 */
package de.velravik.maptrip.search.injection;

import dagger.Component;

import de.velravik.maptrip.injection.PerActivity;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.PresenterModule;
import de.velravik.maptrip.search.presentation.SearchPresenter;
import de.velravik.maptrip.search.presentation.result.SearchResultListPresenter;
import de.velravik.maptrip.search.presentation.result.SearchResultMapPresenter;
import de.velravik.maptrip.search.view.SearchFragment;
import de.velravik.maptrip.search.view.results.SearchResultListFragment;
import de.velravik.maptrip.search.view.results.SearchResultMapFragment;

@PerActivity
@Component(
  modules = {
    ActivityModule.class,
    PresenterModule.class,
    SearchModule.class
  },
  dependencies = ApplicationComponent.class
)
public interface SearchComponent {

    // Each overload fills the injectable members of an existing instance. Callers need the
    // overload that matches the variable's declared type, because overloads are chosen by static
    // type.
    void inject(SearchPresenter searchPresenter);
    void inject(SearchResultListPresenter searchResultListPresenter);
    void inject(SearchResultMapPresenter searchResultMapPresenter);
    void inject(SearchFragment searchFragment);
    void inject(SearchResultListFragment searchResultListFragment);
    void inject(SearchResultMapFragment searchResultMapFragment);
}
