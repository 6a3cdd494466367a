/*
 * Binds and unbinds MenuFragment's view fields against a root view using ButterKnife's Utils
 * lookups. The constructor fills the fields once, and unbind clears them along with the stored
 * target, so a second unbind throws IllegalStateException.
 */
package de.velravik.maptrip.menu.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.viewpagerindicator.TabPageIndicator;

import de.velravik.gui.iwImageView;
import de.velravik.maptrip.R;

public class MenuFragment_ViewBinding implements Unbinder {
  private MenuFragment target;

  @UiThread
  public MenuFragment_ViewBinding(MenuFragment target, View source) {
    this.target = target;

    // back_arrow is looked up as optional and may stay null; the other three views are required,
    // so a layout that lacks them fails here rather than later.
    target.mBackArrowImageView = Utils.findOptionalViewAsType(source, R.id.back_arrow, "field 'mBackArrowImageView'", iwImageView.class);
    target.mShadowView = Utils.findRequiredView(source, R.id.shadowView, "field 'mShadowView'");
    target.mTabPageIndicator = Utils.findRequiredViewAsType(source, de.mapandroute.android.vnavi.R.id.indicator, "field 'mTabPageIndicator'", TabPageIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, de.mapandroute.android.vnavi.R.id.pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackArrowImageView = null;
    target.mShadowView = null;
    target.mTabPageIndicator = null;
    target.mViewPager = null;
  }
}
