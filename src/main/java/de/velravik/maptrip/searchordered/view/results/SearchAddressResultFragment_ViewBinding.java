/*
 * Binds the fragment's ten annotated view fields to views inside an inflated layout, and clears
 * them again. The constructor looks up each id under source and throws if a view is missing or of
 * the wrong type, naming the field in the message. unbind nulls the same fields and may run only
 * once per binding.
 */
package de.velravik.maptrip.searchordered.view.results;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.mapandroute.android.vnavi.R;

public class SearchAddressResultFragment_ViewBinding implements Unbinder {
  private SearchAddressResultFragment target;

  @UiThread
  public SearchAddressResultFragment_ViewBinding(SearchAddressResultFragment target, View source) {
    // Kept so unbind knows which fragment to clear; set to null by unbind.
    this.target = target;

    // Looked up as a plain View, so no type check applies to this field.
    target.mAddressHint = Utils.findRequiredView(source, R.id.address_hint, "field 'mAddressHint'");
    target.mIvCity = Utils.findRequiredViewAsType(source, R.id.address_hint_city_icon, "field 'mIvCity'", ImageView.class);
    target.mIvNumber = Utils.findRequiredViewAsType(source, R.id.address_hint_number_icon, "field 'mIvNumber'", ImageView.class);
    target.mIvStreet = Utils.findRequiredViewAsType(source, R.id.address_hint_street_icon, "field 'mIvStreet'", ImageView.class);
    target.mLoadingProgressBar = Utils.findRequiredViewAsType(source, R.id.search_loading_progress, "field 'mLoadingProgressBar'", ProgressBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSearchText = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'mSearchText'", EditText.class);
    target.mTvCity = Utils.findRequiredViewAsType(source, R.id.address_hint_city_text, "field 'mTvCity'", TextView.class);
    target.mTvNumber = Utils.findRequiredViewAsType(source, R.id.address_hint_number_text, "field 'mTvNumber'", TextView.class);
    target.mTvStreet = Utils.findRequiredViewAsType(source, R.id.address_hint_street_text, "field 'mTvStreet'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchAddressResultFragment target = this.target;
    // A second unbind on the same binding throws. A new view gets a new binding object from
    // ButterKnife.bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Leaves every bound field null, which showHint's null check on mAddressHint relies on.
    target.mAddressHint = null;
    target.mIvCity = null;
    target.mIvNumber = null;
    target.mIvStreet = null;
    target.mLoadingProgressBar = null;
    target.mRecyclerView = null;
    target.mSearchText = null;
    target.mTvCity = null;
    target.mTvNumber = null;
    target.mTvStreet = null;
  }
}
