/*
 * BaseAdapter that reports no items and whose processView applies widget scaling and alternative
 * icons to a row view, according to modes set beforehand through its setters.
 */
package de.velravik.gui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Just a BaseAdapter Implementation with some extra functions.
 *
 */
public class IwBaseAdapter extends BaseAdapter {
    private boolean alternativeIconMode;
    private boolean isWidgetMode;
    private float scaleVal;

    public IwBaseAdapter() {
        alternativeIconMode = false;
        isWidgetMode = false;
        scaleVal = 1.0f;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0L;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        return null;
    }

    /**
     * @param v
     *            Process wrapped view that depends on custom modes
     */
    public void processView(View v) {
        // In widget mode, a scale of exactly 1.0 takes the default-scale walk; any other scale is
        // forced on each CustomViewSwitcher.
        if (isWidgetMode) {
            if (scaleVal != 1.0f) {
                GUIHelper.switchViewRecursiveViewScale(v, scaleVal);
            } else {
                GUIHelper.switchViewRecursiveViewScale(v);
            }
        }

        // Once enabled, alternative icons stay on; no method here turns them off.
        if (alternativeIconMode) {
            GUIHelper.switchViewRecursive(v, true);
        }
    }

    public void setWidgetMode(boolean isWidgetMode, float scaleVal) {
        this.isWidgetMode = isWidgetMode;
        this.scaleVal = scaleVal;
    }

    /**
     * Keeps the previous scale, which is 1.0 unless it was set otherwise.
     */
    public void setWidgetMode(boolean isWidgetMode) {
        this.isWidgetMode = isWidgetMode;
    }

    public void useAlternativeIcons() {
        alternativeIconMode = true;
    }
}
