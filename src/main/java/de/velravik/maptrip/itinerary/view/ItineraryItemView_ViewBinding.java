/*
 * Fills the view fields of an ItineraryItemView with the children found under a source view and
 * clears them again on unbind. Required ids make the lookup fail when absent, while the drag
 * image, both statistics texts and the statistics container may be missing and are then left null,
 * which renderViews checks before using them. unbind may run only once; a second call throws.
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

public class ItineraryItemView_ViewBinding implements Unbinder {
  private ItineraryItemView target;

  @UiThread
  public ItineraryItemView_ViewBinding(ItineraryItemView target) {
    // The item view itself is the search root, since its layout is inflated into it.
    this(target, target);
  }

  @UiThread
  public ItineraryItemView_ViewBinding(ItineraryItemView target, View source) {
    this.target = target;

    // findRequiredView fails when the id is missing, and the quoted field name appears in that
    // error.
    target.mBackgroundView = Utils.findRequiredView(source, R.id.view_layout, "field 'mBackgroundView'");
    target.mContentTextViewFirst = Utils.findRequiredViewAsType(source, R.id.view_text_first, "field 'mContentTextViewFirst'", TextView.class);
    target.mContentTextViewSecond = Utils.findRequiredViewAsType(source, R.id.view_text_second, "field 'mContentTextViewSecond'", TextView.class);
    target.mDragImageView = Utils.findOptionalViewAsType(source, R.id.drag_image, "field 'mDragImageView'", ImageView.class);
    target.mEditView = Utils.findRequiredView(source, R.id.delete_image, "field 'mEditView'");
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.viapoint_image, "field 'mImageView'", ImageView.class);
    target.mStatisticsLengthTextView = Utils.findOptionalViewAsType(source, R.id.view_stat_len, "field 'mStatisticsLengthTextView'", TextView.class);
    target.mStatisticsTimeTextView = Utils.findOptionalViewAsType(source, R.id.view_stat_time, "field 'mStatisticsTimeTextView'", TextView.class);
    // A plain lookup: it gives null when the layout has no view_stat, with no error.
    target.mStatisticsView = source.findViewById(R.id.view_stat);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.view_title, "field 'mTitleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItineraryItemView target = this.target;
    // Clearing target marks the bindings as released, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackgroundView = null;
    target.mContentTextViewFirst = null;
    target.mContentTextViewSecond = null;
    target.mDragImageView = null;
    target.mEditView = null;
    target.mImageView = null;
    target.mStatisticsLengthTextView = null;
    target.mStatisticsTimeTextView = null;
    target.mStatisticsView = null;
    target.mTitleTextView = null;
  }
}
