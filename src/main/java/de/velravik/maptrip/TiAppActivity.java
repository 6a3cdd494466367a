/*
 * Base activity that wraps each screen's layout in a shared frame with a custom toolbar, and
 * drives screen transitions, key handling and per-lifecycle setup. Injection in onCreate fills the
 * settings and MTI fields, which setContentView and later calls rely on. setContentView must run
 * before setLogo or setTitle, which show the toolbar that setContentView hides. The
 * inflateToolbarMenu overloads bind menu items to up to five image buttons in that frame and keep
 * them in menuItems for lookup and icon refresh. onStart and onStop, or onDestroy, pair event bus
 * registration, and onDestroy releases disposables and any status bar overlay.
 */
package de.velravik.maptrip;

import android.app.Activity;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.LifecycleRegistryOwner;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.enums.DayNightMode;
import de.velravik.external.eventbus.EventBusHelper;
import de.velravik.gui.GUIHelper;
import de.velravik.gui.IwMenuItemListener;
import de.velravik.gui.iwImageView;
import de.velravik.gui.iwLinearLayout;
import de.velravik.gui.iwMenuItem;
import de.velravik.maptrip.apihelper.LanguageHelper;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.mti.MTI;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.ApiTest;
import de.velravik.util.KeyHandling;
import de.velravik.util.TimeoutHandler;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;

import net.grandcentrix.thirtyinch.TiActivity;
import net.grandcentrix.thirtyinch.TiPresenter;
import net.grandcentrix.thirtyinch.TiView;

import timber.log.Timber;

/**
 *  Activity that implements Lifecycle and ThirtyInch Presenter/ViewAttachLifecycle
 */

public abstract class TiAppActivity<P extends TiPresenter<V>, V extends TiView> extends TiActivity<P, V> implements LifecycleRegistryOwner {

    /**
     * Filled by injection at the start of onCreate; setContentView passes it to
     * GUIHelper.applyOverlayMargins, so that injection must come first.
     */
    @Inject
    protected AppSettingsManager mAppSettingsManager;
    @Inject
    protected MTI              mMTI;
    /**
     * Passed to KeyHandling.handleKeyNavigation for key events that the framework's dispatch does
     * not consume.
     */
    protected boolean          invertKeyHandling             = false;
    private TextView           actTitle;
    private iwImageView        actLogo;
    private Toolbar            toolbar;
    private View               shadowView;
    /**
     * Menu items that were bound to a toolbar button; null until the first inflateToolbarMenu call
     * and replaced by each later call.
     */
    private ArrayList<iwMenuItem> menuItems;
    private ActivityState      actvityState                = ActivityState.DESTROYED;
    private CompositeDisposable compositeViewDisposable    = new CompositeDisposable();
    /**
     * Menu built by inflateToolbarMenu(ActivityName), kept so the next such call can hide its
     * items before building a new one.
     */
    Menu                       newMenu;
    private String              className;
    /*
     * purpose: disable the home button function in the action bar
     */
    private boolean disableHomeButton = false;
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    /**
     * Set when the toolbar classes are unavailable; setLogo and setTitle then use the platform
     * action bar instead of the custom views.
     */
    private boolean noToolBarPossible = false;
    /**
     * Left margin of the content's first child before setContentView applied the configured
     * margin, plus the extra list button space.
     */
    private int originalListViewMarginLeft = 0;
    /**
     * Theme flag recorded in onCreate and onResume, so onResume can tell whether the alternative
     * color setting changed while the screen was away.
     */
    private boolean useAlternativeColor = false;
    /**
     * Overlay window added by preventStatusBarExpansion; onDestroy removes it through the window
     * manager and clears the field.
     */
    private CustomViewGroup statusBarBlockView;

    public static void reset() {

    }

    public void disableHomeButton() {
        this.disableHomeButton = true;
    }


