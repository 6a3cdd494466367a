/*
 * Runs the extraction of bundled resources and data as an AsyncTask. The work happens off the UI
 * thread, and afterwards the listener is notified on the UI thread. doInBackground finds a root
 * directory, unpacks the resource archive and an optional product resource directory, and only if
 * both succeed marks the resource update as done and sorts out the licence files. It then unpacks
 * the data archive when the map mode is not onboard and a data update is pending. Progress is kept
 * in AppSettingsManager flags, so a failed step stays pending for the next run.
 */
package de.velravik.resource;

import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Environment;

import de.velravik.iabilling.NaviProduct;
import de.velravik.maptrip.demo.MapTripDemoVersion;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.util.FileUtil;
import de.velravik.util.SdCardUpdater;

import timber.log.Timber;

/**
 * Takes no parameters and returns no result; all outcomes are recorded through
 * mAppSettingsManager.
 */
public class ResourceUpdater extends AsyncTask<Void, Void, Void> {

    private AppSettingsManager mAppSettingsManager;
    private SystemManager mSystemManager;
    private ResourceUpdaterListener listener;
    private AssetManager assets;
    /**
     * May be null, in which case the default res.zip and the ResourceManager data asset are used.
     */
    private NaviProduct mActiveProduct;

    public ResourceUpdater(AssetManager assets, ResourceUpdaterListener listener, NaviProduct activeProduct, AppSettingsManager appSettingsManager, SystemManager systemManager) {
        super();
        this.listener = listener;
        this.assets = assets;
        mActiveProduct = activeProduct;
        mAppSettingsManager = appSettingsManager;
        mSystemManager = systemManager;
    }

    public static boolean needsUpdate(AppSettingsManager appSettingsManager) {
        // True when either flag is pending; a pending data flag alone still sends doInBackground
        // into the update block.
        return appSettingsManager.mustResourcesBeUpdated() || appSettingsManager.mustDataBeUpdated();
    }

    @Override
    protected Void doInBackground(Void... params) {
        Timber.d("doInBackground res " + mAppSettingsManager.mustResourcesBeUpdated() + " data " + mAppSettingsManager.mustDataBeUpdated() + " onboard " + mAppSettingsManager.isMapModeOnboard());
        // When nothing is pending, the method does nothing and returns at once.
        if (needsUpdate(mAppSettingsManager)) {
            // update resources on sdcard
            String rootDir = mSystemManager.searchMaptripRootDir();
            // Each fallback is tried only when the previous source yielded null.
            if (rootDir == null) {
                rootDir = mSystemManager.getAssetDestination();
            }
            if (rootDir == null) {
                rootDir = mSystemManager.getManagedMaptripRootDir();
            }

            String resourceAsset;
            String destAsset;

            String resourceDirAsset = null;

            // The default is res.zip unpacked into "res". A product resource file replaces it with
            // a null destination subfolder, which is passed on to SdCardUpdater.
            resourceAsset = "res.zip";
            destAsset = "res";
            if (mActiveProduct != null) {
                if (mActiveProduct.getResourceAssetFile() != null) {
                    resourceAsset = mActiveProduct.getResourceAssetFile();
                    destAsset = null;
                }

                if (mActiveProduct.getResourceAssetDir() != null) {
                    resourceDirAsset = mActiveProduct.getResourceAssetDir();
                }
            }

            boolean oKasset = true;
            // Because oKasset starts true, the && does not short-circuit here and the directory
            // update always runs when a directory asset is set.
            if (resourceDirAsset != null) {
                oKasset = oKasset && SdCardUpdater.doAssetUpdateDir(assets, rootDir, resourceDirAsset, null, mSystemManager);
            }
            if (resourceAsset != null) {
                // The call is kept outside the && so the archive is still unpacked when the
                // directory update failed; the combined flag still ends up false in that case.
                boolean result = SdCardUpdater.doAssetUpdate(assets, rootDir, resourceAsset, destAsset, mSystemManager);
                oKasset = oKasset && result;
            }
            // Licence handling and the done flag depend on both unpacks succeeding; after a
            // failure the resource flag stays set and the whole step repeats next time.
            if (oKasset) {
                mAppSettingsManager.setResourceUpdateDone();

                // For example, with a root of /sdcard and a maptrip directory of /maptrip this
                // builds /sdcard/maptrip/user/.
                String userDir = rootDir + SystemManager.getMaptripDir() + "/user/";
                // check for proper licence version
                activateProperLicence(userDir);
                // move onboard/offboard licence file
                if (mAppSettingsManager.isMapDownloaded()) {
                    // check for onboard licence file
                    String fname = userDir + "licence_onboard";
                    // Which candidate file is checked depends on isMapDownloaded: licence_onboard
                    // when a map is downloaded, otherwise licence_offboard. moveFile runs only
                    // when that candidate exists, and this happens after the demo licence handling
                    // above.
                    if (FileUtil.fileExists(fname)) {
                        FileUtil.moveFile(userDir + "licence", fname);
                    }
                } else {
                    // check for offboard licence file
                    String fname = userDir + "licence_offboard";
                    if (FileUtil.fileExists(fname)) {
                        FileUtil.moveFile(userDir + "licence", fname);
                    }
                }
            }

            // The data step does not depend on oKasset, so data can still be unpacked after a
            // failed resource update; in onboard map mode it is skipped entirely.
            if (!mAppSettingsManager.isMapModeOnboard()) {
                if (mAppSettingsManager.mustDataBeUpdated()) {
                    // update data on sdcard
                    String dataAsset = ResourceManager.Instance().getResourceDataAsset();
                    // A product data asset takes priority over the variant's choice. Without one,
                    // a variant whose FeatureManager has MAP_OSM yields data_osm.zip, for example.
                    if (mActiveProduct != null && mActiveProduct.getDataAssetFile() != null) {
                        dataAsset = mActiveProduct.getDataAssetFile();
                    }
                    // The data flag is cleared only on success, so a failed extraction is retried
                    // on the next run.
                    if (SdCardUpdater.doAssetUpdate(assets, rootDir, dataAsset, "data", mSystemManager)) {
                        mAppSettingsManager.setDataUpdateDone();
                    }
                }
            }
        }
        return (null);
    }

    @Override
    protected void onPostExecute(Void unused) {
        // Runs on the UI thread after doInBackground, whatever the outcome; success is not
        // reported here and must be read from the settings flags.
        listener.finished();
    }


    /**
     * activates the licence of the demo apk which is found on the external storage
     */
    private void activateProperLicence(String userDir) {
        // The first matching APK found decides the active demo version; if none of the five names
        // is present in the external storage root, no licence file is touched.
        MapTripDemoVersion activeVersion = null;
        String[] demoPackageNames = {"maptrip_demo_onboard.apk", "maptrip_demo_followme.apk", "maptrip_demo_blaulicht112.apk", "maptrip_demo_referenceroute.apk", "maptrip_demo_hybridtbtt.apk"};

        activeVersion = FileUtil.findAvailableApk(Environment.getExternalStorageDirectory().getPath() + "/", demoPackageNames);
        if (activeVersion == null) {
            return;
        }
        // rename respective licence
        final String oldName = userDir + activeVersion.getLicenceName();
        final String newName = userDir + "licence";
        FileUtil.renameFile(oldName, newName);

        // delete other licences
        for (final MapTripDemoVersion version : MapTripDemoVersion.Companion.getDemoVersionsExceptGiven(activeVersion)) {
            FileUtil.deleteFile(userDir + version.getLicenceName());
        }
    }

}
