/*
 * A ListView without row dividers that measures itself at the full height of all its rows instead
 * of a scrolling window.
 */
package de.velravik.maptrip.tbsearch.Helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class TBListView extends ListView {

    public TBListView(Context context, AttributeSet attrs) {
        // Each of the three constructors clears the divider and its height, so the list looks the
        // same however it is created.
        super(context, attrs);
        setDividerHeight(0);
        setDivider(null);
    }

    public TBListView(Context context) {
        super(context);
        setDividerHeight(0);
        setDivider(null);
    }

    public TBListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDividerHeight(0);
        setDivider(null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the list take the full height of all its rows
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
        // measure spec, and AT_MOST lets the list report the summed height of its rows.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
