/*
 * Hosts the traffic screen in one fragment container. It shows the POI fragment when the launching
 * intent carries a true traffic_poi extra, and the plain traffic list fragment otherwise.
 */
package de.velravik.maptrip.trafficfragment.view

import android.os.Bundle
import de.velravik.maptrip.AppActivity
import de.velravik.maptrip.R
import de.velravik.maptrip.trafficfragment.view.poi.TrafficPoiFragment

class TrafficActivity : AppActivity(){

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.fragment_view)

		val showPoi = intent.hasExtra("traffic_poi") && intent.getBooleanExtra("traffic_poi", false)

		// A fragment is added only on first creation, because after recreation the fragment
		// manager restores the existing one and replacing it would discard that state.
		if (savedInstanceState == null) {
			if (showPoi) {
				supportFragmentManager.beginTransaction()
					.replace(R.id.fragment_container, TrafficPoiFragment.newInstance()).commit()
			} else {
				supportFragmentManager.beginTransaction()
					.replace(R.id.fragment_container, TrafficFragment.newInstance()).commit()
			}
		}
	}
}
