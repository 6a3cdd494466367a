/*
 * Handles the quick-menu item that posts the next destination and an estimated arrival time to
 * Facebook. handleMenuClick runs first: it stores the application context and registers this
 * listener with a MenuActivity. It then shares at once if the publish permission is already
 * granted, or otherwise starts a Facebook login asking for it. shareDestination builds the message
 * from the navigation controller's itinerary and drive-time statistic and reports the outcome
 * through toasts. shareDestination reads mContext, so it needs a prior handleMenuClick.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.navigation;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

import de.velravik.android.api.enums.NavRouteStatistic;
import de.velravik.facebook.FacebookHelper;
import de.velravik.maptrip.R;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.ClickListenerParameters;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.presentation.clickhandler.ShareDestinationHandler;
import de.velravik.maptrip.menu.view.MenuActivity;
import de.velravik.maptrip.menu.view.sub.SubMenuView;

import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import timber.log.Timber;

public class ShareDestinationClickListener implements MenuItemClickHandler, ShareDestinationHandler {

    /**
     * Supplies the navigation controller and the optional FacebookHelper; both are read again on
     * every share rather than cached.
     */
    private ClickListenerParameters mClickListenerParameters;
    /**
     * Application context captured in handleMenuClick; it stays null until then, so
     * shareDestination fails if it is called first.
     */
    private Context mContext;

    public ShareDestinationClickListener(final ClickListenerParameters parameters) {
        mClickListenerParameters = parameters;
    }

    @Override
    public boolean canHandleMenuClick(@NonNull int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_SHARE_DESTINATION_ON_FACEBOOK.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull SubMenuView subMenuView, IwMenuItem item, @NonNull RuntimeConfig runtimeConfig) {
        // fromCallable defers the tracking event until subscription, and no scheduler is set, so
        // all the work runs on the subscribing thread.
        return Observable.fromCallable(() -> {
            subMenuView.track("Menu_ShareDestinationFacebook");
            return item;
        }).map(iwMenuItem -> {
            Activity activity = subMenuView.getActivity();
            mContext = activity.getApplicationContext();
            if (activity instanceof MenuActivity) {
                MenuActivity menuActivity = (MenuActivity) activity;
                // Registers this listener with the activity through its ShareDestinationHandler
                // role; activities of any other type are not told about it.
                menuActivity.setShareDestingationHandler(this);
            }
            // With the permission present, the post goes out and the menu closes. Otherwise only a
            // login is requested and the menu stays open.
            if (FacebookHelper.checkPermission("publish_actions")) {
                shareDestination();
                subMenuView.hideMenu();
            } else {
                ArrayList<String> permissions = new ArrayList<>(1);
                permissions.add("publish_actions");
                FacebookHelper facebookHelper = mClickListenerParameters.getFacebookHelper();

                // If either the helper or the activity is missing, nothing happens, and the stream
                // still emits true.
                if (facebookHelper != null && activity != null) {
                    facebookHelper.login(activity, permissions);
                }
            }
            return true;
        });

    }

    @Override
    public void shareDestination() {
        NavigationController navigationController = mClickListenerParameters.getNavigationController();
        final String destinationName = WaypointHelper.getAddressStringWithName(navigationController.getItineraryNextDestination());
        // The drive time is in seconds and is added to the current time as the arrival estimate.
        final int driveTime = navigationController.getNavigation().getRouteStatistic(NavRouteStatistic.DRIVE_TIME_SECONDS, 0, 1);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Calendar carries over hours and midnight: at 23:50 with a drive time of 1200 seconds,
        // the arrival formats as 00:10.
        calendar.add(Calendar.SECOND, driveTime);
        // HH gives a 24-hour clock with no date, so arrivals on a later day show only the time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        FacebookHelper facebookHelper = mClickListenerParameters.getFacebookHelper();
        final String message = mContext.getString(R.string.facebook_message_format, destinationName, simpleDateFormat.format(calendar.getTime()));
        // Without a FacebookHelper, nothing is posted and no toast appears.
        if (facebookHelper != null) {
            facebookHelper.shareContent(mContext.getString(R.string.facebook_link), message
                , new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Timber.v("shareContent: onSuccess " + result.toString());
                        Toast.makeText(mContext, R.string.facebook_share_destination_ok, Toast.LENGTH_LONG)
                            .show();
                    }

                    @Override
                    public void onCancel() {
                        Timber.d("shareContent: onCancel");
                        Toast.makeText(mContext, R.string.facebook_share_destination_error, Toast.LENGTH_LONG)
                            .show();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Timber.e("shareContent: onError " + error.getMessage());
                        Toast.makeText(mContext, R.string.facebook_share_destination_error, Toast.LENGTH_LONG)
                            .show();
                    }
                });
        }
    }
}
