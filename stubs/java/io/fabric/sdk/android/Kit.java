// Stand-in for Fabric's io.fabric.sdk.android.Kit (Fabric is not served by any registry); kits here do no work.
package io.fabric.sdk.android;

public abstract class Kit<Result> {

    protected boolean onPreExecute() {
        return true;
    }

    protected abstract Result doInBackground();
}
