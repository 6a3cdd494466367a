/*
 * Feeds ranking-server XML strings through a SAX reader into RankingServerXMLHandler and checks
 * its public results. The results are the board list with positions, the personal items, and the
 * success flag with the error code.
 */
package de.velravik.maptrip.statistics.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import javax.xml.parsers.SAXParserFactory;
import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/** The ranking server's answers: boards with positions, personal values, and the error result. */
public class RankingServerXMLHandlerTest {

    private static RankingServerXMLHandler parse(String xml) throws Exception {
        SAXParserFactory f = SAXParserFactory.newInstance();
        // With namespace awareness on, the reader reports element names as local names to the
        // handler.
        f.setNamespaceAware(true);
        XMLReader r = f.newSAXParser().getXMLReader();
        RankingServerXMLHandler h = new RankingServerXMLHandler();
        r.setContentHandler(h);
        r.parse(new InputSource(new StringReader(xml)));
        return h;
    }

    @Test
    public void boardsPositionsAndPersonalValues() throws Exception {
        // The avatar attribute is percent-encoded and must come back decoded. The second
        // position's value "viel" is not numeric. The second board has value and pos attributes
        // instead of positions.
        RankingServerXMLHandler h = parse("<ranking><result>ok</result><board id=\"DISTANCE\">"
                + "<pos number=\"1\" name=\"anna\" addname=\"\" avatar=\"http%3A%2F%2F127.0.0.1%2Fa.png\" value=\"2.5\"/>"
                + "<pos number=\"2\" name=\"ben\" value=\"viel\"/></board>"
                + "<board id=\"MAX_SPEED\" value=\"120\" pos=\"3\"/></ranking>");
        assertTrue(h.successful);
        RankingBoard board = h.rankingBoards.get(0);
        assertEquals("DISTANCE", board.id);
        assertEquals("http://127.0.0.1/a.png", board.positions.get(0).httpAvatar);
        assertEquals(2.5, board.positions.get(0).value, 0);
        // A value that does not parse as a number becomes 0.0 rather than failing the parse.
        assertEquals(0.0, board.positions.get(1).value, 0);
        // A board given as value and pos still adds an entry to rankingBoards, but without an id.
        // Its data shows up as a personal item instead.
        assertNull(h.rankingBoards.get(1).id);
        RankingPersonalItem mine = h.rankingPersonal.items.get(0);
        assertEquals("MAX_SPEED", mine.boardId);
        assertEquals(120, mine.value, 0);
        assertEquals("3", mine.position);
    }

    @Test
    public void anErrorResultCarriesItsCode() throws Exception {
        // A result of "error" clears the success flag, and the code element's attribute becomes
        // resultCode.
        RankingServerXMLHandler h = parse("<ranking><result>error</result><code code=\"8\"/></ranking>");
        assertFalse(h.successful);
        assertEquals("8", h.resultCode);
    }
}
