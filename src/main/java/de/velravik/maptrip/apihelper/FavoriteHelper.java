/*
 * Manages role tags on favorites: home, work, two quick slots and a default. Lookups scan the
 * API's favorite iteration and return the first waypoint whose tag equals the requested one.
 * Before tagging a new favorite with a non-default role, the setters demote the first current
 * holder of that role to the default tag.
 */
package de.velravik.maptrip.apihelper;

import de.velravik.android.api.Favorite;
import de.velravik.android.api.Waypoint;

public class FavoriteHelper {

    public static final String FAV_TAG_HOME = "HOME";
    public static final String FAV_TAG_WORK = "WORK";
    public static final String FAV_TAG_QUICK = "QUICK";
    public static final String FAV_TAG_QUICK2 = "QUICK2";
    private static final String FAV_TAG_DEFAULT = "DEFAULT";

    public static Waypoint getFavoriteOfType(String type) {
        // A null iterable means there are no favorites and yields null, as does a scan with no
        // match.
        Iterable<Waypoint> favorites = Favorite.getFavoriteIterator();
        if (favorites == null) {
            return null;
        }
        for (Waypoint wp : favorites) {
            if (isFavoriteOfType(wp, type)) {
                return wp;
            }
        }
        return null;
    }

    public static Waypoint getHome() {
        return getFavoriteOfType(FAV_TAG_HOME);
    }

    public static Waypoint getQuick1() {
        return getFavoriteOfType(FAV_TAG_QUICK);
    }

    public static Waypoint getQuick2() {
        return getFavoriteOfType(FAV_TAG_QUICK2);
    }

    public static Waypoint getWork() {
        return getFavoriteOfType(FAV_TAG_WORK);
    }

    public static boolean hasFavoriteOfType(String type) {
        return getFavoriteOfType(type) != null;
    }

    public static boolean hasHome() {
        return hasFavoriteOfType(FAV_TAG_HOME);
    }

    public static boolean hasQuick1() {
        return hasFavoriteOfType(FAV_TAG_QUICK);
    }

    public static boolean hasQuick2() {
        return hasFavoriteOfType(FAV_TAG_QUICK2);
    }

    public static boolean hasWork() {
        return hasFavoriteOfType(FAV_TAG_WORK);
    }
    public static boolean isFavoriteOfType(Waypoint favorite, String type) {
        // The favorite must carry a non-null tag; the comparison is exact and case-sensitive.
        String actType = favorite.getFavoriteTag();
        return actType.equals(type);
    }

    public static boolean isHome(Waypoint favorite) {
        return isFavoriteOfType(favorite, FAV_TAG_HOME);
    }

    public static boolean isQuick1(Waypoint favorite) {
        return isFavoriteOfType(favorite, FAV_TAG_QUICK);
    }

    public static boolean isQuick2(Waypoint favorite) {
        return isFavoriteOfType(favorite, FAV_TAG_QUICK2);
    }

    public static boolean isWork(Waypoint favorite) {
        return isFavoriteOfType(favorite, FAV_TAG_WORK);
    }

    public static void setFavoriteOfType(Waypoint newFav, String type) {
        Waypoint oldFav = getFavoriteOfType(type);
        // Default is shared by many favorites, so nothing is demoted for it. The demoted holder is
        // written back at its own iteration index, while newFav only has its tag set here, with no
        // replaceFavoriteAt call.
        if (oldFav != null && !type.equals(FAV_TAG_DEFAULT)) {
            oldFav.setFavoriteTag(FAV_TAG_DEFAULT);
            Favorite.replaceFavoriteAt(oldFav, oldFav.getIterationIndex());
        }
        newFav.setFavoriteTag(type);
    }

    public static void setHome(Waypoint favorite) {
        setFavoriteOfType(favorite, FAV_TAG_HOME);
    }

    /**
     * Clears a role by giving this favorite the default tag; no other favorite changes.
     */
    public static void setNormal(Waypoint favorite) {
        setFavoriteOfType(favorite, FAV_TAG_DEFAULT);
    }

    public static void setQuick1(Waypoint favorite) {
        setFavoriteOfType(favorite, FAV_TAG_QUICK);
    }

    public static void setQuick2(Waypoint favorite) {
        setFavoriteOfType(favorite, FAV_TAG_QUICK2);
    }

    public static void setWork(Waypoint favorite) {
        setFavoriteOfType(favorite, FAV_TAG_WORK);
    }
}
