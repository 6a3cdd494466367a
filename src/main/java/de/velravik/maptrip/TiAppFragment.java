/*
 * Base class for the app's presenter-backed screen fragments; it lets a fragment run either
 * full-screen under the activity's toolbar or embedded as a scaled widget. Widget mode, the scale
 * and the no-toolbar flag come from setWidgetMode or from the fragment arguments read in
 * onViewCreated. onViewCreated then rescales the view and applies the ResourceManager's list
 * dividers and content margins. Those flags decide whether title and logo calls reach the
 * TiAppActivity, and whether startFragment and startActivity go to a ReplaceFragmentListener or
 * the companion event bus instead of the activity. Rx subscriptions tied to the view are collected
 * in one composite, which is cleared in onDestroyView.
 */
package de.velravik.maptrip;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.LifecycleRegistryOwner;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.leakcanary.RefWatcher;

import de.velravik.external.eventbus.CompanionMessageEvent;
import de.velravik.external.eventbus.EventBusHelper;
import de.velravik.gui.GUIHelper;
import de.velravik.gui.IwMenuItemListener;
import de.velravik.gui.iwMenuItem;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.fragments.ReplaceFragmentListener;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.resource.ResourceManager;
import de.velravik.util.Statistics;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import net.grandcentrix.thirtyinch.TiFragment;
import net.grandcentrix.thirtyinch.TiPresenter;
import net.grandcentrix.thirtyinch.TiView;

import timber.log.Timber;

public abstract class TiAppFragment<P extends TiPresenter<V>,V extends TiView> extends TiFragment<P, V> implements LifecycleRegistryOwner {
    /**
     * Owned by the fragment and returned to anything that observes its lifecycle through
     * LifecycleRegistryOwner.
     */
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    /**
     * True for the argument "no_toolbar" and always true in widget mode; while set, setTitle and
     * setLogo do nothing.
     */
    private boolean noToolbarVisible = false;
    /**
     * Filled in onViewCreated with the view's own left margin plus the extra space for list-view
     * buttons.
     */
    private int originalListViewMarginLeft = 0;
    private float scaleVal = 1.0f;

    private ReplaceFragmentListener replaceFragmentListener = null;
    private boolean isWidgetMode = false;
    /**
     * -1 unless setWidgetMode got an explicit fragment id.
     */
    private int widgetFragmentId = -1;
    protected ApplicationComponent getApplicationComponent() {
        return MaptripApplication.getApplication(getContext()).getApplicationComponent();
    }
    protected View findViewById(int id) {
        if (getView() == null)
            return null;
        return getView().findViewById(id);
    }
    /**
     * Returning false tells the caller to run its default back handling; subclasses override this
     * to consume the key.
     */
    public boolean onBackPressed() {
        return false; //call default
    }

    @Override
    public LifecycleRegistry getLifecycle() {
        return lifecycleRegistry;
    }

    public Context getApplicationContext() {
        if (getActivity() == null)
            return null;

        return getActivity().getApplicationContext();
    }
    public Bundle getFragmentArguments() {
        // A missing argument bundle is replaced by a fresh empty one so callers can read without a
        // null check; that bundle is not attached to the fragment, so anything put into it is
        // lost.
        Bundle bundle = getArguments();
        if (bundle == null)
            return new Bundle();
        return bundle;
    }
    public Intent getIntent() {
        if (getActivity() == null)
            return null;

        return getActivity().getIntent();
    }
    public iwMenuItem getMenuItem(int id) {
        // Outside a TiAppActivity there is no app menu, so this and the toolbar-menu methods below
        // return null.
        if (getActivity() instanceof TiAppActivity)
            return ((TiAppActivity)getActivity()).getMenuItem(id);
        return null;
    }
    public int getOriginalListViewMarginLeft() {
        return ((TiAppActivity)getActivity()).getOriginalListViewMarginLeft();
    }
    public float getScaleVal() {
        return scaleVal;
    }
    public int getVisibilityById(int id) {
        View vView = findViewById(id);
        // A view that is not found counts as GONE, so isVisibleById reports false for it.
        if (vView == null)
            return View.GONE;
        return vView.getVisibility();
    }
    public int getWidgetFragmentId() {
        return widgetFragmentId;
    }

    /**
     * One composite serves the whole fragment instance. onDestroyView disposes what it holds and
     * keeps it usable for the next view.
     */
    protected void manageViewDisposable(Disposable disposable) {
        compositeViewDisposable.add(disposable);
    }
    public Menu inflateToolbarMenu(ActivityName activityName) {
        return inflateToolbarMenu(activityName,null);
    }
    public Menu inflateToolbarMenu(ActivityName activityName, IwMenuItemListener iwMenuItemListener) {
        if (getActivity() instanceof TiAppActivity)
            return ((TiAppActivity)getActivity()).inflateToolbarMenu(activityName,iwMenuItemListener);
        return null;
    }
    public Menu inflateToolbarMenu(Menu menu) {
        if (getActivity() instanceof TiAppActivity)
            return ((TiAppActivity)getActivity()).inflateToolbarMenu(menu);
        return null;
    }

