/*
 * Serializable holder of parallel lists: entry i of amount, duration and hours together describe
 * one price.
 */
package de.velravik.maptrip.apihelper.xml;

import java.io.Serializable;
import java.util.ArrayList;

public class ParkopediaParkingPrice implements Serializable {
	
	public ArrayList<Double> amount = new ArrayList<Double>();
	public ArrayList<String> duration = new ArrayList<String>();
	public ArrayList<String> hours = new ArrayList<String>();

}
