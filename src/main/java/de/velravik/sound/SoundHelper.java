/*
 * Controls where and how the app's audio plays through the Android AudioManager: speaker versus
 * normal routing, volume keys, audio focus around each output, a repeating test announcement and a
 * device file switch. initAudioManager must run first, since most methods use the AudioManager
 * without a null check; only soundOutputStart and soundOutputEnd tolerate its absence. Speaker
 * mode is kept both per instance and in a static copy that static callers can read. The test timer
 * is static, so all instances share it.
 */
package de.velravik.sound;

import android.content.Context;
import android.media.AudioManager;

import de.velravik.settings.AppSettingsManager;
import de.velravik.util.BackgroundRunnable;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;

import java.io.File;
import java.io.FileOutputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class SoundHelper {
    /**
     * Non-null exactly while a test output is scheduled, which is what isTestSoundOutputRunning
     * checks.
     */
    private static TimeoutHandler mTestSoundOutputTimer;
    private static boolean isSpeakerModeStatic = false;

    private AudioManager am;
    private boolean isSpeakerMode = false;

    private AppSettingsManager mAppSettingsManager;
    private MaptripMediaPlayer mMaptripMediaPlayer;
    private MaptripMediaQueue mMaptripMediaQueue;

    @Inject
    public SoundHelper(AppSettingsManager appSettingsManager, MaptripMediaPlayer maptripMediaPlayer, MaptripMediaQueue maptripMediaQueue) {
        mAppSettingsManager = appSettingsManager;
        mMaptripMediaPlayer = maptripMediaPlayer;
        mMaptripMediaQueue = maptripMediaQueue;
    }

    /**
     * In speaker mode the voice-call stream is adjusted, matching the communication mode that
     * outputSoundToSpeaker sets; otherwise the music stream is adjusted. FLAG_SHOW_UI shows the
     * system volume panel, and the result is always true.
     */
    public boolean adjustStreamVolume(final boolean upward) {
        if (isSpeakerMode) {
            am.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                    upward ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        } else {
            am.adjustStreamVolume(AudioManager.STREAM_MUSIC, upward ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI);
        }
        return true;
    }

    public static boolean getSpeakerModeStatic() {
        return isSpeakerModeStatic;
    }

    public static void showDebugToast(String message) {
        // Toasts appear only in debug builds; in other builds the message is discarded.
        if (de.velravik.config.BuildConfig.isDebug()) {
            android.widget.Toast.makeText(de.velravik.maptrip.MaptripApplication.Instance(), message,
                    android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    public void initAudioManager(Context applicationContext) {
        am = (AudioManager) applicationContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean isBluetoothAudioConnected() {
        Timber.d("isBluetoothAudioConnected " + am.isBluetoothA2dpOn());
        return am.isBluetoothA2dpOn();
    }

    public boolean isSpeakerMode() {
        return isSpeakerMode;
    }

    public static boolean isTestSoundOutputRunning() {
        return mTestSoundOutputTimer != null;
    }

    public void outputSoundNormal() {
        Timber.d("outputSoundNormal");
        am.setMode(AudioManager.MODE_NORMAL);
        am.setSpeakerphoneOn(false);
        isSpeakerMode = false;
        SoundHelper.isSpeakerModeStatic = false;
    }

    public void outputSoundToSpeaker() {
        Timber.d("outputSoundToSpeaker");
        // Communication mode together with speakerphone routes output to the built-in speaker.
        // Both speaker-mode flags are set here and cleared in outputSoundNormal, so they stay in
        // step.
        am.setMode(AudioManager.MODE_IN_COMMUNICATION);
        am.setSpeakerphoneOn(true);
        isSpeakerMode = true;
        SoundHelper.isSpeakerModeStatic = true;
    }

    /**
     * Any running test is stopped first, so calling with false only stops it. With true, the first
     * announcement comes after the 2000 delay, and each timeout re-arms the timer with 9000,
     * repeating until stopped. Speech is used when TTS is enabled; otherwise the media queue plays
     * the named entry.
     */
    public void runTestSoundOutput(boolean activity, final MaptripTTSManager maptripTTSManager) {
        if (mTestSoundOutputTimer != null) {
            mTestSoundOutputTimer.stop();
            mTestSoundOutputTimer = null;
        }

        if (activity) {
            mTestSoundOutputTimer = new TimeoutHandler(new TimeoutHandlerListener() {

                @Override
                public void timeout() {
                    if (mAppSettingsManager.isTTSEnabled()) {
                        maptripTTSManager.speak("Folgen Sie dem Strassenverlauf", false);
                    } else {
                        mMaptripMediaQueue.play("FollowTheCourse");
                    }
                    mTestSoundOutputTimer.start(9000);
                }
            });
            mTestSoundOutputTimer.start(2000);
        }
    }

    public void setBluetoothAudio() {
        Timber.d("setBluetoothAudio");
        // Speaker routing is chosen only when Bluetooth A2DP is on and the always-to-speaker
        // setting is enabled; every other case restores normal routing.
        if (isBluetoothAudioConnected() && mAppSettingsManager.isSoundOutputAlwaysToSpeakerEnabled()) {
            outputSoundToSpeaker();
            mMaptripMediaPlayer.enableSoundOutputUnderBluetooth();
        } else {
            outputSoundNormal();
            mMaptripMediaPlayer.disableSoundOutputUnderBluetooth();
        }
    }

    /**
     *  Runs on background thread
     */
    public void soundOutputEnd() {
        Timber.d("soundOutputEnd");
        if (am == null) {return;}
        new BackgroundRunnable(new Runnable() {
            @Override
            public void run() {
                Timber.d("soundOutputEnd abandonAudioFocus before");
                // Abandons focus with the same null listener that soundOutputStart uses to request
                // it.
                am.abandonAudioFocus(null);
                Timber.d("soundOutputEnd abandonAudioFocus after");
            }
        });
    }

    public boolean soundOutputStart(final Runnable r) {
        Timber.d("soundOutputStart");
        if (am == null) {return true;}
        // Uses the voice-call stream when Bluetooth A2DP or SCO is active and the music stream
        // otherwise. The focus request lets other apps keep playing at lower volume.
        final int streamType = (am.isBluetoothA2dpOn() || am.isBluetoothScoOn()) ? AudioManager.STREAM_VOICE_CALL
                : AudioManager.STREAM_MUSIC;
        // AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK instead of
        // AUDIOFOCUS_GAIN_TRANSIENT
        final int audioFocusResult = am.requestAudioFocus(null, streamType,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        // The output runs whether or not focus was granted; the return value only reports the
        // grant.
        r.run();

        if (audioFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return true;
        } else {
            Timber.d("soundOutputStart got no audio focus");
            return false;
        }
    }

    /**
     * Interface to /uci/audio/vda on mediabox.
     */
    public static void switchAudioDeviceMediabox(final boolean toPhone) {
        Timber.d("switchAudioDeviceMediabox " + toPhone);
        FileOutputStream fos = null;
        try {
            // Writes a single "1" for true or "0" otherwise. The inner finally closes the stream
            // even if the write fails, and any failure is only logged.
            final File file = new File("/uci/audio/vda");
            fos = new FileOutputStream(file);
            try {
                final String txt = toPhone ? "1" : "0";
                fos.write(txt.getBytes());
            } finally {
                fos.close();
            }
        } catch (final Exception e) {
            Timber.e(e, "switchAudioDeviceMediabox failed");

        }
    }
}
