package de.velravik.maptrip.searchordered.view;

/** Identifies the different address search types. */
public interface SearchLevel {
  /** Identifies a city search. */
  int SEARCH_LEVEL_CITY = 1;
  /** Identifies a zip code search. */
  int SEARCH_LEVEL_ZIP = 2;
  /** Identifies a street search. */
  int SEARCH_LEVEL_STREET = 3;
  /** Identifies a housenumber search. */
  int SEARCH_LEVEL_HOUSENUMBER = 4;
  /** Identifies a crossroad search. */
  int SEARCH_LEVEL_CROSSROAD = 5;
}
