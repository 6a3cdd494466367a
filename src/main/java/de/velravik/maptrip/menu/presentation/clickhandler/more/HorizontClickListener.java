/*
 * Matches the horizont menu id and answers its click with a deferred Observable: tracking runs
 * first in the callable, then the map step starts the horizont list screen and emits true once.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.more;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.view.sub.SubMenuView;

import io.reactivex.Observable;

public class HorizontClickListener implements MenuItemClickHandler {

    @Override
    public boolean canHandleMenuClick(@NonNull int menuId) {
        return menuId == QuickMenuEnum.MI_HORIZONT.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull final SubMenuView view, final IwMenuItem item, @NonNull final RuntimeConfig config) {
        // If tracking throws, the error reaches the subscriber and the map step never starts the
        // screen.
        return Observable.fromCallable(() -> {
            view.track("QM_Horizont");
            return item;
        }).map(iwMenuItem -> {
            view.startHorizontListActivity();
            return true;
        });
    }

}
