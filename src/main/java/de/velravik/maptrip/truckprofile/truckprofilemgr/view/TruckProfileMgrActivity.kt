/*
 * Hosts the truck-profile manager fragment and turns the system back press into an event, so
 * subscribed fragments decide whether and when the default back action runs.
 */
package de.velravik.maptrip.truckprofile.truckprofilemgr.view

import android.os.Bundle

import de.velravik.maptrip.AppActivity
import de.velravik.maptrip.R
import de.velravik.maptrip.truckprofile.commoninterface.BackClickPublisher

import io.reactivex.subjects.PublishSubject

class TruckProfileMgrActivity : AppActivity(), BackClickPublisher {

    private lateinit var mOnBackClickedSubject: PublishSubject<()->Unit>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Created before any fragment is attached, because fragments ask for it through
        // getBackClickPublisher; calling that earlier would throw on the lateinit field.
        mOnBackClickedSubject = PublishSubject.create()

        setContentView(R.layout.fragment_view)

        // A recreated activity gets its fragment back from the fragment manager, so the fragment
        // is added only on first creation.
        if (savedInstanceState == null) {
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragment_container, TruckProfileMgrFragment.create(true))
                    .commit()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        mOnBackClickedSubject.onComplete()
    }

    override fun getBackClickPublisher(): PublishSubject<() -> Unit> = mOnBackClickedSubject

    /**
     * A PublishSubject with no subscriber drops the item, so back does nothing until a fragment
     * listens and invokes the lambda.
     */
    override fun onBackPressed() {
        // Send onBackClicked() to the Fragments
        mOnBackClickedSubject.onNext({super.onBackPressed()})
    }
}
