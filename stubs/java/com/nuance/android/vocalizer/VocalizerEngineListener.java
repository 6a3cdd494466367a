// Stand-in for com.nuance.android.vocalizer.VocalizerEngineListener (Nuance Vocalizer SDK, served by no registry).
package com.nuance.android.vocalizer;

public interface VocalizerEngineListener {

    void onSpeakElementCompleted(String id);

    void onSpeakElementStarted(String id);

    void onStateChanged(int state);

    void onVoiceListChanged();
}