    public void invalidateOptionsMenu() {
        getActivity().invalidateOptionsMenu();
    }
    public boolean isFragmentVisible() {
        return isVisible;
    }
    public boolean isVisibleById(int id) {
        return getVisibilityById(id) == View.VISIBLE;
    }
    public boolean isWidgetMode() {
        return isWidgetMode;
    }
    @Override
    public void onDestroyView() {
        // Subscriptions are disposed before the view is torn down so none of them touches views
        // that no longer exist; the composite stays usable for the next view.
        compositeViewDisposable.clear();
        super.onDestroyView();

        try {
            // Hands the fragment to the leak watcher once its view is gone; any exception is
            // discarded so teardown still finishes.
            RefWatcher refWatcher = MaptripApplication.Instance().getRefWatcher();
            if (refWatcher != null)
                refWatcher.watch(this);
        }catch (Exception e){

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so event-bus events reach the fragment only
        // while it is started.
        EventBusHelper.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Statistics is told each time the fragment stops.
        Statistics.Instance().onStop();
        EventBusHelper.unregister(this);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle extras = getArguments();
        if (extras != null) {
            noToolbarVisible = extras.getBoolean("no_toolbar", false);
            // Each default is the current field value, so a value already set through
            // setWidgetMode stays unless the arguments carry the key.
            scaleVal = extras.getFloat("fragment_widget_mode_scale_val", scaleVal);
            isWidgetMode = extras.getBoolean("fragment_widget_mode", isWidgetMode);
        }
        if (isWidgetMode()) {
            GUIHelper.switchViewRecursiveViewScale(view, getScaleVal());
            // A widget is embedded in another screen and never drives the toolbar.
            noToolbarVisible = true;
            View rootView = findViewById(R.id.view_root);
            if (rootView != null) {
                ViewGroup.LayoutParams params = rootView.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams)params).topMargin = (int)(3 * getResources().getDisplayMetrics().density);
                    rootView.setLayoutParams(params);
                }
            }
        }
        ResourceManager rm = ResourceManager.Instance();
        int viewId = view.getId();
        // Dividers are drawn only when this view id asks for them and a divider color is
        // configured (-1 means none).
        if ((rm.useListViewDivider(viewId)) && (rm.getDividerColorRes() != -1)) {
            GUIHelper.setDividerForListViewsRecursive(view, new ColorDrawable(getResources().getColor(rm.getDividerColorRes())), (int) rm.getDividerHeight());
        }

        int activityMargin = rm.getActivityContentMargin(viewId);
        // A negative margin means no content margin for this view id.
        if (activityMargin >= 0) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            int rightMargin = 0;
            if (params instanceof ViewGroup.MarginLayoutParams) {
                // The original left and right margins are read before setMargins overwrites them,
                // because the buttons inside are offset by those originals.
                originalListViewMarginLeft = ((ViewGroup.MarginLayoutParams) params).leftMargin;
                rightMargin = ((ViewGroup.MarginLayoutParams) params).rightMargin;
                ((ViewGroup.MarginLayoutParams) params).setMargins(
                        activityMargin,
                        ((ViewGroup.MarginLayoutParams) params).topMargin,
                        activityMargin,
                        ((ViewGroup.MarginLayoutParams) params).bottomMargin);
                view.setLayoutParams(params);
                GUIHelper.setMarginOnButtonsRecursice(view, originalListViewMarginLeft, rightMargin);
                // Example: original left margin 16, activity margin 8, extra button space 40 gives
                // the view margins of 8 on both sides and a stored value of 56.
                originalListViewMarginLeft += (int) ResourceManager.Instance().getExtraSpaceForListViewButtons();
            }
        }
    }

    public void runOnUiThread(Runnable runnable) {
        // When the fragment is detached the runnable is logged and dropped rather than run.
        if (getActivity() == null) {
            Timber.w("runOnUiThread getActivity == null");
            return;
        }
        getActivity().runOnUiThread(runnable);
    }
    public void setFragmentVisible(boolean b) {
        isVisible = b;
    }
    public void setLogo(ActivityName activityName) {
        // The title and logo setters below need a TiAppActivity host and are skipped while no
        // toolbar is shown.
        if (noToolbarVisible)
            return;
        ((TiAppActivity) getActivity()).setLogo(activityName);
    }
    public void setLogo(int resId) {
        if (noToolbarVisible)
            return;
        ((TiAppActivity)getActivity()).setLogo(resId);
    }

    public void setMenuItemProgressVisible(boolean show) {
        View progressView = findViewById(R.id.action_progress);
        if (progressView != null)
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setReplaceFragmentListener(ReplaceFragmentListener replaceFragmentListener) {
        this.replaceFragmentListener = replaceFragmentListener;
    }
    public boolean setTextById(int id, CharSequence text) {
        TextView tv = (TextView)findViewById(id);
        if (tv == null)
            return false;
        tv.setText(text);
        return true;
    }
    public boolean setTextById(int id, int resId) {
        TextView tv = (TextView)findViewById(id);
        if (tv == null)
            return false;
        tv.setText(resId);
        return true;
    }
    public void setTitle(int title) {
        if (noToolbarVisible)
            return;
        ((TiAppActivity) getActivity()).setTitle(getString(title));
    }
    public void setTitle(CharSequence title) {
        if (noToolbarVisible)
            return;
        ((TiAppActivity)getActivity()).setTitle(title);
    }
    public View requireView() {
        final View view = getView();
        if (view == null)
            throw new IllegalStateException("Fragment " + this + " has no view");
        return view;
    }
    public boolean setVisibilityById(int id, int visibility) {
        return setVisibilityById(id, visibility,null,null);
    }
    public boolean setVisibilityById(int id, int visibility, Animator in, Animator out) {
        View view = findViewById( id );
        if (view == null)
            return false;
        // LayoutTransition animators are set only on API 16 and up, and only on a view group given
        // both an appearing and a disappearing animator; the transition stays installed on that
        // group.
        if (Build.VERSION.SDK_INT >= 16) {
            if ((view instanceof ViewGroup) && (in != null) && (out != null)) {
                LayoutTransition transition = new LayoutTransition();
                transition.setAnimator( LayoutTransition.APPEARING, in);
                transition.setAnimator( LayoutTransition.DISAPPEARING, out);
                ((ViewGroup) view).setLayoutTransition(transition);
            }
        }
        view.setVisibility( visibility );
        return true;
    }
    /**
     * Must be called before onViewCreated for the mode to shape the view, since arguments are read
     * and the view is scaled there.
     */
    public void setWidgetMode(int fragmentId, boolean widgetMode, float scaleVal) {
        this.isWidgetMode = widgetMode;
        this.widgetFragmentId = fragmentId;
        this.scaleVal = scaleVal;
    }
    public void setWidgetMode(boolean widgetMode, float scaleVal) {
        // These overloads leave the fragment id at -1, and the last one also keeps the scale at
        // 1.0.
        setWidgetMode(-1, widgetMode, scaleVal);
    }
    public void setWidgetMode(boolean widgetMode) {
        setWidgetMode(-1, widgetMode, 1.0f);
    }

    @Override
    public void startActivity(Intent intent) {
        String className = null;
        try {
            // An intent with no explicit component makes getComponent return null; the exception
            // leaves className null and the intent is started normally.
            className = intent.getComponent().getClassName();
        }catch (Exception e) {
            e.printStackTrace();
        }
        // in widget mode the map activity is started via the companion event bus
        if (isWidgetMode && (className != null) &&
                (className.equals(MaptripApplication.getMapActivity().getName())))
            EventBusHelper.post( new CompanionMessageEvent(113, intent) );
        else {
            // Other activities, including the map outside widget mode, slide in from the left
            // while the current one holds.
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.hold);
        }
        // Bit test for FLAG_ACTIVITY_CLEAR_TOP: when set, one back-stack pop is requested for each
        // entry counted, emptying the fragment back stack as well.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) > 0) {
            FragmentManager fmgr = getActivity().getSupportFragmentManager();
            for (int i=0; i< fmgr.getBackStackEntryCount(); i++) {
                fmgr.popBackStack();
            }

        }
    }

    public void startFragment(Class replaceFragmentClass) {
        // In widget mode with a listener the listener swaps this fragment itself and the activity
        // is not involved; without a listener the call falls through to the activity.
        if (isWidgetMode()) {
            if (replaceFragmentListener != null) {
                replaceFragmentListener.replaceFragment(this, replaceFragmentClass,null);
                return;
            }
        }
        if (getActivity() == null)
            return;
        if (getActivity() instanceof TiAppActivity) {
            Intent intent = new Intent();
            // Writes the same argument keys onViewCreated reads, so the next fragment inherits the
            // toolbar, widget and scale settings.
            intent.putExtra("no_toolbar", noToolbarVisible);
            intent.putExtra("fragment_widget_mode", isWidgetMode);
            intent.putExtra("fragment_widget_mode_scale_val", scaleVal);
            ((TiAppActivity)getActivity()).startFragment(replaceFragmentClass, intent);
        }
    }
    public void startFragment(Class replaceFragmentClass, Intent intent) {
        if (isWidgetMode()) {
            if (replaceFragmentListener != null) {
                // Unlike the one-argument form, no widget keys are added here; the caller's intent
                // and its extras go on unchanged, and getExtras may be null.
                replaceFragmentListener.replaceFragment(this, replaceFragmentClass, intent.getExtras());
                return;
            }
        }
        if (getActivity() == null)
            return;
        if (getActivity() instanceof TiAppActivity) {
            ((TiAppActivity)getActivity()).startFragment(replaceFragmentClass, intent);
        }
    }
    /**
     * Changed only through setFragmentVisible; nothing in this class sets it on its own.
     */
    private boolean isVisible = false;
    private CompositeDisposable compositeViewDisposable = new CompositeDisposable();
}
