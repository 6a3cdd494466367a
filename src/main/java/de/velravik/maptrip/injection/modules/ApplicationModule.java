/*
 * Binds application-wide objects as @Singleton: the application itself (as Context and as
 * MaptripApplication), a runtime config built by a factory, a settings manager fed a lazily
 * resolved directory, and services built from those. Bindings feed one another: the settings
 * manager and Context go into the Play Services client and the ProductManager, and SystemManager
 * yields the directory string. Several objects come from static Instance() or create methods
 * rather than constructors.
 */
package de.velravik.maptrip.injection.modules;

import android.content.Context;
import android.support.annotation.NonNull;

import dagger.Lazy;
import dagger.Module;
import dagger.Provides;

import de.velravik.feature.FeatureManager;
import de.velravik.iabilling.ProductManager;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.config.RuntimeConfigFactory;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.playservices.PlayServicesClient;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * A module to wrap the Application state so it can be injected
 */

@Module
public class ApplicationModule {
    @NonNull
    private final MaptripApplication application;

    public ApplicationModule(@NonNull MaptripApplication application) {
        this.application = application;
    }

    @Provides
    @NonNull
    @Singleton
    RuntimeConfig config(@NonNull RuntimeConfigFactory configFactory) {
        return configFactory.buildConfig();
    }

    @Provides @Singleton
    AppSettingsManager provideAppSettingsManager(@Named("maptrip_dir") Lazy<String> mapTripDir) {
        AppSettingsManager appSettingsManager = AppSettingsManager.Instance();
        appSettingsManager.setMapTripDir(mapTripDir);
        return appSettingsManager;
    }

    @Provides @Singleton
    AppVersion provideAppVersion() {
        return MaptripApplication.getAppVersion();
    }

    @Provides @Singleton
    Context provideApplicationContext() {
        return application;
    }

    @Named("maptrip_dir")
    @Provides @Singleton
    String provideMapTripDir(SystemManager systemManager) {
        // Joins root and subdirectory with one slash: a root of "/storage/emulated/0" and a
        // directory of "maptrip" give "/storage/emulated/0/maptrip"; a null root becomes the text
        // "null" in front.
        return systemManager.searchMaptripRootDir() + "/" + SystemManager.getMaptripDir();
    }

    @Provides @Singleton
    MaptripApplication provideMaptripApplication() {
        return application;
    }

    @Provides @Singleton
    PlayServicesClient providePlayServicesClient(AppSettingsManager appSettingsManager, Context ctx) {
        final PlayServicesClient playServicesClient = PlayServicesClient.initClient(ctx);
        // The client is created and returned either way; connect runs only when the settings allow
        // Play Services, so callers may receive an unconnected client.
        if (appSettingsManager.usePlayServices()) {
            playServicesClient.connect();
        }
        return playServicesClient;
    }

    @Provides @Singleton
    ProductManager provideProductManager(Context context,
                                         FeatureManager featureManager,
                                         SystemManager systemManager,
                                         AppSettingsManager appSettingsManager) {
        return ProductManager.createProductManager(context, featureManager, systemManager, appSettingsManager);
    }

    @Provides @Singleton
    ResourceManager provideResourceManager() {
        return ResourceManager.Instance();
    }
}
