package de.velravik.maptrip.config

import de.velravik.maptrip.enums.AppVersion
import de.velravik.maptrip.enums.FragmentType

/**
 * Holds mutable runtime state. Every flag starts false and every nullable field starts null until
 * a caller or configSource sets it. configSource is optional. Without one, the object is a plain
 * holder and update() and updateType() do nothing.
 */
class RuntimeConfig(val configSource: ConfigSource<RuntimeConfig>? = null) {
    /**
     * Checks to see if Google Play Services is available.
     */
    var isGooglePlayServicesAvailable = false

    var isCarGUIConnected = false
    var isCarDriveMode = false
    var isNoNavigationWhileFollowMeActive = false

    /**
     * Null means no companion fragment type is currently set.
     */
    var activeCompanionFragmentType: FragmentType? = null

    /**
     * Check for Follow Me Navigation features
     */
    var isFollowMeNavigationAvailable = false
    var isFollowMeNavigationPaused = false

    /**
     * Check for Follow Me Recorder features
     */
    var isFollowMeRecorderAvailable = false

    /**
     * Indicates if the follow me recording GPS track is currently recording
     */
    var isGpsRecording = false

    /**
     * Indicates if the follow me recording GPS track is currently paused
     */
    var isGpsRecordingPaused = false

    /**
     * Indicates if the follow me menu is set to "Simple"
     */
    var isFollowMeSimpleMenu = false

    /**
     * Indicates if the offboard itinerary is available
     */
    var isItineraryOffboardAvailable = false

    /**
     * Indicates if the current geocoder connection is offboard or onboard
     */
    var isGeocoderOffboard = false

    /**
     * Indicates if the current geocoder offboard connection is set to structured
     */
    var hasFeatureGecoOffboardStructured = false

    /**
     * Indicates if the current geocoder offboard connection is set to structured nominatim
     */
    var hasFeatureGecoOffboardStructuredNominatim = false

    /**
     * Indicates if the current offboard geocoder connection supports requesting exotic data
     */
    var hasGeocoderExoticData = false

    /**
     * indicates if a home favorite exists
     */
    var hasFavoriteHome = false

    /**
     * indicates if a work favorite exists
     */
    var hasFavoriteWork = false

    /**
     * indicates if the HORIZONT feature is available
     */
    var isHasFeatureHorizont = false

    /**
     * indicates if the HORIZONT menu feature is available
     */
    var isHasFeatureHorizontMenu = false

    /**
     * indicates if the truck API feature is available
     */
    var isHasFeatureApiTruck = false

    var isVNavi = false

    /**
     * indicates if the navigation mode is offboard
     */
    var isNavOffboard = false

    /**
     * indicates if the navigation mode is onboard
     */
    var isNavOnboard = false

    /**
     * indicates if the simple menu layout shall be used
     */
    var isUseSimpleMenu = false

    /**
     * indicates if the circle menu layout shall be used
     */
    var isUseCircleMenuLayout = false

    /**
     * indicates if we are actually in navigation
     */
    var isInNavigation = false

    /**
     * indicates if we are actually in a special navigation mode
     */
    var isInSpecialNavigation = false

    /**
     * indicates if Maptrip is running on iDrive
     */
    var isIDrive = false

    /**
     * indicates if the Maptrip DevOptions are set to enabled
     */
    var isDevOptionsEnabled = false

    /**
     * Null until assigned. No value is derived from it here.
     */
    var callingAppTBPackage: String? = null

    /**
     * Kept independently of callingAppTBPackage. Nothing in this class keeps the two in step.
     */
    var isCallingAppContainsSuffixGeneral: Boolean = false
    var isCallingAppContainsSuffixTB: Boolean = false

    /**
     * Indicates if follow me navigation is active
     */
    var isFollowMeNavigationActive = false

    /**
     * flag for indication that we have received a new Key event
     */
    var isHasKeyHandlingReceivedKeyEvent = false

    /**
     * indicates if application wide key handling is initialized
     */
    var isKeyHandlingInitialized = false

    /**
     * indicates if the settings are opened inside the main menu
     */
    var isSettingInsideMainMenu = false

    /**
     * indicates if the last route calculation is 'too slow'
     */
    var isRefRouteTooSlow = false

    /**
     * indicates that the current device supports touch control
     */
    var isTouchAvailable = false

    /**
     * flag to enable the runtime switch for animation effects
     */
    var useNiceAnimations = false

    /**
     * Indicates if closing the app is available
     */
    var isCloseAppAvailable = false

    /** Keep info if we have to make a minimize or a complete shutdown */
    var isMinimizeEnabled = false

    /** indicates if we have to use readability optimized fixed size grid in the main menu */
    var useFixedGridInMenu = false
    var isDestinationSet = false
    var isObstacleDataAvailable = false
    var isHasFollowMeRemaniningLength = false
    var isFollowMeJumpOnceExcecuted = false
    /**
     * Null until a version is assigned, so readers must handle the unset case.
     */
    var appVersion: AppVersion? = null
    /**
     * Indicates if POI are available
     */
    var isPoiAvailable = false
    /**
     * Indicates if a ref route is available
     */
    var isRefRouteAvailable = false
    var isHasFeatureExoticAddress = false
    var isHasFeatureGooglePlacesAddress = false
    var isHasFeatureCompTraffic = false
    var isHasFeatureRanking = false
    var isHasFeatureFacebookShareDestination = false

    /**
     * Indicates that a new favorite shall be added
     */
    var addNewFavorite = false
    var isUnitSystemMeters = false

    /** Indicates if a route calculation is running  */
    var isRouteCalculating = false
    var isHasFeatureCalendar = false

    /** Indicates if a manual fuel search was active */
    var wasManualFuelSearchActive = false
    var isHasFeatureFiliallisten = false
    var isShowMoreMenu = false
    var isBlockedRoute = false
    var isSpecialGalleryEnabled = false

    // Geco
    var isHasFeatureW3WAddress = false
    var isHasFeatureNominationAddress = false

    /** indicates if we have to display a preparking screen  */
    var isPreparkAvailable = false
    var isHasFeatureGooglePlacesAddressAsDefault = false
    var isCompanionMapActive = false
    var addNewStopover = false
    var isLiveTruckParkingAvailable = false
    var isHasFeaturePhotonAddress = false
    var isGlympseAvailable = false

    /** indicates if the prepark background feature is available  */
    var isHasFeaturePreparkBackground = false

    /** indicates if the menu scale up animation shall be done  */
    var doMenuScaleUpAnimation = false
    var isGpxAllowed = false

    /**
     * Returns null when no configSource was given and Unit once the source has run, so callers can
     * tell whether any refresh happened. The source receives this instance and writes its values
     * into it.
     */
    fun update(): Unit? {
        return configSource?.update(this)
    }

    /**
     * Same as update(), but passes configType on to the source, so it can refresh just the values
     * of that type. Returns null and changes nothing when configSource is null.
     */
    fun updateType(configType: ConfigType): Unit? {
        return configSource?.updateType(this, configType)
    }
}
