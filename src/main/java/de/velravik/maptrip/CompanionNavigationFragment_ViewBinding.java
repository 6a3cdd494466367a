/*
 * Binds the navigation fragment's flow bar and street text fields and wires the quick menu and
 * full settings buttons to its menu and settings handlers, on top of the parent binding set up by
 * super. unbind resets the two fields, removes the listeners, then calls the parent, and throws on
 * a second call.
 */
package de.velravik.maptrip;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.velravik.gui.FlowBarView;
import de.velravik.gui.FontTextView;

public class CompanionNavigationFragment_ViewBinding extends CompanionFragment_ViewBinding {
  private CompanionNavigationFragment target;

  private View quickMenuButtonView;

  private View fullSettingsButtonView;

  @UiThread
  public CompanionNavigationFragment_ViewBinding(final CompanionNavigationFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // The flow bar comes from navi_flow_bar here; the field name matches the map fragment's, but
    // the id differs.
    target.flowBarView = Utils.findOptionalViewAsType(source, R.id.navi_flow_bar, "field 'flowBarView'", FlowBarView.class);
    target.streetText = Utils.findOptionalViewAsType(source, R.id.street_text, "field 'streetText'", FontTextView.class);
    // Listeners are attached only when the button exists; the view is kept so unbind can remove
    // the listener, which reaches the fragment through the final parameter.
    view = source.findViewById(R.id.quick_menu_button);
    if (view != null) {
      quickMenuButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickOpenMenu();
        }
      });
    }
    view = source.findViewById(R.id.full_settings_button);
    if (view != null) {
      fullSettingsButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickOpenSettings();
        }
      });
    }
  }

  @Override
  public void unbind() {
    final CompanionNavigationFragment target = this.target;
    // A cleared target means unbind already ran, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flowBarView = null;
    target.streetText = null;

    if (quickMenuButtonView != null) {
      quickMenuButtonView.setOnClickListener(null);
      quickMenuButtonView = null;
    }
    if (fullSettingsButtonView != null) {
      fullSettingsButtonView.setOnClickListener(null);
      fullSettingsButtonView = null;
    }
    super.unbind();
  }
}
