/*
 * Lets lifecycle-aware components, such as ClassTracker, observe a TiPresenter by mapping its
 * callbacks onto a LifecycleRegistry. onCreate maps to CREATE then START, attaching a view to
 * RESUME, detaching to PAUSE, and onDestroy to STOP then DESTROY. Repeated attach and detach
 * cycles therefore move the registry between RESUMED and STARTED. Subclasses get a one-time hook
 * on the first attach.
 */
package de.velravik.maptrip.lifecycle;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import net.grandcentrix.thirtyinch.TiPresenter;
import net.grandcentrix.thirtyinch.TiView;

/**
 * Simple features to use a Lifecycle with Presenter.
 */

public class TiLifecyclePresenter<V extends TiView> extends TiPresenter<V>
                                                    implements LifecycleOwner {

    private boolean firstAttached = false;
    private LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    @Override
    protected void onAttachView(@NonNull V view) {
        if (!firstAttached) {
            // The hook runs before the flag is set and before super.onAttachView, so on the first
            // attach it runs ahead of the base attach logic.
            onFirstAttachView(view);
            firstAttached = true;
        }
        super.onAttachView(view);
        // RESUME is dispatched after the base class attaches the view, so observers reacting to it
        // find the view in place.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    @CallSuper
    protected void onCreate() {
        super.onCreate();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        // STOP and DESTROY are dispatched before super.onDestroy, so observers receive them while
        // the presenter is still intact.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    @Override
    protected void onDetachView() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onDetachView();
    }

    /**
     * Empty by default. It runs at most once per presenter instance, even if views are attached
     * and detached many times.
     */
    protected void onFirstAttachView(@NonNull V view) {
        // do nothing
    }
}
