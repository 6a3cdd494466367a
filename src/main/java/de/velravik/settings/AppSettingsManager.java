/*
 * Keeps the app's persistent settings in the context's default SharedPreferences and exposes typed
 * getters and setters for them. It also has many feature switches that return fixed values in this
 * class, and subclasses chosen per app version can vary them. A single instance is built by
 * initAppSettingsManager, which picks the class from the application's version, and is then
 * reached through Instance() until reset() clears it. Every write here goes through one shared
 * SharedPreferences.Editor, and some values are also cached in fields, so a field and its stored
 * key must be updated together. A second group of memory-only fields is filled by loadSettingsIni
 * from settings.ini below the injected map directory, and a few values, such as simulation and map
 * perspective, are kept in the native core as Api application parameters rather than in
 * preferences.
 */
package de.velravik.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import dagger.Lazy;

import de.velravik.android.api.Api;
import de.velravik.android.api.enums.ComputationSite;
import de.velravik.android.api.enums.DayNightMode;
import de.velravik.android.api.enums.MapPerspective;
import de.velravik.android.api.enums.TrafficMode;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.maptrip.admin.SettingsEnum;
import de.velravik.maptrip.apihelper.ItineraryHelper;
import de.velravik.maptrip.apihelper.LoggingHelper;
import de.velravik.maptrip.callingapp.CallingApp;
import de.velravik.maptrip.enums.FragmentType;
import de.velravik.maptrip.enums.Fueltype;
import de.velravik.maptrip.enums.NavigationDataType;
import de.velravik.maptrip.enums.RouteUpdateType;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.sound.NuanceTTS;
import de.velravik.util.FileUtil;
import de.velravik.util.IniFileReader;
import de.velravik.util.IniFileReaderListener;
import de.velravik.util.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Not final, so the classes built in initAppSettingsManager can extend it. The many methods below
 * that return a literal value are the points where a subclass can change behaviour without
 * touching any stored key.
 */
public class AppSettingsManager {

    /**
     * Set by initAppSettingsManager and cleared by reset. It is null before the first init, so
     * Instance() returns null until then.
     */
    private static AppSettingsManager instance;

    /**
     * Default used by getInt(String), getLong(String) and getFloat(String) and by the array
     * readers' count lookup. A missing key therefore reads as -1, -1L or -1.0f, and it cannot be
     * told apart from a stored -1.
     */
    public static final int NO_SETTING_FOUND_INT = -1;

    //region strings and settings
    protected static final String TTS = "TTS";
    protected static final String MapMode = "MAPMODE";
    protected static final String MapDownloaded = "MAPDOWNLOADED";
    protected static final String KeyDataVersion = "KEYDATAVERSION";
    protected static final String KeyResourceVersion = "KEYRESOURCEVERSION";
    protected static final String dataversion = "DATAVERSION";
    protected static final String KeyStartInfoMessage = "KEYSTARTINFOMESSAGE";
    protected static final String StartInfoMessage = "STARTINFOMESSAGE_1";
    protected static final String CalcAlternativeRoutes = "CalcAlternativeRoutes";
    protected static final String isFeedbackEnabled = "ISFEEDBACKENABLED";
    protected static final String UpdateMultiNavOnChange = "MultiNavShowOverviewOnChange";
    protected static final String CompanionTrafficTrafficPOIs = "COMPANIONTRAFFICTRAFFICPOIS";
    protected static final String checkForMapUpdate = "CHECKFORMAPUPDATE";
    protected static final String TrafficHandlingMode = "TRAFFICHANDLINGMODE";

    protected static final String HorizontWarning = "HORIZONTWARNING";
    protected static final String RadarWarner = "RADARWARNER";
    protected static final String WDWWarning = "WDWWARNING";
    protected static final String ShowIntroTour = "SHOWINTROTOUR";
    protected static final String RedirectToPlaystorePackage = "REDIRECTTOPLAYSTOREPACKAGE";
    protected static final String SimulationEnabledKey = "SimulationEnabled";
    protected static final String DataUsageMonthlyLimitActive = "DATAUSAGEMONTHLYLIMITACTIVE";
    protected static final String DataUsageMonthlyLimitBytes = "DATAUSAGEMONTHLYLIMITBYTES";
    protected static final String DataUsageMonthlyLimitRefBytes = "DATAUSAGEMONTHLYLIMITREFBYTES";
    protected static final String DataUsageMonthlyLimitRefDate = "DATAUSAGEMONTHLYLIMITREFDATE";
    protected static final String DataUsageMonthlyLimitSettingsIniBytes = "DATAUSAGEMONTHLYINIBYTES";
    protected static final String VNaviLoginUserName = "VNAVILOGINUSERNAME";
    protected static final String VNaviLoginPassword = "VNAVILOGINUSERPASSWORD";
    protected static final String VNaviLoginDatasets = "VNAVILOGINDATASETS";
    protected static final String VNaviLoginIsBusiness = "VNAVILOGINISBUSINESSCUSTOMER";
    protected static final String WDWDisableOnFirstStart = "WDWDisableOnFirstStart";
    /**
     * Unlike the other keys this is not final. setResourceUpdateDone stores this exact text under
     * KeyResourceVersion as the marker of a finished resource update.
     */
    protected static String ResourceVersion = "RESOURCEVERSION_65";

    /**
     * Joins a bundle's storage name to each of its entry keys in savePreferencesBundle and
     * loadPreferencesBundle, and a second occurrence inside a key marks a nested bundle. A bundle
     * key that itself contains this sequence is therefore read back as a nested bundle.
     */
    private static final String SAVED_PREFS_BUNDLE_KEY_SEPARATOR = "\u00a7\u00a7";
    private static final String CallingAppConfigVersion = "CACONFIGVERSION";

    // ###############################################################
    //             debug options
    // ###############################################################

    private static final String DeveloperOptions = "DEVELOPEROPTIONS";
    private static final String DeveloperStaging = "DEVELOPERSTAGING";
    private static final String DeveloperFileLogging = "DEVELOPERFILELOGGING";
    private static final String DeveloperFileLoggingCategories = "DEVELOPERFILELOGGINGCATEGORIES";
    private static final String DeveloperFileLoggingCategoriesCount = "DEVELOPERFILELOGGINGCATEGORIESVALUES";
    private static final String DeveloperFileLoggingCategoriesEnabled = "DEVELOPERFILELOGGINGCATEGORIESENABLED";
    private static final String DeveloperDebugView = "DEVELOPERHTTPLOGGING";
    private static final String DeveloperTinyDancer = "DEVTINYDANCER";
    private static final String DeveloperBlockCanary = "DEVBLOCKCANARY";
    private static final String DeveloperLeakCanary = "DEVLEAKCANARY";

    private static final String DeveloperSelectInitMode = "DEVELOPERSELECTINITMODE";
    private static final String DeveloperTestRoutingMode = "DEVELOPERTESTROUTINGMODE";
    private static final String DeveloperCOISVG = "DEVELOPERCOISVG";
    private static final String DeveloperCompleteHorizon = "DEVELOPERCOMPLETEHORIZON";
    private static final String DeveloperTestVHP = "DEVELOPERTESTVHP";
    private static final String DeveloperNewRouteBeforeHighwayCrossing = "DEVELOPERNEWROUTEBEFOREHIGHWAYCROSSING";
    private static final String DeveloperFlowBarEveryWhere = "DEVELOPERFLOWBAREVERYWHERE";
    private static final String DeveloperMultiView = "DEVELOPERMULTIVIEW";
    private static final String DeveloperSensorDataUsage = "DEVELOPERSENSORDATAUSAGE";
    private static final String DeveloperHttpStatistics = "DEVELOPERHTTPSTATISTICS";
    private static final String DeveloperHttpStatisticsFileLog = "DEVELOPERHTTPSTATISTICSFILELOG";
    private static final String DeveloperTestFakeHorizon = "DEVELOPERTESTFAKEHORIZON";
    private static final String DeveloperTestPoiWarner = "DEVELOPERTESTPOIWARNER";
    private static final String DeveloperDebugAll = "DEVELOPERDEBUGALL";
    private static final String DeveloperSensorLogging = "DEVELOPERSENSORLOGGING";
    private static final String DeveloperMemoryLogging = "DEVELOPERMEMORYLOGGING";
    private static final String DeveloperDumpNativeHeap = "DEVELOPERDUMPNATIVHEAP";
    private static final String DeveloperFullscreenMap = "DEVELOPERFULLSCREENMAP";
    private static final String DeveloperBoschDebug = "DEVELOPERBOSCHDEBUG";
    private static final String DeveloperCrashOnANR = "DEVELOPERCRASHONANR";
    private static final String DeveloperMultiSampleFactor = "DEVELOPERMULTISAMPLEFACTOR";
    private static final String DeveloperTestOrientationChange = "DEVELOPERTESTORIENTATIONCHANGE";
    private static final String DeveloperTestBadNetwork = "DEVELOPERTESTBADNETWORK";
    private static final String DeveloperTestBadGps = "DEVELOPERTESTBADGPS";
    private static final String DeveloperTestRouting = "DEVELOPERTESTROUTING";
    private static final String DeveloperTestNewMapviewer = "DEVELOPERTESTNEWMAPVIEWER";
    private static final String DeveloperTestRoutingSimulation = "DEVELOPERTESTROUTINGSIMULATION";
    private static final String DeveloperTestMapviewerZoom = "DEVELOPERTESTMAPVIEWERZOOM";
    private static final String DeveloperTestMapviewerBigCities  = "DEVELOPERTESTMAPVIEWERBIGCITIES";
    private static final String DeveloperTestMapviewer = "DEVELOPERTESTMAPVIEWER";
    private static final String DeveloperTestFollowMeGreenArrow = "DEVELOPERTESTFOLLOWMEGREENARROW";
    private static final String DeveloperTestFuelstation = "DEVELOPERTESTFUELSTATION";
    private static final String DeveloperTestBlitzer = "DEVELOPERTESTBLITZER";
    private static final String DeveloperTestMapSet = "DEVELOPERTESTMAPSET";
    private static final String DeveloperTestFakeJam = "DEVELOPERTESTFAKEJAM";
    protected static final String DeveloperGpsLog = "DEVELOPERGPSLOG";
    private static final String DeveloperNaviInfoView = "DEVELOPERNAVIINFOVIEW";
    private static final String DeveloperUsername = "DEVELOPERUSERNAME";
    private static final String DeveloperRouteDiffSeconds = "DEVELOPERROUTEDIFFSECONDS";
    private static final String DeveloperRouteUpdateInterval = "DEVELOPERROUTEUPDATEINTERVAL";

    // ###############################################################
    //           support options
    // ###############################################################
    private static final String SupportOptions = "SUPPORTOPTIONS";
    private static final String SupportFileLogging = "SUPPORTFILELOGGING";
    // ###############################################################
    //           alternative strings and settings
    // ###############################################################

    private static final String ACTIVECOUNTER = "ACTIVECOUNTER";
    private static final String LastIVWCallTimestamp = "LastIVWCallTimestamp";
    private static final String ActiveProduct = "ACTIVEPRODUCT";
    private static final String NewActiveProduct = "NEWACTIVEPRODUCT";
    private static final String NEWDATAVERSION = "NEWDATAVERSION";
    private static final String ACTIVECOMPANIONTYPE = "ACTIVECOMPANIONTYPE";
    private static final String BEFORETUNNELDAYNIGHTMODE = "BEFORETUNNELDAYNIGHTMODE";
    private static final String WANTTODOMAPUPDATE = "WANTTODOMAPUPDATE";
    private static final String ROUTINGMODE = "ROUTINGMODE";
    private static final String RouteUpdate = "ROUTEUDPATE";
    private static final String InstallationUUID = "INSTALLATIONGUID";
    private static final String CompanionTrafficUpperPreference = "COMPANIONTRAFFICUPPER";
    private static final String CompanionTrafficLowerPreference = "COMPANIONTRAFFICLOWER";
    private static final String MapviewerColorsId = "MAPVIEWERCOLORSID";
    private static final String MapviewerMapPerspective = "MapPerspective";
    private static final String MapviewerNavigationFrameRate = "MAPVIEWERNAVIGATIONFRAMERATE";
    private static final String MapviewerDayNightMode = "MAPVIEWERDAYNIGHTMODE";
    private static final String InfoMessageVersion = "INFOMESSAGEVERSION";
    private static final String DisclaimerCounter = "DISCLAIMERCOUNTER";
    private static final String MapTripLanguage = "MAPTRIPLANGUAGE";
    /**
     * Followed by the slot index, for example NAVIGATIONDATATYPE.0, giving one key per slot for
     * getNavigationDataType and setNavigationDataType.
     */
    private static final String NavigationDataTypePrefix = "NAVIGATIONDATATYPE.";
    private static final String HorizonItems = "HORIZONITEMS";
    private static final String RouteOverviewMaxLengthIndex = "ROUTEOVERVIEWMAXLENGTHINDEX";
    private static final String RecklessRoutingLengthIndex = "RECKLESSROUTINGLENGTHINDEX";
    private static final String FlowDataMaxLengthIndex = "FLOWDATAMAXLENGTHINDEX";
    private static final String EvacuationDurationMins = "EVACUATIONDURATION";
    private static final String ShowBluetoothConfigurationChangedAdvice = "SHOWBTCONFIGCHNGADV";
    private static final String HasNavigated = "HASNAVIGATED";
    /**
     * Followed by the data set name. getDataSetRemoteVersion reads -1 for a set with no entry.
     */
    private static final String DataSetRemotePrefix = "DATASETREMOTEPREFIX_";
    private static final String FeatureList = "FEATURELIST";
    private static final String HidePoisAfterFirstStart = "HIDEPOISAFTERFIRSTSTART";
    private static final String FavoriteGeofences = "FAVORITEGEOFENCES";
    private static final String EnableNativeException = "ENABLENATIVEEXCEPTION";
    private static final String SoundWhilePhone = "SOUNDWHILEPHONE";
    private static final String BuiltinSpeakerPreference = "BUILTINSPEAKERPREFERENCE";
    private static final String RealityViewEnabled = "REALITYVIEWENABLED";
    private static final String SpecialGallery = "SPECIALGALLERY";
    private static final String TumblrGallery = "TUMBLRGALLERY";
    private static final String PreferredFueltype = "PREFERREDFUELTYPE";
    private static final String FuelstopPayments = "FUELSTOPPAYMENTS";
    private static final String FilterFuelstationsForTrucks = "FILTERFUELSTATIONSFORTRUCKS";
    private static final String FullTankCapacity = "FULLTANKCAPACITY";
    private static final String PreparkCount = "PREPARKCOUNT";
    private static final String PreparkRefreshTime = "PREPARKREFRESHTIME";
    private static final String PreparkStationWarner = "PREPARKSTATIONWARNER";
    private static final String FixWrongDeviceIdVNavi = "FIXWRONGDEVICEIDVNAVI";
    private static final String DateFirstStarted = "DATEFIRSTSTARTED";
    private static final String DateFirstStartedCurrentInstallation = "DATEFIRSTSTARTEDCURRENTINSTALLATION";
    private static final String MaptripDirPath = "MAPTRIPDIRPATH";
    private static final String MaptripMapPathPrefix = "MAPTRIPMAPPATHPREFIX";
    private static final String MapActivityDestroyed = "MAPACTIVITYDESTROYED";
    private static final String SelectInstallLocation = "SELECTINSTALLLOCATION";
    private static final String UseMaptripDirOnExternalSDCard = "USEMAPTRIPDIRONEXTERNALSDCARD";
    private static final String SimulationSpeed = "SIMULATIONSPEED";
    private static final String SpeedWarningAcoustic = "SPEEDWARNINGACOUSTIC";
    private static final String SpeedWarningVisual = "SPEEDWARNINGVISUAL";
    private static final String GeocoderSelectedCountry = "GEOCODERSELECTEDCOUNTRY";
    private static final String CoiZoom = "COIZOOM";
    private static final String AutoZoom = "AUTOZOOM";
    private static final String Dispatcher = "DISPATCHER";
    private static final String TrafficflowVisible = "TRAFFICFLOWVISIBLE";
    private static final String MultiViewMain = "MULTIVIEWMAIN";
    private static final String MultiViewSub1 = "MULTIVIEWSUB1";
    private static final String MultiViewSub2 = "MULTIVIEWSUB2";
    private static final String UnitSystemMeter = "UNITSYSTEMMETER";
    private static final String IgnoreRefRouteStart = "IGNOREREFROUTESTART";
    private static final String ShowRefRouteAdvice = "SHOWREFROUTEADVICE";
    private static final String RankingUsername = "RANKINGUSERNAME";
    private static final String RankingPassword = "RANKINGPASSWORD";
    private static final String RankingFacebookGoogle = "RANKINGFACEBOOKGOOGLE";
    private static final String DisplayFollowMeEventsDuration = "DISPLAYFOLLOWMEEVENTSDURATION";
    private static final String MuteCompTraffic = "MUTECOMPTRAFFIC";
    private static final String MuteCompCamera = "MUTECOMPCAMERA";
    private static final String MuteCompMap = "MUTECOMPMap";
    private static final String PoiSearchOnlyOnDemand = "POISEARCHONLYONDEMAND";
    private static final String EulaAccepted = "EULAACCEPTED";
    private static final String VoucherPrefix = "VOUCHER.";
    private static final String DataPrivacyStatementAccepted = "DATAPRIVACYSTATEMENTACCEPTED";
    private static final String SuccessfulNavigationCounter = "SUCCESSFULNAVIGATIONCOUNTER";
    private static final String AdminModeActive = "ADMINMODEACTIVE";
    private static final String MapSelectionCounter = "MAPSELECTIONCOUNTER";
    /**
     * Each PRODUCT prefix below is joined with a product id to form one key per product and flag.
     * For example, PRODUCT. plus the id holds the purchased flag, and PRODUCTTRIAL. plus the id
     * holds the trial-started flag.
     */
    private static final String ProductPrefix = "PRODUCT.";
    private static final String ProductPrefixToken = "PRODUCTTOKEN.";
    private static final String ProductPrefixTrial = "PRODUCTTRIAL.";
    private static final String ProductPrefixTrialEnd = "PRODUCTTRIALEND.";
    private static final String ProductPrefixMissing = "PRODUCTMISSING.";
    private static final String ProductPrefixInsideTrial = "PRODUCTINSIDETRIAL.";
    private static final String ProductPrefixMapDataPrefix = "PRODUCTMAPDATAPREFIX.";
    private static final String ProductPrefixActiveUntil = "PRODUCTACTIVEUNTIL.";
    private static final String ProductPrefixAdditionalInfo = "PRODUCTADDITIONALINFO.";
    private static final String IntelligentWakelock = "INTELLIGENTWAKELOCK";
    private static final String BTMACADDRESS = "BTMACADDRESS";
    private static final String GpsInBackground = "ENABLEGPSINBACKGROUND";
    protected static final String DoMakeBreakSuggestions = "DOMAKEBREAKSUGGESTIONS";
    //endregion

