package de.velravik.settings;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import de.velravik.android.api.enums.Orientation;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.util.FileUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

/**
 * Provides some utility methods and contains properties related to Android's API methods.
 */
@Singleton
public class SystemManager {

    private static Context context;

    private static String foundMaptripDir = null;
    private PackageManager pm;
    private int prevOrientation = -1;
    private static long mainThreadId = -1;
    private String assetDestination;
    private AppSettingsManager mAppSettingsManager;
    private DisplayMetrics displayMetrics;
    private static File externalSDCardLocation;

    public static SystemManager Instance() {
        return MaptripApplication.Instance().getApplicationComponent().systemManager();
    }

    @Inject
    public SystemManager(Context context, AppSettingsManager appSettingsManager) {
        // The context field is static, so every instance shares it, and the static
        // isGooglePlayServicesAvailable only returns true after at least one instance has been
        // constructed.
        this.context = context;
        pm = context.getPackageManager();
        // externalSDCardLocation is static and is cleared here, so each new instance detects the
        // card again instead of keeping the result of an earlier one.
        externalSDCardLocation = null;
        this.mAppSettingsManager = appSettingsManager;
        // Clears the static cache of searchMaptripRootDir, so a path found by an earlier instance
        // is searched for again.
        reset();

        if(mAppSettingsManager == null) {
            AppSettingsManager.initAppSettingsManager(context);
        }
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if(wm != null) {
            displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Timber.d("check if external SD is present");
            String INTERNAL_STORAGE = Environment.getExternalStorageDirectory().getAbsolutePath();
            Timber.d("internal storage: " + INTERNAL_STORAGE);
            // The first entry is normally on primary shared storage; any entry whose path does not
            // start with the primary storage path is taken as the removable card. If several
            // match, the last one wins.
            File[] externalLocations = context.getExternalFilesDirs(null);

            if(externalLocations != null) {
                for(File f: externalLocations) {
                    if(f != null && f.isDirectory()) {
                        String externalFilesDir = f.getAbsolutePath();
                        Timber.d("ExternalFilesDirs: " + externalFilesDir);
                        if (!externalFilesDir.startsWith(INTERNAL_STORAGE)) {
                            Timber.d("found external sd card storage: " + externalFilesDir);
                            externalSDCardLocation = f;
                        }
                    }
                }
            }
        }
    }    

    /**
     * Calculate the missing space of a local maptrip installation for switching to another one with a given size.
     * 
     * @param sizeToBeAdded
     *            The size of the new maptrip map or routing package.
     * @return The missing size to supply for the new maptrip map or routing package.

     */
    public long calcMissingSpace(boolean preferExtSDCard, long sizeToBeAdded)
    {
    	// freeSpace counts an already downloaded package file as free, because that file can be
    	// deleted before extracting. It is truncated from double to long here.
    	long freeSpace = (long) getFreeSpaceForDownload(preferExtSDCard);
    	long reserve = 10 * 1024 * 1024; // 10MB reserve
    	
    	// -1 means the free space could not be read. Reporting 0 missing bytes lets the caller go
    	// ahead rather than block on an unknown value.
    	if(freeSpace == -1)
    		return 0; // something went wrong with the freeSpace method, so do not report error missing space
    	
    	// A positive result is the shortfall and a negative one is the surplus. For example, 50 MB
    	// free and a 45 MB package gives 45 + 10 - 50 = 5 MB missing.
    	long missingSpace = sizeToBeAdded + reserve - freeSpace;
    	
    	return missingSpace;
    }
    
    /**
     * Calculate the missing space of a local maptrip installation for switching to another one with a given size.
     * 
     * @param sizeToBeAdded
     *            The size of the new maptrip map or routing package.
     * @param sizeToBeRemoved
     * 			The size of the original maptrip map or routing package.
     * @return The missing size to supply for the new maptrip map or routing package.

     */
    public long calcMissingSpace(boolean preferExtSDCard, long sizeToBeAdded, long sizeToBeRemoved)
    {
        // The size to be removed is freed, so it is subtracted from the size to add; the same
        // 10 MB reserve applies.
        return calcMissingSpace(preferExtSDCard, sizeToBeAdded - sizeToBeRemoved);
    }

    /**
     * Provides information whether it is possible to write to internal or external storage.
     * 
     * @return True if we have write access to internal or external storage.
     */
    public boolean canWriteToFlash() {
        boolean mExternalStorageAvailable = false;
        String state = Environment.getExternalStorageState();

        // Only MEDIA_MOUNTED counts as writable; read only and other states return false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mExternalStorageAvailable = true;
        }

