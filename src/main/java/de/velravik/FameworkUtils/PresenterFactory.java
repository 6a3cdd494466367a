package de.velravik.FameworkUtils;

import android.support.annotation.NonNull;

/**
 * Provides an instance of a Presenter.
 */
public interface PresenterFactory<T extends BasePresenter> {
    /**
     * Creates presenter instance.
     *
     * @return The presenter instance
     */
    @NonNull
    T createPresenter();
}
