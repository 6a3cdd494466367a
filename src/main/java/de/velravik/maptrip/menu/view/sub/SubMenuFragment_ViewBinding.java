/*
 * Binds the fragment's QuickMenuView field to the gridview child of the source view on
 * construction, and clears it again on unbind.
 */
package de.velravik.maptrip.menu.view.sub;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.velravik.gui.QuickMenuView;
import de.velravik.maptrip.R;

public class SubMenuFragment_ViewBinding implements Unbinder {
  private SubMenuFragment target;

  @UiThread
  public SubMenuFragment_ViewBinding(SubMenuFragment target, View source) {
    this.target = target;

    target.mQuickMenuView = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'mQuickMenuView'", QuickMenuView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubMenuFragment target = this.target;
    // A binding can be unbound only once: the target is dropped right after this check, so a
    // second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQuickMenuView = null;
  }
}
