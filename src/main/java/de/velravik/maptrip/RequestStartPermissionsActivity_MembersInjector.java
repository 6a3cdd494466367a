/*
 * Fills the injected fields of a RequestStartPermissionsActivity from two Dagger providers, one
 * for the settings manager and one for MTI. The constructor or create stores the providers, and
 * injectMembers asks each one for a value when an activity is injected.
 */
package de.velravik.maptrip;

import dagger.MembersInjector;

import de.velravik.mti.MTI;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class RequestStartPermissionsActivity_MembersInjector
        implements MembersInjector<RequestStartPermissionsActivity> {
    private final Provider<AppSettingsManager> mAppSettingsManagerProvider;

    private final Provider<MTI> mMTIProvider;

    public RequestStartPermissionsActivity_MembersInjector(
            Provider<AppSettingsManager> mAppSettingsManagerProvider,
            Provider<MTI> mMTIProvider) {
        this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
        this.mMTIProvider = mMTIProvider;
    }

    public static MembersInjector<RequestStartPermissionsActivity> create(
            Provider<AppSettingsManager> mAppSettingsManagerProvider,
            Provider<MTI> mMTIProvider) {
        return new RequestStartPermissionsActivity_MembersInjector(
                mAppSettingsManagerProvider, mMTIProvider);
    }

    @Override
    public void injectMembers(final RequestStartPermissionsActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        ((TiAppActivity) instance).mAppSettingsManager = mAppSettingsManagerProvider.get();
        instance.mMTI = mMTIProvider.get();
        instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
    }

    /**
     * Sets only the settings field, for callers that inject it alone.
     */
    public static void injectMAppSettingsManager(
            RequestStartPermissionsActivity instance,
            Provider<AppSettingsManager> mAppSettingsManagerProvider) {
        instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
    }
}
