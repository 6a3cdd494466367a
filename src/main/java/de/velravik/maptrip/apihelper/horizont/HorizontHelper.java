/*
 * Maps horizon item types to Android drawable and string resource ids, and uses the app version
 * and developer settings to decide which item types and route-data types stay active.
 * disableNonEHorizonAppTypes sets disable flags on a RouteDataManager and a HorizontController.
 * getAvailableTypes filters the enum list for the current app version. The getHorizont* lookups
 * turn a type or waypoint into a resource id. Each lookup returns -1 for null input or for a type
 * without a resource, so callers must check for -1 before using the result. The class keeps no
 * state.
 */
package de.velravik.maptrip.apihelper.horizont;

import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.maptrip.apihelper.route.RouteDataManager;
import de.velravik.maptrip.apihelper.route.RouteDataType;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.settings.AppSettingsManager;

import java.util.ArrayList;
import java.util.Arrays;

public class HorizontHelper {

    /**
     * Apart from re-enabling KILLER_CURVE for the curve-warner version, every call here passes
     * true, so this method only adds disable flags on the two managers and never clears flags set
     * elsewhere.
     */
    public static void disableNonEHorizonAppTypes(RouteDataManager routeDataManager, HorizontController horizontController) {
        // With the complete-horizon developer setting on, every step below is skipped, and all
        // types keep whatever state the managers already hold.
        if (AppSettingsManager.Instance().isDevCompleteHorizon()) {
            return;
        }
        AppVersion appVersion = MaptripApplication.getAppVersion();

        // Gradient route data and plain left and right curve items are disabled for every app
        // version once the developer override is off.
        routeDataManager.setTypeDisabled(RouteDataType.GRADIENT, true);
        horizontController.setTypeDisabled(HorizontItemType.CURVE_LEFT, true);
        horizontController.setTypeDisabled(HorizontItemType.CURVE_RIGHT, true);

        // The e-horizon version, or the fake-horizon developer setting on any version, keeps all
        // remaining types and only changes the curve limit. Every other version goes through the
        // long disable list.
        if (appVersion == AppVersion.MAPTRIP_EHORIZON
                || AppSettingsManager.Instance().isDevTestFakeHorizon()) {
            routeDataManager.setCurveLimit(0.0001);
        } else {
            // Disables traffic flow, wrong-way, speed-limit and sharp and killer curve items, and
            // every POI type including the traffic ones. It also disables curve and speed-limit
            // route data. HARD_TRAFFIC_JAM_END and GRADIENT items are not touched here.
            horizontController.setTypeDisabled(HorizontItemType.FLOW_GREEN_RED, true);
            horizontController.setTypeDisabled(HorizontItemType.FLOW_GREEN_YELLOW, true);
            horizontController.setTypeDisabled(HorizontItemType.POI_ALDI, true);
            horizontController.setTypeDisabled(HorizontItemType.POI_BLITZER, true);
            horizontController.setTypeDisabled(HorizontItemType.POI_BURGERKING, true);
            horizontController.setTypeDisabled(HorizontItemType.POI_EDEKA, true);
            horizontController.setTypeDisabled(HorizontItemType.POI_FUELSTOP, true);
            horizontController.setTypeDisabled(HorizontItemType.POI_LIDL, true);
            horizontController.setTypeDisabled(HorizontItemType.POI_MCDONALDS, true);
            horizontController.setTypeDisabled(HorizontItemType.POI_REWE, true);
            horizontController.setTypeDisabled(HorizontItemType.POI_STARBUCKS, true);
            horizontController.setTypeDisabled(HorizontItemType.POI_SUBWAY, true);
            horizontController.setTypeDisabled(HorizontItemType.POI_TRAFFIC_ACCIDENT, true);
            horizontController.setTypeDisabled(HorizontItemType.POI_TRAFFIC_JAM, true);
            horizontController.setTypeDisabled(HorizontItemType.POI_TRAFFIC_ROADWORK, true);
            horizontController.setTypeDisabled(HorizontItemType.POI_TRAFFIC_DANGER, true);
            horizontController.setTypeDisabled(HorizontItemType.WRONG_WAY_DRIVER, true);
            horizontController.setTypeDisabled(HorizontItemType.SPEEDLIMIT, true);
            horizontController.setTypeDisabled(HorizontItemType.SHARP_CURVE_LEFT, true);
            horizontController.setTypeDisabled(HorizontItemType.SHARP_CURVE_RIGHT, true);
            horizontController.setTypeDisabled(HorizontItemType.KILLER_CURVE, true);
            routeDataManager.setTypeDisabled(RouteDataType.CURVE, true);
            routeDataManager.setTypeDisabled(RouteDataType.SPEEDLIMIT, true);
            // This must stay after the bulk disable above. KILLER_CURVE is switched off with the
            // rest and then back on, so the curve-warner version keeps it as its only curve item.
            if (appVersion == AppVersion.MAPTRIP_CURVEWARNER) {
                horizontController.setTypeDisabled(HorizontItemType.KILLER_CURVE, false);
            }
        }
    }

