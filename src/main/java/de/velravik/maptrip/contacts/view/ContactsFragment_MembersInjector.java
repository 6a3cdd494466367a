/*
 * Fills the three injected fields of ContactsFragment from providers, either together in
 * injectMembers or singly through the static helpers.
 */
package de.velravik.maptrip.contacts.view;

import dagger.MembersInjector;

import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.SystemManager;

import javax.inject.Provider;

public final class ContactsFragment_MembersInjector
    implements MembersInjector<ContactsFragment> {
  private final Provider<ClassTracker> mClassTrackerProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  private final Provider<SystemManager> mSystemManagerProvider;

  public ContactsFragment_MembersInjector(
      Provider<ClassTracker> mClassTrackerProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<SystemManager> mSystemManagerProvider) {
    // Providers are stored, not resolved; nothing is fetched until injection.
    this.mClassTrackerProvider = mClassTrackerProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
    this.mSystemManagerProvider = mSystemManagerProvider;
  }

  @Override
  public void injectMembers(ContactsFragment instance) {
    // Null is rejected before any field is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // ContactsFragment.onCreate reads all three right after inject, for the adapter, the formatter
    // and the tracking identifier, so one call must set them together.
    instance.mClassTracker = mClassTrackerProvider.get();
    instance.mResourceManager = mResourceManagerProvider.get();
    instance.mSystemManager = mSystemManagerProvider.get();
  }

  /**
   * Static factory equivalent to the constructor.
   */
  public static MembersInjector<ContactsFragment> create(
      Provider<ClassTracker> mClassTrackerProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<SystemManager> mSystemManagerProvider) {
    return new ContactsFragment_MembersInjector(
        mClassTrackerProvider, mResourceManagerProvider, mSystemManagerProvider);
  }

  /**
   * Each single-field helper calls its provider's get once and writes one field, without building
   * an injector.
   */
  public static void injectMClassTracker(
      ContactsFragment instance, Provider<ClassTracker> mClassTrackerProvider) {
    instance.mClassTracker = mClassTrackerProvider.get();
  }

  public static void injectMResourceManager(
      ContactsFragment instance, Provider<ResourceManager> mResourceManagerProvider) {
    instance.mResourceManager = mResourceManagerProvider.get();
  }

  public static void injectMSystemManager(
      ContactsFragment instance, Provider<SystemManager> mSystemManagerProvider) {
    instance.mSystemManager = mSystemManagerProvider.get();
  }
}
