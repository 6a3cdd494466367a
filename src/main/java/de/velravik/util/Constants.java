/*
 * Holds the app's Intent extra keys, request and dialog ids, folder paths and display strings,
 * plus a few helpers. One helper lists the fuel type names and another reads the server URL from
 * string resources. getTBUserInformation builds a parameter map whose "ak" entry is an MD5 hex
 * digest of the device id, the parameters and a private key. Most members are static final.
 * WEBSITE_TB and several static ints are not final, so any code can reassign them at runtime.
 * getTBUserInformation depends on the private MD5 helper and keeps its latest result in a static
 * field.
 */
package de.velravik.util;

import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.maptrip.enums.Fueltype;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static and meant to be used through the class name.
 */
public class Constants {

	/**
	 * Extras are matched by string value, not by constant name. A put and its matching get must
	 * use the same constant, and changing a value breaks any Intent or saved Bundle built with the
	 * old one.
	 */
	public static final String PARAMETER_CONNETED_CALLING_APP = "connected_calling_app";

	/**
	 * These three keys are upper case, unlike most keys here. Only the exact string matters when
	 * looking them up.
	 */
	public static final String EXTRA_ACCEPT_TEXT_RES = "ACCEPT_TEXT_RES";
	public static final String EXTRA_IF_CANCEL_PRESSED_TEXT_RES = "IF_CANCEL_PRESSED_TEXT_RES";
	public static final String EXTRA_CANCEL_TEXT_RES = "CANCEL_TEXT_RES";

	public static final String EXTRA_SHOW_OWN_POSITION = "show_own_position";
	public static final String EXTRA_TITLE_TEXT_RES = "TITLE_TEXT_RES";
	public static final String EXTRA_TEXT_TO_SHOW = "TEXT_TO_SHOW";
	public static final String EXTRA_ADDITIONAL_INFO_RES = "ADDITIONAL_INFO_RES";
	public static final String EXTRA_CALLINGAPP = "callingApp";

	/**
	 * The widget-mode keys share the "fragment_" prefix with EXTRA_FRAGMENT but are separate keys,
	 * so each needs its own put and get.
	 */
	public static final String EXTRA_FRAGMENT = "fragment";
	public static final String EXTRA_FRAGMENT_WIDGET_MODE = "fragment_widget_mode";
	public static final String EXTRA_FRAGMENT_WIDGET_MODE_SCALE_VAL = "fragment_widget_mode_scale_val";

	public static final String EXTRA_LAYOUT = "layout";
	public static final String EXTRA_PATH = "path";
	public static final String EXTRA_NAME = "name";
	public static final String EXTRA_POSITION = "position";
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_EVACUATE = "evacuate";

	public static final String EXTRA_NAVIGATION = "navigation";
	public static final String EXTRA_START = "start";
	public static final String EXTRA_WAYPOINT = "waypoint";
	public static final String EXTRA_WAYPOINT_DIRECT = "waypoint_direct";
	public static final String EXTRA_SIMULATION = "simulation";

	/**
	 * Each preference screen key starts with "pref_".
	 */
	public static final String EXTRA_PREF_GENERAL = "pref_general";
	public static final String EXTRA_PREF_INFO =  "pref_info";
	public static final String EXTRA_PREF_MAP =  "pref_map";
	public static final String EXTRA_PREF_ROUTING = "pref_routing";
	public static final String EXTRA_PREF_TEST = "pref_test";
	public static final String EXTRA_PREF_DEV = "pref_dev";
	public static final String EXTRA_PREF_COMPANION_TRAFFIC = "pref_companion_traffic";
	public static final String EXTRA_PREF_UPDATE = "pref_update";
	public static final String EXTRA_PREF_SUPPORT = "pref_support";
	public static final String EXTRA_PREF_WARNING = "pref_warning";

