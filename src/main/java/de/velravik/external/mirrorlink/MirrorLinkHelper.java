package de.velravik.external.mirrorlink;

/**
 * MirrorLink session state. This app binds to no MirrorLink server, so no session ever exists: not
 * connected, not in drive mode, not started by MirrorLink, and there is no MirrorLink audio focus to take.
 */
public class MirrorLinkHelper {
	private static MirrorLinkHelper instance;

	public static MirrorLinkHelper Instance() {
		if (instance == null) {
			instance = new MirrorLinkHelper();
		}
		return instance;
	}

	public boolean isConnected() {
		return false;
	}

	public boolean isDriveMode() {
		return false;
	}

	public boolean isStartedByMirrorLink() {
		return false;
	}

	public void requestAudioFocus() {
	}

	public void releaseAudioFocus() {
	}
}
