/*
 * Sets the presenter field of an existing AlternativeRouteDialogFragment from a single provider,
 * following Dagger's MembersInjector contract.
 */
package de.velravik.maptrip.alternativedialog.view;

import dagger.MembersInjector;

import de.velravik.maptrip.alternativedialog.presentation.AlternativeRoutePresenter;

import javax.inject.Provider;

public final class AlternativeRouteDialogFragment_MembersInjector implements MembersInjector<AlternativeRouteDialogFragment> {
  private final Provider<AlternativeRoutePresenter> presenterProvider;

  public AlternativeRouteDialogFragment_MembersInjector(
      Provider<AlternativeRoutePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<AlternativeRouteDialogFragment> create(
      Provider<AlternativeRoutePresenter> presenterProvider) {
    return new AlternativeRouteDialogFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(AlternativeRouteDialogFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A presenter is pulled on every call, and whether fragments share one depends on the
    // provider's binding. The field must stay non-private for this write to compile.
    instance.presenter = presenterProvider.get();
  }
}
