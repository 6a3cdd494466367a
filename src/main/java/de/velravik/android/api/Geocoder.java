package de.velravik.android.api;

import android.support.annotation.Keep;

/**
 * Geocoder class.
 *
 * With the geocoder methods you can search for countries, cities, streets, housenumbers and addresses.
 * 
 * <pre>
 * listAvailableCountries()
 * listCities(String, String)
 * listCitiesOrPostCodes(String, String)
 * listAnyExpression(String, String)
 * listPostCodes(String, String)
 * listStreets(int, String)
 * listHouseNumbers(int, String)
 * listCrossRoads(int, String)
 * getNextPossibleChars()
 * listAddress(Waypoint)
 * listAddressExpression()
 * getNearestAddressByRadius()
 * getNearestAddressByCount()
 * </pre>
 * \ingroup dartmapapi
 */
@Keep
public final class Geocoder {
   static {
      // The native methods below need this library, so it is loaded when the class is first used.
      System.loadLibrary("maptripApi");
   }
   /**
    * Only one task listener is kept; registering another replaces the previous one.
    */
   private static TaskListener taskListener;

   /**
    * Returns all available countries as {@link Waypoint} list for which map data is available on the device.
    * 
    * A wrapper around {@link Geocoder#listAvailableCountriesNative()}.
    * 
    * @return Available countries as {@link Waypoint} Iterable
    */
   public static Iterable<Waypoint> listAvailableCountries() {
      // Every public method follows the same rule. On the API thread the native call runs
      // directly; on any other thread it is wrapped in an ApiCallHelper and execute()'s result is
      // returned. Changing one wrapper without the others breaks that symmetry.
      if (ApiHelper.Instance().isCurrentThreadApiThread()) {
         return listAvailableCountriesNative();
      } else {
         Iterable<Waypoint> result = new ApiCallHelper<Iterable<Waypoint>>(() -> Geocoder.listAvailableCountriesNative()).execute();
         return result;
      }
   }

   /**
    * Same dispatch as listAvailableCountries, but backed by its own native list. Like it, the list
    * is returned directly, not inside a Task.
    */
   public static Iterable<Waypoint> listAvailableExoticCountries() {
      if (ApiHelper.Instance().isCurrentThreadApiThread()) {
         return listAvailableExoticCountriesNative();
      } else {
         Iterable<Waypoint> result = new ApiCallHelper<Iterable<Waypoint>>(() -> Geocoder.listAvailableExoticCountriesNative()).execute();
         return result;
      }
   }

   /**
    * Returns all cities as {@link Waypoint} list with given search parameters in a given country.
    * 
    * A wrapper around {@link Geocoder#listCitiesNative(String, String)}.
    * 
    * @param city Search expression as string
    * @param country The country to search in
    * @return Cities as {@link Waypoint} Iterable
    */
   public static Task<Iterable<Waypoint>> listCities(final String city, final String country) {
      // Unlike the country lists, the search methods return a Task; the Waypoint list has to be
      // read from that Task.
      if (ApiHelper.Instance().isCurrentThreadApiThread()) {
         return listCitiesNative(city, country);
      } else {
         Task<Iterable<Waypoint>> result = new ApiCallHelper<Task<Iterable<Waypoint>>>(() -> Geocoder.listCitiesNative(city, country)).execute();
         return result;
      }
   }

   /**
    * Returns all cities and postcodes as {@link Waypoint} list with given search parameters in a given country.
    * 
    * A wrapper around {@link Geocoder#listCitiesOrPostCodesNative(String, String)}.
    * 
    * @param cityOrPostcode Search expression as string
    * @param country The country to search in
    * @return Cities and postcodes as {@link Waypoint} Iterable
    */
   public static Task<Iterable<Waypoint>> listCitiesOrPostCodes(final String cityOrPostcode, final String country) {
      if (ApiHelper.Instance().isCurrentThreadApiThread()) {
         return listCitiesOrPostCodesNative(cityOrPostcode, country);
      } else {
         Task<Iterable<Waypoint>> result = new ApiCallHelper<Task<Iterable<Waypoint>>>(() -> Geocoder.listCitiesOrPostCodesNative(cityOrPostcode, country)).execute();
         return result;
      }
   }

   /**
    * Returns all features as {@link Waypoint} list with given search parameters in a given country.
    * 
    * A wrapper around {@link Geocoder#listAnyExpressionNative(String, String)}.
    * 
    * @param phrases Search expression as string
    * @param country The country to search in
    * @return Features as {@link Waypoint} Iterable
    */
   public static Task<Iterable<Waypoint>> listAnyExpression(final String phrases, final String country) {
      if (ApiHelper.Instance().isCurrentThreadApiThread()) {
         return listAnyExpressionNative(phrases, country);
      } else {
         Task<Iterable<Waypoint>> result = new ApiCallHelper<Task<Iterable<Waypoint>>>(() -> Geocoder.listAnyExpressionNative(phrases, country)).execute();
         return result;
      }
   }

