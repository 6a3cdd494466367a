/*
 * Runs a startup permission gate for an abstract activity: onCreate injects the settings, then
 * either checks storage and phone state permissions or, if the settings turn the check off, goes
 * straight to continueOnCreateAfterPermissionsGranted. Missing permissions are requested in one
 * batch; a full grant continues the create path, and any refusal shows an explanation dialog whose
 * OK button ends the process. isRequestPending and isWhyDialogPending hold back
 * continueOnResumeAfterPermissionsGranted in onResume while the system request or a dialog is
 * open, since both pause and resume the activity. The back key and flagged intents also end the
 * app through exitApplication.
 */
package de.velravik.maptrip;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;

import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Statistics;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public abstract class RequestStartPermissionsActivity extends AppActivity {
    private final String TAG = "RequestStartPermissionsActivity";
    /**
     * Request code that onRequestPermissionsResult matches against.
     */
    private final static int START_ACTIVITY_REQUEST_CODE = 4;

    /**
     * Filled by getPermissionsAndContinueOnCreate and turned into the request array by
     * requestPermissions, including when the explanation dialog requests again.
     */
    List<String> mNeededpermissions = null;

    @Inject protected AppSettingsManager mAppSettingsManager;

    private boolean isRequestPending = false;

    /**
     * Set when onPause or onResume runs while a request or dialog is open; reset after a
     * successful grant.
     */
    private boolean isResuming = false;
    private boolean isWhyDialogPending = false;

    /**
     * Collects every missing permission instead of stopping at the first, so the user sees one
     * request for all of them. WRITE_EXTERNAL_STORAGE is checked only when the settings need
     * external storage, while READ_EXTERNAL_STORAGE and READ_PHONE_STATE are always checked; for
     * example, with storage needed and only READ_PHONE_STATE granted, the request holds both
     * storage permissions.
     */
    public void getPermissionsAndContinueOnCreate() {
        // Frage den Benutzer bei Android >=6.0 nach Berechtigungen
        mNeededpermissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            continueOnCreateAfterPermissionsGranted();
        } else {
            // Notwendige Berechtigungen überprüfen
            boolean hasPermission = true;
            // Erst WRITE_EXTERNAL
            if (mAppSettingsManager.needsAccessToExternalStorage()) {
                if (ContextCompat.checkSelfPermission(RequestStartPermissionsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    mNeededpermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // Permission is not granted
                    hasPermission = false;
                    if (ActivityCompat.shouldShowRequestPermissionRationale(RequestStartPermissionsActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    }
                }
            }
            if (ContextCompat.checkSelfPermission(RequestStartPermissionsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                mNeededpermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                // Permission is not granted
                hasPermission = false;
            }
            // Dann readPhoneState
            if (ContextCompat.checkSelfPermission(RequestStartPermissionsActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                mNeededpermissions.add(Manifest.permission.READ_PHONE_STATE);
                // Permission is not granted
                hasPermission = false;
                if (ActivityCompat.shouldShowRequestPermissionRationale(RequestStartPermissionsActivity.this,
                        Manifest.permission.READ_PHONE_STATE)) {
                }
            }

            if (hasPermission) {
                continueOnCreateAfterPermissionsGranted();
            } else {
                requestPermissions();
            }
        }
    }

    /**
     * Called once the needed permissions are held or the check is turned off; the subclass puts
     * its create-time work here.
     */
    public abstract void continueOnCreateAfterPermissionsGranted();

    /**
     * Called from onResume only when no permission request or explanation dialog is open.
     */
    public abstract void continueOnResumeAfterPermissionsGranted();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Injection has to come before the settings reads below, since mAppSettingsManager is set
        // by it.
        getOldActivityComponent().inject(this);

        super.onCreate(savedInstanceState);

        Timber.d("onCreate");
        if (mAppSettingsManager.isStartPermissionCheckEnabled()) {
            getPermissionsAndContinueOnCreate();
        } else {
            continueOnCreateAfterPermissionsGranted();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Timber.d("onKeyDown");
        // The back key ends the whole process, not just this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitApplication();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();

        Timber.d("onPause isRequestPending " + isRequestPending + " isWhyDialogPending " + isWhyDialogPending);
        // The system permission dialog pauses this activity, so this records that the pause came
        // while the gate was open.
        if (isRequestPending || isWhyDialogPending) {
            isResuming = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result means the user cancelled; no flag is cleared and neither continuation
        // nor exit runs, so isRequestPending stays set.
        if (grantResults.length == 0) {
            // interaction was cancelled
        } else {
            isRequestPending = false;
            switch (requestCode) {
                case START_ACTIVITY_REQUEST_CODE: {
                    Boolean gotAnyNeeded = false;
                    Boolean gotAllNeeded = true;
                    int index = 0;
                    for (String permission : permissions) {
                        // Storage results count only when the settings need external storage;
                        // otherwise a refused READ_EXTERNAL_STORAGE does not block continuing. For
                        // example, with no storage need, READ_EXTERNAL_STORAGE denied and
                        // READ_PHONE_STATE granted, gotAllNeeded stays true and the create path
                        // continues.
                        if (mAppSettingsManager.needsAccessToExternalStorage()) {
                            if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                                    gotAnyNeeded = true;
                                } else {
                                    gotAllNeeded = false;

                                }
                            }
                        }
                        if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                            if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                                gotAnyNeeded = true;
                            } else {
                                gotAllNeeded = false;
                            }
                        }
                        index++;
                    }

                    // Any refusal of a checked permission leads to the explanation dialog and exit.
                    if (gotAllNeeded) {
                        continueOnCreateAfterPermissionsGranted();

                        if (isResuming) {
                            isResuming = false;
                        }
                    } else {
                        explainWhyThenExitApplication();
                    }
                }
                return;

                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Timber.d("onResume isRequestPending " + isRequestPending + " isWhyDialogPending " + isWhyDialogPending);
        // While the system request or a dialog is open, the resume path is held back; once neither
        // is pending, the next onResume runs it.
        if (isRequestPending || isWhyDialogPending) {
            isResuming = true;
        } else {
            continueOnResumeAfterPermissionsGranted();
        }
    }

    /**
     * Info dialog about the phone state permission; its OK button only closes it, and a failed
     * show is ignored.
     */
    public void sayWhyReadPhonestatePermission() {
        final AlertDialog.Builder alert = AlertDialogBuilderFactory.createAlertDialog(this);
        alert.setTitle(R.string.permissions_why_phonestate_title);
        alert.setMessage(R.string.permissions_why_phonestate_text);
        alert.setNeutralButton(R.string.ok, null);
        try {
            alert.show();
        } catch (Exception e) {
        }
    }

    /**
     * Exits on the first action name whose boolean extra is true; a null intent, missing extras or
     * an empty list do nothing.
     */
    protected void exitAppOnExtraPresent(final Intent intent, final List<String> actionNames) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String action : actionNames) {
                    if (extras.getBoolean(action, false)) {
                        exitApplication();
                    }
                }
            }
        }
    }

    protected void exitApplication() {
        Timber.d("exitApplication");

        // Statistics are closed before finish and System.exit(0); the exit call ends the process
        // and does not return.
        Statistics.Instance().exitApplication();
        this.finish();
        System.exit(0);
    }

    private void explainWhyThenExitApplication() {
        final AlertDialog.Builder alert = AlertDialogBuilderFactory.createAlertDialog(this);
        alert.setTitle(R.string.permissions_why_general_title);
        alert.setMessage(R.string.permissions_why_general_text);
        alert.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        isWhyDialogPending = false;
                        exitApplication();
                    }
                }
        );
        // Set before show so that a pause or resume caused by the dialog sees it as pending; the
        // OK handler clears it just before exiting.
        isWhyDialogPending = true;
        try {
            alert.show();
        } catch (Exception e) {
        }
    }

    /**
     * Works like the exit dialog but shows the long text, and its OK button clears the pending
     * flag and requests the permissions in mNeededpermissions again.
     */
    private void explainWhyThenRequestPermissions() {
        final AlertDialog.Builder alert = AlertDialogBuilderFactory.createAlertDialog(this);
        alert.setTitle(R.string.permissions_why_general_title);
        alert.setMessage(R.string.permissions_why_general_long_text);
        alert.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        isWhyDialogPending = false;
                        requestPermissions();
                    }
                }
        );
        isWhyDialogPending = true;
        try {
            alert.show();
        } catch (Exception e) {
        }
    }

    private void requestPermissions() {
        final String[] permarray = new String[mNeededpermissions.size()];
        mNeededpermissions.toArray(permarray);
        // Marked pending before the request because the system dialog pauses and resumes this
        // activity, and onResume has to see the flag then.
        isRequestPending = true;
        ActivityCompat.requestPermissions(RequestStartPermissionsActivity.this, permarray, START_ACTIVITY_REQUEST_CODE);
    }
}
