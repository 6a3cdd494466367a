/*
 * Builds SoundHelper instances through Dagger's Factory interface, holding one provider per
 * constructor argument. get() constructs a new SoundHelper on every call and fetches each
 * dependency from its provider at that moment. Single-instance behaviour therefore depends on how
 * callers use the factory, not on get() itself. create is a static shortcut to the constructor.
 */
package de.velravik.sound;

import dagger.internal.Factory;

import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class SoundHelper_Factory implements Factory<SoundHelper> {
  private final Provider<AppSettingsManager> appSettingsManagerProvider;

  private final Provider<MaptripMediaPlayer> maptripMediaPlayerProvider;

  private final Provider<MaptripMediaQueue> maptripMediaQueueProvider;

  public SoundHelper_Factory(Provider<AppSettingsManager> appSettingsManagerProvider,
      Provider<MaptripMediaPlayer> maptripMediaPlayerProvider,
      Provider<MaptripMediaQueue> maptripMediaQueueProvider) {
    this.appSettingsManagerProvider = appSettingsManagerProvider;
    this.maptripMediaPlayerProvider = maptripMediaPlayerProvider;
    this.maptripMediaQueueProvider = maptripMediaQueueProvider;
  }

  @Override
  public SoundHelper get() {
    return new SoundHelper(
        appSettingsManagerProvider.get(),
        maptripMediaPlayerProvider.get(),
        maptripMediaQueueProvider.get());
  }

  public static Factory<SoundHelper> create(
      Provider<AppSettingsManager> appSettingsManagerProvider,
      Provider<MaptripMediaPlayer> maptripMediaPlayerProvider,
      Provider<MaptripMediaQueue> maptripMediaQueueProvider) {    
    return new SoundHelper_Factory(
        appSettingsManagerProvider, maptripMediaPlayerProvider, maptripMediaQueueProvider);
  }
}
