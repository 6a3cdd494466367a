/*
 * Wraps ActivityModule.contentResolver() as a Dagger Factory: get asks the held module for the
 * activity's ContentResolver on every call and caches nothing, create is the static way to build
 * the factory, and the proxy calls the module method with no null check.
 */
package de.velravik.maptrip.injection.modules;

import android.content.ContentResolver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ContentResolverFactory
        implements Factory<ContentResolver> {
    private final de.velravik.maptrip.injection.modules.ActivityModule module;

    public ActivityModule_ContentResolverFactory(de.velravik.maptrip.injection.modules.ActivityModule module) {
        this.module = module;
    }

    @Override public ContentResolver get() {
        // A null from the module makes checkNotNull throw a NullPointerException carrying this
        // message, instead of handing null to the injection site.
        return Preconditions.checkNotNull(module.contentResolver(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ContentResolver> create(de.velravik.maptrip.injection.modules.ActivityModule module) {
        return new de.velravik.maptrip.injection.modules.ActivityModule_ContentResolverFactory(module);
    }

    /** Proxies {@link de.velravik.maptrip.injection.modules.ActivityModule#contentResolver()}. */
    public static ContentResolver proxyContentResolver(de.velravik.maptrip.injection.modules.ActivityModule instance) {
        return instance.contentResolver();
    }
}
