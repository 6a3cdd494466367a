/*
 * A ButterKnife binding that assigns StartActivity's splash ImageView and clears it again on
 * unbind.
 */
package de.velravik.maptrip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class StartActivity_ViewBinding implements Unbinder {
  private StartActivity target;

  @UiThread
  public StartActivity_ViewBinding(StartActivity target) {
    // Views are looked up under the window's decor view, which holds the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StartActivity_ViewBinding(StartActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when R.id.splash_image is missing or is not an ImageView.
    target.imageSplashScreen = Utils.findRequiredViewAsType(source, R.id.splash_image, "field 'imageSplashScreen'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StartActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of running twice.
    this.target = null;

    target.imageSplashScreen = null;
  }
}
