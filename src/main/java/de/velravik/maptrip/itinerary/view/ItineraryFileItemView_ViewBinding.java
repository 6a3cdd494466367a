/*
 * Fills the bound view fields of an `ItineraryFileItemView` from a source view and clears them
 * again on unbind. The constructor looks up each id in the source and assigns it to the matching
 * field. `unbind` nulls those fields and may be called only once.
 */
package de.velravik.maptrip.itinerary.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.velravik.maptrip.R;

public class ItineraryFileItemView_ViewBinding implements Unbinder {
  private ItineraryFileItemView target;

  @UiThread
  public ItineraryFileItemView_ViewBinding(ItineraryFileItemView target) {
    // The view serves as its own source, since its layout was inflated into it.
    this(target, target);
  }

  @UiThread
  public ItineraryFileItemView_ViewBinding(ItineraryFileItemView target, View source) {
    this.target = target;

    // The quoted field name appears in the error raised when the id is missing or has the wrong
    // type.
    target.mItineraryNameTextView = Utils.findRequiredViewAsType(source, R.id.TVItineraryName, "field 'mItineraryNameTextView'", TextView.class);
    target.mRouteTextView = Utils.findRequiredViewAsType(source, R.id.TVRoute, "field 'mRouteTextView'", TextView.class);
    target.mBackgroundView = Utils.findRequiredView(source, R.id.layout_item_view, "field 'mBackgroundView'");
    target.mCloudIconImageView = Utils.findRequiredViewAsType(source, R.id.IVcloud, "field 'mCloudIconImageView'", ImageView.class);
    target.mCloudNoSyncIconImageView = Utils.findRequiredViewAsType(source, R.id.IVcloudNoSync, "field 'mCloudNoSyncIconImageView'", ImageView.class);
    target.mDeleteImageView = Utils.findRequiredViewAsType(source, R.id.delete_image, "field 'mDeleteImageView'", ImageView.class);
    target.mEditImageView = Utils.findRequiredView(source, R.id.image_box, "field 'mEditImageView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ItineraryFileItemView target = this.target;
    // A second `unbind` call finds `target` already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before nulling the fields makes any repeat call fail the check above.
    this.target = null;

    target.mItineraryNameTextView = null;
    target.mRouteTextView = null;
    target.mBackgroundView = null;
    target.mCloudIconImageView = null;
    target.mCloudNoSyncIconImageView = null;
    target.mDeleteImageView = null;
    target.mEditImageView = null;
  }
}
