// Stand-in for the ownCloud Android library (not served by any registry): no server is contacted, operations finish unsuccessful.
package com.owncloud.android.lib.common;

public class OwnCloudCredentials {
}
