/*
 * Zips log files under a timestamped name and uploads the zip to a fixed folder on a NextCloud
 * server through the ownCloud Android library. Progress and results go to a single listener.
 * initOwnCloudClient must run before any operation so that the shared client exists. startUpload
 * hands the zipping to ZipTask, which calls uploadZipFile back on the main thread or reports the
 * failure itself. The client, the handler and the last upload file live in the companion, so every
 * instance shares them.
 */
package de.velravik.util

import android.content.Context
import android.net.Uri
import android.os.Handler
import com.owncloud.android.lib.common.OwnCloudClient
import com.owncloud.android.lib.common.OwnCloudClientFactory
import com.owncloud.android.lib.common.OwnCloudCredentialsFactory
import com.owncloud.android.lib.common.network.OnDatatransferProgressListener
import com.owncloud.android.lib.common.operations.OnRemoteOperationListener
import com.owncloud.android.lib.common.operations.RemoteOperation
import com.owncloud.android.lib.common.operations.RemoteOperationResult
import com.owncloud.android.lib.resources.files.CreateRemoteFolderOperation
import com.owncloud.android.lib.resources.files.UploadRemoteFileOperation
import de.velravik.maptrip.R
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NextCloudManager {
    interface NextCloudManagerListener {
        fun folderCreated()
        fun logFileUploaded(success: Boolean, zipFilePath: String?, error: String)
        fun uploadingProgress(totalSoFar: Long, totalToTransfer: Long)
    }

    /**
     * Only one listener is held, and a null listener silently drops progress, upload and folder
     * events.
     */
    var listener: NextCloudManagerListener? = null

    // Creates the client for the NextCloud server and sets the login credentials from the string
    // resources
    fun initOwnCloudClient(context: Context) {
        mClient = OwnCloudClientFactory.createOwnCloudClient(Uri.parse(serverUrl), context, true)
        mClient!!.setCredentials(
            OwnCloudCredentialsFactory.newBasicCredentials(
                context.getString(R.string.nextcloud_user_name), context.getString(R.string.nextcloud_user_password))
        )
    }

    fun startFolderCreation(newFolderPath: String) {
        // The folder is created under baseFolder, and the true argument asks the library to create
        // missing parent folders too. The result comes back on mHandler through the private
        // onRemoteOperationFinish.
        CreateRemoteFolderOperation(baseFolder + "/" + newFolderPath, true).execute(mClient, object : OnRemoteOperationListener {
            override fun onRemoteOperationFinish(operation: RemoteOperation, result: RemoteOperationResult) {
                this@NextCloudManager.onRemoteOperationFinish(operation, result)
            }
        }, mHandler)
    }

    fun startUpload(filesToUpload : ArrayList<String>, localPath: String, remotePath: String) {
        val dataFormat: DateFormat = SimpleDateFormat("dd-MM-yyyy_HH_mm_ss", Locale.getDefault())
        // The name follows localPath/logs_day-month-year_hour_minute_second.zip, so two uploads
        // started within the same second target the same zip file.
        val filename = localPath + "/logs_" + dataFormat.format(Date()) + ".zip"
        ZipTask(filesToUpload, filename, remotePath,this).execute()
    }

    fun uploadZipFile(zipFileName: String, filesToUpload : ArrayList<String>, remotePath: String) {
        mFileToUpload = File(zipFileName)

        // An empty file list is reported as a failure even if the zip exists.
        if ((mFileToUpload ?: null != null) &&
            !filesToUpload.isEmpty()) {

            val localPath = mFileToUpload!!.absolutePath
            // For example, remotePath "dev1" and the zip logs_a.zip give
            // baseFolder/dev1/logs_a.zip on the server.
            val remotePath = baseFolder + "/" + remotePath + "/" + mFileToUpload!!.name
            val mimeType = null
            // The timestamp is in whole seconds, so 1700000000123 ms becomes "1700000000".
            val timeStamp = (Date().time / 1000).toString()
            val opN = UploadRemoteFileOperation(localPath, remotePath, mimeType, timeStamp)
            opN.addDatatransferProgressListener(object : OnDatatransferProgressListener {
                override fun onTransferProgress(progressRate: Long, totalTransferredSoFar: Long, totalToTransfer: Long, fileName: String?) {
                    listener?.uploadingProgress(totalTransferredSoFar, totalToTransfer)
                }
            })

            opN.execute(mClient, object : OnRemoteOperationListener {
                override fun onRemoteOperationFinish(
                    operation: RemoteOperation,
                    result: RemoteOperationResult
                ) {
                    // localPath is captured for this call, so the reported path belongs to this
                    // upload even if mFileToUpload changes meanwhile.
                    listener?.logFileUploaded(result.isSuccess, localPath, result.logMessage)
                }
            }, mHandler)
        } else {
            listener?.logFileUploaded(false,null,"No file to upload")
        }
    }

    /**
     * Folder creation results arrive here and are told apart by type. Upload results are reported
     * directly by uploadZipFile with the path of the file that upload started with.
     */
    private fun onRemoteOperationFinish(operation: RemoteOperation, result: RemoteOperationResult) {
        if (operation is CreateRemoteFolderOperation) {
            listener?.folderCreated()
        }
        if (operation is UploadRemoteFileOperation) {
            listener?.logFileUploaded(result.isSuccess, mFileToUpload?.absolutePath, result.logMessage)
        }
    }

    companion object {
        /**
         * Handler() binds to the looper of the thread that first touches the companion, and all
         * operation callbacks run on that thread.
         */
        private val mHandler = Handler()
        const val serverUrl = "https://cloud.example"
        const val baseFolder = "logfiles/Android/de.mapandroute.android.vnavi"
        private var mClient: OwnCloudClient? = null
        /**
         * Each uploadZipFile call overwrites it, including calls that end in the no-file failure.
         */
        private var mFileToUpload: File? = null

        /**
         * Created eagerly with the class, so instance() always returns the same object.
         */
        private var mInstance: NextCloudManager = NextCloudManager()
        fun instance() = mInstance
    }
}
