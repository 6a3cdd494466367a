/*
 * Use case that loads the main menu group. The constructor fixes MAIN_MENU as the queried group,
 * and DefaultMenuUseCaseProvider selects it for that id.
 */
package de.velravik.maptrip.menu.domain.impl;

import android.support.annotation.NonNull;

import de.velravik.maptrip.menu.data.MenuRepository;
import de.velravik.maptrip.menu.domain.LoadMenuUseCase;
import de.velravik.maptrip.menu.data.QuickMenuGroupConsts;

/**
 * Specific {@link de.velravik.maptrip.menu.domain.LoadMenuUseCase} for loading the main menu.
 */
public class LoadMainMenu extends LoadMenuUseCase {

    public LoadMainMenu(@NonNull final MenuRepository repository) {
        super(repository, QuickMenuGroupConsts.MAIN_MENU);
    }
}
