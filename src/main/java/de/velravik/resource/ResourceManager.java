/*
 * Supplies the app's look: resource IDs for layouts, menus, drawables and colors, display flags,
 * fonts and a few dialogs, all from one shared instance that initResourceManager builds by picking
 * a subclass for the running AppVersion. Most getters return either a stored field or a fixed
 * value, with -1 or null meaning "not set". Setters only fill those fields, so variants change the
 * look by overriding getters or by setting fields. Pictogram names resolve through two tables
 * built in the constructor, a normal one and an alternative one, picked per call. Font helpers
 * load typefaces from assets and push them into view trees, or into Typeface's static defaults
 * through reflection.
 */
package de.velravik.resource;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import de.velravik.android.api.Api;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.gui.CustomAlertDialogBuilder;
import de.velravik.license.LicenseManager;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.maptrip.enums.NavigationDataType;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.FileUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Silences deprecation warnings for the whole class, so a deprecated API called anywhere below
 * compiles without a warning.
 */
@SuppressWarnings("deprecation")
public class ResourceManager {

	/**
	 * Written only by initResourceManager, and each call replaces it. It stays null until the
	 * first call, so Instance() returns null before then.
	 */
	private static ResourceManager instance = null;		// singleton
	
	/**
	 * -1 means no text color was chosen. The int resource fields below use the same sentinel, and
	 * the Drawable fields use null.
	 */
	protected int actionBarTextColorResId=-1;
	
	/**
	 * Application context behind every asset, string and resource lookup in this class. The
	 * constructor already reads a string through it, so it must not be null.
	 */
	protected Context appContext = null;
	/**
	 * Only read back through getSplashScreenTimeout. No unit is applied to it in this class.
	 */
	protected int splashScreenTimeout = 20;
	protected StartScreenShownListener startScreenListener = null;
	
	/**
	 * Maps a pictogram name to a drawable ID and is filled by initializePictogramMapper. It is
	 * protected, so subclasses can read it or replace entries.
	 */
	protected HashMap<String, Integer> pictogramMapper;
	/**
	 * Same keys as pictogramMapper, each pointing at the _alt drawable. getPictogramResource
	 * chooses between the two tables per call.
	 */
	protected HashMap<String, Integer> pictogramMapperAlt;
	
	private Drawable actionBarBackgroundDrawable = null;
	private int activityBackgroundColorRes = -1;
	private Drawable activityBackgroundDrawable = null;
	private int alertDialogListBackgroudColorRes = -1;
	private int alertDialogListDividerColor = -1;
	private float alertDialogListDividerHeight = -1f;
	private int allCountriesResIDForMenu = -1;
	private boolean alternativeDragImage = false;
	private String appStorePrefix = "";
	private int callingAppLogo = -1;
	/**
	 * Default layout that setCoordinateViewRes can replace. The getter returns whatever was stored
	 * last.
	 */
	private int coordinateViewRes = R.layout.coordinate_view;
	private int dividerColorRes = -1;
	private float dividerHeight = 0.0f;
	private boolean doUseTabPageIndicator = true;
	private float extraSpaceForListViewButtons = 0f;
	private int favoriteSaveButtonTextColorRes = -1;
	private int favoriteSaveLayoutResId = R.layout.favorite_save;
	/**
	 * The search layout pair used by getSearchFragmentLayoutResId. The with-map and without-map
	 * entries are replaced together by setSearchFragmentLayoutResIds.
	 */
	private int mSearchFragmentLayoutIdWithMap = R.layout.fragment_search_viewpager;
	private int mSearchFragmentLayoutIdWithoutMap = R.layout.fragment_search;
	private int navigationDataTextColorRes = -1;
	private int poiListItemViewRes = R.layout.poi_list_item_view;
	private float poiMapviewMarginTop = 0f;
	private float searchEditMarginTop = 0f;
	private boolean shadowViewVisible = true;
	/**
	 * Stored flag behind getUseAlternativeResourcesValue. That getter reports it only while
	 * useAlternativeColors() returns true.
	 */
	private boolean useAlternativeResourcesValue = false;

	/**
	 * Protected, so instances come only from initResourceManager or from subclass constructors.
	 * The store prefix is read once here. initializePictogramMapper is called inside the
	 * constructor, so a subclass override of it runs before that subclass's own field initializers
	 * and constructor body.
	 */
	protected ResourceManager(Context appContext) {
		this.appContext = appContext;
		this.appStorePrefix = appContext.getString(R.string.appstore_prefix);

		initializePictogramMapper();
	}

	/**
	 * Returns whatever initResourceManager stored last, without creating anything. Callers that
	 * run before initialization get null.
	 */
	public static ResourceManager Instance() {
		return instance;
	}

	public Drawable getActionBarBackgroundDrawable() {
		return actionBarBackgroundDrawable;
	}
	
	/**
	 * activityName is ignored here, and the call falls through to the no-arg getActionBarLogo,
	 * which returns -1 (no logo). A subclass can override either level.
	 */
	public int getActionBarLogo(ActivityName activityName) {
		return getActionBarLogo();
	}
	
	/**
	 * Same pattern as getActionBarLogo: the argument is ignored, and the no-arg version yields -1.
	 */
	public int getActionBarLogoAlt(ActivityName activityName) {
		return getActionBarLogoAlt();
	}
	
	public int getActionBarLogo() {
		return -1;
	}
	
