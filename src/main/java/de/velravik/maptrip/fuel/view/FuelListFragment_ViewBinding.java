/*
 * Connects the fragment's no-results view, RecyclerView and start-search button to their fields by
 * view id. The constructor fails through findRequiredView if the layout lacks an id or has the
 * wrong type. unbind nulls the three fields and clears the target, so a second unbind throws
 * IllegalStateException; FuelListFragment therefore drops its Unbinder after calling it once.
 */
package de.velravik.maptrip.fuel.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.velravik.maptrip.R;

public class FuelListFragment_ViewBinding implements Unbinder {
  private FuelListFragment target;

  @UiThread
  public FuelListFragment_ViewBinding(FuelListFragment target, View source) {
    this.target = target;

    target.mEmptyView = Utils.findRequiredView(source, R.id.no_results_view, "field 'mEmptyView'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fuel_items, "field 'mRecyclerView'", RecyclerView.class);
    target.mStartSearchButton = Utils.findRequiredViewAsType(source, R.id.button_start_search, "field 'mStartSearchButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FuelListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyView = null;
    target.mRecyclerView = null;
    target.mStartSearchButton = null;
  }
}
