/*
 * Binds and releases this fragment's mViewPager for ButterKnife: the constructor looks up the
 * required view by id and casts it, and unbind clears both the target and the field.
 */
package de.velravik.maptrip.searchordered.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.velravik.gui.NonSwipeableViewPager;
import de.velravik.maptrip.R;

/** Generated ButterKnife binding. */
public class SearchAddressFragment_ViewBinding implements Unbinder {
  private SearchAddressFragment target;

  @UiThread
  public SearchAddressFragment_ViewBinding(SearchAddressFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.search_viewpager, "field 'mViewPager'", NonSwipeableViewPager.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    SearchAddressFragment target = this.target;
    // A second unbind call throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
  }
}
