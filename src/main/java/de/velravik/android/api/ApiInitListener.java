/*
 * Callbacks for the outcome of starting and stopping the engine API.
 */
package de.velravik.android.api;

import de.velravik.android.api.enums.ApiError;

public interface ApiInitListener {
    void onApiInitialized();

    void onApiInitError(ApiError error, String description);

    void onApiUninitialized();
}
