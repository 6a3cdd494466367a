/*
 * Sends the three kinds of search-service request (full search, place suggestion and keyword
 * suggestion) over Retrofit, with Simple XML parsing the responses. Each start method takes a
 * parameter map built by the search manager, reads the keys it needs, enqueues an asynchronous
 * call and reports the outcome to the single delegate. When no delegate is set, outcomes are
 * dropped. A full search that comes back typed "locations" is reported as a city match instead of
 * a result list.
 */
package de.velravik.maptrip.tbsearch.TBSearch.Services;

import de.velravik.maptrip.tbsearch.TBSearch.Models.TBCityItem;
import de.velravik.maptrip.tbsearch.TBSearch.Models.TBKeyword;
import de.velravik.maptrip.tbsearch.TBSearch.Models.TBResult;
import de.velravik.maptrip.tbsearch.TBSearch.Models.TBSuggest;
import de.velravik.util.Constants;

import java.util.Map;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

import timber.log.Timber;

public class TBWebService {

    /**
     * All three calls hit the same endpoint and differ by cmd. ci, st and kw are marked encoded
     * because the manager already URL-encodes them as ISO-8859-1, so Retrofit does not encode them
     * a second time. Retrofit leaves out any query parameter whose value is null, so keys missing
     * from the map are not sent.
     */
    public interface ITBInterface {
        @GET("tbtools/TBSearchService")
        Call<TBResult> search (@Query("cmd") String cmd,
                               @Query("recfrom") long curPage,
                               @Query("reccount") long itemsPerPage,
                               @Query("conv") long language,
                               @Query("stype") String searchType,
                               @Query("ciid") String cityId,
                               @Query(encoded = true, value = "ci") String city,
                               @Query(encoded = true, value = "st") String street,
                               @Query("orderby") String orderBy,
                               @Query("lat") String lat,
                               @Query("lon") String lon,
                               @Query("radius") String radius,
                               @Query(encoded = true, value = "kw") String keyword,
                               @Query("pid") String publicId,
                               @Query("ati") String hashString,
                               @Query("ak") String authKey);

        @GET("tbtools/TBSearchService")
        Call<TBSuggest> locationSuggestion (@Query("cmd") String cmd,
                                            @Query("reccount") long itemsPerPage,
                                            @Query(encoded = true, value = "ci") String fuzzyCity,
                                            @Query("pid") String publicId,
                                            @Query("ati") String hashString,
                                            @Query("ak") String authKey);

        @GET("tbtools/TBSearchService")
        Call<TBKeyword> keywordSuggestion (@Query("cmd") String cmd,
                                           @Query("reccount") long itemsPerPage,
                                           @Query(encoded = true, value = "kw") String fuzzyKeyword,
                                           @Query("pid") String publicId,
                                           @Query("ati") String hashString,
                                           @Query("ak") String authKey);
    }

    /**
     * Failure callbacks get an empty string when the server answers with a non-success status.
     * They get the throwable's message, which may be null, when the call itself fails.
     */
    public interface IWebServiceFinished {
        void searchFailed(String errorString);
        void suggestionFailed(String errorString);
        void kwSuggestionSucceeded(TBKeyword keywords);
        void suggestionSucceeded(TBSuggest suggest);
        void citySearchSucceeded(TBCityItem city);
        void searchSucceeded(TBResult result);
    }

    private Retrofit retrofit;
    private ITBInterface tbInterface;
    public IWebServiceFinished delegate;

    /**
     * AnnotationStrategy lets converters declared by annotations on the model classes take part
     * when the Persister parses the XML. The base URL comes from Constants.getTBServerURL.
     */
    public TBWebService() {
        AnnotationStrategy strategy = new AnnotationStrategy();
        Persister serializer = new Persister(strategy);
        retrofit = new Retrofit.Builder()
                .baseUrl(Constants.getTBServerURL())
                .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                .build();

        tbInterface = retrofit.create(ITBInterface.class);
    }

