/*
 * Holds the app's single speech engine, chooses between NuanceTTS and MaptripTTS, and routes speak
 * and stop requests through SoundHelper. enableTTS creates the engine, which later calls
 * ttsInitSuccessful or ttsInitError; only after success does speak pass. The TTS setting in
 * AppSettingsManager follows these outcomes. When media-box switching is on, the audio device is
 * switched on before speaking and off when output ends, stops or TTS is disabled. Callbacks are
 * passed on to one optional listener.
 */
package de.velravik.sound;

import de.velravik.maptrip.MaptripApplication;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.maptrip.R;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;

import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class MaptripTTSManager implements MaptripTTSListener
{
    private TTSInterface tts = null;

    private AppSettingsManager mAppSettingsManager = null;
    private FeatureManager mFeatureManager = null;
    private Context mContext = null;
    private SoundHelper mSoundHelper = null;

    /**
     * Set only by ttsInitSuccessful and cleared by disableTTS; speak, stop and reinitTTS check it.
     */
    private boolean isTTSInitialized = false;

    private MaptripTTSListener listener;

    public static MaptripTTSManager Instance() {
        return MaptripApplication.Instance().getApplicationComponent().maptripTTSManager();
    }

    @Inject
    public MaptripTTSManager(
            AppSettingsManager appSettingsManager,
            FeatureManager featureManager,
            Context context,
            SoundHelper soundHelper)
    {
        mAppSettingsManager = appSettingsManager;
        mFeatureManager = featureManager;
        mContext = context;
        mSoundHelper = soundHelper;
    }

    public void disableTTS()
    {
        if (tts != null)
        {
            tts.unInit();
            isTTSInitialized = false;
            tts = null;
        }

        // Stores TTS as disabled even when no engine exists.
        mAppSettingsManager.setTTSEnabled(false);

        if (mAppSettingsManager.doSwitchAudioDeviceMediaBox())
        {
            SoundHelper.switchAudioDeviceMediabox(false);
        }
    }

    /**
     * Does nothing while an engine exists, so a new locale takes effect only after disableTTS or
     * reinitTTS. The locale is the resource manager's fixed locale when set, otherwise the device
     * default.
     */
    public synchronized void enableTTS()
    {
        if (tts == null)
        {
            Locale fixedLocale = null;

            if (ResourceManager.Instance() != null)
                fixedLocale = ResourceManager.Instance().getFixedLocale();

            if (fixedLocale == null) fixedLocale = Locale.getDefault();

            if (mFeatureManager.hasFeature(Feature.NUANCE_TTS))
            {
                tts = new NuanceTTS(mContext, fixedLocale, this);
            }
            // Falls back to MaptripTTS when the Nuance feature is absent.
            if (tts == null)
            {
                tts = new MaptripTTS(mContext, fixedLocale, this);
            }
        }
    }

    public boolean isInitialized()
    {
        return isTTSInitialized;
    }

    public boolean isSpeaking()
    {
        if (tts == null) return false;

        return tts.isSpeaking();
    }

    /**
     * Only an engine that finished initializing is rebuilt. disableTTS nulls tts so that enableTTS
     * creates a new one, and isInitialized stays false until the new engine's callback.
     */
    public void reinitTTS()
    {
        if (tts != null && isTTSInitialized)
        {
            disableTTS();
            enableTTS();
        }
    }

    public void resetAudioStream()
    {
        Timber.d("resetAudioStream");
        if (tts != null)
        {
            tts.setAudioStream(AudioManager.STREAM_MUSIC);
        }
    }

    public void setListener(MaptripTTSListener listener)
    {
        this.listener = listener;
    }

    public void setMute(boolean mute)
    {
        Timber.d("setMute %b", mute);
        if (tts != null)
        {
            tts.setMute(mute);
            if (mute)
            {
                tts.stop();
            }
        }
    }

    public boolean speak(String text, boolean queue)
    {
        return speak(text, queue, false);
    }

    /**
     * Returns what SoundHelper.soundOutputStart returns for the runnable, not the outcome of the
     * speech, which runs inside it.
     */
    public synchronized boolean speak(final String text, final boolean queue, final boolean priority)
    {
        if (tts == null) return false;
        if (!isTTSInitialized) return false;

        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                if (mAppSettingsManager.doSwitchAudioDeviceMediaBox())
                {
                    SoundHelper.switchAudioDeviceMediabox(true);

                    // Speech waits 1000 ms on the main looper after the device is switched on; tts
                    // is checked again because disableTTS may null it during that delay.
                    Handler h = new Handler(Looper.getMainLooper());

                    h.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            Timber.v("speak " + text);
                            setCorrectStreamType();
                            if (tts != null) tts.speak(text, queue, priority);
                        }
                    }, 1000);
                }
                else
                {
                    setCorrectStreamType();
                    tts.speak(text, queue, priority);
                }
            }
        };

        return mSoundHelper.soundOutputStart(runnable);
    }

    public void stop()
    {
        // soundOutputEnd is called only when an initialized engine was stopped, while the media
        // box is switched off regardless.
        if (tts != null && isTTSInitialized)
        {
            tts.stop();
            mSoundHelper.soundOutputEnd();
        }

        if (mAppSettingsManager.doSwitchAudioDeviceMediaBox())
        {
            SoundHelper.switchAudioDeviceMediabox(false);
        }
    }

    /**
     * When output ends, SoundHelper is told and the media box, if used, is switched off; a start
     * changes nothing here.
     */
    @Override
    public void ttsActive(boolean active)
    {
        if (!active) mSoundHelper.soundOutputEnd();

        if (!mAppSettingsManager.doSwitchAudioDeviceMediaBox()) return;

        if (!active)
        {
            SoundHelper.switchAudioDeviceMediabox(false);
        }
    }

    @Override
    public void ttsInitError(boolean dataMissing, boolean notSupported)
    {
        mAppSettingsManager.setTTSEnabled(false);

        // Without an install intent the data cannot be fetched, so missing data counts as not
        // supported, and the listener also receives this forced value.
        if (tts == null || tts.getInstallIntent() == null) notSupported = true;

        if (notSupported)
        {
            // A Nuance failure falls back to MaptripTTS with the device default locale and returns
            // with no dialog or listener call; the new engine reports again through these
            // callbacks.
            if (tts instanceof NuanceTTS)
            {
                tts = null;
                tts = new MaptripTTS(mContext, Locale.getDefault(), this);
                return;
            }

            AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(mContext);
            builder.setMessage(R.string.settings_tts_data_not_supported_message);
            builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {

                }
            });

            try
            {
                builder.show();
            }
            catch (Exception e)
            {

            }
        }
        else if (dataMissing)
        {
            AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(mContext);
            builder.setMessage(R.string.settings_tts_data_missing_message)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            // Fetches the install intent again from the current engine when the
                            // button is pressed.
                            mContext.startActivity(tts.getInstallIntent());
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {

                        }
                    });

            try
            {
                builder.show();
            }
            catch (Exception e)
            {

            }
        }

        if (listener != null) listener.ttsInitError(dataMissing, notSupported);
    }

    @Override
    public void ttsInitSuccessful()
    {
        mAppSettingsManager.setTTSEnabled(true);
        isTTSInitialized = true;
        if (listener != null) listener.ttsInitSuccessful();
    }

    /**
     * Speaker mode maps to the voice-call stream, otherwise to music.
     */
    private void setCorrectStreamType()
    {
        boolean isSpeakerMode = SoundHelper.getSpeakerModeStatic();
        Timber.d("setCorrectStreamType %b", isSpeakerMode);

        if (tts == null) return;

        if (isSpeakerMode)
        {
            tts.setAudioStream(AudioManager.STREAM_VOICE_CALL);
        }
        else
        {
            tts.setAudioStream(AudioManager.STREAM_MUSIC);
        }
    }
}
