/*
 * Wraps the Android TextToSpeech engine behind TTSInterface. init builds the engine, and once
 * onInit reports success it checks the locale, sets ready and reports the outcome to the listener;
 * until then speak is refused. speak breaks text at full stops and commas into queued utterances
 * separated by short silences. ttsSpeak and ttsSilence re-run init whenever the engine returns
 * ERROR. The flags nextOutputPriority and isPriorityOutput are set by the speak overloads and the
 * utterance progress callbacks, and they keep ordinary output from flushing a priority
 * announcement.
 */
package de.velravik.sound;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import de.velravik.util.BackgroundRunnable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import timber.log.Timber;

public class MaptripTTS implements TTSInterface
{
    private static final String TAG = "MaptripTTS";

    /**
     * Static and never reassigned here, so it holds for every instance; while priority output
     * plays it lets queued requests through instead of refusing all of them.
     */
    private static boolean not_quite_experimental_useQueue = true;
    private TextToSpeech tts;
    private Locale locale;
    private Context context;

    /**
     * Cleared at the start of each init and set only after a successful language check, so speak
     * and stop do nothing in between.
     */
    private boolean ready = false;
    private boolean doingInit = false;
    /**
     * Counts init attempts since the last successful onInit.
     */
    private int initCnt = 0;

    private boolean isMute = false;
    private boolean isPriorityOutput = false;

    private MaptripTTSListener listener = null;

    private AudioAttributes mAudioAttributesNormal = null;
    private AudioAttributes mAudioAttributesSpeaker = null;

    /**
     * Used by the pre-Lollipop speak overload: voice-call stream in speaker mode, music stream
     * otherwise. Lollipop and later use the AudioAttributes fields instead.
     */
    private HashMap<String, String> mTTSParamsNormal = new HashMap<>();
    private HashMap<String, String> mTTSParamsSpeaker = new HashMap<>();
    /**
     * Shared by all callers of checkAvailableLanguages; an earlier check engine is shut down
     * before a new one is created.
     */
    private static TextToSpeech logTTS;
    /**
     * Marks the next utterance to start as a priority one; onStart turns it into isPriorityOutput.
     */
    private boolean nextOutputPriority = false;

