/*
 * Maps a kwsuggest XML element to the text of its inline suggest entries; the non-strict root
 * skips other content.
 */
package de.velravik.maptrip.tbsearch.TBSearch.Models;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "kwsuggest", strict = false)
public class TBKeyword {
    
    @ElementList(inline = true, entry="suggest")
    private List<String>  mItems;

    public List<String> getItems() {
        return mItems;
    }
}
