package de.velravik.maptrip.upgrade.data;

/**
 * Only the _TEST values receive the one-day grant in MaptripUpgradeRepository.
 */
public enum UpgradeInfoEnum {
    FUEL,
    TRAFFIC,
    BLITZER,
    FUEL_TEST, // not real feature but a marker for checking remaining days of test
    TRAFFIC_TEST, // not real feature but a marker for checking remaining days of test
    BLITZER_TEST, // not real feature but a marker for checking remaining days of test
}
