/*
 * Pairs a menu item with an optional view so that icon and visibility changes reach both; setIcon
 * also passes the pair to AppActivity.updateMenuIcon.
 */
package de.velravik.gui;

import android.view.MenuItem;
import android.view.View;

import de.velravik.maptrip.AppActivity;

public class iwMenuItem
{
    public MenuItem menuItem;
    public View view;

    /**
     * Leaves both fields null; menuItem must be set before setIcon or setVisible is called.
     */
    public iwMenuItem()
    {
    }

    public iwMenuItem(MenuItem menuItem, View view)
    {
        this.menuItem = menuItem;
        this.view = view;
    }

    public void setIcon(int iconResId)
    {
        this.menuItem.setIcon(iconResId);
        AppActivity.updateMenuIcon(this);
    }

    /**
     * A hidden view uses GONE, so it takes no layout space.
     */
    public void setVisible(boolean visible)
    {
        if (this.view != null) {
            this.view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        this.menuItem.setVisible(visible);
    }
}
