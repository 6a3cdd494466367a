/*
 * Dagger module that binds NavigationRepository to a MaptripNavigationRepository built around the
 * supplied NavigationController.
 */
package de.velravik.maptrip.navigation.injection;

import android.support.annotation.NonNull;

import dagger.Provides;

import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.injection.PerActivity;
import de.velravik.maptrip.navigation.data.MaptripNavigationRepository;
import de.velravik.maptrip.navigation.data.NavigationRepository;

@dagger.Module
public class NavigationModule {

    @Provides
    @PerActivity
    @NonNull
    NavigationRepository navigationRepository(@NonNull NavigationController navigationController) {
        return new MaptripNavigationRepository(navigationController);
    }

}
