/*
 * Fills the three injected fields of ContactsPresenter from providers supplied at construction. It
 * can set them all at once through injectMembers, or one at a time through the static helpers.
 */
package de.velravik.maptrip.contacts.presentation;

import dagger.MembersInjector;

import de.velravik.maptrip.contacts.data.ContactsRepository;
import de.velravik.maptrip.geocoder.RxGeocoderHelper;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class ContactsPresenter_MembersInjector
    implements MembersInjector<ContactsPresenter> {
  private final Provider<ContactsRepository> mRepositoryProvider;

  private final Provider<RxGeocoderHelper> mRxGeocoderProvider;

  private final Provider<AppSettingsManager> mSettingsManagerProvider;

  public ContactsPresenter_MembersInjector(
      Provider<ContactsRepository> mRepositoryProvider,
      Provider<RxGeocoderHelper> mRxGeocoderProvider,
      Provider<AppSettingsManager> mSettingsManagerProvider) {
    // The providers are only stored here; nothing is fetched until injection.
    this.mRepositoryProvider = mRepositoryProvider;
    this.mRxGeocoderProvider = mRxGeocoderProvider;
    this.mSettingsManagerProvider = mSettingsManagerProvider;
  }

  @Override
  public void injectMembers(ContactsPresenter instance) {
    // Fails fast on null so the error names the missing target instead of surfacing at the first
    // field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the providers again, so whether a presenter gets a shared or a new instance
    // depends on how the providers are bound.
    instance.mRepository = mRepositoryProvider.get();
    instance.mRxGeocoder = mRxGeocoderProvider.get();
    instance.mSettingsManager = mSettingsManagerProvider.get();
  }

  /**
   * Static factory equivalent to the constructor.
   */
  public static MembersInjector<ContactsPresenter> create(
      Provider<ContactsRepository> mRepositoryProvider,
      Provider<RxGeocoderHelper> mRxGeocoderProvider,
      Provider<AppSettingsManager> mSettingsManagerProvider) {
    return new ContactsPresenter_MembersInjector(
        mRepositoryProvider, mRxGeocoderProvider, mSettingsManagerProvider);
  }

  /**
   * These per-field helpers let another injector set one field without building a full injector.
   * ContactsActivity's injector uses the same pattern for its parent's fields.
   */
  public static void injectMRepository(
      ContactsPresenter instance, Provider<ContactsRepository> mRepositoryProvider) {
    instance.mRepository = mRepositoryProvider.get();
  }

  public static void injectMRxGeocoder(
      ContactsPresenter instance, Provider<RxGeocoderHelper> mRxGeocoderProvider) {
    instance.mRxGeocoder = mRxGeocoderProvider.get();
  }

  public static void injectMSettingsManager(
      ContactsPresenter instance, Provider<AppSettingsManager> mSettingsManagerProvider) {
    instance.mSettingsManager = mSettingsManagerProvider.get();
  }
}
