// Stand-in for the ownCloud Android library (not served by any registry): no server is contacted, operations finish unsuccessful.
package com.owncloud.android.lib.common;

import android.net.Uri;

public class OwnCloudClient {
    private final Uri baseUri;

    OwnCloudClient(Uri baseUri) {
        this.baseUri = baseUri;
    }

    public Uri getBaseUri() {
        return baseUri;
    }

    public void setCredentials(OwnCloudCredentials credentials) {
    }
}
