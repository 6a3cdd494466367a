/*
 * Defines string constants that act as attribute keys. They are grouped by name prefix and by the
 * inline comments into general, traffic, parking, fuel, itinerary, route and statistics keys. Each
 * is a static final String set from a literal, which makes it a compile-time constant that Java
 * copies into every class referring to it. Changing a value therefore takes effect in those
 * classes only after they are recompiled. The class holds no state and no methods.
 */
package de.velravik.maptrip.enums;

/**
 * Nothing here stops two constants from sharing a value, so check the existing strings before
 * adding one: constants with equal strings cannot be told apart by equals().
 */
public class UserAttributeType {
    public static final String SDL_LIST_SECOND_LINE = "SDL_LIST_SECOND_LINE";

    public static final String ID = "id";
    public static final String TYPE = "type";
    public static final String NO_HISTORY = "NO_HISTORY";

    public static final String CURRENCY = "currency";
    public static final String OPEN_HOURS = "OPEN_HOURS";
    public static final String HEIGHT = "height";
    public static final String WIDTH = "width";
    public static final String PAYMENT = "payment";
    public static final String ON_HIGHWAY = "ON_HIGHWAY";
    /**
     * A constant's Java name and its string often differ, as with DIST here. Renaming the constant
     * leaves the key unchanged, while editing the string changes which key it stands for.
     */
    public static final String DISTANCE = "DIST";
    public static final String SPEEDLIMIT = "SPEEDLIM";
    public static final String DIST_TO_DESTINATION = "DIST_TO_DESTINATION";
    public static final String DISTANCE_FROM_CUR_POS_ON_ROUTE = "DIST_FROM_CURR_POS_ON_ROUTE";
    public static final String DISTANCE_FROM_ROUTE = "DIST_FROM_ROUTE";
    public static final String DIRECTION = "DIRECTION";
    public static final String PRICE = "price";
    public static final String OPENING_TIME = "openingtime";
    public static final String PHONE = "phone";
    public static final String WEB = "HTTP";
    public static final String EMAIL = "EMAIL";
    public static final String DISTANCE_TO_CURRENT_POS = "DISTANCE_TO_CURRENT_POS";
    public static final String TRAFFIC_STREETNAME = "STRNAME";
    public static final String TRAFFIC_ROADNUM = "ROADNUM";
    public static final String TRAFFIC_CITY = "CITY";
    /**
     * "DIR" is a different key from the "DIRECTION" value of DIRECTION above, so the two direction
     * constants are not interchangeable.
     */
    public static final String TRAFFIC_DIRECTION_TO = "DIR";
    public static final String TRAFFIC_LENGTH = "LENGTH";
    public static final String TRAFFIC_DELAY = "DELAY";
    public static final String TRAFFIC_POI_TYPE = "POITYPE";
    /**
     * There are exactly five numbered event keys, EVENT1 to EVENT5. Any code that builds these
     * strings from an index must stay within 1 to 5 to match a defined constant.
     */
    public static final String TRAFFIC_EVENT1 = "EVENT1";
    public static final String TRAFFIC_EVENT2 = "EVENT2";
    public static final String TRAFFIC_EVENT3 = "EVENT3";
    public static final String TRAFFIC_EVENT4 = "EVENT4";
    public static final String TRAFFIC_EVENT5 = "EVENT5";
    public static final String TELNUMBER = "TELNUMBER";
    public static final String GEOCODER_EXPRESSION = "EXPRESSION";
    public static final String DATE = "date";
    /**
     * "Logoname" is mixed case, unlike its neighbours, and string comparison is case-sensitive, so
     * it matches only with this exact casing.
     */
    public static final String LOGONAME = "Logoname";
    public static final String LAST_UPDATE_TIMESTAMP = "last_update_timestamp";
    public static final String LAST_UPDATE = "last_update";
    // Parking
    public static final String PARKOPEDIA_PARKING_PRICE_CURRENCY = "parking_price_currency";
    /**
     * Same string as ADAC_PARKING_PRICE further down, so the two constants denote one key.
     */
    public static final String PARKOPEDIA_PARKING_PRICE = "parking_price";
    public static final String PARKOPEDIA_PARKING_AVAILABLE = "avail_num";
    public static final String PARKOPEDIA_PARKING_TOTAL = "total";
    public static final String PARKOPEDIA_PARKING_TREND = "trend";
    public static final String PARKOPEDIA_PARKING_HOURS = "hours";

