/*
 * Use case that loads the tour menu group. It hands TOUR_MENU to the base class, which executes
 * the repository query for that id.
 */
package de.velravik.maptrip.menu.domain.impl;

import android.support.annotation.NonNull;

import de.velravik.maptrip.menu.data.MenuRepository;
import de.velravik.maptrip.menu.domain.LoadMenuUseCase;
import de.velravik.maptrip.menu.data.QuickMenuGroupConsts;

/**
 * Specific {@link de.velravik.maptrip.menu.domain.LoadMenuUseCase} for loading the tour menu.
 */
public class LoadTourMenu extends LoadMenuUseCase {

    public LoadTourMenu(@NonNull final MenuRepository repository) {
        super(repository, QuickMenuGroupConsts.TOUR_MENU);
    }
}