    /**
     * Returns the enum constants in declaration order: all 25 for any other version, and 22 for
     * the curve-warner and e-horizon versions, which drop CURVE_LEFT, CURVE_RIGHT and GRADIENT.
     */
    public static HorizontItemType[] getAvailableTypes() {
        ArrayList<HorizontItemType> types = new ArrayList<>();

        types.addAll(Arrays.asList(HorizontItemType.values()));

        AppVersion appVersion = MaptripApplication.getAppVersion();
        // Versions without a case match nothing and keep the full list.
        switch(appVersion) {
        case MAPTRIP_CURVEWARNER:
        case MAPTRIP_EHORIZON:
            // The argument is an enum, so remove(Object) is chosen over remove(int), and each call
            // drops the one matching element.
            types.remove(HorizontItemType.CURVE_LEFT);
            types.remove(HorizontItemType.CURVE_RIGHT);
            types.remove(HorizontItemType.GRADIENT);
            break;
        }

        // Copying into a presized array gives the caller a new array, independent of the list
        // built here.
        HorizontItemType[] array = new HorizontItemType[types.size()];
        types.toArray(array);
        return array;
    }

    /**
     * Returns the small icon for a waypoint's type. GRADIENT and SPEEDLIMIT have no case, so they
     * return -1, as a null waypoint or null type does. Some types share an icon: FLOW_GREEN_RED,
     * POI_TRAFFIC_JAM and HARD_TRAFFIC_JAM_END all use the traffic-jam icon, and each sharp curve
     * uses the plain curve icon for its side.
     */
    public static int getHorizontIcon(HorizontWaypoint aWaypoint) {
        if (aWaypoint == null) {
            return -1;
        }
        HorizontItemType type = aWaypoint.type;
        if (type == null) {
            return -1;
        }
        int ret = -1;
        // Types without a case leave ret at -1, so a new enum constant needs a case here to get an
        // icon.
        switch (type) {
            case FLOW_GREEN_RED:
            case POI_TRAFFIC_JAM:
            case HARD_TRAFFIC_JAM_END:
                ret = R.drawable.ic_horizont_traffic_jam;
                break;
            case FLOW_GREEN_YELLOW:
                ret = R.drawable.ic_horizont_flow_green_yellow;
                break;
            case KILLER_CURVE:
                ret = R.drawable.ic_horizont_killercurve;
                break;
            case CURVE_RIGHT:
            case SHARP_CURVE_RIGHT:
                ret = R.drawable.ic_horizont_curve_right;
                break;
            case CURVE_LEFT:
            case SHARP_CURVE_LEFT:
                ret = R.drawable.ic_horizont_curve_left;
                break;
            case WRONG_WAY_DRIVER:
                ret = R.drawable.ic_horizont_wrong_way_driver;
                break;

            case POI_TRAFFIC_ACCIDENT:
                ret = R.drawable.ic_horizont_traffic_accident;
                break;
            case POI_TRAFFIC_ROADWORK:
                ret = R.drawable.ic_horizont_traffic_roadwork;
                break;
            case POI_TRAFFIC_DANGER:
                ret = R.drawable.ic_horizont_danger;
                break;

            case POI_FUELSTOP:
                ret = R.drawable.ic_horizont_poi_fuelstop;
                break;
            case POI_BLITZER:
                ret = R.drawable.ic_horizont_poi_blitzer;
                break;

            case POI_ALDI:
                ret = R.drawable.ic_horizont_poi_aldi;
                break;
            case POI_LIDL:
                ret = R.drawable.ic_horizont_poi_lidl;
                break;
            case POI_EDEKA:
                ret = R.drawable.ic_horizont_poi_edeka;
                break;
            case POI_REWE:
                ret = R.drawable.ic_horizont_poi_rewe;
                break;

            case POI_MCDONALDS:
                ret = R.drawable.ic_horizont_poi_mcdonalds;
                break;
            case POI_BURGERKING:
                ret = R.drawable.ic_horizont_poi_burgerking;
                break;
            case POI_SUBWAY:
                ret = R.drawable.ic_horizont_poi_subway;
                break;
            case POI_STARBUCKS:
                ret = R.drawable.ic_horizont_poi_starbucks;
                break;
        }
        return ret;
    }

