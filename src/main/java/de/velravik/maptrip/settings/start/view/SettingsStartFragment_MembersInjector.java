/*
 * Sets a settings start fragment's presenter field from a provider given at construction,
 * rejecting a null fragment.
 */
package de.velravik.maptrip.settings.start.view;

import dagger.MembersInjector;

import de.velravik.maptrip.settings.start.presentation.SettingsStartPresenter;

import javax.inject.Provider;

public final class SettingsStartFragment_MembersInjector
    implements MembersInjector<SettingsStartFragment> {
  private final Provider<SettingsStartPresenter> presenterProvider;

  public SettingsStartFragment_MembersInjector(Provider<SettingsStartPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SettingsStartFragment> create(
      Provider<SettingsStartPresenter> presenterProvider) {
    return new SettingsStartFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SettingsStartFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get on every injection. Within the component that provider is DoubleCheck-wrapped, so
    // repeated injections and separate fragments all receive one presenter.
    instance.presenter = presenterProvider.get();
  }
}
