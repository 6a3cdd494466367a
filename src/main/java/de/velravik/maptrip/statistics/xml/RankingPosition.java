/*
 * Plain data holder for one position on a ranking board, filled from XML.
 */
package de.velravik.maptrip.statistics.xml;

public class RankingPosition {
	public String addname;
	public String name;
	public String number;
	public String httpAvatar;
	public double value;
}
