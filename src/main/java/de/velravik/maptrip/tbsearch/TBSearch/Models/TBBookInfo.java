/*
 * Plain data holder for one book entry: string identifiers, an integer, a list of rubric strings
 * and three string-to-string maps. Most members are getter/setter pairs. setKeyWords is the
 * exception: it parses semicolon-separated key=value pairs into the keyword map created in the
 * constructor, adding to it rather than replacing it. toString joins item id, pub number, book and
 * chapter with spaces.
 */
package de.velravik.maptrip.tbsearch.TBSearch.Models;

import java.util.ArrayList;
import java.util.HashMap;

public class TBBookInfo {
    
    private int                   mAt;
    private String                mBi;
    private String                mBook;
    private String                mBuab;
    private String                mCcid;
    private String                mChapter;
    private String                mCiid;
    private String                mItemId;    
    /**
     * The only collection created up front, so getKeyWords never returns null, while mRubriken,
     * mSeoInfo and mTopLinkIcons stay null until their setters run.
     */
    private HashMap<String, String> mKeyWords;
    private String                mPubNo;
    private String                mRecuid;
    private ArrayList<String>     mRubriken;
    private String                mSdid;
    private String                mSection;
    private HashMap<String, String> mSeoInfo;
    private String                mSerial;
    private HashMap<String, String> mTopLinkIcons;
    private String                mUdData;
    private String                mUdattr;    
    private String                mVersion;
    
    public TBBookInfo() {
	mKeyWords = new HashMap<String, String>();
    }
    
    public int getAt() {
	return mAt;
    }
    
    public void setAt(int at) {
	mAt = at;
    }
    
    public String getBi() {
	return mBi;
    }
    
    public void setBi(String bi) {
	mBi = bi;
    }
    
    public String getBook() {
	return mBook;
    }
    
    public void setBook(String book) {
	mBook = book;
    }
    
    public String getBuab() {
	return mBuab;
    }
    
    public void setBuab(String buab) {
	mBuab = buab;
    }
    
    public String getCcid() {
	return mCcid;
    }
    
    public void setCcid(String ccid) {
	mCcid = ccid;
    }
    
    public String getChapter() {
	return mChapter;
    }
    
    public void setChapter(String chapter) {
	mChapter = chapter;
    }
    
    public String getCiid() {
	return mCiid;
    }
    
    public void setCiid(String ciid) {
	mCiid = ciid;
    }
    
    public String getItemId() {
	return mItemId;
    }
    
    public void setItemId(String itemId) {
	mItemId = itemId;
    }
    
    /**
     * Returns the live map, so changes made by a caller alter this object.
     */
    public HashMap<String, String> getKeyWords() {
	return mKeyWords;
    }
    
    /**
     * Repeated calls merge into the same map: a later value for an existing key overwrites the
     * earlier one and nothing is cleared. A null argument throws.
     */
    public void setKeyWords(String keyWords) {
	// String.split drops trailing empty pieces, so a final semicolon adds no entry.
	String[] split = keyWords.split(";");
	
	for (String s : split) {
	    // Example: "a=1;b=2;c;d=x=y" yields a to 1 and b to 2. "c" has one part and "d=x=y" has
	    // three, so both are skipped. "a=" splits to one part and is skipped, while "=1" keeps two
	    // parts and stores an empty key.
	    String[] pairs = s.split("=");
	    
	    if (pairs.length == 2) {
		mKeyWords.put(pairs[0], pairs[1]);
	    }
	}
    }
    
    public String getPubNo() {
	return mPubNo;
    }
    
    public void setPubNo(String pubno) {
	mPubNo = pubno;
    }
    
    public String getRecuid() {
	return mRecuid;
    }
    
    public void setRecuid(String recuid) {
	mRecuid = recuid;
    }
    
    public ArrayList<String> getRubriken() {
        return mRubriken;
    }

    public void setRubriken(ArrayList<String> rubriken) {
        mRubriken = rubriken;
    }

    public String getSdid() {
	return mSdid;
    }
    
    public void setSdid(String sdid) {
	mSdid = sdid;
    }
    
    public String getSection() {
	return mSection;
    }
    
    public void setSection(String section) {
	mSection = section;
    }
    
    public HashMap<String, String> getSeoInfo() {
        return mSeoInfo;
    }

    public void setSeoInfo(HashMap<String, String> seoInfo) {
        mSeoInfo = seoInfo;
    }

    public String getSerial() {
	return mSerial;
    }
    
    public void setSerial(String serial) {
	mSerial = serial;
    }
    
    public HashMap<String, String> getTopLinkIcons() {
        return mTopLinkIcons;
    }

    public void setTopLinkIcons(HashMap<String, String> topLinkIcons) {
        mTopLinkIcons = topLinkIcons;
    }

    public String getUdData() {
	return mUdData;
    }
    
    public void setUdData(String udData) {
	mUdData = udData;
    }
    
    public String getUdattr() {
	return mUdattr;
    }
    
    public void setUdattr(String udattr) {
	mUdattr = udattr;
    }
    
    public String getVersion() {
	return mVersion;
    }
    
    public void setVersion(String version) {
	mVersion = version;
    }
    
    @Override
    public String toString() {
	// Null fields appear as the text null.
	return String.format("%s %s %s %s", mItemId, mPubNo, mBook, mChapter);
    }
}