    /**
     * Every type except GRADIENT has a title. Unlike the icon lookup, FLOW_GREEN_RED gets its own
     * string and sharp curves are told apart from plain ones. SPEEDLIMIT has a title even though
     * it has no icon.
     */
    public static int getHorizontTitle(HorizontItemType aType) {
        if (aType == null) {
            return -1;
        }
        int ret = -1;
        // POI_TRAFFIC_JAM and HARD_TRAFFIC_JAM_END share one title. A type without a case, here
        // only GRADIENT, ends with ret still -1.
        switch (aType) {
            case FLOW_GREEN_RED:
                ret = R.string.horizont_flow_green_red;
                break;
            case FLOW_GREEN_YELLOW:
                ret = R.string.horizont_flow_green_yellow;
                break;
            case KILLER_CURVE:
                ret = R.string.horizon_killercurve;
                break;
            case CURVE_RIGHT:
                ret = R.string.horizont_curve_right;
                break;
            case SHARP_CURVE_RIGHT:
                ret = R.string.horizont_sharp_curve_right;
                break;
            case CURVE_LEFT:
                ret = R.string.horizont_curve_left;
                break;
            case SHARP_CURVE_LEFT:
                ret = R.string.horizont_sharp_curve_left;
                break;
            case WRONG_WAY_DRIVER:
                ret = R.string.horizont_wrong_way_driver;
                break;

            case POI_TRAFFIC_ACCIDENT:
                ret = R.string.horizont_traffic_accident;
                break;
            case POI_TRAFFIC_ROADWORK:
                ret = R.string.horizont_traffic_roadwork;
                break;
            case POI_TRAFFIC_JAM:
            case HARD_TRAFFIC_JAM_END:
                ret = R.string.horizont_traffic_jam;
                break;
            case POI_TRAFFIC_DANGER:
                ret = R.string.horizont_danger;
                break;

            case SPEEDLIMIT:
                ret = R.string.horizont_speedlimit;
                break;

            case POI_FUELSTOP:
                ret = R.string.horizont_poi_fuelstation;
                break;
            case POI_BLITZER:
                ret = R.string.horizont_poi_blitzer;
                break;

            case POI_ALDI:
                ret = R.string.poi_aldi;
                break;
            case POI_LIDL:
                ret = R.string.poi_lidl;
                break;
            case POI_EDEKA:
                ret = R.string.poi_edeka;
                break;
            case POI_REWE:
                ret = R.string.poi_rewe;
                break;

            case POI_MCDONALDS:
                ret = R.string.poi_mcdonalds;
                break;
            case POI_BURGERKING:
                ret = R.string.poi_burgerking;
                break;
            case POI_SUBWAY:
                ret = R.string.poi_subway;
                break;
            case POI_STARBUCKS:
                ret = R.string.poi_starbucks;
                break;
        }
        return ret;
    }

    /**
     * A null waypoint returns -1 here. A waypoint with a null type returns -1 through the null
     * check in the type overload.
     */
    public static int getHorizontTitle(HorizontWaypoint aWaypoint) {
        if (aWaypoint == null) {
            return -1;
        }
        return getHorizontTitle(aWaypoint.type);
    }

    /**
     * Only some types have a large warning image: traffic flow and jams, sharp and killer curves,
     * wrong-way drivers, accidents, roadwork and danger. Plain curves, GRADIENT, SPEEDLIMIT, null,
     * and every POI type other than the POI_TRAFFIC ones (including POI_BLITZER and POI_FUELSTOP)
     * return -1.
     */
    public static int getHorizontWarningImage(HorizontItemType aType) {
        if (aType == null) {
            return -1;
        }
        int ret = -1;
        switch (aType) {
            case FLOW_GREEN_RED:
            case POI_TRAFFIC_JAM:
            case HARD_TRAFFIC_JAM_END:
                ret = R.drawable.horizont_warning_traffic_jam;
                break;
            case FLOW_GREEN_YELLOW:
                ret = R.drawable.horizont_warning_flow_green_yellow;
                break;
            // Sharp curves reuse the plain curve warning image for their side.
            case SHARP_CURVE_RIGHT:
                ret = R.drawable.horizont_warning_curve_right;
                break;
            case SHARP_CURVE_LEFT:
                ret = R.drawable.horizont_warning_curve_left;
                break;
            case WRONG_WAY_DRIVER:
                ret = R.drawable.horizont_warning_wrong_way_driver;
                break;
            case KILLER_CURVE:
                ret = R.drawable.horizont_warning_killercurve;
                break;

            case POI_TRAFFIC_ACCIDENT:
                ret = R.drawable.horizont_warning_accident;
                break;
            case POI_TRAFFIC_ROADWORK:
                ret = R.drawable.horizont_warning_traffic_roadwork;
                break;
            case POI_TRAFFIC_DANGER:
                ret = R.drawable.horizont_warning_danger;
                break;
        }
        return ret;
    }
}
