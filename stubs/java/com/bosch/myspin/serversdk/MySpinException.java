// Stand-in for com.bosch.myspin.serversdk.MySpinException (Bosch mySPIN server SDK, served by no registry).
package com.bosch.myspin.serversdk;

public class MySpinException extends Exception {
    public MySpinException(String message) {
        super(message);
    }
}
