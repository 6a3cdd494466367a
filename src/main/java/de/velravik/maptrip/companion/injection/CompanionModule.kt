/*
 * Dagger module that supplies FormatRouteLength and FormatRouteLengthUnit; under @PerActivity,
 * Dagger reuses one instance of each within a component of that scope.
 */
package de.velravik.maptrip.companion.injection

import dagger.Module
import dagger.Provides
import de.velravik.maptrip.companion.domain.FormatRouteLength
import de.velravik.maptrip.companion.domain.FormatRouteLengthUnit
import de.velravik.maptrip.injection.PerActivity

@Module
class CompanionModule internal constructor() {

    @Provides
    @PerActivity
    internal fun formatRouteLengthUseCase() = FormatRouteLength()

    @Provides
    @PerActivity
    internal fun formatRouteLengthUnitUseCase() = FormatRouteLengthUnit()
}