    /**
     * reccount is taken from Constants.TBSuggestPerPage, not from the map. cmd, pid and kw come
     * from the map, and kw is passed on as already encoded.
     */
    public void startKeywordSuggestion(Map<String, String> params) {
        String cmd = null;
        String publicId = null;
        String fuzzyKeyword = null;
        String hashString = "";
        String authKey = "";

        cmd = params.get("cmd");
        publicId = params.get("pid");

        fuzzyKeyword = params.get("kw");
        // ati and ak are read only when ati is present. Otherwise both stay empty strings and are
        // still sent as empty parameters.
        if (params.containsKey("ati")) {
            hashString = params.get("ati");
            authKey = params.get("ak");
        }
        Call<TBKeyword> call = tbInterface.keywordSuggestion(cmd, Constants.TBSuggestPerPage, fuzzyKeyword, publicId, hashString, authKey);
        call.enqueue(new Callback<TBKeyword>() {
            @Override
            public void onResponse(Call<TBKeyword> call, Response<TBKeyword> response) {
                if (response.isSuccessful()) {
                    if (delegate != null) {
                        delegate.kwSuggestionSucceeded(response.body());
                    }
                } else {
                    if (delegate != null) {
                        delegate.suggestionFailed("");
                    }
                }
            }

            @Override
            public void onFailure(Call<TBKeyword> call, Throwable t) {
                if (delegate != null) {
                    delegate.suggestionFailed(t.getMessage());
                }
            }
        });
    }

    /**
     * Mirrors startKeywordSuggestion, but sends ci as the fuzzy place text and reports success
     * through suggestionSucceeded.
     */
    public void startLocationSuggestion(Map<String, String> params) {
        String cmd = null;
        String publicId = null;
        String fuzzyCity = null;
        String hashString = "";
        String authKey = "";

        cmd = params.get("cmd");
        publicId = params.get("pid");
        fuzzyCity = params.get("ci");
        if (params.containsKey("ati")) {
            hashString = params.get("ati");
            authKey = params.get("ak");
        }
        Call<TBSuggest> call = tbInterface.locationSuggestion(cmd, Constants.TBSuggestPerPage, fuzzyCity, publicId, hashString, authKey);
        call.enqueue(new Callback<TBSuggest>() {
            @Override
            public void onResponse(Call<TBSuggest> call, Response<TBSuggest> response) {
                if (response.isSuccessful()) {
                    if (delegate != null) {
                        delegate.suggestionSucceeded(response.body());
                    }
                } else {
                    if (delegate != null) {
                        delegate.suggestionFailed("");
                    }
                }
            }

            @Override
            public void onFailure(Call<TBSuggest> call, Throwable t) {
                if (delegate != null) {
                    delegate.suggestionFailed(t.getMessage());
                }
            }
        });
    }

    /**
     * cmd is fixed to "search" and conv to 2, and the first record is computed from the arguments
     * rather than read from the map. For example, currentPage 2 with 10 items per page requests
     * from record 21. Place, order, coordinate and keyword values pass through as stored. An
     * absent key gives null and is therefore omitted.
     */
    public void startSearch(long currentPage, long itemsPerPage, Map<String, String> params) {
        String searchType = null;
        String city = null;
        String street = null;
        String keyword = null;
        String cityId = "";
        String orderby = null;
        String latitude = null;
        String longitude = null;
        String radius = null;
        String publicId = null;
        String hashString = "";
        String authKey = "";
        Call<TBResult> call;

        searchType = params.get("stype");
        city = params.get("ci");
        street = params.get("st");
        keyword = params.get("kw");
        cityId = params.get("ciid");
        orderby = params.get("orderby");
        latitude = params.get("lat");
        longitude = params.get("lon");
        radius = params.get("radius");
        publicId = params.get("pid");
        if (params.containsKey("ati")) {
            hashString = params.get("ati");
            authKey = params.get("ak");
        }
        call = tbInterface.search("search", 1 + currentPage * itemsPerPage, itemsPerPage, 2, searchType, cityId, city, street,
                                  orderby, latitude, longitude, radius, keyword, publicId, hashString, authKey);
        // Logs the full request URL, including all query parameters, under the TBSearch tag before
        // the call is enqueued.
        Timber.tag("TBSearch").d(call.request().url().toString());
        call.enqueue(new Callback<TBResult>() {
            @Override
            public void onResponse(Call<TBResult> call, Response<TBResult> response) {
                if (response.isSuccessful()) {
                    // A "locations" response with at least one city item means the search resolved
                    // to places. Only the first city item is passed to citySearchSucceeded. Any
                    // other successful body, including an empty "locations" list, goes to
                    // searchSucceeded.
                    if (response.body().getType().equals("locations") && response.body().getCityItems().size() > 0) {
                        TBCityItem cityItem = response.body().getCityItems().get(0);
                        if (delegate != null) {
                            delegate.citySearchSucceeded(cityItem);
                        }
                    } else {
                        if (delegate != null) {
                            delegate.searchSucceeded(response.body());
                        }
                    }
                } else {
                    if (delegate != null) {
                        delegate.searchFailed("");
                    }
                }
            }

            @Override
            public void onFailure(Call<TBResult> call, Throwable t) {
                if (delegate != null) {
                    delegate.searchFailed(t.getMessage());
                }
            }
        });
    }
}
