package de.velravik.maptrip.menu.domain;

import android.support.annotation.NonNull;

import de.velravik.maptrip.menu.data.MenuRepository;

/**
 * Interface describing a provider used to resolve a suitable {@link LoadMenuUseCase} to load the data for a
 * given group id.
 */
public interface MenuUseCaseProvider {

    /**
     * Provides an appropriate {@link LoadMenuUseCase} for the given group id.
     *
     * @param repository an instance of a {@link MenuRepository} needed by the {@link LoadMenuUseCase}
     * @param group      the group id to provide the Usecase for
     * @return a {@link LoadMenuUseCase} then can load the data for the given group id
     */
    LoadMenuUseCase getLoadMenuUseCase(@NonNull final MenuRepository repository, final int group);
}
