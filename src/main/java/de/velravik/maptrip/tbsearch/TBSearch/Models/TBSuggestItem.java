package de.velravik.maptrip.tbsearch.TBSearch.Models;

/**
 * This class is used for Simple Framework in the tag 'suggest'.
 * That means every single suggested result
 * 
 *
 */
public class TBSuggestItem {

	private String mCityName;
	private String mCiid;
	/**
	 * Never set by TBSuggestConverter, which reads only "na" and "ciid".
	 */
	private String mKeyword;

	public String getCityName() {
		return mCityName;
	}

	public void setCityName(String cityName) {
		mCityName = cityName;
	}

	public String getCiid() {
		return mCiid;
	}

	public void setCiid(String ciid) {
		mCiid = ciid;
	}

	public String getKeyword() {
		return mKeyword;
	}

	public void setKeyword(String keyword) {
		mKeyword = keyword;
	}
}
