package de.velravik.sound;

import java.util.ArrayList;

public interface MapTripSpeechRecognizerListener {

    /**
     * @param results the recognised phrases, null when recognition failed
     */
    void onRecognizerResults(int id, ArrayList<String> results);
}
