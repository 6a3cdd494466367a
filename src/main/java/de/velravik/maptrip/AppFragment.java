/*
 * Base fragment that supplies a stub presenter and view to TiAppFragment. It lets subclasses build
 * the old activity Dagger component from the application component.
 */
package de.velravik.maptrip;

import android.support.annotation.NonNull;

import de.velravik.maptrip.injection.components.DaggerOldActivityComponent;
import de.velravik.maptrip.injection.components.OldActivityComponent;

/**
 *  subclass to {@link TiAppFragment} that gives access
 *  to the old activity dagger 2 components
 */
public abstract class  AppFragment  extends TiAppFragment<StubPresenter, StubView> implements CompanionNavigationInterface {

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
	 * Returns a newly built component on each call.
	 */
	protected OldActivityComponent getOldActivityComponent() {
        return DaggerOldActivityComponent
                .builder()
                .applicationComponent(getApplicationComponent())
                .build();
	}
}