	public int getActionBarLogoAlt() {
		return -1;
	}
	
	public int getActionBarTextColorResId() {
		return actionBarTextColorResId;
	}
	
	public int getActivityBackgroundColorRes() {
		return activityBackgroundColorRes;
	}
	
	public Drawable getActivityBackgroundDrawable() {
		return activityBackgroundDrawable;
	}

	public int getActivityContentMargin(int activityCategory) {
		return -1;
	}
	
	public int getAlertDialogListBackgroudColorRes() {
		return alertDialogListBackgroudColorRes;
	}
	
	public int getAlertDialogListDividerColor() {
		return alertDialogListDividerColor;
	}
	
	public float getAlertDialogListDividerHeight() {
		return alertDialogListDividerHeight;
	}
	
	public int getAllCountriesResIDForMenu() {
		return allCountriesResIDForMenu;
	}
	
	public String getAlternativeCarIconName() {
		return null;
	}

	public String getAppStorePrefix() {
		return appStorePrefix;
	}
	
	/**
	 * The int is a column or category number, not an Android Context. Values 1 to 8 each map to
	 * their own selector. Values 9, 10 and 11 all share selector_col_9. Anything else, such as 0
	 * or 12, returns -1.
	 */
	public int getButtonBackgroundDrawableRes(int context) {
		switch (context) {
		case 1:
			return R.drawable.selector_col_1;
		case 2:
			return R.drawable.selector_col_2;
		case 3:
			return R.drawable.selector_col_3;
		case 4:
			return R.drawable.selector_col_4;
		case 5:
			return R.drawable.selector_col_5;
		case 6:
			return R.drawable.selector_col_6;
		case 7:
			return R.drawable.selector_col_7;
		case 8:
			return R.drawable.selector_col_8;
		case 9:
		case 10:
		case 11:
			return R.drawable.selector_col_9;
		default:
			return -1;
		}
	}
	
	public int getButtonColorStateListRes(int context) {
		return -1;
	}
	
	public int getCallingAppLogo() {
		return callingAppLogo;
	}
	
	public Drawable getCallingAppLogoBackground() {
		return null;
	}
	
	public String getCarIconName() {
		return null;
	}
	
	/**
	 * Returns a color resource ID, not a resolved ARGB value, so callers still have to resolve it
	 * through Resources.
	 */
	public int getColorProgressBar() {
		return R.color.grey;
	}
	
	public int getColorSetForActivity(ActivityName activityName) {
		return -1;
	}

	public int getCompanionTrafficLayoutResId() {
		return de.velravik.maptrip.R.layout.companiontraffic_fragment;
	}
	
	public int getCoordinateViewRes() {
		return coordinateViewRes;
	}
	
	public int getDividerColorRes() {
		return dividerColorRes;
	}
	
	public float getDividerHeight() {
		return dividerHeight;
	}
	
	public float getExtraSpaceForListViewButtons() {
		return extraSpaceForListViewButtons;
	}

	public int getFavoriteSaveButtonTextColorRes() {
		return favoriteSaveButtonTextColorRes;
	}
	
	public int getFavoriteSaveLayoutResId() {
		return favoriteSaveLayoutResId;
	}

	public Locale getFixedLocale() {
		return null;
	}
	
	/**
	 * Loads fonts/condensed.ttf from the app's assets on every call, producing a new Typeface each
	 * time. Any failure to load is swallowed and returns null, which the setViewFont helpers treat
	 * as "change nothing".
	 */
	public Typeface getFont() {
		Typeface typeface = null;
		try {
			typeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/condensed.ttf");
		}
		catch (Exception e) {
			typeface = null;
		}
		return typeface;
	}
	
	public String getActionBarFont() {
		return null;
	}
	
	public int getFontCheckBoxColorGlobalChecked() {
		return -1;
	}
	
	public int getFontCheckBoxColorGlobalUnchecked() {
		return -1;
	}
	
	public int getGridLayoutResId() {
		return R.layout.search_view;
	}
	
	public int getHeadlineResId() {
		return R.id.headline;
	}

	/**
	 * Reads the localized "imprint" asset text for the device's current language, then fills in
	 * the year placeholder before returning it.
	 */
	public String getImprintText() {
        String text = FileUtil.getAssetText(appContext, "imprint", Locale.getDefault().getLanguage());
        
        // fill %year%
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // String.replace is literal and case-sensitive. Only the exact token %YEAR% is replaced
        // with the current year from the device clock; a lower-case %year% is left untouched.
        text = text.replace("%YEAR%", Integer.toString(currentYear));
        
        return text;
	}

	/**
	 * Every list-background overload ends here, so overriding this no-arg version changes all
	 * three at once. In this class they all yield -1.
	 */
	public int getListBackgroundDrawableRes() {
		return -1;
	}
	
	public int getListBackgroundDrawableRes(int activityCategory) {
		return getListBackgroundDrawableRes();
	}
	
	public int getListBackgroundDrawableRes(int activityCategory,
			int column) {
		return getListBackgroundDrawableRes();
	}
	
	public Drawable getLogoDrawable() {
		return null;
	}
	
	public String getMapDownloadConfigFileVersion() {
		return "_50.xml";
	}
	
	public int getMapViewLayoutResId() {
		return de.velravik.maptrip.R.layout.companionmap_fragment;
	}
	
