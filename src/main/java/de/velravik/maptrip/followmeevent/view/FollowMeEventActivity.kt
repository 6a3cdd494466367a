/*
 * Hosts one follow-me event fragment. Only whether the launching intent carries the
 * "followme_remarks" extra is forwarded, not its value.
 */
package de.velravik.maptrip.followmeevent.view

import android.os.Bundle

import de.velravik.maptrip.AppActivity
import de.velravik.maptrip.R

class FollowMeEventActivity : AppActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_view)
        val useForFollowMeRemarks = intent.hasExtra("followme_remarks")
        // After recreation the fragment manager restores the fragment itself, so replacing it
        // again would create a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container,
                            FollowMeEventFragment.newInstance(useForFollowMeRemarks))
                    .commit()
        }
    }
}
