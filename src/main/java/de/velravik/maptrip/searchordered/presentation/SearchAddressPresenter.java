/*
 * Drives the ordered address search screen, where the user picks a city, then a street, then a
 * house number or crossroad, each on its own view pager page. On attach it takes the view model
 * from the view, observes the selected waypoint of each level and the active level, and subscribes
 * to the view's country menu and back key. A selection moves the pager on to the next level, while
 * a house number, a crossroad or a street's centre item opens the next activity, chosen by global
 * flags. Each pager switch also updates the title, the country menu item and the view model's
 * active level.
 */
package de.velravik.maptrip.searchordered.presentation;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.apihelper.MapviewerHelper;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.lifecycle.TiLifecyclePresenter;
import de.velravik.maptrip.searchordered.view.SearchAddressView;
import de.velravik.maptrip.searchordered.view.SearchLevel;
import de.velravik.maptrip.searchordered.viewmodel.SearchAddressViewModel;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;
import de.velravik.util.Globals;

import javax.inject.Inject;

import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler;

public class SearchAddressPresenter extends TiLifecyclePresenter<SearchAddressView> {

    @Inject
    @NonNull
    protected PresenterConfig mPresenterConfig;

    @Inject
    @NonNull
    protected RuntimeConfig mRuntimeConfig;

    @Inject
    /* package */ SpecialNavigationController mSpecialNavigationController;

    /**
     * Subscriptions registered through manageViewDisposable are disposed by this ThirtyInch
     * handler when the view detaches, so each attach subscribes afresh.
     */
    @NonNull
    private final RxTiPresenterDisposableHandler mHandler = new RxTiPresenterDisposableHandler(this);

    @NonNull
    private SearchAddressViewModel mViewModel;

    @Override
    protected void onAttachView(@NonNull final SearchAddressView view) {
        super.onAttachView(view);

        mViewModel = view.getViewModel();
        subscribeToViewModel();
        subscribeToView(view);
    }

    @Override
    protected void onDetachView() {
        // Only the reference is cleared here; the view model observers stay registered until the
        // next attach removes them in subscribeToViewModel.
        mViewModel = null;
        super.onDetachView();
    }

    private boolean isCentreItem(@NonNull final Waypoint waypoint) {
        return UserAttributeHelper.getBoolean(waypoint, "ADDRESS_CENTER_ITEM");
    }

    // search levels: 1 = city, 3 = street, 4 and 5 = levels below the street
    private void setTitle(final SearchAddressView view, final int activeSearchLevel) {
        // The city search title stays for the city level and any level not handled below; street,
        // house number and crossroad instead show the parent selection's name, or an empty title
        // if nothing is selected yet.
        String title = view.getTitleStringSearchCity();
        switch (activeSearchLevel) {
            case SearchLevel.SEARCH_LEVEL_STREET: {
                final Waypoint city = mViewModel.getWaypointSelected(SearchLevel.SEARCH_LEVEL_CITY).getValue();
                title = (city != null) ? city.getCity() : "";
                break;
            }
            case SearchLevel.SEARCH_LEVEL_HOUSENUMBER:
            case SearchLevel.SEARCH_LEVEL_CROSSROAD: {
                final Waypoint street = mViewModel.getWaypointSelected(SearchLevel.SEARCH_LEVEL_STREET).getValue();
                title = (street != null) ? street.getStreet() : "";
                break;
            }
            default:
                break;
        }
        view.setTitle(title);
    }

    private void startActivity(@NonNull final SearchAddressView view,
                               @NonNull final Waypoint waypoint) {
        // The checks run in order, so a pending favourite, home, work or express favourite
        // assignment wins over a POI search, and both win over adding a stopover; only when none
        // applies is the waypoint shown on the map.
        if (Globals.ADD_NEW_FAVORITE || Globals.SET_HOME_ADDRESS || Globals.SET_WORK_ADDRESS
                || Globals.SET_EXPRESSFAV1_ADDRESS || Globals.SET_EXPRESSFAV2_ADDRESS) {
            view.startFavoritesActivity(waypoint);
        } else if (view.isStartedByPOIs()) {
            view.startPoiActivity(waypoint);
        } else if (Globals.ADD_NEW_STOPOVER) {
            view.startItineraryActivity(waypoint);
        } else {
            // Choosing a plain destination turns special navigation off in both the controller and
            // the map viewer helper before the map opens.
            mSpecialNavigationController.setActive(false);
            MapviewerHelper.setIsSpecialNavigationActive(false);
            view.startMapActivity(waypoint);
        }
    }