   /**
    * Returns all postcodes as {@link Waypoint} list with given search parameters in a given country.
    * 
    * A wrapper around {@link Geocoder#listPostCodesNative(String, String)}.
    * 
    * @param postCode Search expression as string.
    * @param country The country to search in
    * @return Postcodes as {@link Waypoint} Iterable
    */
   public static Task<Iterable<Waypoint>> listPostCodes(final String postCode, final String country) {
      if (ApiHelper.Instance().isCurrentThreadApiThread()) {
         return listPostCodesNative(postCode, country);
      } else {
         Task<Iterable<Waypoint>> result = new ApiCallHelper<Task<Iterable<Waypoint>>>(() -> Geocoder.listPostCodesNative(postCode, country)).execute();
         return result;
      }
   }

   /**
    * Returns all streets as {@link Waypoint} list with given search parameters.
    * 
    * A wrapper around {@link Geocoder#listStreetsNative(int, String)}.
    *
    * @param index The index of the result for which streets should be returned.
    * @param street Search expression as string
    * @return Streets as {@link Waypoint} Iterable
    */
   public static Task<Iterable<Waypoint>> listStreets(final int index, final String street) {
      // index picks the entry of an earlier result to search within. street is the expression
      // matched against that entry.
      if (ApiHelper.Instance().isCurrentThreadApiThread()) {
         return listStreetsNative(index, street);
      } else {
         Task<Iterable<Waypoint>> result = new ApiCallHelper<Task<Iterable<Waypoint>>>(() -> Geocoder.listStreetsNative(index, street)).execute();
         return result;
      }
   }

   /**
    * Returns all housenumbers as {@link Waypoint} list with given search parameters.
    * 
    * A wrapper around {@link Geocoder#listHouseNumbersNative(int, String)}.
    * 
    * @param index The index of the result for which housenumbers should be returned.
    * @param housenumber Search expression as string
    * @return Housenumbers as {@link Waypoint} Iterable
    */
   public static Task<Iterable<Waypoint>> listHouseNumbers(final int index, final String housenumber) {
      // Same contract as listStreets: index picks the earlier entry, housenumber is the
      // expression.
      if (ApiHelper.Instance().isCurrentThreadApiThread()) {
         return listHouseNumbersNative(index, housenumber);
      } else {
         Task<Iterable<Waypoint>> result = new ApiCallHelper<Task<Iterable<Waypoint>>>(() -> Geocoder.listHouseNumbersNative(index, housenumber)).execute();
         return result;
      }
   }

   /**
    * Returns all cross roads as {@link Waypoint} list with given search parameters.
    * 
    * A wrapper around {@link Geocoder#listCrossRoadsNative(int, String)}.
    * 
    * @param index The index of the result for which cross roads should be returned.
    * @param crossroad Search expression as string
    * @return Cross roads as a {@link Waypoint} Iterable
    */
   public static Task<Iterable<Waypoint>> listCrossRoads(final int index, final String crossroad) {
      // Same contract as listStreets: index picks the earlier entry, crossroad is the expression.
      if (ApiHelper.Instance().isCurrentThreadApiThread()) {
         return listCrossRoadsNative(index, crossroad);
      } else {
         Task<Iterable<Waypoint>> result = new ApiCallHelper<Task<Iterable<Waypoint>>>(() -> Geocoder.listCrossRoadsNative(index, crossroad)).execute();
         return result;
      }
   }

   /**
    * Returns the possible characters for the next search expression as a string.
    * 
    * A wrapper around {@link Geocoder#getNextPossibleCharsNative()}.
    * 
    * @return Possible characters as string
    */
   public static String getNextPossibleChars() {
      // No arguments are passed, so the answer depends on state held on the native side. It is
      // returned as a plain String, not a Task.
      if (ApiHelper.Instance().isCurrentThreadApiThread()) {
         return getNextPossibleCharsNative();
      } else {
         String result = new ApiCallHelper<String>(() -> Geocoder.getNextPossibleCharsNative()).execute();
         return result;
      }
   }

   /**
    * Finds an exact address.
    *
    * @param wpt The waypoint which contains the address information (countryname, streetname, housenumber...)
    * @return {@link Waypoint} Iterable
    */
   public static Task<Iterable<Waypoint>> listAddress(final Waypoint wpt) {
      // The whole waypoint is passed through, so whatever address fields it carries form the
      // query.
      if (ApiHelper.Instance().isCurrentThreadApiThread()) {
         return listAddressNative(wpt);
      } else {
         Task<Iterable<Waypoint>> result = new ApiCallHelper<Task<Iterable<Waypoint>>>(() -> Geocoder.listAddressNative(wpt)).execute();
         return result;
      }
   }

