/*
 * Asks for the fine location permission and, once it is held, calls the overridable
 * continueAfterPermissionsGranted hook. getPermissions checks the grant and, if it is missing,
 * calls requestPermissions, which marks a request as pending; onRequestPermissionsResult clears
 * the mark and calls the hook only when the location permission came back granted. Below Android
 * 6.0 the hook runs at once, because that system has no runtime grants.
 */
package de.velravik.maptrip;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class RequestCompanionPermissionsActivity extends AppActivity {
    /**
     * Request code that onRequestPermissionsResult matches to know the answer belongs to
     * requestPermissions.
     */
    private final static int START_ACTIVITY_REQUEST_CODE = 4;

    List<String> mNeededpermissions = null;
    /**
     * Set before the system request and cleared on any result, so repeated getPermissions calls do
     * not stack requests.
     */
    private boolean isRequestPending = false;

    public void getPermissions() {
        // Frage den Benutzer bei Android >=6.0 nach Berechtigungen
        if (isRequestPending) {
            // Request schon offen.
            return;
        }
        mNeededpermissions = new ArrayList<>();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            continueAfterPermissionsGranted();
        }
        else
        {
            // Notwendige Berechtigungen überprüfen
            boolean hasPermission = true;
            if (ContextCompat.checkSelfPermission(RequestCompanionPermissionsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
                // Permission is not granted
                hasPermission = false;
                mNeededpermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            if (hasPermission)
            {
                continueAfterPermissionsGranted();
            }
            else
            {
                requestPermissions();
            }
        }
    }

    /**
     * Makes the same check as getPermissions but only reports it, without asking the user or
     * calling the hook.
     */
    public boolean hasAllPermissions() {
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            hasPermission = true;
        } else  {
            if (ContextCompat.checkSelfPermission(RequestCompanionPermissionsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
                hasPermission = false;
            }
        }
        return hasPermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Cleared before the request code is checked, so a result with another code also ends the
        // pending state.
        isRequestPending = false;

        switch (requestCode) {
            case START_ACTIVITY_REQUEST_CODE: {
                Boolean gotAnyNeeded = false;
                Boolean gotAllNeeded = true;
                int index = 0;
                // index walks grantResults in step with permissions, since the two arrays are
                // parallel: [ACCESS_FINE_LOCATION] with [PERMISSION_GRANTED] runs the hook, while
                // an empty array from a cancelled request leaves gotAnyNeeded false and nothing
                // runs.
                for (String permission : permissions) {
                    if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                            gotAnyNeeded = true;
                        } else {
                            gotAllNeeded = false;
                        }
                    }
                    index++;
                }

                if (gotAnyNeeded && gotAllNeeded) {
                    continueAfterPermissionsGranted();
                }
            }
            return;

            default:
                break;
        }
    }

    private void requestPermissions() {
        final String[] permarray = new String[mNeededpermissions.size()];
        mNeededpermissions.toArray(permarray);
        isRequestPending = true;
        ActivityCompat.requestPermissions(RequestCompanionPermissionsActivity.this, permarray, START_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Does nothing here; an override supplies the work to run once the grant is held.
     */
    public void continueAfterPermissionsGranted() {
    }
}
