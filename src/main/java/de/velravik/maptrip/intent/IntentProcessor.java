/*
 * Turns incoming navigation requests into a pending command plus a list of targets, then reports
 * them to a listener. The requests can be URI strings in several schemes, app shortcut intents,
 * extras bundles, and VNavi intents or URIs. A caller first runs one process method, which fills
 * the shared fields cmd, posList, routeFile/routeType or website. It then calls getResult, which
 * either reports the command directly or runs processNavigate to build an itinerary, geocoding
 * addresses or free-text expressions asynchronously. Only one listener may be pending at a time,
 * and reset clears the request state so the singleton can take the next request.
 */
package de.velravik.maptrip.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import de.velravik.android.api.Itinerary;
import de.velravik.android.api.Position;
import de.velravik.android.api.Projection;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.apihelper.GeocoderHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.onlinegeocoder.OnlineGeocoder;
import de.velravik.onlinegeocoder.OnlineGeocodingFinishedListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class IntentProcessor {

    /**
     * Command chosen by the last process call; null makes getResult report NOT_INITIALIZED.
     */
    private IntentCmd cmd;
    /**
     * Lowercased parse of the incoming URI, used for every query lookup except the route file; in
     * the web-prefix branch of process it is replaced by the rewritten maptrip URI.
     */
    private Uri uri;
    /**
     * Case-preserving parse of the same string, read only for the route parameter.
     */
    private Uri rawUri;
    /**
     * Targets collected by the process methods; they only append, so targets from several calls
     * accumulate until reset.
     */
    private ArrayList<IntentPositionData> posList = new ArrayList<>();
    /**
     * Listener of the request in progress; while non-null, getResult refuses new work. Cleared by
     * the geocoding callbacks and by reset.
     */
    private IntentProcessorResultListener curListener;
    /**
     * Set together with routeType by processMaptrip; processNavigate uses the file only when both
     * are non-null.
     */
    private String routeFile;
    private IntentRouteType routeType;
    /**
     * Taken from the VNavi URI's website parameter, even when that URI yields no target.
     */
    private String website;

    @Inject
    protected RuntimeConfig mRuntimeConfig;
    private FeatureManager mFeatureManager;

    @Inject
    public IntentProcessor(FeatureManager featureManager) {
        mFeatureManager = featureManager;
    }

    public IntentCmd getCmd() {
        return cmd;
    }

    public ArrayList<IntentPositionData> getPosList() {
        return posList;
    }

    /**
     * Navigation-type commands (navigate, simulate, show route) go through processNavigate; all
     * others are sent straight to onCommand. In VNavi mode with an empty position list, navigation
     * commands also take the onCommand path, e.g. SHOW_ROUTE with no targets yields
     * onCommand(SHOW_ROUTE).
     */
    public ApiError getResult(Context context, IntentProcessorResultListener listener) {
        Timber.d("getResult cmd " + cmd);

        if (cmd == null) {
            listener.onError();
            return ApiError.NOT_INITIALIZED;
        }

        if (listener == null) {
            return ApiError.WRONG_PARAM;
        }

        // A call while an earlier request still holds the listener, such as a geocoding callback
        // that has not returned, is rejected without replacing it.
        if (curListener != null) {
            return ApiError.ASYNC_OPERATION_STILL_RUNNING;
        }
        // Stored before dispatch because processNavigate and its geocoding callbacks report only
        // through curListener.
        curListener = listener;

        boolean bNavigationCmd = ((cmd == IntentCmd.START_NAVIGATION) || (cmd == IntentCmd.START_SIMULATION) || (cmd == IntentCmd.SHOW_ROUTE));
        if ((bNavigationCmd) && (!mRuntimeConfig.isVNavi() || (posList.size() > 0))) {
            return processNavigate(context);
        }
        curListener.onCommand(cmd);

        return ApiError.OK;
    }

    /**
     * The favorite name is appended without encoding; process lowercases it and processMaptrip
     * maps only "home" and "work" to commands.
     */
    public static String getUriFavorite(String fav) {
        StringBuffer uri = new StringBuffer();
        uri.append("maptrip://navigate");
        uri.append("?favorite=" + fav);

        return uri.toString();
    }

    public static String getUriRoute(String routeFile, IntentRouteType routeType) {
        StringBuffer uri = new StringBuffer();
        uri.append("maptrip://navigate");
        try {
            uri.append("?route=" + URLEncoder.encode(routeFile, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        uri.append("&type=" + routeType.toString().toLowerCase());

        return uri.toString();
    }

    /**
     * Converts the waypoint's internal coordinates to WGS84; processMaptrip reads the result back
     * with longitude as x and latitude as y. A null waypoint gives null.
     */
    public static String getUriWaypoint(Waypoint waypoint) {
        if (waypoint == null) {
            return null;
        }
        Position wgs84Pos = Projection.internalCoordinatesToWGS84(waypoint.getPosition());
        StringBuffer uri = new StringBuffer();
        uri.append("maptrip://navigate");
        uri.append("?latitude=" + wgs84Pos.getLatitude());
        uri.append("&longitude=" + wgs84Pos.getLongitude());
        return uri.toString();
    }

    public String getWebsite() {
        return website;
    }

    /**
     * Picks a parser by checking, in order, the google.navigation scheme, the geo scheme, a
     * maps.google.com host, the maptrip scheme, then a web prefix rewritten to the maptrip scheme.
     * Returns false for null input, for no match, or when the chosen parser fails.
     */
    public boolean process(String intentUriStr) {
        if (intentUriStr == null) {
            return false;
        }

        Timber.d("process " + intentUriStr);

        // The whole string is lowercased before parsing, so every later lookup on uri sees
        // lowercase values, such as favorite "home". processGoogle and processGeo receive the
        // original string, so their query text keeps its case, and the route file path is read
        // from rawUri, because the file system needs its case.
        uri = Uri.parse(intentUriStr.toLowerCase());
        rawUri = Uri.parse(intentUriStr);
        String scheme = uri.getScheme();
        String host = uri.getHost();

        if (scheme.equals("google.navigation")) {
            return processGoogle(intentUriStr);
        } else if (scheme.equals("geo")) {
            return processGeo(intentUriStr);
        } else if (host.equals("maps.google.com")) {
            return processGoogleMaps();
        } else if (scheme.equals("maptrip")) {
            return processMaptrip();
        } else if (intentUriStr.startsWith("http://navapp.example/")) {
            intentUriStr = intentUriStr.toLowerCase();
            intentUriStr = intentUriStr.replace("http://navapp.example/show", "maptrip://show");
            intentUriStr = intentUriStr.replace("http://navapp.example/navigate", "maptrip://navigate");
            uri = Uri.parse(intentUriStr);
            return processMaptrip();
        }

        return false;
    }

    /**
     * Accepts only extras with shortcut=true and a favorite of exactly "home" or "work", compared
     * case-sensitively unlike the URI path. It sets the favorite command and leaves posList
     * untouched.
     */
    public boolean processAppShortCut(Intent intent) {
        Timber.d("processAppShortCut");
        if (intent == null) {
            return false;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return false;
        }

        boolean bShortCut = extras.getBoolean("shortcut");
        if (!bShortCut) {
            return false;
        }

        String realFav = extras.getString("favorite");
        if (realFav == null) {
            return false;
        }

        if (realFav.equals("home")) {
            cmd = IntentCmd.FAVORITE_HOME;
            return true;
        } else if (realFav.equals("work")) {
            cmd = IntentCmd.FAVORITE_WORK;
            return true;
        }

        return false;
    }

    /**
     * Numeric xcoord/ycoord strings become a coordinate target, passed on without projection
     * conversion. If coordinates are missing or fail to parse, an address is tried instead and
     * needs at least a city or a postcode. Either success appends one target and sets
     * START_NAVIGATION.
     */
    @Deprecated
    public boolean processBundle(Bundle extras) {
        if (extras == null) {
            return false;
        }

        String coordX = extras.getString("xcoord");
        String coordY = extras.getString("ycoord");

        if ((coordX != null) && (coordY != null)) {
            boolean bOK = true;
            double x = -1;
            double y = -1;
            try {
                x = Double.parseDouble(coordX);
                y = Double.parseDouble(coordY);
            } catch (Exception e) {
                bOK = false;
            }

            if (bOK) {
                IntentPositionData posData = new IntentPositionData(x, y);
                posList.add(posData);
                cmd = IntentCmd.START_NAVIGATION;
                return true;
            }
        }

        /*
         * Address data
         */
        String street = extras.getString("street");
        String city = extras.getString("city");
        String country = extras.getString("country");
        String postCode = extras.getString("postcode");
        String houseNumber = extras.getString("housenumber");

        /*
         * check for necessary items
         */
        if ((city == null) && (postCode == null)) {
            return false;
        }

        try {
            IntentPositionData posData = new IntentPositionData();
            posData.country = country;
            posData.city = city;
            posData.zip = postCode;
            posData.street = street;
            posData.houseNumber = houseNumber;
            posList.add(posData);
            cmd = IntentCmd.START_NAVIGATION;
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * process geo: uri
     */
    public boolean processGeo(String intentUriStr) {
        Timber.d("processGeo");

        /*
         * try to get query
         */
        int istart = intentUriStr.indexOf("?q=");
        if (istart > 0) {
            istart += 3;
        } else {
            istart = 4;
        }
        int istop = intentUriStr.indexOf("&", istart);
        if (istop == -1) {
            istop = intentUriStr.length();
        }

        String loc = null;
        try {
            loc = URLDecoder.decode(intentUriStr.substring(istart, istop), "UTF-8");
        } catch (Exception e) {
        }
        Timber.d("processGeo loc " + loc);

        /*
         * analyze query
         */
        boolean bOK = false;
        if (loc != null) {
            String elements[] = loc.split(",");
            if (elements.length == 2) {
                double lat = -1;
                double lon = -1;
                try {
                    lat = Double.parseDouble(elements[0]);
                    lon = Double.parseDouble(elements[1]);
                    bOK = true;
                } catch (Exception e) {
                }
                if (bOK) {
                    Timber.d("processGeo success x: " + lon + " y: " + lat);
                    IntentPositionData posData = new IntentPositionData(lon, lat);
                    posList.add(posData);
                    cmd = IntentCmd.START_NAVIGATION;
                    return true;
                }
            }

            // Reached for text that is not two comma parts or whose parts fail to parse; the whole
            // decoded text becomes the expression.
            if (loc.length() > 0) {
                IntentPositionData posData = new IntentPositionData(loc);
                posList.add(posData);
                cmd = IntentCmd.START_NAVIGATION;
                return true;
            }
        }

        return false;
    }

    /**
     * process google.navigation uri
     */
    public boolean processGoogle(String uriStr) {

        Timber.d("processGoogle " + uriStr);

        /*
         * try to get "latitude,longitude" query value
         */
        int istart = uriStr.indexOf("ll=");
        if (istart != -1) {
            istart += 3;
        } else {
            // If neither key is found, istart stays -1, so the substring below throws; the catch
            // leaves loc null and the method returns false.
            istart = uriStr.indexOf("q=");
            if (istart != -1) {
                istart += 2;
            }
        }

        /*
         * find "&" separator
         */
        int istop = uriStr.indexOf("&", istart);
        if (istop == -1) {
            istop = uriStr.length();
        }

        String loc = null;
        try {
            loc = URLDecoder.decode(uriStr.substring(istart, istop), "UTF-8");
        } catch (Exception e) {
        }

        /*
         * analyze latitude,longitude data
         */
        boolean bOK = false;
        if (loc != null) {
            String elements[] = loc.split(",");
            if (elements.length == 2) {
                double lat = -1;
                double lon = -1;
                try {
                    lat = Double.parseDouble(elements[0]);
                    lon = Double.parseDouble(elements[1]);
                    bOK = true;
                } catch (Exception e) {
                }
                if (bOK) {
                    Timber.d("processGoogle success x: " + lon + " y: " + lat);
                    IntentPositionData posData = new IntentPositionData(lon, lat);
                    posList.add(posData);
                    cmd = IntentCmd.START_NAVIGATION;
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Reads daddr from the lowercased uri, so address text arrives in lowercase. A "lat,lon" pair
     * becomes a coordinate target and any other non-empty value an expression target. A missing
     * daddr throws on split, which is caught and gives false.
     */
    public boolean processGoogleMaps() {
        Timber.d("processGoogleMaps");

        try {
            String daddr = uri.getQueryParameter("daddr");
            boolean bOK = false;

            /*
             * analyze latitude,longitude data
             */
            String elements[] = daddr.split(",");
            if (elements.length == 2) {
                double lat = -1;
                double lon = -1;
                try {
                    lat = Double.parseDouble(elements[0]);
                    lon = Double.parseDouble(elements[1]);
                    bOK = true;
                } catch (Exception e) {
                }
                if (bOK) {
                    IntentPositionData posData = new IntentPositionData(lon, lat);
                    posList.add(posData);
                    cmd = IntentCmd.START_NAVIGATION;
                    return true;
                }
            }

            if (daddr.length() > 0) {
                IntentPositionData posData = new IntentPositionData(daddr);
                posList.add(posData);
                cmd = IntentCmd.START_NAVIGATION;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * process uri scheme for maptrip
     */
    public boolean processMaptrip() {
        Timber.d("processMaptrip");

        /*
         * determine command from uri host
         */
        String host = uri.getHost();
        if (host.equalsIgnoreCase("navigate")) {
            cmd = IntentCmd.START_NAVIGATION;
        } else if (host.equalsIgnoreCase("simulate")) {
            cmd = IntentCmd.START_SIMULATION;
        }else if (host.equalsIgnoreCase("show")) {
            handleShowCmd();
            return true;
        }
        Timber.d("processMaptrip cmd " + cmd);

        try {
            /*
             * get RouteFile and RouteType
             */
            routeFile = rawUri.getQueryParameter("route");
            String uriRouteType = uri.getQueryParameter("type");
            routeType = null;
            Timber.d("processMaptrip routeFile " + routeFile + " uriRouteType " + uriRouteType);

            if ((uriRouteType != null) && (routeFile != null)) {
                if (uriRouteType.equalsIgnoreCase("refroute")) {
                    routeType = IntentRouteType.REFROUTE;
                } else if (uriRouteType.equalsIgnoreCase("followme")) {
                    routeType = IntentRouteType.FOLLOWME;
                } else if (uriRouteType.equalsIgnoreCase("maptrip")) {
                    routeType = IntentRouteType.MAPTRIP;
                } else if (uriRouteType.equalsIgnoreCase("gpx")) {
                    routeType = IntentRouteType.GPX;
                }

                // An unknown type leaves routeType null, so parsing falls through to coordinates
                // while routeFile stays set; processNavigate then ignores the file.
                if ((routeFile != null) && (routeType != null)) {
                    return true;
                }
            }

            /*
             * get latitude & longitude
             */
            String latitude = uri.getQueryParameter("latitude");
            String longitude = uri.getQueryParameter("longitude");
            // cmd is not set here; it keeps the value chosen from the host.
            if ((latitude != null) && (longitude != null)) {
                /*
                 * convert to double value
                 */
                double x = -1;
                double y = -1;
                Timber.d("processMaptrip lat " + latitude + " lon " + longitude);
                boolean bOK = true;
                try {
                    x = Double.parseDouble(longitude);
                    y = Double.parseDouble(latitude);
                } catch (Exception e) {
                    bOK = false;
                }
                if (bOK) {
                    IntentPositionData posData = new IntentPositionData(x, y);
                    posList.add(posData);
                    return true;
                }
                return false;
            }

            /*
             * address data
             */
            String country = uri.getQueryParameter("country");
            String city = uri.getQueryParameter("city");
            String zip = uri.getQueryParameter("zip");
            String street = uri.getQueryParameter("street");
            String houseNumber = uri.getQueryParameter("houseno");
            if ((city != null) || (zip != null)) {
                IntentPositionData posData = new IntentPositionData();
                posData.country = country;
                posData.city = city;
                posData.zip = zip;
                posData.street = street;
                posData.houseNumber = houseNumber;
                posList.add(posData);
                return true;
            }

            /*
             * waypoints
             */
            for (int i = 0; i < 10; i++) {
                String posX = uri.getQueryParameter("posx" + i);
                String posY = uri.getQueryParameter("posy" + i);
                if ((posX != null) && (posY != null)) {
                    double x = -1;
                    double y = -1;
                    try {
                        x = Double.parseDouble(posX);
                        y = Double.parseDouble(posY);
                    } catch (Exception e) {
                        return false;
                    }
                    IntentPositionData posData = new IntentPositionData(x, y);
                    posList.add(posData);
                } else {
                    if (posList.size() > 0) {
                        return true;
                    }
                    /*
                     * no waypoint so far -> try the next index
                     */
                    continue;
                }
            }

            /*
             * get favorite data (home + work)
             */
            String favorite = uri.getQueryParameter("favorite");
            if (favorite != null) {
                if (favorite.equals("home")) {
                    cmd = IntentCmd.FAVORITE_HOME;
                    return true;
                }
                if (favorite.equals("work")) {
                    cmd = IntentCmd.FAVORITE_WORK;
                    return true;
                }
            }

            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * try to determine commands that do not navigate
     */
    private void handleShowCmd() {
        try {
            String action = uri.getQueryParameter("action");
            if (action.equalsIgnoreCase("history")) {
                cmd = IntentCmd.SHOW_HISTORY;
            } else if (action.equalsIgnoreCase("address")) {
                cmd = IntentCmd.SHOW_ADDRESS;
            } else if (action.equalsIgnoreCase("followme")) {
                cmd = IntentCmd.SHOW_FOLLOWME;
            } else if (action.equalsIgnoreCase("refroute")) {
                cmd = IntentCmd.SHOW_REFROUTE;
            } else if (action.equalsIgnoreCase("menu")) {
                cmd = IntentCmd.SHOW_MENU;
            }
        } catch (Exception e) {
        }
    }

    /**
     * rawUri is not cleared; the next process call replaces it. Clearing curListener also lets
     * pending geocoding callbacks skip their listener calls.
     */
    public void reset() {
        cmd = null;
        uri = null;
        posList.clear();
        curListener = null;
        routeFile = null;
        routeType = null;
        website = null;
    }

    /**
     * processNavigate
     */
    public ApiError processNavigate(Context context) {

        /*
         * check for route file
         */
        if ((routeFile != null) && (routeType != null)) {
            Timber.d("getResult routeFile " + routeFile + " routeType " + routeType);
            /*
             * start route file navigation
             */
            curListener.onNewRouteFile(routeFile, routeType, cmd);
            return ApiError.OK;
        }

        /*
         * first check favorite
         */
        try {
            // When uri is null, for example after reset with targets from processVNaviIntent, the
            // lookup throws, the catch swallows it and the favorite check is skipped.
            String favorite = uri.getQueryParameter("favorite");
            if (favorite != null) {
                if (favorite.equals("work")) {
                    cmd = IntentCmd.FAVORITE_WORK;
                    curListener.onCommand(cmd);
                    return ApiError.OK;
                } else if (favorite.equals("home")) {
                    cmd = IntentCmd.FAVORITE_HOME;
                    curListener.onCommand(cmd);
                    return ApiError.OK;
                }
            }
        } catch (Exception e) {
        }

        boolean bHasPositions = (posList.size() != 0);
        // Only navigate and simulate require targets; SHOW_ROUTE with an empty list gets no
        // callback and returns OK.
        if (((cmd == IntentCmd.START_NAVIGATION) || (cmd == IntentCmd.START_SIMULATION)) && !bHasPositions) {
            Timber.d("getResult onError no positions");
            curListener.onError();
            return ApiError.NOT_INITIALIZED;
        }

        /*
         * check positions
         */
        Itinerary itinerary = null;
        String routingprofileFinal = "";
        Iterator<IntentPositionData> itr = posList.iterator();
        while (itr.hasNext()) {
            IntentPositionData posData = itr.next();
            // The profile becomes "pedestrian" once any entry so far carries it; other values such
            // as "fast" leave it "". Example: profiles fast then pedestrian report "pedestrian".
            if (posData.profile != null && posData.profile.equals("pedestrian")) {
                routingprofileFinal = posData.profile;
            }
            // Because of this check order, an entry that reports position data is never geocoded,
            // even if it also carries address fields.
            if (posData.hasPositionData()) {
                /*
                 * set position
                 */
                Timber.d("pos= " + posData.getPositionWaypoint().getPosition());
                if (itinerary == null) {
                    itinerary = new Itinerary();
                }
                itinerary.appendWaypoint(posData.getPositionWaypoint());
            } else if (posData.hasAddressData()) {
                /*
                 * geocoding required
                 */
                Waypoint addressWaypoint = posData.getAddressWaypoint();

                Timber.d("getResult geocode address " + WaypointHelper.getSimpleAddressStringWithPosition(addressWaypoint));

                // Copied into a final local so the anonymous listener can capture the profile as
                // it stands at this entry.
                final String routingprofileFinal1 = routingprofileFinal;
                GeocoderHelper.geocodeAddress(addressWaypoint, new GeocoderHelper.GeocoderHelperListener() {
                    @Override
                    public void onGeocodingFinished(Waypoint geocodedWaypoint) {
                        Timber.d("getResult geocode address geocoded: " + WaypointHelper.getSimpleAddressStringWithPosition(geocodedWaypoint));
                        // A failed lookup reports onError and clears the listener, which lets the
                        // next getResult proceed.
                        if (geocodedWaypoint == null) {
                            if (curListener != null) {
                                curListener.onError();
                            }
                            curListener = null;
                            return;
                        }
                        // The reported itinerary holds only the geocoded waypoint, not coordinate
                        // waypoints collected earlier in the loop.
                        Itinerary itinerary = new Itinerary();
                        itinerary.appendWaypoint(geocodedWaypoint);
                        if (curListener != null) {
                            curListener.onNewItinerary(itinerary, getCmd(), routingprofileFinal1);
                        }
                        curListener = null;
                    }
                });
                // Returns before later entries are examined, and the itinerary collected so far is
                // not reported.
                return ApiError.OK;
            } else if (posData.hasExpressionData()) {
                Timber.d("getResult geocode address expression " + posData.expression);
                final String routingprofileFinal1 = routingprofileFinal;
                // Unlike the address branch, the loop continues here, so both the final
                // synchronous report and this callback can reach the listener.
                new OnlineGeocoder(posData.getAddressWaypoint(), new OnlineGeocodingFinishedListener() {
                    @Override
                    public void onGeocodingFinished(List<Waypoint> list) {
                        if (list == null || list.size() == 0) {
                            if (curListener != null) {
                                curListener.onError();
                            }
                            curListener = null;
                            return;
                        }
                        // Only the first geocoder result is used.
                        Waypoint wp = list.get(0);

                        Timber.d("getResult geocode address geocoded: " + WaypointHelper.getSimpleAddressStringWithPosition(wp));

                        Itinerary itinerary = new Itinerary();
                        itinerary.appendWaypoint(wp);
                        if (curListener != null) {
                            curListener.onNewItinerary(itinerary, getCmd(), routingprofileFinal1);
                        }
                        curListener = null;
                    }
                }, context).doQuery();
            } else {
                // Entries with none of the three data kinds still add their position waypoint.
                if (itinerary == null) {
                    itinerary = new Itinerary();
                }
                itinerary.appendWaypoint(posData.getPositionWaypoint());
            }
        }

        /*
         * report the collected positions
         */
        if (itinerary != null) {
            curListener.onNewItinerary(itinerary, cmd, routingprofileFinal);
        }

        return ApiError.OK;
    }

    //VNAVI INTEGRATION START
    public void processVNaviIntent(@NonNull String action, Bundle b) {
        Timber.d("intent " + b);
        Timber.d("intent action " + action);

        if (b != null) {

            try {
                // A non-numeric coordinate throws before cmd is set, so that call adds nothing and
                // leaves cmd unchanged.
                Double xcoord = Double.parseDouble(b.getString("xcoord", "-1"));
                Double ycoord = Double.parseDouble(b.getString("ycoord", "-1"));

                Position pos = new Position(xcoord.doubleValue(), ycoord.doubleValue());

                if (b.getString("projection", "").compareTo("WGS84") != 0 && !(xcoord == -1 && ycoord == -1)) {
                    pos = Projection.internalCoordinatesToWGS84(new Position(xcoord.doubleValue(), ycoord.doubleValue()));
                    Timber.i("pos WGS84 " + pos);
                }

                IntentPositionData posData = new IntentPositionData(pos.getXCoord(), pos.getYCoord());

                posData.country = b.getString("country", null);
                posData.city = b.getString("city", null);
                posData.zip = b.getString("postcode", null);
                posData.street = b.getString("street", null);
                posData.houseNumber = b.getString("housenumber", null);
                posData.phone = b.getString("phone", "");
                posData.expression = b.getString("expression", null);
                posData.localtopRequestId = b.getString("ltrequestid", "");
                posData.profile = b.getString("profile", "fast");
                b.getStringArrayList("keywords");

                if (action.endsWith("NAVIGATE")) {
                    cmd = IntentCmd.START_NAVIGATION;
                } else if (action.endsWith("ROUTETODESTINATION")) {
                    cmd = IntentCmd.SHOW_ROUTE;
                }
                Timber.i("cmd=" + cmd);
                // Compares the raw values from the extras, not the converted ones.
                if (xcoord != -1 || ycoord != -1 || posData.city != null || posData.expression != null) {
                    posList.add(posData);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reads the given uri, not the uri field, so processNavigate's favorite check never sees it.
     * Both coordinates must differ from -1, and unparsable values stay -1, so an address-only URI
     * adds no target. Conversion to WGS84 is skipped only for projection exactly "WGS84".
     */
    public void processVNaviUri(Uri uri) {
        Timber.d(uri.toString());
        String param;

        website = uri.getQueryParameter("website");

        param = uri.getQueryParameter("xcoord");
        Double xcoord = -1.0D;
        if (param != null) {
            try {
                xcoord = Double.parseDouble(param);
            } catch (NumberFormatException e) {
            }
        }
        param = uri.getQueryParameter("ycoord");
        Double ycoord = -1.0D;
        if (param != null) {
            try {
                ycoord = Double.parseDouble(param);
            } catch (NumberFormatException e) {
            }
        }

        if (xcoord.doubleValue() != -1.0 && ycoord.doubleValue() != -1.0) {
            Position pos = new Position(xcoord.doubleValue(), ycoord.doubleValue());

            String projection = uri.getQueryParameter("projection");
            if (projection == null || projection.compareTo("WGS84") != 0) {
                pos = Projection.internalCoordinatesToWGS84(pos);
                Timber.d("pos WGS84 " + pos);
            }

            IntentPositionData posData = new IntentPositionData(pos.getXCoord(), pos.getYCoord());

            posData.country = uri.getQueryParameter("country");
            posData.city = uri.getQueryParameter("city");
            posData.zip = uri.getQueryParameter("postcode");
            posData.street = uri.getQueryParameter("street");
            posData.houseNumber = uri.getQueryParameter("housenumber");
            posData.phone = uri.getQueryParameter("phone");
            posData.expression = uri.getQueryParameter("expression");
            posData.profile = uri.getQueryParameter("profile");
            param = uri.getQueryParameter("cmd");

            // A target is added only when a cmd parameter exists; one matching neither name keeps
            // the earlier cmd but still adds the target.
            if (param != null) {
                if (param.compareToIgnoreCase("NaviToDestination") == 0) {
                    cmd = IntentCmd.START_NAVIGATION;
                } else if (param.compareToIgnoreCase("RouteToDestination") == 0) {
                    cmd = IntentCmd.SHOW_ROUTE;
                }
                if (xcoord != -1 || ycoord != -1 || posData.city != null || posData.expression != null) {
                    posList.add(posData);
                }
            }
        }
    }
    //VNAVI INTEGRATION END

    public interface IntentProcessorResultListener {
        /**
         * routingProfile is "pedestrian" or "", as computed by processNavigate.
         */
        void onNewItinerary(Itinerary itinerary, IntentCmd cmd, String routingProfile);

        /**
         * routeFile keeps its original case, as read from rawUri.
         */
        void onNewRouteFile(String routeFile, IntentRouteType routeType, IntentCmd cmd);

        /**
         * Used for favorites and for every command that needs no itinerary.
         */
        void onCommand(IntentCmd cmd);

        /**
         * Sent when navigate or simulate has no targets, when geocoding finds nothing, or when
         * getResult runs before any command was parsed.
         */
        void onError();
    }
}
