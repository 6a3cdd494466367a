// Stand-in for com.crashlytics.android.ndk.CrashlyticsNdk (Crashlytics is not served by any registry).
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit<Void> {

    @Override
    protected Void doInBackground() {
        return null;
    }
}
