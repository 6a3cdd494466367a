/*
 * Use case that returns the unit text for a Double length from Util.getLengthUnit; a null param
 * throws from the non-null assertion.
 */
package de.velravik.maptrip.companion.domain

import de.velravik.maptrip.domain.UseCase
import de.velravik.util.Util

class FormatRouteLengthUnit : UseCase<Double, String> {

    override fun execute(param: Double?): String = Util.getLengthUnit(param!!)

}
