/*
 * Connects RouteOverviewFragment to its inflated layout. The constructor finds the optional map
 * view and the required overview button and wires the button's clicks to onBtnOverviewClick;
 * unbind clears both again.
 */
package de.velravik.maptrip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.velravik.android.api.IwMapView;

public class RouteOverviewFragment_ViewBinding implements Unbinder {
  private RouteOverviewFragment target;

  /**
   * Kept so that unbind can remove the click listener from the same button.
   */
  private View view2131296398;

  @UiThread
  public RouteOverviewFragment_ViewBinding(final RouteOverviewFragment target, View source) {
    this.target = target;

    View view;
    // Uses an optional lookup, so mapView is null when the layout lacks map_view.
    target.mapView = Utils.findOptionalViewAsType(source, de.mapandroute.android.vnavi.R.id.map_view, "field 'mapView'", IwMapView.class);
    view = Utils.findRequiredView(source, R.id.btn_overview, "method 'onBtnOverviewClick'");
    view2131296398 = view;
    // The debouncing listener keeps rapid repeated taps from each opening the dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnOverviewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RouteOverviewFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;

    view2131296398.setOnClickListener(null);
    view2131296398 = null;
  }
}
