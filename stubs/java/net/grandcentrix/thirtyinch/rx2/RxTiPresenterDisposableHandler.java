// Stand-in for ThirtyInch's rx2 RxTiPresenterDisposableHandler: disposes view disposables on detach, all on destroy.
package net.grandcentrix.thirtyinch.rx2;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import net.grandcentrix.thirtyinch.TiPresenter;

public class RxTiPresenterDisposableHandler {

    private final CompositeDisposable mPresenterDisposables = new CompositeDisposable();
    private CompositeDisposable mViewDisposables;
    private final TiPresenter<?> mPresenter;

    public RxTiPresenterDisposableHandler(TiPresenter<?> presenter) {
        mPresenter = presenter;
        presenter.addLifecycleObserver(new TiPresenter.LifecycleObserver() {
            @Override
            public void onChange(TiPresenter.State state) {
                if (state == TiPresenter.State.VIEW_ATTACHED) {
                    mViewDisposables = new CompositeDisposable();
                } else if (mViewDisposables != null) {
                    mViewDisposables.dispose();
                    mViewDisposables = null;
                }
                if (state == TiPresenter.State.DESTROYED) mPresenterDisposables.dispose();
            }
        });
    }

    public Disposable manageDisposable(Disposable disposable) {
        if (mPresenter.isDestroyed()) throw new IllegalStateException("presenter is destroyed");
        mPresenterDisposables.add(disposable);
        return disposable;
    }

    public Disposable manageViewDisposable(Disposable disposable) {
        if (mViewDisposables == null) throw new IllegalStateException("view disposable added while no view is attached");
        mViewDisposables.add(disposable);
        return disposable;
    }
}
