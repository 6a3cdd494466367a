package de.velravik.maptrip.horizont.injection;

import dagger.Component;

import de.velravik.maptrip.HorizontListActivity;
import de.velravik.maptrip.fragments.HorizontListFragment;
import de.velravik.maptrip.injection.PerActivity;
import de.velravik.maptrip.injection.components.ActivityComponent;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;

/**
 * Dagger Component for the Horizont Activity and Fragment.
 */
@PerActivity
@Component(dependencies = {ApplicationComponent.class}, modules = {ActivityModule.class})
public interface HorizontComponent extends ActivityComponent {

	/**
     * Inject the HorizontListActivity.
     *
     * @param horizontListActivity the HorizontListActivity
     */
	void inject(final HorizontListActivity horizontListActivity);

	/**
     * Inject the HorizontListFragment.
     *
     * @param horizontListFragment the HorizontListFragment
     */
	void inject(final HorizontListFragment horizontListFragment);
}
