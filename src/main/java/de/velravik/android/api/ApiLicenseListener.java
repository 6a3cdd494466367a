/*
 * Callbacks for license changes, license errors and waiting for a license.
 */
package de.velravik.android.api;

import de.velravik.android.api.enums.ApiError;

public interface ApiLicenseListener {
    void onApiLicenseChanged();

    void onApiLicenseError(ApiError error);

    void onApiLicenseWaiting();
}
