/*
 * Saves a favorite from a Param: it stamps the waypoint with the chosen favorite kind and name,
 * then either replaces an existing entry or adds a new one. The waypoint inside the Param is
 * changed in place and is the object emitted.
 */
package de.velravik.maptrip.favorites.domain;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.FavoriteHelper;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.favorites.data.FavoritesRepository;

import io.reactivex.Single;

public class SaveFavorite implements UseCase<SaveFavorite.Param, Single<Waypoint>> {

    /**
     * Kind codes read by updateFavType; any other value, such as 0, makes the waypoint a normal
     * favorite.
     */
    static final int TYPE_HOME = 1;
    static final int TYPE_WORK = 2;
    static final int TYPE_FAV_1 = 3;
    static final int TYPE_FAV_2 = 4;

    @NonNull private FavoritesRepository mRepository;

    public SaveFavorite(@NonNull FavoritesRepository repository) {
        mRepository = repository;
    }

    @Override
    public Single<Waypoint> execute(@NonNull Param params) {
        return Single.just(params)
                     .map(param -> updateFavType(param.mWaypoint, param.mName, param.mFavType))
                     .flatMap(wp -> {
                         // Index 0 or above takes the update path; MapTripFavoritesRepository's
                         // update replaces at the waypoint's own iteration index, so mIndex here
                         // only chooses the branch. A negative index such as -1 adds instead.
                         if (params.mIndex >= 0) {
                             return mRepository.update(wp);
                         }
                         // add completes without a value, so toSingle re-emits the updated
                         // waypoint to match the update branch.
                         return mRepository.add(wp)
                                           .toSingle(() -> wp);
                     });
    }

    private Waypoint updateFavType(Waypoint waypoint,
                                   String name,
                                   int favType) {
        switch (favType) {
            case TYPE_HOME:
                FavoriteHelper.setHome(waypoint);
                break;
            case TYPE_WORK:
                FavoriteHelper.setWork(waypoint);
                break;
            case TYPE_FAV_1:
                FavoriteHelper.setQuick1(waypoint);
                break;
            case TYPE_FAV_2:
                FavoriteHelper.setQuick2(waypoint);
                break;
            default:
                FavoriteHelper.setNormal(waypoint);
                break;
        }
        // The name is set after the kind, overwriting whatever name the waypoint carried.
        waypoint.setName(name);
        return waypoint;
    }

    public static class Param {

        public Integer mFavType;
        public Waypoint mWaypoint;
        public Integer mIndex;
        public String mName;

        public Param(Integer favType,
                     Waypoint waypoint,
                     String name,
                     Integer index) {
            mFavType = favType;
            mWaypoint = waypoint;
            mIndex = index;
            mName = name;
        }
    }
}
