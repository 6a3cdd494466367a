/*
 * Holds one parse result: gradient, curve, flow, additional and obstacle lists plus
 * flowDataLength.
 */
package de.velravik.maptrip.apihelper.route;

import java.util.List;

public class RouteData 
{
    public List<ADAData> gradData;
    public List<ADAData> curveData;
    public List<FlowData> flowData;
    public double flowDataLength;
    public List<AdditionalData> additionalData;
    public List<ObstacleData> obstacleData;
    
    
}