	/**
	 * EXTRA_DOWNLOAD_ABORT holds "map_download_abort", which is distinct from the
	 * "download_update_abort" of EXTRA_DOWNLOAD_UPDATE_ABORT, so the two extras do not collide.
	 */
	public static final String EXTRA_MAPDOWNLOAD = "map_download";
	public static final String EXTRA_DOWNLOAD_ABORT = "map_download_abort";
	public static final String EXTRA_RETURN_TO_DISPATCHER = "return_to_dispatcher";
	public static final String EXTRA_MAPDOWNLOAD_ERROR = "map_download_error";
	public static final String EXTRA_MAPDOWNLOAD_PURCHASE = "map_download_purchase";
	public static final String EXTRA_START_FROM_DOWNLOADACTIVITY = "start_from_downloadactivity";

	public static final String EXTRA_RESOURCE_UPDATE = "resource_update";
	public static final String EXTRA_UPDATE_ROUTE = "update_route";
	public static final String EXTRA_DOWNLOAD_UPDATE_ABORT = "download_update_abort";
	public static final String EXTRA_DEV_DOWNLOAD_ROUTES= "dev_download_routes";
	public static final String EXTRA_API_TEST= "api_test";
	public static final String EXTRA_RESTART_APP = "restart_app";
	public static final String EXTRA_RESTART_MAP = "restart_map";

	public static final String EXTRA_EXIT_APPLICATION_DIRECT = "exit_application_direct";
	public static final String EXTRA_EXIT_APPLICATION = "exit_application";
	public static final String EXTRA_SHOW_INTRO = "show_intro";
	public static final String EXTRA_EULA_REFUSED = "eula_refused";

	public static final String EXTRA_ITINERARY = "itinerary";
	public static final String EXTRA_ITINERARY_NEW = "itinerary_new";
	public static final String EXTRA_ITINERARY_CHANGE = "itinerary_change";
	public static final String EXTRA_ITINERARY_SHOW = "itinerary_show";
	public static final String EXTRA_ITINERARY_FILE = "itinerary_file";
	public static final String EXTRA_NEAR_DESTINATION = "near_destination";

	/**
	 * The value is "redraw_destination_items", not a string containing "arrows". Lookups must go
	 * through the constant.
	 */
	public static final String EXTRA_REDRAW_DESTINATION_ARROWS = "redraw_destination_items";
	public static final String EXTRA_OPEN_QUICKMENU = "open_quickmenu";

	public static final String EXTRA_MTI = "mti";
	public static final String EXTRA_MTI_WAYPOINT = "mti_waypoint";

	public static final String EXTRA_RELATED_TO_LAST_NAVIGATION = "related_to_last_navigation";

	public static final String EXTRA_NO_TOOLBAR = "no_toolbar";
	
	public static final String EXTRA_MULTI_VIEW_FRAGMENT_VISIBLE = "multi_view_fragment_visible";
	public static final String EXTRA_AFTER_MISSED_STREETS = "after_missed_streets";

	/**
	 * The value is the short string "ltrequestid", unlike the constant's longer name.
	 */
	public static final String EXTRA_LOCALTOP_REQUEST_ID = "ltrequestid";

	public static final String EXTRA_POI_CATEGORY = "poi_category";
	public static final String EXTRA_POI_CATEGORY_NAME = "poi_category_name";
	public static final String EXTRA_POI_CATEGORIES_LIST = "poi_categories_list";
	public static final String EXTRA_POI_CATEGORIES = "poi_categories";
	public static final String EXTRA_POI_LIST_MODE = "poi_list_mode";
	public static final String EXTRA_SHOW_ROUTE_LIST = "show_route_list";
	public static final String EXTRA_ROUTE_OVERVIEW = "route_overview";
	public static final String EXTRA_POI_SOURCES_LIST = "poi_sources_list";
	public static final String EXTRA_POI_SEARCH_MODE = "poi_search_mode";
	public static final String EXTRA_SHOW_BUTTON_SHOWALL = "show_button_showall";
	public static final String EXTRA_ALTERNATIVE = "alternative";

	public static final String EXTRA_ALONG_ROUTE = "along_route";
	public static final String EXTRA_REPORT_HAZARD = "report_hazard";
	public static final String EXTRA_IN_CITY = "in_city";

