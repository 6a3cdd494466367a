package de.velravik.android.api;

import android.util.Log;

import java.util.Arrays;
import java.util.Formatter;
import java.util.List;
import java.util.Vector;

/**
 * Class to handle lane infos.
 */
public class LaneInfoHelper {

	private Vector<LaneObject> objects = new Vector<LaneObject>();
    private String m_AllArrows;
	private String m_Dividers;
	private String m_RelevantArrows;
	
	/**
	 * A null allArrows throws here. If parsing fails, the exception is printed and objects keeps
	 * whatever was added before the failure.
	 */
	public LaneInfoHelper(String allArrows, String dividers, String relevantArrows) {
		m_AllArrows = allArrows;
		m_Dividers = dividers;
		m_RelevantArrows = relevantArrows;
		
		if(m_AllArrows.length() != 0) {
			try {
				parseStrings();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Each ';' group of allArrows is one lane, and each character in it is a one-digit arrow type.
	 * The relevantArrows groups are consumed in the same order. Divider i, when present and
	 * non-empty, follows lane i, so arrows and dividers alternate.
	 */
	private void parseStrings() {
		String[] arrows = m_AllArrows.split("\\;");
		String relevantLanes = new String(m_RelevantArrows);
		String[] dividers = m_Dividers.split("\\;");
		String relevantArrow = null;
		for(int i=0; i<arrows.length; i++)
		{
			int[] _arrows = new int[arrows[i].length()];

			boolean[] _relevant = new boolean[_arrows.length];
			
			// An empty relevant group, such as a leading ';', means no arrow of this lane is
			// highlighted. The separator is consumed here.
			if(relevantLanes.length() == 0 || relevantLanes.startsWith(";")) {
				if(relevantLanes.length() != 0)
					relevantLanes = relevantLanes.substring(1, relevantLanes.length());
				relevantArrow = null;
			} else {
				if(relevantLanes.indexOf(';') != -1) {
					relevantArrow = relevantLanes.substring(0, relevantLanes.indexOf(';'));
					relevantLanes = relevantLanes.substring(relevantArrow.length()+1, relevantLanes.length());
				} else {
					relevantArrow = relevantLanes;
					relevantLanes = "";
				}
			}
			
			// Relevant digits are matched in order, and each match consumes one of them. For
			// example, lane "123" with relevant "13" gives true, false, true.
			for(int j=0; j<arrows[i].length();j++) {
				// A non-digit character throws, which ends the whole parse.
				_arrows[j] = Integer.parseInt(arrows[i].substring(j, j+1));
				
				if(relevantArrow != null) {
					int tmp = Integer.parseInt(relevantArrow.substring(0,1));

					if(_arrows[j] == tmp){ 
						_relevant[j] = true;
						if (relevantArrow.length() == 1)
							relevantArrow = null;
						else
							relevantArrow = relevantArrow.substring(1, relevantArrow.length());
					}
				} else {
					_relevant[j] = false;
				}
			}
			objects.add(new LaneArrow(_arrows, _relevant));
			
			// If there are fewer dividers than lanes, the last lanes get no divider. An unparsable
			// divider is logged and skipped, and parsing continues.
			if(i < dividers.length) {
				try {
					if(dividers[i].length() != 0) {
						objects.add(new LaneDivider(Integer.parseInt(dividers[i])));
					}
				}
				catch(Exception e) {
					Log.e(getClass().toString(), e.toString(), e);
				}
			}
		}
	}
 	
    /**
     * Retrieve all arrows.
     * @return All arrows (driveable and not driveable)
     */
	public String getAllArrows() {
		return m_AllArrows;
	}
	
	/**
	 * Retrieve all dividers.
	 * The dividers split the all arrow string into their arrow sets.
	 * @return All place of the dividers between the arrow sets.
	 */
	public String getDividers() {
		return m_Dividers;
	}
	
	/**
	 * Retrieve all relevant (selected) arrows.
	 * @return All relevant arrows (driveable).
	 */
	public String getRelevantArrows() {
		return m_RelevantArrows;
	}
	
	/**
	 * Retrieve all lane information.
	 * @return A vector with the filled lane objects.
	 */
	public List<LaneObject> getLaneObjects() {
		// This is the internal vector itself, not a copy.
		return objects;
	}
	
	/**
	 * Checks if this object is empty.
	 * @return True when the m_AllArrows is empty.
	 */
	public boolean isEmpty() {
		if(m_AllArrows.length() == 0)
			return true;
		return false;
	}
	
	/**
	 * The LaneObject enum.
	 */
	public enum LaneObjectEnum {
		DIVIDER,
		ARROW,
	};
	
	/**
	 * The basic abstract class for the lane parts.
	 */
	public abstract class LaneObject {
		/**
		 * Indicates which lane source is shown (arrows or dividers)
		 */
		protected LaneObjectEnum m_objectType = null;
		/**
		 * The array of types in the lane.
		 * Arrow: Indicates the type of the arrow (straight, left, etc...)
		 * Divider: Holds the divider value.
		 */
		protected int[] m_Type;
		/**
		 * Array of highlighted indicators.
		 */
		protected boolean[] m_Highlighted;
		
		/**
		 * Retrieve the object type. Use this to know what is inside.
		 * @return The type of the object.
		 */
		public LaneObjectEnum getObject(){
			return m_objectType;
		}
		
		/**
		 * Retrieve all lane type information.
		 * @return The all infos.
		 */
		public int[] getType() {
			return m_Type;
		}
		
		/**
		 * Retrieve the lane type at the given index.
		 * 
		 * Depending on what object is filled in, you will get different information.
		 * 
		 * Arrow: use the return value to get the type of the arrow.
		 * 
		 * Divider: use the return value to get the divider value.
		 * 
		 * @param index The index of the lane you wish to get.
		 * @return The type of this lane, or -1 if the index is out of range.
		 */
		public int getType(int index) {
			// The index must not be negative. Only indexes at or past the end return -1.
			if(index >= m_Type.length)
				return -1;
			return m_Type[index];
		}
		
		/**
		 * Retrieve all highlighted information.
		 */
		public boolean[] isHighlighted() {
			return m_Highlighted;
		}
		
		/**
		 * Retrieve the highlighted status of the index you give.
		 * 
		 * Arrow: tells whether the arrow at the index is relevant.
		 * 
		 * Divider: only index 0 exists and it is always false.
		 * @param index The index you want to get the status of.
		 * @return True if the arrow is relevant for you (it is a leg of your route).
		 * False otherwise or if the index is out of range.
		 */
		public boolean isHighlighted(int index) {
			if(m_Highlighted == null)
				return false;
			if(index >= m_Highlighted.length)
				return false;
			return m_Highlighted[index];
		}
	}
	
	/**
	 * The divider of a lane.
	 */
	public class LaneDivider extends LaneObject{
		
		/**
		 * The constructor where all information is put in.
		 * @param type The divider value.
		 */
		public LaneDivider(int type) {
			m_Type = new int[1];
			m_Highlighted = new boolean[1];
			m_Type[0] = type;
			super.m_objectType = LaneObjectEnum.DIVIDER;
			m_Highlighted[0] = false;
		}
		
		@Override
		public String toString() {
			return Integer.toString(m_Type[0]);
		}
	}
	
	/**
	 * The arrow class. This will show when you are looking on the arrows.
	 */
	public class LaneArrow extends LaneObject{
		
		/**
		 * This is the constructor, to be filled in.
		 * @param type The type of all arrows.
		 * @param highlight The highlighted status.
		 * @see isHighlighted(int) for additional info.
		 */
		public LaneArrow(int[] type, boolean[] highlight) {
			m_objectType = LaneObjectEnum.ARROW;
			m_Type = type;
			m_Highlighted = highlight;
		}
		
		@Override
		public String toString() {
			return new Formatter().format("%s %s", Arrays.toString(m_Type), Arrays.toString(m_Highlighted)).toString();
		}
	}
}