    /**
     * The minimize and back keys act on release only and are consumed. Any other key goes to the
     * framework first; if nothing handles it, custom focus navigation runs on the root view.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Timber.d( "dispatchKeyEvent code " +  event.getKeyCode() + " event " + event.getAction());
        if ((event.getKeyCode() == KeyHandling.keycode_minimize) && (event.getAction() == KeyEvent.ACTION_UP)) {
            moveTaskToBack(true);
            return true;
        }
        if ((event.getKeyCode() == KeyHandling.keycode_back) && (event.getAction() == KeyEvent.ACTION_UP)) {
        	onBackPressed();
        	return true;
        }

        // An exception thrown by the navigation helper is swallowed, and the method then returns
        // false as if the key were unhandled.
        if (!super.dispatchKeyEvent(event)) {
            try {
                return KeyHandling.handleKeyNavigation(getWindow().getDecorView().getRootView(), event, invertKeyHandling);
            } catch ( Exception e) {}
        }
        return false;
    }

    public LifecycleRegistry getLifecycle() {
        return this.lifecycleRegistry;
    }

    /**
     * Linear search by menu item id; returns null when no menu is inflated or no bound item has
     * that id.
     */
    public iwMenuItem getMenuItem(int id) {
        if (menuItems == null)
            return null;
        for(iwMenuItem m: menuItems) {
            if (m.menuItem.getItemId() == id) {
                return m;
            }
        }
        return null;
    }

    public int getOriginalListViewMarginLeft() { return originalListViewMarginLeft; }

	/**
	 * Maps a menu position to one of five toolbar button ids; any other index gives -1, so items
	 * from position five on find no button.
	 */
	private static int getActionButtonId(int i) {

		switch (i) {
		case 0:
			return R.id.action_1;
		case 1:
			return R.id.action_2;
		case 2:
			return R.id.action_3;
		case 3:
			return R.id.action_4;
		case 4:
			return R.id.action_5;
		}
		return -1;
	}