	public static final String EXTRA_POI_CATEGORY_WRAPPER_IDS = "poi_category_wrapper_ids";
	public static final String EXTRA_POI_CATEGORY_WRAPPER_JSON_STRUCTURE = "poi_category_wrapper_json_structure";
	public static final String EXTRA_POI_STARTING_POINT ="poi_starting_point";
	public static final String EXTRA_GEOCODER_NOMINATIM = "geocoder_nominatim";
	public static final String EXTRA_GEOCODER_PHOTON = "geocoder_photon";

	public static final String EXTRA_GPX = "gpx";
	public static final String EXTRA_GPX_RECORDING_STARTED= "gpx_recording_started";
	public static final String EXTRA_OPENLR = "openlr";

	/**
	 * EXTRA_START_DISPATCHER holds "restart_dispatcher". Code reading the raw string must use that
	 * value.
	 */
	public static final String EXTRA_START_DISPATCHER = "restart_dispatcher";
	public static final String EXTRA_STOP_NAVIGATION = "stop_navigation";
	public static final String EXTRA_SWK = "swk";

	public static final String EXTRA_TRUCK_PROFILE_OBJECT = "truck_profile_object";
	public static final String EXTRA_TRUCK_PROFILE_INDEX = "truck_profile_index";
	public static final String EXTRA_FROM_SETTINGS = "from_settings";

	public static final String EXTRA_TRAFFIC_POI = "traffic_poi";

	public static final String EXTRA_IS_ACCESS_SCHLENDER = "is_access_schlender";

	public static final String EXTRA_SHOW_EVACUATE_ROUTE = "show_evacuate_route";
	public static final String EXTRA_VIEWING_DISTANCE = "viewing_distance";
	public static final String EXTRA_MENU_PAGER_INDEX = "menu_pager_index";
	public static final String EXTRA_REFROUTE = "refroute";
	public static final String EXTRA_REFROUTE_IGNORE_START = "refroute_ignore_start";
	public static final String EXTRA_REFROUTE_SHOW_ADVICE = "refroute_show_advice";

	/**
	 * The follow-me keys all contain "followme" except EXTRA_START_TESTPERIOD, EXTRA_FUELSTOP and
	 * the "fmr_move_arrow" value below.
	 */
	public static final String EXTRA_STOP_FOLLOWME = "stop_followme";
	public static final String EXTRA_FOLLOWME_DISCARD = "followme_discard";
	public static final String EXTRA_FOLLOWME_CONTINUE = "followme_continue";
	public static final String EXTRA_START_FOLLOWME = "start_followme";
	public static final String EXTRA_START_TESTPERIOD = "start_test_period";
	public static final String EXTRA_FOLLOWME_PAUSE = "followme_pause";
	public static final String EXTRA_FOLLOWME_REC = "followme_rec";
	public static final String EXTRA_FOLLOWME_REMARKS = "followme_remarks";
	public static final String EXTRA_FOLLOWME_INTERVAL = "followme_interval";
	public static final String EXTRA_FOLLOWME_START_AT = "followme_start_at";
	public static final String EXTRA_FUELSTOP = "fuelstop";
	public static final String EXTRA_FOLLOWME = "followme";
	public static final String EXTRA_SELECT_FOLLOWME_DESTINATION = "select_followme_destination";
	public static final String EXTRA_SHOW_ONLY_FOLLOWME = "show_only_followme";
	public static final String EXTRA_SHOW_ONLY_REFROUTE = "show_only_refroute";
	public static final String EXTRA_SHOW_REFROUTE_COMPARE = "show_refroute_compare";
	public static final String EXTRA_ABORT_COUNTRY_SELECTION = "abort_country_selection";
	public static final String EXTRA_SELECT_MAP_DESTINATION = "select_map_destination";
	public static final String EXTRA_NO_POI_CATEGORY_SELECTION = "no_poi_category_selection";
	public static final String EXTRA_SELECT_MAP_DESTINATION_ITINERARY = "select_map_destination_itinerary";
	public static final String EXTRA_SELECT_MAP_DESTINATION_FAVORITE = "select_map_destination_favorite";
	public static final String EXTRA_NAVIGATE_FROM_DISPATCHER = "navigate_from_dispatcher";

	/**
	 * The value uses the "fmr_" prefix rather than "followme_".
	 */
	public static final String EXTRA_FOLLOWME_MOVE_ARROW = "fmr_move_arrow";
	public static final String EXTRA_USE_OTHER_COLORSET = "use_other_colorset";