    public static final String PARKOPEDIA_PARKING_POI = "PARKOPEDIA_PARKING_POI";
    /* custom poi metadata */
    public static final String DAYEVENT_CITY = "municipality";
    public static final String DAYEVENT_STREET = "streetname";
    public static final String DAYEVENT_DESCRIPTION = "description";
    /* custom poi metadata end*/
    public static final String ADDRESS_CENTER_ITEM = "ADDRESS_CENTER_ITEM";
    public static final String CLEVER_TANKEN_POI = "CLEVER_TANKEN_POI";
    public static final String CLEVER_TANKEN_BRAND = "brand";
    public static final String CLEVER_TANKEN_SHOP = "shop";
    public static final String CLEVER_TANKEN_TRAVELSTOP = "travelstop";
    public static final String CLEVER_TANKEN_CARWASH = "carwash";
    public static final String CLEVER_TANKEN_GARAGE = "garage";
    public static final String CLEVER_TANKEN_FREEWAY = "freeway";
    public static final String CLEVER_TANKEN_AUTOMAT = "automat";
    public static final String CLEVER_TANKEN_TRUCK = "truck";
    public static final String CLEVER_TANKEN_OPEN24H = "open24h";
    public static final String CLEVER_TANKEN_DETOUR_IN_SEC = "DETOURSEC";

    /**
     * "ID" differs from the "id" of ID only by case, so under exact string comparison they are
     * separate keys.
     */
    public static final String PREPARK_ID = "ID";
    public static final String PREPARK_VALID_UNTIL = "PREPARK_VALID_UNTIL";
    public static final String PREPARK_DESCRIPTION = "PREPARK_DESCRITPION";
    public static final String PREPARK_FEATURES = "PREPARK_FEATURES";
    public static final String PREPARK_SITUATION = "PREPARK_SITUATION";
    public static final String PREPARK_PARKING_TYPE = "PREPARK_PARING_TYPE";
    public static final String PREPARK_NUMBER_OF_PARKINGS = "PREPARK_NUMBER_OF_PARKINGS";
    public static final String PREPARK_POI = "PREPARK_POI";

    public static final String FUELSTATION_ORIGINAL_PRICE = "FUELSTATION_ORIGINAL_PRICE";
    public static final String FUELSTATION_PRICE_DIFF = "FUELSTATION_PRICE_DIFF";

    public static final String ITINERARY_REFROUTE_ITEM = "ITINERARY_REFROUTE_ITEM";
    public static final String ITINERARY_GPX_ITEM = "ITINERARY_GPX_ITEM";
    public static final String ITINERARY_FOLLOWME_ITEM = "ITINERARY_FOLLOWME_ITEM";
    public static final String ADDRESS_CROSSROAD_SEARCH_ITEM = "ADDRESS_CROSSROAD_SEARCH_ITEM";
    public static final String ADDRESS_HISTORY_ITEM = "ADDRESS_HISTORY_ITEM";
    public static final String ADDRESS_HISTORY_ZIP_CODE = "ADDRESS_HISTORY_ZIP_CODE";

    // ADAC POI
    public static final String ADAC_PARKING_POI = "ADAC_PARKING_POI";
    public static final String ADAC_PARKING_DYN_INFO = "parking_dyn_info";
    public static final String ADAC_PARKING_PL_FAMILY = "plfamily";
    public static final String ADAC_PARKING_PL_FAMILY_COUNT = "plfamilycount";
    public static final String ADAC_PARKING_PL_FRAU = "plfrau";
    public static final String ADAC_PARKING_PL_FRAU_COUNT = "plfraucount";
    public static final String ADAC_PARKING_PL_BEHI = "plbehi";
    public static final String ADAC_PARKING_PL_BEHI_COUNT = "plbehicount";
    public static final String ADAC_PARKING_PL_SOCKET = "plsocket";
    public static final String ADAC_PARKING_PL_SOCKET_COUNT = "plsocketcount";
    public static final String ADAC_PARKING_BW = "parking_bw";
    /**
     * Equal to PARKOPEDIA_PARKING_PRICE, so equals() returns true between them and either constant
     * selects the same key.
     */
    public static final String ADAC_PARKING_PRICE = "parking_price";

    // ADA route
    public static final String ADA_CURVE_FACTOR = "ADA_CURVE_FACTOR";
    public static final String ADA_CURVE_SPEED = "ADA_CURVE_SPEED";
    /**
     * The value reads RADIUS while the constant reads RADIANT; the string, not the name, is what
     * gets compared.
     */
    public static final String ADA_CURVE_RADIANT = "ADA_CURVE_RADIUS";
    public static final String ADA_GRAD_GRADIENT = "ADA_GRAD_GRADIENT";
    public static final String ADA_LENGTH = "ADA_LENGTH";

    // Stats
    public static final String ITINERARY_WAYPOINTS_STATS_LENGTH = "ITINERARY_WAYPOINTS_STATS_LENGTH";
    /**
     * Pairs with ITINERARY_WAYPOINTS_STATS_LENGTH above; the two values differ only in their last
     * word.
     */
    public static final String ITINERARY_WAYPOINTS_STATS_TIME = "ITINERARY_WAYPOINTS_STATS_TIME";
}
