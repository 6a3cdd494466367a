/*
 * Injects seven dependencies into a DispatcherDialogPresenter through its setters. The constructor
 * and the static create method only store one Provider per dependency. injectMembers then asks
 * each provider for an instance and passes it to the matching setter. The providers are asked
 * again on every injectMembers call, so whether two presenters share an object depends only on how
 * each provider is bound.
 */
package de.velravik.maptrip.dispatcher.dialogfragment.presentation;

import android.content.Context;

import dagger.MembersInjector;

import de.velravik.config.PresenterConfig;
import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.dispatcher.dialogfragment.data.DispatcherDialogRepository;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class DispatcherDialogPresenter_MembersInjector implements MembersInjector<DispatcherDialogPresenter> {
  private final Provider<PresenterConfig> presenterConfigProvider;

  private final Provider<AppSettingsManager> appSettingsManagerProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  private final Provider<SystemManager> systemManagerProvider;

  private final Provider<ResourceManager> resourceManagerProvider;

  private final Provider<DispatcherDialogRepository> repositoryProvider;

  private final Provider<Context> contextProvider;

  /**
   * Only keeps the references and calls no provider, so the providers may be handed over before
   * the objects they supply can be built.
   */
  public DispatcherDialogPresenter_MembersInjector(Provider<PresenterConfig> presenterConfigProvider, Provider<AppSettingsManager> appSettingsManagerProvider, Provider<FeatureManager> featureManagerProvider, Provider<SystemManager> systemManagerProvider, Provider<ResourceManager> resourceManagerProvider, Provider<DispatcherDialogRepository> repositoryProvider, Provider<Context> contextProvider) {  
    this.presenterConfigProvider = presenterConfigProvider;
    this.appSettingsManagerProvider = appSettingsManagerProvider;
    this.featureManagerProvider = featureManagerProvider;
    this.systemManagerProvider = systemManagerProvider;
    this.resourceManagerProvider = resourceManagerProvider;
    this.repositoryProvider = repositoryProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Static factory that does the same as the constructor and takes the providers in the same
   * order; all seven types differ, so two arguments cannot be swapped without a compile error.
   */
  public static MembersInjector<DispatcherDialogPresenter> create(Provider<PresenterConfig> presenterConfigProvider, Provider<AppSettingsManager> appSettingsManagerProvider, Provider<FeatureManager> featureManagerProvider, Provider<SystemManager> systemManagerProvider, Provider<ResourceManager> resourceManagerProvider, Provider<DispatcherDialogRepository> repositoryProvider, Provider<Context> contextProvider) {  
      return new DispatcherDialogPresenter_MembersInjector(presenterConfigProvider, appSettingsManagerProvider, featureManagerProvider, systemManagerProvider, resourceManagerProvider, repositoryProvider, contextProvider);
  }

  @Override
  public void injectMembers(DispatcherDialogPresenter instance) {
    // A null target throws before any provider is asked, so no dependency is fetched for nothing.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Setters run top to bottom, so by the time setContext runs, the six other dependencies are
    // already set; a provider that throws stops injection and leaves every later setter uncalled.
    instance.setPresenterConfig(presenterConfigProvider.get());
    instance.setAppSettingsManager(appSettingsManagerProvider.get());
    instance.setFeatureManager(featureManagerProvider.get());
    instance.setSystemManager(systemManagerProvider.get());
    instance.setResourceManager(resourceManagerProvider.get());
    instance.setRepository(repositoryProvider.get());
    instance.setContext(contextProvider.get());
  }

}