	public static final String EXTRA_PRODUCTS_NO_BACK_KEY = "products_no_back_key";
	public static final String EXTRA_ORIENTATION = "orientation";

	public static final String EXTRA_IS_POSTCODE_SEARCH = "is_postcode_search";
	public static final String EXTRA_SEARCH_PROVIDER = "search_provider";
	public static final String EXTRA_SEARCH_MODE = "search_mode";
	public static final String EXTRA_SEARCH_ADDRESS_MODE = "search_address_mode";
	public static final String EXTRA_SEARCH_LEVEL = "search_level";
	public static final String EXTRA_SEARCH_LEVEL1_TERM = "search_level1_term";
	public static final String EXTRA_SEARCH_WITH_MAP = "search_with_map";

	public final static String EXTRA_BACK_TO_MENU = "back_to_menu";

	public final static String LEAVE_GLYMPSE_MENU = "leave_glympse_menu";

	public final static String EXTRA_SEND_GLYMPSE = "send_glympse";
	public final static String EXTRA_MODIFY_GLYMPSE = "modify_glympse";
	public final static String EXTRA_ADD15MIN_GLYMPSE = "add15min_glympse";

	public static final String EXTRA_SHOW_SPECIAL_NAVIGATION_DIALOG = "show_special_navigation_dialog";
	public static final String EXTRA_USE_OWN_POSITION = "use_own_position";
	public static final String EXTRA_SHOW_TRAFFIC_COMPANION = "show_traffic_companion";


	/**
	 * Not final, so any class can replace this value at runtime and later readers see the change.
	 */
	public static String WEBSITE_TB = "www.dastelefonbuch.de";

	public static final String EXTRA_NEXT_DESTINATION_SPECIAL_NAVIGATION = "next_destination_special_navigation";

	public static final String EXTRA_WEBSITE = "website";

	public static final String EXTRA_SHOW_MESSAGE_BUTTON = "show_message_button";
	public static final String EXTRA_HIDE_MESSAGE_BUTTON = "hide_message_button";

	public static final String EXTRA_SHOW_SOS_BUTTON = "show_sos_button";

	public static final String EXTRA_HIDE_SOS_BUTTON = "hide_sos_button";

	public static final String EXTRA_SHOW_POSITION = "show_position";

	public static final String EXTRA_SHOW_MAP_COMPANION = "show_map_companion";

	public static final String EXTRA_SHOW_MODE ="show_mode";

	public static final int REQUEST_CAMERAREPORTMORE = 96518346;

	/**
	 * RANKING_AVATAR_UPDATED is final, but the four activity codes below it are not and can be
	 * reassigned.
	 */
	public static final int RANKING_AVATAR_UPDATED = 200001;
	/**
	 * The four activity codes 500, 300, 400 and 200 are distinct from one another.
	 */
	public static int SELECTION_ACTIVITY = 500;
	public static int TB_RESULT_ACTIVITY = 300;
	public static int TB_DETAILS_ACTIVITY = 400;
	public static int FUEL_SELECTION_ACTIVITY = 200;

	public static final String TruckIconName = "truck";
	public static final String CarIconName = "CarIcon";
	/**
	 * The value is spelled "predestrianIcon". Name comparisons must use exactly that string.
	 */
	public static final String PedestrianIconName = "predestrianIcon";
	public static final String FollowMeIconName = "follow_me";

	/**
	 * The SUFFIX values are short fragments, while the NAME values are full package names. Each
	 * kind must be compared against the matching form.
	 */
	public static final String CALLING_APP_PACKAGE_SUFFIX_TB = "telefonbuch";
	public static final String CALLING_APP_PACKAGE_NAME_TB = "de.dastelefonbuch.android";

	public static final String CALLING_APP_PACKAGE_SUFFIX_OETB = "oertliche";
	public static final String CALLING_APP_PACKAGE_SUFFIX_GENERAL = "general";

	public static final String CALLING_APP_PACKAGE_NAME_VERTEILERAPP = "de.mapandroute.android.verteilerapp";

