/*
 * Dagger member injector that sets the fragment's mMaptripMediaPlayer from a provider.
 * injectMembers throws NullPointerException for a null fragment, while the static
 * injectMMaptripMediaPlayer performs the same assignment without that check.
 */
package de.velravik.maptrip;

import dagger.MembersInjector;

import de.velravik.sound.MaptripMediaPlayer;

import javax.inject.Provider;

public final class HorizontWarningDlgFragment_MembersInjector
    implements MembersInjector<HorizontWarningDlgFragment> {
  private final Provider<MaptripMediaPlayer> mMaptripMediaPlayerProvider;

  public HorizontWarningDlgFragment_MembersInjector(
      Provider<MaptripMediaPlayer> mMaptripMediaPlayerProvider) {
    this.mMaptripMediaPlayerProvider = mMaptripMediaPlayerProvider;
  }

  public static MembersInjector<HorizontWarningDlgFragment> create(
      Provider<MaptripMediaPlayer> mMaptripMediaPlayerProvider) {
    return new HorizontWarningDlgFragment_MembersInjector(mMaptripMediaPlayerProvider);
  }

  @Override
  public void injectMembers(HorizontWarningDlgFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get() again; whether that yields a shared player depends on the
    // provider's binding.
    instance.mMaptripMediaPlayer = mMaptripMediaPlayerProvider.get();
  }

  public static void injectMMaptripMediaPlayer(
      HorizontWarningDlgFragment instance,
      Provider<MaptripMediaPlayer> mMaptripMediaPlayerProvider) {
    instance.mMaptripMediaPlayer = mMaptripMediaPlayerProvider.get();
  }
}
