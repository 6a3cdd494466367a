/*
 * Use case that loads the search menu group. The constructor fixes SEARCH_MENU as the group, and
 * DefaultMenuUseCaseProvider returns it for that id.
 */
package de.velravik.maptrip.menu.domain.impl;

import android.support.annotation.NonNull;

import de.velravik.maptrip.menu.data.MenuRepository;
import de.velravik.maptrip.menu.domain.LoadMenuUseCase;
import de.velravik.maptrip.menu.data.QuickMenuGroupConsts;

/**
 * Specific {@link de.velravik.maptrip.menu.domain.LoadMenuUseCase} for loading the search menu.
 */
public class LoadSearchMenu extends LoadMenuUseCase {

    public LoadSearchMenu(@NonNull final MenuRepository repository) {
        super(repository, QuickMenuGroupConsts.SEARCH_MENU);
    }
}