	/**
	 * Chooses between two parallel tables of menu resources. The alternative table applies
	 * whenever getUseAlternativeMenu() is true. Activities not listed, in either table, get -1.
	 */
	public int getMenu(ActivityName activityName) {
		if (getUseAlternativeMenu()) {
			switch (activityName) {
			case HISTORY:
				return R.menu.recent_destination_alt;
			case FAVORITES:
				return R.menu.favorits_alt;
			case TOUR:
				return R.menu.itinerary_alt;
			case TOUR_MANAGER:
				return R.menu.itinerary_manager_alt;
			case TRUCKPROFILES:
				return R.menu.truckprofile_alt;
			case TOUR_FOLLOWME:
			case TOUR_REFROUTE:
			case TRUCKPROFILES_MANAGER:
				// TOUR_FOLLOWME, TOUR_REFROUTE and TRUCKPROFILES_MANAGER fall through to one
				// shared menu.
				return R.menu.truckprofile_manager_alt;
			case RANKING:
				return R.menu.ranking_alt;
			case FUEL:
				return R.menu.fuel_alt;
			case PREPARK:
				return R.menu.prepark_alt;
			case FOLLOWME_EVENTS:
				return R.menu.follow_me_event_alt;
			case HORIZONT:
				return R.menu.horizont_alt;
			case ADDRESS:
				// ADDRESS gets the same searchaddress menu in both branches; there is no
				// alternative variant of it.
				return R.menu.searchaddress;
			case TRAFFIC:
				return R.menu.traffic_alt;
			default:
				return -1;
			}
		}
		else {
			switch (activityName) {
			case HISTORY:
				return R.menu.recent_destination;
			case FAVORITES:
				return R.menu.favorits;
			case TOUR:
				return R.menu.itinerary;
			case TOUR_MANAGER:
				return R.menu.itinerary_manager;
			case TRUCKPROFILES:
				return R.menu.truckprofile;
			case TOUR_FOLLOWME:
			case TOUR_REFROUTE:
			case TRUCKPROFILES_MANAGER:
				return R.menu.truckprofile_manager;
			case RANKING:
				return R.menu.ranking;
			case FUEL:
				return R.menu.fuel;
			case PREPARK:
				return R.menu.prepark;
			case FOLLOWME_EVENTS:
				return R.menu.follow_me_event;
			case HORIZONT:
				return R.menu.horizont;
			case ADDRESS:
				return R.menu.searchaddress;
			case TRAFFIC:
				return R.menu.traffic;
			default:
				return -1;
			}
		}
	}
	
	public NavigationDataType getNavigationDataDefault(int column) {
		return null;
	}
	
	public List<Integer> getNavigationDataFields() {
		return null;
	}
	
	public String getNavigationDataFontName() {
		return null;
	}
	
	public int getNavigationDataTextColorRes() {
		return navigationDataTextColorRes;
	}
	
	/**
	 * The flag picks the table: true reads pictogramMapperAlt, false reads pictogramMapper. A name
	 * missing from the chosen table, including a null name, yields -1. Otherwise the boxed ID is
	 * unboxed, so "uturn" with true returns the ID of coi_uturn_alt.
	 */
	public int getPictogramResource(String pictogramName, boolean useAlternativeResources) {
		HashMap<String, Integer> mapper = (useAlternativeResources
				? pictogramMapperAlt
				: pictogramMapper);
		// Keys are matched exactly and case-sensitively, so "UTurn" misses and ends in -1.
		Integer res = mapper.get(pictogramName);
		if (res == null) {
			return -1;
		}
		else {
			return res;
		}
	}
	
	public int getPoiDetailLayoutResId() {
		return R.layout.poi_detail_view;
	}
	
	public int getPoiListItemViewRes() {
		return poiListItemViewRes;
	}
	
	public float getPoiMapviewMarginTop() {
		return poiMapviewMarginTop;
	}

	public int getQuickMenuLayoutResId() {
		return R.layout.quickmenu_item_view;
	}
	
	public String getResourceDataAsset() {
		return "data.zip";
	}
	
	/**
	 * Reflectively finds the R class of the given package and scans its public nested classes for
	 * one whose simple name equals className. It then reads the static int field resName from that
	 * class. Example: packageName "de.velravik.maptrip", className "drawable", resName "coi_uturn"
	 * resolves R$drawable and returns the value of coi_uturn.
	 */
	public static int getResourceIdByName(String packageName, String className, String resName) {
		try {
			Class<?> r = Class.forName(packageName + ".R");

			Class<?>[] classes = r.getClasses();
			Class<?> desireClass = null;

			for (int i = 0; i < classes.length; i++) {
				// Nested class names look like "pkg.R$drawable", so splitting on the escaped $
				// puts the simple name at index 1.
				if (classes[i].getName().split("\\$")[1].equals(className)) {
					desireClass = classes[i];
					break;
				}
			}
			
			// Two failure codes: 0 when no nested class has that name, and -1 (from the catch)
			// when R is missing, the field is missing or the read fails.
			return (desireClass != null ? desireClass.getField(resName).getInt(desireClass) : 0);
		}
		catch (Exception e) {
			return -1;
		}
	}
	
