package de.velravik.maptrip.dispatcher.config

import java.util.GregorianCalendar

/**
 * Schnittstelle für Änderungen der Dispatcher Konfiguration (Arbeits/Haus Zeiten).
 */
interface ChangeDispatcherConfig {

    /**
     * ändert die Konfiguration
     *
     * @param workStart GrgorianCalendar Zeit an dem die Arbeit Los geht
     * @param workEnd GrgorianCalendar Zeit an dem die Arbeit  endet
     * @param homeStart GrgorianCalendar Zeit an dem das Nachhause fahren Los geht
     * @param homeEnd GrgorianCalendar Zeit an dem das nachhause fahren endet
     */
    fun onChangeDispatcherConfig(workStart: GregorianCalendar,
                                 workEnd: GregorianCalendar,
                                 homeStart: GregorianCalendar,
                                 homeEnd: GregorianCalendar)

}
