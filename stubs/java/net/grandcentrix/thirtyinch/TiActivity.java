// Stand-in for ThirtyInch's TiActivity: presenter from providePresenter in onCreate, view attached on start, detached on stop.
package net.grandcentrix.thirtyinch;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class TiActivity<P extends TiPresenter<V>, V extends TiView> extends AppCompatActivity {

    private P mPresenter;

    public abstract P providePresenter();

    public V provideView() {
        return TiViewProxy.wrap(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike ThirtyInch, which keeps its presenter across configuration changes, this stub
        // makes a new presenter on every onCreate.
        mPresenter = providePresenter();
        mPresenter.create();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPresenter.attachView(provideView());
    }

    @Override
    protected void onStop() {
        mPresenter.detachView();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) mPresenter.destroy();
    }
}
