/*
 * Models one opening-hours entry: a day or day group, optional time spans, free text, and closed
 * or on-request flags. getOpeningEntry turns one time span into display text, falling back to the
 * free text, then a resting-day string, then a by-request string. isCurrentOpening checks the
 * entry against the device clock. Both static lookup tables are keyed by TBResultDay values and
 * built lazily. dayRanges is built on the first call to getDaysInRange, while dayNames is built
 * only by setupDayNames, which must run before getDayName.
 */
package de.velravik.maptrip.tbsearch.TBSearch.Models;

import android.content.Context;

import de.velravik.maptrip.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TBOpeningTime {
	
	/**
	 * Free text from the result; a non-empty value makes isCurrentOpening skip the time
	 * comparison, so the entry can then only score 1 or -1.
	 */
	private String mText;
	private boolean mClosed = false;
	/**
	 * NONE has no entry in either table, so lookups for an unset day yield null.
	 */
	private TBResultDay mDay = TBResultDay.NONE;
	/**
	 * Several spans per day are possible; callers pick one by index in getOpeningEntry and
	 * isCurrentOpening.
	 */
	private ArrayList<TBOpeningTimeHours> mHours;
	private boolean mOnRequest = false;
	
    /**
     * Shared by all instances and filled at most once; the names come from whichever Context
     * reaches setupDayNames first.
     */
    public static HashMap<Integer, String> dayNames;
    public static HashMap<Integer, List<Integer>> dayRanges;
	
	public TBResultDay getDay() {
		return mDay;
	}
	
	public String getDayName() {
		// Returns null for NONE, and requires setupDayNames to have run, since dayNames stays null
		// until then.
		return dayNames.get(mDay.getValue());
	}
	
	public List<Integer> getDaysInRange() {
		// Builds the range table on demand, so callers never need their own setup step for it.
		setupDayRanges();
		return dayRanges.get(mDay.getValue());
	}
	
	public ArrayList<TBOpeningTimeHours> getHours() {
		return mHours;
	}
	
	public String getOpeningEntry(int idx, Context context) {
		
		String entry = "";
		// An index past the end of the list, or a null or empty list, falls through to the text
		// and flag branches, and the result is an empty string when none of them apply.
		if ((mHours != null) && (mHours.size() > 0) && (mHours.size() > idx)) {
			TBOpeningTimeHours hours = mHours.get(idx);
			
			String prefix = context.getString(R.string.TBOpeningHoursTimePrefix) + " ";
			
			String postfix = context.getString(R.string.TBOpeningHoursTimePostfix);
			// The leading space is added only when the postfix is non-empty, so an empty postfix
			// leaves no trailing blank.
			if (!postfix.isEmpty()) 
				postfix = " " + postfix;
			
			entry = entry + prefix;
			
			// For a span from 8:05 to 17:30 this produces prefix plus "08:05 - 17:30" plus
			// postfix.
			entry = entry + String.format("%02d:%02d", 
					hours.getFromHour(),
					hours.getFromMinute());
					
			entry = entry + " - ";
			
			entry = entry + String.format("%02d:%02d", 
					hours.getToHour(),
					hours.getToMinute());
					
			entry = entry + postfix;
		}
		else if (mText != null) 
			entry = mText;
		else if (mClosed == true)
			entry = context.getString(R.string.TBOpeningHoursRestingDay);
		else if (mOnRequest == true)
			entry = context.getString(R.string.TBOpeningHoursByRequest);
		
		return entry;
	}
	
	public String getText() {
		return mText;
	}
	
	public boolean isClosed() {
		return mClosed;
	}
	
	// Returns -1 if today is not in this entry's day range, 2 if open right now, 1 otherwise.
	public int isCurrentOpening(int idx) {
		int retVal = 1;
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		
		// Convert to Monday = 1 ... Sunday = 7
		int curWeekDay = calendar.get(Calendar.DAY_OF_WEEK);
		// Calendar.SUNDAY is 1 and Calendar.MONDAY is 2, so Sunday becomes 0 and is then mapped to
		// 7, while Monday becomes 1.
		curWeekDay--;
		if (curWeekDay == 0) 
			curWeekDay = 7;
		
		boolean weekdayMatch = false;
		// Null for NONE or an unknown key; weekdayMatch then stays false and the method returns
		// -1.
		List<Integer> rangeDays = getDaysInRange();
		if (rangeDays != null) {
			for (int rangeDay : rangeDays) {
				if (rangeDay == curWeekDay) {
					weekdayMatch = true;
					break;
				}
			}
		}
		
		if (weekdayMatch == true) {
			boolean dayOverride = false;
			// A closed or on-request entry on a matching day keeps the value 1 and is never
			// reported as open now.
			if ((mClosed == true) || (mOnRequest == true))
				dayOverride = true;
			
			if (dayOverride == false) {
				if ((mText == null) || (mText.equals(""))) {
					if ((mHours.size() > 0) && (mHours.size() > idx)) {
						TBOpeningTimeHours hours = mHours.get(idx);
						
						// Times are compared as fractional hours; 9:30 becomes 9.5.
						double fromTime = hours.getFromHour() + ((double)hours.getFromMinute() / 60.0);
						double toTime = hours.getToHour() + ((double)hours.getToMinute() / 60.0);
						double curTime = calendar.get(Calendar.HOUR_OF_DAY) + (calendar.get(Calendar.MINUTE) / 60.0);
						
						boolean retTime = false;
						// If the end lies before the start, as in 22:00 to 02:00, only the part
						// from the start until midnight counts: 23:30 (23.5) is open, but 01:00
						// (1.0) is not, because 1.0 is below 22.0.
						if (fromTime <= toTime) {
							if ((curTime >= fromTime) &&
								(curTime <= toTime))
								retTime = true;
						}
						else
							if (curTime >= fromTime)
								retTime = true;
						
						if (retTime == true)
							retVal = 2; // Open Now!
					}
				}
			}
		}
		else
			retVal = -1;
		
		return retVal;
	}
	
	public boolean isOnRequest() {
		return mOnRequest;
	}
	
	public void setClosed(boolean closed) {
		mClosed = closed;
	}
	
	public void setDay(TBResultDay day) {
		mDay = day;
	}
	
	public void setHours(ArrayList<TBOpeningTimeHours> hours) {
		mHours = hours;
	}
	
	public void setOnRequest(boolean onRequest) {
		mOnRequest = onRequest;
	}
	
	public void setText(String text) {
		mText = text;
	}
	
	/**
	 * Later calls do nothing, even with a different Context.
	 */
	public static void setupDayNames(Context context) {
		if (dayNames == null)
		{
			dayNames = new HashMap<Integer, String>();
			
			dayNames.put(TBResultDay.MONDAY.getValue(), context.getString(R.string.TBResultDayMonday));
			dayNames.put(TBResultDay.TUESDAY.getValue(), context.getString(R.string.TBResultDayTuesday));
			dayNames.put(TBResultDay.WEDNESDAY.getValue(), context.getString(R.string.TBResultDayWednesday));
			dayNames.put(TBResultDay.THURSDAY.getValue(), context.getString(R.string.TBResultDayThursday));
			dayNames.put(TBResultDay.FRIDAY.getValue(), context.getString(R.string.TBResultDayFriday));
			dayNames.put(TBResultDay.SATURDAY.getValue(), context.getString(R.string.TBResultDaySaturday));
			dayNames.put(TBResultDay.SUNDAY.getValue(), context.getString(R.string.TBResultDaySunday));
			
			dayNames.put(TBResultDay.SATSUN.getValue(), context.getString(R.string.TBResultDaySatSun));
			dayNames.put(TBResultDay.MONFRI.getValue(), context.getString(R.string.TBResultDayMonFri));
			dayNames.put(TBResultDay.MONSAT.getValue(), context.getString(R.string.TBResultDayMonSat));
			dayNames.put(TBResultDay.MONSUN.getValue(), context.getString(R.string.TBResultDayMonSun));
			
			dayNames.put(TBResultDay.MONWED.getValue(), context.getString(R.string.TBResultDayMonWed));
			dayNames.put(TBResultDay.TUETHU.getValue(), context.getString(R.string.TBResultDayTueThu));
			dayNames.put(TBResultDay.MONTHU.getValue(), context.getString(R.string.TBResultDayMonThu));
			dayNames.put(TBResultDay.TUEFRI.getValue(), context.getString(R.string.TBResultDayTueFri));
			
			dayNames.put(TBResultDay.EVERYDAY.getValue(), context.getString(R.string.TBResultDayEveryDay));
			dayNames.put(TBResultDay.HOLIDAYS.getValue(), context.getString(R.string.TBResultDayHolidays));
			dayNames.put(TBResultDay.SUNDAYSANDHOLIDAYS.getValue(), context.getString(R.string.TBResultDaySundaysAndHolidays));
		}
	}
	
	private void setupDayRanges() {
		if (dayRanges == null)
		{
			dayRanges = new HashMap<Integer, List<Integer>>();
			
			dayRanges.put(TBResultDay.MONDAY.getValue(), Arrays.asList(TBResultDay.MONDAY.getValue()));
			dayRanges.put(TBResultDay.TUESDAY.getValue(), Arrays.asList(TBResultDay.TUESDAY.getValue()));
			dayRanges.put(TBResultDay.WEDNESDAY.getValue(), Arrays.asList(TBResultDay.WEDNESDAY.getValue()));
			dayRanges.put(TBResultDay.THURSDAY.getValue(), Arrays.asList(TBResultDay.THURSDAY.getValue()));
			dayRanges.put(TBResultDay.FRIDAY.getValue(), Arrays.asList(TBResultDay.FRIDAY.getValue()));
			dayRanges.put(TBResultDay.SATURDAY.getValue(), Arrays.asList(TBResultDay.SATURDAY.getValue()));
			dayRanges.put(TBResultDay.SUNDAY.getValue(), Arrays.asList(TBResultDay.SUNDAY.getValue()));
			
			// Group entries expand to the weekday numbers 1 to 7 that isCurrentOpening compares
			// with the converted calendar day.
			dayRanges.put(TBResultDay.SATSUN.getValue(), Arrays.asList(TBResultDay.SATURDAY.getValue(), TBResultDay.SUNDAY.getValue()));
			dayRanges.put(TBResultDay.MONFRI.getValue(), Arrays.asList(TBResultDay.MONDAY.getValue(), TBResultDay.TUESDAY.getValue(), TBResultDay.WEDNESDAY.getValue(), TBResultDay.THURSDAY.getValue(), TBResultDay.FRIDAY.getValue()));
			dayRanges.put(TBResultDay.MONSAT.getValue(), Arrays.asList(TBResultDay.MONDAY.getValue(), TBResultDay.TUESDAY.getValue(), TBResultDay.WEDNESDAY.getValue(), TBResultDay.THURSDAY.getValue(), TBResultDay.FRIDAY.getValue(), TBResultDay.SATURDAY.getValue()));
			dayRanges.put(TBResultDay.MONSUN.getValue(), Arrays.asList(TBResultDay.MONDAY.getValue(), TBResultDay.TUESDAY.getValue(), TBResultDay.WEDNESDAY.getValue(), TBResultDay.THURSDAY.getValue(), TBResultDay.FRIDAY.getValue(), TBResultDay.SATURDAY.getValue(), TBResultDay.SUNDAY.getValue()));
			
			dayRanges.put(TBResultDay.MONWED.getValue(), Arrays.asList(TBResultDay.MONDAY.getValue(), TBResultDay.TUESDAY.getValue(), TBResultDay.WEDNESDAY.getValue()));
			dayRanges.put(TBResultDay.TUETHU.getValue(), Arrays.asList(TBResultDay.TUESDAY.getValue(), TBResultDay.WEDNESDAY.getValue(), TBResultDay.THURSDAY.getValue()));
			dayRanges.put(TBResultDay.MONTHU.getValue(), Arrays.asList(TBResultDay.MONDAY.getValue(), TBResultDay.TUESDAY.getValue(), TBResultDay.WEDNESDAY.getValue(), TBResultDay.THURSDAY.getValue()));
			dayRanges.put(TBResultDay.TUEFRI.getValue(), Arrays.asList(TBResultDay.TUESDAY.getValue(), TBResultDay.WEDNESDAY.getValue(), TBResultDay.THURSDAY.getValue(), TBResultDay.FRIDAY.getValue()));
			
			dayRanges.put(TBResultDay.EVERYDAY.getValue(), Arrays.asList(TBResultDay.MONDAY.getValue(), TBResultDay.TUESDAY.getValue(), TBResultDay.WEDNESDAY.getValue(), TBResultDay.THURSDAY.getValue(), TBResultDay.FRIDAY.getValue(), TBResultDay.SATURDAY.getValue(), TBResultDay.SUNDAY.getValue()));
			// An empty range means a HOLIDAYS entry never matches a weekday, so isCurrentOpening
			// always returns -1 for it.
			dayRanges.put(TBResultDay.HOLIDAYS.getValue(), new ArrayList<Integer>());
			// Only the Sunday part of this group is matched; holidays are not detected.
			dayRanges.put(TBResultDay.SUNDAYSANDHOLIDAYS.getValue(), Arrays.asList(TBResultDay.SUNDAY.getValue()));
		}
	}
	
	/**
	 * Values 1 to 7 are single weekdays in the same numbering that isCurrentOpening derives from
	 * Calendar, and the larger values are group keys that appear only in the lookup tables.
	 */
	public enum TBResultDay 
	{	
	    NONE(-1),
		MONDAY(1),
		TUESDAY(2),
	    WEDNESDAY(3),
	    THURSDAY(4),
	    FRIDAY(5),
	    SATURDAY(6),
		SUNDAY(7),
		SATSUN(8),
	    MONFRI(9),
	    MONSAT(10),
	    MONSUN(11),
		MONWED(12),
	    TUETHU(13),
	    MONTHU(14),
	    TUEFRI(15),
		EVERYDAY(20),
		HOLIDAYS(30),
		SUNDAYSANDHOLIDAYS(31);
	      
	    private final int value;
	      
	    private TBResultDay(int value){
	        this.value = value;
	    }
	      
	    public int getValue(){
	        return value;
	    }
		
	    /**
	     * Unknown numbers map to NONE rather than throwing, which leaves the entry without a name
	     * or a day range.
	     */
	    public static TBResultDay fromValue(int value) {
	        for (TBResultDay type : TBResultDay.values()) 
	        {
	            if (type.getValue() == value) 
	                return type;
	        }
	        return NONE;
	    }
	}

}
