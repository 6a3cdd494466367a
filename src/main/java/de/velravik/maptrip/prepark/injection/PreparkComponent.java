/*
 * Declares the activity-scoped component for the prepark screens. It depends on
 * ApplicationComponent for app-wide objects, draws the rest from five modules, and inherits
 * ActivityComponent's accessors. DaggerPreparkComponent implements it.
 */
package de.velravik.maptrip.prepark.injection;

import dagger.Component;

import de.velravik.maptrip.injection.PerActivity;
import de.velravik.maptrip.injection.components.ActivityComponent;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.PresenterModule;
import de.velravik.maptrip.position.injection.PositionModule;
import de.velravik.maptrip.prepark.adapter.PreparkPagerAdapter;
import de.velravik.maptrip.prepark.presenter.PreparkListPresenter;
import de.velravik.maptrip.prepark.presenter.PreparkPresenter;
import de.velravik.maptrip.prepark.view.PreparkFragment;
import de.velravik.maptrip.prepark.view.PreparkListFragment;
import de.velravik.maptrip.upgrade.injection.UpgradeModule;

@PerActivity
@Component(dependencies = {ApplicationComponent.class}, modules = {ActivityModule.class, PresenterModule.class, UpgradeModule.class, PositionModule.class, PreparkModule.class})
public interface PreparkComponent extends ActivityComponent {

    // Field injection only: the caller constructs the target and must pass it here before reading
    // its injected fields.
    void inject(PreparkPagerAdapter preparkPagerAdapter);

    void inject(PreparkPresenter preparkPresenter);

    void inject(PreparkListPresenter preparkListPresenter);

    void inject(PreparkFragment preparkFragment);

    void inject(PreparkListFragment preparkListFragment);
}
