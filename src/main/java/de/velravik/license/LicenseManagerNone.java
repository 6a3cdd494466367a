/*
 * Fallback manager created for app versions other than VNAVI; isFullLicense always returns true
 * and both download callbacks ignore their input.
 */
package de.velravik.license;

import android.content.Context;

/**
 * License manager that always reports a full license.
 */
public class LicenseManagerNone extends LicenseManager {

    public LicenseManagerNone(Context appctx) {
        super(appctx);
    }

    @Override
    public void downloadError(int errorId, Object item) {
    }

    @Override
    public void downloadFinished(String document, Object item) {
    }

    @Override
    public boolean isFullLicense() {
        return true;
    }
}
