/*
 * Mutable holder of the inputs BaseSearchUseCase reads: categories, origin, base radius, retry
 * limit and minimum result count. The getters are read again on every retry attempt, so changes
 * made while a search is running reach its later queries. Only the constructors null-check the
 * category list.
 */
package de.velravik.maptrip.poi.domain.search;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.Preconditions;

import java.util.List;

public class SearchParams {
    /**
     * The default of 0 means a search never retries, since no result list has fewer than zero
     * entries.
     */
    private int mMinResultCount = 0;
    private int mMaxRetries;
    private int mSearchRadius;

    @Nullable
    private Waypoint mOrigin;
    @NonNull
    private List<PoiCategory> mPoiCategories;

    /**
     * Leaves the origin null and the radius and retry limit at 0; set them before searching, or
     * the repository gets a radius of 0 on every attempt.
     */
    public SearchParams(@NonNull List<PoiCategory> poiCategories) {
        Preconditions.checkNotNull(poiCategories, "PoiCategory list is required.");
        mPoiCategories = poiCategories;
    }

    public SearchParams(@NonNull List<PoiCategory> poiCategories,
                        @Nullable Waypoint origin,
                        int searchRadius,
                        int maxRetries) {
        Preconditions.checkNotNull(poiCategories, "PoiCategory list is required.");
        mPoiCategories = poiCategories;
        mOrigin = origin;
        mSearchRadius = searchRadius;
        mMaxRetries = maxRetries;
    }

    public int getMaxRetries() {
        return mMaxRetries;
    }

    public int getMinResultCount() {
        return mMinResultCount;
    }

    @Nullable
    public Waypoint getOrigin() {
        return mOrigin;
    }

    @NonNull
    public List<PoiCategory> getPoiCategories() {
        return mPoiCategories;
    }

    public int getSearchRadius() {
        return mSearchRadius;
    }

    public void setMaxRetries(int maxRetries) {
        mMaxRetries = maxRetries;
    }

    public void setMinResultCount(int minResultCount) {
        this.mMinResultCount = minResultCount;
    }

    public void setOrigin(@Nullable Waypoint origin) {
        this.mOrigin = origin;
    }

    /**
     * Unlike the constructors, this setter does not check for null.
     */
    public void setPoiCategories(@NonNull List<PoiCategory> poiCategories) {
        this.mPoiCategories = poiCategories;
    }

    public void setSearchRadius(int searchRadius) {
        this.mSearchRadius = searchRadius;
    }
}
