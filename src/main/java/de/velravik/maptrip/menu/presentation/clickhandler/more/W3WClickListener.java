/*
 * Handles the what3words menu entry by opening the search screen with the what3words provider
 * selected, after tracking the click; the returned Observable is cold and emits true once.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.more;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.view.sub.SubMenuView;
import de.velravik.maptrip.search.SearchProviders;

import io.reactivex.Observable;

public class W3WClickListener implements MenuItemClickHandler {

    @Override
    public boolean canHandleMenuClick(@NonNull int menuId) {
        return menuId == QuickMenuEnum.MI_WHAT3WORDS.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull final SubMenuView view, final IwMenuItem item, @NonNull final RuntimeConfig config) {
        return Observable.fromCallable(() -> {
            view.track("Menu_What3Words");
            return item;
        }).map(iwMenuItem -> {
            // Unlike the other handlers here, the destination is picked by passing a
            // SearchProviders constant to a general search screen rather than by calling a
            // dedicated start method.
            view.startSearchActivity(SearchProviders.SEARCH_W3W);
            return true;
        });
    }
}
