package de.velravik.maptrip;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "de.mapandroute.android.vnavi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vnaviBuild";
  public static final int VERSION_CODE = 1573123173;
  public static final String VERSION_NAME = "4.9.5";
  // Fields from product flavor: vnavi
  public static final String FLAVOR_product = "vnavi";
  // Fields from product flavor: build
  public static final String FLAVOR_mode = "build";
}
