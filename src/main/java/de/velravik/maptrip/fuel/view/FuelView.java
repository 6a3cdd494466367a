/*
 * Defines what the enclosing fuel screen offers its presenter: streams for the back key, fuel-type
 * changes and the settings and update menu items, and calls marked to run on the main thread for
 * dialogs, opening the map and turning off tab indicator animations.
 */
package de.velravik.maptrip.fuel.view;

import android.support.annotation.NonNull;

import de.velravik.maptrip.fuel.viewmodel.FuelTypeChangedData;
import de.velravik.maptrip.fuel.viewmodel.FuelViewModel;

import io.reactivex.Observable;

import net.grandcentrix.thirtyinch.TiView;
import net.grandcentrix.thirtyinch.callonmainthread.CallOnMainThread;

public interface FuelView extends TiView {

  /**
   * 30000 ms is an interval of 30 seconds.
   */
  int DISTANCE_UPDATE_INTERVAL_MS = 30000;

  /**
   * A single shared Object instance that callers can compare by reference.
   */
  Object EMPTY = new Object();

  @CallOnMainThread
  void disableTabPageIndicatorAnimations();

  @NonNull
  FuelViewModel getViewModel();

  @NonNull
  Observable<Object> onBackKeyPressed();

  @NonNull
  Observable<FuelTypeChangedData> onFuelTypeChange();

  @NonNull
  Observable<Object> onMenuSettingsClick();

  @NonNull
  Observable<Object> onMenuUpdateClick();

  @CallOnMainThread
  void showFuelSettingsDialog();

  @CallOnMainThread
  void showUpgradeDialog(@NonNull int menuId);

  @CallOnMainThread
  void startMapActivity();

}
