package de.velravik.maptrip.apihelper.poiwrapper;

import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.PoiSource;
import de.velravik.maptrip.apihelper.poi.PoiUtils;
import de.velravik.util.JSONHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Manager should initialized if the POI Manager start and then set to "finished loading"
 * after all the POI Categories loaded and you are ready to get the "PoiCategoryWrapper"
 * The biggest benefit is that you can add Composite PoiCategories which contain a group of POI Categories
 */
public class PoiCategoryManager {

    /**
     * The Singleton instance holder
     */
    private static final class InstanceHolder {
        /**
         * The holder class delays creation until the first Instance() call, and class
         * initialisation makes that creation thread-safe. It is always a plain PoiCategoryManager,
         * never a subclass.
         */
        static final PoiCategoryManager INSTANCE = new PoiCategoryManager();
    }

    /**
     * @return the Singleton instance
     */
    public static PoiCategoryManager Instance() {
        return InstanceHolder.INSTANCE;
    }

    protected Map<String, PoiCategory> availablePoiCategories = null;
    protected IPoiCategoryManagerInitProgress finishedLoadingListener = null;

    protected List<PoiCategoryWrapper> poiCategoryWrapperList;
    protected boolean isAllPoiCatLoaded = false;

    /**
     * Interface for catching the finish LoadingEvent
     */
    public interface IPoiCategoryManagerInitProgress {
        void didFinishLoading();
    }

    /**
     * Creates a wrapper for a single node of the POI catalogue JSON.
     *
     * @param jsonNode the JSON node of a group, an action or a single category
     * @return the wrapper, or null if no matching POI category is available
     */
    public PoiCategoryWrapper createPoiCategoryWrapperFromJson(JSONObject jsonNode) {
        PoiCategoryWrapper newPoiCat = null;

        String type = JSONHelper.getJsonString(jsonNode, "type");
        if (type.compareTo("group") == 0) {
            newPoiCat = new PoiCategoryWrapperComposite(jsonNode);
        } else if (type.compareTo("action") == 0) {
            newPoiCat = new PoiCategoryWrapperAction(jsonNode);
        } else {
           // The category map is fetched once and cached. Categories added later are not seen by
           // further lookups.
           if ( availablePoiCategories == null) {
               availablePoiCategories = PoiUtils.getAllPoiCategoriesTypeMap();
           }
            newPoiCat = PoiCategoryWrapperSingleCategory.create(jsonNode, availablePoiCategories);
        }

        return newPoiCat;
    }

    /**
     * It creates a list of PoiCategoryWrapper represent all POI catalogues which could be displayed
     * with Images and name
     *
     * @param data the Http response from the POI catalogue
     * @return the wrapped POI catalogue as structured List with Categories and Groups
     */
    public List<PoiCategoryWrapper> createPoiCategoryWrapperListFromJson(String data) {
        poiCategoryWrapperList = new ArrayList<PoiCategoryWrapper>();

        JSONArray landkartenList = null;
        if (!data.isEmpty()) {
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(data);
                landkartenList = jsonObj.getJSONArray("catalogue");
                // Nodes that yield no wrapper are skipped. If any JSONException occurs, the list
                // built so far is returned and the listener is not called.
                for (int i = 0; i < landkartenList.length(); i++) {
                    JSONObject jsonNode = landkartenList.getJSONObject(i);

                    PoiCategoryWrapper newPoiCat = createPoiCategoryWrapperFromJson(jsonNode);

                    if (newPoiCat != null) {
                        poiCategoryWrapperList.add(newPoiCat);
                    }

                }
                // The listener fires only after the whole catalogue array has been walked.
                if (finishedLoadingListener != null) {
                    finishedLoadingListener.didFinishLoading();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return poiCategoryWrapperList;
    }

    /**
     * Group the List of PoiCategories if you are using the PoiCategory API
     *
     * @return A List of PoiCategoryWrappers
     */

    public List<PoiCategoryWrapper> createPoiCategoryWrapperListFromPoiCats(Iterable<PoiCategory> catIterator) {
        List<PoiCategoryWrapper> wrapperList = new ArrayList<PoiCategoryWrapper>();

        for (PoiCategory poiCat : catIterator) {
            if (poiCat.hasSubCategories()) {
                wrapperList.add(new PoiCategoryWrapperComposite(
                        createPoiCategoryWrapperListFromPoiCats(poiCat.getSubCategories()), poiCat.getTypeIdStr()));
            } else {
                PoiCategoryWrapperSingleCategory poiCatWrapper = new PoiCategoryWrapperSingleCategory(poiCat);
                wrapperList.add(poiCatWrapper);
            }

        }

        poiCategoryWrapperList = wrapperList;
        return wrapperList;
    }


    /**
     * Group the List of PoiCategories if you are using the PoiSource API
     *
     * @param sourceIterator iterator through PoiSources
     * @return A List of PoiCategoryWrappers
     */

    public List<PoiCategoryWrapper> createPoiCategoryWrapperListFromPoiSources(Iterable<PoiSource> sourceIterator) {
        List<PoiCategoryWrapper> subCatWrapperList = new ArrayList<PoiCategoryWrapper>();
        for (PoiSource poiSource : sourceIterator) {
            // A source with child sources is only descended into; categories attached to that
            // source itself are not collected.
            if (poiSource.getChildSources() != null) {
                subCatWrapperList.addAll(createPoiCategoryWrapperListFromPoiSources(poiSource.getChildSources()));
            } else {
                subCatWrapperList.addAll(createPoiCategoryWrapperListFromPoiCats(poiSource.getPoiCategories()));
            }
        }

        return subCatWrapperList;
    }

    /**
     * Getting the last created list of PoiCatWrapper
     *
     * @return null if not yet created or the List of PoiCatgroups
     */
    public List<PoiCategoryWrapper> getLastCreatedPoiCatWrapperList() {
        return poiCategoryWrapperList;
    }

    /**
     * Marks all POI categories as loaded
     */
    public void setAllPoiCatLoaded() {
        // Subclasses use this flag to decide whether their data can be processed yet.
        isAllPoiCatLoaded = true;
    }

    /**
     * Setting the listener which gets an event if the Manager finished the startup work
     *
     * @param Listener the finished listener
     */
    public void setListener(IPoiCategoryManagerInitProgress Listener) {
        finishedLoadingListener = Listener;
    }
}
