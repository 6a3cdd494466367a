/*
 * Butter Knife binding that sets the fragment's result list and its empty-state view from the
 * inflated view, and nulls both on unbind.
 */
package de.velravik.maptrip.search.view.results;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.velravik.maptrip.R;

public class SearchResultListFragment_ViewBinding implements Unbinder {
  private SearchResultListFragment target;

  @UiThread
  public SearchResultListFragment_ViewBinding(SearchResultListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, de.mapandroute.android.vnavi.R.id.search_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // The empty view is bound as a plain View with no type check, but it must still exist in
    // source.
    target.mEmptyView = Utils.findRequiredView(source, R.id.search_empty, "field 'mEmptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultListFragment target = this.target;
    // A repeated unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyView = null;
  }
}
