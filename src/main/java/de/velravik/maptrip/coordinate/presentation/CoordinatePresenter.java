/*
 * Turns the coordinate screen's input into waypoints. The direction buttons set the view model's
 * hemisphere flags. A save click reads both text fields, builds a signed Position, checks its
 * range, builds a coordinate waypoint and asks for the nearest address. The view model is taken
 * from the view on attach and cleared on detach. Every subscription is handed to mHandler as a
 * view disposable, so it lives only while a view is attached. The waypoint picked in a dialog
 * comes back through the view's dialog observables and goes to the favorites, itinerary or map
 * screen, chosen by global flags.
 */
package de.velravik.maptrip.coordinate.presentation;

import android.support.annotation.NonNull;

import de.velravik.android.api.Position;
import de.velravik.android.api.Waypoint;
import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.apihelper.GeocoderMultipleTaskListener;
import de.velravik.maptrip.coordinate.domain.BuildPositionWaypoint;
import de.velravik.maptrip.coordinate.domain.GetNearestAddressWaypoint;
import de.velravik.maptrip.coordinate.view.CoordinateView;
import de.velravik.maptrip.coordinate.viewmodel.CoordinateViewModel;
import de.velravik.maptrip.lifecycle.TiLifecyclePresenter;
import de.velravik.maptrip.rxjava.RxSchedulers;
import de.velravik.util.Globals;

import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;

import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler;

public class CoordinatePresenter extends TiLifecyclePresenter<CoordinateView> {

	@Inject
	@NonNull
	protected PresenterConfig mPresenterConfig;

	@Inject
	@NonNull
	protected RxSchedulers mRxSchedulers;

	@Inject
	@NonNull
	protected GeocoderMultipleTaskListener mTaskListener;

	/**
	 * Carries the typed coordinate waypoint and, after a successful lookup that returns a position
	 * other than 0,0, the reverse-geocoded waypoint through the save pipeline; mGeocodedWpt stays
	 * null otherwise.
	 */
	private static class WaypointContainer
	{
		public Waypoint mCoordinateWpt;
		public Waypoint mGeocodedWpt;
	}

	/**
	 * Sentinel compared by identity, since WaypointContainer does not override equals; it tells
	 * the final subscriber to skip the address dialog after the no-geocoder dialog was shown.
	 */
	private final WaypointContainer INVALID = new WaypointContainer();

	private CoordinateViewModel mViewModel;
	@NonNull
	private final RxTiPresenterDisposableHandler mHandler = new RxTiPresenterDisposableHandler(this);

	@Override
	protected void onAttachView(@NonNull CoordinateView view) {
		super.onAttachView(view);

		// The view model must be set before subscribing, because the event lambdas read mViewModel
		// each time an event arrives.
		mViewModel = view.getViewModel();
		subscribeToView(view);
	}

	@Override
	protected void onDetachView() {
		mViewModel = null;
		super.onDetachView();
	}

	/**
	 * Favorites wins over stopover if both global flags are set; with neither flag set the
	 * waypoint opens on the map.
	 */
	private void processSelectedWaypoint(@NonNull CoordinateView view, @NonNull Waypoint wpt) {
		if (Globals.ADD_NEW_FAVORITE) {
			view.startFavoritesActivity(wpt);
		}
		else if (Globals.ADD_NEW_STOPOVER) {
			view.startItineraryActivity(wpt);
		}
		else {
			view.startMapActivity(wpt);
		}
	}

