package de.velravik.android.api;

import android.support.annotation.Keep;

@Keep
public interface RemoteListener {

    /**
     * Sends a MTI messages to the INavi system.
     * <p>
     * @param message The MTI-detail.
     */
    public void sendMTIMessage(String message);
}
