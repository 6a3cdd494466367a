/*
 * Parses an XML document of parking points with SAX and copies one poi's details onto a given
 * Waypoint as its name, address and user attributes. startElement clears the text buffer and sets
 * nesting flags for the poi, payment, opening-time, price and dynamic-info blocks. characters
 * collects text. endElement sends the collected text, by whichever flag is set, into a joined
 * string, into the ADACParkingPrice and ADACParkingDynInfo lists, or into a plain field. When a
 * poi closes with a non-empty id, all collected values are written to the waypoint, and the two
 * list objects are stored serialized.
 */
package de.velravik.maptrip.apihelper.xml;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.UserAttributeHelper;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * All parse state lives in unsynchronized instance fields, so one instance must not serve two
 * parses running at the same time.
 */
public class ADACParkenXMLHandler extends DefaultHandler
{
    /**
     * Element local names matched in startElement and endElement; matching uses equals, so it is
     * case-sensitive.
     */
    private static final String xmlsCity="city";
    private static final String xmlsStreet="street";
    private static final String xmlsZIP="zip";
    private static final String xmlsID="id";
    private static final String xmlsNAME="name";
    private static final String xmlsOPENINGTIME="openingTime";
    /**
     * A second spelling of the opening-time element; both names open and close the same block.
     */
    private static final String xmlsOPENINGTIME2="oppeningTime";
    private static final String xmlsTIME="time";
    private static final String xmlsPAYMENT="payment";
    private static final String xmlsPAY="pay";
    private static final String xmlsPLBEHI="plBehi";
    private static final String xmlsPLBEHICOUNT="plBehiCount";
    private static final String xmlsPLFRAU="plFrau";
    private static final String xmlsPLFRAUCOUNT="plFrauCount";
    private static final String xmlsPLFAMILY="plFamily";
    private static final String xmlsPLFAMILYCOUNT="plFamilyCount";
    private static final String xmlsPLSOCKET="plSocket";
    private static final String xmlsPLSOCKETCOUNT="plSocketCount";
    private static final String xmlsWIDTH="width";
    private static final String xmlsHEIGHT="height";
    private static final String xmlsDATE="date";
    private static final String xmlsCURRENCY="currency";
    private static final String xmlsBW="bw";
    private static final String xmlsURL="url";
    private static final String xmlsTYPE="type";
    private static final String xmlsPARKINGPRICE="parkingPrice";
    private static final String xmlsPRICEWORKDAY="priceWorkDay";
    private static final String xmlsPRICECOMMENTWORKDAY="priceCommentWorkDay";
    private static final String xmlsPRICESATURDAY="priceSaturday";
    private static final String xmlsPRICECOMMENTSATURDAY="priceCommentSaturday";
    private static final String xmlsPRICESUNDAY="priceSunday";
    private static final String xmlsPRICECOMMENTSUNDAY="priceCommentSunday";
    private static final String xmlsPRICE="price";
    private static final String xmlsAKT="akt";
    private static final String xmlsPLTOTAL="plTotal";
    private static final String xmlsCAR="car";
    private static final String xmlsUPDATESINCE="updateSince";
    private static final String xmlsSZ="sz";
    private static final String xmlsPLFREI="plFrei";
    private static final String xmlsFZGID="fzgId";
    private static final String xmlsPLDYN="plDyn";
    private static final String xmlsPLTREND="plTrend";
    private static final String xmlsPOI="poi";