   /**
    * Returns the exact address as list with given search expression in a given country.
    * 
    * A wrapper around {@link Geocoder#listAddressExpressionNative(String, String)}.
    * 
    * @param expression Search expression as string
    * @param country The country to search in
    * @return Address as {@link Waypoint} Iterable
    */
   public static Task<Iterable<Waypoint>> listAddressExpression(final String expression, final String country) {
      if (ApiHelper.Instance().isCurrentThreadApiThread()) {
         return listAddressExpressionNative(expression, country);
      } else {
         Task<Iterable<Waypoint>> result = new ApiCallHelper<Task<Iterable<Waypoint>>>(() -> Geocoder.listAddressExpressionNative(expression, country)).execute();
         return result;
      }
   }

   /**
    * Returns the nearest addresses based on a given coordinate within a given radius.
    *
    * @param pos The position which is used as center point.
    * @param radius The radius in meters.
    * @return Addresses as {@link Waypoint} Iterable
    */
   public static Task<Iterable<Waypoint>> getNearestAddressByRadius(final Position pos, final int radius) {
      // radius is in meters and is passed to the native call unchanged.
      if (ApiHelper.Instance().isCurrentThreadApiThread()) {
         return getNearestAddressByRadiusNative(pos, radius);
      } else {
         Task<Iterable<Waypoint>> result = new ApiCallHelper<Task<Iterable<Waypoint>>>(() -> Geocoder.getNearestAddressByRadiusNative(pos, radius))
                                            .execute();
         return result;
      }
   }

   /**
    * Returns the nearest addresses based on a given coordinate.
    * 
    * A wrapper around {@link Geocoder#getNearestAddressByCountNative(Position, int)}.
    * 
    * @param pos The position which is used as center point.
    * @param count Maximal number of items to return.
    *
    * @return Addresses as {@link Waypoint} Iterable
    */
   public static Task<Iterable<Waypoint>> getNearestAddressByCount(final Position pos, final int count) {
      // count is the maximum number of results, not a distance.
      if (ApiHelper.Instance().isCurrentThreadApiThread()) {
         return getNearestAddressByCountNative(pos, count);
      } else {
         Task<Iterable<Waypoint>> result = new ApiCallHelper<Task<Iterable<Waypoint>>>(() -> Geocoder.getNearestAddressByCountNative(pos, count))
                                            .execute();
         return result;
      }
   }

   /**
    * Registers a {@link TaskListener} which is called when progress position changes or the task is finished or failed.
    */
   public static void registerTaskListener(TaskListener taskListener) {
      // The listener is stored before initTaskCallbacks runs, so it is already set when the
      // callbacks are initialised.
      Geocoder.taskListener = taskListener;
      initTaskCallbacks();
   }

   /**
    * The native counterparts are private and are reached only through the dispatching wrappers
    * above.
    */
   private static native Iterable<Waypoint> listAvailableCountriesNative();

   private static native Iterable<Waypoint> listAvailableExoticCountriesNative();
   
   private static native Task<Iterable<Waypoint>> listCitiesNative(String city, String country);

   private static native Task<Iterable<Waypoint>> listCitiesOrPostCodesNative(String cityOrPostcode, String country);

   private static native Task<Iterable<Waypoint>> listAnyExpressionNative(String phrases, String country);

   private static native Task<Iterable<Waypoint>> listPostCodesNative(String postCode, String country);

   private static native Task<Iterable<Waypoint>> listStreetsNative(int index, String street);

   private static native Task<Iterable<Waypoint>> listHouseNumbersNative(int index, String housenumber);

   private static native Task<Iterable<Waypoint>> listCrossRoadsNative(int index, String crossroad);

   private static native String getNextPossibleCharsNative();

   private static native Task<Iterable<Waypoint>> listAddressNative(Waypoint wpt);

   private static native Task<Iterable<Waypoint>> listAddressExpressionNative(String expression, String country);

   private static native Task<Iterable<Waypoint>> getNearestAddressByRadiusNative(Position pos, int radius);

   private static native Task<Iterable<Waypoint>> getNearestAddressByCountNative(Position pos, int count);

   private static native void initTaskCallbacks();

   /* Geocode the entry at index of the last street, house number or crossroad list. */
   public static native Waypoint geocodeCityCenter(int index);

   public static native Waypoint geocodeStreetCenter(int index);

   public static native Waypoint geocodeHouseNumber(int index);

   public static native Waypoint geocodeCrossRoad(int index);
}
