/*
 * Receives the success and connection-error flags of logging and query requests.
 */
package de.velravik.license;

public interface LicenseManagerListener {
    void loggingResponse(boolean success, boolean connectionError);

    void queryResponse(boolean success, boolean connectionError);
}
