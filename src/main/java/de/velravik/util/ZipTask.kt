package de.velravik.util

import android.os.AsyncTask
import java.util.ArrayList

class ZipTask(val mFilesToUpload: ArrayList<String>, val mZipFileName: String, val mRemotePath: String, val mNextCloudManager: NextCloudManager) : AsyncTask<Void, Void, Void>() {

    private var mError: Exception? = null

    override fun doInBackground(vararg voids: Void): Void? {
        try {
            ZipUtils.zip(mFilesToUpload, mZipFileName)
        } catch (e: Exception) {
            mError = e
        }
        return null

    }

    /**
     * Runs on the main thread once doInBackground returns. The upload step follows only when the
     * zip was produced; a failed zip is reported as a failed upload.
     */
    override fun onPostExecute(result: Void?) {
        if (mError != null) mNextCloudManager.listener?.logFileUploaded(false, mZipFileName, mError.toString())
        else mNextCloudManager.uploadZipFile(mZipFileName, mFilesToUpload, mRemotePath)
    }
}
