/*
 * Supplies resources for the Maptrip variant: per-activity action bar logos in a normal and an
 * alternative form, color sets for list backgrounds, fixed layouts, a font and a single imprint
 * settings entry. List backgrounds are resolved in a chain. getColorSetForActivity maps an
 * activity to one of two color-set codes, and getListBackgroundDrawableRes(int) turns that code
 * into a drawable. Any other code falls through to the default selector, which switches on the
 * inherited alternative-resources flag.
 */
package de.velravik.resource;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceScreen;

import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.R;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.enums.NavigationDataType;

import java.util.ArrayList;
import java.util.List;

public class ResourceManagerMaptrip extends ResourceManager {

    /**
     * Written from the row index in getListBackgroundDrawableRes(int, int) and not read by the
     * shown methods.
     */
    private int colorCnt = 1;
    /**
     * Codes returned by getColorSetForActivity and understood by
     * getListBackgroundDrawableRes(int); -1 and any other value mean no color set.
     */
    private static final int COLORSET_ORANGE = 1001;
    private static final int COLORSET_PURPLE = 1002;
    private FeatureManager mFeatureManager;

    public ResourceManagerMaptrip(Context context, FeatureManager featureManager) {
        super(context);
        splashScreenTimeout = 500;
        mFeatureManager = featureManager;
    }

    @Override
    public String getActionBarFont() {
        return "fonts/din_regular.ttf";
    }

    @Override
    public int getActionBarLogo(ActivityName activityName) {
        // Each listed activity gets its own logo, and both tour follow variants share the
        // alternative tour logo. Unlisted activities fall back to getActionBarLogo(), which
        // returns -1 here. A null activityName throws NullPointerException, as any switch on a
        // null enum does.
        switch (activityName) {
            case ADDRESS:
                return R.drawable.ic_logo_address;
            case COORDINATES:
                return R.drawable.ic_logo_coordinates;
            case FAVORITES:
                return R.drawable.ic_logo_favorites;
            case HISTORY:
                return R.drawable.ic_logo_history;
            case MENU:
                return R.drawable.ic_logo_main;
            case POI:
                return R.drawable.ic_logo_poi;
            case FUEL:
                return R.drawable.ic_logo_fuel;
            case SETTINGS:
                return R.drawable.ic_logo_settings;
            case CONTACTS:
                return R.drawable.ic_logo_contacts;
            case TRAFFIC:
                return R.drawable.ic_logo_traffic;
            case OBSTACLE:
                return R.drawable.ic_logo_obstacle;
            case TOUR_REFROUTE:
            case TOUR_FOLLOWME:
                return R.drawable.ic_logo_tour_alt;
            case TOUR:
                return R.drawable.ic_logo_tour;
            case TRUCKPROFILES:
                return R.drawable.ic_logo_truck;
            case FOLLOWME_EVENTS:
                return R.drawable.ic_logo_followme_events;
            case INAPP:
                return R.drawable.ic_logo_inapp;
            case RANKING:
                return R.drawable.ic_logo_ranking;
            default:
                return getActionBarLogo();
        }
    }

    @Override
    public int getActionBarLogoAlt(ActivityName activityName) {
        // Alternative-look counterpart of getActionBarLogo. Several activities have an _alt
        // drawable, while coordinates, favorites, menu, contacts, follow-me events and ranking
        // reuse their normal logo. Unlisted activities fall back to the inherited
        // getActionBarLogoAlt().
        switch (activityName) {
            case ADDRESS:
                return R.drawable.ic_logo_address_alt;
            case COORDINATES:
                return R.drawable.ic_logo_coordinates;
            case FAVORITES:
                return R.drawable.ic_logo_favorites;
            case HISTORY:
                return R.drawable.ic_logo_history_alt;
            case MENU:
                return R.drawable.ic_logo_main;
            case POI:
                return R.drawable.ic_logo_poi_alt;
            case FUEL:
                return R.drawable.ic_logo_fuel_alt;
            case SETTINGS:
                return R.drawable.ic_logo_settings_alt;
            case CONTACTS:
                return R.drawable.ic_logo_contacts;
            case TRAFFIC:
                return R.drawable.ic_logo_traffic_alt;
            case OBSTACLE:
                return R.drawable.ic_logo_obstacle_alt;
            case TOUR_REFROUTE:
            case TOUR_FOLLOWME:
                return R.drawable.ic_logo_tour_alt;
            case TOUR:
                return R.drawable.ic_logo_tour_alt;
            case TRUCKPROFILES:
                return R.drawable.ic_logo_truck_alt;
            case FOLLOWME_EVENTS:
                return R.drawable.ic_logo_followme_events;
            case INAPP:
                return R.drawable.ic_logo_inapp_alt;
            case RANKING:
                return R.drawable.ic_logo_ranking;
            default:
                return getActionBarLogoAlt();
        }
    }

