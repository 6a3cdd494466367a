/*
 * A LinearLayoutManager with no added behavior. Its constructor passes context, orientation and
 * reverse flag straight through.
 */
package de.velravik.gui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class iwLinearLayoutManager extends LinearLayoutManager {

    public iwLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
