/*
 * Wraps a single Android SpeechRecognizer as a replaceable singleton and forwards its results to
 * registered listeners. createMapTripSpeechRecognizer must run before Instance returns anything
 * but null, and it tears down any previous instance first. startSpeechRecognition stores a caller
 * id and starts listening. Each later result or error is passed to every listener with that id,
 * and errors carry a null list. Once the recognizer is ready, a 5-second timeout stops listening
 * and shows a toast if speech has not ended by then.
 */
package de.velravik.sound;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.Toast;

import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;

import java.util.ArrayList;
import java.util.Vector;

import timber.log.Timber;

public class MapTripSpeechRecognizer {

	// singleton
	private static MapTripSpeechRecognizer instance;

	// instance Variables
	private boolean isSpeechRecognizerListening = false;
	/**
	 * Fires once per onReadyForSpeech; it shares isSpeechRecognizerListening with onEndOfSpeech to
	 * decide whether to show the "no command" toast.
	 */
	private TimeoutHandler endOfSpeechHandler;
	private Context context;
	private SpeechRecognizer speechRecognizer;
	private Vector<MapTripSpeechRecognizerListener> listeners;
	/**
	 * Stays -1 until the first start, and whatever result arrives next is tagged with the latest
	 * id.
	 */
	private int lastRecognizerId = -1;

	// constructor
	private MapTripSpeechRecognizer(Context context) {
		this.context = context;
		// When recognition is unavailable, speechRecognizer stays null, so startSpeechRecognition
		// does nothing and no callbacks ever fire.
		if (SpeechRecognizer.isRecognitionAvailable(this.context)) {
			initSpeechRecognizer();
		}
		this.listeners = new Vector<MapTripSpeechRecognizerListener>();

	}

	// instance getter
	public static MapTripSpeechRecognizer Instance() {
		// Null until createMapTripSpeechRecognizer runs, and again after reset.
		return MapTripSpeechRecognizer.instance;
	}

	public void addListener(MapTripSpeechRecognizerListener listener) {
		// Registering the same listener twice has no effect, so it gets each result once.
		if (!this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}
	}

	// public methods
	public static MapTripSpeechRecognizer createMapTripSpeechRecognizer(Context context) {

		// clean up old instance (if already exists)
		if (instance != null)
			instance.uninit();

		// The old instance's listeners were cleared by uninit, so listeners have to register again
		// on the new one.
		MapTripSpeechRecognizer.instance = new MapTripSpeechRecognizer(context);
		return MapTripSpeechRecognizer.instance;
	}

	public void removeListener(MapTripSpeechRecognizerListener listener) {
		this.listeners.remove(listener);
	}

	public static void reset() {
		if (instance != null)
			instance.uninit();

		instance = null;
	}

	public void startSpeechRecognition(int recogId) {
		if (speechRecognizer == null)
			return;

		// saves a id that may be send back for result assignment
		lastRecognizerId = recogId;

		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
		intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
		intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
		// Set before listening starts so the timeout can tell whether onEndOfSpeech has already
		// happened.
		isSpeechRecognizerListening = true;
		speechRecognizer.startListening(intent);

	}

	public void uninit() {
		// Listeners are cleared only when a recognizer exists, so on a device without recognition
		// the listener list is kept.
		if (speechRecognizer != null) {
			speechRecognizer.stopListening();
			speechRecognizer.destroy();
			listeners.clear();
			speechRecognizer = null;
		}
	}

	private void initSpeechRecognizer() {
		endOfSpeechHandler = new TimeoutHandler(new TimeoutHandlerListener() {

			@Override
			public void timeout() {
				if (speechRecognizer == null)
					return;

				// The flag is already false after onEndOfSpeech, so the toast appears only when
				// the timeout expires first.
				if (isSpeechRecognizerListening) {
					Toast.makeText(context, "kein Kommando erkannt", Toast.LENGTH_SHORT).show();
					isSpeechRecognizerListening = false;
				}
				speechRecognizer.stopListening();
			}
		});
		speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
		speechRecognizer.setRecognitionListener(new RecognitionListener() {

			@Override
			public void onRmsChanged(float rmsdB) {
			}

			@Override
			public void onResults(Bundle results) {

				Timber.d("onResults " + results);

				// Bundle.getStringArrayList returns null when the key is missing, so listeners may
				// get a null list here too.
				ArrayList<String> strlist = results
						.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

				for (MapTripSpeechRecognizerListener listener : listeners) {
					listener.onRecognizerResults(lastRecognizerId, strlist);
				}
			}

			@Override
			public void onReadyForSpeech(Bundle params) {
				Timber.d("onReadyForSpeech");
				Toast.makeText(context, "Jetzt sprechen", Toast.LENGTH_SHORT).show();
				// 5000 ms from the ready signal, after which timeout stops listening.
				endOfSpeechHandler.start(5000);
			}

			@Override
			public void onPartialResults(Bundle partialResults) {
				Timber.d("onPartialResults");
			}

			@Override
			public void onError(int error) {
				Timber.d("onError");
				for (MapTripSpeechRecognizerListener listener : listeners) {
					// A null list is the only error signal listeners get; the error code is not
					// passed on.
					listener.onRecognizerResults(lastRecognizerId, null);
				}
			}

			@Override
			public void onBufferReceived(byte[] buffer) {
				Timber.d("onError");
			}

			@Override
			public void onEndOfSpeech() {
				Toast.makeText(context, "Spracherkennung beendet", Toast.LENGTH_SHORT).show();
				Timber.d("onEndOfSpeech");
				// Clearing the flag here keeps the later timeout from showing its toast.
				speechRecognizer.stopListening();
				isSpeechRecognizerListening = false;
			}

			@Override
			public void onEvent(int eventType, Bundle params) {
				Timber.d("onEvent");
			}

			@Override
			public void onBeginningOfSpeech() {
				Timber.d("onError");

			}
		});

	}
}
