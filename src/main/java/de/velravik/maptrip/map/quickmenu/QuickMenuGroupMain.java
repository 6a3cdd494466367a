/*
 * Builds the entries of the top-level quick menu, decides which of them are hidden, and picks each
 * entry's background. update() first caches flags read from the license, settings, resource, route
 * guidance and car-connection singletons. It then clears itemList and re-adds entries in display
 * order, many of them only under a feature, setting or layout condition. skipItem() filters the
 * built list using those cached flags plus a few settings it reads live, so its answers follow the
 * most recent update() call. getBackgroundColorForItem() supplies each entry's background drawable
 * while the list is built.
 */
package de.velravik.maptrip.map.quickmenu;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.enums.ComputationSite;
import de.velravik.config.BuildConfig;
import de.velravik.external.myspin.MySpinHelper;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.CarGUIConnectionManager;
import de.velravik.license.LicenseManager;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.GpsHelper;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.maptrip.enums.FragmentType;
import de.velravik.mti.MTI;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.util.KeyHandling;
import de.mapandroute.android.vnavi.R;

import static de.velravik.maptrip.map.quickmenu.QuickMenuEnum.*;

/**
 * Main QuickMenu group.
 */
public class QuickMenuGroupMain extends QuickMenuGroup {

    /**
     * These flags are snapshots taken at the start of update() and read by skipItem(), so they
     * stay false until update() first runs and do not follow setting changes until it runs again.
     */
    private boolean isCarDriveMode;
    private boolean isCarGUIConnected;
    private boolean isNavOffboard;
    private boolean isPoiAvailable;
    private boolean isMinimizeEnabled;
    private boolean isCloseAppAvailable;
    private boolean isItineraryOffboardAvailable;
    private boolean inNavigation;
    private boolean useSimpleMenu;
    private boolean isSimpleFollowMeMenu;
    private boolean isNoNavigationWhileFollowMeActive;
    /**
     * Read once when the object is constructed and not refreshed by update(), unlike the flags
     * above.
     */
    private AppVersion appVersion = MaptripApplication.getAppVersion();

    /**
     * The constructor passes null to the base class, and getParent() also returns null, so this
     * group has no parent above it.
     */
    public QuickMenuGroupMain() {
        super(null);
    }

    @Override
    public QuickMenuEnum getMenuId() {
        return QuickMenuEnum.MAIN_MENU;
    }

    @Override
    public QuickMenuGroup getParent() {
        return null;
    }

