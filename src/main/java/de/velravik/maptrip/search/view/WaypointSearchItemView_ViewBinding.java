/*
 * Finds the six child views of a waypoint row and writes them into its fields, then clears them
 * all on unbind. Every lookup is required, so a layout missing any of the ids fails at bind time,
 * with the field name in the message. unbind may run only once.
 */
package de.velravik.maptrip.search.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.velravik.maptrip.R;

public class WaypointSearchItemView_ViewBinding implements Unbinder {
  private WaypointSearchItemView target;

  @UiThread
  public WaypointSearchItemView_ViewBinding(WaypointSearchItemView target) {
    // The row is both the target and the view searched, because its layout is inflated into the
    // row itself.
    this(target, target);
  }

  @UiThread
  public WaypointSearchItemView_ViewBinding(WaypointSearchItemView target, View source) {
    this.target = target;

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
    WaypointSearchItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes a second unbind throw instead of clearing the fields twice.
    this.target = null;

    target.mBackgroundView = null;
    target.mContentTextView = null;
    target.mEditImageView = null;
    target.mEditView = null;
    target.mImageView = null;
    target.mTitleTextView = null;
  }
}
