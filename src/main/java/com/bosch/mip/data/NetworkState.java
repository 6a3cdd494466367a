/*
 * Declares a public class with no members, state or behaviour of its own.
 */
package com.bosch.mip.data;

public class NetworkState {
}
