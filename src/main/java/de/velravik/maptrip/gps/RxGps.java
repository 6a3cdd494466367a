/*
 * Starts GPS track recording off the main thread and reports the outcome as an integer code.
 * startGpsRecording builds the target file from the user data path, the encoded name and the GPX
 * setting, and refuses a file that already exists. It then asks GpsHelper to record, and every
 * error becomes one of the negative codes. The ApiHelper and AppSettingsManager come in through
 * the constructor and can be replaced by the setters or by field injection.
 */
package de.velravik.maptrip.gps;

import android.support.annotation.NonNull;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.enums.GpsFileType;
import de.velravik.maptrip.Preconditions;
import de.velravik.maptrip.apihelper.GpsHelper;
import de.velravik.maptrip.file.FileAlreadyExistsException;
import de.velravik.maptrip.file.FileNotCreatedException;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Util;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import javax.inject.Inject;

public class RxGps {
    /**
     * On success, startGpsRecording passes on GpsHelper's own return value. isError therefore
     * treats any value other than RESULT_OK as an error, whether it is one of these codes or one
     * of GpsHelper's.
     */
    public static final int ERROR_FILE_ALREADY_EXISTS = -2;
    public static final int ERROR_FILE_NOT_CREATED = -3;
    public static final int ERROR_UNKNOWN = -1;
    public static final int RESULT_OK = 0;
    @Inject
    @NonNull
    protected ApiHelper mApiHelper;
    @Inject
    @NonNull
    protected AppSettingsManager mAppSettingsManager;

    @Inject
    public RxGps(@NonNull ApiHelper apiHelper, @NonNull AppSettingsManager
        appSettingsManager) {
        mApiHelper = apiHelper;
        mAppSettingsManager = appSettingsManager;
    }

    public static boolean isError(Integer result) {
        // Unboxes the result and compares it with RESULT_OK; for example, -2 and 5 both count as
        // errors.
        return result != RESULT_OK;
    }

    public void setApiHelper(@NonNull ApiHelper apiHelper) {
        mApiHelper = apiHelper;
    }

    public void setAppSettingsManager(@NonNull AppSettingsManager appSettingsManager) {
        mAppSettingsManager = appSettingsManager;
    }

    public Single<Integer> startGpsRecording(@NonNull final String logFileName) {
        Preconditions.checkStringNotEmpty(logFileName, "Provide a proper fileName");
        // fromCallable(Object::new) only serves to put the chain on the io scheduler, so the file
        // check and the recording start there. Results are then delivered on the computation
        // scheduler.
        return Single.fromCallable(Object::new).subscribeOn(Schedulers.io())
            // Check if Log file is present.
            .flatMap(o -> createGpsLogSingle(logFileName).map(file -> {
                // An existing file aborts the chain before GpsHelper is called. The exception maps
                // to ERROR_FILE_ALREADY_EXISTS below.
                if (file.exists()) {
                    throw new FileAlreadyExistsException("File already exists " + logFileName);
                }
                return file;
            }))
            // If not: start recording
            .flatMap(file -> startGpsRecordingSingle(logFileName))
            .observeOn(Schedulers.computation())
            .onErrorReturn(throwable -> {
                // FileNotCreatedException comes from createFile. Anything else, including failures
                // inside GpsHelper, becomes ERROR_UNKNOWN.
                if (throwable instanceof FileAlreadyExistsException) {
                    return ERROR_FILE_ALREADY_EXISTS;
                } else if (throwable instanceof FileNotCreatedException) {
                    return ERROR_FILE_NOT_CREATED;
                }
                return ERROR_UNKNOWN;
            });
    }

    private File createFile(@NonNull String path, @NonNull String fileNameWithoutExtension,
                            @NonNull String extension) {
        final File root = new File(path);
        try {
            if (!root.exists()) {
                root.mkdir();
            }
        } catch (Exception e) {
            // Folder errors are rethrown as FileNotCreatedException so that the chain maps them to
            // ERROR_FILE_NOT_CREATED.
            throw new FileNotCreatedException("Could not create folder " +
                path, e);
        }
        // No separator is inserted between path and name. For example, with GPX allowed and the
        // name trip, the result is the user data path, then /routes/, then the encoded name, then
        // .gpx.
        return new File(path + Util.encodeFilename(fileNameWithoutExtension) + "."
            + extension);
    }

    private Single<File> createGpsLogSingle(@NonNull final String logFileName) {
        // One GPX flag picks both the folder and the extension: gpx files go into routes,
        // otherwise log files go directly into the user data path.
        return Single.fromCallable(() -> mAppSettingsManager.isGpxAllowed())
            .map(gpxAllowed -> createFile(getPath(gpxAllowed),
                logFileName, gpxAllowed ? "gpx" : "log"));
    }

    private String getPath(boolean gpxAllowed) {
        return gpxAllowed ? mApiHelper.getUserDataPath() + "/routes/" : mApiHelper
            .getUserDataPath();
    }

    private Single<Integer> startGpsRecordingSingle(@NonNull String logFileName) {
        // Reads the GPX flag again and passes a path without an extension. GPX tracks go to the
        // routes folder; otherwise an NMEA log goes to the user data path.
        return Single.fromCallable(() -> mAppSettingsManager.isGpxAllowed())
            .map(gpxAllowed -> gpxAllowed ? GpsHelper.startGpsRecording(getPath(true) +
                Util.encodeFilename(logFileName), GpsFileType
                .FILE_TYPE_GPX_TRACK) : GpsHelper.startGpsRecording(getPath(false) +
                Util.encodeFilename(logFileName), GpsFileType.FILE_TYPE_NMEA_LOG));
    }
}
