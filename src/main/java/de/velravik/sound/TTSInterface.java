/*
 * Contract for a speech engine wrapper: speaking with importance and priority flags, muting,
 * stream choice, stopping, release and an optional install intent.
 */
package de.velravik.sound;

import android.content.Intent;

public interface TTSInterface {

    boolean isSpeaking();

	void setMute(boolean flag);

    void setAudioStream(int streamType);

    boolean speak(String text, boolean isImportant, boolean nextOutputPriority);

    boolean speak(String text, boolean isImportant);

    void stop();

    void unInit();

    Intent getInstallIntent();

}
