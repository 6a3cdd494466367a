/*
 * Speaks navigation text through a VocalizerEngine and reports engine setup and speaking activity
 * to a MaptripTTSListener. The constructor starts asynchronous initialization. onStateChanged then
 * loads a voice matching the locale once the engine is initialized, and reports success at full
 * volume once it is ready. The static isLanguageDataInstalled check uses the locale, the app
 * version and the installed language-pack packages to decide whether speech data should be
 * present. Two flags carry priority from a speak call to the engine callbacks: speak marks the
 * next utterance, onSpeakElementStarted turns that mark into an active priority output, and
 * onSpeakElementCompleted clears it.
 */
package de.velravik.sound;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.nuance.android.vocalizer.VocalizerEngine;
import com.nuance.android.vocalizer.VocalizerEngineListener;
import com.nuance.android.vocalizer.VocalizerVoice;

import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.resource.ResourceManager;

import java.util.Locale;

import timber.log.Timber;

public class NuanceTTS implements VocalizerEngineListener, TTSInterface {

    /**
     * Package names of optional language packs. The generic one counts for any locale that maps to
     * an engine code; each suffixed one counts only for its own language.
     */
    private static final String LANGUAGE_APP = "de.velravik.maptrip.languagepack";

    private static final String LANGUAGE_APP_DE = "de.velravik.maptrip.languagepack.de";

    private static final String LANGUAGE_APP_EN = "de.velravik.maptrip.languagepack.en";

    private static final String LANGUAGE_APP_ES = "de.velravik.maptrip.languagepack.es";

    private static final String LANGUAGE_APP_FR = "de.velravik.maptrip.languagepack.fr";

    private static final String TAG = "NuanceTTS";
    
    /**
     * Selects between the two rule sets in both speak methods. With false, a priority output
     * blocks all other speech; with true, important text may still pass it.
     */
    private static boolean experimental_useQueue = false;
    
    /**
     * When set, both speak methods reject text at once and return false.
     */
    private boolean isMute = false;
    
    /**
     * True while a priority utterance is being spoken. It is set in onSpeakElementStarted and
     * cleared on completion or on an init error.
     */
    private boolean isPriorityOutput = false;
    /**
     * Marks the utterance just handed to the engine as a priority one; onSpeakElementStarted
     * consumes it.
     */
    private boolean nextOutputPriority = false;

    /**
     * Uses the fixed locale from ResourceManager when one is set, otherwise the device default. A
     * language with no engine code returns false before anything else, so an installed generic
     * pack does not help a locale such as Italian. Example: a French locale outside the special
     * app versions returns true only if the generic pack or the fr pack is installed.
     */
    public static boolean isLanguageDataInstalled(Context context) {
        Locale locale = Locale.getDefault();
        if (ResourceManager.Instance().getFixedLocale() != null) {
            locale = ResourceManager.Instance().getFixedLocale();
        }
        String nuanceLanguageCode = getNuanceLanguageCode(locale);
        String nuanceAlternativeLanguageCode = getNuanceAlternativeLanguageCode(locale);

        if ((nuanceLanguageCode == null) && (nuanceAlternativeLanguageCode == null)) {
            return false;
        }

        String language = locale.getLanguage().toLowerCase();

        PackageManager packageManager = context.getPackageManager();

        AppVersion appVersion = MaptripApplication.getAppVersion();

        // Some app versions count as installed without any pack, two of them only for German and
        // one for every mapped language.
        if ((appVersion == AppVersion.MAPTRIP) && language.equalsIgnoreCase(Locale.GERMAN.getLanguage())) {
            return true;
        } else if (appVersion == AppVersion.MAPTRIP_FLUCHT) {
            return true;
        } else if ((appVersion == AppVersion.MAPTRIP_BLAULICHT) && language.equalsIgnoreCase(Locale.GERMAN.getLanguage())) {
            return true;
        }

        // Otherwise either the generic pack or the pack matching the locale's language must be
        // installed.
        if (isPackageInstalled(packageManager, NuanceTTS.LANGUAGE_APP)) {
            return true;
        } else if (isPackageInstalled(packageManager, NuanceTTS.LANGUAGE_APP_DE)
                && language.equalsIgnoreCase(Locale.GERMAN.getLanguage())) {
            return true;
        } else if (isPackageInstalled(packageManager, NuanceTTS.LANGUAGE_APP_EN)
                && language.equalsIgnoreCase(Locale.ENGLISH.getLanguage())) {
            return true;
        } else if (isPackageInstalled(packageManager, NuanceTTS.LANGUAGE_APP_ES)
                && language.equalsIgnoreCase("es")) {
            return true;
        } else if (isPackageInstalled(packageManager, NuanceTTS.LANGUAGE_APP_FR)
                && language.equalsIgnoreCase(Locale.FRANCE.getLanguage())) {
            return true;
        }

        return false;
    }

