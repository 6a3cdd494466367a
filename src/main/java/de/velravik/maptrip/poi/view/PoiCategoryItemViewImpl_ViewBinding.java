/*
 * Binds the four child views of PoiCategoryItemViewImpl by id when constructed and clears them in
 * unbind. findRequiredViewAsType throws if a view is missing or has the wrong type, with a message
 * naming the field.
 */
package de.velravik.maptrip.poi.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.velravik.maptrip.R;

public class PoiCategoryItemViewImpl_ViewBinding implements Unbinder {
  private PoiCategoryItemViewImpl target;

  @UiThread
  public PoiCategoryItemViewImpl_ViewBinding(PoiCategoryItemViewImpl target) {
    // With one argument, the target itself is searched as the source view.
    this(target, target);
  }

  @UiThread
  public PoiCategoryItemViewImpl_ViewBinding(PoiCategoryItemViewImpl target, View source) {
    this.target = target;

    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckBox'", CheckBox.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
    target.mSubCatImageView = Utils.findRequiredViewAsType(source, R.id.subcat, "field 'mSubCatImageView'", ImageView.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PoiCategoryItemViewImpl target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the row's child fields are null, so the row must not render again.
    target.mCheckBox = null;
    target.mIcon = null;
    target.mSubCatImageView = null;
    target.mText = null;
  }
}
