/*
 * A SAX parser calls startElement, characters and endElement in document order, and this handler
 * adds the name attribute of each file element found inside a filelist element to a list that
 * getServerFiles returns. The insideFileList flag is the state that links these callbacks: a
 * filelist start sets it, and a filelist end clears it.
 */
package de.velravik.maptrip.followme;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the XML content of a FollowMe file list and collects the listed file names
 */
public class FollowMeFileListXMLHandler 
extends DefaultHandler {
	
	/**
	 * Collects the text between tags; it is replaced with a new builder at every start and end
	 * tag.
	 */
	private StringBuilder buf;
	private boolean insideFileList = false;
	
	private List<String> serverFiles;
	
	// ================================================================================================================
	// Constructor
	public FollowMeFileListXMLHandler(){
		serverFiles = new ArrayList<String>();
		this.buf = new StringBuilder();
	}
	
	// ================================================================================================================
	// Overrides
	@Override
	public void characters(char[] ch, int start, int length){
		// The parser may split one text run over several calls, so the characters from start to
		// start + length are appended instead of replacing earlier text.
		if (buf != null) {
			for(int i=start; i<start+length; i++)
				buf.append(ch[i]);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
		throws SAXException {
		buf = new StringBuilder();
		// The flag is cleared when a filelist closes, so file elements that come after it are no
		// longer collected.
		if (localName.equals("filelist")) {
			this.insideFileList = false;
		}
    }
	
	@Override
	public void startElement(String uri, String name, String qName, Attributes atts)
		throws SAXException {
		buf = new StringBuilder();
		// A file element outside a filelist, or before one opens, is ignored. A file element
		// without a name attribute adds null, because Attributes.getValue returns null for a
		// missing attribute.
		if (name.equals("file") && this.insideFileList) {
			this.serverFiles.add(atts.getValue("name"));
		} else if (name.equals("filelist")) {
			this.insideFileList = true;
		}
    }
	
	// ================================================================================================================
	// Methods
	public List<String> getServerFiles(){
		// Returns the list field itself, not a copy, so anything parsed later with the same
		// handler is added to the list the caller already holds.
		return this.serverFiles;
	}
	
}
