/*
 * Activity that only hosts a FollowMeIntervalFragment inside a generic fragment container layout.
 */
package de.velravik.maptrip.followmeinterval.view

import android.os.Bundle

import de.velravik.maptrip.AppActivity
import de.velravik.maptrip.R

class FollowMeIntervalActivity : AppActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_view)
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, FollowMeIntervalFragment.newInstance())
                    .commit()
        }
    }
}
