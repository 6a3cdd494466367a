// Stand-in for com.bosch.myspin.serversdk.service.client.opengl.MySpinSurfaceViewHandle (Bosch mySPIN server SDK,
// served by no registry): there is no head unit to capture frames for.
package com.bosch.myspin.serversdk.service.client.opengl;

public class MySpinSurfaceViewHandle {
    public void captureOpenGl() {
    }
}
