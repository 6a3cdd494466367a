/*
 * Binds the fragment's mEmptyView and mRecyclerView fields to the views with ids no_results_view
 * and poi_items inside the given root view, using required lookups, and clears both fields again
 * on unbind.
 */
package de.velravik.maptrip.poi.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.velravik.maptrip.R;

public class PoiListFragment_ViewBinding implements Unbinder {
  private PoiListFragment target;

  @UiThread
  public PoiListFragment_ViewBinding(PoiListFragment target, View source) {
    this.target = target;

    target.mEmptyView = Utils.findRequiredView(source, R.id.no_results_view, "field 'mEmptyView'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.poi_items, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PoiListFragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyView = null;
    target.mRecyclerView = null;
  }
}
