/*
 * Connects PoiItemView's annotated fields to the child views with matching ids inside a source
 * view, and clears them again on unbind. Binding goes through the constructors, which assign each
 * field once. Required views throw when the id is missing or has the wrong type, while both phone
 * fields may be left null.
 */
package de.velravik.maptrip.poi.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.velravik.maptrip.R;

public class PoiItemView_ViewBinding implements Unbinder {
  private PoiItemView target;

  @UiThread
  public PoiItemView_ViewBinding(PoiItemView target) {
    // Uses the target itself as the view in which child ids are looked up.
    this(target, target);
  }

  @UiThread
  public PoiItemView_ViewBinding(PoiItemView target, View source) {
    this.target = target;

    target.mContentMoreTextView = Utils.findRequiredViewAsType(source, R.id.view_text_more, "field 'mContentMoreTextView'", TextView.class);
    target.mContentTextViewFirst = Utils.findRequiredViewAsType(source, R.id.view_text_first, "field 'mContentTextViewFirst'", TextView.class);
    target.mContentTextViewSecond = Utils.findRequiredViewAsType(source, R.id.view_text_second, "field 'mContentTextViewSecond'", TextView.class);
    target.mDistanceTextView = Utils.findRequiredViewAsType(source, R.id.view_distance, "field 'mDistanceTextView'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.view_image, "field 'mImageView'", ImageView.class);
    target.mSpecificsTextView = Utils.findRequiredViewAsType(source, R.id.view_specifics, "field 'mSpecificsTextView'", TextView.class);
    // A plain findViewById, so a missing phone layout yields null instead of an exception.
    target.mTelefonLayout = source.findViewById(R.id.view_telefon);
    target.mTelefonTextView = Utils.findOptionalViewAsType(source, R.id.view_text_telefon, "field 'mTelefonTextView'", TextView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.view_title, "field 'mTitleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PoiItemView target = this.target;
    // The target reference is cleared on the first unbind, so a second call ends here with an
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the references to the child views; calling the render methods
    // afterwards would meet null fields.
    target.mContentMoreTextView = null;
    target.mContentTextViewFirst = null;
    target.mContentTextViewSecond = null;
    target.mDistanceTextView = null;
    target.mImageView = null;
    target.mSpecificsTextView = null;
    target.mTelefonLayout = null;
    target.mTelefonTextView = null;
    target.mTitleTextView = null;
  }
}
