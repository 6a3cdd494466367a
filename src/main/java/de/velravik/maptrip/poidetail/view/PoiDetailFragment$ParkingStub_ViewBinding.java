/*
 * Connects the views of an inflated parking section to PoiDetailFragment.ParkingStub and clears
 * them again. The constructor looks up each id in the given root and stores the result in the
 * matching field of the target, using null for ids the layout lacks. unbind nulls the same fields
 * and forgets the target. ButterKnife.bind in ParkingStub's constructor creates the instance and
 * ParkingStub.destroy ends it, so ParkingStub.render can rely on the fields only between those two
 * calls.
 */
package de.velravik.maptrip.poidetail.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.velravik.gui.FontTextView;
import de.velravik.maptrip.R;

/**
 * One instance serves one ParkingStub and one inflated view, and it is not reused after unbind.
 */
public class PoiDetailFragment$ParkingStub_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by the first unbind; unbind also uses the null value as its
   * already-cleared marker.
   */
  private PoiDetailFragment.ParkingStub target;

  /**
   * Runs on the UI thread, as annotated. All lookups are optional, so a layout variant that omits
   * a view leaves its field null. ParkingStub.render guards some of these fields itself and passes
   * the rest to the fragment's text helpers, which skip null views.
   */
  @UiThread
  public PoiDetailFragment$ParkingStub_ViewBinding(PoiDetailFragment.ParkingStub target,
      View source) {
    this.target = target;

    target.mBehiValue = Utils.findOptionalViewAsType(source, R.id.behi_value, "field 'mBehiValue'", FontTextView.class);
    target.mBwValue = Utils.findOptionalViewAsType(source, R.id.bw_value, "field 'mBwValue'", FontTextView.class);
    target.mDimensions = Utils.findOptionalViewAsType(source, R.id.dimensions, "field 'mDimensions'", LinearLayout.class);
    target.mDimensionsHeightTitle = Utils.findOptionalViewAsType(source, R.id.dimensions_height_title, "field 'mDimensionsHeightTitle'", FontTextView.class);
    target.mDimensionsHeightValue = Utils.findOptionalViewAsType(source, R.id.dimensions_height_value, "field 'mDimensionsHeightValue'", FontTextView.class);
    target.mDimensionsWidthTitle = Utils.findOptionalViewAsType(source, R.id.dimensions_width_title, "field 'mDimensionsWidthTitle'", FontTextView.class);
    target.mDimensionsWidthValue = Utils.findOptionalViewAsType(source, R.id.dimensions_width_value, "field 'mDimensionsWidthValue'", FontTextView.class);
    target.mDynInfoTitle = Utils.findOptionalViewAsType(source, R.id.dyn_info_title, "field 'mDynInfoTitle'", FontTextView.class);
    target.mDynInfoValue = Utils.findOptionalViewAsType(source, R.id.dyn_info_value, "field 'mDynInfoValue'", FontTextView.class);
    target.mFamilyValue = Utils.findOptionalViewAsType(source, R.id.family_value, "field 'mFamilyValue'", FontTextView.class);
    target.mFrauValue = Utils.findOptionalViewAsType(source, R.id.frau_value, "field 'mFrauValue'", FontTextView.class);
    // parking_price is declared as a plain View, so no cast is needed and findViewById is used
    // directly. Like the optional lookups, it gives null when the layout has no such id.
    target.mParkingPrice = source.findViewById(R.id.parking_price);
    // Each price row pairs a title view with a value view; ParkingStub.render fills them only from
    // the first entry of the price list.
    target.mParkingPriceCapacityTitle = Utils.findOptionalViewAsType(source, R.id.parking_price_capacity_title, "field 'mParkingPriceCapacityTitle'", FontTextView.class);
    target.mParkingPriceCapacityValue = Utils.findOptionalViewAsType(source, R.id.parking_price_capacity_value, "field 'mParkingPriceCapacityValue'", FontTextView.class);
    target.mParkingPriceSaturdayCommentTitle = Utils.findOptionalViewAsType(source, R.id.parking_price_saturday_comment_title, "field 'mParkingPriceSaturdayCommentTitle'", FontTextView.class);
    target.mParkingPriceSaturdayCommentValue = Utils.findOptionalViewAsType(source, R.id.parking_price_saturday_comment_value, "field 'mParkingPriceSaturdayCommentValue'", FontTextView.class);
    target.mParkingPriceSaturdayTitle = Utils.findOptionalViewAsType(source, R.id.parking_price_saturday_title, "field 'mParkingPriceSaturdayTitle'", FontTextView.class);
    target.mParkingPriceSaturdayValue = Utils.findOptionalViewAsType(source, R.id.parking_price_saturday_value, "field 'mParkingPriceSaturdayValue'", FontTextView.class);
    target.mParkingPriceSundayCommentTitle = Utils.findOptionalViewAsType(source, R.id.parking_price_sunday_comment_title, "field 'mParkingPriceSundayCommentTitle'", FontTextView.class);
    target.mParkingPriceSundayCommentValue = Utils.findOptionalViewAsType(source, R.id.parking_price_sunday_comment_value, "field 'mParkingPriceSundayCommentValue'", FontTextView.class);
    target.mParkingPriceSundayTitle = Utils.findOptionalViewAsType(source, R.id.parking_price_sunday_title, "field 'mParkingPriceSundayTitle'", FontTextView.class);
    target.mParkingPriceSundayValue = Utils.findOptionalViewAsType(source, R.id.parking_price_sunday_value, "field 'mParkingPriceSundayValue'", FontTextView.class);
    target.mParkingPriceTitle = Utils.findOptionalViewAsType(source, R.id.parking_price_title, "field 'mParkingPriceTitle'", FontTextView.class);
    target.mParkingPriceType = Utils.findOptionalViewAsType(source, R.id.parking_price_type, "field 'mParkingPriceType'", FontTextView.class);
    target.mParkingPriceWorkdayCommentTitle = Utils.findOptionalViewAsType(source, R.id.parking_price_workday_comment_title, "field 'mParkingPriceWorkdayCommentTitle'", FontTextView.class);
    target.mParkingPriceWorkdayCommentValue = Utils.findOptionalViewAsType(source, R.id.parking_price_workday_comment_value, "field 'mParkingPriceWorkdayCommentValue'", FontTextView.class);
    target.mParkingPriceWorkdayTitle = Utils.findOptionalViewAsType(source, R.id.parking_price_workday_title, "field 'mParkingPriceWorkdayTitle'", FontTextView.class);
    target.mParkingPriceWorkdayValue = Utils.findOptionalViewAsType(source, R.id.parking_price_workday_value, "field 'mParkingPriceWorkdayValue'", FontTextView.class);
    // type_value is also bound on the fragment and on PreparkStub, each time against a different
    // root; every binding searches only the view handed to its constructor.
    target.mTypeValue = Utils.findOptionalViewAsType(source, R.id.type_value, "field 'mTypeValue'", FontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PoiDetailFragment.ParkingStub target = this.target;
    // Calling unbind twice throws IllegalStateException; the fragment prevents this by discarding
    // mParkingStubHelper right after destroy.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The nulled fields mirror the constructor's list one for one, so adding a binding means
    // adding its reset here too.
    target.mBehiValue = null;
    target.mBwValue = null;
    target.mDimensions = null;
    target.mDimensionsHeightTitle = null;
    target.mDimensionsHeightValue = null;
    target.mDimensionsWidthTitle = null;
    target.mDimensionsWidthValue = null;
    target.mDynInfoTitle = null;
    target.mDynInfoValue = null;
    target.mFamilyValue = null;
    target.mFrauValue = null;
    target.mParkingPrice = null;
    target.mParkingPriceCapacityTitle = null;
    target.mParkingPriceCapacityValue = null;
    target.mParkingPriceSaturdayCommentTitle = null;
    target.mParkingPriceSaturdayCommentValue = null;
    target.mParkingPriceSaturdayTitle = null;
    target.mParkingPriceSaturdayValue = null;
    target.mParkingPriceSundayCommentTitle = null;
    target.mParkingPriceSundayCommentValue = null;
    target.mParkingPriceSundayTitle = null;
    target.mParkingPriceSundayValue = null;
    target.mParkingPriceTitle = null;
    target.mParkingPriceType = null;
    target.mParkingPriceWorkdayCommentTitle = null;
    target.mParkingPriceWorkdayCommentValue = null;
    target.mParkingPriceWorkdayTitle = null;
    target.mParkingPriceWorkdayValue = null;
    target.mTypeValue = null;
  }
}
