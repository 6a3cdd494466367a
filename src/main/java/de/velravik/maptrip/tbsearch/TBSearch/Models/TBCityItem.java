/*
 * Holds one city record: string identifiers and names, a subtype, a zip code and a position. Every
 * member is a plain getter or setter except setPosition, which stores the projected result of the
 * two floats it receives. getPosition therefore returns converted values and is null until
 * setPosition runs.
 */
package de.velravik.maptrip.tbsearch.TBSearch.Models;

import de.velravik.android.api.Position;
import de.velravik.android.api.Projection;

public class TBCityItem {
    
    private String mAreaCode;
    private String mCityId;
    private String mKgs;
    private String mName;
    /**
     * Kept only in converted form; the raw x and y passed to setPosition are not stored.
     */
    private Position mPosition;
    /**
     * Stored as given; setPosition does not read it, so the conversion does not depend on this
     * value.
     */
    private String mProj;
    private String mShortName;
    private String mSubType;
    private String mZip;

    public String getAreacode() {
	return mAreaCode;
    }
    
    public void setAreacode(String areacode) {
	mAreaCode = areacode;
    }
    
    public String getCityId() {
	return mCityId;
    }

    public void setCityId(String cityId) {
	mCityId = cityId;
    }    
    
    public String getKgs() {
	return mKgs;
    }    
    
    public void setKgs(String kgs) {
	mKgs = kgs;
    }

    public String getName() {
	return mName;
    }
    
    public void setName(String name) {
	mName = name;
    }
    
    public Position getPosition() {
	return mPosition;
    }
    
    // Converts the given WGS84 coordinates into internal coordinates
    public void setPosition(float x, float y) {
	// A new Position object is built on each call and the previous one is replaced, not updated.
	mPosition = Projection.WGS84ToInternalCoordinates(new Position(x, y));
    }
    
    public String getProj() {
	return mProj;
    }
    
    public void setProj(String proj) {
	mProj = proj;
    }
    
    public String getShortName() {
	return mShortName;
    }
    
    public void setShortName(String shortName) {
	mShortName = shortName;
    }
    
    public String getSubtype() {
        return mSubType;
    }
    
    public void setSubtype(String subtype) {
        mSubType = subtype;
    }
    
    public String getZip() {
	return mZip;
    }
    
    public void setZip(String zip) {
	mZip = zip;
    }
}
