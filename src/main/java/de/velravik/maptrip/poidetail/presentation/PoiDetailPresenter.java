/*
 * Drives the POI detail screen: on attach it takes the view's view model and subscribes to the
 * view's button and request streams. Each handler reads the current waypoint from the view model
 * and tells the view which screen to open. The fuel station paths first store a price difference
 * and an original price as user attributes on the waypoint. The view model reference is shared
 * state, set in onAttachView and cleared in onDetachView, so the handlers depend on a view being
 * attached.
 */
package de.velravik.maptrip.poidetail.presentation;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager;
import de.velravik.maptrip.lifecycle.TiLifecyclePresenter;
import de.velravik.maptrip.poidetail.view.PoiDetailView;
import de.velravik.maptrip.poidetail.viewmodel.PoiDetailViewModel;
import de.velravik.maptrip.rxjava.RxSchedulers;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Globals;
import de.velravik.util.Statistics;

import javax.inject.Inject;

import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler;

public class PoiDetailPresenter extends TiLifecyclePresenter<PoiDetailView> {
	/**
	 * These fields are filled by PoiDetailPresenter_MembersInjector and must be set before any
	 * click handler runs, because the handlers call mFuelStationSearchManager and
	 * mNavigationController directly.
	 */
	@Inject protected NavigationController mNavigationController;
	@NonNull @Inject protected FuelStationSearchManager mFuelStationSearchManager;
	@NonNull @Inject protected RxSchedulers mRxSchedulers;

	/** RXJAVA HANDLER FOR PRESENTER
	 *  -----------------------------------------------------------------------------
	 */
	@NonNull private final RxTiPresenterDisposableHandler mHandler = new RxTiPresenterDisposableHandler(this);

	/** VIEWMODEL OF THE ATTACHED VIEW, NULL WHILE DETACHED.
	 *  -----------------------------------------------------------------------------
	 */
	private PoiDetailViewModel mViewModel;

	/**
	 * Runs the same steps as the private overload below, but reaches the view through getView()
	 * instead of taking it as a parameter.
	 */
	public void simulateToFuelstop(DialogInterface dialog, int which, boolean startNaviInsteadOfRoute) {
		Statistics.Instance().trackActivity("Poi Detail " +
				mViewModel.getWptPoiTypeTextDeprecated() + " add fuel stop");

		/** GET THE POI OBJECT.
		 */
		Waypoint wpt = mViewModel.getWpt().getValue();

		/** CALCULATE AND SAVE PRICE DIFFERENCE.
		 */
		double originalPrice[] = { 0 };
		// The one-element array lets getPriceDifference fill in a second value, which is stored as
		// FUELSTATION_ORIGINAL_PRICE; if the call leaves the array alone, 0 is stored.
		double priceDifference = mFuelStationSearchManager.getPriceDifference(wpt, originalPrice);

		// When startNaviInsteadOfRoute is true, the fixed 0.10 is stored in place of the computed
		// difference; the original price is stored in both cases.
		if (startNaviInsteadOfRoute)
			UserAttributeHelper.setDouble(mViewModel.getWpt().getValue(), "FUELSTATION_PRICE_DIFF", 0.10d);
		else
			UserAttributeHelper.setDouble(wpt, "FUELSTATION_PRICE_DIFF", priceDifference);

		UserAttributeHelper.setDouble(wpt, "FUELSTATION_ORIGINAL_PRICE", originalPrice[0]);

		// getView() returns null while no view is attached, so this call only works between
		// onAttachView and onDetachView.
		getView().startSimulationToFuelstation(wpt);
	}

	@Override
	protected void onAttachView(@NonNull PoiDetailView view) {
		super.onAttachView(view);
		// The view model is assigned before subscribing because subsctibeToViewModel dereferences
		// it at once, and the click handlers read it as well.
		mViewModel = view.getViewModel();

		subscribeToView(view);
		subsctibeToViewModel();
	}

	@Override
	protected void onDetachView() {
		// Cleared so the presenter keeps no reference to the view model of a view that has gone.
		mViewModel = null;
		super.onDetachView();
	}

	/** SHOW ALL FUEL STATIONS OR ALL PREPARK PLACES, DEPENDING ON THE POI TYPE.
	 */
	protected void showAllPois(@Nullable PoiDetailView view) {
		if (view == null)
			return;

		// The fuel station check comes first; for a POI that is neither a fuel station nor a
		// prepark place, the click does nothing.
		if (mViewModel.getWptIsFuelStationDeprecated())
			view.showAllFuelstations();
		else if (mViewModel.getWptIsPreparkDeprecated())
			view.showAllPreparkPlaces();
	}

