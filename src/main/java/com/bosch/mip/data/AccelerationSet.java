/*
 * Declares a public class with no fields, constructors or methods of its own.
 */
package com.bosch.mip.data;

public class AccelerationSet {
}
