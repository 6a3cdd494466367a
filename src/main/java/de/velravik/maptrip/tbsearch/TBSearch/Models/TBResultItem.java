/*
 * Holds one search hit: address parts, contact lists, book info, opening times, fuel prices and a
 * position kept in internal coordinates. It is filled either through its setters or from a
 * Waypoint by initWithWayPoint, and waypointFromTBResultItem turns it back into a Waypoint. The
 * display helpers derive text from the stored state: a two-line address, a rounded distance, and
 * an open/closed state checked against the current time (or, failing that, a fuel price).
 * getRanking reads the "ERK" keyword of the book info, and checkIsPremium builds on it. The
 * distance stays at -1 until calcDistance, setDistance or initWithWayPoint sets it.
 */
package de.velravik.maptrip.tbsearch.TBSearch.Models;

import android.content.Context;

import de.velravik.android.api.Position;
import de.velravik.android.api.Projection;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.R;
import de.velravik.maptrip.enums.Fueltype;
import de.velravik.maptrip.tbsearch.Helpers.TBSettings;
import de.velravik.util.FileUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Represents a hit in the wide area area search result
 *
 */
public class TBResultItem
{
	private String 						mName;
	private String 						mCity;
	private String 						mNiceId;
	private TBBookInfo 					mBookInfo;
	private String 						mHomePage;
	private String 						mEmail;
	private ArrayList<String>			mFaxes;
	private ArrayList<String>			mPhones;
	private String 						mLogoUrl;
	private ArrayList<String>			mDetails;
	private ArrayList<TBOpeningTime> 	mOpeningTimes;
	private boolean 					mLoadableImage = true;
	private HashMap<String, Object> 	mOrder;
	private String 						mZipCode;
	private String 						mProj;
	private String 						mKgs;
	private Position 					mPosition;
	private HashMap<String, Object>		mRatingInfo;
	private TBGasStation 				mGasStation;
	private String 						mStreet;
	private String 						mCityNorm;
	private String 						mDistrict;
	private String						mHouseNo;
	/**
	 * Any negative value means the distance is unknown, and setDistanceText then returns an empty
	 * string.
	 */
	private double						mDistance = -1; // distance to searchCenter / current position
	private HashMap<String, String> 	mSocialNetworks;
	/**
	 * Set only by initWithWayPoint; while it is non-null, waypointFromTBResultItem returns it
	 * unchanged and ignores later setter changes.
	 */
	private Waypoint mWaypoint;

	public void setPosition(float xCoord, float yCoord)
	{
		Position pos = new Position(xCoord, yCoord);
		// The WGS84 pair is projected so mPosition shares the coordinate form that
		// initWithWayPoint copies straight from a Waypoint.
		mPosition = Projection.WGS84ToInternalCoordinates(pos);
	}
	
	public void calcDistance(Waypoint pt)
	{
		// Plain Euclidean distance in the internal coordinate plane, e.g. dx 300 and dy 400 give
		// 500. mPosition must already be set, or this throws a NullPointerException.
		mDistance = Math.sqrt((pt.getPosition().getXCoord() - mPosition.getXCoord())*(pt.getPosition().getXCoord() - mPosition.getXCoord()) +
				   			  (pt.getPosition().getYCoord() - mPosition.getYCoord())*(pt.getPosition().getYCoord() - mPosition.getYCoord()));
	}

	/**
	 * A null book info means not premium. Otherwise both conditions must hold: udattr contains
	 * "VKD" and the ranking is at least 1000. An "ERK" of "1200" with VKD is premium; a missing
	 * ERK gives ranking 0 and is not.
	 */
	public boolean checkIsPremium() {
		if ( mBookInfo == null) {
			return false;
		}
		
		// get Ranking Value to check if the poi ranking >= 1000
		
		return ( mBookInfo.getUdattr().contains("VKD") && getRanking() >= 1000 )  ? true : false;
	}

