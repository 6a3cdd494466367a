/*
 * Checks whether a newer map data set exists for the active product and, if so, asks the user
 * whether to download it. checkForNewMapData stops early unless two settings flags are set and the
 * product has a data set name. It then starts a DataSetHelper query whose updateReady callback
 * compares versions, records the new one and shows the dialog on the UI thread. The settings
 * manager passed in is kept in a field that the callback and the dialog buttons read later.
 */
package de.velravik.maptrip.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import de.velravik.android.api.DataSet;
import de.velravik.android.api.DataSetHelper;
import de.velravik.android.api.DataSetHelperListener;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.iabilling.NaviProduct;
import de.velravik.iabilling.ProductManager;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.util.Statistics;

import timber.log.Timber;

public class MapUpdateHelper {
    public static final int DataServerLowestId = 1;
    /**
     * Reassigned at the start of every checkForNewMapData call; pending callbacks and open dialogs
     * read this field, so they use whichever manager the latest call stored.
     */
    private AppSettingsManager mAppSettingsManager;

    public void checkForNewMapData(final Activity activity, final ProductManager productManager, final AppSettingsManager appSettingsManager, final SystemManager systemManager) {
        mAppSettingsManager = appSettingsManager;

        Timber.d("checkForNewMapData isMapUpdatable: " + mAppSettingsManager.isMapUpdatable() + " checkForMapUpdate: " + AppSettingsManager.Instance().checkForMapUpdate());
        // Both flags must be true to go on; the No button calls checkForMapUpdate(false) on this
        // manager.
        if (!mAppSettingsManager.isMapUpdatable() || !mAppSettingsManager.checkForMapUpdate()) {
            return;
        }

        NaviProduct product = productManager.getActiveProduct();

        // With no active product there is nothing to check, so no query starts.
        if (product == null) {
            return;
        }
        String dataSetName = product.getDataSetName();
        if (dataSetName != null) {
            // The helper gets the product's data set name, its multi-country flag and the extract
            // directory, which is chosen by the external SD card setting.
            DataSetHelper dataSetHelper = new DataSetHelper(product.getDataSetName(), product.isMultipleCountryDataSet(), systemManager.getExtractDir(mAppSettingsManager.isUseMaptripDirOnExternalSDCard()), new DataSetHelperListener() {
                // Only updateReady acts; noUpdate, the error callbacks, progress and the install
                // callbacks are empty, so these outcomes show nothing to the user.
                @Override
                public void queryReady(DataSet dataSet) {

                }

                @Override
                public void noUpdate(DataSet dataSet) {
                }

                @Override
                public void updateReady(final DataSet dataSet) {
                    int version = dataSet.getNewestVersionNum();
                    // Only a strictly newer version prompts. With a stored version of 5, a newest
                    // version of 6 shows the dialog and a newest version of 5 does nothing.
                    if (version > mAppSettingsManager.getDataSetRemoteVersion(dataSet.getName())) {
                        // The dialog is built and shown on the activity's UI thread, as Android
                        // requires for views.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (activity != null) {
                                    // The version is stored before the dialog appears, so that
                                    // version will not prompt again even if the user dismisses the
                                    // dialog or it fails to show.
                                    mAppSettingsManager.setDataSetRemoteVersion(dataSet.getName(), version);
                                    showUpdateDialog(activity);
                                }
                            }
                        });
                    }
                }

                @Override
                public void downloadError(DataSet dataSet) {
                }

                @Override
                public void progress(double percent) {
                }

                @Override
                public void installReady(DataSet dataSet) {
                }


                @Override
                public void installFinished(DataSet dataSet) {
                }

                @Override
                public void installError(DataSet dataSet) {
                }

                @Override
                public void updateError(DataSet dataSet) {
                }

                @Override
                public void queryError() {
                }

            });

            // The query starts only after the listener exists, so no result is lost.
            dataSetHelper.startQuery();
        }
    }

    private void showUpdateDialog(final Activity activity) {
        AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(activity);

        // display confirm dialogue
        DialogInterface.OnClickListener confirm = new DialogInterface.OnClickListener() {
            // One listener serves both buttons and tells them apart by the which argument.
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        Statistics.Instance().trackActivity("MapUpdate_yes");
                        // Yes opens the map activity with map_download set to true;
                        // FLAG_ACTIVITY_NO_HISTORY keeps that activity out of the back stack once
                        // the user leaves it.
                        Intent intent = new Intent(activity, MaptripApplication.getMapActivity());
                        intent.putExtra("map_download", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        activity.startActivity(intent);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        Statistics.Instance().trackActivity("MapUpdate_no");

                        // No turns the update check off, so later checkForNewMapData calls return
                        // at the flag test.
                        mAppSettingsManager.checkForMapUpdate(false);
                        break;
                }
            }
        };
        builder.setMessage(activity.getString(R.string.map_want_mapupdate))
                .setPositiveButton(R.string.yes, confirm)
                .setNegativeButton(R.string.no, confirm);

        // Showing a dialog for an activity that is no longer running can throw.
        try {
            builder.show();
        } catch (Exception e) {
            // a failure to show the dialog is ignored
        }
    }
}