    @Override
    public int getActionBarLogo() {
        return - 1;
    }

    @Override
    public int getActivityBackgroundColorRes() {
        // Returns the color value resolved from R.color.background through the app context, not
        // the resource id.
        return appContext.getResources().getColor(R.color.background);
    }

    @Override
    public int getColorProgressBar() {
        return R.color.orange;
    }

    @Override
    public int getColorSetForActivity(ActivityName activityName) {
        // Favorites get the purple set; the tour, contacts, data download and follow-me screens
        // get the orange set. All others get -1, which getListBackgroundDrawableRes(int) resolves
        // to the default selector.
        switch (activityName) {
            case FAVORITES:
                return COLORSET_PURPLE;
            case FOLLOWME_EVENTS:
            case TOUR_REFROUTE:
            case CONTACTS:
            case DATADOWNLOAD:
            case TOUR_FOLLOWME:
                return COLORSET_ORANGE;
        }

        return - 1;
    }

    @Override
    public float getAlertDialogListDividerHeight() {
        return 1.0f;
    }

    @Override
    public int getAlertDialogListDividerColor() {
        return R.color.dialog_title_divider;
    }

    @Override
    public int getButtonBackgroundDrawableRes(int buttonStyle) {
        return - 1;
    }

    @Override
    public int getCompanionTrafficLayoutResId() {
        return R.layout.companiontraffic_fragment;
    }

    @Override
    public int getGridLayoutResId() {
        return R.layout.search_view_bp;
    }

    @Override
    public int getMapViewLayoutResId() {
        return R.layout.companionmap_fragment;
    }

    @Override
    public String getMapDownloadConfigFileVersion() {
        return "_50.xml";
    }

    @Override
    public Typeface getFont() {
        try {
            // Any exception while loading the asset, such as a missing font file, results in null,
            // so callers must handle a null typeface.
            return Typeface.createFromAsset(appContext.getAssets(), "fonts/din_regular.ttf");
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getListBackgroundDrawableRes(int colorSet, int row) {
        // The result depends on colorSet only, and row just updates colorCnt: row 9 gives (9 + 1)
        // % 10 = 0, and row 3 gives 4.
        colorCnt = (row + 1) % 10;
        return getListBackgroundDrawableRes(colorSet);
    }

    @Override
    public int getListBackgroundDrawableRes(int colorSet) {
        // The orange code gives the orange selector and the purple code gives selector_list_pink;
        // anything else reaches the default selector below.
        switch (colorSet) {
            case COLORSET_ORANGE:
                return R.drawable.selector_list_orange;
            case COLORSET_PURPLE:
                return R.drawable.selector_list_pink;
        }

        return getListBackgroundDrawableRes();
    }

    @Override
    public int getListBackgroundDrawableRes() {
        // The alternative-resources flag comes from the superclass and chooses between the two
        // default selectors.
        if (getUseAlternativeResourcesValue()) {
            return R.drawable.selector_list_alt;
        } else {
            return R.drawable.selector_list;
        }
    }

    @Override
    public NavigationDataType getNavigationDataDefault(int field) {
        // Same field numbering as getNavigationDataFields; numbers other than 1 to 3 return null.
        switch (field) {
            case 1:
                return NavigationDataType.ARRIVAL_TIME;
            case 2:
                return NavigationDataType.TIME_TO_DESTINATION;
            case 3:
                return NavigationDataType.DISTANCE_TO_DESTINATION;
        }
        return null;
    }

    @Override
    public List<Integer> getNavigationDataFields() {
        List<Integer> fieldList = new ArrayList<>();
        fieldList.add(1);
        fieldList.add(2);
        fieldList.add(3);
        return fieldList;
    }

    @Override
    public Uri getSplashScreenUri() {
        // Built anew on each call from the package name and the numeric drawable id rather than
        // the drawable name.
        return Uri.parse("android.resource://" + appContext.getPackageName() + "/" + R.drawable.vnavi_splash);
    }

    @Override
    public void setPreference(PreferenceScreen preferenceScreen, Activity activity, boolean releaseVersion) {

        // Only the imprint entry is added here; its clicks go to the legal-text listener, which
        // receives the feature manager passed to the constructor.
        LegalTextPreferenceClickListener ptcl = new LegalTextPreferenceClickListener(activity, mFeatureManager);
        Preference prefImprint = new Preference(activity);
        prefImprint.setTitle(R.string.imprint_title);
        prefImprint.setKey("imprint");
        prefImprint.setOnPreferenceClickListener(ptcl);
        prefImprint.setLayoutResource(R.layout.preference_layout);
        preferenceScreen.addPreference(prefImprint);

    }

    @Override
    public int getQuickMenuLayoutResId() {
        return R.layout.quickmenu_item_maptrip_view;
    }

    @Override
    public int getPoiDetailLayoutResId() {
        return R.layout.poi_detail_view;
    }

}
