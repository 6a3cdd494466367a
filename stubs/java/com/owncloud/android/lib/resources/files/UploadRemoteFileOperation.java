// Stand-in for the ownCloud Android library (not served by any registry): no server is contacted, operations finish unsuccessful.
package com.owncloud.android.lib.resources.files;

import com.owncloud.android.lib.common.network.OnDatatransferProgressListener;
import com.owncloud.android.lib.common.operations.RemoteOperation;

public class UploadRemoteFileOperation extends RemoteOperation {
    public UploadRemoteFileOperation(String localPath, String remotePath, String mimeType, String fileLastModifTimestamp) {
    }

    /** Nothing is transferred, so the listener is never called. */
    public void addDatatransferProgressListener(OnDatatransferProgressListener listener) {
    }
}
