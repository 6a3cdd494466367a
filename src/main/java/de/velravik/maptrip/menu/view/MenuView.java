/*
 * Declares what MenuPresenter may ask of its view: page queries, changes to the page and the tab
 * indicator, and two streams of left and right tab presses. ThirtyInch runs the methods marked
 * CallOnMainThread on the main thread.
 */
package de.velravik.maptrip.menu.view;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import io.reactivex.Observable;

import net.grandcentrix.thirtyinch.TiView;
import net.grandcentrix.thirtyinch.callonmainthread.CallOnMainThread;

/**
 * Interface for view of {@link de.velravik.maptrip.menu.presentation.MenuPresenter}.
 */
public interface MenuView extends TiView{
    /**
     * Shared placeholder emitted on the tab streams; only the emission itself matters, not the
     * value.
     */
    Object EMPTY = new Object();

    @CallOnMainThread
    void disableTabPageAnimation();
    @IntRange(from = 0)
    int getCurrentPage();
    @IntRange(from = 0)
    int getPageCount();
    @CallOnMainThread
    void hideTabIndicatorShowTitle();
    @CallOnMainThread
    void leaveGlympseMenu();
    @NonNull
    Observable<Object> onLeftTab();
    @NonNull
    Observable<Object> onRightTab();
    @CallOnMainThread
    void setTabIndicatorBackgroundUnselected();
    @CallOnMainThread
    void showPage(@IntRange(from = 0) int position);
}
