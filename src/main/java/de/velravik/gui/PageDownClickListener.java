/*
 * Click listener that scrolls the given list about one page further down; views other than
 * ListView are ignored.
 */
package de.velravik.gui;

import android.view.View;
import android.widget.ListView;

class PageDownClickListener implements View.OnClickListener {
	final ActionBarPreferenceActivity activity;
	final View list;
	
	PageDownClickListener( ActionBarPreferenceActivity activity, View list ) {
		this.activity= activity;
		this.list= list;
	}
	
	@Override
	public void onClick(View v) {
		if( list instanceof ListView ) {
			final int startPos= ((ListView)list).getFirstVisiblePosition();
			final int endPos= ((ListView)list).getLastVisiblePosition();
			// First 10 and last 17 give 17 + 7 - 1 = 23 as the row to bring into view.
			final int nextPos= endPos + (endPos-startPos)-1;
			((ListView)list).smoothScrollToPosition(nextPos);
		}
	}
	
}
