/*
 * Use case that loads the navigation menu group. The constructor passes NAVIGATION_MENU upward,
 * and DefaultMenuUseCaseProvider creates this class only for that id.
 */
package de.velravik.maptrip.menu.domain.impl;

import android.support.annotation.NonNull;

import de.velravik.maptrip.menu.data.MenuRepository;
import de.velravik.maptrip.menu.domain.LoadMenuUseCase;
import de.velravik.maptrip.menu.data.QuickMenuGroupConsts;

/**
 * Specific {@link de.velravik.maptrip.menu.domain.LoadMenuUseCase} for loading the navigation menu.
 */
public class LoadNavigationMenu extends LoadMenuUseCase {

    public LoadNavigationMenu(@NonNull final MenuRepository repository) {
        super(repository, QuickMenuGroupConsts.NAVIGATION_MENU);
    }
}
