/*
 * Holds a licence's three keys and its last valid day, and decides expiry by comparing a given
 * moment with the end of that day. The key fields start null and the date fields start at -1,
 * which checkIsExpired treats as already expired.
 */
package de.velravik.license;

import android.text.format.Time;

public class LicenseData {
	
  public String hardwareKey;
  public String softwareKey;
  public String activationKey;
  public int validUntilDay    = -1;
  public int validUntilMonth  = -1;
	public int validUntilYear   = -1;

	public boolean checkIsExpired(long time) {

		// Any date part left at -1, or set negative, counts as expired before any Time is built.
		if ((validUntilYear < 0) || (validUntilMonth < 0) || (validUntilDay < 0))
			return true; // don't even think about it!
		
		Time until = new Time();
		// Validity ends at 23:59:59 of the last day. The stored month is 1-based and Time months
		// are 0-based, so month 3 becomes index 2.
		until.set(59, 59, 23, validUntilDay, validUntilMonth - 1, validUntilYear);
		Time now = new Time();
		now.set(time);

		// The test is strictly after, so a moment exactly at 23:59:59 on the last day is still
		// valid.
		return now.after(until);
	}

	public boolean checkIsExpired() {
		return checkIsExpired(System.currentTimeMillis());
	}


  public boolean checkKeyDataStored() {
  	// Only null fails here; empty strings count as stored.
  	return ((softwareKey != null) && (hardwareKey != null) && (activationKey != null));
  }


  private boolean checkFollowMeDay() {
    // True only for the eight listed values of validUntilDay; any other value, including the -1
    // default, gives false.
    switch (validUntilDay) {
    	case 25:
    	case 26:
    	case 27:
    	case 28:
    	case 5:
    	case 7:
    	case 12:
    	case 15:
    		return true;
    	default:
    		return false;
    }
  }


  private boolean checkOpenLRDay() {
    switch (validUntilDay) {
    	case 11:
    	case 12:
    	case 13:
    	case 23:
    	case 24:
    	case 25:
    	case 26:
    	case 4:
    	case 9:
    	case 15:
    	case 17:
    	case 21:
    		return true;
    	default:
    		return false;
    }
  }


  private boolean checkRefRouteDay() {
    switch (validUntilDay) {
    case 16:
    case 17:
    case 19:
    case 20:
    case 21:
    case 23:
    case 24:
    case 25:
    case 26:
    case 27:
    case 28:
    case 29:
      return true;
    default:
      return false;
    }
  }


  private boolean checkViaDay()	{
    switch (validUntilDay) {
    	case 28:
    	case 29:
    	case 23:
    	case 24:
    	case 25:
    	case 6:
    	case 7:
    	case 9:
    	case 10:
    	case 2:
    	case 13:
    	case 15:
    	case 19:
    		return true;
    	default:
    		return false;
    }
  }
  
 }
