/*
 * Holds personal ranking entries; each addRanking call appends one to items, in call order.
 */
package de.velravik.maptrip.statistics.xml;

import java.util.ArrayList;

public class RankingPersonal {

	public ArrayList<RankingPersonalItem> items = new ArrayList<>();

	public void addRanking(String id, double value, String pos) {
		items.add(new RankingPersonalItem(id, value, pos));
	}

}
