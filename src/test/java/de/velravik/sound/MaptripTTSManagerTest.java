/*
 * Exercises spoken guidance and the sound queue under Robolectric's TextToSpeech and MediaPlayer
 * shadows. bound waits until a TextToSpeech exists and has its progress listener, then reports a
 * successful init to its init listener. What the manager does next depends on whether the default
 * locale was made available: with it, the manager is initialized and guidance is spoken; without
 * it, speech is switched off. The last test checks that stopping the media queue leaves the player
 * inactive.
 */
package de.velravik.sound;

import static de.velravik.maptrip.apihelper.EngineBehindGate.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import de.velravik.android.api.Gps;
import de.velravik.android.api.Itinerary;
import de.velravik.android.api.Position;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.CompanionActivity;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.apihelper.EngineBehindGate;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.settings.AppSettingsManager;

import java.io.File;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class MaptripTTSManagerTest {

    /** The speech engine made on a background thread; the device's speech service reports itself bound. */
    private static TextToSpeech bound() {
        // The wait also checks for the progress listener, not only for the engine instance, so the
        // manager has finished setting it up before onInit is fired.
        idleUntil(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null
                && shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getUtteranceProgressListener() != null);
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The test delivers SUCCESS itself.
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return engine;
    }

    @Test
    public void guidanceAdviceIsSpokenOnTheMapScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File maptrip = new File(app.getExternalFilesDir(null), "maptrip");
        new File(maptrip, "data/mapset/data/routing_geocoder").mkdirs();
        new File(maptrip, "mapservices.xml").createNewFile();
        // Empty files are created at these paths before the engine gate opens and the map activity
        // starts.
        new File(maptrip, "data/mapset/data/routing_geocoder/admin.bin").createNewFile();
        EngineBehindGate.open();
        // Making the default locale available is what lets isInitialized become true;
        // unsupportedLanguageTurnsSpeechOff leaves this out.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        AppSettingsManager.Instance().setTTSEnabled(true);
        Intent map = new Intent(app, MaptripApplication.getMapActivity()).putExtra("start", true).putExtra("callingApp", "");
        Robolectric.buildActivity(CompanionActivity.class, map).setup();
        TextToSpeech engine = bound();
        assertTrue(MaptripTTSManager.Instance().isInitialized());

        Gps.setPosition(50.7753, 6.0839, 0, 0, 0, 5, System.currentTimeMillis()); // Aachen
        Itinerary it = new Itinerary();
        it.appendWaypoint(Waypoint.createCurrentGPSPosWaypoint());
        Waypoint bonn = new Waypoint();
        bonn.setWgs84Position(Position.createWGS84Position(50.7374, 7.0982));
        it.appendWaypoint(bonn);
        // The route runs from the GPS fix set above to the Bonn waypoint.
        NavigationController.Instance().startItineraryNavigation(it, false, false);
        // Waits until something is spoken rather than for a fixed time.
        idleUntil(() -> !shadowOf(engine).getSpokenTextList().isEmpty());

        // Exactly one announcement is expected: the follow-road advice with 71 km.
        assertEquals("[Folgen Sie dem Strassenverlauf 71 km]", shadowOf(engine).getSpokenTextList().toString());
    }

    @Test
    public void unsupportedLanguageTurnsSpeechOff() {
        AppSettingsManager.Instance().setTTSEnabled(true);
        MaptripTTSManager manager = MaptripTTSManager.Instance();
        manager.enableTTS();
        TextToSpeech engine = bound();

        // With no language made available, a successful init still leaves the manager
        // uninitialized, switches the TTS setting off, and speak then returns false without
        // passing any text to the engine.
        assertFalse(manager.isInitialized());
        assertFalse(AppSettingsManager.Instance().isTTSEnabled());
        assertFalse(manager.speak("Links abbiegen", false));
        assertTrue(shadowOf(engine).getSpokenTextList().isEmpty());
    }

    @Test
    public void stoppingASoundQueueSkipsItsRemainingEntries() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File sounds = new File(app.getFilesDir(), "sounds");
        sounds.mkdirs();
        for (String name : new String[] {"1", "turn", "left"}) {
            // Sound files are named name.ogg.bin in the folder given to setSoundPath, which gets a
            // trailing slash here.
            new File(sounds, name + ".ogg.bin").createNewFile();
        }
        // Every source reports a 1000 ms duration with no preparation delay, so the first entry is
        // still playing when stop is called.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ApplicationComponent component = MaptripApplication.Instance().getApplicationComponent();
        component.soundHelper().initAudioManager(app);
        MaptripMediaQueue queue = component.maptripMediaQueue();
        MaptripMediaPlayer player = component.maptripMediaPlayer();
        queue.setSoundPath(sounds.getPath() + "/");

        // Queue entries are separated by semicolons.
        queue.play("turn;left");
        idleUntil(player::isActive);
        queue.stop();
        // The main looper is idled so that anything stop posted runs before isActive is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertFalse(player.isActive());
    }
}
