/*
 * Dagger factory for the repository binding. Each get() pulls a ContentResolver from its provider,
 * calls the module's repository method and rejects a null result. No caching happens here; the
 * component wraps this factory for that.
 */
package de.velravik.maptrip.contacts.injection;

import android.content.ContentResolver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.contacts.data.ContactsRepository;

import javax.inject.Provider;

public final class ContactsModule_RepositoryFactory implements Factory<ContactsRepository> {
  private final ContactsModule module;
  private final Provider<ContentResolver> contentResolverProvider;

  public ContactsModule_RepositoryFactory(ContactsModule module,
      Provider<ContentResolver> contentResolverProvider) {
    this.module = module;
    this.contentResolverProvider = contentResolverProvider;
  }

  @Override public ContactsRepository get() {
    // Throws NullPointerException with this message if the module returns null, because the
    // binding is not marked Nullable.
    return Preconditions.checkNotNull(
        module.repository(contentResolverProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ContactsRepository> create(ContactsModule module,
      Provider<ContentResolver> contentResolverProvider) {
    return new ContactsModule_RepositoryFactory(module, contentResolverProvider);
  }

  /** Proxies {@link ContactsModule#repository(ContentResolver)}. */
  public static ContactsRepository proxyRepository(ContactsModule instance,
      ContentResolver contentResolver) {
    // Calls the module directly, without the null check that get() applies.
    return instance.repository(contentResolver);
  }
}