	/**
	 * Not final, so the threshold can be changed at runtime.
	 */
	public static int CALLING_APP_TB_VERSION_NUMBER_WITH_IVW_PIXEL_CALL = 4520000;

	public static final String EXTRA_CONNECTED_APP = "connected_app";
	public static final String EXTRA_ACTIVATION = "activation";

	public static final String EXTRA_CALLING_APP_TB_IVW_PIXEL_PARAM_START_VNAVI ="START_VNAVI";

	/**
	 * Unlike the version threshold above, this interval and the timeout below are final.
	 */
	public static final int MIN_TIME_BETWEEN_TO_IVW_CALLS = 30000;

	public static final int MAPVIEWER_TOUCH_TRACKING_TIMEOUT = 60000;

	/**
	 * The dialog ids are distinct values from 10001 to 10021, so code that keys on them can tell
	 * the dialogs apart.
	 */
	public static final int DIALOG_FRAGMENT_FUELSAVER = 10001;
	public static final int DIALOG_FRAGMENT_TRAFFIC_REROUTE = 10003;
	public static final int DIALOG_FRAGMENT_DISPATCHER = 10004;
	public static final int DIALOG_FRAGMENT_HORIZONT_WARNING = 10005;
	public static final int DIALOG_FRAGMENT_COMP_TRAFFIC_UPPER_SETTING = 10006;
	public static final int DIALOG_FRAGMENT_INTRO_TOUR = 10007;
	public static final int DIALOG_FRAGMENT_CAMERA_CONFIRM = 10008;
	public static final int DIALOG_FRAGMENT_EVACUATION = 10009;
	public static final int DIALOG_FRAGMENT_UPGRADE = 10010;
	public static final int DIALOG_FRAGMENT_ALTERNATIVEROUTE = 10011;
	public static final int DIALOG_FRAGMENT_WIDGET_SELECTOR = 10012;
	public static final int DIALOG_FRAGMENT_WDW_ME = 10013;
	public static final int DIALOG_FRAGMENT_WDW_OTHER = 10014;
	public static final int DIALOG_FRAGMENT_DISPATCHER_CONFIG = 10015;
	public static final int DIALOG_FRAGMENT_FOLLOWMEEVENT_EDIT = 10016;
	public static final int DIALOG_FRAGMENT_FOLLOWMEEVENT_FREE_TEXT = 10017;
	public static final int DIALOG_FRAGMENT_REFROUTE_COMPARE = 10018;
	public static final int DIALOG_FRAGMENT_MAP_LOADER = 10019;
	public static final int DIALOG_FRAGMENT_SPECIAL_NAVIGATION = 10020;
	public static final int DIALOG_FRAGMENT_REPORT_ROUTE = 10021;

	/**
	 * Lies outside the 10001 to 10021 range of the dialog ids.
	 */
	public static final int FRAGMENT_RANKING_LOGIN_REGISTER_QUIT = 20000;

	// Folder Locations
	public static final String FOLDER_MAPTRIP = "/maptrip";
	/**
	 * Every folder starts with "/" and has no trailing slash, so joining them gives single
	 * separators.
	 */
	public static final String FOLDER_RES = "/res";
	public static final String FOLDER_POI_ICONS = "/poi_icons";
	public static final String FOLDER_TMP = "/temp";
	public static final String FOLDER_USER = "/user";
	public static final String FOLDER_LOGS = "/logs";
	public static final String FOLDER_CALLINGAPP = "/callingapp";
	
	/**
	 * These are concatenations of compile-time constants, so they are inlined into callers. For
	 * example, PATH_POI_ICONS gives "/maptrip/res/poi_icons" and PATH_LOGS gives
	 * "/maptrip/user/logs". Each begins with "/", so callers add their own root in front.
	 */
	public static final String PATH_RES_FROM_MAPTRIP_ROOT = FOLDER_MAPTRIP+FOLDER_RES;
	public static final String PATH_POI_ICONS_FROM_MAPTRIP_ROOT = PATH_RES_FROM_MAPTRIP_ROOT+FOLDER_POI_ICONS;
	public static final String PATH_TMP_FROM_MAPTRIP_ROOT = FOLDER_MAPTRIP+FOLDER_TMP;
	public static final String PATH_USER_FROM_MAPTRIP_ROOT = FOLDER_MAPTRIP+FOLDER_USER;
	public static final String PATH_LOGS_FROM_MAPTRIP_ROOT = PATH_USER_FROM_MAPTRIP_ROOT+FOLDER_LOGS;
	public static final String PATH_CALLINGAPP_FROM_MAPTRIP_ROOT = FOLDER_MAPTRIP+FOLDER_CALLINGAPP;

