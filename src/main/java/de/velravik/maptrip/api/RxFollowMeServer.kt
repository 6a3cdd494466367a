package de.velravik.maptrip.api

import de.velravik.android.api.BaseTask
import de.velravik.android.api.FollowMeServer
import de.velravik.android.api.TaskListener
import de.velravik.maptrip.apihelper.FollowMeServerMultipleTaskListener
import io.reactivex.Observable
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

@Singleton
class RxFollowMeServer @Inject constructor(taskListener: FollowMeServerMultipleTaskListener) {
    private val multipleTaskListener = taskListener

    /**
     * Upload file to server
     *
     * @param path Path as String
     * @return Observable emitting the upload progress and finally the task's ApiError result
     */
    fun uploadRouteFile(path: String): Observable<RxTaskObject> = Observable.create { e ->
        Timber.d("uploadRouteFile %s", path)
        if(e.isDisposed) return@create
        // Each subscription calls FollowMeServer.uploadNmeaFile again and registers a new
        // listener, so subscribing twice uploads twice.
        multipleTaskListener.addTask(object : TaskListener {
            override fun taskProgress(task: BaseTask?) {
                // Once disposed, callbacks emit nothing, but nothing here stops the running task.
                if(e.isDisposed) return
                // Progress items always carry a null result; throws if the task passed in is null.
                e.onNext(RxTaskObject(null, task!!.progress))
            }

            override fun taskFinished(task: BaseTask?) {
                if(e.isDisposed) return
                val returnValue = task!!.getReturnValue()
                Timber.d("uploadRouteFile %s taskFinished %s", path, returnValue)
                // The final item pairs the task's return value with progress fixed at 100.0, so it
                // is the only item that carries a result.
                e.onNext(RxTaskObject(returnValue, 100.0))
                e.onComplete()
            }
        }, FollowMeServer.uploadNmeaFile(path))
    }

    /**
     * Same as FollowMeServer.updateRouteFiles() but provides a RxJava Observable to keep track of progress
     *
     * @param downloadPath string of directory to write updated files to
     * @return Observable emitting the update progress and finally the task's ApiError result
     */
    fun updateRouteFiles(downloadPath: String): Observable<RxTaskObject> = Observable.create { e ->
        if(e.isDisposed) return@create
        // A new update call and listener are created for every subscription.
        multipleTaskListener.addTask(object : TaskListener {
            override fun taskProgress(task: BaseTask?) {
                if(e.isDisposed) return
                e.onNext(RxTaskObject(null, task!!.progress))
            }

            override fun taskFinished(task: BaseTask?) {
                if(e.isDisposed) return
                val returnValue = task!!.getReturnValue()

                e.onNext(RxTaskObject(returnValue, 100.0))
                e.onComplete()
            }
        }, FollowMeServer.updateRouteFiles(downloadPath))
    }
}
