/*
 * Uploads each named file from the upload directory to the followme server and folds the results
 * into one ApiError. flatMap runs the uploads concurrently. Task objects without a result are
 * dropped, and each local file is deleted once its upload reports OK. The collected results are
 * then reduced, so OK is emitted only when no error was seen.
 */
package de.velravik.maptrip.itinerary.domain.manager;

import android.support.annotation.NonNull;

import de.velravik.android.api.enums.ApiError;
import de.velravik.maptrip.api.RxFollowMeServer;
import de.velravik.maptrip.api.RxTaskObject;
import de.velravik.maptrip.apihelper.FollowMeServerMultipleTaskListener;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.util.FileUtil;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * @brief Upload files to the followme server.
 */
public class DoFollowMeServerUpload implements UseCase<DoFollowMeServerUpload.Params,
        Single<ApiError>> {

    public static class Params {
        @NonNull
        public List<String> mFiles;
        @NonNull
        public FollowMeServerMultipleTaskListener mTaskListener;
        @NonNull
        public String mUploadDirectory;
        @NonNull
        public RxFollowMeServer mRxFollowMeServer;

        public Params(@NonNull List<String> files,
                      @NonNull FollowMeServerMultipleTaskListener taskListener,
                      @NonNull String uploadDirectory,
                      @NonNull RxFollowMeServer mRxFollowMeServer) {
            mFiles = files;
            mTaskListener = taskListener;
            mUploadDirectory = uploadDirectory;
            this.mRxFollowMeServer = mRxFollowMeServer;
        }
    }

    @Override
    public Single<ApiError> execute(@NonNull Params param) {
        // Paths are built by plain concatenation, so the directory must end with a separator:
        // "/up/" + "a.gpx" gives "/up/a.gpx", but "/up" gives "/upa.gpx".
        final String uploadDir = param.mUploadDirectory;

        return Observable.fromIterable(param.mFiles)
                .subscribeOn(Schedulers.io())
                .flatMap(s -> param.mRxFollowMeServer.uploadRouteFile(uploadDir + s)
                        .filter(taskObject -> taskObject.getResult() != null)
                        .map(taskObject -> {
                            if (taskObject.getResult() == ApiError.OK) {
                                // Files whose upload did not report OK stay in the directory.
                                FileUtil.deleteFile(uploadDir + s);
                            }
                            return taskObject.getResult();
                        })
                )
                .toList()
                // now we reduce the list to a single api-error instance
                // this means that we will pass through only ApiError.OK if all uploads succeeded
                // otherwise the first error in the list is returned
                .map(apiErrors -> {
                    // An empty file list produces an empty result list and therefore OK.
                    for (ApiError error : apiErrors) {
                        if (error != ApiError.OK) {
                            return error;
                        }
                    }
                    return ApiError.OK;
                });
    }

}
