/*
 * Declares the per-activity Dagger graph for the traffic reroute dialog, built on the application
 * component and the activity, presenter and reroute modules.
 */
package de.velravik.maptrip.trafficreroute.injection

import dagger.Component

import de.velravik.maptrip.injection.PerActivity
import de.velravik.maptrip.injection.components.ApplicationComponent
import de.velravik.maptrip.injection.modules.ActivityModule
import de.velravik.maptrip.injection.modules.PresenterModule
import de.velravik.maptrip.trafficreroute.view.TrafficRerouteDialogFragment

/**
 * Dagger PerActivity Component for [de.velravik.maptrip.trafficreroute.view.TrafficRerouteDialogFragment]
 */
@PerActivity
@Component(dependencies = [ApplicationComponent::class], modules = [ActivityModule::class, PresenterModule::class, (TrafficRerouteModule::class)])
interface TrafficRerouteComponent {
    /**
     * Fills the dialog's injected fields from this graph.
     */
    fun inject(fragment: TrafficRerouteDialogFragment)
}
