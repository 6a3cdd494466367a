/*
 * Tells a listener that the licence changed, or that it is invalid along with the ApiError reason.
 */
package de.velravik.android.api;

import android.support.annotation.Keep;

import de.velravik.android.api.enums.ApiError;

@Keep
public interface LicenceListener {
    void licenceChanged();

    void licenceIsInvalid(ApiError error);
}
