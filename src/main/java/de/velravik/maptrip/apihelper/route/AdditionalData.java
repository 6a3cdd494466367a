/*
 * Holds one extra route item at a position: id is SPEEDLIMIT or TRAFFIC_JAM_FLOW_BASED, and value
 * keeps its text unparsed.
 */
package de.velravik.maptrip.apihelper.route;

public class AdditionalData
{
    public static final int SPEEDLIMIT = 0;
    public static final int TRAFFIC_JAM_FLOW_BASED = 1;
    
    public double posOnRoute;
    public int id;
    public String value;

    public AdditionalData(double posOnRoute,int id, String value) 
    {
        this.posOnRoute = posOnRoute;
        this.id = id;
        this.value = value;
    } 
}
