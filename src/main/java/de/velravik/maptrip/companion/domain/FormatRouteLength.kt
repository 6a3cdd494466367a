/*
 * Use case that turns a Double length into text through Util.formatLengthWithoutUnit; a null param
 * throws from the non-null assertion.
 */
package de.velravik.maptrip.companion.domain

import de.velravik.maptrip.domain.UseCase
import de.velravik.util.Util

class FormatRouteLength : UseCase<Double, String> {

    override fun execute(param: Double?): String = Util.formatLengthWithoutUnit(param!!)

}
