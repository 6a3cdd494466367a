/*
 * Minimal manager: isFullLicense always returns true and both download callbacks do nothing, while
 * the other checks still read the base licence type.
 */
package de.velravik.license;

import android.content.Context;

/**
 * License manager that always reports a full license.
 */
public class LicenseManagerIW extends LicenseManager {

    public LicenseManagerIW(Context appctx) {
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