	/**
	 * Same scan as the overload above, but always against this app's own R class, so no class
	 * lookup by name is needed.
	 */
	public static int getResourceIdByName(String className, String resName) {
		try {
			Class<?> r = R.class;

			Class<?>[] classes = r.getClasses();
			Class<?> desireClass = null;

			for (int i = 0; i < classes.length; i++) {
				if (classes[i].getName().split("\\$")[1].equals(className)) {
					desireClass = classes[i];
					break;
				}
			}

			return (desireClass != null ? desireClass.getField(resName).getInt(desireClass) : 0);
		}
		catch (Exception e) {
			return -1;
		}
	}
	
	/**
	 * Looks the name up at runtime with getIdentifier, where className is the resource type such
	 * as "string". getIdentifier returns 0 for an unknown name, and getString then throws
	 * Resources.NotFoundException to the caller.
	 */
	public String getResourceStringByName(String className, String resName) {
		int resId = appContext.getResources().getIdentifier(resName, className, appContext.getPackageName());
        return appContext.getString(resId);
	}
	
	public float getSearchEditMarginTop() {
		return searchEditMarginTop;
	}
	
	/**
	 * Returns one of the two layout IDs held in the fields, so the pair set by
	 * setSearchFragmentLayoutResIds takes effect here.
	 */
	public int getSearchFragmentLayoutResId(boolean withMap) {
		return (withMap ? mSearchFragmentLayoutIdWithMap : mSearchFragmentLayoutIdWithoutMap);
	}
	
	public int getSplashScreenTimeout() {
		return splashScreenTimeout;
	}
	
	public Uri getSplashScreenUri() {
		return null;
	}
	
	public int getThemeResId(int column) {
		return -1;
	}
	
	public Typeface getTypeFace(String fontName) {
		Typeface typeface = null;
		try {
			typeface = Typeface.createFromAsset(appContext.getAssets(), fontName);
		}
		catch (Exception e) {
			typeface = null;
		}
		return typeface;
	}

	public boolean getUseAlternativeActionbarIcon() {
		return false;
	}
	
	/**
	 * Follows getUseAlternativeResourcesValue, not setUseAlternativeMenu. Menus therefore switch
	 * only through setUseAlternativeResourcesValue, and only while useAlternativeColors() is true.
	 */
	public boolean getUseAlternativeMenu() {
		return getUseAlternativeResourcesValue();
	}

	/**
	 * Acts as a gate. If useAlternativeColors() returns false, for example in an overriding
	 * subclass, the result is false whatever was stored. Here the base method returns true, so the
	 * stored flag passes through.
	 */
	public boolean getUseAlternativeResourcesValue() {
		if (!useAlternativeColors()) {
			return false;
		}
		return useAlternativeResourcesValue;
	}

	public double getVehicleIconSizeCm() {
		return -1.0;
	}
	
	/**
	 * Joins the two server values with an underscore; for example "A" and "B" give "A_B".
	 */
	public String getVnrPnr() {
		return Api.getServerValue("VNR") + "_" + Api.getServerValue("PNR");
	}
	
	/**
	 * Builds the shared instance for the AppVersion reported by the application. Each listed
	 * version gets its own subclass, which receives the FeatureManager. Calling this again
	 * replaces the previous instance, and the new one is returned as well as being stored for
	 * Instance().
	 */
	public static ResourceManager initResourceManager(Context appContext, FeatureManager featureManager) {
		AppVersion appVersion = MaptripApplication.getAppVersion();
        switch (appVersion) {
		case VNAVI:
			instance = new ResourceManagerMaR(appContext, featureManager);
			break;
		case TORMAXX:
			instance = new ResourceManagerTormaxx(appContext, featureManager);
			break;
		case MAPTRIP_STORE:
			instance = new ResourceManagerMaptripStore(appContext, featureManager);
			break;
		case MAPTRIP_OSM:
			instance = new ResourceManagerMaptripOSM(appContext, featureManager);
			break;
		case MAPTRIP_CURVEWARNER:
			instance = new ResourceManagerMaptripCurveWarner(appContext, featureManager);
			break;
		case MAPTRIP_EHORIZON:
			instance = new ResourceManagerMaptripEHorizon(appContext, featureManager);
			break;
		case MAPTRIP:
			instance = new ResourceManagerMaptrip(appContext, featureManager);
			break;
		case MAPTRIP_DEMO:
			instance = new ResourceManagerMaptripDemo(appContext, featureManager);
			break;
		case MAPTRIP_IDRIVE:
			instance = new ResourceManagerMaptripIdrive(appContext, featureManager);
			break;
		case MAPTRIP_BLAULICHT:
			instance = new ResourceManagerMaptripBlaulicht(appContext, featureManager);
			break;
		case MAPTRIP_FLUCHT:
			instance = new ResourceManagerMaptripFlucht(appContext, featureManager);
			break;
		case ROSENBAUER:
			instance = new ResourceManagerRosenbauer(appContext, featureManager);
			break;
		default:
			// Unlisted versions get this base class. Its constructor takes no FeatureManager, so
			// featureManager goes unused on this path.
			instance = new ResourceManager(appContext);
			break;
        }
        return instance;
	}
	
	public boolean isHeaderVisibleAtRealityView() {
		return false;
	}

	public boolean isShadowViewVisible() {
		return shadowViewVisible;
	}
	
	public void reset() {
		// empty
	}
	
	public void setActionBarBackgroundDrawable(Drawable drawable) {
		this.actionBarBackgroundDrawable = drawable;
	}

