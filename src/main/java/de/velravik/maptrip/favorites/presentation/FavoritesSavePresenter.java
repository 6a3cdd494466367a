/*
 * Presents the save-favorite screen. On attach it takes the view's view model, fills name and
 * formatted address from the waypoint already held there, and wires the view's buttons. Type
 * buttons record the chosen favorite type in the view model. Save reads type, waypoint, name and
 * position back from the view model, stores the favorite through the repository and then opens the
 * map or the favorites list.
 */
package de.velravik.maptrip.favorites.presentation;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.favorites.data.FavoritesRepository;
import de.velravik.maptrip.favorites.domain.FormatAddressFavoriteSave;
import de.velravik.maptrip.favorites.domain.SaveFavorite;
import de.velravik.maptrip.favorites.view.FavoritesSaveView;
import de.velravik.maptrip.favorites.viewmodel.FavoritesSaveViewModel;
import de.velravik.maptrip.rxjava.RxSchedulers;
import de.velravik.util.Globals;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import net.grandcentrix.thirtyinch.TiPresenter;
import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler;

/**
 * Favorite save presenter
 */
public class FavoritesSavePresenter extends TiPresenter<FavoritesSaveView> {

    @Inject @NonNull protected PresenterConfig mPresenterConfig;
    @Inject @NonNull protected FavoritesRepository mRepository;
    @Inject @NonNull protected RxSchedulers mRxSchedulers;

    @NonNull
    private final RxTiPresenterDisposableHandler mHandler = new RxTiPresenterDisposableHandler(this);

    private FavoritesSaveViewModel mViewModel;

    /**
     * Starts at -1 until a type button is pressed; setFavSelection keeps it in step with the view
     * model, which is what save reads.
     */
    private Integer mCurrentFavType = -1;

    @Override
    protected void onAttachView(@NonNull final FavoritesSaveView view) {
        super.onAttachView(view);
        mViewModel = view.getViewModel();
        subscribeToView(view);
        loadData();
    }

    @Override
    protected void onDetachView() {
        mViewModel = null;
        super.onDetachView();
    }

    /**
     * Sets the waypoint name and the formatted waypoint address to the input fields
     */
    private void loadData() {
        // Requires the view model's waypoint to be set before the view attaches, since getName is
        // called on it directly.
        final Waypoint waypoint = mViewModel.getWaypoint().getValue();
        mViewModel.setNameLiveData(waypoint.getName());
        new FormatAddressFavoriteSave().execute(waypoint).subscribe(address -> mViewModel.setAddressLiveData(address));
    }

    private void setFavSelection(final int type) {
        mCurrentFavType = type;
        mViewModel.setFavTypeSelectedLiveData(mCurrentFavType);
    }

    /**
     * subscribes to view events
     * @param view the just attached view
     */
    private void subscribeToView(@NonNull final FavoritesSaveView view) {
        // Favorite types: 1 = home, 2 = work, 3 = express favorite 1, 4 = express favorite 2
        mHandler.manageViewDisposable(view.onFavHomeClick()
                .subscribe(o -> setFavSelection(1)));
        mHandler.manageViewDisposable(view.onFavWorkClick()
                .subscribe(o -> setFavSelection(2)));
        mHandler.manageViewDisposable(view.onFav1Click()
                .subscribe(o -> setFavSelection(3)));
        mHandler.manageViewDisposable(view.onFav2Click()
                .subscribe(o -> setFavSelection(4)));

        // The parameters are read when the debounced tap is emitted, 150 ms after the last tap,
        // not at the tap itself.
        mHandler.manageViewDisposable(view.onSaveClick()
                .debounce(150L, TimeUnit.MILLISECONDS)
                .map(o -> new SaveFavorite.Param(
                        mViewModel.getFavTypeSelectedLiveData().getValue(),
                        mViewModel.getWaypoint().getValue(),
                        mViewModel.getNameLiveData().getValue(),
                        mViewModel.getFavPositionLiveData().getValue()))
                .flatMapMaybe(param -> new SaveFavorite(mRepository).execute(param).toMaybe().onErrorComplete())
                .subscribe(waypoint -> {
                    // onErrorComplete turns a failed save into an empty result, so no navigation
                    // follows and later save taps still work. On success the back-to-map flag
                    // chooses the map, opening the menu unless the new favorite is to be navigated
                    // to, or the favorites list.
                    if (mViewModel.getBackToMapAfterSaveLiveData().getValue()) {
                        if (Globals.NAVIGATE_TO_NEW_FAVORITE) {
                            view.startMapActivity(waypoint);
                        } else {
                            view.startMapActivityAndOpenMenu(waypoint);
                        }
                    } else {
                        view.startFavoriteActivity();
                    }
                }));
    }
}
