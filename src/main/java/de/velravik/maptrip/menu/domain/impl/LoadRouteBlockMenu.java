/*
 * Use case that loads the route block menu group. It supplies ROUTEBLOCK_MENU to the base class,
 * so each execute call queries the repository for that group.
 */
package de.velravik.maptrip.menu.domain.impl;

import android.support.annotation.NonNull;

import de.velravik.maptrip.menu.data.MenuRepository;
import de.velravik.maptrip.menu.domain.LoadMenuUseCase;
import de.velravik.maptrip.menu.data.QuickMenuGroupConsts;

/**
 * Specific {@link de.velravik.maptrip.menu.domain.LoadMenuUseCase} for loading the route block menu.
 */
public class LoadRouteBlockMenu extends LoadMenuUseCase {

    public LoadRouteBlockMenu(@NonNull final MenuRepository repository) {
        super(repository, QuickMenuGroupConsts.ROUTEBLOCK_MENU);
    }
}
