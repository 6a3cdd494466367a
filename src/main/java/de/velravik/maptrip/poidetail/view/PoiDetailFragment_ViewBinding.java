/*
 * Binds the views of a PoiDetailFragment's layout to its fields by resource id when constructed,
 * and clears them again in unbind. Only mMap is required: a missing map view makes binding throw,
 * while any other missing view leaves its field null. unbind may run once per binding, and
 * afterwards the fragment holds none of these view references.
 */
package de.velravik.maptrip.poidetail.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.velravik.android.api.IwMapView;
import de.velravik.gui.FontButton;
import de.velravik.gui.FontTextView;
import de.velravik.gui.WaypointWebView;
import de.velravik.gui.iwImageView;
import de.velravik.maptrip.R;

public class PoiDetailFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are bound; it is set to null by unbind, which marks the binding as
   * cleared.
   */
  private PoiDetailFragment target;

  /**
   * Must run on the UI thread. Ids are looked up under source, so views outside that hierarchy are
   * not found.
   */
  @UiThread
  public PoiDetailFragment_ViewBinding(PoiDetailFragment target, View source) {
    this.target = target;

    // Optional lookups return null when the id is missing under source, and otherwise cast to the
    // given type. The quoted field name is used in the error if the cast fails.
    target.mAddressContent = Utils.findOptionalViewAsType(source, R.id.address_content, "field 'mAddressContent'", FontTextView.class);
    target.mButtonShowAll = Utils.findOptionalViewAsType(source, R.id.button_show_all, "field 'mButtonShowAll'", FontButton.class);
    target.mButtonStart = Utils.findOptionalViewAsType(source, R.id.button_start, "field 'mButtonStart'", FontButton.class);
    target.mDistanceOnRoute = Utils.findOptionalViewAsType(source, R.id.distance_on_route, "field 'mDistanceOnRoute'", FontTextView.class);
    target.mDynamicData = Utils.findOptionalViewAsType(source, R.id.dynamic_data, "field 'mDynamicData'", WaypointWebView.class);
    target.mEmail = Utils.findOptionalViewAsType(source, R.id.email, "field 'mEmail'", FontTextView.class);
    target.mHeadlinePoiIcon = Utils.findOptionalViewAsType(source, R.id.headline_poi_icon, "field 'mHeadlinePoiIcon'", iwImageView.class);
    target.mHeadlinePoiIconContainer = Utils.findOptionalViewAsType(source, R.id.headline_poi_icon_container, "field 'mHeadlinePoiIconContainer'", RelativeLayout.class);
    // The map is the one required view: a layout without R.id.map makes this constructor throw,
    // and the fields assigned above it stay set.
    target.mMap = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMap'", IwMapView.class);
    target.mOpeningTimesDays = Utils.findOptionalViewAsType(source, R.id.opening_times_days, "field 'mOpeningTimesDays'", FontTextView.class);
    // The divider fields are plain Views, found with findViewById without a type check and left
    // null when absent.
    target.mOpeningTimesDivider = source.findViewById(R.id.opening_times_divider);
    target.mOpeningTimesHours = Utils.findOptionalViewAsType(source, R.id.opening_times_hours, "field 'mOpeningTimesHours'", FontTextView.class);
    target.mOpeningTimesLayout = Utils.findOptionalViewAsType(source, R.id.opening_times_layout, "field 'mOpeningTimesLayout'", RelativeLayout.class);
    target.mOpeningTimesTitle = Utils.findOptionalViewAsType(source, R.id.opening_times_title, "field 'mOpeningTimesTitle'", FontTextView.class);
    target.mPaymentContent = Utils.findOptionalViewAsType(source, R.id.payment_content, "field 'mPaymentContent'", FontTextView.class);
    target.mPaymentDivider = source.findViewById(R.id.payment_divider);
    target.mPaymentTitle = Utils.findOptionalViewAsType(source, R.id.payment_title, "field 'mPaymentTitle'", FontTextView.class);
    target.mPhone = Utils.findOptionalViewAsType(source, R.id.phone, "field 'mPhone'", FontTextView.class);
    target.mScrollview = Utils.findOptionalViewAsType(source, R.id.scrollview, "field 'mScrollview'", ScrollView.class);
    target.mSocketValue = Utils.findOptionalViewAsType(source, R.id.socket_value, "field 'mSocketValue'", FontTextView.class);
    target.mStandardData = Utils.findOptionalViewAsType(source, R.id.standard_data, "field 'mStandardData'", LinearLayout.class);
    target.mStubDivider = source.findViewById(R.id.stub_divider);
    // These fields are typed as ViewStub, so a view with these ids of any other type makes the
    // cast fail.
    target.mStubFuel = Utils.findOptionalViewAsType(source, R.id.stub_fuel, "field 'mStubFuel'", ViewStub.class);
    target.mStubParking = Utils.findOptionalViewAsType(source, R.id.stub_parking, "field 'mStubParking'", ViewStub.class);
    target.mStubPrepark = Utils.findOptionalViewAsType(source, R.id.stub_prepark, "field 'mStubPrepark'", ViewStub.class);
    target.mTitle = Utils.findOptionalViewAsType(source, R.id.title, "field 'mTitle'", FontTextView.class);
    target.mTitle2 = Utils.findOptionalViewAsType(source, R.id.title_2, "field 'mTitle2'", FontTextView.class);
    target.mTypeTitle = Utils.findOptionalViewAsType(source, R.id.type_title, "field 'mTypeTitle'", FontTextView.class);
    target.mTypeValue = Utils.findOptionalViewAsType(source, R.id.type_value, "field 'mTypeValue'", FontTextView.class);
    target.mViewDistanceImage = Utils.findOptionalViewAsType(source, R.id.view_distance_image, "field 'mViewDistanceImage'", ImageView.class);
    target.mWeb = Utils.findOptionalViewAsType(source, R.id.web, "field 'mWeb'", FontTextView.class);
  }

  /**
   * CallSuper requires any override to call this method.
   */
  @Override
  @CallSuper
  public void unbind() {
    PoiDetailFragment target = this.target;
    // A second unbind throws IllegalStateException rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so the binding drops its own reference to the fragment as well as
    // the fragment's references to views.
    this.target = null;

    // Every field bound in the constructor, including mMap and the divider views, is set back to
    // null.
    target.mAddressContent = null;
    target.mButtonShowAll = null;
    target.mButtonStart = null;
    target.mDistanceOnRoute = null;
    target.mDynamicData = null;
    target.mEmail = null;
    target.mHeadlinePoiIcon = null;
    target.mHeadlinePoiIconContainer = null;
    target.mMap = null;
    target.mOpeningTimesDays = null;
    target.mOpeningTimesDivider = null;
    target.mOpeningTimesHours = null;
    target.mOpeningTimesLayout = null;
    target.mOpeningTimesTitle = null;
    target.mPaymentContent = null;
    target.mPaymentDivider = null;
    target.mPaymentTitle = null;
    target.mPhone = null;
    target.mScrollview = null;
    target.mSocketValue = null;
    target.mStandardData = null;
    target.mStubDivider = null;
    target.mStubFuel = null;
    target.mStubParking = null;
    target.mStubPrepark = null;
    target.mTitle = null;
    target.mTitle2 = null;
    target.mTypeTitle = null;
    target.mTypeValue = null;
    target.mViewDistanceImage = null;
    target.mWeb = null;
  }
}
