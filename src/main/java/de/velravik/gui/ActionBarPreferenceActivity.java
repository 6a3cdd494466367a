/*
 * Base preference screen that puts a toolbar with its own title text and logo above the preference
 * list, and pairs every navigation step with slide animations. onCreate applies any fixed locale
 * and forces landscape or fullscreen for car connections. It then inflates the layout named by
 * ResourceManager, lets subclasses hook into the list and adds the actionbar_view contents to the
 * toolbar. It keeps the title and logo views from those contents so that setTitle and setLogo can
 * update them later. Key events for back, minimize and left/right list navigation are handled here
 * before default dispatch.
 */
package de.velravik.gui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.enums.DayNightMode;
import de.velravik.external.mirrorlink.MirrorLinkHelper;
import de.velravik.external.myspin.MySpinHelper;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.resource.ResourceManager;
import de.velravik.util.KeyHandling;
import de.mapandroute.android.vnavi.R;

import java.util.Locale;

public abstract class ActionBarPreferenceActivity extends PreferenceActivity {

	/**
	 * Taken from the toolbar contents in onCreate; a click finishes the screen under MySpin or,
	 * without key handling, returns to the map activity.
	 */
	private iwImageView actLogo;

	/**
	 * format the title
	 */
	private TextView actTitle;

	/*
	 * Looked up lazily on first use.
	 */
	private View _shadowView;

	private Toolbar _toolbar;

	/**
	 * Set in onCreate from the MYSPIN feature flag.
	 */
	private boolean useMySpin;

	private boolean noToolBarPossible = false;

	/**
	 * Back and minimize act only on key-up; their key-down events fall through to the later checks
	 * and finally to the default dispatch. The result is true whenever one of the custom branches
	 * took the event.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result= true;
		final int keyCode = event.getKeyCode();
		if( keyCode==KeyHandling.keycode_back && event.getAction()==KeyEvent.ACTION_UP) {
			this.onBackPressed();
		}
		else if (KeyHandling.handleLeftRightListNavigation(event, getListView(), true)) {
			// has already been handled
		}
		else if( event.getKeyCode() == KeyHandling.keycode_minimize && event.getAction()==KeyEvent.ACTION_UP ){
			// Sends the whole task to the background without finishing this activity.
			moveTaskToBack( true );
		} else {
			result= super.dispatchKeyEvent(event);
		}

		return result;
	}

	public Toolbar getToolbar() {
		return _toolbar;
	}

	@Override
	public void onBackPressed () {
		finish();
		// Called right after finish so the closing screen slides out to the left while the one
		// below holds still.
		overridePendingTransition( de.mapandroute.android.vnavi.R.anim.hold, de.mapandroute.android.vnavi.R.anim.slide_out_left);
	}


	/**
	 * Sets the ActionbarLabel
	 *
	 * @param title
	 *            The actionbars label
	 */
	public void setFontTitle(CharSequence title) {
		final ResourceManager rm = ResourceManager.Instance();

		// Before onCreate has inflated the toolbar, actTitle is null and the title is dropped
		// silently.
		if( actTitle!=null ) {
			actTitle.setText(title);
			actTitle.setTextColor(rm.getActionBarTextColor());
		}
	}

	/**
	 * Set the actionbar-logo
	 *
	 * @param actionbarLogo normal logo
	 * @param actionbarLogoAlternative alternative logo
	 */
	public void setLogo (int actionbarLogo,int actionbarLogoAlternative) {
		// While MySpin is connected the passed logos are ignored and the MySpin icon pair is shown
		// instead.
		if (MySpinHelper.Instance().isConnected()) {
			actLogo.setImageResource(R.drawable.ic_actionbar_myspin,R.drawable.ic_actionbar_myspin_alt);
		} else {
			if( actLogo!=null )
				actLogo.setImageResource(actionbarLogo, actionbarLogoAlternative);
			if( ResourceManager.Instance().getUseAlternativeActionbarIcon())
				GUIHelper.switchViewRecursive(actLogo, true);
		}
	}

	public void setLogo(int actionbarLogo) {
		// -1 is passed as the alternative logo.
		setLogo(actionbarLogo, -1);
	}

	@Override
	public void setTitle(int titleId) {
		setFontTitle( getString(titleId) );
	}

	@Override
	public void setTitle(CharSequence title) {
		setFontTitle( title );
	}

	@Override
	public void startActivity( Intent intent ) {
		// free activity if "clear top" is set
		final int clearTopFlag= intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP;
		if( clearTopFlag>0 ) {
			finish();
		}

		super.startActivity(intent);

		// Forward navigation slides the new screen in from the left over a held one, while a
		// clear-top return reuses the back animation.
		if( clearTopFlag==0 ) {
			overridePendingTransition(
					de.mapandroute.android.vnavi.R.anim.slide_in_left,
					de.mapandroute.android.vnavi.R.anim.hold);
		}
		else {
			overridePendingTransition(
					de.mapandroute.android.vnavi.R.anim.hold,
					de.mapandroute.android.vnavi.R.anim.slide_out_left);
		}
	}

