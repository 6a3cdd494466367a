/*
 * Declares the per-activity injector for the fuel screens. It takes application-wide objects from
 * ApplicationComponent and builds the rest from the five listed modules; PerActivity bindings are
 * kept once per component instance. Its six inject methods fill the fields of the pager adapter,
 * the two presenters, the two fragments and the settings dialog. DaggerFuelComponent implements
 * these methods and the accessors inherited from ActivityComponent.
 */
package de.velravik.maptrip.fuel.injection;

import dagger.Component;

import de.velravik.maptrip.fuel.adapter.FuelPagerAdapter;
import de.velravik.maptrip.fuel.dialog.FuelSettingsDlgFragment;
import de.velravik.maptrip.fuel.presenter.FuelListPresenter;
import de.velravik.maptrip.fuel.presenter.FuelPresenter;
import de.velravik.maptrip.fuel.view.FuelFragment;
import de.velravik.maptrip.fuel.view.FuelListFragment;
import de.velravik.maptrip.injection.PerActivity;
import de.velravik.maptrip.injection.components.ActivityComponent;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.PresenterModule;
import de.velravik.maptrip.position.injection.PositionModule;
import de.velravik.maptrip.upgrade.injection.UpgradeModule;

/**
 * A scope {@link de.velravik.maptrip.injection.PerActivity} component.
 * Injects dependencies into {@link de.velravik.maptrip.fuel.view.FuelFragment FuelFragment}
 */
@PerActivity
@Component(dependencies = {ApplicationComponent.class}, modules = {ActivityModule.class, PresenterModule.class, UpgradeModule.class,
        PositionModule.class, FuelModule.class})
public interface FuelComponent extends ActivityComponent {

    void inject(FuelPagerAdapter adapter);
    void inject(FuelPresenter presenter);
    void inject(FuelListPresenter presenter);
    void inject(FuelFragment fuelFragment);
    void inject(FuelListFragment fuelListFragment);
    void inject(FuelSettingsDlgFragment dlgFragment);
}
