/*
 * Holds one parsed search response: paging counters, timing, type, an optional banner and city
 * items, and the list of result items. The Simple XML annotations bind it to a "searchresult"
 * root, ignore unknown content and hand the mapping to TBResultConverter. isSearchLoc is static
 * and reads the shared TBSearchManager instance rather than any field.
 */
package de.velravik.maptrip.tbsearch.TBSearch.Models;

import de.velravik.maptrip.tbsearch.TBSearch.Services.TBSearchManager;

import java.util.ArrayList;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

@Root(name="searchresult", strict=false)
@Convert(TBResultConverter.class)
public class TBResult {
	
	private TBBannerItem mBannerItem;
	private String mCcid;
	/**
	 * Stays null until setCityItems is called, unlike mElements.
	 */
	private ArrayList<TBCityItem> mCityItems;
    private ArrayList<TBResultItem> mElements;
	private int mDuration;
	private int mFirstHitIdx;
	private int mHitCount;
	private int mTotalHitCount;
	private String mType;
	
	/**
	 * mElements starts as an empty list, so getElements returns a usable list before any setter
	 * runs.
	 */
	public TBResult() {
		this.mElements = new ArrayList<TBResultItem>();
	}
	
	public TBBannerItem getBannerItem() {
		return mBannerItem;
	}
	
	public String getCcid() {
		return mCcid;
	}
	
	public ArrayList<TBCityItem> getCityItems() {
		return mCityItems;
	}
	
	public int getDuration() {
		return mDuration;
	}
	
	public ArrayList<TBResultItem> getElements()
	{
		return this.mElements;
	}
	
	public int getFirstHitIdx() {
		return mFirstHitIdx;
	}
	
	public int getHitCount() {
		return mHitCount;
	}
	
	public int getTotalHitCount() {
		return mTotalHitCount;
	}
	
	public String getType() {
		return mType;
	}
	
	/**
	 * A location counts only when both coordinates are strictly greater than 0.0, so a position at
	 * 0.0 or with a negative coordinate is treated as having no search location.
	 */
	public static boolean isSearchLoc() {
		return TBSearchManager.Instance().getSearchLocation() != null &&
				TBSearchManager.Instance().getSearchLocation().getPosition() != null &&
				TBSearchManager.Instance().getSearchLocation().getPosition().getXCoord() > 0.0 &&
				TBSearchManager.Instance().getSearchLocation().getPosition().getYCoord() > 0.0;
	}
	
	public void setBannerItem(TBBannerItem bannerItem) {
		mBannerItem = bannerItem;
	}
	
	public void setCcid(String ccid) {
		mCcid = ccid;
	}
	
	public void setCityItems(ArrayList<TBCityItem> cityItems) {
		mCityItems = cityItems;
	}
	
	public void setDuration(int duration) {
		mDuration = duration;
	}
	
	public void setElements(ArrayList<TBResultItem> elements) {
		mElements = elements;
	}
	
	public void setFirstHitIdx(int firstHitIdx) {
		mFirstHitIdx = firstHitIdx;
	}
	
	public void setHitCount(int hitCount) {
		mHitCount = hitCount;
	}
	
	public void setTotalHitCount(int totalHitCount) {
		mTotalHitCount = totalHitCount;
	}
	
	public void setType(String type) {
		mType = type;
	}

}