    @Override
    public void update() {
        isCarDriveMode = CarGUIConnectionManager.isInDriveMode();
        isCarGUIConnected = CarGUIConnectionManager.isConnectedToCar();
        isNavOffboard = ApiHelper.Instance().getInitParameters().navigation == ComputationSite.OFFBOARD;
        isPoiAvailable = ApiHelper.Instance().getInitParameters().poi != ComputationSite.NONE;
        // Both parts must hold: a calling app or enabled MTI, and the tile layout. For example, a
        // calling app with a non-tile layout gives false, so skipItem() hides MI_MINIMIZE.
        isMinimizeEnabled = (LicenseManager.Instance().isCallingApp() || MTI.isEnabled())
                && ResourceManager.Instance().useTileLayout();
        isCloseAppAvailable = AppSettingsManager.Instance().redirectCloseAppToMainMenu();
        isItineraryOffboardAvailable = AppSettingsManager.Instance().isMenuItineraryOffboardAvailable();
        inNavigation = RouteGuidanceManager.Instance().isRouteGuidanceActive();
        // True only when the setting is on and follow-me guidance is running at this moment;
        // skipItem() then hides the itinerary, address, Google Places and history entries.
        isNoNavigationWhileFollowMeActive = AppSettingsManager.Instance().isNoNavigationDuringFMRAllowed()
                && FollowMeController.Instance().isRouteGuidanceActive();

        if (isPoiAvailable && isNavOffboard) {
        }

        useSimpleMenu = AppSettingsManager.Instance().useSimpleMenu();
        isSimpleFollowMeMenu = AppSettingsManager.Instance().isFollowMeSimpleMenu();
        // Clearing first lets update() run repeatedly without duplicating entries, because the
        // whole list is rebuilt each time.
        itemList.clear();

        // Settings appears when it is configured to live in this menu, or once key input has been
        // received.
        if (AppSettingsManager.Instance().isSettingsInsideMainMenu()
                || (KeyHandling.isInitialized() && KeyHandling.isReceivedKeyEvent())) {
            itemList.add(new QuickMenuItem(this, null, MI_SETTINGS.getId(), R.string.menu_settings, R.drawable.ic_menu_config,
                    getBackgroundColorForItem(MI_SETTINGS)));
        }

        // Added unconditionally; skipItem() hides it unless the calling app string contains
        // "telefonbuch" or "general".
        itemList.add(new QuickMenuItem(this, null, MI_TELEFONBUCH.getId(),
                R.string.menu_start_telefonbuch, R.drawable.ic_menu_telefonbuch,
                getBackgroundColorForItem(MI_TELEFONBUCH)));

        itemList.add(new QuickMenuItem(this, null, MI_ADDRESS.getId(), R.string.menu_address, R.drawable.ic_menu_address,
                getBackgroundColorForItem(MI_ADDRESS)));

        itemList.add(new QuickMenuItem(this, null, MI_HISTORY.getId(), R.string.menu_history, R.drawable.ic_menu_history,
                getBackgroundColorForItem(MI_HISTORY)));

        // Google Places search needs the feature (or developer options) and Google Play services
        if (FeatureManager.Instance().hasFeature(Feature.GOOGLE_PLACES_ADDRESS) || AppSettingsManager.Instance().isDevOptionsEnabled()) {
            // Because the checks are nested, developer options alone do not add the entry without
            // Play services. skipItem() can still hide it for the VNAVI app version, in car drive
            // mode, or while follow-me guidance blocks navigation.
            if (SystemManager.Instance().isGooglePlayServicesAvailable())
                itemList.add(new QuickMenuItem(this, null, MI_ADDRESS_GOOGLE_PLACES.getId(), R.string.menu_address_google_places,
                        R.drawable.ic_menu_google, getBackgroundColorForItem(MI_ADDRESS_GOOGLE_PLACES)));
        }

        // Home and work are added only outside the tile layout.
        if (!ResourceManager.Instance().useTileLayout()) {
            itemList.add(new QuickMenuItem(this, null, MI_HOME.getId(), R.string.menu_home, R.drawable.ic_menu_home,
                    getBackgroundColorForItem(MI_HOME)));
        }

        itemList.add(new QuickMenuItem(this, null, MI_FAVORITES.getId(), R.string.menu_favorites, R.drawable.ic_menu_fav,
                getBackgroundColorForItem(MI_FAVORITES)));

        // POI is always added here, but skipItem() hides it when the POI computation site is NONE.
        itemList.add(new QuickMenuItem(this, null, MI_POI.getId(), R.string.menu_poi, R.drawable.ic_menu_poi,
                getBackgroundColorForItem(MI_POI)));

        // FOLLOW ME AND FOLLOW ME RECORDING
        if(isSimpleFollowMeMenu) {
            // The recording label is fixed at build time. A paused recording shows the continue
            // text and anything else shows the start text, and the label only changes on the next
            // update().
            itemList.add(new QuickMenuItem(this, null, MI_FOLLOWME.getId(), R.string.menu_followme, R.drawable.ic_menu_followme,
                    getBackgroundColorForItem(MI_FOLLOWME)));
            itemList.add(new QuickMenuItem(this, null, MI_START_FOLLOWME_RECORDING.getId(),
                    GpsHelper.isGpsRecordingPaused() ? R.string.menu_continue_followme_recording : R.string.menu_start_followme_recording,
                    R.drawable.ic_menu_followme_rec, getBackgroundColorForItem(MI_START_FOLLOWME_RECORDING)));
        }

        // FILIALISTEN
        if (FeatureManager.Instance().hasFeature(Feature.FILIALISTEN) || BuildConfig.isFullLicense) {
            // Added with the feature or on a full-license build; skipItem() still removes it when
            // POI is unavailable or the simple menu is on.
            itemList.add(new QuickMenuItem(this, null, MI_POI_FILIALISTEN.getId(), R.string.menu_poi_filialisten,
                    R.drawable.ic_menu_filialisten, getBackgroundColorForItem(MI_POI_FILIALISTEN)));
        }

        // In tile layout "Itinerary" opens the tour group
        if (ResourceManager.Instance().useTileLayout()) {
            // skipItem() can still remove the itinerary entry in several cases: offboard
            // navigation without the offboard itinerary setting, the simple follow-me menu,
            // follow-me guidance blocking navigation, the simple menu, or car drive mode.
            itemList.add(new QuickMenuItem(this, QuickMenuGroupTour.class, MI_ITINERARY.getId(), R.string.menu_itinerary,
                    R.drawable.ic_menu_itinerary, getBackgroundColorForItem(MI_ITINERARY)));
        } else {
            itemList.add(new QuickMenuItem(this, null, MI_ITINERARY.getId(), R.string.menu_itinerary,
                    R.drawable.ic_menu_itinerary, getBackgroundColorForItem(MI_ITINERARY)));
        }

        if (!ResourceManager.Instance().useTileLayout()) {
            itemList.add(new QuickMenuItem(this, null, MI_WORK.getId(), R.string.menu_work, R.drawable.ic_menu_work,
                    getBackgroundColorForItem(MI_WORK)));
        }

        // Always added; skipItem() hides it unless isMinimizeEnabled was true at the last
        // update().
        itemList.add(new QuickMenuItem(this, null, MI_MINIMIZE.getId(), R.string.menu_minimize, R.drawable.ic_menu_minimize,
                getBackgroundColorForItem(MI_MINIMIZE)));
        
        if (isCloseAppAvailable) {
            itemList.add(new QuickMenuItem(this, null, MI_CLOSE_APP.getId(), R.string.close_app, R.drawable.ic_menu_quit,
                    getBackgroundColorForItem(MI_CLOSE_APP)));
        }

        // These five entries appear only when the more menu is turned off.
        if(!AppSettingsManager.Instance().isShowMoreMenu()) {
            itemList.add(new QuickMenuItem(this, null, MI_CONTACTS.getId(), R.string.menu_contacts, R.drawable.ic_menu_contacts,
                    getBackgroundColorForItem(MI_CONTACTS)));
            itemList.add(new QuickMenuItem(this, null, MI_COORDINATE.getId(), R.string.menu_coordinate, R.drawable.ic_menu_coordinates,
                    getBackgroundColorForItem(MI_COORDINATE)));
            itemList.add(new QuickMenuItem(this, null, MI_SELECT_POSITION.getId(), R.string.menu_select_position, R.drawable.ic_menu_select_position,
                    getBackgroundColorForItem(MI_SELECT_POSITION)));
            itemList.add(new QuickMenuItem(this, null, MI_STORE_POSITION.getId(), R.string.menu_save_current_position, R.drawable.ic_menu_store_position,
                    getBackgroundColorForItem(MI_STORE_POSITION)));
            itemList.add(new QuickMenuItem(this, null, MI_START_GPS_RECORDING.getId(), R.string.menu_start_gps_recording, R.drawable.ic_menu_tour_recorder_start,
                    getBackgroundColorForItem(MI_START_GPS_RECORDING)));

        }

        if (FeatureManager.Instance().hasFeature(Feature.PHOTON_ADDRESS) || AppSettingsManager.Instance().isDevOptionsEnabled()) {
            itemList.add(new QuickMenuItem(this, null, MI_ADDRESS_PHOTON.getId(), R.string.menu_address_photon, R.drawable.ic_menu_address,
                    getBackgroundColorForItem(MI_ADDRESS_PHOTON)));
        }

        if (FeatureManager.Instance().hasFeature(Feature.NOMINATIM_ADDRESS) || AppSettingsManager.Instance().isDevOptionsEnabled()) {
            itemList.add(new QuickMenuItem(this, null, MI_ADDRESS_NOMINATIM.getId(), R.string.menu_address_nominatim, R.drawable.ic_menu_address,
                    getBackgroundColorForItem(MI_ADDRESS_NOMINATIM)));
        }
        // The companion toggle appears only for key-driven use (no touch, or key events received)
        // and with the traffic companion feature. It offers the companion that is not currently
        // active, and adds nothing when any other companion type is active.
        if (!AppSettingsManager.Instance().isTouchAvailable()
                || (KeyHandling.isInitialized() && KeyHandling.isReceivedKeyEvent())) {
            if (FeatureManager.Instance().hasFeature(Feature.COMP_TRAFFIC)) {
                FragmentType comp = AppSettingsManager.Instance().getActiveCompanion();
                if(comp == FragmentType.MAPFRAGMENT) {
                    itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_COMPANION_TRAFFIC.getId(),
                            R.string.menu_comp_traffic, R.drawable.ic_menu_companion_traffic,
                            getBackgroundColorForItem(MI_COMPANION_TRAFFIC)));
                }
                else if(comp == FragmentType.TRAFFICFRAGMENT){
                    itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_COMPANION_MAP.getId(),
                            R.string.menu_comp_map, R.drawable.ic_menu_companion_map,
                            getBackgroundColorForItem(MI_COMPANION_MAP)));
                }
            }
        }
    }

    @Override
    protected boolean skipItem(QuickMenuItem item) {
        // Checks run in order and the first match hides the entry; an entry that matches none of
        // them is kept.
        QuickMenuEnum m = QuickMenuEnum.getByInt(item.getItemId());
        // The itinerary is hidden when navigation is computed offboard and the offboard itinerary
        // setting is off.
        if (!isItineraryOffboardAvailable && isNavOffboard && m == MI_ITINERARY) return true;
        if (!isPoiAvailable && (m == MI_POI || m == MI_POI_FILIALISTEN)) return true;
        if (!isMinimizeEnabled && m == MI_MINIMIZE ) return true;
        if (isSimpleFollowMeMenu && m == MI_ITINERARY) return true;
        if (!AppSettingsManager.Instance().isGpxAllowed() && m == MI_START_GPS_RECORDING) return true;
        // This branch decides MI_TELEFONBUCH on its own, so the follow-me, simple-menu and
        // drive-mode checks below never apply to it.
        if (m == MI_TELEFONBUCH) {
            // For example, a calling app value containing "general" keeps the entry, while a value
            // containing neither text hides it.
            if (!LicenseManager.Instance().getCallingApp().contains("telefonbuch")
                    && !LicenseManager.Instance().getCallingApp().contains("general")) return true;
        } else if (m != MI_TELEFONBUCH) {
            if(isNoNavigationWhileFollowMeActive) {
                switch (m) {
                    case MI_ITINERARY:
                    case MI_ADDRESS:
                    case MI_ADDRESS_GOOGLE_PLACES:
                    case MI_HISTORY:
                        return true;
                }
            }
            // Google Places is always hidden for the VNAVI app version, whatever the feature or
            // developer options allowed in update().
            if ((appVersion == AppVersion.VNAVI) && (m == MI_ADDRESS_GOOGLE_PLACES)) return true;
            // The simple menu hides these ten entries whether or not update() added them.
            if (useSimpleMenu) {
                switch (m) {
                    case MI_ITINERARY:
                    case MI_HOME:
                    case MI_WORK:
                    case MI_START_GPS_RECORDING:
                    case MI_POI_FILIALISTEN:
                    case MI_CLOSE_APP:
                    case MI_SELECT_POSITION:
                    case MI_STORE_POSITION:
                    case MI_CONTACTS:
                    case MI_COORDINATE:
                        return true;
                }
            }
            // In car drive mode the address, Google Places and itinerary entries are hidden.
            // History stays visible here, unlike under the follow-me restriction above.
            if (isCarDriveMode) {
                switch (m) {
                    case MI_ADDRESS:
                    case MI_ADDRESS_GOOGLE_PLACES:
                    case MI_ITINERARY:
                        return true;
                }
            }
            return false;
        }
        return false;
    }


    /**
     * Returns a drawable id, or -1 when no layout-specific background applies. That covers the
     * plain layout and any tile entry missing from the switch.
     */
    private int getBackgroundColorForItem(QuickMenuEnum id) {
        int bgId;
        // The circle layout is checked first, so it takes precedence if both circle and tile
        // layouts report true.
        if (ResourceManager.Instance().useCircleMenuLayout()) {
            // All items have the same background in circle layout.
            bgId = R.drawable.selector_circle_1;
            if (MySpinHelper.Instance().isStartedByMySpin()) {
                bgId = R.drawable.selector_circle_1_key;
            }
        } else if (ResourceManager.Instance().useTileLayout()) {
            // This default remains for tile entries not listed below. For example, favorites gets
            // selector_col_2, while settings or contacts keep -1.
            bgId = -1;
            switch (id) {
                case MI_ADDRESS:
                case MI_HOME:
                case MI_WORK:
                case MI_MINIMIZE:
                    bgId = R.drawable.selector_col_3;
                    break;
                case MI_FAVORITES:
                    bgId = R.drawable.selector_col_2;
                    break;
                case MI_HISTORY:
                    bgId = R.drawable.selector_col_1;
                    break;
                // POI and its branch-list entry share the same tile colour.
                case MI_POI:
                    bgId = R.drawable.selector_col_4;
                    break;
                case MI_POI_FILIALISTEN:
                    bgId = R.drawable.selector_col_4;
                    break;
                case MI_ITINERARY:
                    bgId = R.drawable.selector_col_6;
                    break;
                case MI_START_GPS_RECORDING:
                    bgId = R.drawable.selector_col_5;
                    break;
                case MI_CLOSE_APP:
                    bgId = R.drawable.selector_col_9;
                    break;
            }

        } else {
            bgId = -1;
        }
        return bgId;
    }
}