        return mExternalStorageAvailable;
    }

    /**
     * Calls the hidden Debug.dumpNativeHeap by reflection. Any failure, for example the method not
     * existing, yields false.
     */
    public boolean debugNativeHeap(FileDescriptor f) {
        boolean result = false;	// return false in case of any error
        try {
        	// allow access to the private Debug dumpNativeHeap method
            Method m = Debug.class.getDeclaredMethod("dumpNativeHeap", FileDescriptor.class);
            m.setAccessible(true);
            m.invoke(null, f);
       		result = true;
        } catch (Exception ex) {
        }

        return result;
    }

    /**
     * Provides the name of the application.
     * 
     * @return The name of the application.
     */
    public String getApplicationName() {
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
        }

        // Returns null when the own package cannot be resolved.
        if (appInfo == null) {
            return null;
        }

        return (String) pm.getApplicationLabel(appInfo);
    }

    public String getAssetDestination() {
        return assetDestination;
    }

    public List<Integer> getAvailableSensors() {
        SensorManager mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager == null)
            return null;
        List<Sensor> deviceSensors = mSensorManager.getSensorList(Sensor.TYPE_ALL);
        if (deviceSensors == null)
            return null;
        // Holds sensor type constants, one per sensor, so a type can appear more than once.
        List<Integer> sensors = new ArrayList<Integer>();
        Iterator<Sensor> sensor_it = deviceSensors.iterator();
        while (sensor_it.hasNext()) {
            Sensor sensor = sensor_it.next();
            sensors.add(sensor.getType());
        }
        return sensors;
    }

    public String getAvailableSensorsAsString() {
        SensorManager mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager == null)
            return "";
        List<Sensor> deviceSensors = mSensorManager.getSensorList(Sensor.TYPE_ALL);
        if (deviceSensors == null)
            return "";
        String sensors = "";

        // Sensor.getStringType exists only from API 20, so older devices get an empty string. Each
        // type name is followed by a space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            Iterator<Sensor> sensor_it = deviceSensors.iterator();
            while (sensor_it.hasNext()) {
                Sensor sensor = sensor_it.next();
                sensors += sensor.getStringType() + " ";
            }
        }
        return sensors;
    }

    public int getDisplayDPI() {
        if (displayMetrics == null)
            return 0;
        // Average of both axes, truncated. For example, xdpi 400 and ydpi 403 give 401.
        return (int) ((displayMetrics.ydpi + displayMetrics.xdpi) / 2);
    }

    public float getDisplayDensityFactor() {
        if (displayMetrics == null)
            return 1;
        return displayMetrics.density;
    }

    /**
     * Provides the height of the display in pixels.
     * 
     * @return The height in pixels.
     */
    public int getDisplayHeight() {
        if (displayMetrics == null)
            return 0;
        return displayMetrics.heightPixels;
    }

    /**
     * Get a size factor of the screen, relative to a size of 450 pixels.
     * 
     * @return The size factor.
     */
    public double getDisplaySizeFactor() {
        if (displayMetrics == null)
            return 1.0;
        // Geometric mean of the two sides relative to 450 pixels. For example, 1080 x 1920 gives
        // sqrt(2073600) = 1440, and 1440 / 450 = 3.2.
        double size = Math.sqrt(displayMetrics.heightPixels * displayMetrics.widthPixels);
        return (size / 450.0);
    }

    /**
     * Optimal application screen width estimation
     * 
     * @return smallest dp width
     */
    public int getDisplaySmallestWidth() {
        int result = -1;
        int h = getDisplayWidth();
        int v = getDisplayHeight();
        float dpfactor = getDisplayDensityFactor();

        // Without display metrics both sizes are 0 and -1 is returned. For example, 1080 x 1920 at
        // density 3.0 gives 1080 / 3.0 = 360 dp.
        if (h != 0 && v != 0) {
            int m = (int) (Math.min(h, v) / dpfactor);

            result = m;
        }

        return result;
    }

    /**
     * Provides the width of the display in pixels.
     * 
     * @return The width in pixels.
     */
    public int getDisplayWidth() {
        if (displayMetrics == null)
            return 0;
        return displayMetrics.widthPixels;
    }

    public File getExternalSDCardLocation() {
        return externalSDCardLocation;
    }

    /**
     * Get the extract directory for the map or routing package.
     * 
     * @param preferExtSDCard
     *            true for external sd card preferred instead of internal memory
     * @return The path for the extract directory.
     */
    public String getExtractDir(boolean preferExtSDCard) {
        String extractDir = "";
        if (preferExtSDCard && externalSDCardLocation != null) {
            extractDir = externalSDCardLocation.getAbsolutePath() + "//maptrip";
        }
        else {
            // The managed root already ends with "/", so this yields a doubled separator, which
            // java.io.File collapses when the path is used.
            extractDir = getManagedMaptripRootDir() + "/maptrip";
        }
        return extractDir;
    }

    /**
     * Get the free space for a download, counting an already downloaded package file as free space.
     * 
     * @param preferExtSDCard
     * 			true for using external directory (e.g. SD card if available) 
     * @return free space of directory / partition, -1 if invalid path
     * 
     */
    public double getFreeSpaceForDownload(boolean preferExtSDCard)
    {
        double freeSpace = 1.0;
        if(preferExtSDCard && externalSDCardLocation != null) {
            // The free space is measured on the same storage that getZipFilePath picks for the
            // same flag, so the package file size added below belongs to that storage.
            freeSpace = FileUtil.getFreeSpace(externalSDCardLocation.getAbsolutePath());
        } else {
            freeSpace = FileUtil.getFreeSpace(Environment.getExternalStorageDirectory().getPath());
        }
        // getFreeSpace requires path to exist, so return -1 if invalid
        if(freeSpace == -1)
            return -1;

        // if there is the downloaded zip file, add its size as well, because it can be removed later
    	String dataPackageFilePath = getZipFilePath(preferExtSDCard);

        File dataPackageFile = new File(dataPackageFilePath);
        // Only an existing regular file adds its length. With no downloaded package, the raw free
        // space is returned.
        if(dataPackageFile.isFile()) {
            freeSpace = freeSpace + dataPackageFile.length();
        }	

        return freeSpace;
    }

    /**
     * Calculate the space on the SD-card where our maptrip directory resides.
     *
     * @return -1 if something goes wrong e.g. we cannot read or write.
     */
    public double getFreeSpaceOnMaptripPath() {

        double freeSpace = -1;

        // Uses the cached search result when present, and returns -1 when no root directory is
        // found.
        String maptripPath = searchMaptripRootDir();

        if (maptripPath != null) {
            freeSpace = FileUtil.getFreeSpace(maptripPath);
        }

        return freeSpace;
    }

    /**
     * Provides a list of all installed packages.
     * 
     * @return A list of all installed packages.
     */
    public List<String> getInstalledAppList() {
        final List<ApplicationInfo> packages = pm
                .getInstalledApplications(PackageManager.GET_META_DATA);

        List<String> tmpPackageList = new ArrayList<String>();
        for (final ApplicationInfo app : packages) {
            String packageName = app.packageName;
            tmpPackageList.add(packageName);
        }

        return tmpPackageList;
    }

    /**
     * Provides the current internet connection type.
     * 
     * @return The name of the connection type.
     */
    public String getInternetConnectionType() {
        ConnectivityManager cm = null;
        cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            if (activeNetwork != null) {
                return activeNetwork.getTypeName();
            }
        }

        // Returned when there is no connectivity service or no active network.
        return "NO_INFO";
    }
    
    /**
     * Returns the path to the managed MapTripRootDir
     * 
     * @return String containing the path to the root directory where the MapTrip data directory
     *         (called "maptrip" by default) is located on the external storage (e.g. SD Card)
     * @see #getUnmanagedMaptripRootDir() {link getUnmanagedMaptripRootDir} for searching unmanaged MapTrip root directories
     * @see #searchMaptripRootDir() {link searchMaptripRootDir} for finding which directory contains the maptrip data directory
     */
    public String getManagedMaptripRootDir() {
        String dir = null;

        // Falls back to the internal files directory when external app storage is unavailable. The
        // result always ends with "/", so callers append names without a leading separator.
        File d = context.getExternalFilesDir(null);
        if (d != null) {
            dir = d.getAbsolutePath();
        }

        if (dir == null) {
            dir = context.getFilesDir().getAbsolutePath();
        }

        // Add final separator to dir if it is not present yet.
        if (dir != null && !dir.endsWith("/")) {
            dir = dir + "/";
        }

        return dir;
    }

    /**
     * Provides the size of the maptrip data folder in the managed root directory.
     * 
     * @return size of the data folder, 0 if there is no managed root directory
     */
    public long getMaptripDataFilesize() {
        long result = 0;
        String rootDir = getManagedMaptripRootDir();
        if(rootDir != null) {
            // getMaptripDir starts with "/", giving "root//maptrip/data". A missing folder is
            // measured by FileUtil.getFolderSize.
            result = FileUtil.getFolderSize( rootDir + getMaptripDir() + "/data");
        }
        return result;
    }

    /**
     * Returns the given MapTripRootDir, if its data directory contains the maps.
     * 
     * @return String containing the path to the maptripRootDir if the maps are
     * present, null otherwise.
     */
    public String getMaptripDataPath(String maptripRootDir) {

        String dataDir;
        String adminBinPath;
        String prefix = "/data_";
        String mapPathPrefix;
        String suffix = "/mapset/data/routing_geocoder/";
        if(maptripRootDir == null)
            return null;

        if(!maptripRootDir.endsWith("/")) {
            maptripRootDir += "/";
        }

        // With a settings prefix X, the data directory becomes
        // "/data_X/mapset/data/routing_geocoder/"; without one it is
        // "/data/mapset/data/routing_geocoder/".
        mapPathPrefix = mAppSettingsManager.getMaptripMapPathPrefix();
        if (mapPathPrefix != null)
            dataDir = prefix + mapPathPrefix + suffix;
        else
            dataDir = "/data" + suffix;

        // Either admin.bin or vhp_template.xml counts as map data. The root is returned with a
        // trailing "/".
        adminBinPath = maptripRootDir + dataDir + "admin.bin";
        if (new File(adminBinPath).isFile()) {
            return maptripRootDir;
        }

        adminBinPath = maptripRootDir + dataDir + "vhp_template.xml";
        if (new File(adminBinPath).isFile()) {
            return maptripRootDir;
        }

        return null;
    }

    /**
     * Returns the directories one or two levels below the subdirectories of "/mnt" whose names
     * start with the given prefix.
     * 
     * @param dbpath
     *            the name prefix of the directories to look for
     * @return List of Strings containing the found paths, empty if none was found
     */
    public static List<String> getMaptripDirs(String dbpath) {
        List<String> paths = new ArrayList<String>();

        try {
            // Any exception, including a null listing of /mnt, ends the scan and returns the paths
            // found so far.
            File mntdir = new File("/mnt");
            if (mntdir.isDirectory()) {
                // Searches two levels below each mount point, for example /mnt/A/B and /mnt/A/B/C,
                // and only names starting with dbpath are collected. Duplicates are skipped.
                for (File child : mntdir.listFiles()) {

                    if (child.isDirectory() && child.listFiles() != null) {

                        for (File subchild : child.listFiles()) {

                            if (subchild.isDirectory()) {
                                String pathToAppLevel = subchild.getAbsolutePath();

                                if (subchild.getName().startsWith(dbpath)) {
                                    if (!paths.contains(pathToAppLevel)) {
                                        paths.add(pathToAppLevel);
                                    }
                                }

                                if (subchild.listFiles() != null) {

                                    for (File subsubchild : subchild.listFiles()) {

                                        if (subsubchild.isDirectory()) {

                                            String MediarwDir = subsubchild.getAbsolutePath();
                                            if (subsubchild.getName().startsWith(dbpath)) {
                                                if (!paths.contains(MediarwDir)) {
                                                    paths.add(MediarwDir);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (final Exception e) {
        }
        return paths;
    }

    /**
     * Get method returns the current device orientation with respect to natural display rotation.
     * 
     * @Orientation enum with the 4 possible orientation values.
     ********************************************************************************/
    public Orientation getOrientation() {
        return getOrientation(true);
    }
    public Orientation getOrientation(boolean landscapeCheck) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int rotation = display.getRotation();
        Timber.d("getOrientation " + rotation);
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        Orientation ret = Orientation.PORTRAIT;
        boolean naturalLandscape = false;
        // The check compares the current width and height together with the rotation. When
        // landscapeCheck is set and the natural orientation is landscape, rotations 0 and 180 are
        // reported as LANDSCAPE_LEFT and LANDSCAPE_RIGHT, and rotations 90 and 270 as portrait.
        boolean rotated = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
        if((rotated ? metrics.heightPixels > metrics.widthPixels : metrics.widthPixels > metrics.heightPixels) && landscapeCheck == true) {
            naturalLandscape = true;
        }
        switch (rotation) {
            case Surface.ROTATION_0:
                ret = Orientation.PORTRAIT;
                break;
            case Surface.ROTATION_90:
                ret = Orientation.LANDSCAPE_LEFT;
                break;
            case Surface.ROTATION_180:
                ret = Orientation.PORTRAIT_UPSIDEDOWN;
                break;
            case Surface.ROTATION_270:
                ret = Orientation.LANDSCAPE_RIGHT;
                break;
            default:
                ret = Orientation.PORTRAIT;
                break;
        }
        Timber.d("getOrientation ret " + ret);
        if(naturalLandscape == true) {
            if(ret == Orientation.PORTRAIT || ret == Orientation.PORTRAIT_UPSIDEDOWN || rotated) {
                switch (rotation) {
                    case Surface.ROTATION_0:
                        ret = Orientation.LANDSCAPE_LEFT;
                        break;
                    case Surface.ROTATION_90:
                        ret = Orientation.PORTRAIT;
                        break;
                    case Surface.ROTATION_180:
                        ret = Orientation.LANDSCAPE_RIGHT;
                        break;
                    case Surface.ROTATION_270:
                        ret = Orientation.PORTRAIT;
                        break;
                    default:
                        ret = Orientation.PORTRAIT;
                        break;
                }
            }
        }
        Timber.d("getOrientation ret " + ret);
        return ret;
    }

    /**
     * Provides the name of an application by the package name.
     * 
     * @param packageName
     *            The package name of the app.
     * @return The name of the app.
     */
    public String getPackageAppName(String packageName) {
        Timber.d("SystemManager.getPackageAppName packageName " + packageName);
        if (packageName == null) {
            return null;
        }

        PackageInfo pinfo;

        try {
            pinfo = pm.getPackageInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            return null;
        }

        CharSequence c = pinfo.applicationInfo.loadLabel(pm);
        if (c == null) {
            return null;
        }
        return (String) c;
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    /**
     * Provides all signatures for a given package name.
     * 
     * @param packageName
     *            The package name of the app.
     * @return The signature of the app.
     */
    public String getPackageSignature(String packageName) {
        Timber.d("SystemManager.getPackageSignature packageName " + packageName);
        if (packageName == null) {
            return null;
        }

        PackageInfo pinfo;

        try {
            pinfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (final PackageManager.NameNotFoundException e) {
            return null;
        }

        if (pinfo == null) {
            Timber.d("SystemManager.getPackageSignature pinfo == null");
            return null;
        }

        // All signatures are logged, but only the first is returned.
        for (Signature sig : pinfo.signatures) {
            Timber.d("SystemManager.getPackageSignature sig " + sig.toCharsString());
        }

        return pinfo.signatures[0].toCharsString();
    }

    /**
     * Read a system property.
     * 
     * @param property
     *            The system property name.
     * @return The value of the system property, null on error.
     */
    public static String getSystemProp(final String property) {
        try {
            // android.os.SystemProperties is hidden, so it is reached by reflection. Any failure
            // is logged and yields null.
            final Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            final Method get = SystemProperties.getMethod("get", String.class);

            return (String) get.invoke(null, property);
        } catch (final Exception ex) {
            Timber.e("ClassNotFoundException:" + ex.getMessage());
            return null;
        }
    }
    
    public static String getUnmanagedMaptripRootDir() {
        String dir = null;
        
        dir = Environment.getExternalStorageDirectory().getPath();
        
        if (!dir.endsWith("/")) {
            dir = dir + "/";
        }
        
        // Returns the primary storage root with a trailing "/" only when a maptrip directory
        // exists below it.
        File file = new File(dir + "/maptrip");
        if(file.isDirectory())
            return dir;
        else
        	return null;
    }

    /**
     * Provides the version code of the app.
     *
     * @return The version code of the app.
     */
    public int getVersionCode() {
        PackageInfo pinfo;

        try {
            pinfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }

        if (pinfo == null) {
            return -1;
        }

        return pinfo.versionCode;
    }

    /**
     * Provides the version name of the app.
     * 
     * @return The version name of the app.
     */
    public String getVersionName() {
        PackageInfo pinfo;

        try {
            pinfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }

        if (pinfo == null) {
            return "";
        }

        return pinfo.versionName;
    }

    /**
     * Get the file path to the map or routing package on the extract directory.
     * 
     * @param preferExtSDCard
     *            true for external sd card preferred instead of internal memory.
     * @return The path for the downloaded map package.
     */
    public String getZipFilePath(boolean preferExtSDCard) {
        String zipFilePath = "";
        if(preferExtSDCard && externalSDCardLocation != null) {
            zipFilePath = externalSDCardLocation.getAbsolutePath() + "/maptrip_carddata.zip";
        } else {
            String tDir = getManagedMaptripRootDir();
            // The managed root ends with "/", so the file name is appended directly. The package
            // file sits next to the maptrip directory.
            zipFilePath = tDir + "maptrip_carddata.zip";
        }
        return zipFilePath;
    }


    /**
     * Returns if the current device supports OpenGL ES 2.0.
     * 
     * @return True if the device supports OpenGL ES 2.0, otherwise false.
     */
    public boolean hasOpenGLES20() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();

        // reqGlEsVersion holds the major version in the upper 16 bits, so 0x20000 means 2.0 or
        // newer.
        return (info.reqGlEsVersion >= 0x20000);
    }

    public boolean hasPermission(final String perm) {
        final PackageManager pm = context.getPackageManager();
        final int hasPerm = pm.checkPermission(perm, this.getPackageName());
        if (hasPerm == PackageManager.PERMISSION_GRANTED) {

            return true;
        } else {

            return false;
        }
    }

    public boolean isActivityOrientationPortrait(Activity activity) {
        if(activity == null)
            return false;
        Display display = activity.getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        Point size = new Point();
    	display.getSize(size);
        int width = size.x;
        int height = size.y;
        Timber.d("isActivityOrientationPortrait width " + width + " height " + height + " rotation " + rotation);
        switch(rotation) {
            // At rotations 0 and 180 a square display counts as landscape, while at 90 and 270 it
            // counts as portrait.
            case Surface.ROTATION_0: return height > width;
            case Surface.ROTATION_90: return width <= height;
            case Surface.ROTATION_180: return height > width;
            case Surface.ROTATION_270: return width <= height;
        }
        return height > width;
    }

    /**
     * Provides information whether the system setting "always_finish_activities" is enabled.
     * 
     * @return True if the setting is enabled, otherwise false.
     */
    @SuppressWarnings("deprecation")
    public boolean isAlwaysFinishActivitiesOptionEnabled() {
        int alwaysFinishActivities = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            alwaysFinishActivities = Settings.System.getInt(context.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
        } else {
            alwaysFinishActivities = Settings.System.getInt(context.getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);
        }
        // Only the exact value 1 counts as enabled; a missing setting reads as 0.
        return (alwaysFinishActivities == 1);
    }

    /**
     * Provides information whether an app with the given package name is installed.
     * @return True if an app with the given package name is installed, otherwise false.
     */
    public boolean isAppInstalled(final String packageName) {
        final List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        for (final ApplicationInfo packageInfo : packages) {

            // The package name comparison ignores case.
            if (packageName.equalsIgnoreCase(packageInfo.packageName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Provides information about the current roaming state.
     * 
     * @return True if the data roaming is enabled, otherwise false.
     */
    public boolean isDataRoamingEnabled() {
        boolean dataRoaming = false;

        try {
            final int dataRoamingStatus = Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.DATA_ROAMING);

            if (dataRoamingStatus == 1) {
                dataRoaming = true;
            }
        } catch (final Settings.SettingNotFoundException e) {
            // If the Setting is not found, leave the default value false
        }

        return dataRoaming;
    }

    /**
     * Provides information whether it is possible to read and write to internal or external storage.
     * 
     * @return True if we have at least read access to internal or external storage.
     */
    public boolean isExternalStorageAvailable() {
        boolean mExternalStorageAvailable = false;
        String state = Environment.getExternalStorageState();

        // Only mounted storage, writable or read only, counts as available.
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            mExternalStorageAvailable = true;
        }

        return mExternalStorageAvailable;
    }

    /**
     * Returns if the GPS provider is available.
     * @return - True if the GPS provider is available, otherwise false.
     */
    public boolean isGPSEnabled() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        boolean gpsEnabled = false;

        // Any exception from the provider query is treated as GPS off.
        try {
            gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (final Exception e) {
            return false;
        }
        if (!gpsEnabled) {
            return false;
        }

        return true;
    }

    /**
     * Tries to determine whether Google Play is available.
     * 
     * @return True if the context of this app supports Google Play Services
     */
    public static boolean isGooglePlayServicesAvailable() {
        if (context == null) {
            return false;
        }
        return (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS);
    }

    /**
     * Provides information whether a internet connection is available.
     * @return True if a data connection is available, otherwise false.
     */
    public boolean isInternetConnectionAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            Timber.d("Error: CONNECTIVITY_SERVICE not available");
            return false;
        }
        NetworkInfo activeInfo = cm.getActiveNetworkInfo();
        if (activeInfo == null) {
            Timber.d("getActiveNetworkInfo == null");	
            return false;
        } else if (!cm.getActiveNetworkInfo().isAvailable()
                || !cm.getActiveNetworkInfo().isConnected()) {
            Timber.d("Error: Not Connected or Available");
            return false;
        }

        return true;
    }

    /**
     * Provides information, whether or not a given directory contains the expected maptrip map data.
     * 
     * @return True if getMaptripDataPath finds the map data below the given directory.
     */
    public boolean isMaptripMapDataPathPresent(String maptripMapDataPath) {

        if(maptripMapDataPath == null)
            return false;

        if (getMaptripDataPath(maptripMapDataPath) != null)
            return true;

        return false;
    }

    public boolean isMobileConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return mobile != null && mobile.isConnected();
    }

    /**
     * Provides information about the current network state.
     * 
     * @return True we are in network roaming.
     */
    public boolean isNetworkRoaming() {
        final TelephonyManager telMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        if (telMgr.isNetworkRoaming()) {
            return true;
        }

        return false;
    }

    /**
     * Checks if the current device supports OpenGL ES 2.0.
     * 
     * @return True if the device supports OpenGL ES 2.0, otherwise false.
     */
    public boolean isOpenGLES20() {
        // Same check as hasOpenGLES20.
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();

        return (info.reqGlEsVersion >= 0x20000);
    }

    public boolean isOrientationPortrait() {
        return isOrientationPortrait(true);
    }

    /**
     * Use this function to tell if orientation should be handled as portrait or else landscape.
     */
    public boolean isOrientationPortrait(boolean landscapeCheck) {
        final Orientation orientation = getOrientation(landscapeCheck);

        Timber.d("isOrientationPortrait " + orientation);
        switch (orientation) {
            case LANDSCAPE_LEFT:
            case LANDSCAPE_RIGHT:
                return false;
            case PORTRAIT:
            case PORTRAIT_UPSIDEDOWN:
            default:
                return true;
        }
    }

    /**
     * Provides information whether the screen size of the device is large or larger.
     * 
     * @return True if the device screen size is large or larger, otherwise false.
     */
    public boolean isTablet() {
        // True for both large and extra large screen layouts.
        int siz = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return siz >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Check for UI main thread or not, using mainThreadId.
     * 
     * @return true, when running on mainThread or no mainThreadId is set, false when using another thread
     */
    public static boolean isUIThread() {
        // Until setMainThreadId is called, the id is -1 and every thread counts as the UI thread.
        if (Thread.currentThread().getId() == mainThreadId)
            return true;
        if (mainThreadId > -1)
            return false;
        return true;
    }
    
    /**
     * Check if the given directory is valid MapTrip root directory.
     * 
     * @return True if the given directory contains the mapservices.xml file and the /res folder.
     */
    public boolean isValidMapTripDirectory(String mapTripDirectory)
    {
        String mapservicesPath;
        String resDirPath;
    	
    	// A null directory is formatted as the text "null", so the check then fails rather than
    	// throwing.
    	mapservicesPath = "%s/mapservices.xml";
    	mapservicesPath = String.format(mapservicesPath, mapTripDirectory);
    	
    	// Both mapservices.xml and the res folder must exist; a missing one makes the directory
    	// invalid.
    	if(FileUtil.fileExists(mapservicesPath) == false)
    		return false;
    	
    	resDirPath = "%s/res";
    	resDirPath = String.format(resDirPath, mapTripDirectory);
    	
    	if(FileUtil.dirExists(resDirPath) == true)
    		return true;
    	
    	return false;
    }

    /**
     * Provides information whether a wifi connection is connected.
     * 
     * @return True if the wifi connection is connected, otherwise false.
     */
    public boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mobile != null && mobile.isConnected();
    }

    /**
     * Locks the activity in its current orientation, using the display rotation and size.
     * The previous requested orientation is saved for unlockOrientation.
     */
    //gives warning since API Level 18 which is plattform dependent. Since the check is done it won't have any impact.
    @SuppressLint("WrongConstant")
    public void lockOrientation(Activity activity) {
        if(activity == null)
            return;
        // do not overwrite preset of previous prevOrientation to restore back to 
        // when changing from portrait to landscape mode, then 
        // the prevOrientation would be landscape, but must be portrait instead.
        if(prevOrientation != -1)
            return;
        prevOrientation = activity.getRequestedOrientation();
        Timber.d("lockOrientation " + prevOrientation);
        Display display = activity.getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        int width = size.x;
        Timber.d("lockOrientation width " + width + " height " + height + " rotation " + rotation + " prevOrientation " + prevOrientation);
        // From API 18 SCREEN_ORIENTATION_LOCKED holds whatever orientation is current. Older
        // levels derive a fixed orientation from rotation and size below.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED); //API level 18
            return;
        }
        switch(rotation) {
            // At rotation 90 a display taller than wide is treated as a device whose natural
            // orientation is landscape, so it becomes reverse portrait.
            case Surface.ROTATION_90:
                if(width > height)
                    activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
                else
                    activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT );
                break;
            case Surface.ROTATION_180: 	
                if(height > width) 
                    activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT );
                else
                    activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE );
                break;
            case Surface.ROTATION_270:
                if(width > height)
                    activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE );
                else
                    activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
                break;
            case Surface.ROTATION_0:
            default: 		
                if(height > width) 
                    activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
                else
                    activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
                break;
        }
        Timber.d("lockOrientation newOrientation " + activity.getRequestedOrientation());
    }

    /**
     * Used to rescan a directory for media files.
     * @param directory path to the directory which to rescan
     */
    public void rescanDir(String directory) {
        if(directory == null)
            return;
        try {
            final File folder = new File(directory);
            // Creates the directory and widens its permissions before scanning. Any failure is
            // swallowed, so the caller gets no signal.
            folder.mkdirs();
            folder.setExecutable(true);
            folder.setReadable(true);
            folder.setWritable(true);

            // Requests a media scan of the directory and also sends the mount and scan broadcasts
            // for the file URI.
            MediaScannerConnection.scanFile(context, new String[]{directory}, new String[]{null}, null);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"+directory)));
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+directory)));
        } catch(Exception ex) {

        }
    }

    /**
     * Resets the cached path to the maptrip data directory.
     */
    public void reset() {
        foundMaptripDir = null;
    }
    
    /**
     * Searches common possible locations of the maptrip root directory (called "maptrip" by default).
     * Search order is:
     *     a) the directory saved in mAppSettingsManager
     *     b) the external sd card, if mAppSettingsManager says it should be used
     *     c) the managed root directory as returned by getManagedMaptripRootDir
     *     d) the directories returned by Context.getExternalFilesDirs and their subdirectories
     *     e) for app versions other than the store versions: the unmanaged root directory,
     *        the external sd card, "/nand" and the subdirectories of "/mnt" and "/storage"
     *
     * The result is cached until reset is called.
     *
     * @return String containing the path to the root directory above the MapTrip data directory (by default
     *         called "maptrip") if found, null otherwise.
     */
    public String searchMaptripRootDir() {
        // The result is cached in a static field, so later calls skip every file system check
        // until reset is called, even if the directory is removed meanwhile.
        if (null != foundMaptripDir) {
            return foundMaptripDir;
        }

        String mapTripDir;
        String dir;

        if (mAppSettingsManager == null) {
            return null;
        }

        // (a) Check if we saved a usable location last time
        dir = mAppSettingsManager.getMaptripDirPath();
        // A stored path is only accepted when the maptrip directory below it has mapservices.xml
        // and a res folder. Otherwise the stored path is cleared and the search goes on.
        if (dir != null) {
            mapTripDir = dir + "/" + "maptrip";

            if (new File(mapTripDir).isDirectory()) {
                if (isValidMapTripDirectory(mapTripDir) == true) {
                    foundMaptripDir = dir;
                    return foundMaptripDir;
                }
            }

            // stored data is wrong, invalidate stored data path
            mAppSettingsManager.setMaptripDirPath(null);
        }

        // The card location is checked for map data through getMaptripDataPath rather than
        // isValidMapTripDirectory. If nothing is found there, the preference is switched off so
        // later searches skip the card.
        if(mAppSettingsManager.isUseMaptripDirOnExternalSDCard() && externalSDCardLocation != null) {
            dir = externalSDCardLocation.getAbsolutePath();
            mapTripDir = dir + "//maptrip";

            if (new File(mapTripDir).isDirectory()) {
                if (isMaptripMapDataPathPresent(mapTripDir) == true) {
                    foundMaptripDir = dir + "/";
                    mAppSettingsManager.setUseMaptripDirOnExternalSDCard(true);

                    return foundMaptripDir;
                }
            }
            mAppSettingsManager.setUseMaptripDirOnExternalSDCard(false);
        }

        // (b) Check if files are in internal dir being part of app installation
        String tmpdir= "";
        String mapsubdir = "/maptrip";
        // (b1) Check root storage
        dir = getManagedMaptripRootDir(); // data directory path for maptrip content
        mapTripDir = dir + mapsubdir;
        if (new File(mapTripDir).isDirectory() == true) {
            // check whether this would be a valid maptrip directory
            if (isValidMapTripDirectory(mapTripDir) == true) {
                foundMaptripDir = dir;
                return foundMaptripDir;
            }
        }

        // (b2) Check external storage directories as returned by Android functions
        int sdkVersion = Build.VERSION.SDK_INT;
        // Walks each app specific external files directory, and then its direct subdirectories,
        // looking for a valid maptrip directory. Entries that cannot be listed are skipped.
        if (sdkVersion >= 19) {
            File[] conDirs = context.getExternalFilesDirs(null);
            if (conDirs != null) {
                for (File conDir : conDirs) {
                    if (conDir != null) {
                        if(conDir.isDirectory()) {
                            tmpdir = conDir.getAbsolutePath();
                            mapTripDir = tmpdir + "//" + "maptrip";

                            if (new File(mapTripDir).isDirectory()) {
                                if (isValidMapTripDirectory(mapTripDir) == true) {
                                    foundMaptripDir = tmpdir + "/";
                                    return foundMaptripDir;
                                }
                            }

                            // try one directory level deeper
                            File[] subFiles = conDir.listFiles();
                            if (subFiles == null) {
                                continue;
                            }
                            for (File file : subFiles) {
                                if (file.isDirectory()) {
                                    String pathToAppRootLevel = file.getAbsolutePath();
                                    mapTripDir = pathToAppRootLevel + "//" + "maptrip";
                                    if (new File(mapTripDir).isDirectory()) {
                                        if (isValidMapTripDirectory(mapTripDir) == true) {
                                            foundMaptripDir = pathToAppRootLevel + "/";
                                            return foundMaptripDir;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        AppVersion appVersion = MaptripApplication.getAppVersion();
        // The versions listed here never search the shared, unmanaged locations below; for them
        // the search ends with null after the app specific directories.
        switch (appVersion) {
            case VNAVI:
            case MAPTRIP_STORE:
            case MAPTRIP_EHORIZON:
            case MAPTRIP_CURVEWARNER:
            case MAPTRIP_OSM:
            case MAPTRIP_DEMO:
                return null;
            default:
                break;
        }
        // getUnmanagedMaptripRootDir already returns null when no maptrip directory exists there.
        dir = getUnmanagedMaptripRootDir();
        if(dir != null) {
            mapTripDir = dir + mapsubdir;
            if (isValidMapTripDirectory(mapTripDir)) {
                foundMaptripDir = dir;
                return foundMaptripDir;
            }
        }
        // (c) Check external sd card directory
        File sdCard = externalSDCardLocation;
        if (sdCard != null) {
            dir = sdCard.getPath();
            if (!dir.endsWith("/")) {
                dir = dir + "/";
            }
            mapTripDir = dir + "/" + "maptrip";

            if (new File(mapTripDir).isDirectory()) {
                if (isValidMapTripDirectory(mapTripDir) == true) {
                    foundMaptripDir = dir;
                    return foundMaptripDir;
                }
            }
        }

        // (d) Check for maptrip directories in "/nand//maptrip"
        if ((new File("/nand//maptrip").isDirectory() == true) && (isValidMapTripDirectory("/nand//maptrip") == true)) {
            foundMaptripDir = "/nand/";
            return foundMaptripDir;
        }

        // (e) Check all mounted storage
        try {
            File mnt = new File("/mnt");
            if (mnt.isDirectory()) {
                for (File f : mnt.listFiles()) {
                    if (f.isDirectory()) {
                        String path = f.getAbsolutePath();

                        // try maptrip directory right there
                        mapTripDir = path + "//" + "maptrip";
                        if ((new File(mapTripDir).isDirectory() == true) && (isValidMapTripDirectory(mapTripDir) == true)) {
                            foundMaptripDir = path + "/";
                            return foundMaptripDir;
                        }
                    }
                }
            }
        }
        catch (final Exception e) {
        }

        // (f) check "/storage"
        try {
            File storage = new File("/storage");
            if (storage.isDirectory()) {
                for (File f : storage.listFiles()) {
                    if (f.isDirectory()) {
                        String path = f.getAbsolutePath();

                        // try maptrip directory right there
                        mapTripDir = path + "//" + "maptrip";
                        if ((new File(mapTripDir).isDirectory() == true) && (isValidMapTripDirectory(mapTripDir) == true)) {
                            foundMaptripDir = path + "/";
                            return foundMaptripDir;
                        }
                    }
                }
            }
        }
        catch (final Exception e) {
        }

        return null;
    }

    public void setAssetDestination(String assetDestination) {
        this.assetDestination = assetDestination;
    }

    /**
     * Sets the main thread id.
     *
     * @param id The id of the main thread.
     */
    public static void setMainThreadId(long id) {
        mainThreadId = id;
    }

    /**
     * Show or hide the keyboard.
     *
     * @param v the view part where the keyboard is to be shown.
     */
    public void showKeyboard(boolean show, View v) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // When hiding, the soft input toggle runs even without a view; the view based hide or show
        // runs only when a view is given.
        if(!show) {
            inputManager.toggleSoftInput(1, 0);
        }
        if(v == null)
            return;
        if(!show)
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        else
            inputManager.showSoftInput(v, 0);
    }

    @TargetApi(17)
    public void switchToSpecificDPI(int dpi) {
        // Changes the shared DisplayMetrics and Configuration objects of the resources in place.
        // Each step swallows its own exception so the later steps still run.
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        final Configuration configuration = context.getResources().getConfiguration();
        dm.densityDpi = dpi;
        configuration.densityDpi = dpi;
        try {
            dm.setTo(dm);
        } catch (Exception ex) { }
        try {
            configuration.setTo(configuration);
        } catch (Exception ex) { }
        try {
            context.getResources().updateConfiguration(configuration, dm);
        } catch (Exception ex) { }
    }

    /**
     * Restores the requested orientation saved by lockOrientation.
     */
    @SuppressLint("WrongConstant")
    public void unlockOrientation(Activity activity) {
        Timber.d("unlockOrientation " + prevOrientation);
        if(activity == null)
            return;
        // Resets the marker so that the next lockOrientation saves a fresh previous orientation.
        if(prevOrientation != -1) {
            activity.setRequestedOrientation( prevOrientation );
            prevOrientation = -1;
        }
    }

    //----------------------------------------------------------------------------------------------//
    // private functions
    private String getPackageNameRunningProcessInfo(ActivityManager.RunningAppProcessInfo c){
        if(c == null)
            return null;
        String pkgName = null;
        String[] list = c.pkgList;
        if(list != null)
            for(String arr : list)
                Timber.d("all runningprocess arr " + arr + " importanceReasonCode " + c.importanceReasonCode);
        ComponentName topActivity = c.importanceReasonComponent;
        if(topActivity != null) {
            pkgName = topActivity.getPackageName();
        }
        return pkgName;
    }

    private String getPackageNameRunningTaskInfo(ActivityManager.RunningTaskInfo c){
        if(c == null)
            return null;
        String pkgName = null;
        ComponentName topActivity = c.baseActivity;
        if(topActivity != null) {
            pkgName = topActivity.getPackageName();
        }
        return pkgName;
    }

    private String getPackageNameTaskInfo(ActivityManager.RecentTaskInfo c){
        if(c == null)
            return null;
        String pkgName = null;
        ComponentName topActivity = c.origActivity;
        if(topActivity != null) {
            pkgName = topActivity.getPackageName();
        }
        return pkgName;
    }

    /**
     * Recursively sums file lengths. Directories that cannot be listed count as 0.
     */
    private static long dirSize(File dir) {
        long result = 0;
        if(dir == null)
            return 0;
        File[] files = dir.listFiles();
        if(files == null)
            return 0;
        for (int i = 0; i < files.length; i++) {
            if(files[i].isDirectory()) {
                result += dirSize(files[i]);
            } else {
                result += files[i].length();
            }
        }
        return result;
    }

    /**
     * The leading "/" is part of the name; callers append it to roots that may already end with
     * "/".
     */
    public static String getMaptripDir() { return "/maptrip"; }
}
