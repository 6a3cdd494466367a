/*
 * Handles a click on the calendar quick-menu entry by returning a cold Observable that, once
 * subscribed, records a tracking event on the view and then opens the calendar screen, emitting a
 * single true.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.more;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.view.sub.SubMenuView;

import io.reactivex.Observable;

public class CalendarClickListener implements MenuItemClickHandler {

    @Override
    public boolean canHandleMenuClick(@NonNull int menuId) {
        return menuId == QuickMenuEnum.MI_CALENDAR.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull final SubMenuView view, final IwMenuItem item, @NonNull final RuntimeConfig config) {
        // fromCallable defers the work, so nothing is tracked or opened until a subscriber
        // arrives.
        return Observable.fromCallable(() -> {
            view.track("QM_Horizont");
            return item;
        }).map(iwMenuItem -> {
            view.startCalendarActivity();
            return true;
        });
    }
}
