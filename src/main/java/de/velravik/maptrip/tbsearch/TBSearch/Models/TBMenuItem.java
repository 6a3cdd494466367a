/*
 * Menu entry filled from a JSON object by initItemFromJSON: name, icon base name, keyword, a
 * poi_search flag and titles keyed by language code. getLocalizedTitle picks the title for the
 * device's default language, then English, then any entry.
 */
package de.velravik.maptrip.tbsearch.TBSearch.Models;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

import timber.log.Timber;

public class TBMenuItem {
    
    private String name;
    private String icon;
    private String keyword;
    private boolean poiSearch;
    
    private HashMap<String, String> titles = new HashMap<String, String>(); 
    
    public String getIcon() {
        return icon;
    }

    public String getKeyword() {
        return keyword;
    }
    
    public String getLocalizedTitle() {
	if (titles.size() == 0) {
	    return "";
	}
	
	// HashMap order is unspecified, so this fallback is whichever entry iteration yields first,
	// not necessarily the first in the JSON.
	String defaultTitle = titles.values().iterator().next();
	String lang = Locale.getDefault().getLanguage();
	
	if (titles.get(lang) != null) {
	    return titles.get(lang);
	}
	
	if (titles.get("en") != null) {
	    return titles.get("en");
	}
	
	return defaultTitle;
    }
    
    public String getName() {
        return name;
    }
    
    public void initItemFromJSON(JSONObject json) {
	// A missing key or wrong type stops the rest and is only logged. Fields assigned before the
	// failure keep their new values. Example: JSON without "keyword" sets name, icon, poiSearch
	// and an emptied titles map, leaves keyword unchanged and adds no titles.
	try {
	    name = json.getString("name");
	    String iconPath = json.getString("icon");
	    // icon name without file extension
	    icon = iconPath.substring(0, iconPath.lastIndexOf("."));
	    // Replaced rather than cleared, so titles from an earlier call are dropped.
	    titles = new HashMap<String, String>();
	    poiSearch = json.getBoolean("poi_search");
	    
	    keyword = json.getString("keyword");
	    
	    JSONObject jsonTitles = json.getJSONObject("titles");
	    Iterator<String> its = jsonTitles.keys();
	    
	    while (its.hasNext()) {
		String key = its.next();
		String val = jsonTitles.getString(key);
		
		titles.put(key, val);
	    }
	    
	} catch (Exception e) {
	    Timber.e(e, "TB");
	}
    }
    
    public boolean isPoiSearch() {
	return poiSearch;
    }
}
