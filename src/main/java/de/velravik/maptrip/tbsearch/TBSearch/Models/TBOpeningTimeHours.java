/*
 * Holds one opening span as separate hour and minute integers, with no validation. TBOpeningTime
 * formats them as two-digit HH:MM and compares them as fractional hours.
 */
package de.velravik.maptrip.tbsearch.TBSearch.Models;

public class TBOpeningTimeHours {
	
	private int mFromHour;
	private int mFromMinute;
	private int mToHour;
	private int mToMinute;
	
	public int getFromHour() {
		return mFromHour;
	}
	
	public int getFromMinute() {
		return mFromMinute;
	}
	
	public int getToHour() {
		return mToHour;
	}
	
	public int getToMinute() {
		return mToMinute;
	}
	
	public void setFromHour(int fromHour) {
		mFromHour = fromHour;
	}
	
	public void setFromMinute(int fromMinute) {
		mFromMinute = fromMinute;
	}
	
	public void setToHour(int toHour) {
		mToHour = toHour;
	}
	
	public void setToMinute(int toMinute) {
		mToMinute = toMinute;
	}

}
