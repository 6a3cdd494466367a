/*
 * Handles the ranking menu item: subscribing records a tracking event and then opens the ranking
 * board screen, emitting true.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.main;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.view.sub.SubMenuView;

import io.reactivex.Observable;

public class RankingClickHandler implements MenuItemClickHandler {

    @Override
    public boolean canHandleMenuClick(@NonNull int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_RANKING.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull SubMenuView subMenuView, IwMenuItem iwMenuItem, @NonNull RuntimeConfig runtimeConfig) {
        // Nothing happens until subscription because fromCallable is deferred; tracking always
        // precedes the screen start.
        return Observable.fromCallable(() -> {
            subMenuView.track("Menu_Ranking");
            return iwMenuItem;
        }).map(result -> {
            // The map step ignores its input and always emits true after starting the activity.
            subMenuView.startRankingBoardActivity();
            return true;
        });
    }
}
