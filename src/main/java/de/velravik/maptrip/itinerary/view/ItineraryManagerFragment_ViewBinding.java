/*
 * Butter Knife binding that fills the fragment's recycler view and progress bar fields from the
 * inflated view and clears them again on unbind.
 */
package de.velravik.maptrip.itinerary.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.velravik.maptrip.R;

public class ItineraryManagerFragment_ViewBinding implements Unbinder {
  private ItineraryManagerFragment target;

  @UiThread
  public ItineraryManagerFragment_ViewBinding(ItineraryManagerFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has another type,
    // so a layout lacking either view fails here rather than later.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItineraryManagerFragment target = this.target;
    // A second unbind throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mProgressBar = null;
  }
}