    // ###############################################################
    //           work and home time keys
    // ###############################################################
    private final String endWorkBeginHourKey = "EndWorkBeginHour";
    private final String endWorkBeginMinuteKey = "EndWorkBeginMinute";
    private final String endWorkEndHourKey = "EndWorkEndHour";
    private final String endWorkEndMinuteKey = "EndWorkEndMinute";
    private final String startWorkBeginHourKey = "StartWorkBeginHour";
    private final String startWorkBeginMinuteKey = "StartWorkBeginMinute";
    private final String startWorkEndHourKey = "StartWorkEndHour";
    private final String startWorkEndMinuteKey = "StartWorkEndMinute";

    // ###############################################################
    //       variables to read from settings.ini
    // ###############################################################
    protected boolean m_bNoPowerSave = false;
    /**
     * Held only in memory. setShowRefRouteAdvice changes it, but nothing here writes it to
     * preferences, so a new instance starts again at true.
     */
    protected boolean showRefrouteAdvice = true;
    // map dir
    private Lazy<String> mMapTripDir;
    //additional data updates
    private boolean mDownloadMap;
    //admin mode
    private String mAdminModePassword;

    /**
     * Filled by the AdminModeHide ini entry. Items are appended and these lists are never cleared,
     * so reading the ini twice repeats entries. The getters hand out these same list objects, so a
     * caller's changes show up in later calls.
     */
    private ArrayList<QuickMenuEnum> mAdminModeMenuHide = new ArrayList<>();
    private ArrayList<SettingsEnum> mAdminModeSettingsHide = new ArrayList<>();

    // app settings ini
    private int mDestinationAdviceDistance = 300;
    private int mDestinationAdviceDuration = 10000;
    private boolean mUseDifferentCarIcon = true;
    /**
     * Mirrors the DataUsageMonthlyLimitRefDate key. The constructor loads it through getDate, so
     * it holds only the day and is null when nothing was stored.
     */
    private Date m_DataUsageMonthlyLimitRefDate = null;

    // ###############################################################
    //             variables
    // ###############################################################
    private int m_DayEventWarningDistance = 100;
    private boolean m_bAlwaysDiscardRemainingFMRPoints = false;
    private boolean m_bBlinkGui = true;
    private boolean m_bCalcAlternativeRoutes = true;
    private boolean m_bDataUsageMonthlyLimitActive = false;
    private boolean m_bDisableGPSCheck = false;
    private boolean m_bDisableHTTPS = false;
    private boolean m_bDontEraseTourFiles = false;
    private boolean m_bEnableFollowMeRemarks = true;
    private boolean m_bFmrJumpHereDiscard = true;
    private boolean m_bFmrJumpHereOnlyOnce = true;
    private boolean m_bFmrRecordingPauseAllowed = true;
    private boolean m_bFmrSimpleMenu = false;
    private boolean m_bFmrZoomToArrow = false;
    private boolean m_bLogDeviceIdOnStart = false;
    private boolean m_bMultiNavShowOverviewOnChange = false;
    private boolean m_bMultiView = false;
    private boolean m_bNoNavigationDuringFMR = false;
    private boolean m_bPoiSearchOnlyOnDemand = false;
    private boolean m_bReopenMapTripOnPhoneCall = true;
    private boolean m_bRouteFeedbackEnabled = false;
    private boolean m_bSelectFmrRecordingDestination = true;
    private boolean m_bShowFileLoggingInGeneralSettings = false;
    private boolean m_bShowMissedFmrStreets = false;
    private boolean m_bShowOpenLRStatus = false;
    private boolean m_bShowSpeedlimit = true;
    private boolean m_bSimulationEnabled = true;
    private boolean m_bStoreMute = false;
    private boolean m_bTrafficBlinkGui = true;
    /**
     * The four margins stay at -1 until the ini sets them. An ini value that atoi cannot parse
     * sets 0 instead.
     */
    private int m_layoutMarginBottom = -1;
    private int m_layoutMarginLeft = -1;
    private int m_layoutMarginRight = -1;
    private int m_layoutMarginTop = -1;
    private int m_nButton1FollowMeEventType = 1;
    private int m_nButton2FollowMeEventType = 1;
    /**
     * Cached copies of the data-usage keys, loaded in the constructor. A key that was never
     * written reads as -1 through getLong.
     */
    private long m_nDataUsageMonthlyLimitBytes = 0;
    private long m_nDataUsageMonthlyLimitRefBytes = 0;
    /**
     * Last limit taken from settings.ini, which setDataUsageMonthlyLimitFromSettingsIni compares
     * new ini values against. After the constructor it is -1 when never stored, so the first ini
     * value, even 0, counts as new.
     */
    private long m_nDataUsageMonthlylLimitSettingsIniBytes = 0;
    private int m_nFmrLeftRouteLimit = 3;
    private int m_nFollowMeEventDisplaySecs = 10;
    private int m_nRefrouteShapesScanInterval = 30;
    /**
     * The reference-route limits below stay at -1 unless the ini supplies them. The getters return
     * them unchanged.
     */
    private int m_refRouteLengthDiffAbsLimit = -1;
    private int m_refRouteLengthDiffRelLimit = -1;
    private int m_refRouteTimeDiff2Abs = -1;
    private int m_refRouteTimeDiff2Rel = -1;
    private int m_refRouteTimeDiff2RelMin = -1;
    private int m_refRouteTimeDiffAbs = -1;
    private int m_refRouteTimeDiffRel = -1;
    private int m_refRouteTimeDiffRelMin = -1;
    /**
     * The string fields default to "", so their getters return "" rather than null when the ini
     * leaves them out. The day-event icon is the exception, with its own default name.
     */
    private String m_sButton1FollowMeEvent = "";
    private String m_sButton2FollowMeEvent = "";
    private String m_sDayEventFile = "";
    private String m_sDayEventPoiIcon = "fmr_dayevent";
    private String m_sFollowMeRoutesPath = "";
    private String m_sFollowMeRoutesRecordPath = "";
    private String m_sFollowMeRoutesRecordPathCloud = "";
    private String m_sMapDataPath = "";
    private String m_sRefrouteShapesPath = "";
    private String m_sSplashImageFile = "";
    private String m_sTempPath = "";
    private String m_sUserDataPath = "";
    /**
     * Null unless the ini has a followMeCollectText entry.
     */
    private String followMeCollectText = null;
    /**
     * Cached from the DeveloperOptions key in the constructor and kept in step by
     * setDevOptionsEnabled. isDevOptionsEnabledInternal reloads it from preferences.
     */
    private boolean isDevOptionsEnabled;
    /**
     * Cached from the UnitSystemMeter key, default true. isUnitSystemMetersInteral reloads it and
     * setUnitSystemMeters writes both copies.
     */
    private boolean isUnitSystemMeters;
    /**
     * Memory-only flags with no preference key, so they return to these defaults in each new
     * instance.
     */
    private boolean settingsInsideMainMenu = false;
    private boolean useNavigationMenu = true;

    /**
     * The editor is created once and shared by all setters. Each setter commits it, which also
     * writes out anything still pending from savePreferencesBundle.
     */
    private Context context;
    /**
     * Preference getters read this object directly and see only committed values. Entries put by
     * savePreferencesBundle stay invisible to them until the editor's next commit.
     */
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;

    /**
     * Opens the one shared editor and keeps it without committing, which is why the lint warning
     * is suppressed. It then seeds first-run values before reading the cached fields. It calls
     * public methods a subclass may override; such overrides run before the subclass's own field
     * initializers.
     */
    @SuppressLint("CommitPrefEdits")
    protected AppSettingsManager(Context context) {
        this.context = context;
        settings = PreferenceManager.getDefaultSharedPreferences(context);
        editor = settings.edit();

        // An active product that is missing or empty is rewritten as "". With the base setters,
        // getActiveProduct then returns "" rather than null.
        if (getActiveProduct() == null || getActiveProduct().equals("")) {
            setDefaultNaviProduct();
        }
        // Writes the current time only when no positive stamp exists yet. The first construction
        // of an installation sets it, and later ones leave it alone.
        setDateFirstStartedCurrentInstallation();

        // One-time seeding: the first construction switches map-update checks on, then sets
        // CHECKFORMAPUPDATESET. A later choice of false is therefore not reset on the next start.
        if (!getBoolean("CHECKFORMAPUPDATESET")) {
            checkForMapUpdate(true);
            setBoolean("CHECKFORMAPUPDATESET", true);
        }
        // Fills the cached unit and developer flags. Their plain getters return the field without
        // touching preferences.
        isUnitSystemMetersInteral();
        isDevOptionsEnabledInternal();

        // read settings
        m_bDataUsageMonthlyLimitActive = getBoolean(DataUsageMonthlyLimitActive);
        m_nDataUsageMonthlyLimitBytes = getLong(DataUsageMonthlyLimitBytes);
        m_nDataUsageMonthlyLimitRefBytes = getLong(DataUsageMonthlyLimitRefBytes);
        m_DataUsageMonthlyLimitRefDate = getDate(DataUsageMonthlyLimitRefDate);
        m_nDataUsageMonthlylLimitSettingsIniBytes = getLong(DataUsageMonthlyLimitSettingsIniBytes);
        m_bCalcAlternativeRoutes = getBoolean(CalcAlternativeRoutes, true);
        m_bMultiNavShowOverviewOnChange = getBoolean(UpdateMultiNavOnChange, true);
    }

    //region 1. standard usage methods
    public static AppSettingsManager Instance() {
        return AppSettingsManager.instance;
    }

    //endregion

    //region 2. initialization
    public static AppSettingsManager initAppSettingsManager(Context context) {
        if (null != AppSettingsManager.instance) {
            return AppSettingsManager.instance;
        }

        switch(MaptripApplication.getAppVersion()) {
            case VNAVI:
                AppSettingsManager.instance = new VNaviSettingsManager(context);
                break;
            case MAPTRIP:
                AppSettingsManager.instance = new MaptripLicenseSettingsManager(context);
                break;
            case MAPTRIP_IDRIVE:
                AppSettingsManager.instance = new MaptripLicenseIDriveSettingsManager(context);
                break;
            case ROSENBAUER:
                AppSettingsManager.instance = new MaptripLicenseSettingsManager(context);
                break;
            case TORMAXX:
                AppSettingsManager.instance = new MaptripLicenseSettingsManager(context);
                break;
            case MAPTRIP_DEMO:
                AppSettingsManager.instance = new MaptripDemoSettingsManager(context);
                break;
            case MAPTRIP_STORE:
                AppSettingsManager.instance = new MaptripStoreSettingsManager(context);
                break;
            case MAPTRIP_OSM:
                AppSettingsManager.instance = new MaptripOSMSettingsManager(context);
                break;
            case MAPTRIP_EHORIZON:
                AppSettingsManager.instance = new MaptripEHorizonSettingsManager(context);
                break;
            case MAPTRIP_CURVEWARNER:
                AppSettingsManager.instance = new MaptripCurveWarnerSettingsManager(context);
                break;
            case MAPTRIP_FLUCHT:
                AppSettingsManager.instance = new MaptripFluchtSettingsManager(context);
                break;
            case MAPTRIP_BLAULICHT:
                AppSettingsManager.instance = new MaptripBlaulichtSettingsManager(context);
                break;
            default:
                AppSettingsManager.instance = new AppSettingsManager(context);
                break;
        }

        return AppSettingsManager.instance;
    }

    /**
     * Filled by dependency injection with the lazily resolved map directory. loadSettingsIni and
     * the path getters that build paths under the map directory call get() on it, so it must be
     * injected before they run.
     */
    @Inject
    public void setMapTripDir(@Named("maptrip_dir") Lazy<String> mapTripDir) {
        mMapTripDir = mapTripDir;
    }
    //endregion

    //region 3. internal and not override settings
    public static void reset() {
        AppSettingsManager.instance = null;
    }

    /**
     * Removes the key and commits. The commit also writes out any other changes pending on the
     * shared editor.
     */
    public void delete(String key) {
        editor.remove(key);
        editor.commit();
    }

    public boolean getBoolean(String key, boolean isDefaultTrue) {
        return settings.getBoolean(key, isDefaultTrue);
    }

    public boolean getBoolean(String key) {
        return settings.getBoolean(key, false);
    }

    public int getInt(String key) {
        return settings.getInt(key, NO_SETTING_FOUND_INT);
    }

    public int getInt(String key, int defaultValue) {
        return settings.getInt(key, defaultValue);
    }

    /**
     * Reads the count from key + "_CNT" and the elements from key + "0", key + "1" and so on. A
     * missing or zero count gives null, not an empty array, and an element with no entry reads as
     * -1. Example: HORIZONITEMS_CNT = 2, HORIZONITEMS0 = 5 and HORIZONITEMS1 = 7 give {5, 7}.
     */
    private Integer[] getIntArray(String key) {
        int cnt = getInt(key + "_CNT", NO_SETTING_FOUND_INT);
        if (cnt <= 0) {
            return null;
        }
        Integer[] values = new Integer[cnt];
        for (int i = 0; i < cnt; ++i) {
            values[i] = getInt(key + Integer.toString(i));
        }
        return values;
    }

    /**
     * Same layout as getIntArray, but the count key is passed separately, which lets two arrays
     * share one count as in getDevFileLoggingCategories. A missing element reads as null.
     */
    private String[] getStringArray(String key, String cntKey) {
        int cnt = getInt(cntKey, NO_SETTING_FOUND_INT);
        if (cnt <= 0) {
            return null;
        }
        String[] values = new String[cnt];
        for (int i = 0; i < cnt; ++i) {
            values[i] = getString(key + Integer.toString(i));
        }
        return values;
    }

