// Stand-in for com.bosch.myspin.serversdk.audiomanagement.AudioStatus (Bosch mySPIN server SDK, served by no registry).
package com.bosch.myspin.serversdk.audiomanagement;

public enum AudioStatus {
    Open
}
