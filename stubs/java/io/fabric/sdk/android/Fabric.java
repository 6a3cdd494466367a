// Stand-in for Fabric's io.fabric.sdk.android.Fabric: starts the given kits once; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit<?>... kits) {
        for (Kit<?> kit : kits) {
            if (kit.onPreExecute()) kit.doInBackground();
        }
    }
}
