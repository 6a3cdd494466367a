/*
 * Lets Dagger obtain the ClassTracker from ActivityModule: get calls provideClassTracker each
 * time, so every call builds a new tracker around the module's activity, then rejects a null
 * result. create and the proxy are static shortcuts; the proxy returns whatever the module gives,
 * unchecked.
 */
package de.velravik.maptrip.injection.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.lifecycle.ClassTracker;

public final class ActivityModule_ProvideClassTrackerFactory
        implements Factory<ClassTracker> {
    private final de.velravik.maptrip.injection.modules.ActivityModule module;

    public ActivityModule_ProvideClassTrackerFactory(de.velravik.maptrip.injection.modules.ActivityModule module) {
        this.module = module;
    }

    @Override public ClassTracker get() {
        // provideClassTracker ends in a constructor call on both branches, so its result is never
        // null and this check does not throw with the module as written.
        return Preconditions.checkNotNull(module.provideClassTracker(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ClassTracker> create(de.velravik.maptrip.injection.modules.ActivityModule module) {
        return new de.velravik.maptrip.injection.modules.ActivityModule_ProvideClassTrackerFactory(module);
    }

    /** Proxies {@link de.velravik.maptrip.injection.modules.ActivityModule#provideClassTracker()}. */
    public static ClassTracker proxyProvideClassTracker(de.velravik.maptrip.injection.modules.ActivityModule instance) {
        return instance.provideClassTracker();
    }
}