	public String formattedAddressFromItem()
	{	
			String street 		= (mStreet == null ? "" : mStreet);
			String houseNo		= (mHouseNo == null ? "" : mHouseNo);
			// A space is inserted only when both parts are non-empty, e.g. street "Main" with an
			// empty house number gives "Main" and no trailing space.
			String streetAndNo 	= street + ((street.length() > 0 && houseNo.length() > 0) ? " " : "") + houseNo;
			String zip          = (mZipCode == null ? "" : mZipCode);
			String city         = (mCity == null ? "" : mCity);
			String zipAndCity   = zip + ((zip.length() > 0 && city.length() > 0) ? " " : "") + city;
        
			// insert zipAndCity as new address-line if there is an address
			zipAndCity   		= ((streetAndNo.length() > 0 && zipAndCity.length() > 0) ? "\n" : "" ) + zipAndCity;
			return 	 streetAndNo + zipAndCity;
	}
	/**
	 * 
	 * @return the rounded distance as text, or an empty string if no distance is known
	 */
	public  String setDistanceText()
	{
		String distanceText = "";
		if(mDistance >= 0) 
		{		
			// The cast drops the fraction before rounding, so 99.9 counts as 99.
			int distance = (int)mDistance;
			if(distance < 100) // less than 100 m
			{
				// Integer division rounds down to 10 m, e.g. 57 becomes "50 m".
				distanceText = String.format(Locale.getDefault(), "%d m", distance/10*10);
			}
			else if(distance < 1000) // less than 1 km
			{
				// Rounds down to 100 m, e.g. 857 becomes "800 m".
				distanceText = String.format(Locale.getDefault(), "%d m", distance/100*100);
			}
			else if(distance < 10000) // less than 10 km
			{
				// One decimal with the locale's separator, e.g. 4321 becomes "4.3 km".
				distanceText = String.format(Locale.getDefault(), "%.1f km", distance/1000.0);
			}
			else
			{
				// The format rounds half-up to whole kilometres, e.g. 12600 becomes "13 km".
				distanceText = String.format(Locale.getDefault(), "%.0f km", distance/1000.0);
			}
		}
		return distanceText;
	}
	
	/**
	 * Retrieves the ranking keyword of the book info
	 * @return the ranking, or 0 if there is none
	 */
	public int getRanking()
	{	    
		// A non-numeric "ERK" value makes Integer.valueOf throw a NumberFormatException, which
		// also reaches checkIsPremium and toString.
		if(mBookInfo == null)
			return 0;
		else
			return mBookInfo.getKeyWords().containsKey("ERK") ?
						Integer.valueOf(mBookInfo.getKeyWords().get("ERK")) : 0;
	}
	
	public boolean isOpenOnDate(Date date)
	{
		if (mOpeningTimes == null || mOpeningTimes.size() == 0)
			return false;
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		// Calendar counts Sunday as 1 and Saturday as 7. Subtracting 1 gives Monday 1 through
		// Saturday 6, and Sunday 0 is moved to 7 below.
		int weekday = 	calendar.get(Calendar.DAY_OF_WEEK) - 1; // start's with 1 for Monday
		
		if(weekday == 0) // Sunday is '7'
			weekday = 7;
		
		// Needed for ranges that run past midnight. Monday (1) gives 0, which wraps to Sunday (7).
		int weekdayYesterday = weekday-1;
		
		if(weekdayYesterday == 0) // Sunday is '7'
			weekdayYesterday = 7;
			
		// The time becomes fractional hours so it can be compared with the ranges, e.g. 14:30
		// gives 14.5.
		double now = calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE)/60.0;		
		
		for(TBOpeningTime ot : mOpeningTimes)
		{
			boolean found 			= false;
			boolean foundYesterday	= false;
			
			List<Integer> times = ot.getDaysInRange();
			if(times == null)
				continue;
			
			// One entry can list both today and yesterday. In that case only the today branch
			// below runs, and the tail of yesterday's overnight range is not checked for it.
			for(Integer day : times)
			{
				 if(day == weekday)
					 found = true;
				 else if(day == weekdayYesterday)
					 foundYesterday = true;
			}
				 
			
			if(found == true)
			{
				if(ot.isClosed() == false && ot.isOnRequest() == false)
				{
					for(TBOpeningTimeHours hours : ot.getHours())
					{
						double from = hours.getFromHour() +hours.getFromMinute()/60.0;
						double to 	= hours.getToHour() +hours.getToMinute()/60.0;
					    			
					   // A same-day range includes both ends. Otherwise the range crosses midnight
					   // and only the part after "from" belongs to today, e.g. 22:00-02:00 is open
					   // at 23:00.
					   if(from <= to)
					   {
						   if(now >= from && now <= to)
							   return true;
					   }
					   else
					   {
						   if(now >= from)
							   return true;
					   }
					}
				}
			}
			else if(foundYesterday == true)
			{
				if(ot.isClosed() == false && ot.isOnRequest() == false)
				{
					for(TBOpeningTimeHours hours : ot.getHours())
					{
						double from = hours.getFromHour() +hours.getFromMinute()/60.0;
						double to 	= hours.getToHour() +hours.getToMinute()/60.0;
						// Only overnight ranges of yesterday can still be open today, e.g.
						// 22:00-02:00 yesterday is open at 01:30 because 1.5 < 2.
						if(from > to) // open time spreads over 24:00
						{
							if(now < to)
								return true;
						}						 
					}
				}
			}
		}
				
