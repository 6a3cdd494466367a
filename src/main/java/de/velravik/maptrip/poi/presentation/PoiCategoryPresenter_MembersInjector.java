/*
 * Fills the three injected fields of PoiCategoryPresenter (category repository, companion-map
 * Mapviewer, presenter config) from Dagger providers. The constructor and create only store the
 * providers, and nothing is fetched until injectMembers runs. The static inject methods each set
 * one field from a provider the caller passes in.
 */
package de.velravik.maptrip.poi.presentation;

import dagger.MembersInjector;

import de.velravik.android.api.Mapviewer;
import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.poi.data.PoiCategoryRepository;

import javax.inject.Provider;

public final class PoiCategoryPresenter_MembersInjector implements MembersInjector<PoiCategoryPresenter> {
    private final Provider<PoiCategoryRepository> mCategoryRepositoryProvider;
    private final Provider<Mapviewer> mMapviewerProvider;
    private final Provider<PresenterConfig> mPresenterConfigProvider;

    /**
     * The arguments are, in order, the repository, Mapviewer and config providers; create passes
     * them through in that same order.
     */
    public PoiCategoryPresenter_MembersInjector(Provider<PoiCategoryRepository> provider, Provider<Mapviewer> provider2, Provider<PresenterConfig> provider3) {
        this.mCategoryRepositoryProvider = provider;
        this.mMapviewerProvider = provider2;
        this.mPresenterConfigProvider = provider3;
    }

    public static MembersInjector<PoiCategoryPresenter> create(Provider<PoiCategoryRepository> provider, Provider<Mapviewer> provider2, Provider<PresenterConfig> provider3) {
        return new PoiCategoryPresenter_MembersInjector(provider, provider2, provider3);
    }

    @Override
    public void injectMembers(PoiCategoryPresenter poiCategoryPresenter) {
        // A null target fails at once, before any provider is queried.
        if (poiCategoryPresenter == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Every call asks each provider again, so whether presenters share an object depends on
        // the provider. The fields are package-private, so this class can assign them from the
        // same package.
        poiCategoryPresenter.mCategoryRepository = this.mCategoryRepositoryProvider.get();
        poiCategoryPresenter.mMapviewer = this.mMapviewerProvider.get();
        poiCategoryPresenter.mPresenterConfig = this.mPresenterConfigProvider.get();
    }

    /**
     * Sets only this one field and leaves the other two unchanged.
     */
    public static void injectMCategoryRepository(PoiCategoryPresenter poiCategoryPresenter, Provider<PoiCategoryRepository> provider) {
        poiCategoryPresenter.mCategoryRepository = provider.get();
    }

    public static void injectMMapviewer(PoiCategoryPresenter poiCategoryPresenter, Provider<Mapviewer> provider) {
        poiCategoryPresenter.mMapviewer = provider.get();
    }

    public static void injectMPresenterConfig(PoiCategoryPresenter poiCategoryPresenter, Provider<PresenterConfig> provider) {
        poiCategoryPresenter.mPresenterConfig = provider.get();
    }
}
