/*
 * ButterKnife binding for GPSStatusActivity. It looks up the two status text views in the window's
 * decor view, or in a given root, and assigns them, leaving a field null when its view is absent.
 * unbind clears both fields and the stored target.
 */
package de.velravik.maptrip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GPSStatusActivity_ViewBinding implements Unbinder {
  private GPSStatusActivity target;

  @UiThread
  public GPSStatusActivity_ViewBinding(GPSStatusActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GPSStatusActivity_ViewBinding(GPSStatusActivity target, View source) {
    this.target = target;

    target.gpsFixView = Utils.findOptionalViewAsType(source, R.id.gpsfix, "field 'gpsFixView'", TextView.class);
    target.lastPosition = Utils.findOptionalViewAsType(source, R.id.lastpos, "field 'lastPosition'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GPSStatusActivity target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gpsFixView = null;
    target.lastPosition = null;
  }
}
