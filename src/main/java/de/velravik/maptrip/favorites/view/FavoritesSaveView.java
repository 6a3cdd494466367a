/*
 * Contract between the favorite-save screen and its presenter: the presenter reads click streams
 * and the view model, then asks the view to navigate.
 */
package de.velravik.maptrip.favorites.view;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.favorites.viewmodel.FavoritesSaveViewModel;

import io.reactivex.Observable;

import net.grandcentrix.thirtyinch.TiView;
import net.grandcentrix.thirtyinch.callonmainthread.CallOnMainThread;

public interface FavoritesSaveView extends TiView {
	/**
	 * Slot codes for the selected favorite type; implementations treat any other value, such as
	 * -1, as no selection.
	 */
	int TYPE_HOME = 1;
	int TYPE_WORK = 2;
	int TYPE_FAV_1 = 3;
	int TYPE_FAV_2 = 4;

	@NonNull
	FavoritesSaveViewModel getViewModel();

	@NonNull
	Observable<Object> onFav1Click();

	@NonNull
	Observable<Object> onFav2Click();

	@NonNull
	Observable<Object> onFavHomeClick();

	@NonNull
	Observable<Object> onFavWorkClick();

	@NonNull
	Observable<Object> onSaveClick();


	@CallOnMainThread
	void startFavoriteActivity();

	@CallOnMainThread
	void startMapActivity(@NonNull Waypoint waypoint);

	@CallOnMainThread
	void startMapActivityAndOpenMenu(@NonNull Waypoint waypoint);
}
