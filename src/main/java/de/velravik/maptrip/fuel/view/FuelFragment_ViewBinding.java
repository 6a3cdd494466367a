/*
 * Binds the fragment's progress bar, tab indicator and pager to views found by id under the given
 * root, and clears them again on unbind. findRequiredViewAsType fails when an id is absent or the
 * view has a different type.
 */
package de.velravik.maptrip.fuel.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.viewpagerindicator.TabPageIndicator;

import de.velravik.maptrip.R;

public class FuelFragment_ViewBinding implements Unbinder
{
  private FuelFragment target;

  @UiThread
  public FuelFragment_ViewBinding(FuelFragment target, View source)
  {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
    target.mTabIndicator = Utils.findRequiredViewAsType(source, de.mapandroute.android.vnavi.R.id.indicator, "field 'mTabIndicator'", TabPageIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, de.mapandroute.android.vnavi.R.id.pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind()
  {
    FuelFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind hit the IllegalStateException above instead of
    // silently nulling fields again.
    this.target = null;

    target.mProgressBar = null;
    target.mTabIndicator = null;
    target.mViewPager = null;
  }
}
