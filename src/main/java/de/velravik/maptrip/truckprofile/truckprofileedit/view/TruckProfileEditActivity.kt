/*
 * Hosts the edit fragment for one truck profile, built from the profile and list index passed in
 * the launching intent. A back press does not go back at once: it is published as a callback, and
 * subscribers decide whether to run the default back action.
 */
package de.velravik.maptrip.truckprofile.truckprofileedit.view

import android.os.Bundle
import de.velravik.maptrip.AppActivity
import de.velravik.maptrip.R
import de.velravik.maptrip.truckprofile.commoninterface.BackClickPublisher
import de.velravik.settings.truckprofiles.TruckProfile
import io.reactivex.subjects.PublishSubject

class TruckProfileEditActivity : AppActivity(), BackClickPublisher {
    private lateinit var mOnBackClickedSubject: PublishSubject<(() -> Unit)>

    override fun getBackClickPublisher() = mOnBackClickedSubject as PublishSubject<() -> Unit>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.fragment_view)

        mOnBackClickedSubject = PublishSubject.create()

        if (intent.extras != null) {
            // If extras exist, they must hold a TruckProfile under this key or the cast throws; a
            // missing index reads as 0.
            val truckProfile = intent.extras!!.getSerializable("truck_profile_object") as TruckProfile
            val truckProfileIndex = intent.extras!!.getInt("truck_profile_index")

            // Only on first creation, so a recreated fragment manager restores the fragment
            // instead of adding a second one.
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, TruckProfileEditFragment.newInstance(truckProfile, truckProfileIndex))
                        .addToBackStack(null)
                        .commit()
            }
        }

    }

    override fun onBackPressed() {
        // With no subscriber the callback is dropped, and the press does nothing.
        mOnBackClickedSubject.onNext { super.onBackPressed() }
    }

    override fun onDestroy() {
        super.onDestroy()
        mOnBackClickedSubject.onComplete()
    }
}
