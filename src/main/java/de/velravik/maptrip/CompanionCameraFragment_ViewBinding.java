/*
 * Wires the fuel station and prepark layouts of a CompanionCameraFragment's view to its click
 * handlers, on top of the base class bindings. Each view found is kept in a field so unbind can
 * detach its listener; a layout lacking either view is skipped. DebouncingOnClickListener drops
 * further clicks that arrive while a click is still being handled.
 */
package de.velravik.maptrip;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import de.mapandroute.android.vnavi.R;

public class CompanionCameraFragment_ViewBinding<T extends CompanionCameraFragment> extends CompanionFragment_ViewBinding<T> {
  private View fuelstationLayout;

  private View preparkLayout;

  @UiThread
  public CompanionCameraFragment_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    view = source.findViewById(R.id.fuelstation_layout);
    if (view != null) {
      fuelstationLayout = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onFuelstationButtonClicked();
        }
      });
    }
    view = source.findViewById(R.id.prepark_layout);
    if (view != null) {
      preparkLayout = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onPreparkButtonClicked();
        }
      });
    }
  }

  @Override
  public void unbind() {
    // Base bindings are released first; then listeners are removed and fields nulled so the views
    // no longer hold the fragment.
    super.unbind();
    if (fuelstationLayout != null) {
      fuelstationLayout.setOnClickListener(null);
      fuelstationLayout = null;
    }
    if (preparkLayout != null) {
      preparkLayout.setOnClickListener(null);
      preparkLayout = null;
    }
  }
}
