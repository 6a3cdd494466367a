/*
 * Wires the POI and POI category objects for one activity in Dagger. A Waypoint drawable loader
 * feeds a POI formatter, the NavigationController backs a POI repository, and AppSettingsManager
 * backs a POI category repository. A category formatter and a named Mapviewer both come from
 * IwMapViewManager, looked up by the map viewer id given at construction. That id is the only
 * state the module holds, so it must be passed in when the module is built; every provider is
 * marked @PerActivity and @NonNull.
 */
package de.velravik.maptrip.poi.injection;

import android.content.Context;
import android.support.annotation.NonNull;

import dagger.Module;
import dagger.Provides;

import de.velravik.android.api.IwMapViewManager;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.injection.PerActivity;
import de.velravik.maptrip.poi.data.MapTripPoiCategoryRepository;
import de.velravik.maptrip.poi.data.MaptripPoiRepository;
import de.velravik.maptrip.poi.data.PoiCategoryRepository;
import de.velravik.maptrip.poi.data.PoiRepository;
import de.velravik.maptrip.poi.formatter.PoiCategoryFormatter;
import de.velravik.maptrip.poi.formatter.PoiCategoryFormatterImpl;
import de.velravik.maptrip.poi.formatter.PoiDrawableLoader;
import de.velravik.maptrip.poi.formatter.PoiFormatter;
import de.velravik.maptrip.poi.formatter.PoiFormatterImpl;
import de.velravik.maptrip.waypoint.adapter.DrawableLoader;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Named;

@Module
public class PoiCategoryModule {

	/**
	 * Map viewer id that both Mapviewer-based providers pass to IwMapViewManager.getMapviewer; it
	 * is fixed for the life of the module.
	 */
	private int mMainMapViewerId;

	public PoiCategoryModule(int mainMapViewerId) {
		mMainMapViewerId = mainMapViewerId;
	}

	@Provides
	@PerActivity
	@NonNull
	DrawableLoader<Waypoint, Void> provideDrawableLoader(@NonNull Context context) {
		return new PoiDrawableLoader(context);
	}

	/**
	 * Takes the DrawableLoader<Waypoint, Void> binding as a parameter, so requesting a
	 * PoiFormatter also pulls in a loader for the same Context.
	 */
	@Provides
	@PerActivity
	@NonNull
	PoiFormatter providePoiFormatter(@NonNull Context context, @NonNull DrawableLoader<Waypoint,Void> drawableLoader) {
		return new PoiFormatterImpl(context, drawableLoader);
	}

	@Provides
	@PerActivity
	@NonNull
	PoiRepository providePoiRepository(@NonNull NavigationController navigationcontroller) {
		return new MaptripPoiRepository(navigationcontroller);
	}

	@Provides
	@Named("companion_map_mapviewer")
	@PerActivity
	@NonNull
	Mapviewer providesCompanionMapMapviewer(@NonNull IwMapViewManager iwMapViewManager) { return iwMapViewManager.getMapviewer(mMainMapViewerId); }

	@Provides
	@PerActivity
	@NonNull
	PoiCategoryFormatter providesPoiCategoryFormatter(@NonNull IwMapViewManager iwMapViewManager
	) {
		// Looks the viewer up again through the manager instead of using the named Mapviewer
		// binding; both resolve the same id.
		return new PoiCategoryFormatterImpl(iwMapViewManager.getMapviewer(mMainMapViewerId));
	}

	@Provides
	@PerActivity
	@NonNull
	PoiCategoryRepository providesPoiCategoryRepository(@NonNull AppSettingsManager appSettingsManager) {
		return new MapTripPoiCategoryRepository(appSettingsManager);
	}
}
