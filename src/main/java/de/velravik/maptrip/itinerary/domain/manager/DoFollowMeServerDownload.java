/*
 * Asks the followme server wrapper to update route files into the given directory and returns its
 * stream of task objects, subscribed on the io scheduler. From Params only the directory and the
 * server wrapper are used here.
 */
package de.velravik.maptrip.itinerary.domain.manager;

import android.support.annotation.NonNull;

import de.velravik.android.api.Task;
import de.velravik.maptrip.api.RxFollowMeServer;
import de.velravik.maptrip.api.RxTaskObject;
import de.velravik.maptrip.apihelper.FollowMeServerMultipleTaskListener;
import de.velravik.maptrip.domain.UseCase;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * @brief Download route files from the followme server.
 */
public class DoFollowMeServerDownload implements UseCase<DoFollowMeServerDownload.Params, Observable<RxTaskObject>> {
    @NonNull
    private Task<Void> mDownloadTask = null;

    /**
     * Groups the download target directory, a task listener and the server wrapper into one
     * use-case argument.
     */
    public static class Params {
        @NonNull
        public String mDownloadDirectory;
        @NonNull
        public FollowMeServerMultipleTaskListener mTaskListener;
        @NonNull
        public RxFollowMeServer mRxFollowMeServer;

        public Params(@NonNull String downloadDirectory,
                      @NonNull FollowMeServerMultipleTaskListener taskListener,
                      @NonNull RxFollowMeServer followMeServer) {
            mDownloadDirectory = downloadDirectory;
            mTaskListener = taskListener;
            mRxFollowMeServer = followMeServer;
        }
    }

    @Override
    public Observable<RxTaskObject> execute(@NonNull Params param) {
        // updateRouteFiles is called as soon as execute runs; only the subscription to its stream
        // is moved onto the io scheduler.
        return param.mRxFollowMeServer.updateRouteFiles(param.mDownloadDirectory).subscribeOn(Schedulers.io());
    }

}