    /**
     * Shares its count key with a string array in the file-logging categories. A missing element
     * reads as false.
     */
    private Boolean[] getBooleanArray(String key, String cntKey) {
        int cnt = getInt(cntKey, NO_SETTING_FOUND_INT);
        if (cnt <= 0) {
            return null;
        }
        Boolean[] values = new Boolean[cnt];
        for (int i = 0; i < cnt; ++i) {
            values[i] = getBoolean(key + Integer.toString(i));
        }

        return values;
    }

    /**
     * The int default widens to -1L. getDaysSinceFirstStarted and
     * getDaysSinceFirstStartCurrentInstallation rely on that negative value to detect a missing
     * stamp.
     */
    public long getLong(String key) {
        return settings.getLong(key, NO_SETTING_FOUND_INT);
    }

    public long getLong(String key, long defaultValue) {
        return settings.getLong(key, defaultValue);
    }

    public float getFloat(String key) {
        return settings.getFloat(key, NO_SETTING_FOUND_INT);
    }

    public float getFloat(String key, float defaultValue) {
        return settings.getFloat(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return settings.getString(key, defaultValue);
    }

    public String getString(String key) {
        return settings.getString(key, null);
    }

    /**
     * Loads name.0, name.1 and so on until a load returns an empty bundle, so the list ends at the
     * first index with no stored entries. A bundle that was saved with no storable values
     * therefore cuts the list short at that point.
     */
    public List<Bundle> getBundleList(String name) {
        List<Bundle> result = new ArrayList<>();

        int index = 0;
        Bundle bundle;
        do {
            bundle = loadPreferencesBundle(name + "." + index);
            // an empty bundle marks the end of the saved list
            if (!bundle.isEmpty()) {
                result.add(bundle);
            }
            index++;
        } while (!bundle.isEmpty());
        return result;
    }

    /**
     * Reports only whether the MapMode key exists, not its value. resetMapDownload and
     * setMapModeOnboard both create it.
     */
    public boolean isMapModeSet() {
        return settings.contains(MapMode);
    }

    /**
     * A missing key reads as "", whose parse throws and leaves null; any other unparsable text
     * also gives null. The pattern yyyy-MM-dd is parsed in the default time zone, so the result is
     * midnight of that day.
     */
    public Date getDate(String key) {
        String date = settings.getString(key, "");
        Date result = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            result = format.parse(date);
        } catch (Exception ex) {

        }
        return result;
    }

    /**
     * Each typed setter puts one value and commits synchronously. A loop of setter calls therefore
     * performs one commit per call.
     */
    public void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void setInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Writes the count first, then each element with its own commit, and a null array writes
     * nothing. Entries left over from a longer earlier array stay stored but are no longer read
     * past the new count. An empty array stores a count of 0, which getIntArray reads back as
     * null.
     */
    private void setIntArray(String key, Integer[] values) {
        if (values == null) {
            return;
        }
        setInt(key + "_CNT", values.length);
        for (int i = 0; i < values.length; ++i) {
            setInt(key + Integer.toString(i), values[i]);
        }
    }

    /**
     * Same layout as setIntArray with an explicit count key. setDevFileLoggingCategories calls
     * this and setBooleanArray with the same count key and arrays of equal length.
     */
    private void setStringArray(String key, String keyCnt, String[] values) {
        if (values == null) {
            return;
        }
        setInt(keyCnt, values.length);
        for (int i = 0; i < values.length; ++i) {
            setString(key + Integer.toString(i), values[i]);
        }
    }

    private void setBooleanArray(String key, String keyCnt, Boolean[] values) {
        if (values == null) {
            return;
        }
        setInt(keyCnt, values.length);
        for (int i = 0; i < values.length; ++i) {
            setBoolean(key + Integer.toString(i), values[i]);
        }
    }

    public void setLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public void setFloat(String key, float value) {
        editor.putFloat(key, value);
        editor.commit();
    }

    public void setString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Stores only the day in yyyy-MM-dd form, so the time of day is lost. A null date removes the
     * stored value.
     */
    public void setDate(String key, Date date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String dateString = date == null ? null : format.format(date);
            editor.putString(key, dateString);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Stores the bundles as name.0 to name.(n-1) through savePreferencesBundle, after dropping the
     * bundles stored before under this list name, and commits the result.
     */
    public void saveBundleList(String name, List<Bundle> bundles) {
        if (bundles == null) {
            return;
        }

        String listPrefix = name + ".";
        // Removes every stored entry of the form name.<digits> followed by the separator, nested
        // entries included, so a shorter new list leaves no old bundles behind. Example for name
        // "stops": "stops.3" + separator + "lat" is removed, while "stops.x" + separator + "lat"
        // stays because x is not a number.
        for (String key : settings.getAll().keySet()) {
            if (key.startsWith(listPrefix) && key.contains(SAVED_PREFS_BUNDLE_KEY_SEPARATOR)
                    && Util.substringBefore(Util.removeStart(key, listPrefix), SAVED_PREFS_BUNDLE_KEY_SEPARATOR).matches("\\d+")) {
                editor.remove(key);
            }
        }
        // Numbering restarts at 0 with no gaps, which getBundleList needs because it stops at the
        // first empty index.
        int index = 0;
        for (Bundle bundle: bundles) {
            savePreferencesBundle(name + "." + index, bundle);
            index++;
        }
        // One commit applies the removals above and all puts made by savePreferencesBundle
        // together.
        editor.commit();
    }

    /**
     * Puts each entry under name + separator + key on the shared editor without committing.
     * Integer, Long, Boolean and CharSequence values are stored, a nested Bundle recurses with the
     * longer prefix, a null value removes the key, and any other type is skipped. Example: name
     * "route.0" with key "stop" holding a bundle with "lat" = 5 stores 5 under "route.0" +
     * separator + "stop" + separator + "lat".
     */
    public void savePreferencesBundle(String name, Bundle bundle) {
        Iterator<String> keys = bundle.keySet().iterator();
        String prefix = name + SAVED_PREFS_BUNDLE_KEY_SEPARATOR;
        while (keys.hasNext()) {
            String key = keys.next();
            Object data = bundle.get(key);
            if (data == null) {
                editor.remove(prefix + key);
            } else if (data instanceof Integer) {
                editor.putInt(prefix + key, (Integer) data);
            } else if (data instanceof Long) {
                editor.putLong(prefix + key, (Long) data);
            } else if (data instanceof Boolean) {
                editor.putBoolean(prefix + key, (Boolean) data);
            } else if (data instanceof CharSequence) {
                // Any CharSequence is stored as its String form, so loadPreferencesBundle returns
                // it as a String.
                editor.putString(prefix + key, data.toString());
            } else if (data instanceof Bundle) {
                savePreferencesBundle(prefix + key, (Bundle) data);
            }
        }
    }

    /**
     * Scans all preference keys that start with name + separator. A remainder with no further
     * separator is a direct entry and is copied by type; otherwise its first segment names a
     * nested bundle, which is loaded recursively. Because the prefix ends with the separator,
     * loading "route.1" does not pick up keys of "route.10". A name with nothing stored gives an
     * empty bundle, which getBundleList takes as the end of the list.
     */
    public Bundle loadPreferencesBundle(String name) {
        Bundle bundle = new Bundle();
        Map<String, ?> all = settings.getAll();
        Iterator<String> keys = all.keySet().iterator();
        String prefix = name + SAVED_PREFS_BUNDLE_KEY_SEPARATOR;

        // Each nested bundle name is collected once, however many entries it has.
        Set<String> cached = new HashSet<>();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key.startsWith(prefix)) {
                String shortKey = Util.removeStart(key, prefix);
                if (!shortKey.contains(SAVED_PREFS_BUNDLE_KEY_SEPARATOR)) {
                    Object data = all.get(key);
                    if (data == null) {

                    } else if (data instanceof Integer) {
                        bundle.putInt(shortKey, (Integer) data);
                    } else if (data instanceof Long) {
                        bundle.putLong(shortKey, (Long) data);
                    } else if (data instanceof Boolean) {
                        bundle.putBoolean(shortKey, (Boolean) data);
                    } else if (data instanceof CharSequence) {
                        bundle.putString(shortKey, data.toString());
                    }
                } else {
                    cached.add(Util.substringBefore(shortKey, SAVED_PREFS_BUNDLE_KEY_SEPARATOR));
                }
            }
        }

