/*
 * Drives the contacts screen: each time a view attaches, it asks that view for the contacts
 * permission and, once granted, loads contacts off the main thread into the view's view model.
 * Clicks on list entries are geocoded online or onboard, depending on settings. The result sends
 * the view to the favorite, itinerary or map screen, or to an error dialog. Both streams are tied
 * to the attached view through one disposable handler.
 */
package de.velravik.maptrip.contacts.presentation;

import android.support.annotation.NonNull;

import de.velravik.maptrip.contacts.data.ContactsRepository;
import de.velravik.maptrip.contacts.domain.LoadContacts;
import de.velravik.maptrip.contacts.view.ContactsView;
import de.velravik.maptrip.contacts.viewmodel.ContactsViewModel;
import de.velravik.maptrip.geocoder.RxGeocoderHelper;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Globals;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import net.grandcentrix.thirtyinch.TiPresenter;
import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler;

import timber.log.Timber;

public class ContactsPresenter extends TiPresenter<ContactsView> {

    @Inject
    @NonNull
    protected ContactsRepository mRepository;
    @Inject
    @NonNull
    protected AppSettingsManager mSettingsManager;
    @Inject
    @NonNull
    protected RxGeocoderHelper mRxGeocoder;

    /**
     * Subscriptions registered here are view-scoped and are disposed when the view detaches, so a
     * detached fragment gets no more results.
     */
    @NonNull
    private RxTiPresenterDisposableHandler mHandler = new RxTiPresenterDisposableHandler(this);

    @NonNull
    private ContactsViewModel mViewModel;

    private static final String TAG = "ContactsPresenter";

    public ContactsPresenter() {
    }

    @Override
    protected void onAttachView(@NonNull final ContactsView view) {
        super.onAttachView(view);

        mViewModel = view.getViewModel();

        // Click handling is wired before loading starts, and mViewModel is set first because the
        // load subscriber writes to it.
        subscribeToView(view);
        loadContacts(view);
    }

    private void loadContacts(@NonNull final ContactsView view) {
        // This stream is subscribed before requestPermission is called because the view answers
        // through a PublishSubject that replays nothing. On older platforms, or when the
        // permission is already held, the answer is emitted synchronously and would otherwise be
        // lost.
        mHandler.manageViewDisposable(
                view.onPermissionResult()
                        .observeOn(Schedulers.computation())
                        .map((granted) -> {
                            // A denial closes the screen, and the false value then stops at the
                            // filter, so no load runs.
                            if(!granted) {
                                view.finish();
                            }
                            return granted;
                        })
                        .filter((granted) -> granted)
                        .flatMapSingle((granted) -> new LoadContacts(mRepository).execute(null))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                (contacts) -> mViewModel.setContacts(contacts),
                                (error) -> Timber.w(error)
                ));
        view.requestPermission();
    }

    private boolean shouldUseOnlineGeocoder() {
        // Both the allowed and the enabled setting must be true. This is read on each click, so a
        // settings change applies to the next click.
        return mSettingsManager.isOnlineGeocodingAllowed() && mSettingsManager.isOnlineGeocodingEnabled();
    }

    private void subscribeToView(@NonNull final ContactsView view) {
        mHandler.manageViewDisposable(
                view.onResultClick()
                        .subscribeOn(Schedulers.computation())
                        .flatMapSingle((waypoint) -> {
                            if (shouldUseOnlineGeocoder()) {
                                // Only the looked-up position is copied onto the clicked waypoint,
                                // and that waypoint is what flows on, keeping its own contact
                                // fields.
                                return mRxGeocoder
                                        .queryOnlineGeocoderFallbackOnboard(waypoint, true)
                                        .map((wp) -> {
                                            wp.setName(waypoint.getName());
                                            waypoint.setPosition(wp.getPosition());
                                            return waypoint;
                                        })
                                        .onErrorResumeNext((error) -> Single.just(ContactsView.INVALID));
                            } else {
                                return mRxGeocoder.queryOnboardGeocoder(waypoint, true)
                                        .map((wp) -> {
                                            wp.setName(waypoint.getName());
                                            waypoint.setPosition(wp.getPosition());
                                            return waypoint;
                                        })
                                        .onErrorResumeNext((error) -> Single.just(ContactsView.INVALID));
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorReturn((error) -> {
                            Timber.d(error, TAG + ": Could not query geocoder with the given waypoint");
                            return ContactsView.INVALID;
                        })
                        .subscribe((waypoint) -> {
                            // The comparison is by reference, so only the shared sentinel instance
                            // counts as a failure.
                            if (waypoint == ContactsView.INVALID) {
                                view.showGeocodeError(waypoint);
                            } else {
                                // The global flags choose the target, favorite first. With both
                                // ADD_NEW_FAVORITE and ADD_NEW_STOPOVER set, the favorite screen
                                // opens; with neither set, the map opens.
                                if (Globals.ADD_NEW_FAVORITE) {
                                    view.startAddNewFavoriteActivity(waypoint);
                                } else {
                                    if (Globals.ADD_NEW_STOPOVER) {
                                        view.startItineraryActivity(waypoint);
                                    } else {
                                        view.startMapActivity(waypoint);
                                    }
                                }
                            }
                        }));
    }
}
