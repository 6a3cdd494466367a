/*
 * Maps a quick menu group id to the matching LoadMenuUseCase subclass and passes the caller's
 * repository to it. Each call builds a new instance. The caller then runs execute on the returned
 * use case to get the Single for that group.
 */
package de.velravik.maptrip.menu.domain.impl;

import android.support.annotation.NonNull;

import de.velravik.maptrip.menu.data.MenuRepository;
import de.velravik.maptrip.menu.domain.LoadMenuUseCase;
import de.velravik.maptrip.menu.domain.MenuUseCaseProvider;
import de.velravik.maptrip.menu.data.QuickMenuGroupConsts;

/**
 * Implementation of a {@link MenuUseCaseProvider} for the default menu use cases.
 */
public class DefaultMenuUseCaseProvider implements MenuUseCaseProvider {

    @Override
    public LoadMenuUseCase getLoadMenuUseCase(@NonNull final MenuRepository repository, final int group) {
        // Declared final and assigned in every branch that does not throw, so the compiler rejects
        // any case that leaves it unset.
        final LoadMenuUseCase usecase;
        // Each case number must equal the group id the created subclass passes to its super
        // constructor. For example, COMBINED_MENU yields LoadCombinedMenu, which queries COMBINED_MENU.
        switch (group) {
            case QuickMenuGroupConsts.MAIN_MENU:
                usecase = new LoadMainMenu(repository);
                break;
            case QuickMenuGroupConsts.MORE_MENU:
                usecase = new LoadMoreMenu(repository);
                break;
            case QuickMenuGroupConsts.NAVIGATION_MENU:
                usecase = new LoadNavigationMenu(repository);
                break;
            case QuickMenuGroupConsts.ROUTEBLOCK_MENU:
                usecase = new LoadRouteBlockMenu(repository);
                break;
            case QuickMenuGroupConsts.TOUR_MENU:
                usecase = new LoadTourMenu(repository);
                break;
            case QuickMenuGroupConsts.GLYMPSE_MENU:
                usecase = new LoadGlympseMenu(repository);
                break;
            case QuickMenuGroupConsts.COMBINED_MENU:
                usecase = new LoadCombinedMenu(repository);
                break;
            case QuickMenuGroupConsts.SEARCH_MENU:
                usecase = new LoadSearchMenu(repository);
                break;
            // Any id that matches none of the eight constants ends here with an unchecked
            // exception. This method therefore never returns null, and the message includes the
            // rejected id.
            default:
                throw new RuntimeException("Could not find a proper Usecase for the given groupId " + group);
        }
        return usecase;
    }
}
