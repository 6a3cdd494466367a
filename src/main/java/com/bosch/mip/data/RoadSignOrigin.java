/*
 * Declares a public class that holds no state and defines no methods.
 */
package com.bosch.mip.data;

public class RoadSignOrigin {
}
