package de.velravik.gui;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops clicks following the previous one within MIN_CLICK_INTERVAL ms.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 600;
    private long lastClickTime = 0;

    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL)
            return;
        lastClickTime = now;
        onSingleClick(v);
    }
}
