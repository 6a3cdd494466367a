package de.velravik.maptrip.tbsearch.TBSearch.Models;

import java.util.ArrayList;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

import timber.log.Timber;

/**
 * Converts the XML-Result of an suggested search to a TBSuggest object
 *
 */
public class TBSuggestConverter implements Converter<TBSuggest> {

	/**
	 * Initializes an TBSuggestItem with an XML-Node of an suggest
	 * @return Returns an initialized TBSuggestItem, or null if the suggest element could not be read
	 */
	public TBSuggestItem initSuggestItemWithXmlNode(InputNode node) {

        TBSuggestItem suggestItem = new TBSuggestItem();
		
		try {
		
			// Reads the children of one suggest element. Only "na" and "ciid" are taken; all other
			// children are skipped.
			InputNode childNode = node.getNext();
		
			while (childNode != null) {
       
				String value = childNode.getValue();
	
				switch (childNode.getName()) {
	
				case "na":
	                suggestItem.setCityName(value);
					break;
				case "ciid":
					suggestItem.setCiid(value);
					break;
				default:
					childNode.skip();
				}
	
                childNode = node.getNext();
			}
			
		} catch (Exception ex) {
			Timber.e(ex, "Reading a suggest element failed");
			return null;
		}
		
    return suggestItem;
	}

	/**
	 * Reads a result and converts it to an TBSuggest
	 * 
	 * @param node the parent node
	 */
	@Override
	public TBSuggest read(InputNode node) throws Exception {
       	
		TBSuggest suggest = new TBSuggest();
	    // Set before the loop so callers get an empty list, never null, when nothing matches.
	    suggest.setItems(new ArrayList<>());
       
        InputNode childNode = node.getNext();
        
        while (childNode != null)
        {
            switch (childNode.getName())
            {
            case "suggest":
                TBSuggestItem suggestItem = this.initSuggestItemWithXmlNode(childNode);
                if (suggestItem != null) {
                    suggest.getItems().add(suggestItem);
                }
                // Skips whatever is left of the suggest element so the next getNext returns a
                // sibling.
                childNode.skip();
                break;

            default:
            	childNode.skip();
            }
            
            childNode = node.getNext();
        }
        
    	return suggest;        	
	}

	@Override
	public void write(OutputNode node, TBSuggest suggest) throws Exception {
	}
}
