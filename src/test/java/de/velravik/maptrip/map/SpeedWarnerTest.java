/*
 * Checks SpeedWarner's flashing and sound thresholds, and which of the blitzer, camera and map
 * limits it uses. setUp sets the warning levels in AppSettingsManager and records each visual
 * event with its speed and each sound. drive() passes a speed and then runs the main looper for 10
 * ms, so that posted callbacks arrive before the next step.
 */
package de.velravik.maptrip.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.os.Looper;

import de.velravik.settings.AppSettingsManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeedWarnerTest {

    /**
     * JUnit creates a new test instance for each test, so each test starts with its own empty
     * list.
     */
    private final List<String> events = new ArrayList<>();
    private SpeedWarner warner;

    @Before
    public void setUp() {
        AppSettingsManager.Instance().setSpeedWarningAcoustic(2); // sound from 10 km/h over the limit
        AppSettingsManager.Instance().setSpeedWarningVisual(1);   // flashing from 5 km/h over it
        warner = SpeedWarner.Instance();
        warner.addListener(new SpeedWarnerListener() {
            @Override
            public void onSpeedWarning(boolean show, boolean blink, double speed, double speedLimit) {
                events.add((show ? "flash " : "off ") + (int) speed);
            }

            @Override
            public void onSpeedWarningAcoustic(boolean play, AssetFileDescriptor sound) {
                events.add(play ? "sound" : "silence");
            }
        });
    }

    private void drive(double kmh) {
        warner.doSpeedWarning(kmh);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    @Test
    public void speedsAboveTheMapLimitWarn() {
        warner.setMapSpeedlimit(50);

        // Only changes of state are reported. 55 is 5 over the limit and reports off. 56, 6 over,
        // starts flashing. 61, 11 over, adds only the sound. 52 changes nothing. 50 turns it off.
        drive(55);
        drive(56);
        drive(61);
        drive(52); // still flashing: once on, it goes off only at the limit
        drive(50);

        assertEquals("[off 55, flash 56, sound, off 50]", events.toString());
    }

    @Test
    public void blitzerLimitBeforeCameraBeforeMap() {
        warner.setMapSpeedlimit(100);
        warner.setCameraSpeedlimit(60);
        warner.doManualUpdate();
        // The camera limit of 60 wins over the map limit of 100.
        assertEquals(60, warner.getSpeedlimit(), 0);

        warner.setBlitzerSpeedlimit(80);
        warner.doManualUpdate();
        // A blitzer limit of 80 wins over the camera limit.
        assertEquals(80, warner.getSpeedlimit(), 0);

        warner.setBlitzerSpeedlimit(0);
        // Clearing the blitzer limit brings back the camera limit, which survives three more map
        // limits.
        for (int i = 0; i < 3; i++) {
            warner.setMapSpeedlimit(100);
        }
        warner.doManualUpdate();
        assertEquals(60, warner.getSpeedlimit(), 0);
        warner.setMapSpeedlimit(100); // the fourth map limit since the camera's drops it
        warner.doManualUpdate();
        assertEquals(100, warner.getSpeedlimit(), 0);
    }

    @Test
    public void blitzerLimitStaysWhenTheMapReportsNoLimit() {
        // A map limit of 0 does not replace a blitzer limit that is set.
        warner.setBlitzerSpeedlimit(80);
        warner.setMapSpeedlimit(0); // a road without a known limit

        drive(90);

        assertEquals(80, warner.getSpeedlimit(), 0);
        // 90 is 10 over the kept limit of 80, so the first event is already a flash.
        assertEquals("flash 90", events.get(0));
    }
}
