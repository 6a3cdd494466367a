/*
 * Injects ContactsActivity, which declares no injected fields of its own, by handing both
 * providers to the static helpers of TiAppActivity_MembersInjector.
 */
package de.velravik.maptrip.contacts.view;

import dagger.MembersInjector;

import de.velravik.maptrip.TiAppActivity_MembersInjector;
import de.velravik.mti.MTI;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class ContactsActivity_MembersInjector
    implements MembersInjector<ContactsActivity> {
  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;

  private final Provider<MTI> mMTIProvider;

  /**
   * The providers are kept unresolved until injectMembers runs.
   */
  public ContactsActivity_MembersInjector(
      Provider<AppSettingsManager> mAppSettingsManagerProvider, Provider<MTI> mMTIProvider) {
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
    this.mMTIProvider = mMTIProvider;
  }

  @Override
  public void injectMembers(ContactsActivity instance) {
    // Null is rejected before any helper writes to the instance.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The inherited fields are set through the parent's helpers because this injector holds no
    // direct access to them.
    TiAppActivity_MembersInjector.injectMAppSettingsManager(instance, mAppSettingsManagerProvider);
    TiAppActivity_MembersInjector.injectMMTI(instance, mMTIProvider);
  }

  /**
   * Static factory equivalent to the constructor.
   */
  public static MembersInjector<ContactsActivity> create(
      Provider<AppSettingsManager> mAppSettingsManagerProvider, Provider<MTI> mMTIProvider) {
    return new ContactsActivity_MembersInjector(mAppSettingsManagerProvider, mMTIProvider);
  }
}
