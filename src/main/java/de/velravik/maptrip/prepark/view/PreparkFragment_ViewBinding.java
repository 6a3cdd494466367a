/*
 * Binds PreparkFragment's progress bar and pager to views found by id in an inflated layout, and
 * clears them again on unbind.
 */
package de.velravik.maptrip.prepark.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.velravik.maptrip.R;

public class PreparkFragment_ViewBinding implements Unbinder {
  private PreparkFragment target;

  @UiThread
  public PreparkFragment_ViewBinding(PreparkFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing or the view has
    // another type. A layout without these views therefore fails at bind time.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, de.mapandroute.android.vnavi.R.id.pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreparkFragment target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mViewPager = null;
  }
}
