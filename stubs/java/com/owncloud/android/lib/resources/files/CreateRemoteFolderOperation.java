// Stand-in for the ownCloud Android library (not served by any registry): no server is contacted, operations finish unsuccessful.
package com.owncloud.android.lib.resources.files;

import com.owncloud.android.lib.common.operations.RemoteOperation;

public class CreateRemoteFolderOperation extends RemoteOperation {
    public CreateRemoteFolderOperation(String remotePath, boolean createFullPath) {
    }
}
