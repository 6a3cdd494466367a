package de.velravik.maptrip.menu.domain.impl;

import android.support.annotation.NonNull;

import de.velravik.maptrip.menu.data.MenuRepository;
import de.velravik.maptrip.menu.domain.LoadMenuUseCase;
import de.velravik.maptrip.menu.domain.MenuUseCaseProvider;

/**
 * Implementation of a {@link MenuUseCaseProvider} for the default menu use cases.
 */
public class DefaultMenuUseCaseProvider implements MenuUseCaseProvider {

    @Override
    public LoadMenuUseCase getLoadMenuUseCase(@NonNull final MenuRepository repository, final int group) {
        final LoadMenuUseCase usecase;
        // Each case number must equal the group id the created subclass passes to its super
        // constructor. For example, case 7 yields LoadCombinedMenu, which queries group 7.
        switch (group) {
            case 1:
                usecase = new LoadMainMenu(repository);
                break;
            case 2:
                usecase = new LoadMoreMenu(repository);
                break;
            case 3:
                usecase = new LoadNavigationMenu(repository);
                break;
            case 4:
                usecase = new LoadRouteBlockMenu(repository);
                break;
            case 5:
                usecase = new LoadTourMenu(repository);
                break;
            case 6:
                usecase = new LoadGlympseMenu(repository);
                break;
            case 7:
                usecase = new LoadCombinedMenu(repository);
                break;
            case 8:
                usecase = new LoadSearchMenu(repository);
                break;
            // Any id outside 1 to 8 fails at once with an unchecked exception instead of returning
            // null.
            default:
                throw new RuntimeException("Could not find a proper Usecase for the given groupId " + group);
        }
        return usecase;
    }
}
