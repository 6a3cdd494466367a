/*
 * Posting happens in the constructor: the runnable is queued on the main thread's looper, delayed
 * when iDelayMillis is positive and otherwise at once.
 */
package de.velravik.util;

import android.os.Handler;
import android.os.Looper;

public class HandlerRunnable
{
	public HandlerRunnable(Runnable run)
	{
		this(run, 0);
	}
	
	public HandlerRunnable(Runnable run, int iDelayMillis)
	{		
		Handler hdlr = new Handler(Looper.getMainLooper());
		if (iDelayMillis > 0)
			hdlr.postDelayed(run, iDelayMillis);
		else
			hdlr.post(run);
	}
}
