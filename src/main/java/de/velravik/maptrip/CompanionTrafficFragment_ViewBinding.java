/*
 * Looks up the traffic fragment's views inside the inflated source view and stores them in the
 * fragment's fields. It also attaches a click handler to the mute button, and unbind later clears
 * all of these references again. The base binding runs first in the constructor and last in
 * unbind, so the base class's views are bound before this class's and released after them. Every
 * lookup here allows the view to be missing, so a layout without one of these ids leaves that
 * field null instead of failing.
 */
package de.velravik.maptrip;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.velravik.gui.FontTextView;
import de.velravik.gui.iwImageView;

public class CompanionTrafficFragment_ViewBinding extends CompanionFragment_ViewBinding {
  /**
   * Fragment whose fields are bound; it is set to null in unbind, and unbind uses that null to
   * tell whether it has already run.
   */
  private CompanionTrafficFragment target;

  /**
   * Keeps the mute button so that unbind can remove the click listener it was given; it stays null
   * when the layout has no such button.
   */
  private View view2131296981;

  @UiThread
  public CompanionTrafficFragment_ViewBinding(final CompanionTrafficFragment target, View source) {
    // Binds the fields declared in the parent fragment before the fields here are looked up.
    super(target, source);

    this.target = target;

    // Plain findViewById gives null when the id is absent, with no type check, so these fields are
    // typed by the target's field declaration.
    target.dataView = source.findViewById(R.id.data_view);
    target.headlineTraffic = source.findViewById(R.id.headline_traffic);
    // findOptionalViewAsType also returns null when the view is absent, but if the view exists
    // with the wrong class it throws, and the error message names the quoted field.
    target.blaulichtImageView = Utils.findOptionalViewAsType(source, R.id.blaulicht_button, "field 'blaulichtImageView'", iwImageView.class);
    target.compTrafficContainer = Utils.findOptionalViewAsType(source, R.id.CompTrafficContainer, "field 'compTrafficContainer'", ViewGroup.class);
    target.directionTextTraffic = Utils.findOptionalViewAsType(source, R.id.direction_text_traffic, "field 'directionTextTraffic'", FontTextView.class);
    target.directionTextUnitTraffic = Utils.findOptionalViewAsType(source, R.id.direction_text_unit_traffic, "field 'directionTextUnitTraffic'", FontTextView.class);
    target.infoButtonLayout = Utils.findOptionalViewAsType(source, R.id.info_button_layout, "field 'infoButtonLayout'", ViewGroup.class);
    target.muteLayout = Utils.findOptionalViewAsType(source, R.id.mute_layout, "field 'muteLayout'", ViewGroup.class);
    target.navigationDataTrafficDescr = Utils.findOptionalViewAsType(source, R.id.navigation_data_traffic_descr, "field 'navigationDataTrafficDescr'", FontTextView.class);
    target.navigationDataTrafficImage = Utils.findOptionalViewAsType(source, R.id.navigation_data_traffic_image, "field 'navigationDataTrafficImage'", iwImageView.class);
    target.navigationDataTrafficText = Utils.findOptionalViewAsType(source, R.id.navigation_data_traffic_text, "field 'navigationDataTrafficText'", FontTextView.class);
    // The field name differs from its layout id, so renaming the id in the layout silently leaves
    // this field null.
    target.navigationInfoText = Utils.findOptionalViewAsType(source, R.id.offboard_text, "field 'navigationInfoText'", TextView.class);
    target.overviewLayout = source.findViewById(R.id.overview_layout);
    target.progressView = Utils.findOptionalViewAsType(source, R.id.progress_view, "field 'progressView'", FontTextView.class);
    target.speedBoxContainer = source.findViewById(R.id.speed_box_container);
    target.speedImage = Utils.findOptionalViewAsType(source, R.id.currentspeed_view, "field 'speedImage'", iwImageView.class);
    target.speedLimitBox = source.findViewById(R.id.speedlimit_box);
    target.speedLimitText = Utils.findOptionalViewAsType(source, R.id.speedlimit_text, "field 'speedLimitText'", FontTextView.class);
    target.speedText = Utils.findOptionalViewAsType(source, R.id.currentspeed_value, "field 'speedText'", FontTextView.class);
    target.trafficButtonLayout = Utils.findOptionalViewAsType(source, R.id.traffic_button_layout, "field 'trafficButtonLayout'", ViewGroup.class);
    target.trafficDirectionView = source.findViewById(R.id.traffic_direction_view);
    target.trafficDirectionViewImage = Utils.findOptionalViewAsType(source, R.id.traffic_direction_view_image, "field 'trafficDirectionViewImage'", iwImageView.class);
    // The click handler is attached only when the mute button exists in the layout.
    View view = source.findViewById(R.id.mute_button_traffic);
    if (view != null) {
      view2131296981 = view;
      // The debouncing listener ignores a second click that arrives before the first one has been
      // handled, so a quick double tap runs onMutePressed only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onMutePressed();
        }
      });
    }
  }

  @Override
  public void unbind() {
    CompanionTrafficFragment target = this.target;
    // A second call throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataView = null;
    target.headlineTraffic = null;
    target.blaulichtImageView = null;
    target.compTrafficContainer = null;
    target.directionTextTraffic = null;
    target.directionTextUnitTraffic = null;
    target.infoButtonLayout = null;
    target.muteLayout = null;
    target.navigationDataTrafficDescr = null;
    target.navigationDataTrafficImage = null;
    target.navigationDataTrafficText = null;
    target.navigationInfoText = null;
    target.overviewLayout = null;
    target.progressView = null;
    target.speedBoxContainer = null;
    target.speedImage = null;
    target.speedLimitBox = null;
    target.speedLimitText = null;
    target.speedText = null;
    target.trafficButtonLayout = null;
    target.trafficDirectionView = null;
    target.trafficDirectionViewImage = null;

    // Removes the listener so the button no longer holds the anonymous class, which in turn refers
    // to the fragment.
    if (view2131296981 != null) {
      view2131296981.setOnClickListener(null);
      view2131296981 = null;
    }

    // The parent's fields are released last, reversing the order used when binding.
    super.unbind();
  }
}
