/*
 * Looks up the search fragment's views in an inflated layout, writes them into its fields, and
 * clears them again on unbind. The pager, bottom navigation and sub-fragment container are
 * optional and stay null when their ids are absent. The progress bar and query field are required.
 * unbind may run only once; a second call throws.
 */
package de.velravik.maptrip.search.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.velravik.gui.NonSwipeableViewPager;
import de.velravik.maptrip.R;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  @UiThread
  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    this.target = target;

    // An optional lookup yields null when the id is missing from the layout, which is why the
    // fragment null-checks these fields.
    target.mBottomNavigationView = Utils.findOptionalViewAsType(source, R.id.search_bottom_navigation, "field 'mBottomNavigationView'", BottomNavigationView.class);
    target.mFragmentContainer = Utils.findOptionalViewAsType(source, R.id.sub_fragment_container, "field 'mFragmentContainer'", FrameLayout.class);
    // A required lookup throws when the view is missing, with the field name in the message.
    target.mLoadingProgressBar = Utils.findRequiredViewAsType(source, de.mapandroute.android.vnavi.R.id.search_loading_progress, "field 'mLoadingProgressBar'", ProgressBar.class);
    target.mSearchQueryEditText = Utils.findRequiredViewAsType(source, R.id.search_query, "field 'mSearchQueryEditText'", EditText.class);
    target.mViewPager = Utils.findOptionalViewAsType(source, R.id.search_viewpager, "field 'mViewPager'", NonSwipeableViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a repeated unbind is caught by the check above.
    this.target = null;

    target.mBottomNavigationView = null;
    target.mFragmentContainer = null;
    target.mLoadingProgressBar = null;
    target.mSearchQueryEditText = null;
    target.mViewPager = null;
  }
}
