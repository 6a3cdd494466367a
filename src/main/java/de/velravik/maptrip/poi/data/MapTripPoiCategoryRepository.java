/*
 * Filters and sorts the direct subcategories of a POI category for display. executeSearch builds a
 * Single on the io scheduler that walks the subcategories and drops each one skipCategory rejects
 * for the given execution mode. It then sorts the rest with sortPoiCategories and emits the list.
 * skipCategory combines exclusions tied to a mode with four that apply in every mode. Some of the
 * mode exclusions depend on whether developer options are enabled in the shared
 * AppSettingsManager.
 */
package de.velravik.maptrip.poi.data;

import android.support.annotation.NonNull;

import de.velravik.android.api.PoiCategory;
import de.velravik.maptrip.Preconditions;
import de.velravik.maptrip.apihelper.PoiCategoryHelper;
import de.velravik.maptrip.enums.PoiType;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Util;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapTripPoiCategoryRepository implements PoiCategoryRepository {
    /**
     * The settings are read on every filter call rather than at construction, so switching
     * developer options changes the result of the next subscription.
     */
    private AppSettingsManager mAppSettingsManager;

    public MapTripPoiCategoryRepository(AppSettingsManager appSettingsManager) {
        mAppSettingsManager = appSettingsManager;
    }

    @NonNull
    @Override
    public Single<List<PoiCategory>> executeSearch(@NonNull PoiCategory category, int executionMode) {
        // This runs when executeSearch is called, before anything subscribes, while the filtering
        // below runs only on subscription.
        Preconditions.checkNotNull(category, "Origin is required");

        // The body runs again for each subscriber, so every subscription rereads the subcategories
        // and the current settings; results arrive on an io thread unless the caller reschedules.
        return Single.create((SingleEmitter<List<PoiCategory>> emitter) -> {
            List<PoiCategory> list = new ArrayList<>();
            
            final Iterable<PoiCategory> subCategories = category.getSubCategories();
            // A null iterable is treated like no subcategories, so the Single emits an empty list
            // instead of failing.
            if (subCategories != null) {
                for (PoiCategory subCategory : subCategories) {
                    if(skipCategory(subCategory, executionMode))
                        continue;
                        
                    list.add(subCategory);
                }
            }

            sortPoiCategories(list);

            emitter.onSuccess(list);
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The match is case-insensitive and may fall anywhere in the type id, e.g. "ShopFilialistX"
     * lowercases to "shopfilialistx", which contains the word, so that category is skipped.
     */
    private boolean isFilialist(@NonNull PoiCategory subCategory) {
        String typeIdStr = subCategory.getTypeIdStr();
        if (typeIdStr.toLowerCase().contains("filialist"))
            return true;

        return false;
    }

    /**
     * Mode 1 adds the around-point exclusions, mode 0 adds the route exclusions, and any other
     * mode applies only the common checks at the end. For example, a type excluded only by the
     * around-point list is still kept in mode 0.
     */
    private boolean skipCategory(@NonNull PoiCategory category, int executionMode) {
        PoiType poiType = PoiCategoryHelper.getPoiType(category);
        switch (executionMode) {
            case 1:
                if (skipCategoryInAroundPointQuery(poiType))
                    return true;
                break;

            case 0:
                if (skipCategoryInRouteQuery(poiType))
                    return true;
                break;

            default:
                break;
        }

        // These common exclusions apply in every mode: the USERPOI type, type ids prefixed
        // "mmUserPois", the free parking lots type, and type ids containing "filialist".
        return poiType == PoiType.USERPOI ||
                isUserPoiTypeId(category) ||
                isFreeParkingSearchInNavigation(poiType) ||
                isFilialist(category);
    }

    /**
     * Eleven fixed types are always skipped here; the six TRAFFIC_ types are skipped only while
     * developer options are off.
     */
    private boolean skipCategoryInAroundPointQuery(PoiType poiType) {
        return poiType == PoiType.BLITZER_MOBILE ||
                poiType == PoiType.BLITZER_STATIC ||
                poiType == PoiType.DAYEVENT ||
                poiType == PoiType.ALDI ||
                poiType == PoiType.LIDL ||
                poiType == PoiType.STARBUCKS ||
                poiType == PoiType.REWE ||
                poiType == PoiType.EDEKA ||
                poiType == PoiType.SUBWAY ||
                poiType == PoiType.BURGERKING ||
                poiType == PoiType.MCDONALDS ||
                (!mAppSettingsManager.isDevOptionsEnabled() && (

                        poiType == PoiType.TRAFFIC_CLOSED ||
                                poiType == PoiType.TRAFFIC_DANGEROUS ||
                                poiType == PoiType.TRAFFIC_JAM ||
                                poiType == PoiType.TRAFFIC_OTHER ||
                                poiType == PoiType.TRAFFIC_ROADWORK ||
                                poiType == PoiType.TRAFFIC_ACCIDENT

                )
                );
    }

    private boolean skipCategoryInRouteQuery(PoiType poiType) {
        // With developer options on, this check hides nothing.
        if (mAppSettingsManager.isDevOptionsEnabled())
            return false;

        // hidden types are matched by their position in the enum
        switch (poiType.ordinal()) {
            // No constant names are checked, so inserting or reordering PoiType constants before
            // or among these positions changes which types are hidden.
            case 5:
            case 6:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
                return true;

            default:
                return false;
        }
    }

    private boolean isFreeParkingSearchInNavigation(PoiType poiType) {
        return poiType == PoiType.FREEPARKINGLOTS;
    }

    private boolean isUserPoiTypeId(@NonNull PoiCategory subCategory) {
        String typeIdStr = subCategory.getTypeIdStr();
        // Unlike the filialist check, this prefix test is case-sensitive, so "mmuserpois..." is
        // not matched.
        if (typeIdStr.startsWith("mmUserPois"))
            return true;

        return false;
    }

    /**
     * Ids for which Util.isNumericFirstDigit is false sort ahead of the rest, and keep their
     * subcategory order because they compare as equal and Collections.sort is stable. Ids for
     * which it is true sort by display name, ignoring case. E.g. if only "2x" (name "Zoo") and
     * "1y" (name "Bar") pass the test, ["b","2x","a","1y"] becomes ["b","a","1y","2x"].
     */
    private void sortPoiCategories(List<PoiCategory> list) {
        Collections.sort(list, new Comparator<PoiCategory>() {
            @Override
            public int compare(PoiCategory p1, PoiCategory p2) {
                if (Util.isNumericFirstDigit(p1.getTypeIdStr()) ||
                        Util.isNumericFirstDigit(p2.getTypeIdStr())) {

                    // Reaching here means at least one id passed the test; if p1 did not, p2 did,
                    // so p1 goes first.
                    if (!Util.isNumericFirstDigit(p1.getTypeIdStr())) {
                        return -1;
                    }

                    if (!Util.isNumericFirstDigit(p2.getTypeIdStr())) {
                        return 1;
                    }

                    return PoiCategoryHelper.getPoiCategoryName(p1)
                            .compareToIgnoreCase(PoiCategoryHelper.getPoiCategoryName(p2));
                }

                // Neither id passed the test, so the pair counts as equal and the stable sort
                // leaves their order unchanged.
                return 0;
            }
        });
    }
}
