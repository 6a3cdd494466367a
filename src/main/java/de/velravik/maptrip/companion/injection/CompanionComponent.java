/*
 * Declares the activity-scoped dependency graph for the companion screens, merging the bindings of
 * ActivityModule, PresenterModule and CompanionModule with those exported by ApplicationComponent.
 * Callers build it with an ApplicationComponent, then pass each activity, fragment or presenter to
 * its inject method to have its members filled.
 */
package de.velravik.maptrip.companion.injection;

import com.tbruyelle.rxpermissions2.RxPermissions;

import dagger.Component;

import de.velravik.maptrip.CompanionActivity;
import de.velravik.maptrip.CompanionMapFragment;
import de.velravik.maptrip.CompanionNavigationFragment;
import de.velravik.maptrip.CompanionTrafficFragment;
import de.velravik.maptrip.MissedStreetsActivity;
import de.velravik.maptrip.RouteOverviewFragment;
import de.velravik.maptrip.companion.presenter.CompanionPresenter;
import de.velravik.maptrip.companion.presenter.sub.CompanionFollowMeRecPresenter;
import de.velravik.maptrip.companion.view.sub.CompanionFollowMeRecFragment;
import de.velravik.maptrip.injection.PerActivity;
import de.velravik.maptrip.injection.components.ActivityComponent;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.PresenterModule;

/**
 * Bindings that carry this scope annotation are created once per component instance and shared by
 * everything that component injects.
 */
@PerActivity
@Component(dependencies = ApplicationComponent.class, modules = {ActivityModule.class, PresenterModule.class, CompanionModule.class})
public interface CompanionComponent extends ActivityComponent {

    // Injection follows the declared parameter type, so a subclass passed in gets no injection for
    // members that it adds itself.
    void inject(CompanionActivity activity);
    void inject(CompanionMapFragment trafficFragment);
    void inject(CompanionTrafficFragment trafficFragment);
    void inject(CompanionNavigationFragment NavigationFragment);
    void inject(RouteOverviewFragment routeOverviewFragment);
    void inject(MissedStreetsActivity missedStreetsActivity);
    void inject(CompanionPresenter companionPresenter);
    void inject(CompanionFollowMeRecPresenter presenterFollowMeRec);
    void inject(CompanionFollowMeRecFragment viewFollowMeRec);
    RxPermissions rxPermissions();

}
