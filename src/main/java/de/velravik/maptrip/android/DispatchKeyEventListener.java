/*
 * Single-method callback that receives an Android KeyEvent and returns a boolean result.
 */
package de.velravik.maptrip.android;

import android.support.annotation.NonNull;
import android.view.KeyEvent;

public interface DispatchKeyEventListener {

    boolean dispatchKeyEvent(@NonNull KeyEvent event);

}
