/*
 * Keeps the start screen up while the MySpin link is set up, then hands over to the map activity.
 * The activity registers as listener, initialises MySpin and records the current connection state.
 * A timeout, started from onResume with 100, then re-arms itself until the connected flag is true.
 * After that it stops and launches the map through startMap.
 */
package de.velravik.maptrip;

import android.content.Intent;
import android.os.Bundle;

import de.velravik.android.api.enums.DayNightMode;
import de.velravik.external.myspin.MySpinHelper;
import de.velravik.external.myspin.MySpinListener;
import de.velravik.util.Log;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;
import de.mapandroute.android.vnavi.R;

public class MySpinInitActivity extends AppActivity implements MySpinListener {
    private TimeoutHandler timeout;
    /**
     * Written by onCreate and onMySpinConnect, and read only in the timeout callback.
     */
    private boolean connected = false;
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.start_screen);
        // Registering before initMySpin lets connection callbacks raised during initialisation
        // reach this activity.
        MySpinHelper.Instance().setListener(this);
        MySpinHelper.Instance().initMySpin(getApplication());
        // The timeout is created but not started here. onResume, which follows onCreate, starts
        // it.
        timeout = new TimeoutHandler(new TimeoutHandlerListener() {
            
            @Override
            public void timeout() {
                Log.v("MySpinInitActivity", "timout connected "+connected);
                // The handler is reset and nulled before startMap, so a later onPause or onDestroy
                // skips it and no further tick fires.
                if(connected) {
                    timeout.reset();
                    timeout = null;
                    startMap();
                } else {
                    timeout.start(100);
                }
            }
        });
        // Picks up a link that is already connected, which may produce no new callback.
        this.connected = MySpinHelper.Instance().isConnected();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        MySpinHelper.Instance().setListener(null);
        if(timeout != null) {
            timeout.reset();
        }
        timeout=null;
    }
    
    @Override
    public void onMySpinConnect(boolean connected) {
        this.connected = connected;
    }
    @Override
    public void onMySpinDayNightModeChange(DayNightMode mode) {
    }

    @Override
    public void onMySpinPhoneActive(boolean active) {
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Polling runs only while the activity is in the foreground. onResume restarts it with
        // 100.
        if(timeout != null) {
            timeout.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(timeout != null) {
            timeout.start(100);
        }
    }

    private void startMap() {
        // Detaches the listener so that MySpin events stop updating this finishing activity.
        MySpinHelper.Instance().setListener(null);
        final Intent intent = new Intent(this, MaptripApplication.getMapActivity());
        intent.putExtra("start", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // restart_app is set only when a CompanionActivity instance exists.
        if(CompanionActivity.Instance() != null) {
            intent.putExtra("restart_app", true);
        }
        startActivity(intent);
        finish();
    }


}
