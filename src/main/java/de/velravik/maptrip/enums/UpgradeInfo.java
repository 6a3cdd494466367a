/*
 * Six constants: three names, each with a matching TEST variant.
 */
package de.velravik.maptrip.enums;

public enum UpgradeInfo {
    BLITZER, BLITZER_TEST, FUEL, FUEL_TEST, TRAFFIC, TRAFFIC_TEST
}
