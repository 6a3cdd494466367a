/*
 * Holds one curvature or gradient sample at a route position; getRad takes atan of value,
 * getDegree converts that using 3.1415 for pi, and getRadius returns |1/value|, which is Infinity
 * when value is 0.
 */
package de.velravik.maptrip.apihelper.route;

public class ADAData  
{

    public double posOnRoute;
    public int speed;
    public double value;
    public String type;

    public ADAData(double posOnRoute,int speed,double value,String type)
    {
        this.posOnRoute = posOnRoute;
        this.speed = speed;
        this.value = value;
        this.type = type;
    }


    public boolean equals(Object other) {
        return ((ADAData)other).value == value;
    }
    public double getDegree()
    {
       return getRad() * 180 / 3.1415;
    }
    
    public double getRad()
    {
        return Math.atan(value);
    }

    public double getRadius()
    {
        return Math.abs(1 / value);
    }
}
