package de.velravik.maptrip.dispatcher.configfragment.timeenum

/**
 * The work and home times that can be set in the dispatcher config.
 */
enum class TimeEnum {
    /**
     * Each value names which time a picked TimeData applies to when paired on
     * onTimePreferenceSetObservable.
     */
    WORKFROM, WORKTO, HOMEFROM, HOMETO
}