	/**
	 * Leaves getActionBarLogoAlt unaffected; it still returns -1 in this class.
	 */
	public void setActionBarLogoAlt(int resId) {
		// empty
	}
	
	public void setActionBarTextColorResId(int actionBarTextColorResId) {
		this.actionBarTextColorResId = actionBarTextColorResId;
	}
	
	public void setActivityBackgroundColorRes(int activityBackgroundColorRes) {
		this.activityBackgroundColorRes = activityBackgroundColorRes;
	}
	
	public void setActivityBackgroundDrawable(Drawable drawable) {
		this.activityBackgroundDrawable = drawable;
	}
	
	public void setAlertDialogListBackgroudColorRes(int alertDialogListBackgroudColorRes) {
		this.alertDialogListBackgroudColorRes = alertDialogListBackgroudColorRes;
	}
	
	public void setAlertDialogListDividerColor(int alertDialogListDividerColor) {
		this.alertDialogListDividerColor = alertDialogListDividerColor;
	}
	
	public void setAlertDialogListDividerHeight(float alertDialogListDividerHeight) {
		this.alertDialogListDividerHeight = alertDialogListDividerHeight;
	}

	public void setAllCountriesResIDForMenu(int allCountriesResIDForMenu) {
		this.allCountriesResIDForMenu = allCountriesResIDForMenu;
	}
	
	public void setBackgroudDrawableRes9(int drawableRes) {
		// empty
	}
	
	public void setButtonColorStateListRes9(int colorStateListRes) {
		// empty
	}
	
	public void setCallingAppLogo(int callingAppLogo) {
		this.callingAppLogo = callingAppLogo;
	}
	
	public void setCoordinateViewRes(int coordinateViewRes) {
		this.coordinateViewRes = coordinateViewRes;
	}
	
