/*
 * Combines the MirrorLink and MySpin helper singletons into one set of static car queries, each
 * true when either connection reports it, and sends audio focus calls to both.
 */
package de.velravik.gui;

import de.velravik.external.mirrorlink.MirrorLinkHelper;
import de.velravik.external.myspin.MySpinHelper;

/**
 * Helper class to abstract from the concrete device (MySpin or MirrorLink).
 */
public class CarGUIConnectionManager {
	
	public static boolean isConnectedToCar() {
		return MirrorLinkHelper.Instance().isConnected() || MySpinHelper.Instance().isConnected();
	}
	
	public static boolean isInDriveMode() {
		return MirrorLinkHelper.Instance().isDriveMode() || MySpinHelper.Instance().isMoving();
	}
	
	public static boolean isStartedByCar() {
		return MirrorLinkHelper.Instance().isStartedByMirrorLink() 
				|| MySpinHelper.Instance().isStartedByMySpin();
	}

	/**
	 * Both helpers are released regardless of which one is connected.
	 */
	public static void releaseAudioFocus() {
		MySpinHelper.Instance().releaseAudioFocus();
		MirrorLinkHelper.Instance().releaseAudioFocus();
	}

	/**
	 * MySpin gets the callback itself; with MirrorLink connected, r also runs right away on the
	 * calling thread after the request.
	 */
	public static void requestAudioFocus( Runnable r ) {
		MySpinHelper.Instance().requestAudioFocus(r);
		if( MirrorLinkHelper.Instance().isConnected()) {
			MirrorLinkHelper.Instance().requestAudioFocus();  // directly on global audio focus from MirrorLink
			r.run();
		}
	}

}
