/*
 * Supplies FormatRouteLengthUnit to the graph by handing each request on to the matching
 * CompanionModule method.
 */
package de.velravik.maptrip.companion.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.companion.domain.FormatRouteLengthUnit;

public final class CompanionModule_FormatRouteLengthUnitUseCase$gitlab_app_vnaviBuildReleaseFactory implements Factory<FormatRouteLengthUnit> {
  private final CompanionModule module;

  public CompanionModule_FormatRouteLengthUnitUseCase$gitlab_app_vnaviBuildReleaseFactory(
      CompanionModule module) {
    this.module = module;
  }

  @Override
  public FormatRouteLengthUnit get() {
    // Nothing is cached here: every get() calls the module method again, and a null return throws
    // NullPointerException with the message below instead of reaching the injection target.
    return Preconditions.checkNotNull(
        module.formatRouteLengthUnitUseCase$gitlab_app_vnaviBuildRelease(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FormatRouteLengthUnit> create(CompanionModule module) {
    return new CompanionModule_FormatRouteLengthUnitUseCase$gitlab_app_vnaviBuildReleaseFactory(module);
  }
}
