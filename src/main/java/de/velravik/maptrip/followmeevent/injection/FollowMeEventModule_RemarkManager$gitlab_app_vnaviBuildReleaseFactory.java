/*
 * Factory that creates the remark manager. Each get calls the module's remark-manager method with
 * an ApiHelper fetched from the provider at that moment. Nothing is cached here, and a null result
 * from the module throws NullPointerException with the non-Nullable message.
 */
package de.velravik.maptrip.followmeevent.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.android.api.ApiHelper;
import de.velravik.maptrip.followme.FollowMeEventAndRemarkManager;

import javax.inject.Provider;

public final class FollowMeEventModule_RemarkManager$gitlab_app_vnaviBuildReleaseFactory
    implements Factory<FollowMeEventAndRemarkManager> {
  private final FollowMeEventModule module;

  private final Provider<ApiHelper> apiHelperProvider;

  public FollowMeEventModule_RemarkManager$gitlab_app_vnaviBuildReleaseFactory(
      FollowMeEventModule module, Provider<ApiHelper> apiHelperProvider) {
    this.module = module;
    this.apiHelperProvider = apiHelperProvider;
  }

  /**
   * The return type is the same manager type as the event factory's; which role the result plays
   * is decided only by the module method called here.
   */
  @Override
  public FollowMeEventAndRemarkManager get() {
    return Preconditions.checkNotNull(
        module.remarkManager$gitlab_app_vnaviBuildRelease(apiHelperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Used by the component to wire this factory next to the event-manager factory, with the same
   * ApiHelper provider.
   */
  public static Factory<FollowMeEventAndRemarkManager>
      create(FollowMeEventModule module, Provider<ApiHelper> apiHelperProvider) {
    return new FollowMeEventModule_RemarkManager$gitlab_app_vnaviBuildReleaseFactory(
        module, apiHelperProvider);
  }
}
