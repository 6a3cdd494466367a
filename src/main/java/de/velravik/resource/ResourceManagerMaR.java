/*
 * Supplies resource ids, fonts, flags and settings entries, keeping the switchable values in
 * instance fields that the getters return. initAppLayout is the central switch: depending on the
 * app name it either applies the TB look or restores the default look. The TB look covers static
 * global styles on the font widgets, action bar and list resources, zero margins and a fixed
 * vnrPnr. Both branches write every value, and afterwards an active map fragment re-runs
 * initHeadline. Getters return whatever the last initAppLayout or setter call stored, so calls
 * made before initAppLayout see the field initializers and constructor values. setPreference adds
 * the legal-text entries, and showNavigationAdvice decides whether the superclass advice is shown
 * at all.
 */
package de.velravik.resource;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceScreen;

import de.velravik.feature.FeatureManager;
import de.velravik.gui.CustomAlertDialogBuilder;
import de.velravik.gui.FontButton;
import de.velravik.gui.FontCheckBox;
import de.velravik.gui.FontEditText;
import de.velravik.gui.FontTextView;
import de.velravik.license.LicenseManager;
import de.velravik.maptrip.CompanionMapFragment;
import de.velravik.maptrip.R;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.enums.NavigationDataType;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Constants;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ResourceManagerMaR extends ResourceManager {

    /**
     * Set by the constructor and again by reset to the packaged vnavi_splash drawable;
     * setSplashScreenUri can replace it in between.
     */
    private Uri splashScreenUri;
    private boolean useAlternativeMenu = false;
    private boolean useAlternativActionbarIcon = false;
    /**
     * -1 is the start value for this and the other int resource fields below, and the default
     * branch of initAppLayout writes -1 back, so a caller sees -1 whenever no TB value is active.
     */
    private int actionBarLogoAlt = - 1;
    private int headlineResId = R.id.headline;
    private int listBackgroundDrawableRes = - 1;
    /**
     * Only button style 9 is backed by this field and colorStateListRes9; see
     * getButtonBackgroundDrawableRes and getButtonColorStateListRes.
     */
    private int backgroudDrawableRes9 = - 1;
    private int colorStateListRes9 = - 1;
    private boolean alternativeItineraryImage = false;
    /**
     * True only after initAppLayout took the TB branch; useListViewDivider reads it to decide the
     * itinerary divider.
     */
    private boolean mIsTBLayout = false;
    private boolean noMarginForEditFields = false;
    private int themeResIdAppTheme = - 1;
    /**
     * Empty means not set, in which case getVnrPnr falls back to the superclass value;
     * initAppLayout stores a non-empty string in both branches.
     */
    private String vnrPnr = "";
    private FeatureManager mFeatureManager;

    /**
     * Sets inherited defaults (splash timeout 500, white action bar text) and builds the splash
     * URI from the package name and the vnavi_splash drawable name. The feature manager is only
     * used for the legal-text listener created in setPreference.
     */
    public ResourceManagerMaR(Context context, FeatureManager featureManager) {
        super(context);
        splashScreenTimeout = 500;
        splashScreenUri = Uri.parse("android.resource://" + context.getPackageName() + "/drawable/vnavi_splash");
        actionBarTextColorResId = R.color.white;
        mFeatureManager = featureManager;
    }

    @Override
    public int getActionBarLogoAlt(ActivityName activityName) {
        // The activity name is ignored, so every activity gets the same alternative logo, the one
        // last stored by setActionBarLogoAlt.
        return getActionBarLogoAlt();
    }

    @Override
    public int getActionBarLogo() {
        return R.drawable.ic_actionbar;
    }

    @Override
    public int getActionBarLogoAlt() {
        return actionBarLogoAlt;
    }

    @Override
    public int getActivityContentMargin(int fragmentIdRes) {

        // 0 is returned only while noMarginForEditFields is set, as in the TB layout, and the id
        // is one of the listed list, search and itinerary containers. For example,
        // R.id.search_fragment gives 0 in the TB layout and -1 otherwise, as does every unlisted
        // id.
        if (noMarginForEditFields &&
                (fragmentIdRes == R.id.recycler_view_fragment ||
                        fragmentIdRes == R.id.search_address ||
                        fragmentIdRes == R.layout.products_view ||
                        fragmentIdRes == R.id.poi_list_fragment ||
                        fragmentIdRes == R.id.contacts_fragment ||
                        fragmentIdRes == R.id.itinerary_manager_list_fragment ||
                        fragmentIdRes == R.id.itinerary_fragment ||
                        fragmentIdRes == R.id.search_fragment ||
                        fragmentIdRes == R.id.search_list_fragment ||
                        fragmentIdRes == R.id.recycler_view)) {
            return 0;
        }

        return - 1;
    }

    @Override
    public boolean isActivityTitleUpperCase() {
        return false;
    }

    @Override
    public int getButtonColorStateListRes(int buttonStyle) {
        // Only style 9 has a configurable value, and it stays -1 until the TB branch of
        // initAppLayout stores a color state list; any other style returns -1.
        switch (buttonStyle) {
            case 9:
                return colorStateListRes9;
        }

        return - 1;
    }

    @Override
    public int getButtonBackgroundDrawableRes(int buttonStyle) {
        // Same pattern as the color state list: style 9 returns the stored drawable, every other
        // style -1.
        switch (buttonStyle) {
            case 9:
                return backgroudDrawableRes9;
        }

        return - 1;
    }

    @Override
    public int getFontCheckBoxColorGlobalChecked() {
        return R.color.iw_dark_blue;
    }

    @Override
    public int getFontCheckBoxColorGlobalUnchecked() {
        return R.color.grey;
    }

    @Override
    public int getHeadlineResId() {
        return headlineResId;
    }

    @Override
    public int getMapViewLayoutResId() {
        return R.layout.companionmap_fragment_vnavi;
    }

    @Override
    public String getMapDownloadConfigFileVersion() {
        return "_501.xml";
    }

    @Override
    public int getListBackgroundDrawableRes() {
        return listBackgroundDrawableRes;
    }

    @Override
    public NavigationDataType getNavigationDataDefault(int field) {

        // The field numbers match the list from getNavigationDataFields, so each listed field has
        // a default; any other number yields null.
        switch (field) {
            case 1:
                return NavigationDataType.ARRIVAL_TIME;
            case 2:
                return NavigationDataType.TIME_TO_DESTINATION;
            case 3:
                return NavigationDataType.DISTANCE_TO_DESTINATION;
            default:
                return null;
        }
    }

    @Override
    public List<Integer> getNavigationDataFields() {
        // A new list is built on each call, so a caller can change it without affecting later
        // calls.
        List<Integer> fieldList = new ArrayList<Integer>();
        fieldList.add(1);
        fieldList.add(2);
        fieldList.add(3);
        return fieldList;
    }

    @Override
    public String getNavigationDataFontName() {
        return "fonts/condensed.ttf";
    }

    @Override
    public Uri getSplashScreenUri() {
        return splashScreenUri;
    }

    @Override
    public int getThemeResId(int logo) {
        // The logo argument has no effect; the theme id comes from setThemeResIdAppTheme and stays
        // -1 until that is called.
        return themeResIdAppTheme;
    }

    @Override
    public boolean getUseAlternativeActionbarIcon() {
        return useAlternativActionbarIcon;
    }

    @Override
    public boolean getUseAlternativeMenu() {
        return useAlternativeMenu;
    }

    @Override
    public String getVnrPnr() {
        // Before initAppLayout the field is still empty and the superclass value is used.
        // Afterwards this returns either the TB value or the vnr and pnr strings joined by an
        // underscore, and neither is empty.
        if (! vnrPnr.isEmpty()) {
            return vnrPnr;
        }

        return super.getVnrPnr();
    }

    @Override
    public void initAppLayout(String appName, Context context) {

        Timber.i("initAppLayout " + appName);

        // Both the app name and the website constant select the TB look; any other name gets the
        // default look. appName must not be null, since equals is called on it.
        if (appName.equals("de.dastelefonbuch.android") || appName.equals(Constants.WEBSITE_TB)) {
            // These static setters change the style for every instance of the font widgets and the
            // dialog builder, not only for this manager. The else branch therefore undoes each of
            // them explicitly.
            FontTextView.setGlobalTtfName("fonts/Helvetica.ttf");
            FontTextView.setGlobalTextColor(context.getResources().getColor(R.color.font_text_tb));
            FontButton.setGlobalTtfName("fonts/Helvetica.ttf");
            FontButton.setGlobalBackgroundColor(context.getResources().getColor(R.color.button_background_tb));
            FontButton.setGlobalTextColor(context.getResources().getColor(R.color.button_text_tb));
            FontEditText.setGlobalTtfName("fonts/Helvetica.ttf");
            FontEditText.setGlobalBackgroundDrawableRes(R.drawable.apptheme_edit_text_default_tb);
            FontCheckBox.setColorGlobal(R.color.black, R.color.grey);
            CustomAlertDialogBuilder.setEnableDimming(false);

            setActionBarBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.actionbar_background_tb)));
            setCallingAppLogo(R.drawable.tb_schriftzug);
            setActionBarTextColorResId(R.color.actionbar_text_tb);

            setUseAlternativeActionbarIcon(true);
            setUseAlternativeMenu(true);
            setActionBarLogoAlt(R.drawable.ic_actionbar_alt);
            setHeadlineResId(R.id.headline_tb);
            setActivityBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.activity_background_tb)));
            setActivityBackgroundColorRes(R.color.activity_background_tb);
            setListBackgroundDrawableRes(R.drawable.shape_rectangle_white);
            setBackgroudDrawableRes9(R.drawable.selector_circle_white_black);
            setButtonColorStateListRes9(R.drawable.selector_font_black_white);
            // A fixed vnrPnr replaces the one the default branch builds from string resources.
            setVnrPnr("0_310");
            setDividerColorRes(R.color.grey);
            setDividerHeight(context.getResources().getDimension(R.dimen.divider_height_tb));
            setNavigationDataTextColorRes(R.color.white);
            setUseTabPageIndicator(false);
            // Turns on the zero-margin case in getActivityContentMargin for the listed containers.
            setNoMarginForEditFields(true);
            setSearchEditMarginTop(context.getResources().getDimension(R.dimen.content_margin_top_tb));
            setPoiMapviewMarginTop(context.getResources().getDimension(R.dimen.content_margin_top_tb));

            setPoiListItemViewRes(R.layout.poi_list_item_view_tb);
            setCoordinateViewRes(R.layout.coordinate_view_tb);
            setAlertDialogListDividerColor(R.color.grey);
            setAlertDialogListDividerHeight(context.getResources().getDimension(R.dimen.divider_height_tb));
            setAlertDialogListBackgroudColorRes(R.color.alertdialoglist_background_tb);
            setExtraSpaceForListViewButtons(context.getResources().getDimension(R.dimen.extra_space_listview_button_tb));
            setFavoriteSaveLayoutResId(R.layout.favorite_save_tb);
            setFavoriteSaveButtonTextColorRes(R.color.button_text_tb);

            setAllCountriesResIDForMenu(R.drawable.ic_flag_all_grey);
            setUseAlternativeItineraryImage(true);
            setUseAlternativeDragImage(true);
            setSearchFragmentLayoutResIds(R.layout.fragment_search_viewpager, R.layout.fragment_search_tb);

            // Also changes app-wide settings held by the AppSettingsManager singleton: no
            // navigation menu, and settings inside the main menu.
            AppSettingsManager.Instance().setUseNavigationMenu(false);
            AppSettingsManager.Instance().setSettingsInsideMainMenu(true);

            // Read by useListViewDivider; the default branch sets it back to false.
            mIsTBLayout = true;

        } else {
            // Default branch: every value set in the TB branch is written back, mostly to null,
            // -1, 0 or false. Calling initAppLayout again with another app name therefore switches
            // the look fully in either direction.
            FontTextView.setGlobalTtfName(null);
            FontTextView.resetGlobalTextColor();
            FontButton.setGlobalTtfName(null);
            FontButton.resetGlobalBackgroundColor();
            FontButton.resetGlobalTextColor();
            FontEditText.setGlobalTtfName(null);
            FontEditText.setGlobalBackgroundDrawableRes(-1);
            FontCheckBox.setColorGlobal(R.color.iw_dark_blue, R.color.grey);
            CustomAlertDialogBuilder.setEnableDimming(true);
            setActionBarBackgroundDrawable(null);
            setActionBarTextColorResId(R.color.actionbar_text);
            setCallingAppLogo(-1);

            setUseAlternativeActionbarIcon(false);
            setUseAlternativeMenu(false);
            setActionBarLogoAlt(-1);


            setHeadlineResId(R.id.headline);
            setActivityBackgroundDrawable(null);
            setActivityBackgroundColorRes(-1);
            setListBackgroundDrawableRes(-1);
            setBackgroudDrawableRes9(-1);
            setButtonColorStateListRes9(-1);
            // Joins the vnr and pnr strings with an underscore; the result always contains at
            // least the underscore, so getVnrPnr no longer falls back to the superclass.
            setVnrPnr(context.getString(R.string.vnr) + "_" + context.getString(R.string.pnr));
            setDividerColorRes(R.color.primary);
            // The divider height uses the same dimension as in the TB branch; only the divider
            // color differs.
            setDividerHeight(context.getResources().getDimension(R.dimen.divider_height_tb));
            setNavigationDataTextColorRes(-1);
            setUseTabPageIndicator(true);
            setNoMarginForEditFields(false);
            setSearchEditMarginTop(0);
            setPoiMapviewMarginTop(0);

            setPoiListItemViewRes(R.layout.poi_list_item_view);
            setCoordinateViewRes(R.layout.coordinate_view);
            setAlertDialogListDividerColor(- 1);
            setAlertDialogListDividerHeight(- 1);
            setAlertDialogListBackgroudColorRes(- 1);
            setExtraSpaceForListViewButtons(0);
            setFavoriteSaveLayoutResId(R.layout.favorite_save);
            setFavoriteSaveButtonTextColorRes(- 1);

            setAllCountriesResIDForMenu(R.drawable.ic_flag_all_white);
            setUseAlternativeItineraryImage(false);
            setUseAlternativeDragImage(false);
            setSearchFragmentLayoutResIds(R.layout.fragment_search_viewpager, R.layout.fragment_search);

            AppSettingsManager.Instance().setUseNavigationMenu(true);
            AppSettingsManager.Instance().setSettingsInsideMainMenu(false);

            mIsTBLayout = false;
        }


        // Runs after either branch so that a map fragment that is already active re-runs
        // initHeadline after the headline id and other values have changed; when no fragment is
        // active, nothing more happens.
        CompanionMapFragment m = CompanionMapFragment.getActiveInstance();
        if (m != null) {
            m.initHeadline();


        }


    }

    @Override
    public boolean isHeaderVisibleAtRealityView() {
        return true;
    }

    @Override
    public boolean useCircleMenuLayout() {
        return false;
    }

    @Override
    public boolean doMenuScaleUpAnimation() {
        return false;
    }

    @Override
    public boolean useAlternativeColors() {
        return false;
    }

    @Override
    public void doAfterApiInit() {
    }

    @Override
    public void reset() {
        super.reset();
        // After the superclass reset, the splash URI is rebuilt exactly as in the constructor,
        // which discards any URI set through setSplashScreenUri.
        splashScreenUri = Uri.parse("android.resource://" + appContext.getPackageName() + "/drawable/vnavi_splash");
    }

    @Override
    public void setActionBarLogoAlt(int logoResId) {
        actionBarLogoAlt = logoResId;
    }

    @Override
    public void setBackgroudDrawableRes9(int backgroundDrawableRes) {
        backgroudDrawableRes9 = backgroundDrawableRes;
    }

    @Override
    public void setButtonColorStateListRes9(int colorStateListRes) {
        colorStateListRes9 = colorStateListRes;
    }

    @Override
    public void setHeadlineResId(int headlineId) {
        headlineResId = headlineId;
    }

    @Override
    public void setListBackgroundDrawableRes(int backgroundDrawableRes) {
        listBackgroundDrawableRes = backgroundDrawableRes;
    }

    @Override
    public void setNoMarginForEditFields(boolean margin) {
        // true turns on the zero-margin case in getActivityContentMargin.
        noMarginForEditFields = margin;

    }

    @Override
    public void setPreference(PreferenceScreen preferenceScreen, Activity activity, boolean releaseVersion) {

        LegalTextPreferenceClickListener ptcl = new LegalTextPreferenceClickListener(activity, mFeatureManager);
        Preference prefImprint = new Preference(activity);
        prefImprint.setTitle(R.string.imprint_title);
        prefImprint.setKey("imprint");
        prefImprint.setOnPreferenceClickListener(ptcl);
        prefImprint.setLayoutResource(R.layout.preference_layout);
        preferenceScreen.addPreference(prefImprint);

        Preference prefEula = new Preference(activity);
        prefEula.setTitle(R.string.eula_title);
        prefEula.setKey("eula");
        prefEula.setOnPreferenceClickListener(ptcl);
        prefEula.setLayoutResource(R.layout.preference_layout);
        preferenceScreen.addPreference(prefEula);

        Preference prefNavigationAdvice = new Preference(activity);
        prefNavigationAdvice.setTitle(R.string.navigationadvice_title);
        prefNavigationAdvice.setKey("navigationadvice");
        prefNavigationAdvice.setOnPreferenceClickListener(ptcl);
        prefNavigationAdvice.setLayoutResource(R.layout.preference_layout);
        preferenceScreen.addPreference(prefNavigationAdvice);

        Preference prefDisclaimer = new Preference(activity);
        prefDisclaimer.setTitle(R.string.disclaimer_title);
        prefDisclaimer.setKey("disclaimer");
        prefDisclaimer.setOnPreferenceClickListener(ptcl);
        prefDisclaimer.setLayoutResource(R.layout.preference_layout);
        preferenceScreen.addPreference(prefDisclaimer);

        Preference prefDataPrivacyStatement = new Preference(activity);
        prefDataPrivacyStatement.setTitle(R.string.dataprivacystatement_title);
        prefDataPrivacyStatement.setKey("dataprivacystatement");
        prefDataPrivacyStatement.setOnPreferenceClickListener(ptcl);
        prefDataPrivacyStatement.setLayoutResource(R.layout.preference_layout);
        preferenceScreen.addPreference(prefDataPrivacyStatement);

    }

    @Override
    public void setSplashScreenUri(Uri uri) {
        splashScreenUri = uri;
    }

    @Override
    public void setThemeResIdAppTheme(int themeResId) {
        themeResIdAppTheme = themeResId;
    }

    @Override
    public void setUseAlternativeActionbarIcon(boolean useAlternativActionbarIcon) {
        this.useAlternativActionbarIcon = useAlternativActionbarIcon;
    }

    @Override
    public void setUseAlternativeItineraryImage(boolean useAlternativeItineraryImage) {
        alternativeItineraryImage = useAlternativeItineraryImage;
    }

    @Override
    public void setUseAlternativeMenu(boolean useAlternativeMenu) {
        this.useAlternativeMenu = useAlternativeMenu;
    }

    @Override
    public void setVnrPnr(String vnrPnr) {
        this.vnrPnr = vnrPnr;
    }

    @Override
    public boolean showAddressHintSymbols() {
        return false;
    }

    @Override
    public boolean showViewPagerArrows() {
        return false;
    }

    @Override
    public void showNavigationAdvice(Activity activity, LicenseManager licenseManager) {

        // The superclass advice is shown only when the license manager reports no calling app,
        // that is null or an empty string; when a calling app name is present, nothing is shown.
        String callingApp = licenseManager.getCallingApp();

        if (callingApp == null || callingApp.length() == 0) {
            super.showNavigationAdvice(activity, licenseManager);
        }

    }

    @Override
    public boolean useAlternativeItineraryImage() {
        return alternativeItineraryImage;
    }

    @Override
    public boolean useFixedGridInMenu() {
        return false;
    }

    @Override
    public boolean useListViewDivider(int parent) {

        // Only the itinerary fragment outside the TB layout gets no divider; every other parent,
        // and the itinerary fragment in the TB layout, gets one. Before initAppLayout runs,
        // mIsTBLayout is false, so the itinerary fragment gets no divider.
        if (parent == R.id.itinerary_fragment && !mIsTBLayout) {
            return false;
        }

        return true;
    }
}
