/*
 * Builds ranking results from a SAX parse of the ranking server's XML reply. Text is gathered in
 * buf between tags: a result element's text sets successful, and a code element's attribute sets
 * resultCode. Each board start opens a new current RankingBoard, which the following pos elements
 * fill and the board end appends to rankingBoards.
 */
package de.velravik.maptrip.statistics.xml;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RankingServerXMLHandler extends DefaultHandler {

	public String resultCode = null;
	public boolean successful = true;

	public ArrayList<RankingBoard> rankingBoards = new ArrayList<>();
	private RankingBoard rankingBoard;
	public RankingPersonal rankingPersonal = new RankingPersonal();

	private StringBuilder buf = new StringBuilder();
	private String currentValue = null;

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (buf != null)
			for (int i = start; i < start + length; i++)
				buf.append(ch[i]);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Every closing tag takes the text collected since the last tag and resets buf.
		currentValue = buf.toString();
		buf = new StringBuilder();

		if (localName.equals("result")) {
			// Any result text other than ok, in any letter case, marks the reply unsuccessful;
			// this includes empty text.
			if (currentValue != null && !currentValue.equalsIgnoreCase("ok"))
				successful = false;
		}

		else if (localName.equals("board")) {
			rankingBoards.add(rankingBoard);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		buf = new StringBuilder();

		// A pos must sit inside a board, because it is added to the board opened by the latest
		// board start.
		if (localName.equals("pos")) {
			RankingPosition position = new RankingPosition();
			position.number = attributes.getValue("number");
			position.name = attributes.getValue("name");
			position.addname = attributes.getValue("addname");

			position.httpAvatar = attributes.getValue("avatar");

			if (position.httpAvatar != null) {
				try {
					position.httpAvatar = URLDecoder.decode(position.httpAvatar, "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
			}

			// A missing or non-numeric value makes parseDouble throw, so the position gets 0.0.
			try {
				position.value = Double.parseDouble(attributes.getValue("value"));
			} catch (Exception e) {
				position.value = 0.0;
			}

			rankingBoard.positions.add(position);
		}

		else if (localName.equals("board")) {
			String value = attributes.getValue("value");
			double dvalue = 0.0;

			try {
				dvalue = Double.parseDouble(value);
			} catch (Exception e) {
			}

			String id = attributes.getValue("id");
			String pos = attributes.getValue("pos");

			rankingBoard = new RankingBoard();

			// A board with a value attribute is recorded in rankingPersonal, with 0.0 if that
			// value is unparseable, and its new board keeps a null id. Otherwise the board takes
			// the id.
			if (value != null) {
				rankingPersonal.addRanking(id, dvalue, pos);
			}

			else {
				rankingBoard.id = id;
			}
		}

		else if (localName.equals("code")) {
			resultCode = attributes.getValue("code");

		}
	}
}
