package de.velravik.maptrip.dispatcher.config

import java.util.GregorianCalendar

/**
 * @param workStart  GregorianCalendar Zeit an dem die Arbeitszeit Los geht
 * @param workEnd GrgorianCalendar Zeit an dem die Arbeit endet
 * @param homeStart GrgorianCalendar Zeit an dem das Nachhause fahren Los geht
 * @param homeEnd GrgorianCalendar Zeit an dem das nachhause fahren endet
 */
data class DispatcherConfigData(val workStart: GregorianCalendar,
                                val workEnd: GregorianCalendar,
                                val homeStart: GregorianCalendar,
                                val homeEnd: GregorianCalendar)