	/** DEPENDING ON THE CURRENT MODE, ADD THE POI AS STOPOVER, SAVE IT AS FAVORITE
	 *  OR START NAVIGATION TO IT.
	 */
	protected void startNavigationToPoi(@Nullable PoiDetailView view) {
		if (view == null)
			return;

		/** SPLIT STREET AND HOUSE NUMBER.
		 */
		WaypointHelper.splitStreetAndHousenumber(mViewModel.getWpt().getValue());

		// The mode flags are checked in order. If both ADD_NEW_STOPOVER and ADD_NEW_FAVORITE are
		// true, only the itinerary screen opens. The navigation branch runs only when both are
		// false.
		if (Globals.ADD_NEW_STOPOVER) {
			view.startItineraryActivity(mViewModel.getWpt().getValue());
		} else if (Globals.ADD_NEW_FAVORITE) {
			view.startFavoriteSaveActivity(mViewModel.getWpt().getValue());
		} else {
			Waypoint wpt = mViewModel.getWpt().getValue();

			// On this path the computed price difference is always stored, whereas the simulation
			// path can replace it with 0.10.
			if (mViewModel.getWptIsFuelStationDeprecated()) {
				Statistics.Instance().trackActivity("Poi Detail " +
						mViewModel.getWptPoiTypeTextDeprecated() + " add fuel stop");

				double[] originalPrice = { 0 };
				double priceDifference = mFuelStationSearchManager.getPriceDifference(wpt, originalPrice);

				UserAttributeHelper.setDouble(wpt, "FUELSTATION_PRICE_DIFF", priceDifference);
				UserAttributeHelper.setDouble(wpt, "FUELSTATION_ORIGINAL_PRICE", originalPrice[0]);
			} else {
				Statistics.Instance().trackActivity("Poi Detail " +
						mViewModel.getWptPoiTypeTextDeprecated() + " start navigation");
			}

			// The companion activity gets the waypoint, whether simulation is currently active,
			// and the fuel-station flag.
			view.startCompanionActivity(wpt, mNavigationController.isSimulation(), mViewModel.getWptIsFuelStationDeprecated());
		}
	}

	/**
	 * Reached from a long click on the start button, which is only subscribed while dev options
	 * are enabled. The boolean that onRequestSimulationToFuelstation later emits drives
	 * simulateToFuelstop.
	 */
	protected void wantSimulationToFuelstation(@Nullable PoiDetailView view) {
		if (view == null)
			return;

		view.requestSimulationToFuelstation();
	}

	/**
	 * Handler for onRequestSimulationToFuelstation; it uses the view captured when the
	 * subscription was made, not getView().
	 */
	private void simulateToFuelstop(PoiDetailView view, boolean startNaviInsteadOfRoute) {
		Statistics.Instance().trackActivity("Poi Detail " +
				mViewModel.getWptPoiTypeTextDeprecated() + " add fuel stop");

		Waypoint wpt = mViewModel.getWpt().getValue();

		double originalPrice[] = { 0 };
		double priceDifference = mFuelStationSearchManager.getPriceDifference(wpt, originalPrice);

		if (startNaviInsteadOfRoute)
			UserAttributeHelper.setDouble(mViewModel.getWpt().getValue(), "FUELSTATION_PRICE_DIFF", 0.10d);
		else
			UserAttributeHelper.setDouble(wpt, "FUELSTATION_PRICE_DIFF", priceDifference);

		UserAttributeHelper.setDouble(wpt, "FUELSTATION_ORIGINAL_PRICE", originalPrice[0]);

		view.startSimulationToFuelstation(wpt);
	}

	private void subscribeToView(PoiDetailView view) {
		// Each subscription is handed to mHandler as a view disposable, which ties it to the
		// attached view. Every attach therefore creates a fresh set of subscriptions.
		mHandler.manageViewDisposable(
				view.onButtonStartClicked()
						.subscribe(obj -> startNavigationToPoi(view)));

		mHandler.manageViewDisposable(
				view.onButtonShowAllClicked()
						.subscribe(obj -> showAllPois(view)));

		/** LONG CLICK ONLY HANDLED WHEN DEV OPTIONS ARE ENABLED.
		 */
		if (AppSettingsManager.Instance().isDevOptionsEnabled()) {
			// The dev options setting is read once per attach, so toggling it only takes effect at
			// the next attach.
			mHandler.manageViewDisposable(
					view.onButtonStartLongClicked()
							.subscribe(obj -> wantSimulationToFuelstation(view)));
		}

		// An emitted true stores the fixed 0.10 price difference; false stores the computed one.
		mHandler.manageViewDisposable(
				view.onRequestSimulationToFuelstation()
						.subscribe(startNaviInsteadOfRoute -> simulateToFuelstop(
								view, startNaviInsteadOfRoute)));
	}

	/**
	 * The observer is registered with this presenter as owner and does nothing with the waypoint
	 * it receives.
	 */
	private void subsctibeToViewModel() {
		/** WAYPOINT CHANGES ARE CURRENTLY IGNORED.
		 */
		mViewModel.getWpt().observe(this,
				wpt -> {
				});
	}
}
