/*
 * Supplies the menu screen's dependencies to Dagger: a use-case provider, a repository built from
 * runtime config and the admin-mode controller, a sub-menu animator, and the ordered list of
 * sub-menu pages. Bindings marked PerActivity are cached by the component of that scope, so the
 * use-case provider, the repository and the page list are each created once per activity
 * component. The animator carries no scope, so each injection gets a new one. The page list is
 * decided from settings and navigation state when it is first requested, and later changes do not
 * alter a cached list.
 */
package de.velravik.maptrip.menu.injection;

import android.content.Context;
import android.support.annotation.NonNull;

import dagger.Provides;

import de.velravik.maptrip.admin.AdminModeController;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.injection.PerActivity;
import de.velravik.maptrip.menu.data.MaptripMenuRepository;
import de.velravik.maptrip.menu.data.MenuRepository;
import de.velravik.maptrip.menu.domain.MenuUseCaseProvider;
import de.velravik.maptrip.menu.domain.impl.DefaultMenuUseCaseProvider;
import de.velravik.maptrip.menu.view.sub.SubMenuAnimator;
import de.velravik.maptrip.menu.view.sub.SubMenuFragment;
import de.velravik.settings.AppSettingsManager;

import java.util.ArrayList;
import java.util.List;
import de.velravik.maptrip.menu.data.QuickMenuGroupConsts;

/**
 * Menu specific dependencies.
 */
@dagger.Module
public class MenuModule {
    @Provides
    @PerActivity
    @NonNull
    MenuUseCaseProvider menuUseCaseFactory() {
        return new DefaultMenuUseCaseProvider();
    }

    @Provides
    @PerActivity
    @NonNull
    MenuRepository repository(@NonNull final RuntimeConfig config,
                              final AdminModeController adminModeController) {
        return new MaptripMenuRepository(config, adminModeController);
    }

    @Provides
    @NonNull
    SubMenuAnimator subMenuAnimator(@NonNull final Context context,
                                    @NonNull final RuntimeConfig config) {
        return new SubMenuAnimator(context, config);
    }

    @Provides
    @PerActivity
    @NonNull
    List<SubMenuFragment> subMenuFragments(@NonNull final AppSettingsManager appSettingsManager,
                                           @NonNull final RouteGuidanceManager routeGuidanceManager,
                                           @NonNull final FollowMeController followMeController) {
        // Order matters: the main or combined page always comes first, and optional pages are
        // appended after it. Example: settings outside the main menu, simple menu off, more menu
        // shown, no route guidance, follow-me not paused and 0 remaining collection points gives
        // [MAIN_MENU, MORE_MENU].
        final List<SubMenuFragment> fragments = new ArrayList<>();

        // With settings inside the main menu, only the combined page is returned and none of the
        // other flags or navigation states are read.
        if (appSettingsManager.isSettingsInsideMainMenu()) {
            fragments.add(SubMenuFragment.create(QuickMenuGroupConsts.COMBINED_MENU));
        } else {
            fragments.add(SubMenuFragment.create(QuickMenuGroupConsts.MAIN_MENU));

            // The more page needs both the full (non-simple) menu and the show-more setting.
            if (!appSettingsManager.useSimpleMenu() && appSettingsManager.isShowMoreMenu()) {
                fragments.add(SubMenuFragment.create(QuickMenuGroupConsts.MORE_MENU));
            }

            if (appSettingsManager.doUseNavigationMenu()) {
                // Even with the navigation menu enabled, its page is added only while a route is
                // guided, follow-me is paused or collection points remain; a count of 0 or below
                // counts as none remaining.
                if (routeGuidanceManager.isRouteGuidanceActive()
                        || followMeController.isFollowMeNavigationPaused()
                        || followMeController.getRemainingCollectionPointsNum() > 0) {
                    fragments.add(SubMenuFragment.create(QuickMenuGroupConsts.NAVIGATION_MENU));
                }
            }
        }

        return fragments;
    }
}
