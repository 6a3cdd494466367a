package de.velravik.maptrip.searchordered.view;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.searchordered.viewmodel.SearchAddressViewModel;

import io.reactivex.Observable;

import net.grandcentrix.thirtyinch.TiView;
import net.grandcentrix.thirtyinch.callonmainthread.CallOnMainThread;

/** ThirtyInch view of the address search. */
public interface SearchAddressView extends TiView {
  /** Returns the localized title for the city search. */
  @NonNull
  String getTitleStringSearchCity();

  /** Returns the ViewModel shared with the activity. */
  @NonNull
  SearchAddressViewModel getViewModel();

  /** Returns whether the fragment was started from POIs. */
  boolean isStartedByPOIs();

  /** Emits "Object" when a back key press occurred. */
  @NonNull
  Observable<Object> onBackKeyPressed();

  /** Emits "Object" when the country menu item was clicked. */
  @NonNull
  Observable<Object> onMenuCountryClick();

  /** Updates the title of the toolbar. */
  @CallOnMainThread
  void setTitle(String title);

  /** Shows the select-country dialog. */
  @CallOnMainThread
  void showCountryDialog();

  /** Shows or hides country menu item. */
  @CallOnMainThread
  void showCountryMenuItem(boolean toShow);

  /** Takes the user to FavoritesSave screen. */
  @CallOnMainThread
  void startFavoritesActivity(@NonNull Waypoint allFields);

  /** Start given waypoint as ItineraryActivity activity. */
  @CallOnMainThread
  void startItineraryActivity(@NonNull Waypoint waypoint);

  /** Start given waypoint as MapActivity activity. */
  @CallOnMainThread
  void startMapActivity(@NonNull Waypoint selectedItem);

  /** Start given poi category with a selected waypoint. */
  @CallOnMainThread
  void startPoiActivity(@NonNull Waypoint selectedWaypoint);

  /** Switches the active ViewPager content. */
  @CallOnMainThread
  void switchViewPager(int viewPagerIndex);
}
