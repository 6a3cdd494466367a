// Stand-in for com.bosch.myspin.serversdk.MySpinServerSDK (Bosch mySPIN server SDK, served by no registry):
// no mySPIN head unit is ever connected; registrations are accepted and never called back.
package com.bosch.myspin.serversdk;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.SurfaceView;

import com.bosch.myspin.serversdk.audiomanagement.AudioType;
import com.bosch.myspin.serversdk.service.client.opengl.MySpinSurfaceViewHandle;

public class MySpinServerSDK {
    private static final MySpinServerSDK INSTANCE = new MySpinServerSDK();

    public interface ConnectionStateListener {
        void onConnectionStateChanged(boolean connected);
    }

    public static MySpinServerSDK sharedInstance() {
        return INSTANCE;
    }

    public void setScaleFactor(float scaleFactor) {
    }

    public void registerApplication(Application application) {
    }

    public void registerConnectionStateListener(ConnectionStateListener listener) {
    }

    public void unregisterConnectionStateListener(ConnectionStateListener listener) {
    }

    /**
     * The listener and key are ignored here, so onVehicleDataUpdate is never called, whereas the
     * mySPIN SDK delivers vehicle data for the key to a registered listener while a head unit is
     * connected.
     */
    public void registerVehicleDataListenerForKey(VehicleDataListener listener, long key) {
    }

    public void unregisterVehicleDataListenerForKey(VehicleDataListener listener, long key) {
    }

    public void registerForPhoneCallStateEvents(PhoneCallStateListener listener) {
    }

    public void unregisterForPhoneCallStateEvents() {
    }

    public boolean canAccessVehicleData(long key) {
        return false;
    }

    /**
     * This stub always gives false; the mySPIN SDK reports whether a head unit is actually
     * connected.
     */
    public boolean isConnected() {
        return false;
    }

    public void registerDialog(Dialog dialog, DialogInterface.OnShowListener showListener,
                               DialogInterface.OnDismissListener dismissListener) throws MySpinException {
        throw new MySpinException("not connected");
    }

    public MySpinSurfaceViewHandle registerSurfaceView(SurfaceView surfaceView) throws MySpinException {
        throw new MySpinException("not connected");
    }

    public void unregisterSurfaceView(SurfaceView surfaceView) throws MySpinException {
        throw new MySpinException("not connected");
    }

    public Point getScreenSize() throws MySpinException {
        throw new MySpinException("not connected");
    }

    public Point getPhysicalExternalScreenSize() throws MySpinException {
        throw new MySpinException("not connected");
    }

    public boolean hasAudioHandlingCapability() throws MySpinException {
        return false;
    }

    public void addAudioFocusListener(AudioFocusListener listener) {
    }

    public void removeAudioFocusListener(AudioFocusListener listener) {
    }

    public void requestAudioFocus(AudioType type, int flags) throws MySpinException {
        throw new MySpinException("not connected");
    }

    public void releaseAudioFocus(AudioType type) throws MySpinException {
        throw new MySpinException("not connected");
    }
}
