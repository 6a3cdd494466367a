/*
 * Supplies FormatRouteLength to the graph by forwarding each request to the matching
 * CompanionModule method.
 */
package de.velravik.maptrip.companion.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.companion.domain.FormatRouteLength;

public final class CompanionModule_FormatRouteLengthUseCase$gitlab_app_vnaviBuildReleaseFactory implements Factory<FormatRouteLength> {
  private final CompanionModule module;

  public CompanionModule_FormatRouteLengthUseCase$gitlab_app_vnaviBuildReleaseFactory(
      CompanionModule module) {
    this.module = module;
  }

  @Override
  public FormatRouteLength get() {
    // Each get() calls the module afresh with no caching, and a null result stops here with
    // NullPointerException rather than being injected.
    return Preconditions.checkNotNull(
        module.formatRouteLengthUseCase$gitlab_app_vnaviBuildRelease(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FormatRouteLength> create(CompanionModule module) {
    return new CompanionModule_FormatRouteLengthUseCase$gitlab_app_vnaviBuildReleaseFactory(module);
  }
}
