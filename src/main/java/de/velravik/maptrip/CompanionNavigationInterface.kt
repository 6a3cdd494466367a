/*
 * Declares an interface with no members, so implementing it requires no methods.
 */
package de.velravik.maptrip

interface CompanionNavigationInterface {

}
