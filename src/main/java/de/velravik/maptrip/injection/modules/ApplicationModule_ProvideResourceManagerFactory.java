/*
 * Dagger Factory for the ResourceManager, which ApplicationModule takes from the static
 * ResourceManager.Instance() accessor rather than constructing. get null-checks that result each
 * time it is asked; create and the proxy are plain static routes to the same module method.
 */
package de.velravik.maptrip.injection.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.resource.ResourceManager;

public final class ApplicationModule_ProvideResourceManagerFactory
        implements Factory<ResourceManager> {
    private final de.velravik.maptrip.injection.modules.ApplicationModule module;

    public ApplicationModule_ProvideResourceManagerFactory(de.velravik.maptrip.injection.modules.ApplicationModule module) {
        this.module = module;
    }

    @Override public ResourceManager get() {
        // If Instance() returns null, injection stops here with a NullPointerException carrying
        // this message.
        return Preconditions.checkNotNull(module.provideResourceManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ResourceManager> create(de.velravik.maptrip.injection.modules.ApplicationModule module) {
        return new de.velravik.maptrip.injection.modules.ApplicationModule_ProvideResourceManagerFactory(module);
    }

    /** Proxies {@link de.velravik.maptrip.injection.modules.ApplicationModule#provideResourceManager()}. */
    public static ResourceManager proxyProvideResourceManager(de.velravik.maptrip.injection.modules.ApplicationModule instance) {
        return instance.provideResourceManager();
    }
}
