/*
 * Holds parsed parking prices as parallel string lists, one entry per price block; the handler
 * pads missing fields with empty strings so index i of every list describes the same block.
 */
package de.velravik.maptrip.apihelper.xml;

import java.io.Serializable;
import java.util.ArrayList;

public class ADACParkingPrice implements Serializable
{
    public ArrayList<String> fzgId=new ArrayList<>();
    public ArrayList<String> plTotal=new ArrayList<>();
    public ArrayList<String> priceCommentSaturday=new ArrayList<>();
    public ArrayList<String> priceCommentSunday=new ArrayList<>();
    public ArrayList<String> priceCommentWorkDay=new ArrayList<>();
    public ArrayList<String> priceSaturday=new ArrayList<>();
    public ArrayList<String> priceSunday=new ArrayList<>();
    public ArrayList<String> priceWorkDay=new ArrayList<>();
}
