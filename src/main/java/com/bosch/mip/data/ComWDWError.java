/*
 * Declares a public class that has no state and no methods.
 */
package com.bosch.mip.data;

public class ComWDWError {
}
