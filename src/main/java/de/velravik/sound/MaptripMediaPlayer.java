/*
 * Plays audio from file descriptors through a single MediaPlayer, preparing asynchronously and
 * starting in onPrepared. It reports start and finish to one listener. A lock flag lets a locked
 * caller keep control. Unlocked play requests are dropped while the lock is held or while
 * something plays or prepares, and locked requests reset and replace the current sound. Mute drops
 * every play request, and the stream type chooses media or voice-call output.
 */
package de.velravik.sound;

import de.velravik.maptrip.MaptripApplication;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.FileDescriptor;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MaptripMediaPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	public interface MaptripMediaPlayerListener {
		public void startPlaying();

		public void finishedPlaying();
	};

	private MediaPlayer mediaPlayer = null;
	private MaptripMediaPlayerListener listener = null;
	private int streamType = AudioManager.STREAM_MUSIC;
	private boolean isMute = false;
	/**
	 * True from prepareAsync until onPrepared, so isActive also counts a sound that is still
	 * loading.
	 */
	private boolean preparing = false;
	private boolean lock = false;
	/**
	 * Length in milliseconds of the last prepared sound; 0 until the first prepare finishes.
	 */
	private int duration = 0;

	public static MaptripMediaPlayer Instance() {
		return MaptripApplication.Instance().getApplicationComponent().maptripMediaPlayer();
	}

	@Inject
	public MaptripMediaPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
	}

	public void disableSoundOutputUnderBluetooth() {
		streamType = AudioManager.STREAM_MUSIC;
		mediaPlayer.setAudioStreamType(streamType);
	}

	public void enableSoundOutputUnderBluetooth() {
		streamType = AudioManager.STREAM_VOICE_CALL;
		mediaPlayer.setAudioStreamType(streamType);
	}

	public int getDuration() {
		return duration;
	}

	public boolean isActive() {
		return (mediaPlayer.isPlaying() || preparing);
	}

	public void lock(boolean lock) {
		this.lock = lock;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (listener != null) {
			listener.finishedPlaying();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Duration is read before start so getDuration is ready when the listener's startPlaying
		// runs.
		duration = mediaPlayer.getDuration();
		mp.start();
		if (listener != null) {
			listener.startPlaying();
		}
		// Cleared only after start, so isActive never briefly reports false between preparing and
		// playing.
		preparing = false;
	}

	public void play(FileDescriptor fileDescriptor, boolean lock) {
		if (isMute)
			return;
		// Offsets of -1 tell the long overload to use the whole file rather than a slice.
		play(fileDescriptor, -1, -1, lock);
	}

	synchronized public void play(FileDescriptor fileDescriptor, long offset, long length, boolean lock) {
		if (isMute)
			return;

		// lock media player for other services if we start this
		if (this.lock && lock == false)
			return;

		// always play if locked, but if not and we are playing or preparing, do not start other audio!
		if (lock == false && (mediaPlayer.isPlaying() || preparing))
			return;

		try {
			mediaPlayer.reset();
			// Both values -1 select the whole-file data source; any other pair plays length bytes
			// starting at offset.
			if (offset == -1 && length == -1)
				mediaPlayer.setDataSource(fileDescriptor);
			else
				mediaPlayer.setDataSource(fileDescriptor, offset, length);
			preparing = true;
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			// stop resets the player and calls finishedPlaying, so a listener such as the queue
			// moves on after a failed source.
			stop();
		}
	}

	public void reinit() {
		mediaPlayer.reset();
	}

	public void reset() {
		stop();
	}

	public void setListener(MaptripMediaPlayerListener listener) {
		this.listener = listener;
	}

	public void setMute(boolean isMute) {
		this.isMute = isMute;
	}

	public void stop() {
		mediaPlayer.isPlaying();
		mediaPlayer.reset();
		preparing = false;
		// The listener is told playback finished even when nothing was playing.
		if (listener != null) {
			listener.finishedPlaying();
		}
	}

}
