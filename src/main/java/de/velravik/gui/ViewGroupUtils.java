/*
 * Swaps one view for another in the same parent slot.
 */
package de.velravik.gui;

import android.view.View;
import android.view.ViewGroup;

public class ViewGroupUtils {

    /** Puts newView at currentView's place in its parent, with currentView's layout params. */
    public static void replaceView(View currentView, View newView) {
        ViewGroup parent = (ViewGroup) currentView.getParent();
        if (parent == null)
            return;
        // The index is read before removal, while currentView is still a child.
        int index = parent.indexOfChild(currentView);
        parent.removeView(currentView);
        // addView throws if newView still has a parent, so it is detached first.
        if (newView.getParent() != null)
            ((ViewGroup) newView.getParent()).removeView(newView);
        parent.addView(newView, index, currentView.getLayoutParams());
    }
}
