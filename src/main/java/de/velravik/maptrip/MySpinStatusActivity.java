/*
 * Shows a MySpin diagnostic screen. It lists screen sizes, night status, audio capability and the
 * last location, flagging which location fields are missing. If ApiHelper has no instance, it
 * opens the start activity and finishes instead. When MySpin is connected at creation, the text is
 * filled at once and then refreshed by a self-rearming timeout of 1000. Each dispatched key event
 * is also shown in the keys view.
 */
package de.velravik.maptrip;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.TextView;

import de.velravik.android.api.ApiHelper;
import de.velravik.external.myspin.MySpinHelper;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.util.Log;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;
import de.mapandroute.android.vnavi.R;

public class MySpinStatusActivity extends AppActivity {
    private TimeoutHandler timeout;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i("CompanionActivity", "dispatchKeyEvent code "+event.getKeyCode() + " event "+event.getAction());
        // Every key event, both down and up, overwrites the keys text. The result of super is
        // returned unchanged, so normal key handling still applies.
        final TextView keys = ((TextView)findViewById(R.id.keys));
        keys.setText(event.toString());
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myspin_view);
        // ApiHelper missing sends the app back through the start activity rather than showing this
        // screen.
        if (ApiHelper.Instance() == null) {
            final Intent newIntent = new Intent(this,
                    MaptripApplication.getStartActivity());
            startActivity(newIntent);
            finish();
        } else {
            setTitle("MySpin Status");
            setLogo(ActivityName.SETTINGS);
            // Connection is checked only here. If the link comes up later, the info text stays
            // empty and no timer runs.
            if(MySpinHelper.Instance().isConnected()) {
                updateInfo();
                timeout = new TimeoutHandler(new TimeoutHandlerListener() {
                    
                    @Override
                    public void timeout() {
                        updateInfo();
                        // Re-arming inside the callback makes the refresh repeat until onDestroy
                        // resets the handler.
                        timeout.start(1000);
                    }
                });
                timeout.start(1000);
            }
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(timeout != null) {
            timeout.reset();
            timeout = null;
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        // The home button opens the map activity with CLEAR_TOP, but this activity does not call
        // finish. The item is still passed on to super.
        case android.R.id.home:
            startMapActivity();
            break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    private void startMapActivity(){
        final Intent intent = new Intent(this, MaptripApplication.getMapActivity());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    
    private void updateInfo() {
        // The text is built line by line, one line per value.
        String info = "";
        final Location loc = MySpinHelper.Instance().getLastLocation();
        info += "screensize: "+MySpinHelper.Instance().getScreenWidth()+" x " + MySpinHelper.Instance().getScreenHeight()+"\n";
        info += "physical screensize: "+MySpinHelper.Instance().getPhysicalScreenWidth()+" x " + MySpinHelper.Instance().getPhysicalScreenHeight()+"\n";
        info += "IsNight: "+MySpinHelper.Instance().getIsNightStatus()+"\n";
        info += "AudioHandling: "+MySpinHelper.Instance().hasAudioHandlingCapability()+"\n";
        info += "Location: "+loc+"\n";
        // Missing-field notes are added only for a non-null location. A time of 0 counts as no
        // time.
        if(loc != null) {
            if(!loc.hasSpeed())
                info +="no speed\n";
            if(!loc.hasAccuracy())
                info +="no accuracy\n";
            if(!loc.hasBearing())
                info +="no bearing\n";
            if(loc.getTime() == 0)
                info +="no time\n";
        }
        ((TextView)findViewById(R.id.info)).setText(info);
    }
}