	private void subscribeToView(@NonNull CoordinateView view) {

		mHandler.manageViewDisposable(view.onButtonEClick().subscribe(aVoid -> mViewModel.setIsEast(true)));
		mHandler.manageViewDisposable(view.onButtonWClick().subscribe(aVoid -> mViewModel.setIsEast(false)));
		mHandler.manageViewDisposable(view.onButtonNClick().subscribe(aVoid -> mViewModel.setIsNorth(true)));
		mHandler.manageViewDisposable(view.onButtonSClick().subscribe(aVoid -> mViewModel.setIsNorth(false)));

		mHandler.manageViewDisposable(view.onDialogAddressClick().subscribe(wpt -> processSelectedWaypoint(view, wpt)));
		mHandler.manageViewDisposable(view.onDialogCoordinateClick().subscribe(wpt -> processSelectedWaypoint(view, wpt)));

		mHandler.manageViewDisposable(view.onButtonSaveClick()
											.map(aVoid -> {
												String posXText = mViewModel.getCoordinateX().getValue();
												String posYText = mViewModel.getCoordinateY().getValue();

												// Commas become dots so either decimal separator
												// parses, e.g. "8,5" with West selected gives -8.5;
												// empty or non-numeric text makes Double.valueOf
												// throw, which ends up in retry like a range error.
												String posXStr = posXText.replace(",", ".");
												String posYStr = posYText.replace(",", ".");

												// The hemisphere flags supply only the sign: East
												// and North are positive, West and South are
												// negative.
												int posXDir = (mViewModel.getIsEast().getValue()) ? 1 : -1;
												int posYDir = (mViewModel.getIsNorth().getValue()) ? 1 : -1;

												return new Position(posXDir * Double.valueOf(posXStr), posYDir * Double.valueOf(posYStr));
											})
											.map(position -> {
												// Longitude accepts -180 to 180 and latitude -90 to 90
												// inclusive. Anything outside that is reported as an
												// invalid coordinate.
												if ((position.getXCoord() > 180) || (position.getXCoord() < -180)) {
													throw new CoordinateException(CoordinateException.ERROR_INVALID);
												}

												if ((position.getYCoord() > 90) || (position.getYCoord() < -90)) {
													throw new CoordinateException(CoordinateException.ERROR_INVALID);
												}
												return position;
											})
											.map(position -> {
												WaypointContainer wptContainer = new WaypointContainer();

												// Builds the coordinate waypoint from the checked
												// position, using the view's localized name prefix.
												wptContainer.mCoordinateWpt = new BuildPositionWaypoint(view.getCoordinateNamePrefix()).execute(position);
												return wptContainer;
											})
											.switchMap(wptContainer -> new GetNearestAddressWaypoint(mTaskListener).execute(wptContainer.mCoordinateWpt.getPosition())
																											   .map(wpt -> {
																												   // A lookup result at exactly 0,0 counts as no
																												   // address found; switchMap drops a pending lookup
																												   // when a newer save click arrives.
																												   Position position = wpt.getPosition();
																												   if ((position.getYCoord() == 0.0) && (position.getXCoord() == 0.0)) {
																													   wptContainer.mGeocodedWpt = null;
																												   }
																												   else {
																													   wptContainer.mGeocodedWpt = wpt;
																												   }

																												   // onErrorReturn turns a failed lookup into the
																												   // container without a geocoded waypoint, so the
																												   // no-geocoder dialog is shown instead of an error.
																												   return wptContainer;
																											   })
																											   .onErrorReturn(throwable -> wptContainer))
											.observeOn(AndroidSchedulers.mainThread())
											.map(wptContainer -> {
												// Runs on the main thread because it shows a dialog;
												// without an address the user is offered the plain
												// coordinate, and INVALID stops the final step.
												if (wptContainer.mGeocodedWpt == null) {
													view.showNoReverseGeocoderAvailableDialog(wptContainer.mCoordinateWpt);
													return INVALID;
												}
												return wptContainer;
											})
											.retry(throwable -> {
												// Every upstream error shows the invalid-coordinate
												// dialog, and returning true resubscribes to the
												// click stream, so the save button keeps working
												// after bad input.
												view.showNoValidCoordinateDialog();
												return true;
											})
											.subscribe(wptContainer -> {
												// Only containers with a geocoded waypoint reach the
												// address-or-coordinate choice dialog.
												if (wptContainer.equals(INVALID) == false) {
													view.showAfterReverseGeocodingDialog(wptContainer.mGeocodedWpt, wptContainer.mCoordinateWpt);
												}
											}));
	}
}
