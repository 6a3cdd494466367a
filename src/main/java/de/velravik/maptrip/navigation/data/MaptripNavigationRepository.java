/*
 * Adapts a NavigationController to NavigationRepository, so that route blocking and destination
 * lookup come back as RxJava Completable and Single results. Only deleteId, manual and
 * executeQuery do real work. In most branches the controller call sits inside fromCallable and
 * runs when the returned stream is subscribed, not when the method returns. The other CRUD methods
 * delegate to the static defaults in NavigationRepository$_CC, which complete at once or never
 * emit. The controller is passed to the constructor and is also an @Inject field, so a members
 * injector can assign it again.
 */
package de.velravik.maptrip.navigation.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.Preconditions;
import de.velravik.maptrip.apihelper.NavigationController;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import javax.inject.Inject;

public class MaptripNavigationRepository implements NavigationRepository {

    @Inject
    @NonNull
    protected NavigationController mNavigationController;

    @Inject
    public MaptripNavigationRepository(@NonNull NavigationController navigationController) {
        mNavigationController = navigationController;
    }

    @Override
    @NonNull
    public Completable deleteId(@NonNull Integer id) {
        // id is unboxed for this comparison, so a null id throws NullPointerException here; any id
        // other than ACTION_BLOCK_ROUTE_AHEAD completes without touching the controller.
        if (id == ACTION_BLOCK_ROUTE_AHEAD) {
            // The removal waits until subscription; the returned true is dropped, because a
            // Completable carries no value.
            return Completable.fromCallable(() -> {
                mNavigationController.removeBlockedRouteAhead();
                return true;
            });
        }

        return Completable.complete();
    }

    @Override
    @NonNull
    public Single<Waypoint> executeQuery(int query) {
        // The lookup runs on subscribe, so an unknown query makes the Single fail with the
        // RuntimeException from getDestinationByQuery instead of throwing here.
        return Single.fromCallable(() -> getDestinationByQuery(query));
    }

    @Override
    @NonNull
    public Completable manual(int action, @Nullable Object payload) {
        switch (action) {
            case ACTION_BLOCK_ROUTE_AHEAD: {
                // These checks and the cast below run as soon as manual is called, before any
                // Completable exists.
                Preconditions.checkNotNull(payload, "ACTION_BLOCK_ROUTE_AHEAD: Payload must be set");
                Preconditions.checkArgument(payload instanceof Integer, "ACTION_BLOCK_ROUTE_AHEAD: Requires a integer payload.");
                // Unboxes the payload; for example, an Integer 500 gives a length of 500, which
                // the lambda below captures.
                int length = (int) payload;
                Preconditions.checkArgumentNonnegative(length, "ACTION_BLOCK_ROUTE_AHEAD: Length must be positive.");

                // Unlike the new block, this removal of any earlier block happens immediately,
                // even if the returned Completable is never subscribed.
                mNavigationController.removeBlockedRouteAhead();

                return Completable.fromCallable(() -> {
                    mNavigationController.blockRouteAhead(length);
                    return true;
                });
            }
            case ACTION_REMOVE_BLOCK_ROUTE_AHEAD: {
                return Completable.fromCallable(() -> {
                    mNavigationController.removeBlockedRouteAhead();
                    return true;
                });
            }
        }

        // Reached by any action other than the two handled above; it completes without touching
        // the controller.
        return Completable.complete();
    }

    private Waypoint getDestinationByQuery(int query) {
        switch (query) {
            case QUERY_CURRENT_DESTINATION: {
                return mNavigationController.getCurrentDestination();
            }
            case QUERY_NEXT_DESTINATION: {
                return mNavigationController.getItineraryNextDestination();
            }
        }

        // For example, query 2 fails with "Query 2 could not be resolved."
        throw new RuntimeException("Query " + query + " could not be resolved.");
    }

    // The remaining repository operations fall back to the interface defaults.
    @Override
    @NonNull
    public Completable add(@NonNull Waypoint waypoint) {
        return NavigationRepository$_CC.$default$add(this, waypoint);
    }

    @Override
    @NonNull
    public Completable delete(@NonNull Waypoint waypoint) {
        return NavigationRepository$_CC.$default$delete(this, waypoint);
    }

    @Override
    @NonNull
    public Completable deleteAll() {
        return NavigationRepository$_CC.$default$deleteAll(this);
    }

    @Override
    @NonNull
    public Single<Waypoint> get(@NonNull Integer id) {
        return NavigationRepository$_CC.$default$get(this, id);
    }

    @Override
    @NonNull
    public Single<List<Waypoint>> getAll() {
        return NavigationRepository$_CC.$default$getAll(this);
    }

    @Override
    @NonNull
    public Completable insert(@NonNull Waypoint waypoint, Integer index) {
        return NavigationRepository$_CC.$default$insert(this, waypoint, index);
    }

    @Override
    @NonNull
    public Single<Waypoint> update(@NonNull Waypoint waypoint) {
        return NavigationRepository$_CC.$default$update(this, waypoint);
    }

}
