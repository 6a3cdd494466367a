/*
 * Keys for the four favourite waypoint slots: home, office and two quick favourites.
 */
package de.velravik.maptrip.dispatcher.dialogfragment.favenum

enum class FavouriteEnum {
    HOME, OFFICE, FAVOURITE1, FAVOURITE2
}
