/*
 * Provides the three POI list bindings: a PoiDrawableLoader built from a Context, a
 * PoiFormatterImpl that uses that loader, and a MaptripPoiRepository over the
 * NavigationController. The module holds no state and needs no constructor arguments, and each
 * binding is marked @PerActivity, the scope of PoiComponent.
 */
package de.velravik.maptrip.poi.injection;

import android.content.Context;
import android.support.annotation.NonNull;

import dagger.Module;
import dagger.Provides;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.injection.PerActivity;
import de.velravik.maptrip.poi.data.MaptripPoiRepository;
import de.velravik.maptrip.poi.data.PoiRepository;
import de.velravik.maptrip.poi.formatter.PoiDrawableLoader;
import de.velravik.maptrip.poi.formatter.PoiFormatter;
import de.velravik.maptrip.poi.formatter.PoiFormatterImpl;
import de.velravik.maptrip.waypoint.adapter.DrawableLoader;

@Module
public class PoiModule {
    @Provides
    @PerActivity
    @NonNull
    DrawableLoader<Waypoint, Void> provideDrawableLoader(@NonNull Context context) {
        return new PoiDrawableLoader(context);
    }

    /**
     * Takes the DrawableLoader<Waypoint, Void> binding as a parameter, so the component must also
     * supply that loader whenever a PoiFormatter is requested.
     */
    @Provides
    @PerActivity
    @NonNull
    PoiFormatter providePoiFormatter(@NonNull Context context,@NonNull DrawableLoader<Waypoint,Void> drawableLoader) {
        return new PoiFormatterImpl(context,drawableLoader);
    }

    @Provides
    @PerActivity
    @NonNull
    PoiRepository providePoiRepository(@NonNull NavigationController navigationcontroller) {
        return new MaptripPoiRepository(navigationcontroller);
    }
}
