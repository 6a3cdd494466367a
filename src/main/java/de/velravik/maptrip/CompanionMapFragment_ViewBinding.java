/*
 * Binds the map fragment's layout views to its fields and wires its buttons and route statistics
 * texts to click handlers, and later undoes both. The constructor first lets the parent binding
 * bind its own views from the same source, then looks up each view, stores it on the target and,
 * for each clickable view that is present, attaches a debounced listener and keeps the view in a
 * private field here. unbind resets the target's fields, detaches every stored listener and hands
 * over to the parent last. The constructor is marked for the UI thread, and unbind works only once
 * per binding.
 */
package de.velravik.maptrip;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.velravik.gui.FlowBarView;
import de.velravik.gui.FontTextView;
import de.velravik.gui.iwImageView;

/**
 * Holds the bound fragment plus one reference for each view that received a listener; those
 * references exist only so unbind can remove the listeners again.
 */
public class CompanionMapFragment_ViewBinding extends CompanionFragment_ViewBinding {
  /**
   * Set in the constructor and reset to null by unbind; a null value here is how a second unbind
   * call is detected.
   */
  private CompanionMapFragment target;

  /**
   * This field and the View fields after it each hold a view that got a click listener, so unbind
   * can reset it; a field stays null when its view is not in the layout, and unbind then skips it.
   */
  private View blaulichtButtonView;

  private View callDestinationButtonView;

  private View muteButtonView;

  private View predestrianModeButtonView;

  private View reportRouteButtonView;

  private View routeStatsDurationView;

  private View routeStatsLengthView;

  private View routestatsArrivalTimeView;

  private View btnTrafficView;

  private View trafficButtonTouchView;

  private View trafficButtonView;

  private View followmeJumpBackView;

  private View followmeJumpForwardView;

  private View followmeJumpSelectView;

  private View gpxRecordingButtonView;

  private View startNavigationButtonView;

