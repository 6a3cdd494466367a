/*
 * Base activity that gives TiAppActivity a stub presenter and view. It also lets subclasses build
 * the old activity Dagger component from the application component.
 */
package de.velravik.maptrip;

import android.os.Bundle;
import android.view.View;
import android.support.annotation.NonNull;

import de.velravik.maptrip.injection.components.DaggerOldActivityComponent;
import de.velravik.maptrip.injection.components.OldActivityComponent;

/**
 * subclass to {@link de.velravik.maptrip.TiAppActivity}
 * that gives access to the old activity dagger 2 components
 */
public abstract class AppActivity extends TiAppActivity<StubPresenter, StubView> {

    @Override
    @NonNull
    public StubPresenter providePresenter() {
        return new StubPresenter();
    }

    @NonNull
    @Override
    public StubView provideView() {
        return new StubView() {
        };
    }
	
	/**
	 * Builds a new component on each call; nothing is cached.
	 */
	protected OldActivityComponent getOldActivityComponent() {
        return DaggerOldActivityComponent.builder()
                .applicationComponent(getApplicationComponent())
                .build();
	}

	/**
	 * Empty hook that subclasses may override.
	 */
	protected void initListViewButtons(View view) {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate, so the injected fields exist during the parent's
        // setup.
        getOldActivityComponent().inject(this);
        super.onCreate(savedInstanceState);
    }
}