	/**
	 * Binds each menu item to the image button at the same position and adds it to
	 * inflatedMenuItems. Items without an icon, or without a matching button, are left out and get
	 * no click handling.
	 */
	public static void inflateToolbarMenu(final Activity activity,
			Menu menu, final ArrayList<iwMenuItem> inflatedMenuItems,
			final IwMenuItemListener listener) {
		if (menu == null)
			return;
		for (int i = 0; i < menu.size(); i++) {
			final MenuItem mi = menu.getItem(i);
            final ImageView iv = (ImageView) activity.findViewById(getActionButtonId(i));
            if (iv != null && mi.getIcon() != null) {
                iwMenuItem menuItem = new iwMenuItem(mi, iv);
                inflatedMenuItems.add(menuItem);
                updateMenuIcon(menuItem);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The icon is captured before the handler runs, so the button image is
                        // refreshed only when the handler or listener swapped the item's icon.
                        Drawable d = mi.getIcon();
                        activity.onOptionsItemSelected(mi);
                        if (listener != null)
                            listener.onMenuItemClick(menuItem);
                        if (!mi.getIcon().equals(d))
                            updateMenuIcon(menuItem);
                    }
                });
            }
		}
	}

	public Menu inflateToolbarMenu(ActivityName activityName) {
		return inflateToolbarMenu(activityName, null);
	}

	/**
	 * With an earlier menu, every old item is hidden and rebound, which sets its button to GONE. A
	 * new menu is then inflated from the resource for activityName and bound in its place.
	 */
	public Menu inflateToolbarMenu(ActivityName activityName,
			IwMenuItemListener listener) {
		if (menuItems != null && newMenu != null) {
			for (int i=0; i<newMenu.size(); i++) {
				MenuItem mi = newMenu.getItem(i);
				mi.setVisible(false);
			}
			menuItems = new ArrayList<iwMenuItem>();
			inflateToolbarMenu(this, newMenu, menuItems, listener);
		}
        // A PopupMenu serves only as a source of a Menu instance to inflate into; it is never
        // shown.
        PopupMenu pmenu = new PopupMenu(getApplicationContext(), null);
        newMenu = pmenu.getMenu();
		menuItems = new ArrayList<iwMenuItem>();
        getMenuInflater().inflate(ResourceManager.Instance().getMenu(
                activityName), newMenu);
		inflateToolbarMenu(this, newMenu, menuItems, listener);
		return newMenu;
	}

	public Menu inflateToolbarMenu(Menu menu) {
		return inflateToolbarMenu(menu, null);
	}

	/**
	 * Starts a fresh menuItems list, so items bound by an earlier call are no longer found by
	 * getMenuItem.
	 */
	public Menu inflateToolbarMenu(Menu menu, IwMenuItemListener listener) {
		menuItems = new ArrayList<iwMenuItem>();
		inflateToolbarMenu(this, menu, menuItems, listener);
		return menu;
	}

	/**
	 * Closes the screen with the same slide-out animation that startActivity uses for clear-top
	 * starts.
	 */
	@Override
	public void onBackPressed() {
        Timber.v("onBackPressed " + className);
		finish();
		overridePendingTransition(R.anim.hold, R.anim.slide_out_left);
	}

    /**
     * Window content that lays out nothing and intercepts every touch, so the area it covers takes
     * no input.
     */
    public static class CustomViewGroup extends ViewGroup {

        public CustomViewGroup(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            return;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            Timber.v("**********Intercepted");
            return true;
        }
    }

    /**
     * Adds a transparent, non-focusable window as tall as the status bar across the top of the
     * screen, so touches there never reach the status bar. Any failure, such as a denied window
     * type, is ignored, and no overlay is then recorded.
     */
    public void preventStatusBarExpansion() {
        try {
            WindowManager manager = ((WindowManager) getSystemService(Activity.WINDOW_SERVICE));

            WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
            localLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            localLayoutParams.gravity = Gravity.TOP;
            localLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

            // Draws over status bar
            localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

            // The system status bar height is looked up by resource name; if it is not found, the
            // overlay gets height 0.
            int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resId > 0) {
                localLayoutParams.height = getResources().getDimensionPixelSize(resId);
            } else localLayoutParams.height = 0;
            localLayoutParams.format = PixelFormat.TRANSPARENT;

            CustomViewGroup view = new CustomViewGroup(this);

            manager.addView(view, localLayoutParams);
            statusBarBlockView = view;
        } catch (Exception e) {}
    }

    /**
     * Puts the given layout inside the shared toolbar frame rather than using it directly. The
     * toolbar and its shadow start hidden, and the first setLogo or setTitle call shows them.
     */
    @Override
	public void setContentView(int layoutId) {
		ResourceManager rm = ResourceManager.Instance();
		super.setContentView(R.layout.actionbar_activity);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null)
			toolbar.setVisibility(View.GONE);
		shadowView = findViewById(R.id.shadowView_actionbar);
		if (shadowView != null)
			shadowView.setVisibility(View.GONE);
        GUIHelper.applyOverlayMargins((ViewGroup) this.findViewById(R.id.actionbar_activity_root), mAppSettingsManager);

        // Older support libraries can throw NoClassDefFoundError here; the screen then falls back
        // to a frame without a toolbar and records that in noToolBarPossible.
        try {
            setSupportActionBar(toolbar);
        } catch (NoClassDefFoundError e) {
            Timber.e("setContentView noToolBarPossible");
            noToolBarPossible = true;
            super.setContentView(R.layout.actionbar_activity_no_toolbar);
            toolbar = null;
        }
		// The caller's layout is inflated into the frame's content container, so subclasses find
		// their own views in the usual way.
		getLayoutInflater().inflate(layoutId,
				(iwLinearLayout) findViewById(R.id.activity_content), true);

        if (!noToolBarPossible) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setCustomView(R.layout.actionbar_view);
                actTitle = (TextView) actionBar.getCustomView().findViewById(
                        R.id.actionbar_title);
                actLogo = (iwImageView) actionBar.getCustomView().findViewById(
                        R.id.actionbar_image);
                if (rm != null) {
                    int actBarLogo = rm.getActionBarLogo();
                    if (actBarLogo != -1)
                        actLogo.setImageResource(actBarLogo);
                    Drawable drawable = rm.getActionBarBackgroundDrawable();
                    if (drawable != null)
                        actionBar.setBackgroundDrawable(drawable);
                }

                // Tapping the logo returns to the map screen with CLEAR_TOP, unless the home
                // button is disabled or the key handling helper is initialized.
                actLogo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (disableHomeButton) {
                            return;
                        }

                        if (KeyHandling.isInitialized()) {
                            return;
                        }

                        Intent intent = new Intent(TiAppActivity.this, MaptripApplication.getMapActivity());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	/* activity_map wird mit allen darüberliegenden destroyed */
                        startActivity(intent);
                    }
                });
            }
        }
        View content = findViewById(R.id.activity_content);
        if (content != null && ResourceManager.Instance().getActivityBackgroundDrawable() != null)
            content.setBackgroundDrawable(ResourceManager.Instance().getActivityBackgroundDrawable());
        /*
         * apply the configured content margin and keep the buttons aligned
         */
        int margin = rm.getActivityContentMargin(layoutId);
        // A negative configured margin leaves the layout unchanged. For example, with leftMargin 8
        // and a configured margin of 16, the child gets 16 on both sides. The buttons are aligned
        // using the old margins 8 and right, and the stored left margin becomes 8 plus the extra
        // list button space.
        if (margin >= 0 && content instanceof ViewGroup) {
            View child = ((ViewGroup) content).getChildAt(0);
            if (child != null) {
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                    originalListViewMarginLeft = mlp.leftMargin;
                    int rightMargin = mlp.rightMargin;
                    mlp.setMargins(margin, mlp.topMargin, margin, mlp.bottomMargin);
                    child.setLayoutParams(mlp);
                    GUIHelper.setMarginOnButtonsRecursice(child, originalListViewMarginLeft, rightMargin);
                    originalListViewMarginLeft += (int) ResourceManager.Instance().getExtraSpaceForListViewButtons();
                }
            }
        }
    }

    public void setLogo(int resID) {
        setLogo(resID, -1);
    }

	/**
	 * Throws if setContentView has not yet set up the logo view. Without a toolbar, the icon is
	 * set as the action bar's up indicator instead, and any failure there is ignored.
	 */
	public void setLogo(int resId, int altResId) {
        if (noToolBarPossible) {
            try {
                ActionBar ab = getSupportActionBar();
                ab.setHomeAsUpIndicator(resId);
            } catch (Exception e) {}
            return;
        }
		if (actLogo == null)
			throw new RuntimeException(
					"call setContentView before setting the Logo");

		if (shadowView != null) {
			if (ResourceManager.Instance().isShadowViewVisible()) {
				shadowView.setVisibility(View.VISIBLE);
			} else {
				shadowView.setVisibility(View.GONE);
			}
		}

		toolbar.setVisibility(View.VISIBLE);
		actLogo.setImageResource(resId, altResId);
		if (ResourceManager.Instance().getUseAlternativeActionbarIcon())
			GUIHelper.switchViewRecursive(actLogo, true);
	}

	/**
	 * Does nothing when no logo resource is configured for the activity, which the resource
	 * manager reports as -1.
	 */
	public void setLogo(ActivityName activityname) {
		int resId = ResourceManager.Instance().getActionBarLogo(activityname);
        int altResId = ResourceManager.Instance().getActionBarLogoAlt(activityname);
		if (resId != -1)
			setLogo(resId, altResId);
	}

	public void setMenuItemProgressVisible(boolean visible) {
		View cv = findViewById(R.id.action_progress);
		if (cv != null)
			cv.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setTitle(int resId) {
		CharSequence title = getString(resId);
		setTitle(title);
	}

	/**
	 * A null title becomes empty. Otherwise it is uppercased if configured and has its line breaks
	 * turned into spaces, so a two-line name shows as one line. The text then goes to the platform
	 * title or the custom title view.
	 */
	@Override
	public void setTitle(@Nullable CharSequence title) {
		if (title == null) {
			title = "";
			setTitle("");
		} else {
			if (ResourceManager.Instance().isActivityTitleUpperCase()) {
				title = title.toString().toUpperCase();
			}

			/*
			 * Remove line breaks
			 */
			title = title.toString().replace("\n", " ");
		}

        if (noToolBarPossible) {
            super.setTitle(title.toString());
            return;
        }

		// setContentView must run first, since it creates the custom title view.
		if (actTitle == null)
			throw new RuntimeException(
					"call setContentView before setting the title");
		if (shadowView != null) {
			if (ResourceManager.Instance().isShadowViewVisible()) {
				shadowView.setVisibility(View.VISIBLE);
			} else {
				shadowView.setVisibility(View.GONE);
			}
		}
		toolbar.setVisibility(View.VISIBLE);
		int resId = ResourceManager.Instance().getActionBarTextColorResId();
		if (resId != -1)
			actTitle.setTextColor(getResources().getColor(resId));
		actTitle.setText(title);
	}

    /**
     * Logs the start and applies the slide transition.
     */
	@Override
	public void startActivity(Intent intent) {
		Timber.v("startActivity " + className);
        // With CLEAR_TOP this screen finishes before the new one starts and uses the slide-out
        // animation; other starts slide the new screen in.
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) > 0;
        if (clearTop)
            finish();
        super.startActivity(intent);

        if (clearTop) {
            overridePendingTransition(R.anim.hold, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_left, R.anim.hold);
        }
	}

	/**
	 * Catches a missing target activity instead of crashing
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		Timber.v("startActivityForResult " + className);
		try {
			super.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException ea) {
			Crashlytics.logException(ea);
			Timber.w(ea);
		}
	}

	/**
	 * Same clear-top handling as startActivity, but it uses a fade animation and calls the
	 * framework directly, so the override's logging and slide animation are skipped.
	 */
	public void startActivityWithAlphaAnimation(Intent intent) {
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) > 0)
			finish();
		super.startActivity(intent);
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
	}

	/**
	 * Calls the framework directly and sets no transition, so no override of startActivity runs.
	 */
	public void startActivityWithoutAnimation(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		super.startActivity(intent);
		overridePendingTransition(0, 0);
	}

	public void startFragment(Class<?> fragment) {
		startFragment(fragment, null);
	}

	/**
	 * Opens FragmentContainerActivity with the fragment class under the extra "fragment", copying
	 * the extras and flags of the given intent. It uses this class's startActivity, so CLEAR_TOP
	 * still finishes this screen.
	 */
	public void startFragment(Class<?> fragment, Intent fragmentActivityIntent) {
		if (fragmentActivityIntent == null)
			fragmentActivityIntent = new Intent();
		Bundle extras = fragmentActivityIntent.getExtras();
		int flags = fragmentActivityIntent.getFlags();
		Intent intent = new Intent(this, FragmentContainerActivity.class);
		intent.putExtra("fragment", fragment);
		if (extras != null)
			intent.putExtras(extras);
		intent.addFlags(flags);
		startActivity(intent);
	}

	/**
	 * Mirrors the menu item's visibility and icon onto its button; a hidden item's button becomes
	 * GONE rather than INVISIBLE.
	 */
	public static void updateMenuIcon(iwMenuItem iwmi) {
        if (iwmi == null) return;
	    View v = iwmi.view;
	    MenuItem mi = iwmi.menuItem;
        v.setVisibility(mi.isVisible() ? View.VISIBLE : View.GONE);
        if (v instanceof ImageView) {
            ((ImageView) v).setImageDrawable(mi.getIcon());
        }
    }

    enum ActivityState {
        CREATED, RESUMED, PAUSED, DESTROYED
    }

    /**
     * Runs before onCreate and injection, so the settings come straight from the application
     * component. An empty stored language keeps the original context; any other value wraps it
     * with that language's resources.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        /*
         * Substitute the whole context in order to adapt the language used in the app
         */
        AppSettingsManager appSettingsManager = MaptripApplication.getApplication(newBase).getApplicationComponent().settingsManager();
        String mapTripLanguage = appSettingsManager.getMapTripLanugage();
        if (mapTripLanguage.equals("")) super.attachBaseContext(newBase);
        else super.attachBaseContext(LanguageHelper.updateResources(newBase, mapTripLanguage));
    }

    protected ActivityModule getActivityModule() {
        return new ActivityModule(this);
    }

    protected ApplicationComponent getApplicationComponent() {
        return ((MaptripApplication) getApplication()).getApplicationComponent();
    }


    /**
     * Disposables added here are disposed together in onDestroy.
     */
    protected void manageViewDisposable(Disposable disposable) {
        compositeViewDisposable.add(disposable);
    }

    /*
     * Lifecycle
     */

    @Override
    protected void onCreate(Bundle bundle) {

        if (ApiTest.isStrictMode()) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
        }

        // Injection happens before the presenter lifecycle in super.onCreate, so injected fields
        // are ready for setContentView and the later steps.
        getApplicationComponent().inject(this);
        super.onCreate(bundle);

        // Records the theme flag as it was at creation, the baseline onResume compares against.
        useAlternativeColor = GUIHelper.isUseAlternativeColorTheme();
        actvityState = ActivityState.CREATED;
        className = getClass().getSimpleName();
        Timber.d( "onCreate " + className);
        // A fixed locale from the resource manager becomes both the process default and the locale
        // of this activity's resources.
        if (ResourceManager.Instance() != null && ResourceManager.Instance().getFixedLocale() != null) {
            Locale l =  ResourceManager.Instance().getFixedLocale();
            Locale.setDefault(l);
            Configuration config = new Configuration(getResources().getConfiguration());
            config.locale = l;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }

        if (de.velravik.config.BuildConfig.isDebug()) {
            Configuration config = getResources().getConfiguration();
            Timber.d("onCreate config orientation " + config.orientation + " size  " + config.screenWidthDp + " "  + config.screenHeightDp + " " + config + " " + className);
        }

        /*
         * Check to see if a map trip locale is stored and if yes, apply it
         */
        if (!mAppSettingsManager.getMapTripLanugage().equals("")) {
            // The stored app language is applied again here, after any fixed locale, so a stored
            // language overrides it.
            LanguageHelper.updateResources(this, mAppSettingsManager.getMapTripLanugage());
        }

        // Status bar blocking is tied to the setting that disables the menu button.
        if (ApiTest.isDisableMenuButton()) {
            preventStatusBarExpansion();
        }


    }

    @Override
    protected void onDestroy() {
        Timber.d("onDestroy " + className);
        actvityState = ActivityState.DESTROYED;
        // Subclasses that keep event bus registration past onStop unregister here instead of in
        // onStop.
        if (unregisterEventBusOnDestroy())
            EventBusHelper.unregister(this);
        // Once disposed, the composite also disposes any disposable that is added to it later.
        compositeViewDisposable.dispose();
        // Removes the status bar overlay so that the window does not outlive the activity.
        if (statusBarBlockView != null) {
            ((WindowManager) getSystemService(Activity.WINDOW_SERVICE)).removeView(statusBarBlockView);
            statusBarBlockView = null;
        }
        super.onDestroy();
    }

    /**
     * Returns false, so the base class unregisters from the event bus in onStop; subclasses return
     * true to stay registered until onDestroy.
     */
    protected boolean unregisterEventBusOnDestroy() { return false; }

    @Override
    protected void onPause() {
        super.onPause();
        Timber.d("onPause isFinishing " + isFinishing() + " isChangingConfigurations " + isChangingConfigurations() + " " + className);
        actvityState = ActivityState.PAUSED;
        if (de.velravik.config.BuildConfig.isDebug() && isChangingConfigurations()) {
            int configuration =  getChangingConfigurations();
            Timber.d("onPause changingConfiguration " + configuration);
        }
    }

    @Override
    protected void onResume() {

        Timber.d( "onResume " + className);
        super.onResume();
        if (ApiHelper.Instance().isApiInitialized()) {
            // The last argument is true only when the theme setting changed since this screen last
            // recorded it. The day/night flag comes from the map viewer, so this step waits until
            // the API is initialized.
            GUIHelper.useAlternativeColorTheme(this, Mapviewer.getActiveDayNightStatus() == DayNightMode.NIGHT_MODE, useAlternativeColor != GUIHelper.isUseAlternativeColorTheme());
            useAlternativeColor = GUIHelper.isUseAlternativeColorTheme();
        }

        actvityState = ActivityState.RESUMED;
        // Named timeout handlers are restarted each time a screen resumes.
        TimeoutHandler.startAllNamedHandlers();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBusHelper.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters from the event bus here unless unregisterEventBusOnDestroy defers it to
        // onDestroy.
        if(!unregisterEventBusOnDestroy())
            EventBusHelper.unregister(this);
    }

    protected void requestFocusById(int id) {
        View v = findViewById(id);
        if (v != null)
            v.requestFocus();
    }

}
