/*
 * Binds the nine view fields of a CoordinateActivity to views found by id in a source view, and
 * clears them again on unbind. The one-argument constructor uses the activity window's decor view
 * as the source; the two-argument one accepts any view tree holding these ids. Each lookup is
 * required and type-checked, so a missing id or a view of the wrong class fails inside the
 * constructor, with the field name in the message. After unbind the binding holds no target, and a
 * second unbind throws.
 */
package de.velravik.maptrip.coordinate.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.velravik.maptrip.R;

public class CoordinateActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null marks a binding that was already cleared.
   */
  private CoordinateActivity target;

  @UiThread
  public CoordinateActivity_ViewBinding(CoordinateActivity target) {
    // The activity's window must already hold its layout, because all lookups run at once in the
    // delegated constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CoordinateActivity_ViewBinding(CoordinateActivity target, View source) {
    this.target = target;

    target.mButtonE = Utils.findRequiredViewAsType(source, R.id.button_e, "field 'mButtonE'", Button.class);
    target.mButtonN = Utils.findRequiredViewAsType(source, R.id.button_n, "field 'mButtonN'", Button.class);
    target.mButtonS = Utils.findRequiredViewAsType(source, R.id.button_s, "field 'mButtonS'", Button.class);
    target.mButtonSave = Utils.findRequiredViewAsType(source, R.id.button_set, "field 'mButtonSave'", Button.class);
    target.mButtonW = Utils.findRequiredViewAsType(source, R.id.button_w, "field 'mButtonW'", Button.class);
    target.mTextCoordinateX = Utils.findRequiredViewAsType(source, R.id.coordinate_x, "field 'mTextCoordinateX'", EditText.class);
    target.mTextCoordinateXPrefix = Utils.findRequiredViewAsType(source, R.id.coordinate_x_pref, "field 'mTextCoordinateXPrefix'", TextView.class);
    target.mTextCoordinateY = Utils.findRequiredViewAsType(source, R.id.coordinate_y, "field 'mTextCoordinateY'", EditText.class);
    target.mTextCoordinateYPrefix = Utils.findRequiredViewAsType(source, R.id.coordinate_y_pref, "field 'mTextCoordinateYPrefix'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Takes a local copy so the field can be cleared first, marking the binding as spent before
    // the views are released.
    CoordinateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButtonE = null;
    target.mButtonN = null;
    target.mButtonS = null;
    target.mButtonSave = null;
    target.mButtonW = null;
    target.mTextCoordinateX = null;
    target.mTextCoordinateXPrefix = null;
    target.mTextCoordinateY = null;
    target.mTextCoordinateYPrefix = null;
  }
}
