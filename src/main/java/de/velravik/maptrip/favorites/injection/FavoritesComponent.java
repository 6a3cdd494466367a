/*
 * Dagger component for the favorites screens. It draws shared bindings from ApplicationComponent
 * and builds activity-scoped objects from the activity, presenter and favorites modules. Because
 * the repository binding is @PerActivity like this component, one component instance hands the
 * same FavoritesRepository to every presenter it injects.
 */
package de.velravik.maptrip.favorites.injection;

import dagger.Component;

import de.velravik.maptrip.favorites.presentation.FavoritesPresenter;
import de.velravik.maptrip.favorites.presentation.FavoritesSavePresenter;
import de.velravik.maptrip.favorites.view.FavoritesActivity;
import de.velravik.maptrip.favorites.view.FavoritesFragment;
import de.velravik.maptrip.favorites.view.FavoritesSaveActivity;
import de.velravik.maptrip.favorites.view.FavoritesSaveFragment;
import de.velravik.maptrip.injection.PerActivity;
import de.velravik.maptrip.injection.components.ActivityComponent;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.PresenterModule;

/**
 * Component for favorites screen
 */
@PerActivity
@Component(dependencies = {ApplicationComponent.class},
        modules = {ActivityModule.class, PresenterModule.class, FavoritesModule.class})
public interface FavoritesComponent extends ActivityComponent {
    // Each overload fills the @Inject fields of one concrete type, and Dagger picks the overload
    // by the argument's static type.
    void inject(FavoritesPresenter presenter);
    void inject(FavoritesSavePresenter presenter);
    void inject(FavoritesActivity activity);
    void inject(FavoritesFragment fragment);
    void inject(FavoritesSaveActivity activity);
    void inject(FavoritesSaveFragment fragment);
}
