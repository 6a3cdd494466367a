/*
 * Connects the view fields of PoiDetailFragment.FuelStub to the views of an inflated fuel section,
 * and later disconnects them. The constructor looks up each field's view by id in the given root
 * and assigns it straight into the target's package-visible fields. unbind reverses this by
 * nulling the same fields. ButterKnife.bind(this, view) in FuelStub's constructor creates the
 * instance and FuelStub.destroy calls unbind, so the two methods bracket the time in which
 * FuelStub.render may touch its views.
 */
package de.velravik.maptrip.poidetail.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.velravik.gui.FontTextView;
import de.velravik.maptrip.R;

/**
 * Serves exactly one target, from construction until unbind, and keeps no other state. It cannot
 * be pointed at a new view, so each inflation of the fuel stub gets a binding of its own through a
 * new FuelStub.
 */
public class PoiDetailFragment$FuelStub_ViewBinding implements Unbinder {
  /**
   * Non-null from the constructor until the first unbind call; unbind treats null as the sign that
   * the bindings were already cleared.
   */
  private PoiDetailFragment.FuelStub target;

  @UiThread
  public PoiDetailFragment$FuelStub_ViewBinding(PoiDetailFragment.FuelStub target, View source) {
    this.target = target;

    // findOptionalViewAsType searches source for the id, returns null when it is absent and casts
    // the found view to the given class. The quoted field name appears only in the exception
    // raised when the view has another type, for example if autogas were not a RelativeLayout.
    target.mAutogas = Utils.findOptionalViewAsType(source, R.id.autogas, "field 'mAutogas'", RelativeLayout.class);
    // Each fuel kind is bound as four views: a RelativeLayout row that showFuelField shows or
    // hides as a whole, a title, and two price views that receive mPrice and mPrice3.
    target.mAutogasPrice = Utils.findOptionalViewAsType(source, R.id.autogas_price, "field 'mAutogasPrice'", FontTextView.class);
    target.mAutogasPrice3 = Utils.findOptionalViewAsType(source, R.id.autogas_price_3, "field 'mAutogasPrice3'", FontTextView.class);
    target.mAutogasTitle = Utils.findOptionalViewAsType(source, R.id.autogas_title, "field 'mAutogasTitle'", FontTextView.class);
    target.mBioethanol = Utils.findOptionalViewAsType(source, R.id.bioethanol, "field 'mBioethanol'", RelativeLayout.class);
    target.mBioethanolPrice = Utils.findOptionalViewAsType(source, R.id.bioethanol_price, "field 'mBioethanolPrice'", FontTextView.class);
    target.mBioethanolPrice3 = Utils.findOptionalViewAsType(source, R.id.bioethanol_price_3, "field 'mBioethanolPrice3'", FontTextView.class);
    target.mBioethanolTitle = Utils.findOptionalViewAsType(source, R.id.bioethanol_title, "field 'mBioethanolTitle'", FontTextView.class);
    target.mDiesel = Utils.findOptionalViewAsType(source, R.id.diesel, "field 'mDiesel'", RelativeLayout.class);
    target.mDieselPrice = Utils.findOptionalViewAsType(source, R.id.diesel_price, "field 'mDieselPrice'", FontTextView.class);
    target.mDieselPrice3 = Utils.findOptionalViewAsType(source, R.id.diesel_price_3, "field 'mDieselPrice3'", FontTextView.class);
    target.mDieselTitle = Utils.findOptionalViewAsType(source, R.id.diesel_title, "field 'mDieselTitle'", FontTextView.class);
    target.mErdgas = Utils.findOptionalViewAsType(source, R.id.erdgas, "field 'mErdgas'", RelativeLayout.class);
    target.mErdgasPrice = Utils.findOptionalViewAsType(source, R.id.erdgas_price, "field 'mErdgasPrice'", FontTextView.class);
    target.mErdgasPrice3 = Utils.findOptionalViewAsType(source, R.id.erdgas_price_3, "field 'mErdgasPrice3'", FontTextView.class);
    target.mErdgasTitle = Utils.findOptionalViewAsType(source, R.id.erdgas_title, "field 'mErdgasTitle'", FontTextView.class);
    // Unlike the per-fuel groups, this is a single text view; it holds the last-update line that
    // FuelStub.render fills on every render.
    target.mLastupdateContent = Utils.findOptionalViewAsType(source, R.id.lastupdate_content, "field 'mLastupdateContent'", FontTextView.class);
    target.mLkwDiesel = Utils.findOptionalViewAsType(source, R.id.lkwdiesel, "field 'mLkwDiesel'", RelativeLayout.class);
    target.mLkwDieselPrice = Utils.findOptionalViewAsType(source, R.id.lkwdiesel_price, "field 'mLkwDieselPrice'", FontTextView.class);
    target.mLkwDieselPrice3 = Utils.findOptionalViewAsType(source, R.id.lkwdiesel_price_3, "field 'mLkwDieselPrice3'", FontTextView.class);
    target.mLkwDieselTitle = Utils.findOptionalViewAsType(source, R.id.lkwdiesel_title, "field 'mLkwDieselTitle'", FontTextView.class);
    target.mPremiumDiesel = Utils.findOptionalViewAsType(source, R.id.premiumdiesel, "field 'mPremiumDiesel'", RelativeLayout.class);
    target.mPremiumDieselPrice = Utils.findOptionalViewAsType(source, R.id.premiumdiesel_price, "field 'mPremiumDieselPrice'", FontTextView.class);
    target.mPremiumDieselPrice3 = Utils.findOptionalViewAsType(source, R.id.premiumdiesel_price_3, "field 'mPremiumDieselPrice3'", FontTextView.class);
    target.mPremiumDieselTitle = Utils.findOptionalViewAsType(source, R.id.premiumdiesel_title, "field 'mPremiumDieselTitle'", FontTextView.class);
    // The only view that FuelStub.render makes visible unconditionally, guarded just by a null
    // check.
    target.mPriceTitle = Utils.findOptionalViewAsType(source, R.id.price_title, "field 'mPriceTitle'", FontTextView.class);
    target.mServiceContent = Utils.findOptionalViewAsType(source, R.id.service_content, "field 'mServiceContent'", FontTextView.class);
    target.mServiceTitle = Utils.findOptionalViewAsType(source, R.id.service_title, "field 'mServiceTitle'", FontTextView.class);
    // socket_value is also bound on the fragment and on ParkingStub; each binding searches only
    // the root it was given at bind time.
    target.mSocketValue = Utils.findOptionalViewAsType(source, R.id.socket_value, "field 'mSocketValue'", FontTextView.class);
    target.mSuperE10 = Utils.findOptionalViewAsType(source, R.id.super_e10, "field 'mSuperE10'", RelativeLayout.class);
    target.mSuperE10Price = Utils.findOptionalViewAsType(source, R.id.super_e10_price, "field 'mSuperE10Price'", FontTextView.class);
    target.mSuperE10Price3 = Utils.findOptionalViewAsType(source, R.id.super_e10_price_3, "field 'mSuperE10Price3'", FontTextView.class);
    target.mSuperE10Title = Utils.findOptionalViewAsType(source, R.id.super_e10_title, "field 'mSuperE10Title'", FontTextView.class);
    target.mSuperE5 = Utils.findOptionalViewAsType(source, R.id.super_e5, "field 'mSuperE5'", RelativeLayout.class);
    target.mSuperE5Price = Utils.findOptionalViewAsType(source, R.id.super_e5_price, "field 'mSuperE5Price'", FontTextView.class);
    target.mSuperE5Price3 = Utils.findOptionalViewAsType(source, R.id.super_e5_price_3, "field 'mSuperE5Price3'", FontTextView.class);
    target.mSuperE5Title = Utils.findOptionalViewAsType(source, R.id.super_e5_title, "field 'mSuperE5Title'", FontTextView.class);
    target.mSuperPlus = Utils.findOptionalViewAsType(source, R.id.super_plus, "field 'mSuperPlus'", RelativeLayout.class);
    target.mSuperPlusPrice = Utils.findOptionalViewAsType(source, R.id.super_plus_price, "field 'mSuperPlusPrice'", FontTextView.class);
    target.mSuperPlusPrice3 = Utils.findOptionalViewAsType(source, R.id.super_plus_price_3, "field 'mSuperPlusPrice3'", FontTextView.class);
    target.mSuperPlusTitle = Utils.findOptionalViewAsType(source, R.id.super_plus_title, "field 'mSuperPlusTitle'", FontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PoiDetailFragment.FuelStub target = this.target;
    // A second call fails with IllegalStateException instead of doing nothing. onDestroyView
    // avoids this by setting mFuelStubHelper to null right after destroy.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding drops its own reference to the target; the writes
    // below go through the local copy.
    this.target = null;

    // Every field assigned in the constructor is reset here in the same order. A field added to
    // one list must be added to the other, or the stub keeps a stale view reference.
    target.mAutogas = null;
    target.mAutogasPrice = null;
    target.mAutogasPrice3 = null;
    target.mAutogasTitle = null;
    target.mBioethanol = null;
    target.mBioethanolPrice = null;
    target.mBioethanolPrice3 = null;
    target.mBioethanolTitle = null;
    target.mDiesel = null;
    target.mDieselPrice = null;
    target.mDieselPrice3 = null;
    target.mDieselTitle = null;
    target.mErdgas = null;
    target.mErdgasPrice = null;
    target.mErdgasPrice3 = null;
    target.mErdgasTitle = null;
    target.mLastupdateContent = null;
    target.mLkwDiesel = null;
    target.mLkwDieselPrice = null;
    target.mLkwDieselPrice3 = null;
    target.mLkwDieselTitle = null;
    target.mPremiumDiesel = null;
    target.mPremiumDieselPrice = null;
    target.mPremiumDieselPrice3 = null;
    target.mPremiumDieselTitle = null;
    target.mPriceTitle = null;
    target.mServiceContent = null;
    target.mServiceTitle = null;
    target.mSocketValue = null;
    target.mSuperE10 = null;
    target.mSuperE10Price = null;
    target.mSuperE10Price3 = null;
    target.mSuperE10Title = null;
    target.mSuperE5 = null;
    target.mSuperE5Price = null;
    target.mSuperE5Price3 = null;
    target.mSuperE5Title = null;
    target.mSuperPlus = null;
    target.mSuperPlusPrice = null;
    target.mSuperPlusPrice3 = null;
    target.mSuperPlusTitle = null;
  }
}
