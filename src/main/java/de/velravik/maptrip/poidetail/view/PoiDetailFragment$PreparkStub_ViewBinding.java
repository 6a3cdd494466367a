/*
 * Binds the views of an inflated prepark section to PoiDetailFragment.PreparkStub and releases
 * them in unbind. Unlike the other stub bindings, type_title and type_value are required.
 * findRequiredViewAsType throws if the inflated layout lacks either of them, so no PreparkStub can
 * be built for such a layout.
 */
package de.velravik.maptrip.poidetail.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.velravik.gui.FontTextView;
import de.velravik.maptrip.R;

public class PoiDetailFragment$PreparkStub_ViewBinding implements Unbinder {
  private PoiDetailFragment.PreparkStub target;

  @UiThread
  public PoiDetailFragment$PreparkStub_ViewBinding(PoiDetailFragment.PreparkStub target,
      View source) {
    this.target = target;

    target.mDescriptionTitle = Utils.findOptionalViewAsType(source, R.id.description_title, "field 'mDescriptionTitle'", FontTextView.class);
    target.mDescriptionValue = Utils.findOptionalViewAsType(source, R.id.description_value, "field 'mDescriptionValue'", FontTextView.class);
    target.mLotsValue = Utils.findOptionalViewAsType(source, R.id.lots_value, "field 'mLotsValue'", FontTextView.class);
    target.mServiceContent = Utils.findOptionalViewAsType(source, R.id.service_content, "field 'mServiceContent'", FontTextView.class);
    target.mServiceTitle = Utils.findOptionalViewAsType(source, R.id.service_title, "field 'mServiceTitle'", FontTextView.class);
    // This failure surfaces inside PreparkStub's constructor, when renderPreparkData first
    // inflates the stub.
    target.mTypeTitle = Utils.findRequiredViewAsType(source, R.id.type_title, "field 'mTypeTitle'", FontTextView.class);
    target.mTypeValue = Utils.findRequiredViewAsType(source, R.id.type_value, "field 'mTypeValue'", FontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PoiDetailFragment.PreparkStub target = this.target;
    // A second unbind throws; the fragment discards mPreparkStubHelper after destroy so this does
    // not happen.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDescriptionTitle = null;
    target.mDescriptionValue = null;
    target.mLotsValue = null;
    target.mServiceContent = null;
    target.mServiceTitle = null;
    target.mTypeTitle = null;
    target.mTypeValue = null;
  }
}
