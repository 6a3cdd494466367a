// Stand-in for com.nuance.android.vocalizer.VocalizerEngine (Nuance Vocalizer SDK, served by no registry):
// no Vocalizer engine is installed, so initialising reports STATE_INIT_ERROR (6) and nothing is spoken.
package com.nuance.android.vocalizer;

import android.content.Context;

public class VocalizerEngine {
    private VocalizerEngineListener listener;

    public VocalizerEngine(Context context) {
    }

    public void setListener(VocalizerEngineListener listener) {
        this.listener = listener;
    }

    public void initialize() {
        if (listener != null) {
            listener.onStateChanged(6);
        }
    }

    public boolean isInitialized() {
        return false;
    }

    public boolean isSpeaking() {
        return false;
    }

    public VocalizerVoice[] getVoiceList() {
        return new VocalizerVoice[0];
    }

    public void loadVoice(VocalizerVoice voice) {
    }

    public void setSpeechVolume(int volume) {
    }

    public void setAudioStream(int streamType) {
    }

    public Object speak(String text, boolean queue, String id) {
        return null;
    }

    public void stop() {
    }

    public void release() {
    }
}
