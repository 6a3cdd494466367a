/*
 * Asks the host to replace the current fragment, passing transition animation settings.
 */
package de.velravik.maptrip.fragments;

import android.os.Bundle;

import de.velravik.maptrip.TiAppFragment;

public interface ReplaceFragmentListener {
    void replaceFragment(TiAppFragment fragment, final Class animationType, final Bundle transitionAnimationParams);
}
