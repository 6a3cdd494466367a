// Stand-in for ThirtyInch's net.grandcentrix.thirtyinch.TiPresenter: lifecycle create/attach/detach/destroy, sendToView queue.
package net.grandcentrix.thirtyinch;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class TiPresenter<V extends TiView> {

    public enum State { INITIALIZED, VIEW_DETACHED, VIEW_ATTACHED, DESTROYED }

    /** Told each state change: before onAttachView (as ThirtyInch does, so view disposables exist there), after the other callbacks. */
    public interface LifecycleObserver {
        void onChange(State state);
    }

    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private final List<ViewAction<V>> mPostponedViewActions = new ArrayList<>();
    private final List<LifecycleObserver> mObservers = new ArrayList<>();
    private State mState = State.INITIALIZED;
    private V mView;

    public void addLifecycleObserver(LifecycleObserver observer) {
        mObservers.add(observer);
    }

    public final void create() {
        if (mState != State.INITIALIZED) return;
        onCreate();
        moveTo(State.VIEW_DETACHED);
    }

    public final void attachView(V view) {
        if (mState == State.VIEW_ATTACHED && mView == view) return;
        if (mState == State.VIEW_ATTACHED) detachView();
        if (mState != State.VIEW_DETACHED) throw new IllegalStateException("attachView in state " + mState);
        mView = view;
        moveTo(State.VIEW_ATTACHED);
        onAttachView(view);
        List<ViewAction<V>> actions = new ArrayList<>(mPostponedViewActions);
        mPostponedViewActions.clear();
        for (ViewAction<V> action : actions) action.call(view);
    }

    public final void detachView() {
        if (mState != State.VIEW_ATTACHED) return;
        onDetachView();
        mView = null;
        moveTo(State.VIEW_DETACHED);
    }

    public final void destroy() {
        if (mState == State.DESTROYED) return;
        detachView();
        if (mState == State.INITIALIZED) {
            mState = State.DESTROYED;
            return;
        }
        onDestroy();
        mPostponedViewActions.clear();
        moveTo(State.DESTROYED);
    }

    public V getView() {
        return mView;
    }

    public boolean isDestroyed() {
        return mState == State.DESTROYED;
    }

    protected void onCreate() {
    }

    protected void onAttachView(V view) {
    }

    protected void onDetachView() {
    }

    protected void onDestroy() {
    }

    /** Runs the action now when a view is attached, else queues it until the next attach. */
    protected void sendToView(final ViewAction<V> action) {
        final V view = mView;
        if (view != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    action.call(view);
                }
            });
        } else {
            mPostponedViewActions.add(action);
        }
    }

    protected void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else mUiHandler.post(runnable);
    }

    private void moveTo(State state) {
        mState = state;
        // Each observer is told once per change here, unlike ThirtyInch, which calls onChange
        // twice per change with a flag saying whether the lifecycle method has run yet.
        for (LifecycleObserver observer : new ArrayList<>(mObservers)) observer.onChange(state);
    }
}
