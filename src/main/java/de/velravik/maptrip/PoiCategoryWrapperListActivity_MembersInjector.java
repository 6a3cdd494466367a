/*
 * A Dagger members injector for PoiCategoryWrapperListActivity that fills four fields from
 * providers. Each field gets a fresh provider.get() result every time injection runs. The static
 * create method and the constructor only store the providers, and nothing is fetched until
 * injectMembers is called. The two static helpers each set a single field from a given provider.
 */
package de.velravik.maptrip;

import dagger.MembersInjector;

import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.mti.MTI;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;

import javax.inject.Provider;

public final class PoiCategoryWrapperListActivity_MembersInjector implements MembersInjector<PoiCategoryWrapperListActivity> {
  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;
  private final Provider<MTI> mMTIProvider;
  private final Provider<NavigationController> mNavigationControllerProvider;
  private final Provider<SystemManager> mSystemManagerProvider;

  public PoiCategoryWrapperListActivity_MembersInjector(Provider<AppSettingsManager> mAppSettingsManagerProvider, Provider<MTI> mMTIProvider, Provider<NavigationController> mNavigationControllerProvider, Provider<SystemManager> mSystemManagerProvider) {  
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
    this.mMTIProvider = mMTIProvider;
    this.mNavigationControllerProvider = mNavigationControllerProvider;
    this.mSystemManagerProvider = mSystemManagerProvider;
  }

  public static MembersInjector<PoiCategoryWrapperListActivity> create(Provider<AppSettingsManager> mAppSettingsManagerProvider, Provider<MTI> mMTIProvider, Provider<NavigationController> mNavigationControllerProvider, Provider<SystemManager> mSystemManagerProvider) {  
      return new PoiCategoryWrapperListActivity_MembersInjector(mAppSettingsManagerProvider, mMTIProvider, mNavigationControllerProvider, mSystemManagerProvider);
  }

  /**
   * Sets all four fields, in the order shown, on the given activity and throws a
   * NullPointerException when the activity is null.
   */
  @Override
  public void injectMembers(PoiCategoryWrapperListActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
    instance.mMTI = mMTIProvider.get();
    instance.mNavigationController = mNavigationControllerProvider.get();
    instance.mSystemManager = mSystemManagerProvider.get();
  }

  /**
   * Sets only the navigation controller, leaving the other fields as they are.
   */
  public static void injectMNavigationController(PoiCategoryWrapperListActivity instance, Provider<NavigationController> mNavigationControllerProvider) {  
    instance.mNavigationController = mNavigationControllerProvider.get();
  }

  /**
   * Sets only the system manager field; there is no null check on the instance here.
   */
  public static void injectMSystemManager(PoiCategoryWrapperListActivity instance, Provider<SystemManager> mSystemManagerProvider) {  
    instance.mSystemManager = mSystemManagerProvider.get();
  }
}
