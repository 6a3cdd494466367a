// Stand-in for com.nuance.android.vocalizer.VocalizerVoice (Nuance Vocalizer SDK, served by no registry).
package com.nuance.android.vocalizer;

public class VocalizerVoice {
    private final String language;
    private final String languageTLW;

    public VocalizerVoice(String language, String languageTLW) {
        this.language = language;
        this.languageTLW = languageTLW;
    }

    public String getLanguage() {
        return language;
    }

    public String getLanguageTLW() {
        return languageTLW;
    }
}
