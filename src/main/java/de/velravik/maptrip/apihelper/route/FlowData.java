/*
 * Marks the route position where a flow state, given by color and a highway flag, applies.
 */
package de.velravik.maptrip.apihelper.route;

public class FlowData 
{
    public double posOnRoute;
    public FlowDataType color;
    public boolean isHighway;
    public FlowData() 
    {
    }
    public FlowData(double posOnRoute,FlowDataType color,boolean isHighway) 
    {
        this.posOnRoute = posOnRoute;
        this.color = color;
        this.isHighway = isHighway;
    }
    
    /**
     * Equality ignores posOnRoute, so two points with the same color and highway flag compare
     * equal.
     */
    public boolean equals(Object other) {
        FlowData flowData = (FlowData)other;
        if(flowData.isHighway != isHighway)
            return false;
        
        return flowData.color == color;
    }
    
    
}
