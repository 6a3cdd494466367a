/*
 * Bundles a navigation controller and a Facebook helper that may be null into one value.
 */
package de.velravik.maptrip.menu.presentation.clickhandler

import de.velravik.facebook.FacebookHelper
import de.velravik.maptrip.apihelper.NavigationController

data class ClickListenerParameters(
    val navigationController: NavigationController,
    val facebookHelper: FacebookHelper?
)
