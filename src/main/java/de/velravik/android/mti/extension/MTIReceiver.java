package de.velravik.android.mti.extension;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the MTI service's messages (action de.velravik.MTI.listener, extra "json") and hands
 * them to the MTI module.
 */
public class MTIReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String json = intent.getStringExtra("json");
        if (json != null) {
            MTIHelper.resetTimeout();
            MTIHelper.receiveMTIMessage(json);
        }
    }
}
