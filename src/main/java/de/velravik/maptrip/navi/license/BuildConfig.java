package de.velravik.maptrip.navi.license;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean(null);
  public final static String APPLICATION_ID = "de.mapandroute.android.vnavi";
  public final static String BUILD_TYPE = "release";
  public final static String FLAVOR = "vnavi";
  public final static int VERSION_CODE = 88122;
  public final static String VERSION_NAME = "4.4.1";
}
