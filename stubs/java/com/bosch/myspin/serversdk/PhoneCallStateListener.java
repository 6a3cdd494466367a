// Stand-in for com.bosch.myspin.serversdk.PhoneCallStateListener (Bosch mySPIN server SDK, served by no registry).
package com.bosch.myspin.serversdk;

public interface PhoneCallStateListener {
    void onPhoneCallStateChanged(int state);
}
