// Stand-in for the ownCloud Android library (not served by any registry): no server is contacted, operations finish unsuccessful.
package com.owncloud.android.lib.common.operations;

import android.os.Handler;

import com.owncloud.android.lib.common.OwnCloudClient;

public abstract class RemoteOperation {

    /** Runs the operation and posts the result to the listener through the handler. */
    public void execute(OwnCloudClient client, final OnRemoteOperationListener listener, Handler handler) {
        final RemoteOperationResult result = run(client);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRemoteOperationFinish(RemoteOperation.this, result);
            }
        });
    }

    protected RemoteOperationResult run(OwnCloudClient client) {
        return new RemoteOperationResult(false, "no ownCloud server in this build (" + (client == null ? null : client.getBaseUri()) + ")");
    }
}
