// Stand-in for the ownCloud Android library (not served by any registry): no server is contacted, operations finish unsuccessful.
package com.owncloud.android.lib.common.operations;

public class RemoteOperationResult {
    private final boolean success;
    private final String logMessage;

    public RemoteOperationResult(boolean success, String logMessage) {
        this.success = success;
        this.logMessage = logMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getLogMessage() {
        return logMessage;
    }
}
