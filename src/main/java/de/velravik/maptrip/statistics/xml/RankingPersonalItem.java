/*
 * Plain holder of one personal ranking entry: board id, numeric value, and position as text.
 */
package de.velravik.maptrip.statistics.xml;

public class RankingPersonalItem {
	public String boardId;
	public double value;
	public String position;

	public RankingPersonalItem(String boardId, double value, String position) {
		this.boardId = boardId;
		this.value = value;
		this.position = position;
	}
}