    // A missing package throws instead of returning null
    private static boolean isPackageInstalled(PackageManager packageManager, String packageName) {
        try {
            return packageManager.getApplicationInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private MaptripTTSListener ttsListener;
    private VocalizerEngine ttsEngine = null;
    private Locale locale;
    private Context context;

    public void setMute(boolean flag) {
        this.isMute = flag;
    }

    @Override
    public Intent getInstallIntent() {
    	// No install intent is offered, so callers always receive null.
    	return null;
    }

    public boolean isSpeaking() {
        // Reports false before the engine exists or after unInit.
        if (ttsEngine == null) {
            return false;
        }
        return ttsEngine.isSpeaking();
    }

    @Override
    public void onSpeakElementCompleted(String id) {
        Timber.v("Completed text with id: " + id);
        // Clears the priority state for any completed element, not only priority ones, and tells
        // the listener that speech is no longer active.
        isPriorityOutput = false;
        
        if (ttsListener != null) {
        	ttsListener.ttsActive(false);
        }
    }

    @Override
    public void onSpeakElementStarted(String id) {
        Timber.v("Started text with id: " + id);

        // Only a priority utterance sets isPriorityOutput and reports speech as active; ordinary
        // utterances start without notifying the listener.
        if (nextOutputPriority) {
            isPriorityOutput = true;
            nextOutputPriority = false;
            if (ttsListener != null) {
            	ttsListener.ttsActive(true);
            }
            
        }
        
    }

    @Override
    public void onStateChanged(int state) {
        // With no listener every state is ignored, including the voice loading step on
        // initialization.
        if (ttsListener == null) {
            return;
        }

        // The engine's states are handled by their numbers, and the log text names each one.
        switch (state) {
            case 1:
                Timber.d("onStateChanged STATE_UNINITIALIZED");
                // Speech engine is uninitialized
                break;

            case 2:
                Timber.d("onStateChanged STATE_INITIALIZED");
                // Speech engine is initialized
                loadVoice();
                break;

            case 3:
                Timber.d("onStateChanged STATE_SPEAKING");
                // Speech engine is speaking
                break;

            case 4:
                Timber.d("onStateChanged STATE_READY");
                // Speech engine ready to speak

                ttsEngine.setSpeechVolume(100);

                ttsListener.ttsInitSuccessful();
                break;

            case 5:
                Timber.d("onStateChanged STATE_PAUSED");
                // Speech engine is paused.
                break;

            case 6:
                Timber.d("onStateChanged STATE_INIT_ERROR");
                // Something went wrong with the initialization
                ttsListener.ttsInitError(true, true);
            	isPriorityOutput = false;
                break;
        }
    }

    @Override
    public void onVoiceListChanged() {
        // Nothing to do here
    }

    public void setAudioStream(int streamType) {
        if (ttsEngine == null) {
            return;
        }
        ttsEngine.setAudioStream(streamType);
    }

	public void setVolume(int newVolume) {

        if (ttsEngine == null) {
            return;
        }
        // Volume changes made before initialization are dropped, not stored for later.
        if (!ttsEngine.isInitialized()) {
            return;
        }

        ttsEngine.setSpeechVolume(newVolume);
    }

    /**
     * Applies priority rules to a request that may mark the next utterance as priority. Without
     * the queue, the request is rejected while a priority utterance plays, or while a priority one
     * is pending and this one is neither priority nor important. Example: with a priority pending,
     * a call with isImportant false and nextOutputPriority false returns false without reaching
     * the engine.
     */
    public boolean speak(String text, boolean isImportant, boolean nextOutputPriority) {
    	if (isMute) { return false; }
    	if (!experimental_useQueue) {
	    	if (isPriorityOutput || (this.nextOutputPriority && !nextOutputPriority && !isImportant)) {
	    		return false;
	    	} else {
	            // Stored before delegating, and restored when the delegate then returns false.
	            boolean previousNextOutputPriority = this.nextOutputPriority;
	            this.nextOutputPriority = nextOutputPriority;
	    		// The two-argument speak can still refuse, for instance before the engine is
	    		// ready; the restore below covers that case.
	    		boolean accepted = speak(text, isImportant);
	    		if (!accepted) {
	    			this.nextOutputPriority = previousNextOutputPriority;
	    		}
	    		return accepted;
	    	}
    	} else {
	    	// In queue mode, a priority utterance in progress can be followed only by a new
	    	// priority request or, when no priority is pending, by any request. Either way the
	    	// request is forced to important, so the two-argument speak accepts it past the active
	    	// priority output.
	    	if (isPriorityOutput) {
	    		if (nextOutputPriority || !this.nextOutputPriority) {
		            this.nextOutputPriority = nextOutputPriority;
		    		return speak(text, true);
	    		} else {
	    			return false;
	    		}
	    	} else {
	    		if (this.nextOutputPriority && !nextOutputPriority && !isImportant) {
	    			return false;
	    		}
	            // Unlike the non-queue path, the pending flag is not restored if the engine
	            // refuses.
	            this.nextOutputPriority = nextOutputPriority;
	    		return speak(text, isImportant);
	    	}
    	}
    }
    
    /**
     * Needs an initialized engine and no mute. Without the queue, any active priority utterance
     * blocks the request; with the queue, only unimportant text is blocked.
     */
    public boolean speak(String text, boolean isImportant) {

    	if (isMute) { return false; }
        if (ttsEngine == null) {
            return false;
        }
        if (!ttsEngine.isInitialized()) {
            return false;
        }

        if (!experimental_useQueue) {
	    	if (isPriorityOutput) { return false; }
        } else {
	    	if (isPriorityOutput && !isImportant) { return false; }
        }

        String safetext;
        // Only one sentence separator is rewritten: if the text contains ".;" anywhere, plain ". "
        // is left as it is. Example: "Turn left.; Then right. Go" gets a pause only after "left",
        // and that period is dropped. The pause is inserted as a control sequence that starts with
        // character 27.
        if (text.contains(".;")) {
            safetext = text.replace(".;", Character.toString((char) 27) + "\\pause=300\\");
            // Add a 300ms pause after every sentence
        } else {
            safetext = text.replace(". ", Character.toString((char) 27) + "\\pause=300\\");
            // Add a 300ms pause after every sentence
        }

        // isImportant is passed negated as the engine's second argument, and every utterance
        // carries the same id "text_id". A non-null result counts as accepted.
        Object spoken = ttsEngine.speak(safetext, !isImportant, "text_id");
        return (spoken != null);
    }

    public void stop() {
        if (ttsEngine != null) {
            ttsEngine.stop();
        }
    }

    /**
     * Release happens only on an initialized engine, but the reference is dropped in every case.
     * Afterwards speak returns false, and only a new instance starts an engine again.
     */
    public void unInit() {
        if (ttsEngine != null) {
            if (ttsEngine.isInitialized()) {
                ttsEngine.release();
            }
            ttsEngine = null;
        }
    }

    /**
     * Clears both priority flags and starts initialization. The outcome arrives later through
     * onStateChanged or, if construction or initialize throws, at once as ttsInitError.
     */
    public NuanceTTS(Context context, Locale locale, MaptripTTSListener ttsListener) {

        this.context = context;

        this.ttsListener = ttsListener;

        this.locale = locale;

        this.isPriorityOutput = false;
        this.nextOutputPriority = false;

        initializeSpeechEngine();
    }

    private void initializeSpeechEngine() {

        // UnsatisfiedLinkError is an Error, not an Exception, so it needs its own catch to be
        // reported instead of propagating.
        try {

            ttsEngine = new VocalizerEngine(context);
            ttsEngine.setListener(this);

            // Try to initialize the TextToSpeech engine
            // The result will be reported in the event.
            ttsEngine.initialize();
        } catch (UnsatisfiedLinkError e) {
            ttsListener.ttsInitError(false, true);
        } catch (Exception e) {
            ttsListener.ttsInitError(false, true);
        }
    }

    /**
     * Runs on the initialized state. It fails through ttsInitError(true, false) when the engine
     * lists no voices, the locale has no engine code, or no voice matches.
     */
    private void loadVoice() {
        if (ttsEngine == null) {
            ttsListener.ttsInitError(true, false);
            return;
        }

        // Get the list of voices available
        VocalizerVoice[] availableVoices = ttsEngine.getVoiceList();

        if (availableVoices == null) {
            ttsListener.ttsInitError(true, false);
            return;
        } else if (availableVoices.length == 0) {
            ttsListener.ttsInitError(true, false);
            return;
        }
        String nuanceLanguageCode = getNuanceLanguageCode(locale);
        String nuanceAlternativeLanguageCode = getNuanceAlternativeLanguageCode(locale);
        if ((nuanceLanguageCode == null) && (nuanceAlternativeLanguageCode == null)) {
            ttsListener.ttsInitError(true, false);
            return;
        }

        // Iterate over the list and load the voice you want.
        for (VocalizerVoice aAvailableVoice : availableVoices) {
        	Timber.d("availableVoices " + aAvailableVoice.getLanguage() + " " + aAvailableVoice.getLanguageTLW());
            if (aAvailableVoice.getLanguageTLW().equalsIgnoreCase(nuanceLanguageCode)
                    || aAvailableVoice.getLanguageTLW().equalsIgnoreCase(nuanceAlternativeLanguageCode)) {
                ttsEngine.loadVoice(aAvailableVoice);
                return;
            }
        }
        ttsListener.ttsInitError(true, false);
    }

    /**
     * Builds a view intent for an APK at a local file path, started as a new task; a null path
     * gives null.
     */
    private Intent returnInstallIntent(String path) {
        if (path == null) {
            return null;
        }
        Intent installIntent = new Intent();
        installIntent.setAction(Intent.ACTION_VIEW);
        installIntent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return installIntent;
    }

    /**
     * Only English has a second code, which is tried alongside the primary one; every other
     * language returns null.
     */
    private static String getNuanceAlternativeLanguageCode(Locale locale) {
        String languageCode = locale.getLanguage().toLowerCase();

        if (languageCode.equals("en")) {
            return "ENU";
        }

        return null;
    }

    /**
     * Maps the lowercased language code to the engine's language code, or to null when
     * unsupported. Here iw is the code Locale reports for Hebrew.
     */
    private static String getNuanceLanguageCode(Locale locale) {
        String languageCode = locale.getLanguage().toLowerCase();

        if (languageCode.equals("de")) {
            return "GED";
        } else if (languageCode.equals("en")) {
            return "ENG";
        } else if (languageCode.equals("fr")) {
            return "FRF";
        } else if (languageCode.equals("es")) {
            return "SPM";
        } else if (languageCode.equals("ar")) {
            return "ARW";
        } else if(languageCode.equals("zh")){
            return "MNT";
        } else if (languageCode.equals("iw")) {
            return "HEI";
        }

        return null;
    }

}
