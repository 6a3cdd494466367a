/*
 * Converts in both directions between the eight hour and minute settings of AppSettingsManager and
 * the four calendar values of DispatcherConfigData. retrieveSettings builds fresh calendars from
 * the settings, and storeSettings writes their hours and minutes back, so only the time of day
 * survives a round trip.
 */
package de.velravik.maptrip.dispatcher.helper

import de.velravik.maptrip.dispatcher.config.DispatcherConfigData
import de.velravik.settings.AppSettingsManager
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * Auxiliary function to load a configuration
 *
 * @param appSettingsManager The AppSettingsManager from which the settings will be retrieved
 */
fun retrieveSettings(appSettingsManager: AppSettingsManager) : DispatcherConfigData{
    // Each slot gets its own calendar set to the current date and time; only hour and minute are
    // overwritten below, so date, seconds and milliseconds keep the moment of this call.
    val dispatcherConfigData = DispatcherConfigData(GregorianCalendar.getInstance() as GregorianCalendar,
            GregorianCalendar.getInstance() as GregorianCalendar,
            GregorianCalendar.getInstance() as GregorianCalendar,
            GregorianCalendar.getInstance() as GregorianCalendar)
    with(dispatcherConfigData){
        workStart.set(Calendar.HOUR_OF_DAY, appSettingsManager.workStartHour)
        workStart.set(Calendar.MINUTE, appSettingsManager.workStartMinute)
        workEnd.set(Calendar.HOUR_OF_DAY, appSettingsManager.workEndHour)
        workEnd.set(Calendar.MINUTE, appSettingsManager.workEndMinute)

        homeStart.set(Calendar.HOUR_OF_DAY, appSettingsManager.homeStartHour)
        homeStart.set(Calendar.MINUTE, appSettingsManager.homeStartMinute)
        homeEnd.set(Calendar.HOUR_OF_DAY, appSettingsManager.homeEndHour)
        homeEnd.set(Calendar.MINUTE, appSettingsManager.homeEndMinute)
    }
    return dispatcherConfigData
}

/**
 * Auxiliary function to store the DispatcherConfigData
 *
 * @param configData The DispatcherConfigData which should be stored
 * @param appSettingsManager The AppSettingsManager to which the data will be stored
 */
fun storeSettings(configData: DispatcherConfigData, appSettingsManager: AppSettingsManager){

    with(configData){
        // HOUR_OF_DAY is the 24-hour value, for example 17 for 5 pm, matching the field
        // retrieveSettings sets.
        appSettingsManager.workStartHour = workStart.get(Calendar.HOUR_OF_DAY)
        appSettingsManager.workStartMinute = workStart.get(Calendar.MINUTE)
        appSettingsManager.workEndHour = workEnd.get(Calendar.HOUR_OF_DAY)
        appSettingsManager.workEndMinute = workEnd.get(Calendar.MINUTE)
        appSettingsManager.homeStartHour = homeStart.get(Calendar.HOUR_OF_DAY)
        appSettingsManager.homeStartMinute = homeStart.get(Calendar.MINUTE)
        appSettingsManager.homeEndHour = homeEnd.get(Calendar.HOUR_OF_DAY)
        appSettingsManager.homeEndMinute = homeEnd.get(Calendar.MINUTE)
    }
}