	public static final String WIDGET_CONTAINER_ID = "widget_container_id";
	
	/**
	 * A no-break space keeps the text on either side on the same line.
	 */
	public static final String UNBREAKABLE_SPACE = "\u00A0";

	/**
	 * Not final, so callers can change the radius at runtime.
	 */
	public static int PoiMinimumRadius = 10000;

	// kilometres per mile
	public static final double METER_MILES = 1.609;

	public static final String EURO_SIGN = "\u20AC";


	/**
	 * Only appended to the hashed text in getTBUserInformation and never put into the returned
	 * map.
	 */
	private static final String TBPassword = "TB_PASSWORD_PLACEHOLDER";
	/**
	 * The two page sizes are non-final ints that callers can reassign.
	 */
	public static int TBSuggestPerPage = 10;

	/**
	 * Replaced on every getTBUserInformation call. The map a caller receives is the same object
	 * this field holds until the next call.
	 */
	private static Map<String, String> TBUserInformation;

	public static int TBItemsPerPage = 20;

	public static final String FONT_TB = "fonts/Helvetica.ttf";


	/**
	 * Returns a new list on each call, in Fueltype.values() declaration order, holding each
	 * constant's toString().
	 */
	public static List<String> getAllFuelTypes() {
		List<String> toReturn = new ArrayList<String>();
		for (Fueltype fueltype : Fueltype.values()) {
			toReturn.add(fueltype.toString());
		}
		return toReturn;
	}

	/**
	 * Read from string resources on each call rather than cached.
	 */
	public static String getTBServerURL() {
		return MaptripApplication.Instance().getString(R.string.server_tb);
	}

	public static Map<String, String> getTBUserInformation(String deviceID) {
		// A new map is created on every call, so entries from an earlier call do not carry over.
		TBUserInformation = new HashMap<String, String>();

		// Milliseconds become whole seconds by integer division, which truncates: 5999 ms gives 5.
		long timeStapm = new Date().getTime() / 1000;

		TBUserInformation.put("pid", "vnavi");
		TBUserInformation.put("ati", String.valueOf(timeStapm));
		// The same timestamp goes into "ati" and into the hashed text, so the two agree. With
		// deviceID "d1" and time 5, the text is "d1pid=vnavi&ati=5" followed by TBPassword.
		String parameters = deviceID + "pid=vnavi&ati=" + String.valueOf(timeStapm) + TBPassword;
		// MD5 returns null if the algorithm is unavailable, and the HashMap then stores null under
		// "ak".
		String ak = MD5(parameters);
		TBUserInformation.put("ak", ak);

		return TBUserInformation;
	}

	/**
	 * Returns 32 lowercase hex characters for the 16-byte digest, or null when MD5 is unavailable.
	 */
	private static String MD5(String sourceStringToEncrypt) {
		String sourceStringEncrypted = "";

		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so the digest of non-ASCII input
			// depends on that charset.
			byte[] bSource = messageDigest.digest(sourceStringToEncrypt.getBytes());

			StringBuffer stringBuffer = new StringBuffer();

			for (int i = 0; i < bSource.length; i++) {
				// OR-ing 0x100 forces three hex digits, so the leading zero is kept. Byte 0x05
				// gives "105" and then "05", while byte -1 gives 0xFF, then "1ff", then "ff".
				stringBuffer.append(Integer.toHexString((0x000000FF & bSource[i]) | 0x00000100).substring(1, 3));
			}

			sourceStringEncrypted = stringBuffer.toString();
		} catch (NoSuchAlgorithmException nsae) {
			// A missing algorithm yields null rather than the empty string set at the top.
			return null;
		}

		return sourceStringEncrypted;
	}
}