    /**
     * Nesting flags. endElement tests them in a fixed order (opening time, payment, price data,
     * price, dyn data), so a name such as fzgId goes to whichever block is open rather than to the
     * plain fields.
     */
    private boolean bInsideOpeningTime=false,
                    bInsideParkingDynInfo=false,
                    bInsideParkingDynInfoData=false,
                    bInsideParkingPrice=false,
                    bInsideParkingPriceData=false,
                    bInsidePayment=false,
                    bInsidePoi=false;
    /**
     * Holds the text collected since the last start or end tag; both kinds of tag replace it, so
     * it never carries text across a tag boundary.
     */
    private StringBuilder buf=new StringBuilder();
    /**
     * Per-poi values start as empty strings rather than null, so the isEmpty checks in endElement
     * can be called on every one of them.
     */
    private String currentValue=null,
                   sBW="", sCity="", sCurrency="", sDate="", sHeight="", sId="", sName="",
                   sOpeningTime="", sPayment="", sPlBehi="", sPlBehiCount="", sPlFamily="",
                   sPlFamilyCount="", sPlFrau="", sPlFrauCount="", sPlSocket="",
                   sPlSocketCount="", sStreet="", sType="", sURL="", sWidth="", sZIP="";
    /**
     * The waypoint that parsed values are written to; the caller keeps it and sees the changes
     * after parsing.
     */
    private Waypoint wpt;
    /**
     * Created once in the constructor and filled during the parse; both are stored serialized on
     * the waypoint when a poi ends.
     */
    private ADACParkingPrice parkingPrice;
    private ADACParkingDynInfo dynInfo;

