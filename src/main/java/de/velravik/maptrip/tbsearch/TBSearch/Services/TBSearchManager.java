/*
 * Holds the state of one text search in a single shared instance and turns it into request
 * parameters for the search service. Callers set the page, city id, location, radius, ordering and
 * keyword through the setters, then call createSearchParameter or one of the two suggestion
 * builders and pass the returned map to the web service. Each builder rebuilds mQueryString
 * alongside the map and hands it to Constants.getTBUserInformation, whose entries are merged into
 * the same map. The result, selected waypoint, address and petrol flag are only stored here for
 * other code to read back.
 */
package de.velravik.maptrip.tbsearch.TBSearch.Services;

import de.velravik.android.api.Position;
import de.velravik.android.api.Projection;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.tbsearch.TBSearch.Models.TBResult;
import de.velravik.maptrip.tbsearch.TBSearch.Models.TBResultItem;
import de.velravik.util.Constants;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TBSearchManager {

    /**
     * Created lazily by Instance() and then reused, so every caller reads and changes the same
     * search state.
     */
    private static TBSearchManager instance;

    private boolean mPetrol;
    /**
     * Zero-based page index: page 0 starts at the first record and page 2 starts two pages of
     * Constants.TBItemsPerPage further on.
     */
    private int mCurrentPage = 0;
    private boolean mOrderByDistance = false;
    private String mCityId;
    private float mSearchRadius;
    private TBResult mResult;
    private Waypoint mSearchLocation;
    private Waypoint mSelectedWaypoint;
    private boolean mSearchAroundLocation;
    /**
     * Overwritten by each of the three parameter builders, so it always describes the request
     * built last.
     */
    private String mQueryString = "";
    private String mSearchAddress;
    private String mKeyword = "";

    public static TBSearchManager Instance() {
        if (instance == null) {
            instance = new TBSearchManager();
            instance.setSearchAroundLocation(false);
            instance.setSearchLocation(null);
        }
        return instance;
    }

    /**
     * Each parameter goes both into the map and into mQueryString in the same order, and the
     * string has to be complete before the user-information step at the end. A set city id takes
     * precedence over the search location. With neither, no stype is sent and only paging, conv
     * and an optional keyword remain.
     */
    public HashMap<String, String> createSearchParameter() {
        HashMap<String, String> vSearchParams = new HashMap<>();
        String encodedCity;
        String encodedStreet;
        String encodedKeyword;

        vSearchParams.put("cmd", "search");
        mQueryString = "cmd=search&";
        vSearchParams.put("recfrom", String.valueOf(mCurrentPage * Constants.TBItemsPerPage));
        mQueryString += "recfrom=" + String.valueOf(mCurrentPage * Constants.TBItemsPerPage + 1) + "&";
        vSearchParams.put("reccount", String.valueOf(Constants.TBItemsPerPage));
        mQueryString += "reccount=" + String.valueOf(Constants.TBItemsPerPage) + "&";
        vSearchParams.put("conv", "2");
        mQueryString += "conv=2&";

        // City-id search: ciid alone names the place, so no address or coordinates are added.
        if (mCityId != null) {
            vSearchParams.put("stype", "S");
            vSearchParams.put("ciid", mCityId);
            mQueryString += "stype=S&ciid=" + mCityId + "&";
        }
        else if (mSearchLocation != null) {
            // A search location with a city is sent as an address search (stype S). A location
            // without a city falls through to a coordinate search (stype U).
            if (mSearchLocation.getCity() != null && mSearchLocation.getCity().length() > 0) {
                encodedCity = "";
                try {
                    // Values are URL-encoded here as ISO-8859-1, and the web service declares ci,
                    // st and kw as already encoded. An encoding failure sends an empty value
                    // instead of raising.
                    encodedCity = URLEncoder.encode(mSearchLocation.getCity(), "iso-8859-1");
                } catch (Exception e) {
                    encodedCity = "";
                }
                vSearchParams.put("stype", "S");
                vSearchParams.put("ci", encodedCity);
                mQueryString += "stype=S&ci=" + encodedCity + "&";

                if (mSearchLocation.getStreet() != null && mSearchLocation.getStreet().length() > 0) {
                    encodedStreet = "";
                    try {
                        encodedStreet = URLEncoder.encode(mSearchLocation.getStreet(), "iso-8859-1");
                    } catch (Exception e) {
                        encodedStreet = "";
                    }
                    vSearchParams.put("st", encodedStreet);
                    mQueryString += "st=" + encodedStreet + "&";
                }
            } else {
                // Coordinate search: orderby is always sent, distance when mOrderByDistance is set
                // and ranking otherwise.
                vSearchParams.put("stype", "U");
                mQueryString += "stype=U&";
                if (mOrderByDistance == true) {
                    vSearchParams.put("orderby", "distance");
                    mQueryString += "orderby=distance&";
                }
                else {
                    vSearchParams.put("orderby", "ranking");
                    mQueryString += "orderby=ranking&";
                }
                if (mSearchLocation != null) {
                    // The waypoint holds internal map coordinates, so they are converted to WGS84
                    // first. Y becomes lat and X becomes lon.
                    Position vCurrPosition = Projection.internalCoordinatesToWGS84(mSearchLocation.getPosition());
                    // Locale.ENGLISH keeps a decimal point on devices whose locale writes a comma.
                    // Six decimals turn 8.5 into "8.500000".
                    vSearchParams.put("lat", String.format(Locale.ENGLISH, "%.6f", vCurrPosition.getYCoord()));
                    vSearchParams.put("lon", String.format(Locale.ENGLISH, "%.6f", vCurrPosition.getXCoord()));
                    mQueryString += String.format(Locale.ENGLISH, "lat=%.6f&lon=%.6f&", vCurrPosition.getYCoord(), vCurrPosition.getXCoord());
                    // A radius of zero or below leaves the parameter out. Otherwise it is rounded
                    // to whole units, so 1500.4 becomes "1500".
                    if (mSearchRadius > 0) {
                        vSearchParams.put("radius", String.format(Locale.ENGLISH, "%.0f", mSearchRadius));
                        mQueryString += String.format(Locale.ENGLISH, "radius=%.0f&", mSearchRadius);
                    }
                }
            }
        }
        // The keyword is added after any place parameters, whichever branch ran, and a null or
        // empty keyword sends no kw.
        if (mKeyword != null && mKeyword.length() > 0) {
            encodedKeyword = "";
            try {
                encodedKeyword = URLEncoder.encode(mKeyword, "iso-8859-1");
            } catch (Exception e) {
                encodedKeyword = "";
            }
            vSearchParams.put("kw", encodedKeyword);
            mQueryString += "kw=" + encodedKeyword + "&";
        }
        // The user-information entries are derived from the finished query string, so they are
        // merged only after every other parameter is in place.
        vSearchParams.putAll(Constants.getTBUserInformation(mQueryString));
        return vSearchParams;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public String getKeyword() {
        return mKeyword;
    }

    /**
     * Builds the parameters for keyword completion (cmd kwsuggest) from the text typed so far,
     * with Constants.TBSuggestPerPage entries per request. It replaces mQueryString.
     */
    public HashMap<String, String> getKeywordSuggestionParameters(String currentString) {
        HashMap<String, String> vSearchParams = new HashMap<>();
        String encoded = "";
        mQueryString = "cmd=kwsuggest&";
        vSearchParams.put("cmd", "kwsuggest");
        try {
            encoded = URLEncoder.encode(currentString, "iso-8859-1");
        }
        catch(Exception e) {
            encoded = "";
        }
        vSearchParams.put("reccount", String.valueOf(Constants.TBSuggestPerPage));
        mQueryString += "reccount=" + String.valueOf(Constants.TBSuggestPerPage) + "&";
        vSearchParams.put("kw", encoded);
        mQueryString += "kw=" + encoded + "&";
        vSearchParams.putAll(Constants.getTBUserInformation(mQueryString));
        return vSearchParams;
    }

    /**
     * Same pattern as the keyword suggestion, but with cmd cisearch and the typed text sent as ci
     * for place completion.
     */
    public HashMap<String, String> getLocationSuggestionParameters(String currentString) {
        HashMap<String, String> vSearchParams = new HashMap<>();
        String encoded = "";
        mQueryString = "cmd=cisearch&";
        vSearchParams.put("cmd", "cisearch");
        try {
            encoded = URLEncoder.encode(currentString, "iso-8859-1");
        }
        catch(Exception e) {
            encoded = "";
        }
        vSearchParams.put("reccount", String.valueOf(Constants.TBSuggestPerPage));
        mQueryString += "reccount=" + String.valueOf(Constants.TBSuggestPerPage) + "&";
        vSearchParams.put("ci", encoded);
        mQueryString += "ci=" + encoded + "&";
        vSearchParams.putAll(Constants.getTBUserInformation(mQueryString));
        return vSearchParams;
    }

    public String getQueryString() {
        return mQueryString;
    }

    public TBResult getResult() {
        return mResult;
    }

    /**
     * Returns an empty list before any result is stored, so callers can iterate without a null
     * check.
     */
    public List<TBResultItem> getResultList() {
        if (mResult == null) {
            return new ArrayList<>();
        }
        else {
            return mResult.getElements();
        }
    }

    public String getSearchAddress() {
        return mSearchAddress;
    }

    public Waypoint getSearchLocation() {
        return mSearchLocation;
    }

    public Waypoint getSelectedWaypoint() { return mSelectedWaypoint; }

    public boolean isPetrol() {
        return mPetrol;
    }

    public boolean isSearchAroundLocation() {
        return mSearchAroundLocation;
    }

    public void setCityId(String cityId) {
        mCityId = cityId;
    }

    public void setCurrentPage(int currentPage) {
        this.mCurrentPage = currentPage;
    }

    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    public void setOrderByDistance(boolean orderByDistance) {
        mOrderByDistance = orderByDistance;
    }

    public void setPetrol(boolean petrol) {
        this.mPetrol = petrol;
    }

    public void setResult(TBResult result) {
        this.mResult = result;
    }

    public void setSearchAddress(String address) {
        mSearchAddress = address;
    }

    public void setSearchAroundLocation(boolean searchAroundLocation) {
        this.mSearchAroundLocation = searchAroundLocation;
    }

    public void setSearchLocation(Waypoint location) {
        this.mSearchLocation = location;
    }

    public void setSearchRadius(float searchRadius) {
        mSearchRadius = searchRadius;
    }

    public void setSelectedWaypoint(Waypoint selectedWaypoint) { mSelectedWaypoint = selectedWaypoint; }
}
