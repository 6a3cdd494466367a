/*
 * Wires the contacts dependency graph. The Builder collects the activity module, contacts module
 * and application component, and the constructor builds the providers once, in dependency order,
 * followed by the member injectors that use them. Activity-module and repository bindings are
 * wrapped in DoubleCheck, so each is created at most once per component. Values from the
 * application component are fetched anew through small adapter providers on each get(). The three
 * inject methods hand the target to the matching injector.
 */
package de.velravik.maptrip.contacts.injection;

import android.content.ContentResolver;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import de.velravik.maptrip.contacts.data.ContactsRepository;
import de.velravik.maptrip.contacts.presentation.ContactsPresenter;
import de.velravik.maptrip.contacts.presentation.ContactsPresenter_MembersInjector;
import de.velravik.maptrip.contacts.view.ContactsActivity;
import de.velravik.maptrip.contacts.view.ContactsActivity_MembersInjector;
import de.velravik.maptrip.contacts.view.ContactsFragment;
import de.velravik.maptrip.contacts.view.ContactsFragment_MembersInjector;
import de.velravik.maptrip.geocoder.RxGeocoderHelper;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.ActivityModule_ContentResolverFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideClassTrackerFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideRxGeocoderFactory;
import de.velravik.maptrip.injection.modules.PresenterModule;
import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.mti.MTI;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;

import javax.inject.Provider;

public final class DaggerContactsComponent implements ContactsComponent {
  /**
   * Memoized, and it also feeds the repository binding, so initialize builds it first.
   */
  private Provider<ContentResolver> contentResolverProvider;

  /**
   * One repository per component, shared by every presenter injected through it.
   */
  private Provider<ContactsRepository> repositoryProvider;

  private Provider<RxGeocoderHelper> provideRxGeocoderProvider;

  /**
   * Not cached here; each get() asks the application component again.
   */
  private Provider<AppSettingsManager> settingsManagerProvider;

  private MembersInjector<ContactsPresenter> contactsPresenterMembersInjector;

  private Provider<MTI> mtiProvider;

  private MembersInjector<ContactsActivity> contactsActivityMembersInjector;

  private Provider<ClassTracker> provideClassTrackerProvider;

  private Provider<ResourceManager> resourceManagerProvider;

  private Provider<SystemManager> systemManagerProvider;

  private MembersInjector<ContactsFragment> contactsFragmentMembersInjector;

  /**
   * Reachable only through Builder.build, which ensures the required parts are set before
   * initialize reads them.
   */
  private DaggerContactsComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // DoubleCheck.provider caches the first value the factory returns and hands out that same
    // instance afterwards. It locks so that concurrent first calls still see a single instance.
    this.contentResolverProvider = DoubleCheck.provider(
        ActivityModule_ContentResolverFactory.create(builder.activityModule));

    // Must come after contentResolverProvider, which it captures; a field that is still null at
    // this point would be passed on as null.
    this.repositoryProvider =
        DoubleCheck.provider(ContactsModule_RepositoryFactory.create(builder.contactsModule, contentResolverProvider));

    this.provideRxGeocoderProvider = DoubleCheck.provider(
        ActivityModule_ProvideRxGeocoderFactory.create(builder.activityModule));

    this.settingsManagerProvider =
        new SettingsManagerProvider(builder.applicationComponent);

    // The presenter gets the repository, geocoder helper and settings manager. The providers are
    // captured here, not called, so their values are resolved at inject time.
    this.contactsPresenterMembersInjector =
        ContactsPresenter_MembersInjector.create(repositoryProvider, provideRxGeocoderProvider, settingsManagerProvider);

    this.mtiProvider = new MtiProvider(builder.applicationComponent);

    this.contactsActivityMembersInjector = ContactsActivity_MembersInjector.create(settingsManagerProvider, mtiProvider);

    this.provideClassTrackerProvider = DoubleCheck.provider(
        ActivityModule_ProvideClassTrackerFactory.create(builder.activityModule));

    this.resourceManagerProvider =
        new ResourceManagerProvider(builder.applicationComponent);

    this.systemManagerProvider =
        new SystemManagerProvider(builder.applicationComponent);

    this.contactsFragmentMembersInjector =
        ContactsFragment_MembersInjector.create(provideClassTrackerProvider, resourceManagerProvider, systemManagerProvider);
  }

  /**
   * Sets the presenter's injected members from the providers above; injecting again reuses the
   * cached repository and geocoder.
   */
  @Override public void inject(ContactsPresenter presenter) {
    contactsPresenterMembersInjector.injectMembers(presenter);
  }

  @Override public void inject(ContactsActivity activity) {
    contactsActivityMembersInjector.injectMembers(activity);
  }

  @Override public void inject(ContactsFragment view) {
    contactsFragmentMembersInjector.injectMembers(view);
  }

  public static final class Builder {
    private ActivityModule activityModule;

    private ContactsModule contactsModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * A missing activity module or application component raises IllegalStateException naming the
     * class. A missing contacts module is replaced by a fresh one, since it takes no arguments.
     */
    public ContactsComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (contactsModule == null) {
        this.contactsModule = new ContactsModule();
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerContactsComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {
      // Each setter rejects null at once and returns the builder for chaining; calling a setter
      // twice keeps the last value.
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    @Deprecated
    public Builder presenterModule(PresenterModule presenterModule) {
      // Only checks for null; the module is not stored, so passing it has no effect on the built
      // graph.
      Preconditions.checkNotNull(presenterModule);
      return this;
    }

    public Builder contactsModule(ContactsModule contactsModule) {
      this.contactsModule = Preconditions.checkNotNull(contactsModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Adapts the application component's accessor to a Provider, turning a null result into a
   * NullPointerException with the message below.
   */
  private static class SettingsManagerProvider implements Provider<AppSettingsManager> {
    private final ApplicationComponent applicationComponent;

    SettingsManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public AppSettingsManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.settingsManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter shape for MTI; each get() calls the application component again.
   */
  private static class MtiProvider implements Provider<MTI> {
    private final ApplicationComponent applicationComponent;

    MtiProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public MTI get() {
      return Preconditions.checkNotNull(
          applicationComponent.mti(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter for ResourceManager.
   */
  private static class ResourceManagerProvider implements Provider<ResourceManager> {
    private final ApplicationComponent applicationComponent;

    ResourceManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ResourceManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.resourceManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Last of the four adapters, for SystemManager. Nothing is cached, so scoping depends on what
   * the application component returns.
   */
  private static class SystemManagerProvider implements Provider<SystemManager> {
    private final ApplicationComponent applicationComponent;

    SystemManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public SystemManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.systemManager(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