        // Each sub-bundle is loaded after the scan with its own full pass over all preferences,
        // under the prefix that includes the separator.
        for (String key: cached) {
            Bundle subBundle = loadPreferencesBundle(prefix + key);
            bundle.putBundle(key, subBundle);
        }
        return bundle;
    }
    //endregion

    //region 3.1 static
    public static int atoi(String sValue) {
        int nResult = 0;
        if (sValue != null && !sValue.isEmpty()) {
            char c = sValue.charAt(0);
            if ((c >= '0' && c <= '9') || c == '-' || c == '+' || c == ' ') {
                try {
                    nResult = Integer.valueOf(sValue);
                } catch (Exception e) {
                }
            }
        }
        return nResult;
    }

    /**
     * Same rules as atoi but with Long.valueOf, so "3000000000" gives 3000000000 here.
     * loadSettingsIni computes both for every entry and uses this one only for the data-usage
     * limit.
     */
    public static long atol(String sValue) {
        long rch_nResult = 0;
        if (sValue != null && !sValue.isEmpty()) {
            char c = sValue.charAt(0);
            if ((c >= '0' && c <= '9') || c == '-' || c == '+' || c == ' ') {
                try {
                    rch_nResult = Long.valueOf(sValue);
                } catch (Exception e) {
                }
            }
        }
        return rch_nResult;
    }

    /**
     * An ini value counts as true when it is "true" in any letter case or when its atoi value is
     * above 0. Examples: "TRUE" and "1" are true, while "0", "false", "yes" and "-1" are false.
     */
    private boolean isTrue(String sVal, int nVal) {
        return sVal.equalsIgnoreCase("true") || nVal > 0;
    }

    /**
     * Expands %SDCARD% and %INTERNAL% in an ini path on each call. From API 19, %SDCARD% becomes
     * the last non-null app-specific external files directory whose path differs from the primary
     * external storage root. If none is found, %SDCARD% is left in the text. %INTERNAL% becomes
     * the primary external storage root, so "%INTERNAL%/data/temp" becomes that root followed by
     * "/data/temp".
     */
    private String replacePathTemplates(String sPath) {
        String sSDCardPath = null;
        final String sExternal = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (Build.VERSION.SDK_INT >= 19) {
            File[] arExternalDirs = context.getExternalFilesDirs(null);
            if (arExternalDirs != null) {
                for (File d : arExternalDirs) {
                    if (d != null && !d.getAbsolutePath().equals(sExternal)) {
                        sSDCardPath = d.getAbsolutePath();
                    }
                }
            }
        }
        sPath = sSDCardPath == null ? sPath : sPath.replace("%SDCARD%", sSDCardPath);
        sPath = sPath.replace("%INTERNAL%", Environment.getExternalStorageDirectory().getAbsolutePath());
        return sPath;
    }

    //endregion

    //region 3.2 dynamic
    // get internal
    public boolean isUnitSystemMetersInteral() {
        isUnitSystemMeters = getBoolean(UnitSystemMeter, true);
        return isUnitSystemMeters;
    }

    public boolean isUnitSystemMeters() {
        return isUnitSystemMeters;
    }

    /**
     * Updates the cache and the stored key together so that both getters agree.
     */
    public void setUnitSystemMeters(boolean isUnitSystemMeters) {
        this.isUnitSystemMeters = isUnitSystemMeters;
        setBoolean(UnitSystemMeter, isUnitSystemMeters);
    }

    /**
     * Re-reads DeveloperOptions, default false, into the cache and returns it.
     * isDevOptionsEnabled() returns only the cache.
     */
    public boolean isDevOptionsEnabledInternal() {
        isDevOptionsEnabled = getBoolean(DeveloperOptions, false);
        return isDevOptionsEnabled;
    }

    /**
     * Updates only the field and the core parameter nopowersave, as "1" or "0". Nothing goes to
     * preferences, so the value does not survive into a new instance.
     */
    public void setNoPowerMode(boolean noPowerMode) {
        m_bNoPowerSave = noPowerMode;
        Api.setApplicationParam("nopowersave", m_bNoPowerSave ? "1" : "0");
    }

    public boolean isNoPowerSave() {
        return m_bNoPowerSave;
    }

    /**
     * A missing key reads as -1, so the stamp is written once and then kept.
     * getDaysSinceFirstStartCurrentInstallation measures from it.
     */
    private void setDateFirstStartedCurrentInstallation() {
        if (getLong(DateFirstStartedCurrentInstallation) > 0) {
            return;
        }
        setLong(DateFirstStartedCurrentInstallation, Calendar.getInstance().getTimeInMillis());
    }

    /**
     * Writes the core parameter rather than preferences. isSimulationEnabled reads the value back
     * from the core and overwrites the field.
     */
    public void setSimulationEnabled(boolean isEnabled) {
        m_bSimulationEnabled = isEnabled;
        Api.setApplicationParam(AppSettingsManager.SimulationEnabledKey, m_bSimulationEnabled ? "1" : "0");
    }

    public Set<String> getFuelstopPayments() {
        return settings.getStringSet(FuelstopPayments, new HashSet<String>());
    }

    public void setFuelstopPayments(Set<String> payments) {
        editor.putStringSet(FuelstopPayments, payments);
        editor.commit();
    }

    /**
     * Null when nothing is stored, and also after an empty array was saved, since a count of 0
     * reads as no array.
     */
    public Integer[] getHorizonItemsDisabled() {
        return getIntArray(HorizonItems);
    }

    public void setHorizonItemsDisabled(Integer[] items) {
        setIntArray(HorizonItems, items);
    }

    public boolean getFilterFuelstationsForTrucks() {
        return getBoolean(FilterFuelstationsForTrucks);
    }

    public void setFilterFuelstationsForTrucks(boolean value) {
        setBoolean(FilterFuelstationsForTrucks, value);
    }
    //endregion

    //region 3.3 app settings ini
    public void setAdminModeActive(boolean isActive) {
        setBoolean(AdminModeActive, isActive);
    }

    public Boolean getAdminModeActive() {
        return getBoolean(AdminModeActive, false);
    }

    /**
     * Null until loadSettingsIni finds an AdminMode entry. It is held only in memory.
     */
    public String getAdminModePassword() {
        return mAdminModePassword;
    }

    public ArrayList<QuickMenuEnum> getAdminModeMenuHide() {
        return mAdminModeMenuHide;
    }

    public ArrayList<SettingsEnum> getAdminModeSettingsHide() {
        return mAdminModeSettingsHide;
    }

    public int getDestinationAdviceDistance() {
        return mDestinationAdviceDistance;
    }

    public int getDestinationAdviceDuration() {
        return mDestinationAdviceDuration;
    }

    public boolean isUseDifferentCarIcon() {
        return mUseDifferentCarIcon;
    }

    /**
     * False until the ini sets DownloadMap.
     */
    public boolean isDownloadMap() {
        return mDownloadMap;
    }

    /**
     * Null when setMaptripDirPath has never been called.
     */
    public String getMaptripDirPath() {
        return getString(MaptripDirPath);
    }

    public String getMapTripLanugage() {
        return getString(MapTripLanguage, "");
    }

    public void setMapTripLanguage(String language) {
        setString(MapTripLanguage, language);
    }

    public String getMaptripMapPathPrefix() {
        return getString(MaptripMapPathPrefix);
    }

    public boolean isMapActivityDestroyed() {
        return getBoolean(MapActivityDestroyed, false);
    }

    public void setMapActivityDestroyed(boolean value) {
        setBoolean(MapActivityDestroyed, value);
    }

    public void setMaptripDirPath(String sMapTripDirPath) {
        setString(MaptripDirPath, sMapTripDirPath);
    }

    public void setMaptripMapPathPrefix(String mapPathPrefix) {
        setString(MaptripMapPathPrefix, mapPathPrefix);
    }

    public boolean isUseMaptripDirOnExternalSDCard() {
        return getBoolean(UseMaptripDirOnExternalSDCard, false);
    }

    public void setUseMaptripDirOnExternalSDCard(boolean value) {
        setBoolean(UseMaptripDirOnExternalSDCard, value);
    }

    /**
     * Without a stored choice this follows whether the TTS language data is installed. Once
     * setTTSEnabled has run, the stored value wins.
     */
    public boolean isTTSEnabled() {
        return getBoolean(TTS, NuanceTTS.isLanguageDataInstalled(context));
    }

    public void setTTSEnabled(boolean value) {
        setBoolean(TTS, value);
    }

    /**
     * Matches the stored text against the Fueltype names, ignoring case. A missing, empty or
     * unknown value falls back to Diesel, so the result is never null. Example: "diesel" matches
     * Diesel, and the "" stored by setPreferredFueltype(null) also ends at Diesel.
     */
    public Fueltype getPreferredFueltype() {
        String preferredFueltype = getString(PreferredFueltype);
        Fueltype fueltype = null;
        boolean found = preferredFueltype != null && !preferredFueltype.isEmpty();

        // find fueltype:
        if (found) {
            for (Fueltype type : Fueltype.values()) {
                if (preferredFueltype.equalsIgnoreCase(type.name())) {
                    fueltype = type;
                    break;
                }
            }
        }
        // fallback
        if (null == fueltype) {
            fueltype = Fueltype.Diesel;
        }

        return fueltype;
    }

    /**
     * Stores the exact enum name, which the case-insensitive match above reads back. Null is
     * stored as "".
     */
    public void setPreferredFueltype(Fueltype fueltype) {
        if (null == fueltype) {
            setString(PreferredFueltype, "");
        } else {
            setString(PreferredFueltype, fueltype.name());
        }

    }

    public int getPreparkCount() {
        return getInt(PreparkCount, 1);
    }

    public void setPreparkCount(int preparkCount) {
        setInt(PreparkCount, preparkCount);
    }

    public int getPreparkRefreshTime() {
        return getInt(PreparkRefreshTime, 30);
    }

    public void setPreparkRefreshTime(int refreshTimeInSeconds) {
        setInt(PreparkRefreshTime, refreshTimeInSeconds);
    }

    public boolean isPreparkStationWarner() {
        return getBoolean(PreparkStationWarner, true);
    }

    public void setPreparkStationWarner(boolean enabled) {
        setBoolean(PreparkStationWarner, enabled);
    }

    /**
     * A value of -1, which is both the default and what setBeforeTunnelDayNightMode(null) stores,
     * means no saved mode and gives null. Any other value goes through DayNightMode.getByInt.
     */
    public DayNightMode getBeforeTunnelDayNightMode() {
        int mode = getInt(BEFORETUNNELDAYNIGHTMODE, -1);
        if (mode == -1)
            return null;
        return DayNightMode.getByInt(mode);
    }

    public void setBeforeTunnelDayNightMode(DayNightMode mode) {
        if (mode == null) {
            setInt(BEFORETUNNELDAYNIGHTMODE, -1);
            return;
        }
        setInt(BEFORETUNNELDAYNIGHTMODE, mode.getIntVal());
    }

    public DayNightMode getFixedDayNightMode() {
        return null;
    }

    public boolean changeNavigationDataTypeAllowed() {
        return true;
    }

    public boolean redirectCloseAppToMainMenu() {
        return false;
    }
    //endregion

    //region 4. pro only
    public void setTrafficHandlingMode(TrafficMode mode) {
        setInt(TrafficHandlingMode, mode.getIntVal());
    }

    /**
     * With nothing stored, 0 is passed to TrafficMode.getByInt.
     */
    public TrafficMode getTrafficHandlingMode() {
        return TrafficMode.getByInt(getInt(TrafficHandlingMode, 0));
    }

    public void setSoundWhilePhone(boolean value) {
        setBoolean(SoundWhilePhone, value);
    }

    public boolean isSoundWhilePhoneEnabled() {
        return getBoolean(SoundWhilePhone, false);
    }

    public void setSoundOutputAlwaysToSpeakerEnabled(boolean enabled) {
        setBoolean(BuiltinSpeakerPreference, enabled);
    }

    public boolean isSoundOutputAlwaysToSpeakerEnabled() {
        return getBoolean(BuiltinSpeakerPreference, true);
    }

    public void setSpecialGalleryEnabled(boolean value) {
        setBoolean(SpecialGallery, value);
    }

    public boolean isSpecialGalleryEnabled() {
        return getBoolean(SpecialGallery, false);
    }

    public void setTumblrGallery(String source) {
        setString(TumblrGallery, source);
    }

    public String getTumblrGallery() {
        return getString(TumblrGallery, "examplegallery");
    }

    /**
     * Fixed answers like this are feature switches of the base class. Nothing is stored for them,
     * so a different result needs an overriding method.
     */
    public boolean mustCheckInternetConnection() {
        return false;
    }

    public boolean mustCheckNetworkRoaming() {
        return false;
    }

    /**
     * Null when the key is missing. The constructor stores "" in that case, so after construction
     * an unset product normally reads as "".
     */
    public String getActiveProduct() {
        return getString(AppSettingsManager.ActiveProduct);
    }

    public String getNewActiveProduct() {
        return getString(AppSettingsManager.NewActiveProduct);
    }

    public void setNewActiveProduct(String productId) {
        setString(AppSettingsManager.NewActiveProduct, productId);
    }

    /**
     * Stores "" rather than removing the key, so getNewActiveProduct returns "" afterwards, not
     * null. setDefaultNaviProduct does the same for the active product.
     */
    public void setDefaultNewNaviProduct() {
        setNewActiveProduct("");
    }

    public void setActiveProduct(String productId) {
        setString(AppSettingsManager.ActiveProduct, productId);
    }

    public void setDefaultNaviProduct() {
        setActiveProduct("");
    }

    public String getDataVersion() {
        return getString(AppSettingsManager.dataversion);
    }

    public void setDataVersion(String dataVersion) {
        setString(AppSettingsManager.dataversion, dataVersion);
    }

    /**
     * KeyDataVersion holds -1 after this call and 1 after setDataUpdateDone.
     */
    public void resetDataUpdate() {
        setInt(AppSettingsManager.KeyDataVersion, -1);
    }

    public void setDataUpdateDone() {
        setInt(AppSettingsManager.KeyDataVersion, 1);
    }

    /**
     * Storing null through putString removes the key, so after a reset KeyResourceVersion is
     * absent until setResourceUpdateDone writes the current ResourceVersion text.
     */
    public void resetResourceUpdate() {
        setString(AppSettingsManager.KeyResourceVersion, null);
    }

    public void setResourceUpdateDone() {
        setString(AppSettingsManager.KeyResourceVersion, AppSettingsManager.ResourceVersion);
    }

    public void setStartInfoMessageShownDone() {
        setString(AppSettingsManager.KeyStartInfoMessage, AppSettingsManager.StartInfoMessage);
    }

    /**
     * Removes the key the same way. setStartInfoMessageShownDone writes StartInfoMessage back.
     */
    public void resetStartInfoMessageShown() {
        setString(AppSettingsManager.KeyStartInfoMessage, null);
    }

    /**
     * Clears the downloaded flag and stores MapMode as false. This also makes isMapModeSet report
     * true.
     */
    public void resetMapDownload() {
        setBoolean(MapDownloaded, false);
        setMapModeOnboard(false);
    }

    public boolean mustDataBeUpdated() {
        return false;
    }

    public boolean mustResourcesBeUpdated() {
        return false;
    }

    public boolean checkResourcesValid() {
        return false;
    }

    public boolean doShowCallDestinationButton() {
        return false;
    }

    public boolean doWriteTest() {
        return true;
    }

    public boolean mustCheckForConsistency() {
        return false;
    }

    public boolean needsAccessToExternalStorage() {
        return true;
    }

    public boolean usePlayServices() {
        return true;
    }

    public boolean isGpxAllowed() {
        return false;
    }

    public boolean isMTIEnabled() {
        return true;
    }

    public boolean isOverrideAppExitAndBackKey() {
        return false;
    }

    public boolean useSimpleMenu() {
        return false;
    }

    public boolean isShowMoreMenu() {
        return true;
    }
    //endregion

    //region 5. vnavi + maptrip
    public boolean isSearchDestinationLiveServiceAllowed() {
        return false;
    }

    public boolean showVehicleWarnings() {
        return true;
    }

    public boolean useRevealAnimation() {
        return true;
    }

    public boolean useKeyEvents() {
        return false;
    }

    public boolean isInAppBilling() {
        return false;
    }

    public boolean isOnlineGeocodingAllowed() {
        return false;
    }

    /**
     * Empty body here, so isOnlineGeocodingEnabled stays false in this class whatever is passed.
     */
    public void setOnlineGeocodingEnabled(boolean enabled) {
    }

    public boolean isOnlineGeocodingEnabled() {
        return false;
    }

    public boolean isPredestrianNavigationModeEnabled() {
        return false;
    }

    public boolean showPoiIconInDetails() {
        return true;
    }

    public boolean isDownloadRequired() {
        return false;
    }

    /**
     * When isDownloadRequired is false, as in this class, this reports true without reading
     * MapDownloaded. The stored flag matters only when isDownloadRequired returns true.
     */
    public boolean isMapDownloaded() {
        if (!isDownloadRequired()) {
            return true;
        }
        return getBoolean(MapDownloaded);
    }

    public boolean isShowOffboardPoiInfoDialog() {
        return false;
    }

    public boolean isWaypointAddressSingleLine() {
        return true;
    }

    public boolean isFollowMeLite() {
        return false;
    }

    public boolean useFacebook() {
        return false;
    }

    /**
     * Returns Double.MAX_VALUE in this class, which is larger than any finite distance it is
     * compared with.
     */
    public double getHorizonCOIDistance() {
        return Double.MAX_VALUE;
    }

    public boolean isMediaQueueWithDelay() {
        return false;
    }

    public boolean isTouchAvailable() {
        return true;
    }

    public boolean isMenuItineraryOffboardAvailable() {
        return true;
    }

    public boolean showLicenseChangedInfo() {
        return false;
    }

    public boolean isConsumeHTMLNavigationIntent() {
        return false;
    }

    public boolean showStartInfoMessage() {
        return false;
    }

    public void setUseNavigationMenu(boolean useNavigationMenu) {
        this.useNavigationMenu = useNavigationMenu;
    }

    /**
     * Memory-only flag, default true, set through setUseNavigationMenu.
     */
    public boolean doUseNavigationMenu() {
        return useNavigationMenu;
    }

    public boolean isStatusBarVisible() {
        return true;
    }

    public boolean isEulaRequired() {
        return false;
    }

    /**
     * True when no EULA is required. Otherwise it becomes true only after setEulaAccepted has
     * stored the flag, and debugSetEulaUnAccepted clears it again.
     */
    public boolean isEulaAccepted() {
        return !isEulaRequired() || getBoolean(EulaAccepted);
    }

    public void setEulaAccepted() {
        setBoolean(EulaAccepted, true);
    }

    public boolean hasNewDSP() {
        return false;
    }

    public boolean isDPSRequired() {
        return false;
    }

    /**
     * Checks in order: not required means accepted; otherwise the stored flag must be true and
     * hasNewDSP must be false. In this class isDPSRequired is false, so the result is true.
     */
    public boolean isDPSAccepted() {
        if (isDPSRequired() == false)
            return true;

        if (getBoolean(DataPrivacyStatementAccepted) == false)
            return false;

        if (hasNewDSP())
            return false;

        return true;
    }

    /**
     * Stores the flag, then calls updateDPSVersion, a protected method with an empty body in this
     * class.
     */
    public void setDPSAccepted() {
        setBoolean(AppSettingsManager.DataPrivacyStatementAccepted, true);
        updateDPSVersion();
    }

    protected void updateDPSVersion() {
    }

    public void debugSetEulaUnAccepted() {
        setBoolean(EulaAccepted, false);
    }

    public void debugSetDPSEulaUnAccepted() {
        setBoolean(DataPrivacyStatementAccepted, false);
    }

    public boolean isAnalyticsEnabled() {
        return false;
    }

    /**
     * Looks up the purchased flag for whatever getActiveProduct returns. Like all product flags
     * without an entry, it reads false when unset.
     */
    public boolean isActiveProductPurchased() {
        return isProductPurchased(getActiveProduct());
    }

    public boolean isProductPurchased(String productId) {
        return getBoolean(ProductPrefix + productId);
    }

    public void setProductPurchased(String productId, boolean purchased) {
        setBoolean(ProductPrefix + productId, purchased);
    }

    public boolean isProductTrialEnd(String productId) {
        return getBoolean(ProductPrefixTrialEnd + productId);
    }

    public void setProductTrialEnd(String productId, boolean trialEnd) {
        setBoolean(ProductPrefixTrialEnd + productId, trialEnd);
    }

    /**
     * Defaults to true, as does isProductMissingServerContact, so a product with no entry counts
     * as inside its trial and as missing server contact. The other product flags default to false.
     */
    public boolean isProductInsideTrial(String productId) {
        return getBoolean(ProductPrefixInsideTrial + productId, true);
    }

    public void setProductInsideTrial(String productId, boolean insideTrial) {
        setBoolean(ProductPrefixInsideTrial + productId, insideTrial);
    }

    public boolean isProductMissingServerContact(String productId) {
        return getBoolean(ProductPrefixMissing + productId, true);
    }

    public void setProductMissingServerContact(String productId, boolean missing) {
        setBoolean(ProductPrefixMissing + productId, missing);
    }

    public String getProductLastPurchaseToken(String productId) {
        return getString(ProductPrefixToken + productId);
    }

    public void setProductLastPurchaseToken(String productId, String token) {
        setString(ProductPrefixToken + productId, token);
    }

    public String getProductMapDataPrefix(String productId) {
        return getString(ProductPrefixMapDataPrefix + productId, "");
    }

    public void setProductMapDataPrefix(String productId, String prefix) {
        setString(ProductPrefixMapDataPrefix + productId, prefix);
    }

    /**
     * Returns -1 when unset. A stored value is returned as given, with no conversion here.
     */
    public long getProductActiveUntil(String productId) {
        return getLong(ProductPrefixActiveUntil + productId, -1);
    }

    public void setProductActiveUntil(String productId, long activeUntil) {
        setLong(ProductPrefixActiveUntil + productId, activeUntil);
    }

    public String getProductAdditionalInfo(String productId) {
        return getString(ProductPrefixAdditionalInfo + productId, "");
    }

    public void setProductAdditionalInfo(String productId, String info) {
        setString(ProductPrefixAdditionalInfo + productId, info);
    }

    public boolean showProductMapDownloadDialog() {
        return false;
    }

    public boolean showProductSubscriptionPurchaseDialog() {
        return false;
    }

    public boolean doSuggestBreaks() {
        return false;
    }

    //endregion

    //region 6. settings only
    public boolean hideTTSSetting() {
        return false;
    }

    public boolean showRoutingSettingOnly() {
        return false;
    }

    public boolean isCoiZoomEnabled() {
        return getBoolean(CoiZoom, true);
    }

    public void setCoiZoomEnabled(boolean value) {
        setBoolean(CoiZoom, value);
    }

    public boolean isAutozoomEnabled() {
        return getBoolean(AutoZoom, true);
    }

    public void setAutozoomEnabled(boolean value) {
        setBoolean(AutoZoom, value);
    }

    public boolean isDispatcherEnabled() {
        return getBoolean(Dispatcher, true);
    }

    public void setDispatcherEnabled(boolean value) {
        setBoolean(Dispatcher, value);
    }

    public boolean isTrafficflowVisible() {
        return getBoolean(TrafficflowVisible, true);
    }

    public void setTrafficflowVisible(boolean value) {
        setBoolean(TrafficflowVisible, value);
    }

    //endregion

    //region 7. settings + content screens
    public boolean hasOnlyTrafficEvents() {
        return true;
    }

    public void setSpeedWarningAcoustic(int value) {
        setInt(SpeedWarningAcoustic, value);
    }

    /**
     * Reads the stored value only when isSpeedWarningConfigurable is true. In this class it is
     * false, so acoustic reads 0 and visual reads 1 whatever is stored.
     */
    public int getSpeedWarningAcoustic() {
        return isSpeedWarningConfigurable() ? getInt(SpeedWarningAcoustic, 0) : 0;
    }

    public void setSpeedWarningVisual(int value)
    {
        setInt(SpeedWarningVisual, value);
    }

    public int getSpeedWarningVisual() {
        return isSpeedWarningConfigurable() ? getInt(SpeedWarningVisual, 0) : 1;
    }

    public boolean isSpeedWarningConfigurable() {
        return false;
    }

    public boolean hasExpressFavorites() {
        return true;
    }

    public boolean isStartPermissionCheckEnabled() {
        return true;
    }

    //endregion

    //region 8. new product specific
    public boolean hasPOIDownload() {
        return false;
    }

    public boolean isMapModeSelectable() {
        return false;
    }

    public boolean isMapModeOnboard() {
        return true;
    }

    /**
     * Delegates to isMapModeOnboard, which returns true in this class without reading the MapMode
     * key that setMapModeOnboard writes.
     */
    public boolean getMapModeOnboard() {
        return isMapModeOnboard();
    }

    public boolean isTrafficRerouteEnabled() {
        return true;
    }

    public boolean isRealityViewSignpostEnabled() {
        return true;
    }

    public boolean isFeedbackEnabled() {
        return false;
    }

    /**
     * Stores the flag. isFeedbackEnabled returns false in this class without reading it.
     */
    public void setIsFeedbackEnabled(boolean isFeedbackEnabled) {
        setBoolean(AppSettingsManager.isFeedbackEnabled, isFeedbackEnabled);
    }

    /**
     * Home window start hour, stored under the EndWorkBegin key. It defaults to 15 when unset.
     */
    public int getHomeStartHour() {
        return getInt(endWorkBeginHourKey, 15);
    }

    public void setHomeStartHour(int value) {
        setInt(endWorkBeginHourKey, value);
    }

    public int getHomeStartMinute() {
        return getInt(endWorkBeginMinuteKey, 0);
    }

    public void setHomeStartMinute(int value) {
        setInt(endWorkBeginMinuteKey, value);
    }

    public int getHomeEndHour() {
        return getInt(endWorkEndHourKey, 19);
    }

    public void setHomeEndHour(int value) {
        setInt(endWorkEndHourKey, value);
    }

    public int getHomeEndMinute() {
        return getInt(endWorkEndMinuteKey, 0);
    }

    public void setHomeEndMinute(int value) {
        setInt(endWorkEndMinuteKey, value);
    }

    /**
     * Work window start hour, stored under the StartWorkBegin key. It defaults to 6 when unset.
     */
    public int getWorkStartHour() {
        return getInt(startWorkBeginHourKey, 6);
    }

    public void setWorkStartHour(int value) {
        setInt(startWorkBeginHourKey, value);
    }

    public int getWorkStartMinute() {
        return getInt(startWorkBeginMinuteKey, 0);
    }

    public void setWorkStartMinute(int value) {
        setInt(startWorkBeginMinuteKey, value);
    }

    public int getWorkEndHour() {
        return getInt(startWorkEndHourKey, 10);
    }

    public void setWorkEndHour(int value) {
        setInt(startWorkEndHourKey, value);
    }

    public int getWorkEndMinute() {
        return getInt(startWorkEndMinuteKey, 0);
    }

    public void setWorkEndMinute(int value) {
        setInt(startWorkEndMinuteKey, value);
    }

    public String getUgcLoginUserName() {
        return getString(VNaviLoginUserName, "");
    }

    public String getUgcLoginPassword() {
        return getString(VNaviLoginPassword, "");
    }

    public String getUgcLoginDatasets() {
        return getString(VNaviLoginDatasets, "");
    }

    public boolean getUgcLoginIsBusinessCustomer() {
        return getBoolean(VNaviLoginIsBusiness, false);
    }

    /**
     * Writes the four login values one after another, each with its own commit. The getters return
     * "" or false for any value never written.
     */
    public void setUgcLoginData(String loginName, String password, boolean isBusinessCustomer, String datasets) {
        setString(VNaviLoginUserName, loginName);
        setString(VNaviLoginPassword, password);
        setString(VNaviLoginDatasets, datasets);
        setBoolean(VNaviLoginIsBusiness, isBusinessCustomer);
    }

    public int getSimulationSpeed() {
        return getInt(SimulationSpeed, 1);
    }

    public void setSimulationSpeed(int simuSpeed) {
        setInt(SimulationSpeed, simuSpeed);
    }

    public boolean showManageSubscriptionsButton() {
        return false;
    }

    /**
     * Expands the templates in the ini TempPath on every call. The result is "" until the ini sets
     * TempPath, and the same holds for the map and user data paths.
     */
    public String getTempPath() {
        return replacePathTemplates(m_sTempPath);
    }

    public String getMapDataPath() {
        return replacePathTemplates(m_sMapDataPath);
    }

    public String getUserDataPath() {
        return replacePathTemplates(m_sUserDataPath);
    }

    public int getRouteOverviewMaxLengthIndex() {
        return getInt(RouteOverviewMaxLengthIndex, 0);
    }

    public void setRouteOverviewMaxLengthIndex(int value) {
        setInt(RouteOverviewMaxLengthIndex, value);
    }

    /**
     * Maps the stored index, default 0, to an entry of the route_overview_length_array_values
     * resource and parses it as an int. The index must lie inside that array, because unlike
     * getFlowDataMaxLength no clamping is done here.
     */
    public int getRouteOverviewMaxLength() {
        String[] vals = context.getResources().getStringArray(R.array.route_overview_length_array_values);
        int idx = getRouteOverviewMaxLengthIndex();
        int intvalue = Integer.parseInt(vals[idx]);
        return intvalue;
    }

    public int getRecklessRoutingLengthIndex() {
        return getInt(RecklessRoutingLengthIndex, 3);
    }

    public void setRecklessRoutingLengthIndex(int value) {
        setInt(RecklessRoutingLengthIndex, value);
    }

    /**
     * Same lookup as getRouteOverviewMaxLength, over the reckless-routing array, with a default
     * index of 3 and no clamping.
     */
    public int getRecklessRoutingLength() {
        String[] vals = context.getResources().getStringArray(R.array.reckless_routing_length_array_values);
        int idx = getRecklessRoutingLengthIndex();
        return Integer.parseInt(vals[idx]);
    }

    public int getFlowDataMaxLengthIndex() {
        return getInt(FlowDataMaxLengthIndex, 2);
    }

    public void setFlowDataMaxLengthIndex(int value) {
        setInt(FlowDataMaxLengthIndex, value);
    }

    /**
     * An index past the end is clamped to the last entry. Example: with four values and a stored
     * index of 7, index 3 is used. The default index is 2.
     */
    public int getFlowDataMaxLength() {
        String[] vals = context.getResources().getStringArray(R.array.flow_data_length_array_values);
        int idx = getFlowDataMaxLengthIndex();
        if (idx >= vals.length) {
            idx = vals.length - 1;
        }
        return Integer.parseInt(vals[idx]);
    }

    public int getEvacuationDurationMins() {
        return getInt(EvacuationDurationMins, 5);
    }

    public void setEvacuationDurationmins(int value) {
        setInt(EvacuationDurationMins, value);
    }

    public boolean isShowBluetoothConfigurationChangedAdvice() {
        return getBoolean(ShowBluetoothConfigurationChangedAdvice, true);
    }

    public void setShowBluetoothConfigurationChangedAdvice(boolean on) {
        setBoolean(ShowBluetoothConfigurationChangedAdvice, on);
    }

    public void setHasNavigated() {
        setBoolean(HasNavigated, true);
    }

    public boolean isHasNavigated() {
        return getBoolean(HasNavigated);
    }

    public int getDataSetRemoteVersion(String dataSet) {
        return getInt(DataSetRemotePrefix + dataSet, -1);
    }

    public void setDataSetRemoteVersion(String dataSet, int version) {
        setInt(DataSetRemotePrefix + dataSet, version);
    }

    public String getFeatureList() {
        return getString(FeatureList);
    }

    public void setFeatureList(String featureList) {
        setString(FeatureList, featureList);
    }

    public boolean isHidePoisAfterFirstStart() {
        return getBoolean(HidePoisAfterFirstStart, false);
    }

    public void setHidePoisAfterFirstStart(boolean show) {
        setBoolean(HidePoisAfterFirstStart, show);
    }

    public boolean isFavoriteGeofencesEnabled() {
        return getBoolean(FavoriteGeofences, false);
    }

    public void setFavoriteGeofencesEnabled(boolean enabled) {
        setBoolean(FavoriteGeofences, enabled);
    }

    public boolean isEraseTourFilesAllowed() {
        return !m_bDontEraseTourFiles;
    }

    public void setDoCatchApiException(boolean doCatch) {
        setBoolean(EnableNativeException, doCatch);
    }

    public boolean isRealityViewEnabled() {
        return getBoolean(RealityViewEnabled, true);
    }

    public void setRealityViewEnabled(boolean enabled) {
        setBoolean(RealityViewEnabled, enabled);
    }

    public boolean isSelectInstallLocation() {
        return getBoolean(SelectInstallLocation, false);
    }

    public void setSelectInstallLocation(boolean value) {
        setBoolean(SelectInstallLocation, value);
    }

    public int getFullTankCapacity() {
        return getInt(FullTankCapacity, 50);
    }

    public void setFullTankCapacity(int liter) {
        setInt(FullTankCapacity, liter);
    }

    public String getGeocoderSelectedCountry() {
        return getString(GeocoderSelectedCountry, "");
    }

    public void setGeocoderSelectedCountry(String countryIso) {
        setString(GeocoderSelectedCountry, countryIso);
    }

    /**
     * Created on the first call and stored. Later calls and later instances return the same random
     * UUID until the key is removed.
     */
    public String getInstallationUUID() {
        String uuid = getString(InstallationUUID);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            setString(InstallationUUID, uuid);
        }
        return uuid;
    }

    /**
     * With nothing stored this falls back to the integer value of NavigationDataType.ARRIVAL_TIME.
     * The lower slot falls back to 0.
     */
    public int getCompanionTrafficUpperPreference() {
        return getInt(CompanionTrafficUpperPreference, NavigationDataType.ARRIVAL_TIME.getIntVal());
    }

    public void setCompanionTrafficUpperPreference(int type) {
        setInt(CompanionTrafficUpperPreference, type);
    }

    public int getCompanionTrafficLowerPreference() {
        return getInt(CompanionTrafficLowerPreference, 0);
    }

    public void setCompanionTrafficLowerPreference(int type) {
        setInt(CompanionTrafficLowerPreference, type);
    }

    public boolean isCompanionTrafficTrafficPOIsEnabled() {
        return getBoolean(CompanionTrafficTrafficPOIs, true);
    }

    public void setCompanionTrafficTrafficPOIsEnabled(boolean enabled) {
        setBoolean(CompanionTrafficTrafficPOIs, enabled);
    }

    /**
     * The slot index selects the NAVIGATIONDATATYPE.<index> key. An unset slot passes -1 to
     * NavigationDataType.getByInt.
     */
    public NavigationDataType getNavigationDataType(int index) {
        return NavigationDataType.getByInt(getInt(NavigationDataTypePrefix + index, -1));
    }

    public void setNavigationDataType(int index, NavigationDataType type) {
        setInt(NavigationDataTypePrefix + index, type.getIntVal());
    }

    public void setMapColorProfile(String colorsId) {
        setString(MapviewerColorsId, colorsId);
    }

    public String getMapColorProfile() {
        return getString(MapviewerColorsId, "");
    }

    /**
     * Stored as the core parameter MapPerspective, not in preferences. A null argument throws
     * before anything is written.
     */
    public void setMapviewerMapPerspective(MapPerspective mapPerspective) {
        Api.setApplicationParam(MapviewerMapPerspective, String.valueOf(mapPerspective.getIntVal()));
    }

    /**
     * Null, "None" or "" from the core means unset and selects the 3D perspective. Any other text
     * must be an integer, since Integer.parseInt throws otherwise.
     */
    public MapPerspective getMapviewerMapPerspective() {
        String mapPerspective = Api.getApplicationParam(MapviewerMapPerspective);
        int mapPerspectiveInt;
        if (mapPerspective == null || mapPerspective.equals("None") || mapPerspective.equals("")) {
            mapPerspectiveInt = MapPerspective.PERSPECTIVE_3D.getIntVal();
        } else {
            mapPerspectiveInt = Integer.parseInt(mapPerspective);
        }
        return MapPerspective.getByInt(mapPerspectiveInt);
    }

    public void setMapviewerNavigationFrameRate(int navigationFrameRate) {
        setInt(MapviewerNavigationFrameRate, navigationFrameRate);
    }

    public int getMapviewerNavigationFrameRate() {
        return getInt(MapviewerNavigationFrameRate, 8);
    }

    public void setMapviewerDayNightMode(DayNightMode mode) {
        setInt(MapviewerDayNightMode, mode.getIntVal());
    }

    /**
     * Defaults to the automatic day-night mode when nothing is stored.
     */
    public DayNightMode getMapviewerDayNightMode() {

        return DayNightMode.getByInt(getInt(MapviewerDayNightMode, DayNightMode.AUTOMATIC_DAY_NIGHT_MODE.getIntVal()));
    }

    public String getInfoMessageVersion() {
        return getString(InfoMessageVersion);
    }

    public void setInfoMessageVersion(String version) {
        setString(InfoMessageVersion, version);
    }

    public boolean isIntelligentWakelockAllowed() {
        return true;
    }

    public boolean isIntelligentWakelockEnabled() {
        return getBoolean(IntelligentWakelock, false);
    }

    public void setIntelligentWakelockEnabled(boolean enabled) {
        setBoolean(IntelligentWakelock, enabled);
    }

    public boolean isBlinkGuiEnabled() {
        return m_bBlinkGui;
    }

    public boolean isCompanionTrafficBlinkGuiEnabled() {
        return m_bTrafficBlinkGui;
    }

    public boolean isGpsInBackgroundEnabled() {
        return getBoolean(GpsInBackground, false);
    }

    public void setGpsInBackgroundEnabled(boolean enabled) {
        setBoolean(GpsInBackground, enabled);
    }

    public String getRedirectToPlaystorePackage() {
        return getString(RedirectToPlaystorePackage, "");
    }

    public void setRedirectToPlaystorePackage(String packageName) {
        setString(RedirectToPlaystorePackage, packageName);
    }
    //endregion

    //region 9. additional
    public boolean isRadarWarnerEnabled() {
        return getBoolean(RadarWarner, true);
    }

    public void setRadarWarnerEnabled(boolean enabled) {
        setBoolean(RadarWarner, enabled);
    }
    //endregion

    //region 10. additional + hidden
    public boolean isWDWWarningEnabled() {
        return getBoolean(WDWWarning, false);
    }

    public void setWDWWarningEnabled(boolean enabled) {
        setBoolean(WDWWarning, enabled);
    }

    /**
     * The first call after installation, while the flag is still at its default true, turns the
     * WDW warning off. The flag is cleared before that, so later calls leave the user's choice
     * alone.
     */
    public void disableWDWOnFirstStart() {
        final boolean isFirstStart = getBoolean(WDWDisableOnFirstStart, true);
        setBoolean(WDWDisableOnFirstStart, false);

        if (isFirstStart) {
            setWDWWarningEnabled(false);
        }
    }
    //endregion

    //region 11. mailbox
    public void setShowRefRouteAdvice(boolean showRefrouteAdvice) {
        this.showRefrouteAdvice = showRefrouteAdvice;
    }
    //endregion

    //region 12. developer
    public boolean isDeveloperNewRouteBeforeHighwayCrossing() {
        return getBoolean(DeveloperNewRouteBeforeHighwayCrossing, false);
    }

    public void setDeveloperNewRouteBeforeHighwayCrossing(boolean enabled) {
        setBoolean(DeveloperNewRouteBeforeHighwayCrossing, enabled);
    }

    /**
     * Returns the cached value. A change written straight to the DEVELOPEROPTIONS key shows here
     * only after isDevOptionsEnabledInternal or setDevOptionsEnabled.
     */
    public boolean isDevOptionsEnabled() {
        return isDevOptionsEnabled;
    }

    public void setDevOptionsEnabled(boolean isDevOptionsEnabled) {
        this.isDevOptionsEnabled = isDevOptionsEnabled;
        setBoolean(DeveloperOptions, isDevOptionsEnabled);
    }

    public boolean isSupportOptionsEnabled() {
        return getBoolean(SupportOptions, false);
    }

    public void setSupportOptionsEnabled(boolean enabled) {
        setBoolean(SupportOptions, enabled);
    }

    public boolean isSupportFileLoggingEnabled() {
        return getBoolean(SupportFileLogging, false);
    }

    public void setSupportFileLoggingEnabled(boolean enabled) {
        setBoolean(SupportFileLogging, enabled);
    }

    public boolean isShowFileLoggingInGeneralSettings() {
        return m_bShowFileLoggingInGeneralSettings;
    }

    public boolean isLogDeviceIdOnStartEnabled() {
        return m_bLogDeviceIdOnStart;
    }

    public boolean isDeveloperTestNewMapviewer() {
        return getBoolean(DeveloperTestNewMapviewer, false);
    }

    public void setDeveloperTestNewMapviewer(boolean enabled) {
        setBoolean(DeveloperTestNewMapviewer, enabled);
    }


    public boolean isDeveloperTinyDancerEnabled() {
        return getBoolean(DeveloperTinyDancer, false);
    }

    public void setDeveloperTinyDancerEnabled(boolean enabled) {
        setBoolean(DeveloperTinyDancer, enabled);
    }

    public boolean isDeveloperLeakCanaryEnabled() {
        return getBoolean(DeveloperLeakCanary, false);
    }

    public void setDeveloperLeakCanaryEnabled(boolean enabled) {
        setBoolean(DeveloperLeakCanary, enabled);
    }

    public boolean isDeveloperBlockCanaryEnabled() {
        return getBoolean(DeveloperBlockCanary, false);
    }

    public void setDeveloperBlockCanaryEnabled(boolean enabled) {
        setBoolean(DeveloperBlockCanary, enabled);
    }

    public boolean isDevStaging() {
        return getBoolean(DeveloperStaging, false);
    }

    public void setDevStaging(boolean staging) {
        setBoolean(DeveloperStaging, staging);
    }

    public boolean isDevDebugView() {
        return getBoolean(DeveloperDebugView, false);
    }

    public void setDevDebugView(boolean debugView) {
        setBoolean(DeveloperDebugView, debugView);
    }

    public boolean isDevSelectInitMode() {
        return getBoolean(DeveloperSelectInitMode, false);
    }

    public void setDevSelectInitMode(boolean active) {
        setBoolean(DeveloperSelectInitMode, active);
    }

    public boolean isSensorDataUsageEnabled() {
        return getBoolean(DeveloperSensorDataUsage, false);
    }

    public void setSensorDataUsageEnabled(boolean active) {
        setBoolean(DeveloperSensorDataUsage, active);
    }

    public boolean isDevFullscreenMap() {
        return getBoolean(DeveloperFullscreenMap, false);
    }

    public void setDevFullscreenMap(boolean enabled) {
        setBoolean(DeveloperFullscreenMap, enabled);
    }

    public boolean isDevBoschDebug() {
        return getBoolean(DeveloperBoschDebug, false);
    }

    public void setDevBoschDebug(boolean enabled) {
        setBoolean(DeveloperBoschDebug, enabled);
    }

    public boolean isDevDebugAll() {
        return getBoolean(DeveloperDebugAll, false);
    }

    public void setDevDebugAll(boolean enabled) {
        setBoolean(DeveloperDebugAll, enabled);
    }

    public boolean isDevHttpStatistics() {
        return getBoolean(DeveloperHttpStatistics, false);
    }

    public void setDevHttpStatistics(boolean enabled) {
        setBoolean(DeveloperHttpStatistics, enabled);
    }

    public boolean isDevDumpNativeHeapEnabled() {
        return getBoolean(DeveloperDumpNativeHeap, false);
    }

    public void setDevDumpNativeHeapEnabled(boolean enabled) {
        setBoolean(DeveloperDumpNativeHeap, enabled);
    }

    public boolean isDevHttpStatisticsFileLog() {
        return getBoolean(DeveloperHttpStatisticsFileLog, false);
    }

    public void setDevHttpStatisticsFileLog(boolean enabled) {
        setBoolean(DeveloperHttpStatisticsFileLog, enabled);
    }

    public boolean isDevTestVHP() {
        return getBoolean(DeveloperTestVHP, false);
    }

    public void setDevTestVHP(boolean enabled) {
        setBoolean(DeveloperTestVHP, enabled);
    }

    public boolean isDevCompleteHorizon() {
        return getBoolean(DeveloperCompleteHorizon, false);
    }

    public void setDevCompleteHorizon(boolean enabled) {
        setBoolean(DeveloperCompleteHorizon, enabled);
    }

    public boolean isDevCoiSVG() {
        return getBoolean(DeveloperCOISVG, false);
    }

    public void setDevCoiSVG(boolean enabled) {
        setBoolean(DeveloperCOISVG, enabled);
    }

    public boolean isDevFlowBarEverywhere() {
        return getBoolean(DeveloperFlowBarEveryWhere, false);
    }

    public void setDevFlowBarEverywhere(boolean enabled) {
        setBoolean(DeveloperFlowBarEveryWhere, enabled);
    }

    public boolean isDevMultiView() {
        return getBoolean(DeveloperMultiView, false);
    }

    public void setDevMultiView(boolean enabled) {
        setBoolean(DeveloperMultiView, enabled);
    }

    public int getDeveloperMultiSampleFactor() {
        return getInt(DeveloperMultiSampleFactor, 2);
    }

    public void setDeveloperMultiSampleFactor(int factor) {
        setInt(DeveloperMultiSampleFactor, factor);
    }

    public boolean isDevTestFakeHorizon() {
        return getBoolean(DeveloperTestFakeHorizon, false);
    }

    public void setDevTestFakeHorizon(boolean enabled) {
        setBoolean(DeveloperTestFakeHorizon, enabled);
    }

    public boolean isDevTestPoiWarner() {
        return getBoolean(DeveloperTestPoiWarner, false);
    }

    public void setDevTestPoiWarner(boolean enabled) {
        setBoolean(DeveloperTestPoiWarner, enabled);
    }

    /**
     * While unset, this follows isDevOptionsEnabled. Once setDevNaviInfoView has stored a value,
     * that value is used.
     */
    public boolean isDevNaviInfoView() {
        return getBoolean(DeveloperNaviInfoView, isDevOptionsEnabled());
    }

    public void setDevNaviInfoView(boolean enabled) {
        setBoolean(DeveloperNaviInfoView, enabled);
    }

    public boolean isDevCrashOnANR() {
        return getBoolean(DeveloperCrashOnANR, false);
    }

    public void setDevCrashOnANR(boolean enabled) {
        setBoolean(DeveloperCrashOnANR, enabled);
    }

    /**
     * Same rule as isDevNaviInfoView: while unset it follows the developer-options flag.
     */
    public boolean isDevGpsLog() {
        return getBoolean(DeveloperGpsLog, isDevOptionsEnabled());
    }

    public void setDevGpsLog(boolean enabled) {
        setBoolean(DeveloperGpsLog, enabled);
    }

    public boolean isDevMemoryLogging() {
        return getBoolean(DeveloperMemoryLogging, false);
    }

    public void setDevMemoryLogging(boolean enabled) {
        setBoolean(DeveloperMemoryLogging, enabled);
    }

    public boolean isDevSensorLogging() {
        return getBoolean(DeveloperSensorLogging, false);
    }

    public void setDevSensorLogging(boolean enabled) {
        setBoolean(DeveloperSensorLogging, enabled);
    }

    public boolean isDevTestFakeJam() {
        return getBoolean(DeveloperTestFakeJam, false);
    }

    public void setDevTestFakeJam(boolean enabled) {
        setBoolean(DeveloperTestFakeJam, enabled);
    }

    public boolean isDevTestBlitzer() {
        return getBoolean(DeveloperTestBlitzer, false);
    }

    public void setDevTestBlitzer(boolean enabled) {
        setBoolean(DeveloperTestBlitzer, enabled);
    }

    public boolean isDevTestMapSet() {
        return getBoolean(DeveloperTestMapSet, false);
    }

    public void setDevTestMapSet(boolean enabled) {
        setBoolean(DeveloperTestMapSet, enabled);
    }

    public boolean isDevTestFuelstation() {
        return getBoolean(DeveloperTestFuelstation, false);
    }

    public void setDevTestFuelstation(boolean enabled) {
        setBoolean(DeveloperTestFuelstation, enabled);
    }

    public boolean isDevTestFollowMeGreenArrow() {
        return getBoolean(DeveloperTestFollowMeGreenArrow, false);
    }

    public void setDevTestFollowMeGreenArrow(boolean enabled) {
        setBoolean(DeveloperTestFollowMeGreenArrow, enabled);
    }

    public boolean isDevTestMapviewer() {
        return getBoolean(DeveloperTestMapviewer, false);
    }

    public void setDevTestMapviewer(boolean enabled) {
        setBoolean(DeveloperTestMapviewer, enabled);
    }

    public boolean isDevTestMapviewerBigCities() {
        return getBoolean(DeveloperTestMapviewerBigCities, false);
    }

    public void setDevTestMapviewerBigCities(boolean enabled) {
        setBoolean(DeveloperTestMapviewerBigCities, enabled);
    }

    public boolean isDevTestMapviewerZoom() {
        return getBoolean(DeveloperTestMapviewerZoom, false);
    }

    public void setDevTestMapviewerZoom(boolean enabled) {
        setBoolean(DeveloperTestMapviewerZoom, enabled);
    }

    public boolean isDevTestRoutingSimulation() {
        return getBoolean(DeveloperTestRoutingSimulation, false);
    }

    public void setDevTestRoutingSimulation(boolean enabled) {
        setBoolean(DeveloperTestRoutingSimulation, enabled);
    }

    public boolean isDevTestRouting() {
        return getBoolean(DeveloperTestRouting, false);
    }

    public void setDevTestRouting(boolean enabled) {
        setBoolean(DeveloperTestRouting, enabled);
    }

    public boolean isDevTestRoutingMode() {
        return getBoolean(DeveloperTestRoutingMode, false);
    }

    public void setDevTestRoutingMode(boolean enabled) {
        setBoolean(DeveloperTestRoutingMode, enabled);
    }

    public boolean isDevTestBadGps() {
        return getBoolean(DeveloperTestBadGps, false);
    }

    public void setDevTestBadGps(boolean enabled) {
        setBoolean(DeveloperTestBadGps, enabled);
    }

    public boolean isDevTestBadNetwork() {
        return getBoolean(DeveloperTestBadNetwork, false);
    }

    public void setDevTestBadNetwork(boolean enabled) {
        setBoolean(DeveloperTestBadNetwork, enabled);
    }

    public boolean isDevTestOrientationChange() {
        return getBoolean(DeveloperTestOrientationChange, false);
    }

    public void setDevTestOrientationChange(boolean enabled) {
        setBoolean(DeveloperTestOrientationChange, enabled);
    }

    /**
     * An empty stored name is replaced by Build.DEVICE only while developer options are on; with
     * them off, "" is returned. The replacement is returned but not stored.
     */
    public String getDevUsername() {
        String result = getString(DeveloperUsername, "");
        if (result.length() == 0 && isDevOptionsEnabled()) {
            result = Build.DEVICE;
        }
        return result;
    }

    public void setDevUsername(String string) {
        setString(DeveloperUsername, string);
    }

    public String getDevRouteDiffSeconds() {
        return getString(DeveloperRouteDiffSeconds, "");
    }

    public void setDevRouteDiffSeconds(String string) {
        setString(DeveloperRouteDiffSeconds, string);
    }

    public String getDevRouteUpdateInterval() {
        return getString(DeveloperRouteUpdateInterval, "");
    }

    public void setDevRouteUpdateInterval(String string) {
        setString(DeveloperRouteUpdateInterval, string);
    }

    /**
     * Reads names and enabled flags from two arrays that share one count key, pairing them by
     * index. With no stored count it returns the seven built-in categories, all disabled, with the
     * global "*" first. Because setDevFileLoggingCategories writes both arrays with the same
     * length, the flag array is never shorter than the name array.
     */
    public LoggingHelper.LogCategory[] getDevFileLoggingCategories() {
        LoggingHelper.LogCategory[] result;

        String[] cats = getStringArray(DeveloperFileLoggingCategories, DeveloperFileLoggingCategoriesCount);
        Boolean[] enabled = getBooleanArray(DeveloperFileLoggingCategoriesEnabled, DeveloperFileLoggingCategoriesCount);

        if (cats == null) {
            ArrayList<LoggingHelper.LogCategory> a = new ArrayList<>();
            a.add(new LoggingHelper.LogCategory("*", false)); // global
            a.add(new LoggingHelper.LogCategory("API", false));
            a.add(new LoggingHelper.LogCategory("ROUTING", false));
            a.add(new LoggingHelper.LogCategory("NAVIGATION", false));
            a.add(new LoggingHelper.LogCategory("CALLBACK", false));
            a.add(new LoggingHelper.LogCategory("MATCHING", false));
            a.add(new LoggingHelper.LogCategory("POIHDL", false));
            result = new LoggingHelper.LogCategory[a.size()];
            a.toArray(result);
        } else {
            result = new LoggingHelper.LogCategory[cats.length];
            for (int i = 0; i < cats.length; i++) {
                result[i] = new LoggingHelper.LogCategory(cats[i], enabled[i]);
            }
        }
        return result;
    }

    /**
     * Splits the categories into a name array and a flag array and stores both under the same
     * count key, with one commit per element. An empty argument stores a count of 0, after which
     * the getter returns the built-in defaults again.
     */
    public void setDevFileLoggingCategories(LoggingHelper.LogCategory[] settings) {
        String[] cats = new String[settings.length];
        Boolean[] enabled = new Boolean[settings.length];

        for (int i = 0; i < settings.length; i++) {
            cats[i] = settings[i].category;
            enabled[i] = settings[i].enabled;
        }
        setStringArray(DeveloperFileLoggingCategories, DeveloperFileLoggingCategoriesCount, cats);
        setBooleanArray(DeveloperFileLoggingCategoriesEnabled, DeveloperFileLoggingCategoriesCount, enabled);
    }

    public boolean isDevFileLoggingEnabled() {
        return getBoolean(DeveloperFileLogging, false);
    }

    public void setDevFileLoggingEnabled(boolean enabled) {
        setBoolean(DeveloperFileLogging, enabled);
    }

    public int getDisplayFollowMeEventsDuration() {
        return getInt(DisplayFollowMeEventsDuration, 2);
    }

    public void setDisplayFollowMeEventsDuration(int value) {
        setInt(DisplayFollowMeEventsDuration, value);
    }

    public boolean isHorizontWarningEnabled() {
        return getBoolean(HorizontWarning, false);
    }

    public void setHorizontWarningEnabled(boolean enabled) {
        setBoolean(HorizontWarning, enabled);
    }

    public void setMuteCompTraffic(boolean enabled) {
        setBoolean(MuteCompTraffic, enabled);
    }

    public boolean isMuteCompTraffic() {
        return getBoolean(MuteCompTraffic, true);
    }

    public void setMuteCompCamera(boolean enabled) {
        setBoolean(MuteCompCamera, enabled);
    }

    public boolean isMuteCompCamera() {
        return getBoolean(MuteCompCamera, true);
    }

    public void setMuteCompMap(boolean enabled) {
        setBoolean(MuteCompMap, enabled);
    }

    public boolean isMuteCompMap() {
        return getBoolean(MuteCompMap, false);
    }

    /**
     * Returns the opposite of useFabricIO(), which returns true here, so the result is false in
     * this class.
     */
    public boolean isCrashDumpEnabled() {
        return !useFabricIO();
    }

    public boolean useFabricIO() {
        return true;
    }

    public boolean useFabricIOExtendedData() {
        return false;
    }
    //endregion

    //region 13. views+dialogs
    public boolean isShowIntroTour() {
        return getBoolean(AppSettingsManager.ShowIntroTour, false);
    }

    public void setShowIntroTour(boolean show) {
        setBoolean(AppSettingsManager.ShowIntroTour, show);
    }

    /**
     * True whenever the counter is a multiple of 10. With no key stored the default is 0, so it
     * shows. increaseDisclaimerCounter then stores 1. After that, 1 to 9 do not show and 10 does.
     */
    public boolean showDisclaimer() {
        return getInt(AppSettingsManager.DisclaimerCounter, 0) % 10 == 0;
    }

    /**
     * Uses the same default of 0 as showDisclaimer, so the first increment stores 1.
     */
    public void increaseDisclaimerCounter() {
        setInt(AppSettingsManager.DisclaimerCounter, getInt(AppSettingsManager.DisclaimerCounter, 0) + 1);
    }

    /**
     * Tied to the cached developer-options flag.
     */
    public boolean doConnectionWarnings() {
        return isDevOptionsEnabled();
    }

    public boolean showRouteQualityDialog() {
        return false;
    }

    public boolean isUseNiceAnimations() {
        return Build.VERSION.SDK_INT >= 16;
    }

    public boolean doSwitchAudioDeviceMediaBox() {
        return false;
    }

    public int getDayEventWarningDistance() {
        return m_DayEventWarningDistance;
    }

    public String getDayEventPoiIcon() {
        return m_sDayEventPoiIcon;
    }

    /**
     * A bare file name, non-empty and without a slash, is placed under the user folder of the map
     * directory. A value with a slash is used as given, and an empty value stays empty. Example:
     * "events.csv" becomes <mapdir>/user/events.csv.
     */
    public String getDayEventFilePath() {
        if (!m_sDayEventFile.isEmpty() && !m_sDayEventFile.contains("/")) {
            return mMapTripDir.get() + "/user/" + m_sDayEventFile;
        }
        return m_sDayEventFile;
    }

    /**
     * A stored 3 is rewritten in preferences when it is read, so even this getter can commit. It
     * defaults to 1 when unset.
     */
    public int getMultiViewMainWidget() {
        int widget = getInt(MultiViewMain, 1);
        // widget 3 is no longer offered, fall back to the default
        if (widget == 3) {
            setInt(MultiViewMain, 1);
            widget = 1;
        }
        return widget;
    }

    public void setMultiViewMainWidget(int widget) {
        setInt(MultiViewMain, widget);
    }

    /**
     * Same handling of a stored 3 as the main widget, using this slot's default of 4. The second
     * sub slot does the same with its default of 2.
     */
    public int getMultiViewSub1Widget() {
        int widget = getInt(MultiViewSub1, 4);
        if (widget == 3) {
            setInt(MultiViewSub1, 4);
            widget = 4;
        }
        return widget;
    }

    public void setMultiViewSub1Widget(int widget) {
        setInt(MultiViewSub1, widget);
    }

    public int getMultiViewSub2Widget() {
        int widget = getInt(MultiViewSub2, 2);
        if (widget == 3) {
            setInt(MultiViewSub2, 2);
            widget = 2;
        }
        return widget;
    }

    public void setMultiViewSub2Widget(int widget) {
        setInt(MultiViewSub2, widget);
    }

    public boolean isMultiViewEnabled() {
        return m_bMultiView;
    }

    public boolean showSpeedlimit() {
        return m_bShowSpeedlimit;
    }

    public boolean getShowOpenLRStatus() {
        return m_bShowOpenLRStatus;
    }
    //endregion

    //region 15.
    public RouteUpdateType getRouteUpdateType() {
        return RouteUpdateType.getByInt(getInt(RouteUpdate, 0));
    }

    public void setRouteUpdateType(RouteUpdateType type) {
        setInt(RouteUpdate, type.getIntVal());
    }

    public boolean isRouteFeedbackEnabled() {
        return m_bRouteFeedbackEnabled;
    }

    /**
     * Prefers splash.png inside defaultPath when that file exists. Otherwise it returns the
     * splashimage ini value, which is "" when the ini does not set it.
     */
    public String getSplashImageFile(@NonNull String defaultPath) {
        String path = defaultPath + "/splash.png";
        if (FileUtil.fileExists(path)) {
            return path;
        }
        return m_sSplashImageFile;
    }
    //endregion

    //region 16. dynamic
    public ComputationSite getRoutingMode() {

        // Defaults to ComputationSite.BOTH when nothing is stored.
        return ComputationSite.getByInt(getInt(AppSettingsManager.ROUTINGMODE, ComputationSite.BOTH.getIntVal()));
    }

    public void setRoutingMode(ComputationSite site) {
        setInt(AppSettingsManager.ROUTINGMODE, site.getIntVal());
    }

    public boolean isMapUpdatable() {
        return false;
    }

    public boolean checkForMapUpdate() {
        return getBoolean(AppSettingsManager.checkForMapUpdate);
    }

    public void checkForMapUpdate(boolean isCheckForMapUpdate) {
        setBoolean(AppSettingsManager.checkForMapUpdate, isCheckForMapUpdate);
    }

    /**
     * Reads and then writes in two steps from a default of 0, so the first increment stores 1.
     */
    public void doMapSelectionCounterInc() {
        setInt(AppSettingsManager.MapSelectionCounter, getMapSelectionCounter() + 1);
    }

    public int getMapSelectionCounter() {
        return getInt(AppSettingsManager.MapSelectionCounter, 0);
    }

    public boolean getCalcAlternativeRoutes() {
        return m_bCalcAlternativeRoutes;
    }

    public void setCalcAlternativeRoutes(boolean value) {
        m_bCalcAlternativeRoutes = value;
        setBoolean(AppSettingsManager.CalcAlternativeRoutes, m_bCalcAlternativeRoutes);
    }

    /**
     * Gives 3 when alternatives are enabled and 1 otherwise, based on the cached flag.
     */
    public int getMaxAlternativRoutes() {
        return getCalcAlternativeRoutes() ? 3 : 1;
    }

    public boolean isMultiNavShowOverviewOnChange() {
        return m_bMultiNavShowOverviewOnChange;
    }

    public void setMultiNavShowOverviewOnChange(boolean value) {
        m_bMultiNavShowOverviewOnChange = value;
        setBoolean(AppSettingsManager.UpdateMultiNavOnChange, m_bMultiNavShowOverviewOnChange);
    }

    public int getSuccessfulNavigationCounter() {
        return getInt(AppSettingsManager.SuccessfulNavigationCounter, 0);
    }

    /**
     * Returns the new value. With nothing stored, the first call returns 1.
     */
    public int increaseSuccessfulNavigationCounter() {
        int result = getSuccessfulNavigationCounter();
        result += 1;
        setInt(AppSettingsManager.SuccessfulNavigationCounter, result);
        return result;
    }

    public boolean doMakeBreakSuggestions() {

        return getBoolean(AppSettingsManager.DoMakeBreakSuggestions, false);
    }

    public void setDoMakeBreakSuggestions(boolean value) {
        setBoolean(AppSettingsManager.DoMakeBreakSuggestions, value);
    }

    public boolean isNoNavigationDuringFMRAllowed() {
        return m_bNoNavigationDuringFMR;
    }

    public boolean isPoiSearchOnlyOnDemand() {
        return m_bPoiSearchOnlyOnDemand;
    }

    public boolean isFollowMeRemarksEnabled() {
        return m_bEnableFollowMeRemarks;
    }

    public boolean isDisableHttps() {
        return m_bDisableHTTPS;
    }

    public boolean isDisableGPSCheck() {
        return m_bDisableGPSCheck;
    }

    /**
     * Reads the core parameter on every call and refreshes the cached field, so the field is
     * current only after this runs. Only "1" counts as enabled; "0" or "true" disable it.
     */
    public boolean isSimulationEnabled() {
        String value = Api.getApplicationParam(SimulationEnabledKey);
        if (value == null || value.equals("None")) {
            // no value set in the core: simulation stays enabled
            m_bSimulationEnabled = true;
        } else {
            m_bSimulationEnabled = value.equalsIgnoreCase("1");
        }
        return m_bSimulationEnabled;
    }

    public boolean isStoreMute() {
        return m_bStoreMute;
    }

    public int getLayoutMarginRight() {
        return m_layoutMarginRight;
    }

    public int getLayoutMarginTop() {
        return m_layoutMarginTop;
    }

    public int getLayoutMarginBottom() {
        return m_layoutMarginBottom;
    }

    public int getLayoutMarginLeft() {
        return m_layoutMarginLeft;
    }

    public int getFollowMeEventDisplaySecs() {
        return m_nFollowMeEventDisplaySecs;
    }

    public int getFollowMeLeftRouteLimit() {
        return m_nFmrLeftRouteLimit;
    }

    public boolean isShowMissedFMRStreets() {
        return m_bShowMissedFmrStreets;
    }

    public boolean isFmrRecordingPauseAllowed() {
        return m_bFmrRecordingPauseAllowed;
    }

    public boolean isSelectFmrRecordingDestinationAllowed() {
        return m_bSelectFmrRecordingDestination;
    }

    public boolean isAlwaysDiscardRemainingFMRPoints() {
        return m_bAlwaysDiscardRemainingFMRPoints;
    }

    public boolean isFollowMeJumpHereDiscard() {
        return m_bFmrJumpHereDiscard;
    }

    public boolean isFollowMeJumpOnlyOnce() {
        return m_bFmrJumpHereOnlyOnce;
    }

    public boolean isFollowMeSimpleMenu() {
        return m_bFmrSimpleMenu;
    }

    public boolean isFollowMeZoomToArrow() {
        return m_bFmrZoomToArrow;
    }

    /**
     * Three cases: an empty value uses the itinerary directory, a value with a slash is taken as a
     * full path, and a bare name goes under <mapdir>/user/. Example: "tours" becomes
     * <mapdir>/user/tours.
     */
    public String getFollowMeRoutesPath() {
        if (m_sFollowMeRoutesPath.isEmpty()) {
            return ItineraryHelper.getItineraryDir();
        }
        if (m_sFollowMeRoutesPath.contains("/")) {
            return m_sFollowMeRoutesPath;
        }
        return mMapTripDir.get() + "/user/" + m_sFollowMeRoutesPath;
    }

    /**
     * Falls back to getFollowMeRoutesPath when empty, so an ini that sets neither key records into
     * the itinerary directory.
     */
    public String getFollowMeRoutesRecordPath() {
        if (m_sFollowMeRoutesRecordPath.isEmpty()) {
            return getFollowMeRoutesPath();
        }
        if (m_sFollowMeRoutesRecordPath.contains("/")) {
            return m_sFollowMeRoutesRecordPath;
        }
        return mMapTripDir.get() + "/user/" + m_sFollowMeRoutesRecordPath;
    }

    /**
     * Fixed folder that ends with a slash, unlike the other path getters.
     */
    public String getFollowMeRoutesRecordPathServerUpload() {
        return mMapTripDir.get() + "/user/fmrupload/";
    }

    public String getButton1FollowMeEvent() {
        return m_sButton1FollowMeEvent;
    }

    public String getButton2FollowMeEvent() {
        return m_sButton2FollowMeEvent;
    }

    public int getButton1FollowMeEventType() {
        return m_nButton1FollowMeEventType;
    }

    public int getButton2FollowMeEventType() {
        return m_nButton2FollowMeEventType;
    }

    public int getRefRouteTimeDiffAbs() {
        return m_refRouteTimeDiffAbs;
    }

    public int getRefRouteTimeDiffRel() {
        return m_refRouteTimeDiffRel;
    }

    public int getRefRouteTimeDiffRelMin() {
        return m_refRouteTimeDiffRelMin;
    }

    public int getRefRouteTimeDiff2Abs() {
        return m_refRouteTimeDiff2Abs;
    }

    public int getRefRouteTimeDiff2Rel() {
        return m_refRouteTimeDiff2Rel;
    }

    public int getRefRouteTimeDiff2RelMin() {
        return m_refRouteTimeDiff2RelMin;
    }

    public int getRefRouteLengthDiffAbsLimit() {
        return m_refRouteLengthDiffAbsLimit;
    }

    public int getRefRouteLengthDiffRelLimit() {
        return m_refRouteLengthDiffRelLimit;
    }

    /**
     * Unlike the follow-me paths, an empty value is returned as "" instead of falling back to
     * another directory.
     */
    public String getRefrouteShapesPath() {
        if (m_sRefrouteShapesPath.isEmpty() || m_sRefrouteShapesPath.contains("/")) {
            return m_sRefrouteShapesPath;
        }
        return mMapTripDir.get() + "/user/" + m_sRefrouteShapesPath;
    }

    public int getRefrouteShapesscanInterval() {
        return m_nRefrouteShapesScanInterval;
    }

    public boolean isSettingsInsideMainMenu() {
        return this.settingsInsideMainMenu;
    }

    public void setSettingsInsideMainMenu(boolean settingsInsideMainMenu) {
        this.settingsInsideMainMenu = settingsInsideMainMenu;
    }

    public boolean isReopenMapTripOnPhoneCall() {
        return m_bReopenMapTripOnPhoneCall;
    }

    public boolean isIgnoreStartRefRoute() {
        return getBoolean(IgnoreRefRouteStart, true);
    }

    public boolean isShowRefRouteAdvice() {
        return this.showRefrouteAdvice;
    }

    /**
     * Writes package names under installed_premium_app_0 upwards. If a key exists at the next
     * index, it is set to "" so the reader stops there. Example: three apps saved before and one
     * now: _0 gets the new name and _1 becomes "", so the reader returns one entry while _2 stays
     * stored but unread. All puts share one commit.
     */
    public void saveAsPreviouslyInstalledStandAloneCallingApps(List<CallingApp> apps) {
        int counter = 0;
        for (CallingApp app : apps) {
            String key = "installed_premium_app_" + counter++;
            editor.putString(key, app.getPackageName());
        }
        String key = "installed_premium_app_" + counter;
        if (settings.contains(key)) {
            editor.putString(key, "");
        }
        editor.commit();
    }

    /**
     * Collects values from index 0 up to the first missing or empty one. An app saved with an
     * empty package name would end the list early.
     */
    public List<String> getPreviouslyInstalledStandAloneCallingApps() {
        List<String> result = new ArrayList<>();
        int counter = 0;
        while (true) {
            String key = "installed_premium_app_" + counter;
            String value = settings.getString(key, "");
            if (value.isEmpty()) {
                break;
            }
            result.add(value);
            counter += 1;
        }
        return result;
    }

    /**
     * Blanks indexes 0 and 1. Blanking index 0 alone is enough for the reader to return an empty
     * list; higher indexes stay stored.
     */
    public void removeInstalledCallingAppSettings() {
        String key = "installed_premium_app_" + 0;
        editor.putString(key, "");
        key = "installed_premium_app_" + 1;
        editor.putString(key, "");
        editor.commit();
    }

    public void setConnectedCallingApp(String callingAppPackageName) {
        editor.putString("connected_calling_app", callingAppPackageName);
        editor.commit();
    }

    public String getConnectedCallingApp() {
        return settings.getString("connected_calling_app", "");
    }

    public void setMapDownloaded() {
        setBoolean(MapDownloaded, true);
    }

    public void setMapModeOnboard(boolean onboard) {
        setBoolean(MapMode, onboard);
    }

    public void setDateFirstStarted(long timeStamp) {
        setLong(DateFirstStarted, timeStamp);
    }

    public void setRankingUsername(String user) {
        setString(RankingUsername, user);
    }

    public void setRankingPassword(String password) {
        setString(RankingPassword, password);
    }

    public void setRankingLoginFacebookGoogle(boolean facebook) {
        setBoolean(RankingFacebookGoogle, facebook);
    }

    /**
     * Returns null when no ranking user name has been stored. getRankingPassword behaves the same
     * way.
     */
    public String getRankingUsername() {
        return getString(RankingUsername, null);
    }

    public String getRankingPassword() {
        return getString(RankingPassword, null);
    }

    public boolean isRankingLoginFacebookOrGoogle() {
        return getBoolean(RankingFacebookGoogle, false);
    }

    public void setIgnoreStartRefRoute(boolean ignore) {
        setBoolean(IgnoreRefRouteStart, ignore);
    }

    public long getLastIVWCallTimestamp() {
        return getLong(LastIVWCallTimestamp, 0);
    }

    public void setLastIVWCallTimestamp(long millis) {
        setLong(LastIVWCallTimestamp, millis);
    }

    // returns the counter value before it is incremented
    public int getActiveCounter() {
        // Every call advances the stored counter, so two calls never return the same value.
        int c = getInt(ACTIVECOUNTER, 0);
        setInt(ACTIVECOUNTER, c + 1);
        return c;
    }

    public boolean showExecuteInBackgoundSetting() {
        return false;
    }

    public String getFollowMeCollectText() {
        return followMeCollectText;
    }

    public boolean showDeviceIdInAboutDialog() {
        return true;
    }

    /**
     * Reads <mapdir>/user/settings.ini with a local IniFileReader subclass that is also its own
     * listener. Only entries in the application section are used; section and key names match
     * ignoring case, and unknown keys are ignored. Values go into memory-only fields, apart from
     * the data-usage limit, which is persisted. Keys absent from the file keep their current
     * values, so a second call resets nothing.
     */
    public void loadSettingsIni() {
        class Myownprivatereader extends IniFileReader implements IniFileReaderListener {
            public Myownprivatereader() {
                super("");
            }

            /**
             * Called by the reader for each entry. Both numeric forms are parsed up front, so for
             * text-valued keys nValue is 0 and unused. Returns true for every entry, including
             * ignored ones.
             */
            @Override
            public boolean onFoundEntry(String sSection, String sKey, String sValue) {
                int nValue = AppSettingsManager.atoi(sValue);
                long rchValue = AppSettingsManager.atol(sValue);
                if (sSection.equalsIgnoreCase("application")) {
                    if (sKey.equalsIgnoreCase("RefrouteShapes")) {
                        m_sRefrouteShapesPath = sValue;
                    } else if (sKey.equalsIgnoreCase("RefrouteShapesScanInterval")) {
                        m_nRefrouteShapesScanInterval = nValue;
                    } else if (sKey.equalsIgnoreCase("selectFmrRecordingDestination")) {
                        m_bSelectFmrRecordingDestination = isTrue(sValue, nValue);
                    } else if (sKey.equalsIgnoreCase("followmerecpause")) {
                        m_bFmrRecordingPauseAllowed = isTrue(sValue, nValue);
                    } else if (sKey.equalsIgnoreCase("FollowMeRoutes")) {
                        m_sFollowMeRoutesPath = sValue;
                    } else if (sKey.equalsIgnoreCase("FollowMeRoutesRecord")) {
                        m_sFollowMeRoutesRecordPath = sValue;
                    } else if (sKey.equalsIgnoreCase("FollowMeEventDisplaySecs")) {
                        m_nFollowMeEventDisplaySecs = nValue;
                    } else if (sKey.equalsIgnoreCase("Nonavigationduringfmr")) {
                        m_bNoNavigationDuringFMR = isTrue(sValue, nValue);
                    } else if (sKey.equalsIgnoreCase("enablefollowmeremarks")) {
                        m_bEnableFollowMeRemarks = isTrue(sValue, nValue);
                    } else if (sKey.equalsIgnoreCase("poisearchonlyondemand")) {
                        m_bPoiSearchOnlyOnDemand = isTrue(sValue, nValue);
                    } else if (sKey.equalsIgnoreCase("AlwaysDiscardRemainingFMRPoints")) {
                        m_bAlwaysDiscardRemainingFMRPoints = isTrue(sValue, nValue);
                    } else if (sKey.equalsIgnoreCase("fmrjumpherediscard")) {
                        m_bFmrJumpHereDiscard = isTrue(sValue, nValue);
                    } else if (sKey.equalsIgnoreCase("fmrleftroutelimit")) {
                        m_nFmrLeftRouteLimit = nValue;
                    } else if (sKey.equalsIgnoreCase("showmissedfmrstreets")) {
                        m_bShowMissedFmrStreets = isTrue(sValue, nValue);
                    } else if (sKey.equalsIgnoreCase("FmrJumpHereOnlyOnce")) {
                        m_bFmrJumpHereOnlyOnce = isTrue(sValue, nValue);
                    } else if (sKey.equalsIgnoreCase("FmrSimpleMenu")) {
                        m_bFmrSimpleMenu = isTrue(sValue, nValue);
                    } else if (sKey.equalsIgnoreCase("FmrZoomToArrow")) {
                        m_bFmrZoomToArrow = isTrue(sValue, nValue);
                    } else if (sKey.equalsIgnoreCase("disablehttps")) {
                        m_bDisableHTTPS = isTrue(sValue, nValue);
                    } else if (sKey.equalsIgnoreCase("disablegpscheck")) {
                        m_bDisableGPSCheck = isTrue(sValue, nValue);
                    } else if (sKey.equalsIgnoreCase("nopowersave")) {
                        m_bNoPowerSave = isTrue(sValue, nValue);
                    } else if (sKey.equalsIgnoreCase("storemute")) {
                        m_bStoreMute = isTrue(sValue, nValue);
                    } else if (sKey.equalsIgnoreCase("reopenonphonecall")) {
                        m_bReopenMapTripOnPhoneCall = isTrue(sValue, nValue);
                    } else if (sKey.equalsIgnoreCase("UserDataPath")) {
                        m_sUserDataPath = sValue;
                    } else if (sKey.equalsIgnoreCase("MapDataPath")) {
                        m_sMapDataPath = sValue;
                    } else if (sKey.equalsIgnoreCase("TempPath")) {
                        m_sTempPath = sValue;
                    } else if (sKey.equalsIgnoreCase("DayEventFile")) {
                        m_sDayEventFile = sValue;
                    } else if (sKey.equalsIgnoreCase("DayEventWarningDistance")) {
                        // Lower bound of 10: "5" gives 10 and "250" gives 250.
                        m_DayEventWarningDistance = Math.max(10, nValue);
                    } else if (sKey.equalsIgnoreCase("DayEventPoiIcon")) {
                        m_sDayEventPoiIcon = sValue;
                    } else if (sKey.equalsIgnoreCase("Button1FollowMeEvent")) {
                        m_sButton1FollowMeEvent = sValue;
                    } else if (sKey.equalsIgnoreCase("Button2FollowMeEvent")) {
                        m_sButton2FollowMeEvent = sValue;
                    } else if (sKey.equalsIgnoreCase("Button1FollowMeEventType")) {
                        m_nButton1FollowMeEventType = nValue;
                    } else if (sKey.equalsIgnoreCase("Button2FollowMeEventType")) {
                        m_nButton2FollowMeEventType = nValue;
                    } else if (sKey.equalsIgnoreCase("LayoutMarginLeft")) {
                        m_layoutMarginLeft = nValue;
                    } else if (sKey.equalsIgnoreCase("LayoutMarginRight")) {
                        m_layoutMarginRight = nValue;
                    } else if (sKey.equalsIgnoreCase("LayoutMarginTop")) {
                        m_layoutMarginTop = nValue;
                    } else if (sKey.equalsIgnoreCase("LayoutMarginBottom")) {
                        m_layoutMarginBottom = nValue;
                    } else if (sKey.equalsIgnoreCase("dontEraseTourFiles")) {
                        m_bDontEraseTourFiles = isTrue(sValue, nValue);
                    } else if (sKey.equalsIgnoreCase("followMeCollectText")) {
                        followMeCollectText = sValue;
                    } else if (sKey.equalsIgnoreCase("blinkgui")) {
                        m_bBlinkGui = isTrue(sValue, nValue);
                    } else if (sKey.equalsIgnoreCase("trafficblinkgui")) {
                        m_bTrafficBlinkGui = isTrue(sValue, nValue);
                    } else if (sKey.equalsIgnoreCase("splashimage")) {
                        m_sSplashImageFile = sValue;
                    } else if (sKey.equalsIgnoreCase("showSpeedlimit")) {
                        m_bShowSpeedlimit = isTrue(sValue, nValue);
                    } else if (sKey.equalsIgnoreCase("multiview")) {
                        m_bMultiView = isTrue(sValue, nValue);
                    } else if (sKey.equalsIgnoreCase("RefRouteLengthDiffAbsLimit")) {
                        m_refRouteLengthDiffAbsLimit = nValue;
                    } else if (sKey.equalsIgnoreCase("RefRouteLengthDiffRelLimit")) {
                        m_refRouteLengthDiffRelLimit = nValue;
                    } else if (sKey.equalsIgnoreCase("RefRouteTimeDiff2Rel")) {
                        m_refRouteTimeDiff2Rel = nValue;
                    } else if (sKey.equalsIgnoreCase("RefRouteTimeDiff2Abs")) {
                        m_refRouteTimeDiff2Abs = nValue;
                    } else if (sKey.equalsIgnoreCase("RefRouteTimeDiff2RelMin")) {
                        m_refRouteTimeDiff2RelMin = nValue;
                    } else if (sKey.equalsIgnoreCase("RefRouteTimeDiffAbs")) {
                        m_refRouteTimeDiffAbs = nValue;
                    } else if (sKey.equalsIgnoreCase("RefRouteTimeDiffRel")) {
                        m_refRouteTimeDiffRel = nValue;
                    } else if (sKey.equalsIgnoreCase("RefRouteTimeDiffRelMin")) {
                        m_refRouteTimeDiffRelMin = nValue;
                    } else if (sKey.equalsIgnoreCase("DataUsageMonthlyLimitBytes")) {
                        // The long parse is used here so that limits beyond the int range, such as
                        // 5000000000 bytes, are kept.
                        setDataUsageMonthlyLimitFromSettingsIni(rchValue);
                    } else if (sKey.equalsIgnoreCase("DestinationAdviceDistance")) {
                        mDestinationAdviceDistance = nValue;
                    } else if (sKey.equalsIgnoreCase("DestinationAdviceDuration")) {
                        mDestinationAdviceDuration = nValue;
                    } else if (sKey.equalsIgnoreCase("UseDifferentCarIcon")) {
                        mUseDifferentCarIcon = isTrue(sValue, nValue);
                    } else if (sKey.equalsIgnoreCase("AdminMode")) {
                        mAdminModePassword = sValue;
                    } else if (sKey.equalsIgnoreCase("AdminModeHide")) {
                        // Each comma-separated token is tried as a quick-menu entry first and as a
                        // settings entry second. A token that matches neither is dropped. Tokens
                        // are passed exactly as split, spaces included.
                        String[] splitValue = sValue.split(",");
                        for (String s: splitValue) {
                            if (QuickMenuEnum.getByString(s) != null) {
                                mAdminModeMenuHide.add(QuickMenuEnum.getByString(s));
                            } else if (SettingsEnum.Companion.getByString(s) != null) {
                                mAdminModeSettingsHide.add(SettingsEnum.Companion.getByString(s));
                            }
                        }
                    } else if (sKey.equalsIgnoreCase("DownloadMap")) {
                        mDownloadMap = isTrue(sValue, nValue);
                    } else if (sKey.equalsIgnoreCase("devoptions")) {
                        // Spaces become commas and the whole value is wrapped in commas, so the
                        // search matches whole tokens only. For example, "foo showopenlrstatus"
                        // becomes ",foo,showopenlrstatus,". The match is case-sensitive, and this
                        // entry can only switch the flag on.
                        String sOpt = sValue;
                        sOpt = sOpt.replace(' ', ',');
                        sOpt = "," + sOpt + ",";
                        if (-1 != sOpt.indexOf(",showopenlrstatus,")) {
                            m_bShowOpenLRStatus = true;
                        }
                    } else if (sKey.equalsIgnoreCase("RouteFeedbackEnabled")) {
                        m_bRouteFeedbackEnabled = isTrue(sValue, nValue);
                    } else if (sKey.equalsIgnoreCase("LogDeviceIdOnStart")) {
                        m_bLogDeviceIdOnStart = isTrue(sValue, nValue);
                    } else if (sKey.equalsIgnoreCase("ShowFileLoggingInSettings")) {
                        m_bShowFileLoggingInGeneralSettings = isTrue(sValue, nValue);
                    }
                }
                return true;
            }

            public int readit(String sFilename) {
                return scanIniFile(sFilename, this);
            }
        }

        // mMapTripDir must already be injected here, or get() is called on a null field.
        String inifile = mMapTripDir.get() + "/user/" + "settings.ini";
        Myownprivatereader reader = new Myownprivatereader();
        reader.readit(inifile);
    }

    /**
     * Applies an ini limit only when it differs from the ini limit applied last time. A later
     * change the user makes to the limit is therefore not overwritten at each start by the same
     * ini value. A positive limit turns the limit on and 0 turns it off. Example: with no stored
     * ini value (-1) and an ini value of 0, the limit is switched off, 0 bytes are stored, and 0
     * is kept as the last ini value.
     */
    public void setDataUsageMonthlyLimitFromSettingsIni(long newLimit) {
        if (newLimit != m_nDataUsageMonthlylLimitSettingsIniBytes) {
            setDataUsageMonthlyLimitActive(newLimit > 0);
            setDataUsageMonthlyLimitBytes(newLimit);
            m_nDataUsageMonthlylLimitSettingsIniBytes = newLimit;
            setLong(DataUsageMonthlyLimitSettingsIniBytes, newLimit);
        }
    }

    /**
     * Each data-usage setter updates the cached field and its key together. The getters below
     * return only the fields.
     */
    public void setDataUsageMonthlyLimitActive(boolean active) {
        m_bDataUsageMonthlyLimitActive = active;
        setBoolean(DataUsageMonthlyLimitActive, active);
    }

    public void setDataUsageMonthlyLimitBytes(long bytes) {
        m_nDataUsageMonthlyLimitBytes = bytes;
        setLong(DataUsageMonthlyLimitBytes, bytes);
    }

    public void setDataUsageMonthlyLimitRefBytes(long bytes) {
        m_nDataUsageMonthlyLimitRefBytes = bytes;
        setLong(DataUsageMonthlyLimitRefBytes, bytes);
    }

    public void setDataUsageMonthlyLimitRefDate(Date date) {
        m_DataUsageMonthlyLimitRefDate = date;
        setDate(DataUsageMonthlyLimitRefDate, date);
    }

    public boolean isDataUsageMonthlyLimitActive() {
        return m_bDataUsageMonthlyLimitActive;
    }

    public long getDataUsageMonthlyLimitBytes() {
        return m_nDataUsageMonthlyLimitBytes;
    }

    public long getDataUsageMontlyLimitRefBytes() {
        return m_nDataUsageMonthlyLimitRefBytes;
    }

    public Date getDataUsageMonthlyLimitRefDate() {
        return m_DataUsageMonthlyLimitRefDate;
    }

    /**
     * Whole days since the stored first-start stamp, truncated by integer division, so 36 hours
     * give 1. A missing stamp reads as -1 and gives 0, though the constructor normally stores one.
     */
    public int getDaysSinceFirstStartCurrentInstallation() {
        long stamp = getLong(DateFirstStartedCurrentInstallation);
        if (stamp < 0) {
            return 0;
        }
        final int milliSecsPerSec = 1000;
        final int secsPerMin = 60;
        final int minsPerHour = 60;
        final int hoursPerDay = 24;
        return (int)((Calendar.getInstance().getTimeInMillis() - stamp) / milliSecsPerSec / secsPerMin / minsPerHour / hoursPerDay);
    }

    /**
     * Uses the stamp from setDateFirstStarted when one is stored, otherwise the
     * current-installation stamp, and returns 0 when neither exists.
     */
    public int getDaysSinceFirstStarted() {
        long stamp = getLong(DateFirstStarted);
        if (stamp < 0) {
            stamp = getLong(DateFirstStartedCurrentInstallation);
            if (stamp < 0) {
                return 0;
            }
        }
        final int milliSecsPerSec = 1000;
        final int secsPerMin = 60;
        final int minsPerHour = 60;
        final int hoursPerDay = 24;
        return (int)((Calendar.getInstance().getTimeInMillis() - stamp) / milliSecsPerSec / secsPerMin / minsPerHour / hoursPerDay);
    }

    public boolean isProductTrialStarted(String prodId) {
        return getBoolean(ProductPrefixTrial + prodId);
    }

    public void setProductTrialStarted(String prodId, boolean started) {
        setBoolean(ProductPrefixTrial + prodId, started);
    }

    public void setNewDataVersion(String dataVersion) {
        setString(NEWDATAVERSION, dataVersion);
    }

    public String getNewDataVersion() {
        return getString(NEWDATAVERSION);
    }

    public void setActiveCompanion(FragmentType compType) {
        setInt(ACTIVECOMPANIONTYPE, compType.getIntVal());
    }

    /**
     * Defaults to the value of FragmentType.MAPFRAGMENT when nothing is stored.
     */
    public FragmentType getActiveCompanion() {
        int fragmentIntVal = getInt(ACTIVECOMPANIONTYPE, FragmentType.MAPFRAGMENT.getIntVal());
        return FragmentType.getByInt(fragmentIntVal);
    }

    public boolean isWantToDoMapUpdate() {
        return getBoolean(WANTTODOMAPUPDATE);
    }

    public void setWantToDoMapUpdate(boolean value) {
        setBoolean(WANTTODOMAPUPDATE, value);
    }

    public void setBTMACAddress(String address) {
        setString(BTMACADDRESS, address);
    }

    public String getBTMACAddress() {
        return getString(BTMACADDRESS, "00:00:00:00:00:00");
    }
    //endregion
}