	/**
	 * Hook for subclasses, empty here; onCreate calls it with the list view right after
	 * setContentView and before the toolbar is built.
	 */
	protected void initListViewButtons( View view ) {}

	/**
	 * Initialize the FormattedAction bar
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The locale is changed before setContentView, so the layout is inflated with the fixed
		// locale's resources.
		if (ResourceManager.Instance() != null) {
			if (ResourceManager.Instance().getFixedLocale() != null) {
				Locale loc = ResourceManager.Instance().getFixedLocale();
				Locale.setDefault(loc);
				Configuration config = new Configuration(getResources()
						.getConfiguration());
				config.locale = loc;
				getResources().updateConfiguration(config,
						getResources().getDisplayMetrics());
			}
		}

		if (MySpinHelper.Instance().isStartedByMySpin() ||
				MirrorLinkHelper.Instance().isConnected()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);	// force orientation
			if (MirrorLinkHelper.Instance().isConnected()) {
				// Before Jelly Bean fullscreen is a window flag; later, the fullscreen UI flag is
				// added to the decor view's current flags without clearing the others.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
					getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
				else {
					final View decorView = getWindow().getDecorView();
					int uiOptions = decorView.getSystemUiVisibility();
					uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
					decorView.setSystemUiVisibility(uiOptions);
				}
			}
		}

		ResourceManager rm = ResourceManager.Instance();

		// This layout must provide R.id.toolbar, and shadowView_pref for
		// setEnabledActionBarShadow.
		setContentView(ResourceManager.Instance().getActionBarPreferenceActivityLayoutResId());

		initListViewButtons( getListView() );

		useMySpin= FeatureManager.Instance().hasFeature(Feature.MYSPIN);

		_toolbar = (Toolbar) findViewById(R.id.toolbar);

		LayoutInflater factory = LayoutInflater.from(getApplicationContext());

		// Inflated without a parent and then attached to the toolbar by hand.
		final View toolBarContents = factory.inflate(R.layout.actionbar_view, null);

		_toolbar.addView(toolBarContents);

		actTitle = (TextView) toolBarContents.findViewById(R.id.actionbar_title);
		actLogo = (iwImageView) toolBarContents.findViewById(R.id.actionbar_image);

		if (ResourceManager.Instance() != null) {
			int logo = ResourceManager.Instance().getActionBarLogo();
			// -1 means no configured logo, so the layout's own image stays.
			if (logo != -1) {
				actLogo.setImageResource(logo);
			}
		}
		if (MySpinHelper.Instance().isConnected()) {
			actLogo.setImageResource(R.drawable.ic_actionbar_myspin, R.drawable.ic_actionbar_myspin_alt);
		}

		actLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Under MySpin the click acts like back; without initialized key handling it opens
				// the map activity with CLEAR_TOP, and the startActivity override then finishes
				// this screen. With key handling initialized and no MySpin, the click does
				// nothing.
				if (MySpinHelper.Instance().isConnected()) {
					finish ();
					overridePendingTransition( de.mapandroute.android.vnavi.R.anim.hold, de.mapandroute.android.vnavi.R.anim.slide_out_left);
				} else if( !KeyHandling.isInitialized() ) {
					final Intent intent = new Intent( ActionBarPreferenceActivity.this, MaptripApplication.getMapActivity());
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});

		if( !KeyHandling.isInitialized() ) {
			_toolbar.setClickable(true);
		} else {
			_toolbar.setClickable(false);
		}

		Drawable actionBarBackgoundDrawble = rm.getActionBarBackgroundDrawable();
		if(  actionBarBackgoundDrawble != null ){
			_toolbar.setBackgroundDrawable( actionBarBackgoundDrawble );
		}

		// Night mode switches the screen to the alternative colour theme.
		if (ApiHelper.Instance().isApiInitialized()) {
			GUIHelper.useAlternativeColorTheme(this,
					(Mapviewer.getActiveDayNightStatus() == DayNightMode.NIGHT_MODE ? true : false) );
		}
	}


	protected void setEnabledActionBarShadow(boolean enable) {
		if( _shadowView == null ) {
			_shadowView= this.findViewById(R.id.shadowView_pref);
		}

		_shadowView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * Resolves a theme attribute to a resource id, following references; attr 0 returns 0 without
	 * a lookup, and an attribute that does not resolve leaves the default id 0.
	 */
	private static int getResIdFromAttribute( Activity activity, int attr ) {
		if( attr==0 ) {
			return 0;
		}
		final TypedValue typedValue= new TypedValue();
		activity.getTheme().resolveAttribute( attr, typedValue, true );
		return typedValue.resourceId;
	}
}
