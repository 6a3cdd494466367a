package de.velravik.license;

public interface LicenseManagerListenerIAP {
    /**
     * Returns true when the text was shown to the user.
     */
    boolean iapResponse(String text);
}
