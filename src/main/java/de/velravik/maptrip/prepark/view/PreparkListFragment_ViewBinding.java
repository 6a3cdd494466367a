/*
 * Wires the fragment's three view fields to child views of the given root when constructed, and
 * nulls them again on unbind so the fragment holds no references to a torn-down layout.
 */
package de.velravik.maptrip.prepark.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.velravik.maptrip.R;

public class PreparkListFragment_ViewBinding implements Unbinder {
  private PreparkListFragment target;

  @UiThread
  public PreparkListFragment_ViewBinding(PreparkListFragment target, View source) {
    this.target = target;

    // findRequiredView throws if the id is not found under source, and it names the quoted field
    // in the message, so a layout without no_results_view fails here rather than later.
    target.mEmptyView = Utils.findRequiredView(source, R.id.no_results_view, "field 'mEmptyView'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.prepark_items, "field 'mRecyclerView'", RecyclerView.class);
    target.mStartSearchButton = Utils.findRequiredViewAsType(source, R.id.button_start_search, "field 'mStartSearchButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreparkListFragment target = this.target;
    // Clearing target before the fields makes the binding single-use, so a second unbind call
    // fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyView = null;
    target.mRecyclerView = null;
    target.mStartSearchButton = null;
  }
}
