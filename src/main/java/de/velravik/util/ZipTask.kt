package de.velravik.util

import android.os.AsyncTask
import java.util.ArrayList

class ZipTask(val mFilesToUpload: ArrayList<String>, val mZipFileName: String, val mRemotePath: String, val mNextCloudManager: NextCloudManager) : AsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg voids: Void): Void? {
        ZipUtils.zip(mFilesToUpload, mZipFileName)
        return null

    }

    /**
     * Runs on the main thread once doInBackground returns. The upload step follows whether or not
     * the zip was produced.
     */
    override fun onPostExecute(result: Void?) {
        mNextCloudManager.uploadZipFile(mZipFileName, mFilesToUpload, mRemotePath)
    }
}
