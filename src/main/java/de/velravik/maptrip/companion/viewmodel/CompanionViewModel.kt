package de.velravik.maptrip.companion.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import de.velravik.android.api.enums.DayNightMode

/**
 * Keeps each state in a private MutableLiveData and exposes it as read-only LiveData, so only
 * these setters can change it.
 */
class CompanionViewModel : ViewModel() {

    /** (observer) liveData flag that updates listeners if the Views Layout has changed (Dark/Bright mode)  */
    val currentDayNightMode: LiveData<DayNightMode> get() {
            return _currentDayNightMode
        }

    private val _currentDayNightMode = MutableLiveData<DayNightMode>()
    fun setCurrentDayNightMode(dayNightMode : DayNightMode) {
        // Skips repeats so observers are not woken for an unchanged mode. The check reads the
        // value already applied, not one still queued by postValue.
        if (dayNightMode != _currentDayNightMode.value) {
            // postValue may be called from any thread. Observers receive it on the main thread,
            // and several posts before dispatch deliver only the last.
            _currentDayNightMode.postValue(dayNightMode)
        }
    }


    /** (observer) liveData for RouteInformation listeners if the actual streetName has changed  */
    val actualStreetName: LiveData<String> get() {
            return _actualStreetName
        }

    private val _actualStreetName = MutableLiveData<String>()
    fun setActualStreetName(streetName : String) {
        // Same repeat check as setCurrentDayNightMode.
        if (streetName != _actualStreetName.value) {
            _actualStreetName.postValue(streetName)
        }
    }


    /** (observer) liveData for RouteInformation listeners if the nextStreetName has changed  */
    val nextStreetName: LiveData<String> get() {
            return _nextStreetName
        }

    private val _nextStreetName = MutableLiveData<String>()
    fun setNextStreetName(streetName : String) {
        if (streetName != _nextStreetName.value) {
            _nextStreetName.postValue(streetName)
        }

    }


    /** (observer) liveData for RouteInformation listeners if the routeLength has changed  */
    val routeLength: LiveData<String> get() {
            return _routeLength
        }

    private val _routeLength = MutableLiveData<String>()
    fun setRouteLength(streetName : String) {
        if (streetName != _routeLength.value) {
            _routeLength.postValue(streetName)
        }
    }


    /** (observer) liveData for RouteInformation listeners if the routeLengthUnit has changed  */
    val routeLengthUnit: LiveData<String> get() {
            return _routeLengthUnit
        }

    private val _routeLengthUnit = MutableLiveData<String>()
    fun setRouteLengthUnit(streetName : String) {
        if (streetName != _routeLengthUnit.value) {
            _routeLengthUnit.postValue(streetName)
        }
    }

    /** (observer) liveData flag that updates listeners if the Views routingProgress has changed  */
    val routingProgress: LiveData<Int> get() {
            return _routingProgress
        }

    private val _routingProgress = MutableLiveData<Int>()
    fun setRoutingProgress(progress: Int) {
            // No equality check, so every value is posted. Values posted faster than the main
            // thread dispatches them collapse to the latest.
            _routingProgress.postValue(progress)
    }

    private val _hasMTIMessage = MutableLiveData<Boolean>()
    /**
     * A function rather than a property, but it still returns read-only LiveData.
     */
    fun hasMTIMessage(): LiveData<Boolean> {
        return _hasMTIMessage
    }

    /**
     * Posts every call, even when the flag is unchanged.
     */
    fun setHasMTIMessage(hasMessage : Boolean) {
        _hasMTIMessage.postValue(hasMessage)
    }

    private val _hasMTISOSButton = MutableLiveData<Boolean>()
    fun hasMTISOSButton(): LiveData<Boolean> {
        return _hasMTISOSButton
    }

    fun setHasMTISOSButton(hasMessage : Boolean) {
        _hasMTISOSButton.postValue(hasMessage)
    }
}
