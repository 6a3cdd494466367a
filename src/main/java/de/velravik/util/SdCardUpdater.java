/*
 * Checks whether a storage root holds the app data files it needs, and installs bundled asset data
 * into the app data directory. checkData tests fixed file paths below path plus the app directory.
 * doAssetUpdate and doAssetUpdateDir both resolve the target directory through
 * systemManager.getMaptripDataPath, fall back to path plus the app directory, optionally delete a
 * subdirectory there, and then either unzip an asset archive or copy an asset folder. Each returns
 * the result of that final step.
 */
package de.velravik.util;

import android.content.res.AssetManager;

import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.settings.SystemManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import timber.log.Timber;

@SuppressWarnings("WeakerAccess")
public class SdCardUpdater {

    /**
     * Returns false for a null path or at the first missing item; true only when every check
     * passes.
     */
    public static boolean checkData(String path) {
        if (path == null) {
            return false;
        }

        // Adding the slash makes "/sd" and "/sd/" resolve to the same folder.
        if (!path.endsWith("/")) {
            path += "/";
        }

        String appFolder = path + SystemManager.getMaptripDir() + "/";

		/* Files required */
        if (!FileUtil.fileExists(appFolder + "/res/poi_icons/schatten.png")) {
            return false;
        }

        if (!FileUtil.fileExists(appFolder + "/res/poi_icons/DestinationArrow.png")) {
            return false;
        }

        // The template may sit under data/ or res/data/; only when both are missing does the check
        // fail.
        if (!(FileUtil.fileExists(appFolder + "/data/mapset/data/routing_geocoder/vhp_template.xml"))
                && !(FileUtil.fileExists(appFolder + "/res/data/mapset/data/routing_geocoder/vhp_template.xml"))) {
            return false;
        }

        // The callingapp directory and its XML file are required only for the VNAVI app version.
        if (MaptripApplication.getAppVersion() == AppVersion.VNAVI) {
            if (!FileUtil.dirExists(appFolder + "/callingapp")) {
                return false;
            }

            if (!FileUtil.fileExists(appFolder + "/callingapp/callingapp.xml")) {
                return false;
            }
        }

        return true;
    }


    public static boolean doAssetUpdate(AssetManager assetManager, String path, String dataPath, String deleteDir, SystemManager systemManager) {
        // A null archive path fails before anything is deleted.
        if (dataPath == null) {
            return false;
        }

        Timber.d("doAssetUpdate " + dataPath);

        // When this lookup returns null, the fallback builds path + "/" + app dir. Example: "/sd"
        // becomes "/sd/" followed by the app directory and a final "/".
        String maptripPathV6 = systemManager.getMaptripDataPath(path + SystemManager.getMaptripDir());

        if (maptripPathV6 == null) {
            maptripPathV6 = path;

            if (!maptripPathV6.endsWith("/")) {
                maptripPathV6 += "/";
            }

            maptripPathV6 += SystemManager.getMaptripDir();
        }

        // The trailing slash lets deleteDir and the unzip target be appended directly.
        if (!maptripPathV6.endsWith("/")) {
            maptripPathV6 += "/";
        }

        // Deletion runs before the unzip, so if unzipping fails the removed directory stays gone.
        if (deleteDir != null) { // Verzeichnis loeschen
            File remove = new File(maptripPathV6 + deleteDir);

            FileUtil.DeleteRecursive(remove);
        }

        return ZipUtils.unzip(dataPath, assetManager, maptripPathV6, null);
    }

    /**
     * Same target resolution and deletion as doAssetUpdate, but copies the asset folder dataPath
     * instead of unzipping an archive.
     */
    public static boolean doAssetUpdateDir(AssetManager assetManager, String path, String dataPath, String deleteDir, SystemManager systemManager) {

        Timber.d("doAssetUpdateDir " + dataPath);

        String maptripPathV6 = systemManager.getMaptripDataPath(path + SystemManager.getMaptripDir());

        if (maptripPathV6 == null) {
            maptripPathV6 = path;

            if (!maptripPathV6.endsWith("/")) {
                maptripPathV6 += "/";
            }

            maptripPathV6 += SystemManager.getMaptripDir();
        }

        if (!maptripPathV6.endsWith("/")) {
            maptripPathV6 += "/";
        }

        if (deleteDir != null) { // Verzeichnis loeschen
            File remove = new File(maptripPathV6 + deleteDir);
            FileUtil.DeleteRecursive(remove);
        }

        return FileUtil.copyAssetFolder(dataPath, maptripPathV6, assetManager);
    }


    @SuppressWarnings("ResultOfMethodCallIgnored")
    private static long getAdminBinReleaseDate(String path) {
        if (path == null) {
            return 0;
        }

        if (!path.endsWith("/")) {
            path += "/";
        }
        String appFolder = path + SystemManager.getMaptripDir() + "/";

        File file = new File(appFolder + "data/mapset/data/routing_geocoder/admin.bin");

        if (!file.exists()) {
            file = new File(appFolder + "res/data/mapset/data/routing_geocoder/admin.bin");

            if (!file.exists()) {
                return Long.MAX_VALUE;
            }
        }

        RandomAccessFile randomAccessFile = null;

        try {
            randomAccessFile = new RandomAccessFile(file, "r");

            byte[] buffer = new byte[14];

            randomAccessFile.seek(4);
            randomAccessFile.read(buffer);

            String date = new String(buffer);
            return Long.parseLong(date);
        } catch (Exception e) {
            return 0;
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
