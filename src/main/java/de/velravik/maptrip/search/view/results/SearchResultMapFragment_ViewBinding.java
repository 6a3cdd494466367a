/*
 * Binds and clears the mIwMapView field of SearchResultMapFragment. The constructor looks up
 * search_map_view in the given view and fails if it is missing or of another type.
 */
package de.velravik.maptrip.search.view.results;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.velravik.android.api.IwMapView;
import de.velravik.maptrip.R;

public class SearchResultMapFragment_ViewBinding implements Unbinder {
  private SearchResultMapFragment target;

  @UiThread
  public SearchResultMapFragment_ViewBinding(SearchResultMapFragment target, View source) {
    this.target = target;

    target.mIwMapView = Utils.findRequiredViewAsType(source, R.id.search_map_view, "field 'mIwMapView'", IwMapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultMapFragment target = this.target;
    // The target is dropped after the first unbind, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIwMapView = null;
  }
}
