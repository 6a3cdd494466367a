/*
 * Wires a CompanionFragment to its inflated layout using Butterknife. The constructor copies four
 * views into the fragment's fields and attaches debounced click listeners to up to fifteen views,
 * each of which forwards to one of six fragment handlers; unbind reverses both steps. Views
 * missing from the layout are skipped, so a handler fires only from views that exist. Each view
 * that got a listener is kept in its own field between the two calls, and unbind relies on that
 * state to detach listeners. Build one instance per inflated view and call unbind once before the
 * view is discarded.
 */
package de.velravik.maptrip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.velravik.android.api.IwMapView;

/**
 * Holds the fragment and the clickable views between binding and unbinding, keeping references
 * only long enough to undo the listeners.
 */
public class CompanionFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Unbind sets it to null, and that null is what makes a
   * second unbind call fail.
   */
  private CompanionFragment target;

  /**
   * Each view field below remembers one view that received a click listener so unbind can remove
   * it. A field stays null when its view was not found in the layout.
   */
  private View view7f0a026a;

  private View view7f0a0296;

  private View view7f0a00f8;

  private View view7f0a0271;

  private View view7f0a0294;

  private View view7f0a00f6;

  private View view7f0a0178;

  private View view7f0a017f;

  private View view7f0a0176;

  private View view7f0a01ab;

  private View view7f0a01a6;

  private View view7f0a00eb;

  private View view7f0a00e6;

  private View view7f090170;

  private View view7f09016f;

  /**
   * Runs on the UI thread, as the annotation requires, because it touches views. Each view is
   * looked up by id in source, and a lookup that finds nothing just skips that view, so one
   * constructor serves layouts that contain only some of these views.
   */
  @UiThread
  public CompanionFragment_ViewBinding(final CompanionFragment target, View source) {
    this.target = target;

    View view;
    // These three assignments have no null check, so a missing id writes null into the fragment
    // field. The fragment must tolerate null bottomLayout, headerLayout and
    // NavigationDataTrafficETA.
    target.bottomLayout = source.findViewById(R.id.bottom_layout);
    target.headerLayout = source.findViewById(R.id.header_layout);
    target.NavigationDataTrafficETA = source.findViewById(R.id.navigation_data_traffic_eta);
    // The id comes from a different package's R class. Butterknife's optional lookup returns null
    // when the view is absent, but if a view with that id exists and is not an IwMapView it
    // throws, naming the field with the quoted description.
    target.iwMapView = Utils.findOptionalViewAsType(source, de.mapandroute.android.vnavi.R.id.map_view, "field 'iwMapView'", IwMapView.class);
    // The same local is reused for every lookup. Each block stores the view and attaches a
    // listener only after the null check.
    view = source.findViewById(R.id.traffic_horizon_view);
    if (view != null) {
      view7f0a026a = view;
      // Butterknife's DebouncingOnClickListener shares one enable flag across all its instances
      // and re-enables it on the next main-thread post. A second click on any of these views in
      // the same frame is therefore dropped, and doClick runs once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickButtonHorizon();
        }
      });
    }
    // This view, the one above and the one below all call onClickButtonHorizon, so tapping
    // anywhere in that group has the same effect.
    view = source.findViewById(R.id.horizon_text_layout);
    if (view != null) {
      view7f0a0296 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickButtonHorizon();
        }
      });
    }
    view = source.findViewById(R.id.horizon_view_image);
    if (view != null) {
      view7f0a00f8 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickButtonHorizon();
        }
      });
    }
    // Three views in a row forward to onClickButtonTraffic.
    view = source.findViewById(R.id.btn_traffic);
    if (view != null) {
      view7f0a0271 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickButtonTraffic();
        }
      });
    }
    view = source.findViewById(R.id.traffic_button_touch);
    if (view != null) {
      view7f0a0294 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickButtonTraffic();
        }
      });
    }
    view = source.findViewById(R.id.traffic_button);
    if (view != null) {
      view7f0a00f6 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickButtonTraffic();
        }
      });
    }
    // Only speed_box is routed to onClickOpenBlitzerReport.
    view = source.findViewById(R.id.speed_box);
    if (view != null) {
      view7f0a0178 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickOpenBlitzerReport();
        }
      });
    }
    // Two views open the menu.
    view = source.findViewById(R.id.quick_menu_button);
    if (view != null) {
      view7f0a017f = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickOpenMenu();
        }
      });
    }
    view = source.findViewById(R.id.menu_button_touch);
    if (view != null) {
      view7f0a0176 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickOpenMenu();
        }
      });
    }
    // Four views, up to camera_direction_view, call onClickSwitchToNavigation.
    view = source.findViewById(R.id.traffic_direction_view_image);
    if (view != null) {
      view7f0a01ab = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickSwitchToNavigation();
        }
      });
    }
    view = source.findViewById(R.id.traffic_direction_view);
    if (view != null) {
      view7f0a01a6 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickSwitchToNavigation();
        }
      });
    }
    view = source.findViewById(R.id.navigation_data_view);
    if (view != null) {
      view7f0a00eb = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickSwitchToNavigation();
        }
      });
    }
    view = source.findViewById(R.id.camera_direction_view);
    if (view != null) {
      view7f0a00e6 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickSwitchToNavigation();
        }
      });
    }
    // The last two views call onClickSwitchToTraffic. A new clickable view needs a field, a block
    // here and a matching clearing step in unbind.
    view = source.findViewById(R.id.direction_view_image);
    if (view != null) {
      view7f090170 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickSwitchToTraffic();
        }
      });
    }
    view = source.findViewById(R.id.direction_view);
    if (view != null) {
      view7f09016f = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickSwitchToTraffic();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    CompanionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated call reaches the check above and fails instead of repeating the
    // work.
    this.target = null;

    // Nulls the fragment's view fields so the fragment no longer refers to views of a layout that
    // is going away.
    target.bottomLayout = null;
    target.headerLayout = null;
    target.NavigationDataTrafficETA = null;
    target.iwMapView = null;

    // Each check mirrors the constructor: a view that was never found is null and is skipped.
    // Removing the listener drops the anonymous class, which holds the fragment, from the view.
    if (this.view7f0a026a != null) {
      this.view7f0a026a.setOnClickListener(null);
      this.view7f0a026a = null;
    }
    if (this.view7f0a0296 != null) {
      this.view7f0a0296.setOnClickListener(null);
      this.view7f0a0296 = null;
    }
    if (this.view7f0a00f8 != null) {
      this.view7f0a00f8.setOnClickListener(null);
      this.view7f0a00f8 = null;
    }
    if (this.view7f0a0271 != null) {
      this.view7f0a0271.setOnClickListener(null);
      this.view7f0a0271 = null;
    }
    if (this.view7f0a0294 != null) {
      this.view7f0a0294.setOnClickListener(null);
      this.view7f0a0294 = null;
    }
    if (this.view7f0a00f6 != null) {
      this.view7f0a00f6.setOnClickListener(null);
      this.view7f0a00f6 = null;
    }
    if (this.view7f0a0178 != null) {
      this.view7f0a0178.setOnClickListener(null);
      this.view7f0a0178 = null;
    }
    if (this.view7f0a017f != null) {
      this.view7f0a017f.setOnClickListener(null);
      this.view7f0a017f = null;
    }
    if (this.view7f0a0176 != null) {
      this.view7f0a0176.setOnClickListener(null);
      this.view7f0a0176 = null;
    }
    if (this.view7f0a01ab != null) {
      this.view7f0a01ab.setOnClickListener(null);
      this.view7f0a01ab = null;
    }
    if (this.view7f0a01a6 != null) {
      this.view7f0a01a6.setOnClickListener(null);
      this.view7f0a01a6 = null;
    }
    if (this.view7f0a00eb != null) {
      this.view7f0a00eb.setOnClickListener(null);
      this.view7f0a00eb = null;
    }
    if (this.view7f0a00e6 != null) {
      this.view7f0a00e6.setOnClickListener(null);
      this.view7f0a00e6 = null;
    }
    if (this.view7f090170 != null) {
      this.view7f090170.setOnClickListener(null);
      this.view7f090170 = null;
    }
    if (this.view7f09016f != null) {
      this.view7f09016f.setOnClickListener(null);
      this.view7f09016f = null;
    }
  }
}
