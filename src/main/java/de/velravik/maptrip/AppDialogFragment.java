/*
 * Base dialog fragment that supplies a stub presenter and view to TiAppDialogFragment. It shows
 * itself through a plain fragment transaction and builds the old activity Dagger component.
 */
package de.velravik.maptrip;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import de.velravik.maptrip.injection.components.DaggerOldActivityComponent;
import de.velravik.maptrip.injection.components.OldActivityComponent;

/**
 * subclass to {@link TiAppDialogFragment} that gives access
 * to the old activity dagger 2 components
 */
public abstract class AppDialogFragment extends TiAppDialogFragment<StubPresenter, StubView> {

    private OldActivityComponent mComponent;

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
     * Adds the fragment and commits. If the commit throws IllegalStateException, as it does after
     * the host has saved its state, the error is dropped and no dialog appears.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            final FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (final IllegalStateException ex) {

        }
	}
	
	protected OldActivityComponent getOldActivityComponent() {
        // Each call builds a new component and stores it in mComponent, replacing the previous
        // one.
        mComponent = DaggerOldActivityComponent
                .builder()
                .applicationComponent(getApplicationComponent())
                .build();
        return mComponent;
    }

}
