/*
 * Drives MenuView's tab paging: on attach it first wires the left and right tab events to page
 * changes, then adjusts the tab indicator from the app version and resource manager. Subscriptions
 * go through mHandler as view disposables, which ThirtyInch disposes when the view detaches and
 * which are made again on the next attach. The injected fields must be set before attach, because
 * initializeView reads them.
 */
package de.velravik.maptrip.menu.presentation;

import android.support.annotation.NonNull;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.maptrip.menu.view.MenuView;
import de.velravik.resource.ResourceManager;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import net.grandcentrix.thirtyinch.TiPresenter;
import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler;

/**
 * Presenter for {@link MenuView}
 */
public class MenuPresenter extends TiPresenter<MenuView> {
    @NonNull
    private final RxTiPresenterDisposableHandler mHandler = new RxTiPresenterDisposableHandler(this);

    @Inject
    @NonNull
    protected AppVersion mAppVersion;

    @Inject
    @NonNull
    protected ResourceManager mResourceManager;
    @Inject
    @NonNull
    protected PresenterConfig mPresenterConfig;

    @Override
    protected void onAttachView(@NonNull final MenuView view) {
        super.onAttachView(view);

        subscribeToView(view);
        initializeView(view);
    }

    private void initializeView(@NonNull final MenuView view) {
        // Only the VNAVI version sets the unselected indicator background; other versions keep the
        // view's default.
        if (mAppVersion == AppVersion.VNAVI) {
            view.setTabIndicatorBackgroundUnselected();
        }

        if (!mResourceManager.useTabPageIndicator()) {
            view.hideTabIndicatorShowTitle();
        }
    }

    private void subscribeToView(@NonNull final MenuView view) {
        // The 150 ms debounce emits only after taps pause, so a quick burst moves one page. Page 0
        // is filtered out, so there is no move before the first page; example: a tap on page 2
        // shows page 1.
        mHandler.manageViewDisposable(
                view.onLeftTab().debounce(150L, TimeUnit.MILLISECONDS)
                        .map(o -> view.getCurrentPage())
                        .filter(position -> position > 0)
                        .map(position -> position - 1)
                        .subscribe(view :: showPage)
        );

        // The upper bound is read from the view at each tap; example: with 3 pages a tap on page 1
        // shows page 2, and a tap on page 2 does nothing.
        mHandler.manageViewDisposable(
                view.onRightTab().debounce(150L, TimeUnit.MILLISECONDS)
                        .map(o -> view.getCurrentPage())
                        .filter(position -> position < view.getPageCount() - 1)
                        .map(position -> position + 1)
                        .subscribe(view :: showPage)
        );
    }
}
