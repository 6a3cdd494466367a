/*
 * Board id with its ranking positions, held in a mutable list that starts empty.
 */
package de.velravik.maptrip.statistics.xml;

import java.util.ArrayList;

public class RankingBoard {
	public String id;
	public ArrayList<RankingPosition> positions = new ArrayList<>();
}