		// Reached when every entry is closed, on request, has no days, or no range covers the
		// time.
		return false;
	}

	/**
	 * Opening times win. The fuel price is shown only when there are none, and the result is empty
	 * if neither source applies.
	 */
	public String timesText(Context context)
	{
		String reply = "";
		
		if(mOpeningTimes != null && mOpeningTimes.size() > 0)
		{
			reply = isOpenOnDate(new Date()) ? context.getString(R.string.TBOpen) : context.getString(R.string.TBClosed);
		}
		else if(mGasStation != null)
		{
			// A fuel type matches when its toString equals the stored setting string.
			String fuelString = TBSettings.getFuelType(context.getApplicationContext());
			
			for (Fueltype fuelType : mGasStation.getFuelPriceMap().keySet() )
			{
				if(fuelType.toString().equals(fuelString))
				{
					if(mGasStation.getFuelPriceMap().containsKey(fuelType))
					{
						String price = mGasStation.getFuelPriceMap().get(fuelType);
						String fuelName = fuelType.toString();
						
						// Uses the default locale with exactly two decimals, truncated rather than
						// rounded, so "1.799" shows as "1.79". A non-numeric price makes
						// Double.valueOf throw.
						DecimalFormat format = new DecimalFormat();
					    format.setMinimumFractionDigits(2);
					    format.setMaximumFractionDigits(2);
					    format.setRoundingMode(RoundingMode.DOWN);

					    price  = format.format(Double.valueOf(price));
						reply = String.format(Locale.getDefault(), "%s: %s\u2079", fuelName, price);
					}
					// Stops after the first matching fuel type, whether or not a price was found.
					break;
				}
			}
		}
		
		return reply;
	}

	/**
	 * Fields the waypoint does not carry are reset to null, so a reused item keeps none of its old
	 * data. mGasStation and mOpeningTimes are not reset, and mGasStation is replaced only for fuel
	 * stations.
	 */
	public void initWithWayPoint(final Waypoint point, String dataPath, boolean isFuelStation)
	{
		mWaypoint = point;
		mBookInfo = null;
		mName = point.getName();
		mCity = point.getCity();
		mStreet = point.getStreet();
		mHouseNo = point.getHouseNo();
		mCityNorm = point.getCity();
		mDistrict = point.getDistrict();
		mNiceId = null;
		mZipCode = point.getZIP();
		// Empty attribute strings count as absent and are stored as null. The same rule is used
		// for email, fax and phone.
		if (point.getUserAttribute("Www") != null && point.getUserAttribute("Www").length() > 0) {
			mHomePage = point.getUserAttribute("Www");
		} else {
			mHomePage = null;
		}
		if (point.getUserAttribute("email") != null && point.getUserAttribute("email").length() > 0 ) {
			mEmail = point.getUserAttribute("email");
		} else {
			mEmail = null;
		}
		if (point.getUserAttribute("fax") != null && point.getUserAttribute("fax").length() > 0 ) {
			mFaxes = new ArrayList<String>();
			mFaxes.add(point.getUserAttribute("fax"));
		} else {
			mFaxes = null;
		}
        if (point.getUserAttribute("phone") != null && point.getUserAttribute("phone").length() > 0) {
            mPhones = new ArrayList<String>();
            mPhones.add(point.getUserAttribute("phone"));
        } else {
            mPhones = null;
        }
		mLoadableImage = false;
		// String concatenation turns a null "Logoname" into the text "null", and the file check
		// then decides between this path and the category icon.
		String potentialRealLogoLocation = dataPath + "/data/MapsMapCmsPois/" + point.getUserAttribute("Logoname");
		if (FileUtil.fileExists(potentialRealLogoLocation)) {
			mLogoUrl = potentialRealLogoLocation;
		} else {
			mLogoUrl = point.getPoiCategory().getIconPath();
		}
		mDetails = null;
		mOrder = null;
		mRatingInfo = null;
		// Copied without projection because the waypoint position is already in internal
		// coordinates. The distance is taken from the waypoint, not from calcDistance.
		mPosition = point.getPosition();
		mDistance = point.getDistance();
		if(isFuelStation)
		{
			mGasStation = new TBGasStation();
			mGasStation.initFromUserAttributes(point);
		}
	}

	@Override
	public String toString() {
		// Calls getRanking and checkIsPremium, so a malformed "ERK" keyword makes this throw too.
		return String.format(Locale.getDefault(), "%s %d: %s - %s %s %s\n%s %s", mName, getRanking(), (checkIsPremium() ? "(Premium)" : ""), mCity, mStreet, mHouseNo, mLogoUrl, String.valueOf(mRatingInfo));
	}

	/**
	 * A waypoint is built only when none was stored. It copies just the non-null name, address
	 * fields and position.
	 */
	public Waypoint waypointFromTBResultItem() {
		Waypoint waypoint = mWaypoint;
		if (waypoint == null) {
			waypoint = new Waypoint();
			if (mName != null) {
				waypoint.setName(mName);
			}
			if (mCity != null) {
				waypoint.setCity(mCity);
			}
			if (mStreet != null) {
				waypoint.setStreet(mStreet);
			}
			if (mHouseNo != null) {
				waypoint.setHouseNo(mHouseNo);
			}
			if (mZipCode != null) {
				waypoint.setZIP(mZipCode);
			}
			if (mPosition != null) {
				waypoint.setPosition(mPosition);
			}
		}
		return waypoint;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// Setters / Getters
	////////////////////////////////////////////////////////////////////////////////////////////////

	public void setStreet(String street) {
		mStreet = street;
	}
	
	public String getStreet() {
		return mStreet;
	}
	
	public void setHouseNo(String houseNo) {
		mHouseNo = houseNo;
	}
	
	public String getHouseNo() {
		return mHouseNo;
	}	
	
	public void setCityNorm(String cityNorm) {
		mCityNorm = cityNorm;
	}
	
	public String getCityNorm() {
		return mCityNorm;
	}	
	public void setDistrict(String district) {
		mDistrict = district;
	}
	
	public String getDistrict() {
		return mDistrict;
	}
	/**
	 * A negative value hides the distance text again.
	 */
	public void setDistance(double distance) {
		mDistance = distance;
	}

	public double getDistance() {
		return mDistance;
	}

	public void setKgs(String kgs) {
		mKgs = kgs;
	}
	
	public String getKgs() {
		return mKgs;
	}
	
	public void setZipCode(String zipCode) {
		mZipCode = zipCode;
	}

	public String getZipCode() {
		return mZipCode;
	}

	public void setProj(String proj) {
		mProj = proj;
	}
	
	public String getProj() {
		return mProj;
	}

	/**
	 * Returned in internal coordinates, not WGS84.
	 */
	public Position getPosition() {
		return mPosition;
	}

	public void setRatingInfo(HashMap<String, Object> ratingInfo) {
		mRatingInfo= ratingInfo;
	}
	
	public HashMap<String, Object>  getRatingInfo() {
		return mRatingInfo;
	}
	
	public TBGasStation getGasStation() {
		return mGasStation;
	}
	
	public void setName(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}
	
	public void setCity(String city) {
		mCity = city;
	}
	
	public String getCity() {
		return mCity;
	}

	public void setBookInfo(TBBookInfo bookInfo) {
		mBookInfo = bookInfo;
	}

	public TBBookInfo getBookInfo() {
		return mBookInfo;
	}

	public void setNiceId(String niceId) {
		mNiceId = niceId;
	}

	public String getNiceId() {
		return mNiceId;
	}
	
	public void setHomePage(String homePage) {
		mHomePage = homePage;
	}

	public String getHomePage() {
		return mHomePage;
	}

	public void setEmail(String email) {
		mEmail = email;
	}

	public String getEmail() {
		return mEmail;
	}
	
	public void setFaxes(ArrayList<String> faxes) {
		mFaxes = faxes;
	}

	public ArrayList<String> getFaxes() {
		return mFaxes;
	}

	public void setPhones(ArrayList<String> phones) {
		mPhones = phones;
	}
	
	public ArrayList<String> getPhones() {
		return mPhones;
	}

	public void setLogoUrl(String logoUrl) {
		mLogoUrl = logoUrl;
	}

	public String getLogoUrl() {
		return mLogoUrl;
	}
	
	public void setDetails(ArrayList<String> details) {
		mDetails = details;
	}
	
	public ArrayList<String> getDetails() {
		return mDetails;
	}

	public boolean isLoadableImage() {
		return mLoadableImage;
	}

	public void setLoadableImage(boolean loadableImage) {
		mLoadableImage = loadableImage;
	}
	
	public ArrayList<TBOpeningTime> getOpeningTimes() {
		return mOpeningTimes;
	}

	public void setOpeningTimes(ArrayList<TBOpeningTime> openingTimes) {
		mOpeningTimes = openingTimes;
	}

	public void setOrder(HashMap<String, Object> order) {
		mOrder = order;
	}

	public HashMap getOrder() {
		return mOrder;
	}

	public void setSocialNetworks(HashMap<String, String> socialNetworks) {
		this.mSocialNetworks = socialNetworks;
	}

	public HashMap<String, String > getSocialNetworks() {
		return mSocialNetworks;
	}
}
