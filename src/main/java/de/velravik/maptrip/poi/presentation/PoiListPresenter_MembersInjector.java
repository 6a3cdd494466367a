/*
 * Fills the four injected fields of PoiListPresenter (navigation, POI and position repositories
 * plus presenter config) from Dagger providers. The constructor and create only store the
 * providers, and injectMembers fetches from all four at once. This must run before onAttachView,
 * which starts GetCurrentPosition on the position repository right away. The POI and navigation
 * repositories are first read inside searches started from there. The static inject methods each
 * set a single field.
 */
package de.velravik.maptrip.poi.presentation;

import dagger.MembersInjector;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.navigation.data.NavigationRepository;
import de.velravik.maptrip.poi.data.PoiRepository;
import de.velravik.maptrip.position.data.PositionRepository;

import javax.inject.Provider;

public final class PoiListPresenter_MembersInjector implements MembersInjector<PoiListPresenter> {
    private final Provider<NavigationRepository> mNavigationRepositoryProvider;
    private final Provider<PoiRepository> mPoiRepositoryProvider;
    private final Provider<PositionRepository> mPositionRepositoryProvider;
    private final Provider<PresenterConfig> mPresenterConfigProvider;

    /**
     * The arguments are, in order, the navigation, POI, position and config providers; create
     * passes them through in that same order.
     */
    public PoiListPresenter_MembersInjector(Provider<NavigationRepository> provider, Provider<PoiRepository> provider2, Provider<PositionRepository> provider3, Provider<PresenterConfig> provider4) {
        this.mNavigationRepositoryProvider = provider;
        this.mPoiRepositoryProvider = provider2;
        this.mPositionRepositoryProvider = provider3;
        this.mPresenterConfigProvider = provider4;
    }

    public static MembersInjector<PoiListPresenter> create(Provider<NavigationRepository> provider, Provider<PoiRepository> provider2, Provider<PositionRepository> provider3, Provider<PresenterConfig> provider4) {
        return new PoiListPresenter_MembersInjector(provider, provider2, provider3, provider4);
    }

    @Override
    public void injectMembers(PoiListPresenter poiListPresenter) {
        // A null target fails at once, before any provider is queried.
        if (poiListPresenter == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each provider is queried on every call, so sharing between presenters depends on
        // provider scope. The fields are package-private, so this class can assign them from the
        // same package.
        poiListPresenter.mNavigationRepository = this.mNavigationRepositoryProvider.get();
        poiListPresenter.mPoiRepository = this.mPoiRepositoryProvider.get();
        poiListPresenter.mPositionRepository = this.mPositionRepositoryProvider.get();
        poiListPresenter.mPresenterConfig = this.mPresenterConfigProvider.get();
    }

    /**
     * Sets only this one field and leaves the other three unchanged.
     */
    public static void injectMNavigationRepository(PoiListPresenter poiListPresenter, Provider<NavigationRepository> provider) {
        poiListPresenter.mNavigationRepository = provider.get();
    }

    public static void injectMPoiRepository(PoiListPresenter poiListPresenter, Provider<PoiRepository> provider) {
        poiListPresenter.mPoiRepository = provider.get();
    }

    public static void injectMPositionRepository(PoiListPresenter poiListPresenter, Provider<PositionRepository> provider) {
        poiListPresenter.mPositionRepository = provider.get();
    }

    public static void injectMPresenterConfig(PoiListPresenter poiListPresenter, Provider<PresenterConfig> provider) {
        poiListPresenter.mPresenterConfig = provider.get();
    }
}
