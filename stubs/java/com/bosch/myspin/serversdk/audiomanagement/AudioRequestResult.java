// Stand-in for com.bosch.myspin.serversdk.audiomanagement.AudioRequestResult (Bosch mySPIN server SDK, served by no registry).
package com.bosch.myspin.serversdk.audiomanagement;

public enum AudioRequestResult {
}