	// replaces a static Typeface field and the default typefaces via reflection
	public static void setDefaultFont(String staticTypefaceFieldName, Typeface typeface) {
        // A null typeface returns at once, so neither the named field nor sDefaults is touched.
        if (typeface == null) {
            return;
        }

		try {
			// staticTypefaceFieldName must name a field declared on Typeface itself. An unknown
			// name throws NoSuchFieldException, which is printed and also skips the sDefaults step
			// below. Passing null for the instance in set() works only because the field is
			// static.
			final Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
			staticField.setAccessible(true);
			staticField.set(null, typeface);

            final Field defaultsField = Typeface.class.getDeclaredField("sDefaults");
            defaultsField.setAccessible(true);
            // The four slots line up with the style constants NORMAL, BOLD, ITALIC and BOLD_ITALIC
            // (0 to 3). After this, every style's default resolves to the same typeface.
            defaultsField.set(null, new Typeface[] { typeface, typeface, typeface, typeface });
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}
	
	public void setDividerColorRes(int dividerColorRes) {
		this.dividerColorRes = dividerColorRes;
	}
	
	public void setDividerHeight(float dividerHeight) {
		this.dividerHeight = dividerHeight;
	}
	
	public void setExtraSpaceForListViewButtons(float extraSpace) {
		this.extraSpaceForListViewButtons = extraSpace;
	}

	public void setFavoriteSaveButtonTextColorRes(int favoriteSaveButtonTextColorRes) {
		this.favoriteSaveButtonTextColorRes = favoriteSaveButtonTextColorRes;
	}
	
	public void setFavoriteSaveLayoutResId(int resId) {
		this.favoriteSaveLayoutResId = resId;
	}
	
	public void setHeadlineResId(int resId) {
		// empty
	}
	
	public void setListBackgroundDrawableRes(int listBackgroundDrawableRes9) {
		// do nothing
	}
	
	public void setNavigationDataTextColorRes(int navigationDataTextColorRes) {
		this.navigationDataTextColorRes = navigationDataTextColorRes;
	}
	
	public void setNoMarginForEditFields(boolean noMargin) {
		// empty
	}
	
	public void setPoiListItemViewRes(int poiListItemViewRes) {
		this.poiListItemViewRes = poiListItemViewRes;
	}

	public void setPoiMapviewMarginTop(float margin) {
		this.poiMapviewMarginTop = margin;
	}
	
	public void setPreference(PreferenceScreen preferenceScreen, Activity activity, boolean connectedToDataService) {
		// empty
	}

	public void setSearchEditMarginTop(float margin) {
		this.searchEditMarginTop = margin;
	}

	/**
	 * Sets both search layouts in one call, so the with-map and without-map choices cannot drift
	 * apart.
	 */
	public void setSearchFragmentLayoutResIds(int withMap, int withoutMap) {
		this.mSearchFragmentLayoutIdWithMap = withMap;
		this.mSearchFragmentLayoutIdWithoutMap = withoutMap;
	}
	
	public void setShadowViewVisible(boolean shadowViewVisible) {
		this.shadowViewVisible = shadowViewVisible;
	}
	
	public void setSplashScreenUri(Uri splashScreenUri) {
		// empty
	}
	
	public void setThemeResIdAppTheme(int themeResIdAppTheme) {
		// empty
	}

	public void setUseAlternativeActionbarIcon(boolean useAlternative) {
		// empty
	}
	
	public void setUseAlternativeDragImage(boolean b) {
		this.alternativeDragImage = b;
	}
	
	public void setUseAlternativeItineraryImage(boolean useAlternativeValue) {
		// empty
	}
	
	/**
	 * getUseAlternativeMenu reads the resources flag instead, so this call changes nothing about
	 * which menu is returned.
	 */
	public void setUseAlternativeMenu(boolean useAlternativeValue) {
		// empty
	}
	
	public void setUseAlternativeResourcesValue(boolean useAlternativeResourcesValue) {
		this.useAlternativeResourcesValue = useAlternativeResourcesValue;
	}

	public void setUseTabPageIndicator(boolean doUseTabPageIndicator) {
		this.doUseTabPageIndicator = doUseTabPageIndicator;
	}

	public void setVnrPnr(String vnrPnr) {
		// empty
	}

	/**
	 * Applies the asset font from getFont to every descendant of root. If the font fails to load,
	 * getFont returns null and the recursive helper returns without changing anything.
	 */
	public void setViewDefaultFont(ViewGroup root) {
        Typeface appTypeface = getFont();
		setViewFont(root, appTypeface);
	}

	/**
	 * For each layout ID, the view found in the activity is cast to ViewGroup and restyled. A null
	 * activity or typeface ends the call before any lookup.
	 */
	public static void setViewFont(Activity activity, Typeface appTypeface, int... layoutIds) {
		if (activity == null) {
			return;
		}
		if (appTypeface == null) {
			return;
		}
		for (int layoutId : layoutIds) {
			ViewGroup root = (ViewGroup)activity.findViewById(layoutId);
			// root is typed ViewGroup, so overload resolution picks the recursive (ViewGroup,
			// Typeface) method, not this varargs one.
			setViewFont(root, appTypeface);
		}
	}

	/**
	 * Same as the Activity version, but the IDs are looked up under a given view, for example a
	 * fragment's root.
	 */
	public static void setViewFont(View rootView, Typeface typeface, int... layoutIds) {
		if (rootView == null) {
			return;
		}
		if (typeface == null) {
			return;
		}
		for (int layoutId : layoutIds) {
			ViewGroup root = (ViewGroup)rootView.findViewById(layoutId);
			setViewFont(root, typeface);
		}
	}

	/**
	 * Walks the tree depth-first. Nested ViewGroups recurse, and each leaf view gets the typeface
	 * while keeping its current style.
	 */
	public static void setViewFont(ViewGroup root, Typeface appTypeface) {
		if (appTypeface == null) {
			return;
		}
		for (int i=0; i<root.getChildCount(); i++) {
			if (root.getChildAt(i) instanceof ViewGroup) {
				setViewFont((ViewGroup)root.getChildAt(i), appTypeface);
			}
			else {
				try {
					// Both methods are found reflectively by name and signature. Leaves without
					// setTypeface(Typeface, int) or getTypeface(), such as an ImageView, throw
					// here and are skipped through the catch below.
					Method m = root.getChildAt(i).getClass().getMethod("setTypeface", Typeface.class, Integer.TYPE);
					Method getTypefaceMethod = root.getChildAt(i).getClass().getMethod("getTypeface");
					Typeface currentAppTypeface = (Typeface) getTypefaceMethod.invoke(root.getChildAt(i));
					// Keeps the leaf's existing style. For example, a bold label reports
					// Typeface.BOLD and is set to the new face in bold. A leaf with no typeface
					// yet falls back to NORMAL.
					int fontStyle = (currentAppTypeface == null ? Typeface.NORMAL : currentAppTypeface.getStyle());
					m.invoke(root.getChildAt(i), appTypeface, fontStyle);
				}
				catch (Exception e) {
					// A failure on one child is printed and the loop moves on, so the remaining
					// siblings are still restyled.
					e.printStackTrace();
				}
			}
		}
	}
	
	public boolean showAddressHintSymbols() {
		return true;
	}
	
	/**
	 * Inner (non-static) class, so creating one needs a ResourceManager instance. It shows a legal
	 * text whose asset name is the clicked preference's key, with the preference title as the
	 * dialog title.
	 */
	protected class LegalTextPreferenceClickListener implements Preference.OnPreferenceClickListener {

		private Activity activity = null;
		private FeatureManager mFeatureManager;

		LegalTextPreferenceClickListener(Activity activity, FeatureManager featureManager) {
			this.activity = activity;
			this.mFeatureManager = featureManager;
		}
		
		/**
		 * The asset is chosen by preference key and device language, so each legal preference
		 * needs a matching asset. Returning true marks the click as handled.
		 */
		public boolean onPreferenceClick(Preference preference) {
			Locale currentLocale = Locale.getDefault();
            String prefKey = preference.getKey();
            
            String text = FileUtil.getAssetText(activity, prefKey, currentLocale.getLanguage());
            
            AlertDialog.Builder dialogBuilder = AlertDialogBuilderFactory.createAlertDialog(activity);
            dialogBuilder.setTitle(preference.getTitle());
            dialogBuilder.setMessage(text);
            
            // support options: activate with 6-times touch on message
            if (mFeatureManager.hasFeature(Feature.SUPPORT_OPTIONS)) {
	            try {
		            // The cast works only when the factory returned a CustomAlertDialogBuilder.
		            // Otherwise the ClassCastException is swallowed below, and the dialog still
		            // shows without the hidden toggle.
		            View msgView = ((CustomAlertDialogBuilder) dialogBuilder).getMessageView();
		            if (msgView != null) {
		            	msgView.setOnClickListener(new View.OnClickListener() { 
				            // The counter belongs to this listener, so it starts at 0 each time
				            // the dialog is built.
				            private int cnt = 0;
				            public void onClick(View v) {
				            	cnt++;
				            	// Only the sixth tap flips the support-options setting and shows a
				            	// toast with the new value. Taps after that keep counting but
				            	// match nothing, so the dialog has to be reopened to toggle again.
				            	if (cnt == 6) {
				            		boolean isSupportOptionsEnabled = AppSettingsManager.Instance().isSupportOptionsEnabled();
				            		AppSettingsManager.Instance().setSupportOptionsEnabled(!isSupportOptionsEnabled);
				            		Toast.makeText(activity, "SUPPORT OPTIONS " + !isSupportOptionsEnabled, Toast.LENGTH_LONG).show();
				            	}
				            }
				        });
		            }
			    } catch (Exception e) {
			    	// do nothing
			    }
            }
            
            // Shown in every case, whether or not the support-options hook could be attached.
            dialogBuilder.show();
			return true;
		}
	}

	/**
	 * Shows the localized "navigationadvice" asset text in a dialog that cannot be cancelled, so
	 * it can be left only through its button.
	 */
	public void showNavigationAdvice(Activity activity, LicenseManager licManager) {
		Locale currentLocale = Locale.getDefault();
        String text = FileUtil.getAssetText(activity, "navigationadvice", currentLocale.getLanguage());
            
        AlertDialog.Builder dialogBuilder = AlertDialogBuilderFactory.createAlertDialog(activity);
        dialogBuilder.setMessage(text);
        dialogBuilder.setTitle(R.string.navigationadvice_title);
        dialogBuilder.setCancelable(false);
        // With a null listener, the OK button just dismisses the dialog.
        dialogBuilder.setNeutralButton(R.string.ok, null);

        dialogBuilder.show();
	}

	public boolean showLogoInCompTraffic() {
		return false;
	}

	public boolean showMenuButtonCompTrafficLandscape() {
		return false;
	}
	
	public boolean hasInfoButtonCompTraffic() {
		return false;
	}
	
	public void doAfterApiInit() {
	}
	
	public void afterGLSurfaceCreated() {
	}
	
	/**
	 * Callback with no arguments, invoked when the start screen has been shown. The
	 * startScreenListener field holds one.
	 */
	public interface StartScreenShownListener {
		void onStartScreenShown();
	}

	public boolean showUpgradeDialog() {
		return false;
	}
	
	public boolean useAlternativeDragImage() {
		return alternativeDragImage;
	}
	
	public boolean useCircleMenuLayout() {
		return true;
	}

	public boolean useTileLayout() {
		return false;
	}

	public boolean useTabPageIndicator() {
		return doUseTabPageIndicator;
	}

	public boolean useListViewDivider(int activityCategory) {
		return true;
	}
	
	public boolean useCustomAlertDialog() {
		return true;
	}

	public boolean isActivityTitleUpperCase() {
		return false;
	}

	public boolean showViewPagerArrows() {
		return true;
	}

	public boolean useFixedGridInMenu() {
		return true;
	}

	public boolean doMenuScaleUpAnimation() {
		return true;
	}
	
	public void updateActionBarColor(Activity activity) {
	}
	
	public boolean useAlternativeItineraryImage() {
		return false;
	}
	
	/**
	 * Master switch read by getUseAlternativeResourcesValue. Returning false here forces the
	 * normal menus and resources regardless of the stored flag.
	 */
	public boolean useAlternativeColors() {
		return true;
	}
	
	/**
	 * Builds both pictogram tables from scratch, with 32 names each and identical keys: turn and
	 * stay directions, roundabout exits every 45 degrees in both rotations, and a few special
	 * cases. A name added to one table but not the other makes getPictogramResource return -1 for
	 * that table only.
	 */
	protected void initializePictogramMapper() {
		pictogramMapper = new HashMap<String, Integer>();
		pictogramMapper.put("highway", R.drawable.coi_highway);
		pictogramMapper.put("leavel", R.drawable.coi_leavel);
		pictogramMapper.put("leaver", R.drawable.coi_leaver);
		pictogramMapper.put("reacheddestination", R.drawable.coi_reacheddestination);
		pictogramMapper.put("roundabout_dg0", R.drawable.coi_roundabout_dg0);
		pictogramMapper.put("roundabout_dg45", R.drawable.coi_roundabout_dg45);
		pictogramMapper.put("roundabout_dg90", R.drawable.coi_roundabout_dg90);
		pictogramMapper.put("roundabout_dg135", R.drawable.coi_roundabout_dg135);
		pictogramMapper.put("roundabout_dg180", R.drawable.coi_roundabout_dg180);
		pictogramMapper.put("roundabout_dg225", R.drawable.coi_roundabout_dg225);
		pictogramMapper.put("roundabout_dg270", R.drawable.coi_roundabout_dg270);
		pictogramMapper.put("roundabout_dg315", R.drawable.coi_roundabout_dg315);
		pictogramMapper.put("roundabout_dg0_clockwise", R.drawable.coi_roundabout_dg0_clockwise);
		pictogramMapper.put("roundabout_dg45_clockwise", R.drawable.coi_roundabout_dg45_clockwise);
		pictogramMapper.put("roundabout_dg90_clockwise", R.drawable.coi_roundabout_dg90_clockwise);
		pictogramMapper.put("roundabout_dg135_clockwise", R.drawable.coi_roundabout_dg135_clockwise);
		pictogramMapper.put("roundabout_dg180_clockwise", R.drawable.coi_roundabout_dg180_clockwise);
		pictogramMapper.put("roundabout_dg225_clockwise", R.drawable.coi_roundabout_dg225_clockwise);
		pictogramMapper.put("roundabout_dg270_clockwise", R.drawable.coi_roundabout_dg270_clockwise);
		pictogramMapper.put("roundabout_dg315_clockwise", R.drawable.coi_roundabout_dg315_clockwise);
		pictogramMapper.put("stayl", R.drawable.coi_stayl);
		pictogramMapper.put("stayr", R.drawable.coi_stayr);
		pictogramMapper.put("straight", R.drawable.coi_straight);
		pictogramMapper.put("taketheferry", R.drawable.coi_taketheferry);
		pictogramMapper.put("turnl", R.drawable.coi_turnl);
		pictogramMapper.put("turnlsharp", R.drawable.coi_turnlsharp);
		pictogramMapper.put("turnlsoft", R.drawable.coi_turnlsoft);
		pictogramMapper.put("turnr", R.drawable.coi_turnr);
		pictogramMapper.put("turnrsharp", R.drawable.coi_turnrsharp);
		pictogramMapper.put("turnrsoft", R.drawable.coi_turnrsoft);
		pictogramMapper.put("uturn", R.drawable.coi_uturn);
		pictogramMapper.put("offroad", R.drawable.coi_offroad);
		
		// Mirrors the table above entry for entry, pointing each name at its _alt drawable.
		pictogramMapperAlt = new HashMap<String, Integer>();
		pictogramMapperAlt.put("highway", R.drawable.coi_highway_alt);
		pictogramMapperAlt.put("leavel", R.drawable.coi_leavel_alt);
		pictogramMapperAlt.put("leaver", R.drawable.coi_leaver_alt);
		pictogramMapperAlt.put("reacheddestination", R.drawable.coi_reacheddestination_alt);
		pictogramMapperAlt.put("roundabout_dg0", R.drawable.coi_roundabout_dg0_alt);
		pictogramMapperAlt.put("roundabout_dg45", R.drawable.coi_roundabout_dg45_alt);
		pictogramMapperAlt.put("roundabout_dg90", R.drawable.coi_roundabout_dg90_alt);
		pictogramMapperAlt.put("roundabout_dg135", R.drawable.coi_roundabout_dg135_alt);
		pictogramMapperAlt.put("roundabout_dg180", R.drawable.coi_roundabout_dg180_alt);
		pictogramMapperAlt.put("roundabout_dg225", R.drawable.coi_roundabout_dg225_alt);
		pictogramMapperAlt.put("roundabout_dg270", R.drawable.coi_roundabout_dg270_alt);
		pictogramMapperAlt.put("roundabout_dg315", R.drawable.coi_roundabout_dg315_alt);
		pictogramMapperAlt.put("roundabout_dg0_clockwise", R.drawable.coi_roundabout_dg0_clockwise_alt);
		pictogramMapperAlt.put("roundabout_dg45_clockwise", R.drawable.coi_roundabout_dg45_clockwise_alt);
		pictogramMapperAlt.put("roundabout_dg90_clockwise", R.drawable.coi_roundabout_dg90_clockwise_alt);
		pictogramMapperAlt.put("roundabout_dg135_clockwise", R.drawable.coi_roundabout_dg135_clockwise_alt);
		pictogramMapperAlt.put("roundabout_dg180_clockwise", R.drawable.coi_roundabout_dg180_clockwise_alt);
		pictogramMapperAlt.put("roundabout_dg225_clockwise", R.drawable.coi_roundabout_dg225_clockwise_alt);
		pictogramMapperAlt.put("roundabout_dg270_clockwise", R.drawable.coi_roundabout_dg270_clockwise_alt);
		pictogramMapperAlt.put("roundabout_dg315_clockwise", R.drawable.coi_roundabout_dg315_clockwise_alt);
		pictogramMapperAlt.put("stayl", R.drawable.coi_stayl_alt);
		pictogramMapperAlt.put("stayr", R.drawable.coi_stayr_alt);
		pictogramMapperAlt.put("straight", R.drawable.coi_straight_alt);
		pictogramMapperAlt.put("taketheferry", R.drawable.coi_taketheferry_alt);
		pictogramMapperAlt.put("turnl", R.drawable.coi_turnl_alt);
		pictogramMapperAlt.put("turnlsharp", R.drawable.coi_turnlsharp_alt);
		pictogramMapperAlt.put("turnlsoft", R.drawable.coi_turnlsoft_alt);
		pictogramMapperAlt.put("turnr", R.drawable.coi_turnr_alt);
		pictogramMapperAlt.put("turnrsharp", R.drawable.coi_turnrsharp_alt);
		pictogramMapperAlt.put("turnrsoft", R.drawable.coi_turnrsoft_alt);
		pictogramMapperAlt.put("uturn", R.drawable.coi_uturn_alt);
		pictogramMapperAlt.put("offroad", R.drawable.coi_offroad_alt);
	}
	
	public void initAppLayout(String appVersion, Context context) {
		// Empty		
	}
	
}
