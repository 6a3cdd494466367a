/*
 * Lists the problems reported through WDWClientCallback.onErrorOccured, for example by the push
 * manager's permission check.
 */
package com.bosch.wdw;

public enum Error {
    LocationServiceDisabled,
    MissingPermission,
    PlayServicesNotAvailable
}
