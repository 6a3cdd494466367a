/*
 * Connects the four @BindView fields of ItineraryFragment to views in the inflated layout and
 * later clears them. The constructor looks up each id in source and casts it;
 * Utils.findRequiredViewAsType throws when a view is missing or has another type. unbind sets
 * every field back to null and drops the target, so a second call throws IllegalStateException.
 */
package de.velravik.maptrip.itinerary.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.velravik.maptrip.R;

public class ItineraryFragment_ViewBinding implements Unbinder {
  private ItineraryFragment target;

  @UiThread
  public ItineraryFragment_ViewBinding(ItineraryFragment target, View source) {
    this.target = target;

    target.mItineraryNameTextView = Utils.findRequiredViewAsType(source, R.id.itinerary_name, "field 'mItineraryNameTextView'", TextView.class);
    target.mNavigationButton = Utils.findRequiredViewAsType(source, R.id.start_navigation, "field 'mNavigationButton'", Button.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSimulationButton = Utils.findRequiredViewAsType(source, R.id.start_simulation, "field 'mSimulationButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItineraryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, marking this binding as used even if a later step
    // fails.
    this.target = null;

    target.mItineraryNameTextView = null;
    target.mNavigationButton = null;
    target.mRecyclerView = null;
    target.mSimulationButton = null;
  }
}
