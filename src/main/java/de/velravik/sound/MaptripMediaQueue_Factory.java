/*
 * Builds MaptripMediaQueue instances from injected providers. Each get call constructs a new
 * queue, passing the settings manager and media player taken from their providers, and the sound
 * helper as a lazy handle.
 */
package de.velravik.sound;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class MaptripMediaQueue_Factory implements Factory<MaptripMediaQueue> {
  private final Provider<AppSettingsManager> appSettingsManagerProvider;

  private final Provider<SoundHelper> soundHelperProvider;

  private final Provider<MaptripMediaPlayer> maptripMediaPlayerProvider;

  public MaptripMediaQueue_Factory(
      Provider<AppSettingsManager> appSettingsManagerProvider,
      Provider<SoundHelper> soundHelperProvider,
      Provider<MaptripMediaPlayer> maptripMediaPlayerProvider) {  
    this.appSettingsManagerProvider = appSettingsManagerProvider;
    this.soundHelperProvider = soundHelperProvider;
    this.maptripMediaPlayerProvider = maptripMediaPlayerProvider;
  }

  @Override
  public MaptripMediaQueue get() {  
    // DoubleCheck.lazy fetches the SoundHelper from its provider only on the first get of the
    // handle and returns that same object afterwards.
    return new MaptripMediaQueue(
        appSettingsManagerProvider.get(),
        DoubleCheck.lazy(soundHelperProvider),
        maptripMediaPlayerProvider.get());
  }

  /**
   * Returns a new factory around the three providers; nothing is fetched from them until get is
   * called.
   */
  public static Factory<MaptripMediaQueue> create(
      Provider<AppSettingsManager> appSettingsManagerProvider,
      Provider<SoundHelper> soundHelperProvider,
      Provider<MaptripMediaPlayer> maptripMediaPlayerProvider) {
    return new MaptripMediaQueue_Factory(appSettingsManagerProvider, soundHelperProvider, maptripMediaPlayerProvider);
  }
}
