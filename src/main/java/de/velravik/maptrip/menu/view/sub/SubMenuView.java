/*
 * Declares what a sub-menu screen offers its presenter under ThirtyInch: commands that open other
 * screens, dialogs or map actions, and RxJava Observables through which the screen reports user
 * input such as item clicks, back presses and map requests. ThirtyInch moves calls to
 * @CallOnMainThread methods onto the Android main thread, so a presenter may call them from any
 * thread. The unmarked methods, such as track, showCurrentPosition and the request... methods, get
 * no such thread switch.
 */
package de.velravik.maptrip.menu.view.sub;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jakewharton.rxbinding2.widget.AdapterViewItemClickEvent;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.menu.viewmodel.SubMenuViewModel;

import io.reactivex.Observable;

import java.util.Map;

import net.grandcentrix.thirtyinch.TiView;
import net.grandcentrix.thirtyinch.callonmainthread.CallOnMainThread;

public interface SubMenuView extends TiView {

    /**
     * The simple class name, "SubMenuView", which also serves as the prefix of EXTRA_MENU_GROUP.
     */
    String TAG = SubMenuView.class.getSimpleName();
    /**
     * Interface fields are implicitly static final, so this is one shared instance and every use
     * of it is identical under ==.
     */
    Object EMPTY = new Object();
    /**
     * Evaluates to "SubMenuView_menu_group".
     */
    String EXTRA_MENU_GROUP = TAG + "_menu_group";

    /**
     * Same bit value as Android's Intent.FLAG_ACTIVITY_CLEAR_TOP, held as a plain int that fits
     * the flagged varargs of startMapActivity.
     */
    int FLAG_ACTIVITY_CLEAR_TOP = 0x04000000;

    @CallOnMainThread
    void showObstacleFragment();

    @CallOnMainThread
    void showHistoryFragment();

    @CallOnMainThread
    void startFollowMeIntervalActivity();

    @CallOnMainThread
    void startItineraryActivity(@NonNull Map<String, Object> params);

    @CallOnMainThread
    void startItineraryActivity();

    @CallOnMainThread
    void startSettingsStartActivity();

    @CallOnMainThread
    void startItineraryManagerActivity(@NonNull Map<String, Object> params);

    @CallOnMainThread
    void startItineraryManagerActivity();

    @CallOnMainThread
    void startCameraPreparkActivity();

    @CallOnMainThread
    void startContactsActivity();

    @CallOnMainThread
    void startFavoritesActivity();

    @CallOnMainThread
    void startFavoritesActivity(@NonNull Waypoint waypoint);

    /**
     * When flagged is left out entirely, Java passes an empty array; an explicit null is also
     * allowed by the annotation, so an implementation must handle both.
     */
    @CallOnMainThread
    void startMapActivity(@Nullable Map<String, Object> params, @Nullable int... flagged);

    @CallOnMainThread
    void startMapActivity(@NonNull Waypoint waypoint);

    void track(@NonNull String label);

    @CallOnMainThread
    void startHorizontListActivity();

    @CallOnMainThread
    void startItineraryActivityFollowme();

    @CallOnMainThread
    void startSearchActivity(int searchType);

    @CallOnMainThread
    void startSearchAddressActivity(int searchMode);

    @CallOnMainThread
    void startCoordinateActivity();

    @CallOnMainThread
    void startSearchAddressOffboardStructuredActivity(boolean favoriteMode);

    @CallOnMainThread
    void startOldSearchAddressActivity();

    @CallOnMainThread
    void startPoiCategoryListActivity(int categoryId);

    @CallOnMainThread
    void launchCallingApp(@NonNull String packageName);

    @CallOnMainThread
    void startPoiCategoryWrapperListActivity(int categoryId);

    @CallOnMainThread
    void closeApp();

    @CallOnMainThread
    void minimize();

    @CallOnMainThread
    void hideMenu();

    @CallOnMainThread
    void navigateBack();

    @CallOnMainThread
    void showGpsFileAlreadyExistsError();

    @CallOnMainThread
    void showFavoriteSavedMessage();

    @CallOnMainThread
    void startRankingBoardActivity();

    @CallOnMainThread
    void dismissDialog();

    @CallOnMainThread
    void showGpsRecordingDialog(boolean isRecording);

    /**
     * Emits one RxBinding AdapterViewItemClickEvent per tap on a menu entry; the event carries the
     * clicked position and id.
     */
    @NonNull
    Observable<AdapterViewItemClickEvent> onMenuItemClick();

    @NonNull
    String getPositionFromMapString();

    @NonNull
    Observable<Object> onBackPress();

    @CallOnMainThread
    void startCalendarActivity();

    @CallOnMainThread
    void startMemoryActivity();

    void showCurrentPosition();

    void requestShowDestination();

    void requestMapActivityToHome();

    void requestMapActivityToWork();

    void requestBlockRouteAhead(int length);

    void requestRemoveBlockedRouteAhead();

    @NonNull
    Observable<Object> onShowCurrentPositionRequest();

    @NonNull
    Observable<Object> onShowDestinationRequest();

    @NonNull
    Observable<Object> onStartHomeActivityRequest();

    @NonNull
    Observable<Object> onStartWorkActivityRequest();

    /**
     * The only request stream with a typed payload: an Integer, matching the int length taken by
     * requestBlockRouteAhead.
     */
    @NonNull
    Observable<Integer> onBlockRouteAheadRequest();

    @NonNull
    Observable<Object> onRemoveBlockedRouteAheadRequest();

    @NonNull
    Observable<Object> onStoreCurrentPositionInFavoritesRequest();

    void storeCurrentPositionInFavorites();

    @NonNull
    Observable<String> onGpsRecordStart();

    /**
     * Exposes the SubMenuViewModel, which holds the group id and the resolved QuickMenuGroup as
     * LiveData.
     */
    @NonNull
    SubMenuViewModel getViewModel();

    Activity getActivity();

}