    public ADACParkenXMLHandler(final Waypoint pWpt)
    {
        super();

        this.currentValue=null;
        this.wpt=pWpt;

        this.parkingPrice=new ADACParkingPrice();
        this.dynInfo=new ADACParkingDynInfo();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        // Appends the given slice of ch. A parser may deliver one element's text in several calls,
        // so the text is only read once endElement takes it.
        if(buf!=null)
        {
            for(int i=start;i<start+length;i++) buf.append(ch[i]);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        super.endElement(uri, localName, qName);
        // Takes the text since the last tag. For an element with children this is only the text
        // after its last child, so container elements yield no more than whitespace.
        currentValue=buf.toString();
        buf=new StringBuilder();

        // Elements outside a poi are ignored entirely, including stray closing tags.
        if(bInsidePoi)
        {
            if(bInsideOpeningTime)
            {
                // Each time element adds one trimmed line, e.g. "Mo-Fr 8-20" then "Sa 9-14" gives
                // "Mo-Fr 8-20\nSa 9-14".
                if(localName.equals(xmlsTIME))
                {
                    if(!sOpeningTime.isEmpty()) sOpeningTime=sOpeningTime.concat("\n");

                    sOpeningTime=sOpeningTime.concat(currentValue.trim());
                }
                else if(localName.equals(xmlsOPENINGTIME)||localName.equals(xmlsOPENINGTIME2)) bInsideOpeningTime=false;
            }
            else if(bInsidePayment)
            {
                // Each pay element is trimmed and joined with a comma, e.g. "cash" then "card"
                // gives "cash, card".
                if(localName.equals(xmlsPAY))
                {
                    if(!sPayment.isEmpty()) sPayment=sPayment.concat(", ");

                    sPayment=sPayment.concat(currentValue.trim());
                }
                else if(localName.equals(xmlsPAYMENT)) bInsidePayment=false;
            }
            else if(bInsideParkingPriceData)
            {
                // Each field adds one entry to the current price block's list; these values are
                // kept untrimmed, unlike opening times and payments.
                if(localName.equals(xmlsFZGID)) parkingPrice.fzgId.add(currentValue);        // Fahrzeug-Id
                else if(localName.equals(xmlsPLTOTAL)) parkingPrice.plTotal.add(currentValue);    // Anzahl Stellplätze
                else if(localName.equals(xmlsPRICEWORKDAY)) parkingPrice.priceWorkDay.add(currentValue);   // Gebühr Werktags
                else if(localName.equals(xmlsPRICECOMMENTWORKDAY)) parkingPrice.priceCommentWorkDay.add(currentValue);    // Beschreibung Gebühr Werktags
                else if(localName.equals(xmlsPRICESATURDAY)) parkingPrice.priceSaturday.add(currentValue);    // Gebühr Samstags
                else if(localName.equals(xmlsPRICECOMMENTSATURDAY)) parkingPrice.priceCommentSaturday.add(currentValue);    // Beschreibung Gebühr Samstags
                else if(localName.equals(xmlsPRICESUNDAY)) parkingPrice.priceSunday.add(currentValue);   // Gebühr Sonntags
                else if(localName.equals(xmlsPRICECOMMENTSUNDAY)) parkingPrice.priceCommentSunday.add(currentValue);    // Beschreibung Gebühr Sonntags
                else if(localName.equals(xmlsPRICE))   // Block Gebühr
                {
                    bInsideParkingPriceData=false;

                    // Pads every list to fzgId's size so index i describes the same block. For
                    // example, a block with fzgId and priceWorkDay but no plTotal leaves plTotal
                    // at size 0 against 1, so "" is added. Only one entry is added per list, so
                    // lists stay aligned only if each block has at most one of each field.
                    final int size=parkingPrice.fzgId.size();
                    if(parkingPrice.plTotal.size()!=size) parkingPrice.plTotal.add("");
                    if(parkingPrice.priceWorkDay.size()!=size) parkingPrice.priceWorkDay.add("");
                    if(parkingPrice.priceSaturday.size()!=size) parkingPrice.priceSaturday.add("");
                    if(parkingPrice.priceSunday.size()!=size) parkingPrice.priceSunday.add("");
                    if(parkingPrice.priceCommentWorkDay.size()!=size) parkingPrice.priceCommentWorkDay.add("");
                    if(parkingPrice.priceCommentSaturday.size()!=size) parkingPrice.priceCommentSaturday.add("");
                    if(parkingPrice.priceCommentSunday.size()!=size) parkingPrice.priceCommentSunday.add("");
                }
            }
            else if(bInsideParkingPrice)
            {
                // Only the closing parkingPrice tag matters here; any other element between price
                // blocks is dropped.
                if(localName.equals(xmlsPARKINGPRICE))	// Block parkingPrice
                {
                    bInsideParkingPrice=false;
                }
            }
            else if(bInsideParkingDynInfoData)
            {
                // Same scheme as the price lists, with one entry per car block.
                if(localName.equals(xmlsFZGID)) dynInfo.fzgId.add(currentValue);
                else if(localName.equals(xmlsPLTREND)) dynInfo.plTrend.add(currentValue);
                else if(localName.equals(xmlsAKT)) dynInfo.akt.add(currentValue);
                else if(localName.equals(xmlsSZ)) dynInfo.sz.add(currentValue);
                else if(localName.equals(xmlsPLFREI)) dynInfo.plFrei.add(currentValue);
                else if(localName.equals(xmlsUPDATESINCE)) dynInfo.updateSince.add(currentValue);
                else if(localName.equals(xmlsCAR))
                {
                    bInsideParkingDynInfoData=false;

                    // Pads the lists to fzgId's size as for prices; for example, a car with fzgId
                    // and plFrei but no akt gets an empty akt entry.
                    final int size=dynInfo.fzgId.size();
                    if(dynInfo.plTrend.size()!=size) dynInfo.plTrend.add("");
                    if(dynInfo.akt.size()!=size) dynInfo.akt.add("");
                    if(dynInfo.sz.size()!=size) dynInfo.sz.add("");
                    if(dynInfo.plFrei.size()!=size) dynInfo.plFrei.add("");
                    if(dynInfo.updateSince.size()!=size) dynInfo.updateSince.add("");
                }
            }
            else if(localName.equals(xmlsCity)) sCity=currentValue;
            else if(localName.equals(xmlsStreet)) sStreet=currentValue;
            else if(localName.equals(xmlsZIP)) sZIP=currentValue;
            else if(localName.equals(xmlsID)) sId=currentValue;
            else if(localName.equals(xmlsNAME)) sName=currentValue;
            else if(localName.equals(xmlsTYPE)) sType=currentValue;
            else if(localName.equals(xmlsHEIGHT)) sHeight=currentValue;
            else if(localName.equals(xmlsBW)) sBW=currentValue;
            else if(localName.equals(xmlsURL)) sURL=currentValue;
            else if(localName.equals(xmlsWIDTH)) sWidth=currentValue;
            else if(localName.equals(xmlsDATE)) sDate=currentValue;
            else if(localName.equals(xmlsCURRENCY)) sCurrency=currentValue;
            else if(localName.equals(xmlsPLBEHI)) sPlBehi=currentValue;
            else if(localName.equals(xmlsPLBEHICOUNT)) sPlBehiCount=currentValue;
            else if(localName.equals(xmlsPLFRAU)) sPlFrau=currentValue;
            else if(localName.equals(xmlsPLFRAUCOUNT)) sPlFrauCount=currentValue;
            else if(localName.equals(xmlsPLFAMILY)) sPlFamily=currentValue;
            else if(localName.equals(xmlsPLFAMILYCOUNT)) sPlFamilyCount=currentValue;
            else if(localName.equals(xmlsPLSOCKET)) sPlSocket=currentValue;
            else if(localName.equals(xmlsPLSOCKETCOUNT)) sPlSocketCount=currentValue;
            else if(localName.equals(xmlsPLBEHI)) sPlBehi=currentValue;
            else if(localName.equals(xmlsPLBEHI)) sPlBehi=currentValue;
            else if(localName.equals(xmlsPLBEHI)) sPlBehi=currentValue;
            else if(localName.equals(xmlsPOI))
            {
                // A poi without an id writes nothing to the waypoint, but its flag is still
                // cleared below.
                if(!sId.isEmpty())
                {
                    UserAttributeHelper.setBoolean(wpt, "ADAC_PARKING_POI", true);
                    UserAttributeHelper.setString(wpt, "id", sId);

                    // The name replaces the waypoint's name, while city, street and ZIP only fill
                    // fields that are still empty on the waypoint.
                    if(!sName.isEmpty()) wpt.setName(sName);

                    if(wpt.getCity().isEmpty()) wpt.setCity(sCity);
                    if(wpt.getStreet().isEmpty()) wpt.setStreet(sStreet);
                    if(wpt.getZIP().isEmpty()) wpt.setZIP(sZIP);

                    if(!sOpeningTime.isEmpty()) UserAttributeHelper.setString(wpt, "openingtime", sOpeningTime);
                    if(!sPayment.isEmpty()) UserAttributeHelper.setString(wpt, "payment", sPayment);

                    // Writes "1" only when the value equals "true", ignoring case; any other
                    // value, including "false", writes nothing.
                    if(sPlBehi.equalsIgnoreCase("true")) UserAttributeHelper.setString(wpt, "plbehi", "1");
                    if(!sPlBehiCount.isEmpty()) UserAttributeHelper.setString(wpt, "plbehicount", sPlBehiCount);
                    if(sPlFrau.equalsIgnoreCase("true")) UserAttributeHelper.setString(wpt, "plfrau", "1");
                    if(!sPlFrauCount.isEmpty()) UserAttributeHelper.setString(wpt, "plfraucount", sPlFrauCount);
                    if(sPlFamily.equalsIgnoreCase("true")) UserAttributeHelper.setString(wpt, "plfamily", "1");
                    if(!sPlFamilyCount.isEmpty()) UserAttributeHelper.setString(wpt, "plfamilycount", sPlFamilyCount);
                    if(sPlSocket.equalsIgnoreCase("true")) UserAttributeHelper.setString(wpt, "plsocket", "1");
                    if(!sPlSocketCount.isEmpty()) UserAttributeHelper.setString(wpt, "plsocketcount", sPlSocketCount);

                    if(!sWidth.isEmpty()) UserAttributeHelper.setString(wpt, "width", sWidth);
                    if(!sHeight.isEmpty()) UserAttributeHelper.setString(wpt, "height", sHeight);
                    if(!sBW.isEmpty()) UserAttributeHelper.setString(wpt, "parking_bw", sBW);
                    // The URL is stored under the key "HTTP" and BW under "parking_bw"; readers of
                    // these attributes must use the same keys.
                    if(!sURL.isEmpty()) UserAttributeHelper.setString(wpt, "HTTP", sURL);
                    if(!sDate.isEmpty()) UserAttributeHelper.setString(wpt, "date", sDate);
                    if(!sCurrency.isEmpty()) UserAttributeHelper.setString(wpt, "currency", sCurrency);
                    if(!sType.isEmpty()) UserAttributeHelper.setString(wpt, "type", sType);

                    // A serialization failure is only printed; the attributes already set above
                    // stay on the waypoint.
                    try
                    {
                        UserAttributeHelper.setSerializedObject(wpt, "parking_price", parkingPrice);
                        UserAttributeHelper.setSerializedObject(wpt, "parking_dyn_info", dynInfo);
                    }
                    catch (IOException e1)
                    {
                        e1.printStackTrace();
                    }
                }

                // Clearing the flag lets the next poi start reset the fields; a poi start that
                // arrives while this flag is set is ignored.
                bInsidePoi=false;
            }
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        super.startElement(uri, localName, qName, attributes);

        // Dropping text gathered before this tag keeps a parent's leading text out of the child's
        // value.
        buf=new StringBuilder();

        if(localName.equals(xmlsPOI))
        {
            // Only the outermost poi resets the block flags and the per-poi strings listed below.
            if(!bInsidePoi)
            {
                bInsidePoi=true;

                bInsideOpeningTime=false;
                bInsideParkingPrice=false;
                bInsideParkingPriceData=false;
                bInsideParkingDynInfo=false;
                bInsideParkingDynInfoData=false;
                bInsidePayment=false;

                sId="";
                sName=""; sOpeningTime=""; sPayment=""; sPlBehi=""; sPlBehiCount="";
                sPlFrau=""; sPlFrauCount=""; sPlFamily=""; sPlFamilyCount="";
                sPlSocket=""; sPlSocketCount=""; sType=""; sHeight=""; sWidth="";
                sDate=""; sCurrency=""; sBW=""; sURL="";
            }
        }
        else if(localName.equals(xmlsPAYMENT))
        {
            // Payment blocks count only inside a poi; a second payment start while one is open
            // keeps the text already joined.
            if(bInsidePoi&&(!bInsidePayment))
            {
                bInsidePayment=true;

                sPayment="";
            }
        }
        else if(localName.equals(xmlsOPENINGTIME)||localName.equals(xmlsOPENINGTIME2))
        {
            // Unlike payment, this does not require an open poi, but endElement only reads the
            // flag inside one.
            if(!bInsideOpeningTime)
            {
                bInsideOpeningTime=true;

                sOpeningTime="";
            }
        }
        else if(localName.equals(xmlsPARKINGPRICE))	// Block parkingPrice
        {
            // The first parkingPrice opens the price block; a nested parkingPrice inside it starts
            // a data block, just as price does.
            if(!bInsideParkingPrice) bInsideParkingPrice=true;
            else if(!bInsideParkingPriceData) bInsideParkingPriceData=true;
        }
        else if(localName.equals(xmlsPRICE))   // Block Gebühr
        {
            // A price outside a parkingPrice block opens no data block, so its children are not
            // added to the price lists.
            if(bInsideParkingPrice&&(!bInsideParkingPriceData)) bInsideParkingPriceData=true;
        }
        else if(localName.equals(xmlsPLDYN))
        {
            // A closing plDyn never clears this flag; it stays set until the next poi start resets
            // it.
            if(!bInsideParkingDynInfo) bInsideParkingDynInfo=true;
        }
        else if(localName.equals(xmlsCAR))
        {
            // A car opens a data block only inside plDyn; car elements elsewhere are ignored here.
            if(bInsideParkingDynInfo&&(!bInsideParkingDynInfoData)) bInsideParkingDynInfoData=true;
        }
    }
}
