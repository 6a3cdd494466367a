// Stand-in for mobi.parktag.sdk.ParktagInterface (ParkTag SDK, served by no registry): the callbacks
// the app implements; no ParkTag SDK is present to call them.
package mobi.parktag.sdk;

import android.location.Location;

public interface ParktagInterface {
    void activationFailed(int errorCode);

    void lookingForParking(Location location);

    void newLocationReceived(Location location);

    void vacatedParking(Location location, long time);

    void vacatedParkingCanceled();

    void vehicleParked(Location location, long time, long duration);
}
