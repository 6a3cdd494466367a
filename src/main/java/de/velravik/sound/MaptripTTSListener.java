/*
 * Callbacks for text-to-speech activity, the causes of an initialisation failure, and successful
 * initialisation.
 */
package de.velravik.sound;

public interface MaptripTTSListener {

    void ttsActive(boolean active);

    void ttsInitError(boolean dataMissing, boolean notSupported);

    void ttsInitSuccessful();
}
