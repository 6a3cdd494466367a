/*
 * Fills the app settings, MTI and follow-me controller fields of a MissedStreetsActivity from
 * three stored providers. Each injectMembers call asks each provider for a value and assigns the
 * fields in that order. The single static method sets only the follow-me controller field.
 */
package de.velravik.maptrip;

import dagger.MembersInjector;

import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.mti.MTI;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class MissedStreetsActivity_MembersInjector implements MembersInjector<MissedStreetsActivity> {
  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;

  private final Provider<MTI> mMTIProvider;

  /**
   * Kept as a provider, so get() runs once per injection.
   */
  private final Provider<FollowMeController> mFollowMeControllerProvider;

  public MissedStreetsActivity_MembersInjector(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<MTI> mMTIProvider,
      Provider<FollowMeController> mFollowMeControllerProvider) {
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
    this.mMTIProvider = mMTIProvider;
    this.mFollowMeControllerProvider = mFollowMeControllerProvider;
  }

  public static MembersInjector<MissedStreetsActivity> create(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<MTI> mMTIProvider,
      Provider<FollowMeController> mFollowMeControllerProvider) {
    return new MissedStreetsActivity_MembersInjector(
        mAppSettingsManagerProvider, mMTIProvider, mFollowMeControllerProvider);
  }

  @Override
  public void injectMembers(MissedStreetsActivity instance) {
    // A null target throws before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
    instance.mMTI = mMTIProvider.get();
    // The controller is assigned last, after the two fields shared with the other activity
    // injectors.
    instance.mFollowMeController = mFollowMeControllerProvider.get();
  }

  /**
   * This sets one field only and does not check instance for null.
   */
  public static void injectMFollowMeController(
      MissedStreetsActivity instance,
      Provider<FollowMeController> mFollowMeControllerProvider) {
    instance.mFollowMeController = mFollowMeControllerProvider.get();
  }
}
