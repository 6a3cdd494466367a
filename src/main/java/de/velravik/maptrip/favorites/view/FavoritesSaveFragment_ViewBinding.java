/*
 * Binds the fragment's view fields to views looked up by id in an inflated layout, and clears them
 * again on unbind. Required lookups fail at bind time when an id is missing. express_fav_container
 * is looked up with plain findViewById, so it may stay null. After unbind, the binding keeps no
 * reference to the fragment, and a second unbind throws IllegalStateException.
 */
package de.velravik.maptrip.favorites.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.velravik.maptrip.R;

public class FavoritesSaveFragment_ViewBinding implements Unbinder {
  private FavoritesSaveFragment target;

  @UiThread
  public FavoritesSaveFragment_ViewBinding(FavoritesSaveFragment target, View source) {
    this.target = target;

    target.mAdressText = Utils.findRequiredViewAsType(source, R.id.address, "field 'mAdressText'", TextView.class);
    target.mFav1Item = Utils.findRequiredView(source, R.id.radio_fav1, "field 'mFav1Item'");
    target.mFav2Item = Utils.findRequiredView(source, R.id.radio_fav2, "field 'mFav2Item'");
    target.mFavContainer = source.findViewById(R.id.express_fav_container);
    target.mFavHomeItem = Utils.findRequiredView(source, R.id.radio_home, "field 'mFavHomeItem'");
    target.mFavWorkItem = Utils.findRequiredView(source, R.id.radio_work, "field 'mFavWorkItem'");
    target.mNameEditText = Utils.findRequiredViewAsType(source, R.id.name, "field 'mNameEditText'", TextView.class);
    target.mSaveButton = Utils.findRequiredView(source, R.id.save_favorite, "field 'mSaveButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoritesSaveFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdressText = null;
    target.mFav1Item = null;
    target.mFav2Item = null;
    target.mFavContainer = null;
    target.mFavHomeItem = null;
    target.mFavWorkItem = null;
    target.mNameEditText = null;
    target.mSaveButton = null;
  }
}
