/*
 * Plays a spoken message made of sound files listed in a semicolon-separated string, one file
 * after another, through MaptripMediaPlayer. play splits the string and asks SoundHelper to start
 * output. Inside that callback it optionally switches the media box and waits 1000 ms, then locks
 * the player and starts the first file. Each finishedPlaying from the player triggers playNext.
 * When the list runs out, the player is unlocked, output ends and the media box is switched back.
 * Each file path is soundPath + entry + soundExt.
 */
package de.velravik.sound;

import android.os.Handler;
import android.os.Looper;

import dagger.Lazy;

import de.velravik.settings.AppSettingsManager;
import de.velravik.util.FileUtil;

import java.io.FileDescriptor;
import java.io.FileInputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class MaptripMediaQueue {
	/**
	 * Divided by 5 at use, giving a 1000 ms wait after switching the media box.
	 */
	private static int VDA_DELAY = 5000;

	private AppSettingsManager mAppSettingsManager = null;
	private Lazy<SoundHelper> mSoundHelper = null;
	private MaptripMediaPlayer mediaPlayer = null;
	private String[] playQueue = null;
	private int playQueueIndex = 0;
	private boolean isPlaying = false;
	private boolean outputActive = false;

	private String soundExt = ".ogg.bin";
	private String soundExtAlternative = ".ogg";
	private String soundPath = null;

	@Inject
	public MaptripMediaQueue(AppSettingsManager appSettingsManager, Lazy<SoundHelper> soundHelper,
			MaptripMediaPlayer mediaPlayer) {
		this.mAppSettingsManager = appSettingsManager;
		this.mSoundHelper = soundHelper;

		this.mediaPlayer = mediaPlayer;

		// soundPath is still null here, so playNext returns false until setSoundPath supplies a
		// real path.
		setSoundPath(soundPath);
		this.mediaPlayer.setListener(new MaptripMediaPlayer.MaptripMediaPlayerListener() {

			@Override
			public void finishedPlaying() {
				if (playNext() == false) {
					mediaPlayer.lock(false);
					mSoundHelper.get().soundOutputEnd();

					// outputActive becomes true only once the player has actually started, so the
					// media box is switched back only if sound was produced.
					if (mAppSettingsManager.doSwitchAudioDeviceMediaBox() && outputActive) {
						SoundHelper.switchAudioDeviceMediabox(false);
					}
					outputActive = false;
				}
			}

			@Override
			public void startPlaying() {
				outputActive = true;
			}
		});
	}

	public void play(final String playString) {
		if (isPlaying) {
			fullStop();
			playQueue = null;
		}
		// Example: "12;7" gives ["12","7"]; the length check below catches only strings made of
		// separators, such as ";;", which split to an empty array.
		playQueue = playString.split(";");
		if (playQueue.length < 1) {
			mediaPlayer.lock(false);
			return;
		}

		Runnable startPlayback = new Runnable() {

			@Override
			public void run() {
				if (mAppSettingsManager.doSwitchAudioDeviceMediaBox()) {
					SoundHelper.switchAudioDeviceMediabox(true);
					// Vorlaufzeit, um das Umschalten abzuwarten
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

						@Override
						public void run() {
							Timber.v("play " + playString);
							// Each run starts from the first entry, since a new queue replaced the
							// old one.
							playQueueIndex = 0;
							isPlaying = true;
							mediaPlayer.lock(true);
							if (!playNext()) {
								mediaPlayer.lock(false);
							}
						}
					}, VDA_DELAY / 5);
				} else {
					playQueueIndex = 0;
					isPlaying = true;
					mediaPlayer.lock(true);
					if (!playNext()) {
						mediaPlayer.lock(false);
					}
				}
			}
		};
		// Playback begins only when SoundHelper runs this Runnable.
		mSoundHelper.get().soundOutputStart(startPlayback);
	}

	public void reinit() {
		mediaPlayer.reinit();
	}

	public void setSoundExt(String ext) {
		soundExt = ext;
	}

	public void setSoundPath(String path) {
		if (isPlaying)
			fullStop();

		soundPath = path;
		// Example: path "/snd/" checks for "/snd/1.ogg.bin"; if it is missing and the directory
		// exists, the extension becomes ".ogg" for this and all later paths.
		if (!(FileUtil.fileExists(soundPath + "1" + soundExt)) && FileUtil.dirExists(path)) {
			setSoundExt(soundExtAlternative);
		}
	}

	public void stop() {
		fullStop();
	}

	private void fullStop() {
		playQueue = null;
		mediaPlayer.reset();
		mediaPlayer.lock(false);
		isPlaying = false;

		// Switches the media box back only if playback had started, matching the switch made in
		// play.
		if (mAppSettingsManager.doSwitchAudioDeviceMediaBox() && outputActive) {
			SoundHelper.switchAudioDeviceMediabox(false);
		}

		mSoundHelper.get().soundOutputEnd();
		outputActive = false;
	}

	private FileDescriptor makePlayerFd(int index) {
		// Example: soundPath "/snd/", entry "12", extension ".ogg.bin" gives "/snd/12.ogg.bin".
		StringBuilder fdName = new StringBuilder(soundPath);
		fdName.append(playQueue[index]);
		fdName.append(soundExt);
		Timber.d("speech: " + fdName.toString());

		FileDescriptor playerFd = null;
		try {
			FileInputStream stream = new FileInputStream(fdName.toString());
			playerFd = stream.getFD();
		} catch (Exception e) {
			// unreadable sound files are skipped
		}
		// Null when the file cannot be opened; playNext then skips that entry.
		return playerFd;
	}

	private boolean playNext() {
		// play next or return with de-init;
		if (soundPath == null)
			return false;
		if (playQueue == null) {
			isPlaying = false;
			return false;
		}
		if (playQueueIndex >= playQueue.length) {
			isPlaying = false;
			return false;
		}
		int plIndex = playQueueIndex;
		// The index moves on before the file is opened, so an unreadable entry is never tried
		// again.
		playQueueIndex++;
		FileDescriptor playerFd = makePlayerFd(plIndex);
		if (null == playerFd) {
			// Each recursive call has already advanced the index, so skipping ends at the queue's
			// end with false.
			return playNext();
		} else {
			// lock=true makes the player reset and replace whatever is current instead of
			// refusing.
			mediaPlayer.play(playerFd, true);
			return true;
		}
	}
}
