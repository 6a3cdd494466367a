/*
 * Declares the settings-screen component: activity-scoped, built from ActivityModule plus an
 * ApplicationComponent dependency.
 */
package de.velravik.maptrip.settings.injection;

import dagger.Component;

import de.velravik.maptrip.SettingsFragment;
import de.velravik.maptrip.injection.PerActivity;
import de.velravik.maptrip.injection.components.ActivityComponent;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;

@PerActivity
@Component(
    dependencies = ApplicationComponent.class,
    modules = {ActivityModule.class})
public interface SettingsComponent extends ActivityComponent {
  // Fills a SettingsFragment's injected members; the implementation draws those services from the
  // ApplicationComponent.
  void inject(SettingsFragment fragment);
}
