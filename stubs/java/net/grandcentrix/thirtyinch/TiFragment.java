// Stand-in for ThirtyInch's TiFragment: presenter from providePresenter in onCreate, view attached on start, detached on stop.
package net.grandcentrix.thirtyinch;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class TiFragment<P extends TiPresenter<V>, V extends TiView> extends Fragment {

    private P mPresenter;

    public abstract P providePresenter();

    public V provideView() {
        return TiViewProxy.wrap(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike ThirtyInch, which keeps its presenter across configuration changes, this stub
        // makes a new presenter on every onCreate.
        mPresenter = providePresenter();
        mPresenter.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        mPresenter.attachView(provideView());
    }

    @Override
    public void onStop() {
        mPresenter.detachView();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) mPresenter.destroy();
    }
}
