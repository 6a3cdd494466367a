/*
 * Contract for components that take a configuration, either whole or for a single ConfigType.
 */
package de.velravik.maptrip.config

interface ConfigSource<in T> {
    fun update(config: T)
    fun updateType(config: T, type: ConfigType)
}
