/*
 * Feeds licence-server XML through a standard SAX parser into MaRLicenseXMLHandler. The handler's
 * mode decides what it collects: QUERY fills a MaRLicensingQuery, and IAP_INFO builds a list of
 * MaRLicensingIAPInfo entries.
 */
package de.velravik.license.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.velravik.license.LicenseContactEnumMaR;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/** The licence server's answers as LicenseManagerMaR.downloadFinished parses them. */
public class MaRLicenseXMLHandlerTest {

    /**
     * Creates a new handler for each call, so no state carries over between documents. A parse
     * error surfaces as the thrown exception.
     */
    private static MaRLicenseXMLHandler parse(LicenseContactEnumMaR mode, String xml) throws Exception {
        XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        MaRLicenseXMLHandler h = new MaRLicenseXMLHandler(mode);
        xr.setContentHandler(h);
        xr.parse(new InputSource(new StringReader(xml)));
        return h;
    }

    @Test
    public void queryAnswerKeepsTheLicenceCountApartFromTheCallingApps() throws Exception {
        MaRLicensingQuery q = parse(LicenseContactEnumMaR.QUERY, "<Licence><count>2</count><message>Trial</message>"
                + "<registDate>1500000000000</registDate><remaining_offboards_days>5</remaining_offboards_days>"
                + "<CallingApplications><CallingApplication><name>de.a</name><count>9</count></CallingApplication></CallingApplications>"
                + "</Licence>").getLicensingQuery();
        // The inner CallingApplication count of 9 must not overwrite the licence's own count of 2.
        // registDate stays in milliseconds, unlike activeuntil below.
        assertEquals(2, q.count);
        assertEquals("Trial", q.message);
        assertEquals(1500000000000L, q.registeredTimestamp);
        assertEquals(5, q.remainingDaysOffboard);
        // A document without licence elements gives null, not an empty query object.
        assertNull(parse(LicenseContactEnumMaR.QUERY, "<html>refused</html>").getLicensingQuery());
    }

    @Test
    public void iapInfoListsEachProductWithItsEndAndTrial() throws Exception {
        List<MaRLicensingIAPInfo> l = parse(LicenseContactEnumMaR.IAP_INFO, "<r><iapProduct><iap>a</iap><activeuntil>1000</activeuntil>"
                + "<insidetrial>1</insidetrial></iapProduct><iapProduct><iap>b</iap><activeuntil>x</activeuntil>"
                + "<insidetrial>0</insidetrial></iapProduct><iap>outside</iap></r>").getIAPProducts();
        // Only iap elements inside an iapProduct become entries. The trailing iap outside one is
        // ignored, which leaves two.
        assertEquals(2, l.size());
        assertEquals("a", l.get(0).id);
        // activeuntil is read as seconds, so 1000 becomes 1,000,000 ms.
        assertEquals(1000000L, l.get(0).activeUntil.getTime());
        assertTrue(l.get(0).insideTrial);
        assertEquals("b", l.get(1).id);
        // An activeuntil that is not a number, here x, becomes time 0. insidetrial 1 reads as true
        // and 0 as false.
        assertEquals(0L, l.get(1).activeUntil.getTime());
        assertFalse(l.get(1).insideTrial);
    }
}
