/*
 * SAX handler that turns the calling-app XML into a list of CallingAppVersion objects plus a
 * config version and two splash-screen entries. startElement clears the text buffer, remembers the
 * element's version attribute and opens a new app object for each CallingApp element; characters
 * collects text; endElement stores the buffered text in the field named by the closing element.
 * Fields go to the open app once one exists, otherwise to the top-level values. Results are read
 * through the getters after parsing ends.
 */
package de.velravik.maptrip.callingapp;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handles parsing of Calling App XML config file.
 */
public class CallingAppXmlHandler extends DefaultHandler {

    /**
     * The builder value.
     */
    private StringBuilder builder = new StringBuilder();

    /**
     * The currentt element.
     */
    private CallingAppVersion currentElement;

    /**
     * The calling apps list.
     */
    private List<CallingAppVersion> callingApps = new ArrayList<CallingAppVersion>();

    /**
     * The template version.
     */
    private Integer version;

    /**
     * The Splashscreen Normal.
     */
    private String splashScreenNormal;

    /**
     * The Splashscreen Normal version.
     */
    private String splashScreenNormalVersion;

    /**
     * The Splashscreen multiyple calling apps.
     */
    private String splashScreenMultiple;

    /**
     * The Splashscreen multiple version.
     */
    private String splashScreenMultipleVersion;

    /**
     * The Attribute version for the element in the XML.
     */
    private String attVersion;

    /* (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
     */
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        if (builder != null) {
            // The parser may deliver one element's text in several chunks, so text is appended
            // rather than assigned.
            for (int i = start; i < start + length; i++) {
                builder.append(ch[i]);
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        // Holds only the text gathered since the most recent startElement; for a container such as
        // CallingApp it is just text after its last child.
        String data = builder.toString();
        // currentElement is never cleared, so Version and the splash entries are only recognized
        // when they come before the first CallingApp element.
        if (currentElement != null) {
            if(localName.equalsIgnoreCase("name")) {
                currentElement.setName(data);
            } else if(localName.equalsIgnoreCase("packagename")) {
                currentElement.setPackageName(data);
            } else if (localName.equalsIgnoreCase("icon_url")) {
                currentElement.setImageUrl(CallingApp.CallingAppImageType.ICON, data);
                // attVersion belongs to the element just started, which for a leaf like icon_url
                // is this one; without the attribute the version is null.
                currentElement.setVersion(CallingApp.CallingAppImageType.ICON, attVersion);
            } else if (localName.equalsIgnoreCase("banner_url")) {
                currentElement.setImageUrl(CallingApp.CallingAppImageType.BANNER, data);
                currentElement.setVersion(CallingApp.CallingAppImageType.BANNER, attVersion);
            } else if (localName.equalsIgnoreCase("splashscreen_url")) {
                currentElement.setImageUrl(CallingApp.CallingAppImageType.SPLASH_SCREEN, data);
                currentElement.setVersion(CallingApp.CallingAppImageType.SPLASH_SCREEN, attVersion);
            } else if (localName.equalsIgnoreCase("standalone")) {
                // Only the exact text "1" gives true; "true" or "1" with surrounding whitespace
                // gives false.
                currentElement.setStandAlone(data.equals("1"));
            } else if (localName.equalsIgnoreCase("hidden")) {
                currentElement.setHidden(data.equals("1"));
            } else if (localName.equalsIgnoreCase("signature")) {
                currentElement.setAppSignature(data);
            } else if(localName.equalsIgnoreCase("isCommercial")) {
                currentElement.setIsCommercial(data.equals("1"));
            } else if(localName.equalsIgnoreCase("isWebsite")) {
                currentElement.setWebsite(data.equals("1"));
            } else if (localName.equalsIgnoreCase("CallingApp")) {
                // The app is added only when it closes, after its children have filled its fields.
                callingApps.add(currentElement);
            }
        } else {
            if(localName.equalsIgnoreCase("Version")) {
                try {
                    // Non-numeric text gives 0 instead of ending the parse; with no Version
                    // element the value stays null.
                    version = Integer.parseInt(data);
                } catch(Exception ex) {
                    version = 0;
                }
            } else if(localName.equalsIgnoreCase("SplashScreenNormal")) {
                splashScreenNormal = data;
                splashScreenNormalVersion = attVersion;
            } else if(localName.equalsIgnoreCase("SplashScreenMultiple")) {
                splashScreenMultiple = data;
                splashScreenMultipleVersion = attVersion;
            }
        }
    }

    /**
     * Gets the CallingApps.
     *
     * @return the CallingApps
     */
    public List<CallingAppVersion> getCallingApps() {
        // Returns the handler's own list, not a copy.
        return callingApps;
    }

    /**
     * Gets the SplashScreenMultiple.
     *
     * @return the splash screen CallingApp Multiple
     */
    public String getSplashScreenMultiple() {
        return splashScreenMultiple;
    }
    /**
     * Gets the SplashScreenMultipleVersion.
     *
     * @return the splash screen CallingApp Multiple Version
     */
    public String getSplashScreenMultipleVersion() {
        return splashScreenMultipleVersion;
    }

    /**
     * Gets the SplashScreenNormal.
     *
     * @return the splash screen CallingApp Normal
     */
    public String getSplashScreenNormal() {
        return splashScreenNormal;
    }

    /**
     * Gets the SplashScreenNormalVersion.
     *
     * @return the splash screen CallingApp Normal version
     */
    public String getSplashScreenNormalVersion() {
        return splashScreenNormalVersion;
    }

    /**
     * Gets the template version.
     *
     * @return the version
     */
    public Integer getVersion() {
        return version;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Read for every element, so an element without the attribute overwrites it with null.
        attVersion = attributes.getValue("version");
        // A fresh buffer per element keeps text of earlier siblings and the parent out of this
        // element's value.
        builder = new StringBuilder();
        if (localName.equalsIgnoreCase("CallingApp")) {
            currentElement = new CallingAppVersion();
        }
    }

}
