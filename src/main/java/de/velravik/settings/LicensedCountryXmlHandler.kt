package de.velravik.settings

import org.xml.sax.Attributes
import org.xml.sax.helpers.DefaultHandler

/**
 * This class collects the countries from XML files.
 * As usual with XML IO, we do not load the complete (possibly very big) XML document but
 * read it in line-by-line style, processing the elements single-shot.
 */
class LicensedCountryXmlHandler : DefaultHandler() {

    private var buf: StringBuilder? = StringBuilder()
    private var country = ""

    val countries: MutableList<String> = ArrayList()

    /**
     * This will be called every time a tag is opened - it might not be called if the tag
     * IS empty. This one here is interested in the opening tag only for element
     * 'COUNTRY' which has the country in its 'name' attribute.
     */
    override fun startElement(
            uri: String?,
            localName: String?,
            qName: String?,
            attributes: Attributes?) {
        super.startElement(uri, localName, qName, attributes)

        // init the string buffer:
        buf = StringBuilder()

        // This compares localName, so the parser must be namespace-aware; otherwise localName can
        // be empty and no country is recorded.
        if (localName == "COUNTRY") {
            // A null attributes object, or a COUNTRY without a 'name' attribute, throws here
            // because country is a non-null String.
            country = attributes!!.getValue("name")
        }
    }

    override fun endElement(
            uri: String?,  // Namespace URI
            localName: String?,
            qName: String?  // Qualified XML name, or the empty string if qualified names are
    // not used
    ) {
        super.endElement(uri, localName, qName)


        // init the string buffer:
        buf = StringBuilder()

        // After we've collected a complete element, we save the collected country:
        if (country != "") {
            countries.add(country)
            country = ""
        }
    }


    /**
     * This will be called within the tags, if we have an empty tag, we will never
     * get here.
     */
    override fun characters(ch: CharArray?, start: Int, length: Int) {

        if (buf != null) {
            // collect the characters:
            for (k in start until start + length) {
                buf!!.append(ch!![k])
            }
        }
    }

}