    public MaptripTTS(Context context, final Locale locale, MaptripTTSListener listener)
    {
        this.listener = listener;
        this.context = context;
        this.locale = locale;

        initCnt = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            mAudioAttributesSpeaker = new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_VOICE_CALL).build();
            mAudioAttributesNormal = new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build();
        }

        mTTSParamsSpeaker.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_VOICE_CALL));
        mTTSParamsNormal.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));

        // Engine creation goes through init, wrapped here in a BackgroundRunnable rather than
        // called directly.
        BackgroundRunnable backgroundRunnable = new BackgroundRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                init();
            }
        });
    }

    /**
     * Creates a separate engine only to log, at error level, each locale whose language and
     * country it supports, then shuts that engine down; if onInit fails nothing is logged.
     */
    public static void checkAvailableLanguages(Context context)
    {

        if (logTTS != null) logTTS.shutdown();
        logTTS = new TextToSpeech(context, new TextToSpeech.OnInitListener()
        {

            @Override
            public void onInit(int status)
            {
                if (status == TextToSpeech.SUCCESS)
                {
                    Iterator<Locale> iter = Arrays.asList(Locale.getAvailableLocales()).iterator();
                    while (iter.hasNext())
                    {
                        final Locale locale = iter.next();
                        if (logTTS.isLanguageAvailable(locale) == TextToSpeech.LANG_COUNTRY_AVAILABLE)
                        {
                            Timber.e("tts available " + locale.getDisplayLanguage());
                        }
                    }
                    logTTS.shutdown();
                }
            }
        });
    }

    /**
     * Returns null when no activity resolves the install-data action, which MaptripTTSManager
     * treats as not supported.
     */
    @Override
    public Intent getInstallIntent()
    {
        Intent intent = new Intent();
        intent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PackageManager pm = context.getPackageManager();
        ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

        if (resolveInfo == null) intent = null;

        return intent;
    }

    @Override
    public boolean isSpeaking()
    {
        if (tts == null) return false;
        return tts.isSpeaking();
    }

    /**
     * The stream argument is not read. On Lollipop and later the attributes follow SoundHelper's
     * speaker mode; on older versions this does nothing, and ttsSpeak picks the stream for each
     * call.
     */
    @Override
    public void setAudioStream(int stream)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            if (tts == null) return;
            if (SoundHelper.getSpeakerModeStatic())
            {
                tts.setAudioAttributes(mAudioAttributesSpeaker);
            }
            else
            {
                tts.setAudioAttributes(mAudioAttributesNormal);
            }
        }
    }

    @Override
    public void setMute(boolean mute)
    {
        isMute = mute;
    }

    /**
     * Returns true only if the last chunk's speak call succeeded. Silences are not counted, and an
     * exception keeps the last result.
     */
    @Override
    public boolean speak(String text, boolean queue)
    {
        int res = -1;

        if (tts == null) return false;
        if (isMute) return false;
        if (!ready) return false;
        // During priority output only queued requests pass, so nothing flushes the announcement.
        if (isPriorityOutput
                && (!not_quite_experimental_useQueue || !queue)) return false;

        // Example: "Turn left. In 200 m, keep right" gives "Turn left", then 250 ms, then " In 200
        // m", 50 ms, " keep right", 50 ms, 250 ms. A text made only of full stops gives no parts
        // and returns false.
        String[] parts = text.split("\\.");

        try
        {
            for (int i = 0; i < parts.length; i++) {
                // Only the first part uses the caller's queue mode and may flush; it is not split
                // at commas, and all later chunks are appended.
                if (i == 0) {
                    res = ttsSpeak(parts[i],
                            queue
                                    ? TextToSpeech.QUEUE_ADD
                                    : TextToSpeech.QUEUE_FLUSH);
                } else {
                    if (parts[i].contains(",")) {
                        String[] komma = parts[i].split(",");
                        for (int j = 0; j < komma.length; j++) {
                            res = ttsSpeak(komma[j], TextToSpeech.QUEUE_ADD);
                            ttsSilence(50, TextToSpeech.QUEUE_ADD);
                        }
                    } else {
                        res = ttsSpeak(parts[i], TextToSpeech.QUEUE_ADD);
                    }
                }
                ttsSilence(250, TextToSpeech.QUEUE_ADD);
            }
        }
        catch (Exception ex)
        {

        }

        return res == TextToSpeech.SUCCESS;
    }

    /**
     * While priority output plays, a request is accepted only if it is priority itself or no
     * priority utterance is already waiting, and it is always queued. Example: a second priority
     * message during a first is queued and marked, and a normal message after it is refused until
     * playback moves on.
     */
    @Override
    public boolean speak(final String text, final boolean queue, final boolean priority)
    {
        if (isMute) return false;

        if (isPriorityOutput)
        {
            if (not_quite_experimental_useQueue)
            {
                if( priority || !nextOutputPriority )
                {
                    nextOutputPriority = priority;
                    return speak(text, true);
                }
                else
                {
                    return false;
                }
            }
            else
            {
                return false;
            }
        }

        nextOutputPriority = priority;

        return speak(text, queue);
    }

    @Override
    public void stop()
    {
        if (tts == null) return;
        if (!ready) return;

        try
        {
            tts.stop();
        }
        catch (Exception e)
        {

        }
    }

    @Override
    public void unInit()
    {
        if (tts == null) return;

        // Stops output before shutting the engine down; errors from shutdown are swallowed.
        stop();

        try
        {
            tts.shutdown();
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Each call discards the current engine and builds a new one; the result arrives
     * asynchronously through onInit.
     */
    private void init()
    {
        Timber.d("init %b", initCnt);

        // Post-increment: calls run while the count is 0 to 10, so the twelfth call without a
        // successful onInit returns at once.
        if (initCnt++ > 10) return;

        ready = false;
        if (tts != null) tts.shutdown();
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener()
        {

            @Override
            public void onInit(int status)
            {
                Timber.d("init onInit %b", status);

                ready = false;
                if (status == TextToSpeech.SUCCESS)
                {
                    // Success restores the retry budget for later ERROR results.
                    initCnt = 0;

                    Locale usedLocale = locale;
                    if (usedLocale == null) usedLocale = Locale.getDefault();

                    int res = tts.isLanguageAvailable(usedLocale);

                    // Only the three available results make the engine ready. Missing data and an
                    // unsupported language report through ttsInitError with the matching flag, and
                    // any other result leaves ready false without a callback.
                    switch (res)
                    {
                        case TextToSpeech.LANG_AVAILABLE:
                        case TextToSpeech.LANG_COUNTRY_AVAILABLE:
                        case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
                            Timber.d("supported");

                            tts.setLanguage(usedLocale);
                            if (listener != null) listener.ttsInitSuccessful();
                            ready = true;
                            break;

                        case TextToSpeech.LANG_MISSING_DATA:
                            Timber.d("require data...");
                            if (listener != null) listener.ttsInitError(true, false);
                            break;

                        case TextToSpeech.LANG_NOT_SUPPORTED:
                            Timber.d("not supported");
                            if (listener != null) listener.ttsInitError(false, true);
                            break;
                    }
                }
                else
                {
                    if (listener != null) listener.ttsInitError(false, false);
                }
            }
        });

        // Every chunk and silence uses the id "utteranceId", so the first onDone or onError after
        // a priority start clears isPriorityOutput and reports ttsActive(false).
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener()
        {
            @Override
            public void onDone(String utteranceId)
            {
                isPriorityOutput = false;
                if (listener != null) listener.ttsActive(false);
            }

            @Override
            public void onError(String utteranceId)
            {
                isPriorityOutput = false;
                if (listener != null) listener.ttsActive(false);
            }

            @Override
            public void onStart(String utteranceId)
            {
                // Only a start while a priority request is waiting reports ttsActive(true);
                // ordinary starts report nothing.
                if (nextOutputPriority) {
                    isPriorityOutput = true;
                    nextOutputPriority = false;
                    if (listener != null) {
                        listener.ttsActive(true);
                    }
                }
            }
        });
    }

    /**
     * An ERROR result recreates the engine through init, which clears ready until the new onInit
     * succeeds.
     */
    private int ttsSilence(int ms, int flush)
    {
        int res = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            res = tts.playSilentUtterance(ms, flush, "utteranceId");
        }
        else
        {
            res = tts.playSilence(ms, flush, null);
        }

        if (res == TextToSpeech.ERROR) init();

        return res;
    }

    /**
     * Before Lollipop the stream is chosen per call from speaker mode through the parameter maps.
     * An ERROR result recreates the engine through init.
     */
    private int ttsSpeak(String text, int flush)
    {
        int ret = -1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            ret = tts.speak(text, flush, null, "utteranceId");
        }
        else
        {
            if (SoundHelper.getSpeakerModeStatic())
            {
                ret = tts.speak(text, flush, mTTSParamsSpeaker);
            }
            else
            {
                ret = tts.speak(text, flush, mTTSParamsNormal);
            }
        }

        if (ret == TextToSpeech.ERROR) init();

        return ret;
    }
}
