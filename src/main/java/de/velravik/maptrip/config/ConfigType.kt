/*
 * Tells navigation settings apart from fuel settings when a ConfigSource gets a typed update.
 */
package de.velravik.maptrip.config

enum class ConfigType {
    NAVIGATION, FUEL
}
