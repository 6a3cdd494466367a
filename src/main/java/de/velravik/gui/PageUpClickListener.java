/*
 * Click listener that scrolls the given list about one page back up; views other than ListView are
 * ignored.
 */
package de.velravik.gui;

import android.view.View;
import android.widget.ListView;

class PageUpClickListener implements View.OnClickListener {
	final ActionBarPreferenceActivity activity;
	final View list;
	
	PageUpClickListener( ActionBarPreferenceActivity activity, View list ) {
		this.activity= activity;
		this.list= list;
	}
	
	@Override
	public void onClick(View v) {
		if( list instanceof ListView ) {
			final int startPos= ((ListView)list).getFirstVisiblePosition();
			final int endPos= ((ListView)list).getLastVisiblePosition();
			// First 10 and last 17 give 10 - 7 = 3; near the top, for example first 4, the -3 is
			// clamped to 0.
			int nextPos= startPos-(endPos-startPos);
			if( nextPos<0 ) {
				nextPos= 0;
			}
			((ListView)list).smoothScrollToPosition(nextPos);
		}
	}
	
}
