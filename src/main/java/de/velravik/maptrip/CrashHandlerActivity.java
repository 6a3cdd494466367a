/*
 * Shows a restart button with a countdown and relaunches the app when the countdown ends or when
 * the button is pressed. A TimeoutHandler fires once per second and is started again on each tick
 * until cnt runs out. The timer is stopped on a button press and in onDestroy, so no tick runs
 * after either one.
 */
package de.velravik.maptrip;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;

public class CrashHandlerActivity extends AppActivity {
    /**
     * Seconds shown on the button; the tick callback counts it down to below zero.
     */
    private int cnt = 5;
    private TimeoutHandler timeout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.crashhandler_view);
        final Button btn = (Button) this.findViewById(R.id.button);
        btn.setText(String.format("%s in %d sec", this.getString(R.string.restart), cnt));
        timeout = new TimeoutHandler(new TimeoutHandlerListener() {
            public void timeout() {
                // Tests cnt and then decrements it. From 5 the labels read 4, 3, 2, 1, 0, and the
                // sixth tick, at about 6 seconds, finds 0, sets cnt to -1 and restarts the app.
                if(cnt-- > 0) {
                    String text = String.format("%s in %ds", CrashHandlerActivity.this.getString(R.string.restart), cnt);
                    btn.setText(text);
                    timeout.start(1 * 1000);
                } else {
                    CrashHandlerActivity.this.finish();
                    CrashHandlerActivity.this.moveTaskToBack(true);
                    PackageManager packageManager = CrashHandlerActivity.this.getPackageManager();
                    try {
                        // Restarts through the package's launch intent; if there is none, nothing
                        // is started.
                        Intent intent = packageManager.getLaunchIntentForPackage(CrashHandlerActivity.this.getPackageName());
                        if(intent != null) {
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            CrashHandlerActivity.this.startActivity(intent);
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        });
        timeout.start(1 * 1000);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                timeout.stop();
                CrashHandlerActivity.this.finish();
                CrashHandlerActivity.this.moveTaskToBack(true);
                // A button press restarts at once through the start activity given by
                // MaptripApplication, instead of the launch intent used when the countdown ends.
                CrashHandlerActivity.this.startActivity(new Intent(CrashHandlerActivity.this, MaptripApplication.getStartActivity()));
            }
        });
    }
    @Override
    protected void onDestroy() {
        timeout.stop();
        super.onDestroy();
    }
}
