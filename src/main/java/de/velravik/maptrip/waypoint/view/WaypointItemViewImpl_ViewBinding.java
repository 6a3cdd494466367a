/*
 * Connects WaypointItemViewImpl's view fields to the children of its inflated layout by resource
 * id, and clears them on unbind. The constructor looks up each id under the source view and fails
 * if one is missing or has the wrong type. unbind can run only once and throws if called again.
 */
package de.velravik.maptrip.waypoint.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.velravik.maptrip.R;

public class WaypointItemViewImpl_ViewBinding implements Unbinder {
  private WaypointItemViewImpl target;

  @UiThread
  public WaypointItemViewImpl_ViewBinding(WaypointItemViewImpl target) {
    // The target itself serves as the root for the id lookups.
    this(target, target);
  }

  @UiThread
  public WaypointItemViewImpl_ViewBinding(WaypointItemViewImpl target, View source) {
    this.target = target;

    // The required lookups throw when an id is absent, naming the field in the message.
    target.mBackgroundView = Utils.findRequiredView(source, R.id.layout_item_text, "field 'mBackgroundView'");
    target.mContentTextView = Utils.findRequiredViewAsType(source, R.id.view_text, "field 'mContentTextView'", TextView.class);
    target.mEditImageView = Utils.findRequiredViewAsType(source, R.id.edit_image, "field 'mEditImageView'", ImageView.class);
    target.mEditView = Utils.findRequiredView(source, R.id.edit_image_layout, "field 'mEditView'");
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.view_image, "field 'mImageView'", ImageView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.view_title, "field 'mTitleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WaypointItemViewImpl target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields makes a second unbind hit the exception above.
    this.target = null;

    // Nulling the fields drops the target's references to its child views.
    target.mBackgroundView = null;
    target.mContentTextView = null;
    target.mEditImageView = null;
    target.mEditView = null;
    target.mImageView = null;
    target.mTitleTextView = null;
  }
}
