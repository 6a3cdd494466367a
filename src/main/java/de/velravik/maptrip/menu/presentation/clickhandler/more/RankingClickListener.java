/*
 * Answers the ranking menu entry with a deferred Observable that tracks the click, then opens the
 * ranking board screen and emits a single true.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.more;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.view.sub.SubMenuView;

import io.reactivex.Observable;

public class RankingClickListener implements MenuItemClickHandler {

    @Override
    public boolean canHandleMenuClick(@NonNull int menuId) {
        return menuId == QuickMenuEnum.MI_RANKING.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull final SubMenuView view, final IwMenuItem item, @NonNull final RuntimeConfig config) {
       // The callable passes the item through unchanged; the map step ignores it and only starts
       // the activity, so the emitted value is always true.
       return Observable.fromCallable(() -> {
            view.track("Menu_Ranking");
            return item;
        }).map(iwMenuItem -> {
           view.startRankingBoardActivity();
           return true;
       });
    }
}