    private void subscribeToViewModel() {
        // Observers from an earlier attach are removed first, since the presenter is the owner
        // each time and would otherwise get each update once per attach.
        for (int level : new int[] {SearchLevel.SEARCH_LEVEL_CITY, SearchLevel.SEARCH_LEVEL_STREET, SearchLevel.SEARCH_LEVEL_HOUSENUMBER, SearchLevel.SEARCH_LEVEL_CROSSROAD}) {
            mViewModel.getWaypointSelected(level).removeObservers(this);
        }
        mViewModel.getActiveSearchLevel().removeObservers(this);
        mViewModel.getWaypointSelected(SearchLevel.SEARCH_LEVEL_CITY).observe(this, waypoint -> {
            switchViewPager(getView(), SearchLevel.SEARCH_LEVEL_STREET);
        });

        mViewModel.getWaypointSelected(SearchLevel.SEARCH_LEVEL_STREET).observe(this, waypoint -> {
            // the centre item of a street leads directly to the destination
            if (isCentreItem(waypoint)) {
                startActivity(getView(), waypoint);
            } else {
                switchViewPager(getView(), SearchLevel.SEARCH_LEVEL_HOUSENUMBER);
            }
        });

        mViewModel.getWaypointSelected(SearchLevel.SEARCH_LEVEL_HOUSENUMBER).observe(this, waypoint -> {
            startActivity(getView(), waypoint);
        });

        mViewModel.getWaypointSelected(SearchLevel.SEARCH_LEVEL_CROSSROAD).observe(this, waypoint -> {
            startActivity(getView(), waypoint);
        });

        // Level changes, for example from the back key, move the pager; switchViewPager writes the
        // level back only when it differs, so this does not loop.
        mViewModel.getActiveSearchLevel().observe(this, actualSearchLevel -> {
            switchViewPager(getView(), actualSearchLevel);
        });
    }

    private void subscribeToView(@NonNull final SearchAddressView view) {
        mHandler.manageViewDisposable(
                view.onMenuCountryClick().subscribe(o -> view.showCountryDialog()));

        // the back key returns to the previous search level
        mHandler.manageViewDisposable(
                        view.onBackKeyPressed().subscribe(o -> {
                            // Example: on the house number or crossroad level, back returns to
                            // street; on street it goes to city, and on city it sets city again.
                            mViewModel.setActiveSearchLevel(getPreviousSearchLevel(mViewModel.getActiveSearchLevel().getValue()));
                        })
        );
    }

    private void switchViewPager(final SearchAddressView view, final int activeSearchLevel) {
        view.switchViewPager(activeSearchLevel);
        setTitle(view, activeSearchLevel);
        // country menu item only on the city level and when the geocoder is not offboard
        view.showCountryMenuItem(activeSearchLevel == SearchLevel.SEARCH_LEVEL_CITY
                && !mRuntimeConfig.isGeocoderOffboard());
        // The stored level is boxed and may be null before the first switch, so it is null-checked
        // before the unboxing comparison.
        if (mViewModel.getActiveSearchLevel().getValue() == null ||
                activeSearchLevel != mViewModel.getActiveSearchLevel().getValue()) {
            mViewModel.setActiveSearchLevel(activeSearchLevel);
        }
    }

    /**
     * Street is the parent of house number and crossroad; every other value, including city and
     * unknown levels, maps to city.
     */
    private int getPreviousSearchLevel(int actualSearchLevel) {
        int nextSearchLevel;
        switch (actualSearchLevel) {
            case SearchLevel.SEARCH_LEVEL_HOUSENUMBER:
            case SearchLevel.SEARCH_LEVEL_CROSSROAD:
                nextSearchLevel = SearchLevel.SEARCH_LEVEL_STREET;
                break;
            case SearchLevel.SEARCH_LEVEL_STREET:
            default:
                nextSearchLevel = SearchLevel.SEARCH_LEVEL_CITY;
        }
        return nextSearchLevel;
    }
}
