package de.velravik.maptrip.tbsearch.TBSearch.Models;

import java.util.ArrayList;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

/**
 * This class is used for Simple Framework to parse the XML-Answer of a
 * Suggested-Search to an POJO (Plain-Old-Java-Object)
 * 
 *
 */
@Root(name = "cisearch", strict = false)
@Convert(TBSuggestConverter.class)
public class TBSuggest {

	/**
	 * TBSuggestConverter always sets this list when reading; it is empty when there are no suggest
	 * elements.
	 */
	private ArrayList<TBSuggestItem> mItems;

	public ArrayList<TBSuggestItem> getItems() {
		return mItems;
	}

	public void setItems(ArrayList<TBSuggestItem> items) {
		mItems = items;
	}

}