  /**
   * source is the fragment's inflated root; super binds the fields declared for the base fragment
   * before this class binds its own, so both layers resolve ids against the same view tree.
   */
  @UiThread
  public CompanionMapFragment_ViewBinding(final CompanionMapFragment target, View source) {
    super(target, source);

    this.target = target;

    // Reused for every clickable lookup so the same reference can be cast into the fragment's
    // field and then given the listener.
    View view;
    // Plain findViewById leaves the field null when the id is absent from the current layout, and
    // the fragment has to cope with that.
    target.NavigationDataOne = source.findViewById(R.id.navigation_data_one);
    // findOptionalViewAsType also yields null for a missing view, but fails with an
    // IllegalStateException naming the quoted field if the view exists with a different class.
    target.NavigationDataOneImage = Utils.findOptionalViewAsType(source, R.id.navigation_data_one_image, "field 'NavigationDataOneImage'", iwImageView.class);
    target.NavigationDataOneText = Utils.findOptionalViewAsType(source, R.id.navigation_data_one_text, "field 'NavigationDataOneText'", FontTextView.class);
    target.NavigationDataOneTextUnit = Utils.findOptionalViewAsType(source, R.id.navigation_data_one_text_unit, "field 'NavigationDataOneTextUnit'", FontTextView.class);
    target.NavigationDataThree = source.findViewById(R.id.navigation_data_three);
    target.NavigationDataThreeImage = Utils.findOptionalViewAsType(source, R.id.navigation_data_three_image, "field 'NavigationDataThreeImage'", iwImageView.class);
    target.NavigationDataThreeText = Utils.findOptionalViewAsType(source, R.id.navigation_data_three_text, "field 'NavigationDataThreeText'", FontTextView.class);
    target.NavigationDataThreeTextUnit = Utils.findOptionalViewAsType(source, R.id.navigation_data_three_text_unit, "field 'NavigationDataThreeTextUnit'", FontTextView.class);
    target.NavigationDataTwo = source.findViewById(R.id.navigation_data_two);
    target.NavigationDataTwoImage = Utils.findOptionalViewAsType(source, R.id.navigation_data_two_image, "field 'NavigationDataTwoImage'", iwImageView.class);
    target.NavigationDataTwoText = Utils.findOptionalViewAsType(source, R.id.navigation_data_two_text, "field 'NavigationDataTwoText'", FontTextView.class);
    target.NavigationDataTwoTextUnit = Utils.findOptionalViewAsType(source, R.id.navigation_data_two_text_unit, "field 'NavigationDataTwoTextUnit'", FontTextView.class);
    target.autozoomButton = source.findViewById(R.id.autozoom_button);
    target.autozoomButtonHorz = source.findViewById(R.id.autozoom_button_horz);
    // castView keeps a missing view as null, so the listener is attached and the view stored only
    // inside the null check; without that check a layout lacking this button would throw on
    // setOnClickListener.
    view = source.findViewById(R.id.blaulicht_button);
    target.blaulichtButton = Utils.castView(view, R.id.blaulicht_button, "field 'blaulichtButton'", iwImageView.class);
    if (view != null) {
      blaulichtButtonView = view;
      // The debouncing listener drops clicks that arrive before its reset runs, so a quick double
      // tap calls the handler once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          // target here is the final constructor parameter, not the field, so the listener keeps
          // reaching the fragment even after unbind resets this.target; that is why unbind also
          // removes every listener.
          target.onClickButtonBlaulichtRoute();
        }
      });
    }
    target.bottomBg = source.findViewById(R.id.bottom_bg);
    target.buttonFollowMeRemarks = source.findViewById(R.id.button_followme_remarks);
    target.buttonLayout = source.findViewById(R.id.button_layout);
    view = source.findViewById(R.id.image_call_destination);
    target.callDestinationButton = Utils.castView(view, R.id.image_call_destination, "field 'callDestinationButton'", ImageView.class);
    if (view != null) {
      callDestinationButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          // Unlike the no-argument handlers, phoneButtonClicked receives the clicked view.
          target.phoneButtonClicked(v);
        }
      });
    }
    target.directionText = Utils.findOptionalViewAsType(source, R.id.direction_text, "field 'directionText'", FontTextView.class);
    target.directionTextLayout = Utils.findOptionalViewAsType(source, R.id.direction_text_layout, "field 'directionTextLayout'", RelativeLayout.class);
    target.directionTextUnit = Utils.findOptionalViewAsType(source, R.id.direction_text_unit, "field 'directionTextUnit'", FontTextView.class);
    target.directionView = source.findViewById(R.id.direction_view);
    target.directionViewImage = Utils.findOptionalViewAsType(source, R.id.direction_view_image, "field 'directionViewImage'", iwImageView.class);
    target.flowBarView = Utils.findOptionalViewAsType(source, R.id.flow_bar, "field 'flowBarView'", FlowBarView.class);
    target.followmeCollectLeft = Utils.findOptionalViewAsType(source, R.id.imageview_followme_collect_left, "field 'followmeCollectLeft'", iwImageView.class);
    target.followmeCollectRight = Utils.findOptionalViewAsType(source, R.id.imageview_followme_collect_right, "field 'followmeCollectRight'", iwImageView.class);
    target.headlineViewGroup = Utils.findOptionalViewAsType(source, R.id.headline, "field 'headlineViewGroup'", ViewGroup.class);
    target.journeyLayout = source.findViewById(R.id.journey_layout);
    target.journeyLayout1 = source.findViewById(R.id.journey_layout_1);
    target.journeyLayout2 = source.findViewById(R.id.journey_layout_2);
    target.journeyLayoutDefault = source.findViewById(R.id.journey_layout_default);
    target.laneInfoBackgroundView = source.findViewById(R.id.laneinfo_background_view);
    target.laneInfoImage = Utils.findOptionalViewAsType(source, R.id.laneinfo_image, "field 'laneInfoImage'", ImageView.class);
    target.laneInfoView = source.findViewById(R.id.laneinfo_view);
    view = source.findViewById(R.id.mute_button);
    target.muteButton = Utils.castView(view, R.id.mute_button, "field 'muteButton'", iwImageView.class);
    if (view != null) {
      muteButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onMutePressed();
        }
      });
    }
    target.navigationInfoText = Utils.findOptionalViewAsType(source, R.id.offboard_text, "field 'navigationInfoText'", TextView.class);
    target.navigationLayout = source.findViewById(R.id.navigation_layout);
    target.nextStreetLayout = source.findViewById(R.id.next_street_layout);
    target.nextStreetText = Utils.findOptionalViewAsType(source, R.id.next_street_text, "field 'nextStreetText'", FontTextView.class);
    view = source.findViewById(R.id.image_predestrian_route);
    target.predestrianModeButton = Utils.castView(view, R.id.image_predestrian_route, "field 'predestrianModeButton'", ImageView.class);
    if (view != null) {
      predestrianModeButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          // fussgaengerButton also receives the clicked view, like phoneButtonClicked.
          target.fussgaengerButton(v);
        }
      });
    }
    view = source.findViewById(R.id.report_route_button);
    target.reportRouteButton = Utils.castView(view, R.id.report_route_button, "field 'reportRouteButton'", iwImageView.class);
    if (view != null) {
      reportRouteButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickButtonReportRoute();
        }
      });
    }
    // The duration, length and arrival time texts are clickable; each calls its own
    // start-navigation handler, while the view bound near the end calls startNavigation directly.
    view = source.findViewById(R.id.text_route_stats_duration);
    target.routeStatsDuration = Utils.castView(view, R.id.text_route_stats_duration, "field 'routeStatsDuration'", FontTextView.class);
    if (view != null) {
      routeStatsDurationView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.startNavigation_text_route_stats_duration();
        }
      });
    }
    // The layout around the three texts is only stored, with no listener, so it needs no entry in
    // unbind beyond resetting the field.
    target.routeStatsLayout = Utils.findOptionalViewAsType(source, R.id.layout_route_stats, "field 'routeStatsLayout'", RelativeLayout.class);
    view = source.findViewById(R.id.text_route_stats_length);
    target.routeStatsLength = Utils.castView(view, R.id.text_route_stats_length, "field 'routeStatsLength'", FontTextView.class);
    if (view != null) {
      routeStatsLengthView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.startNavigation_text_route_stats_length();
        }
      });
    }
    view = source.findViewById(R.id.text_route_stats_arrival_time);
    target.routestatsArrivalTime = Utils.castView(view, R.id.text_route_stats_arrival_time, "field 'routestatsArrivalTime'", FontTextView.class);
    if (view != null) {
      routestatsArrivalTimeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.startNavigation_text_route_stats_arrival_time();
        }
      });
    }
    target.shadowViewBottom = source.findViewById(R.id.shadowViewBottom);
    target.speedBox = source.findViewById(R.id.speed_box);
    target.speedLimitBox = source.findViewById(R.id.speedlimit_box);
    target.speedLimitText = Utils.findOptionalViewAsType(source, R.id.speedlimit_text, "field 'speedLimitText'", FontTextView.class);
    target.speedLimitView = source.findViewById(R.id.speedlimit_view);
    target.streetText = Utils.findOptionalViewAsType(source, R.id.street_text, "field 'streetText'", FontTextView.class);
    // Three different ids call the same onClickButtonTraffic handler, so whichever of them the
    // layout contains triggers it; none of them is stored on the fragment, only kept here for
    // unbind.
    view = source.findViewById(R.id.btn_traffic);
    if (view != null) {
      btnTrafficView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickButtonTraffic();
        }
      });
    }
    view = source.findViewById(R.id.traffic_button_touch);
    if (view != null) {
      trafficButtonTouchView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickButtonTraffic();
        }
      });
    }
    view = source.findViewById(R.id.traffic_button);
    if (view != null) {
      trafficButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickButtonTraffic();
        }
      });
    }
    // The three follow-me jump views are listener-only as well: the fragment gets no field for
    // them, and each calls its own back, forward or select handler.
    view = source.findViewById(R.id.imageview_followme_jump_back);
    if (view != null) {
      followmeJumpBackView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickFollowMeJumpBack();
        }
      });
    }
    view = source.findViewById(R.id.imageview_followme_jump_forward);
    if (view != null) {
      followmeJumpForwardView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickFollowMeJumpForward();
        }
      });
    }
    view = source.findViewById(R.id.imageview_followme_jump_select);
    if (view != null) {
      followmeJumpSelectView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickFollowMeJumpSelect();
        }
      });
    }
    // A click on this view calls stopGpxRecording; nothing bound here starts a recording.
    view = source.findViewById(R.id.gpxrecording_button);
    if (view != null) {
      gpxRecordingButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.stopGpxRecording();
        }
      });
    }
    // Listener-only view whose click calls startNavigation with no arguments, the same handler the
    // fragment can reach through the route statistics texts via their own methods.
    view = source.findViewById(R.id.text__route_stats_start_navigation);
    if (view != null) {
      startNavigationButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.startNavigation();
        }
      });
    }
  }

  /**
   * Order matters: target is read and reset before any field is touched, so a second call finds
   * null and throws instead of working on a half-cleared fragment.
   */
  @Override
  public void unbind() {
    final CompanionMapFragment target = this.target;
    // Calling unbind twice is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor assigned is reset, including ones that stayed null, so the
    // fragment holds no reference into the old view tree.
    target.NavigationDataOne = null;
    target.NavigationDataOneImage = null;
    target.NavigationDataOneText = null;
    target.NavigationDataOneTextUnit = null;
    target.NavigationDataThree = null;
    target.NavigationDataThreeImage = null;
    target.NavigationDataThreeText = null;
    target.NavigationDataThreeTextUnit = null;
    target.NavigationDataTwo = null;
    target.NavigationDataTwoImage = null;
    target.NavigationDataTwoText = null;
    target.NavigationDataTwoTextUnit = null;
    target.autozoomButton = null;
    target.autozoomButtonHorz = null;
    target.blaulichtButton = null;
    target.bottomBg = null;
    target.buttonFollowMeRemarks = null;
    target.buttonLayout = null;
    target.callDestinationButton = null;
    target.directionText = null;
    target.directionTextLayout = null;
    target.directionTextUnit = null;
    target.directionView = null;
    target.directionViewImage = null;
    target.flowBarView = null;
    target.followmeCollectLeft = null;
    target.followmeCollectRight = null;
    target.headlineViewGroup = null;
    target.journeyLayout = null;
    target.journeyLayout1 = null;
    target.journeyLayout2 = null;
    target.journeyLayoutDefault = null;
    target.laneInfoBackgroundView = null;
    target.laneInfoImage = null;
    target.laneInfoView = null;
    target.muteButton = null;
    target.navigationInfoText = null;
    target.navigationLayout = null;
    target.nextStreetLayout = null;
    target.nextStreetText = null;
    target.predestrianModeButton = null;
    target.reportRouteButton = null;
    target.routeStatsDuration = null;
    target.routeStatsLayout = null;
    target.routeStatsLength = null;
    target.routestatsArrivalTime = null;
    target.shadowViewBottom = null;
    target.speedBox = null;
    target.speedLimitBox = null;
    target.speedLimitText = null;
    target.speedLimitView = null;
    target.streetText = null;

    // Only views that actually received a listener were stored; clearing the listener removes the
    // anonymous class, and with it the reference to the fragment, from the view.
    if (blaulichtButtonView != null) {
      blaulichtButtonView.setOnClickListener(null);
      blaulichtButtonView = null;
    }
    if (callDestinationButtonView != null) {
      callDestinationButtonView.setOnClickListener(null);
      callDestinationButtonView = null;
    }
    if (muteButtonView != null) {
      muteButtonView.setOnClickListener(null);
      muteButtonView = null;
    }
    if (predestrianModeButtonView != null) {
      predestrianModeButtonView.setOnClickListener(null);
      predestrianModeButtonView = null;
    }
    if (reportRouteButtonView != null) {
      reportRouteButtonView.setOnClickListener(null);
      reportRouteButtonView = null;
    }
    if (routeStatsDurationView != null) {
      routeStatsDurationView.setOnClickListener(null);
      routeStatsDurationView = null;
    }
    if (routeStatsLengthView != null) {
      routeStatsLengthView.setOnClickListener(null);
      routeStatsLengthView = null;
    }
    if (routestatsArrivalTimeView != null) {
      routestatsArrivalTimeView.setOnClickListener(null);
      routestatsArrivalTimeView = null;
    }
    if (btnTrafficView != null) {
      btnTrafficView.setOnClickListener(null);
      btnTrafficView = null;
    }
    if (trafficButtonTouchView != null) {
      trafficButtonTouchView.setOnClickListener(null);
      trafficButtonTouchView = null;
    }
    if (trafficButtonView != null) {
      trafficButtonView.setOnClickListener(null);
      trafficButtonView = null;
    }
    if (followmeJumpBackView != null) {
      followmeJumpBackView.setOnClickListener(null);
      followmeJumpBackView = null;
    }
    if (followmeJumpForwardView != null) {
      followmeJumpForwardView.setOnClickListener(null);
      followmeJumpForwardView = null;
    }
    if (followmeJumpSelectView != null) {
      followmeJumpSelectView.setOnClickListener(null);
      followmeJumpSelectView = null;
    }
    if (gpxRecordingButtonView != null) {
      gpxRecordingButtonView.setOnClickListener(null);
      gpxRecordingButtonView = null;
    }
    if (startNavigationButtonView != null) {
      startNavigationButtonView.setOnClickListener(null);
      startNavigationButtonView = null;
    }
    // The parent runs last, so its own fields and listeners are released after this class's.
    super.unbind();
  }
}
