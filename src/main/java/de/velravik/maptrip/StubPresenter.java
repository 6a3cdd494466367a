/*
 * Presenter with no behaviour of its own, bound to the empty StubView.
 */
package de.velravik.maptrip;

import net.grandcentrix.thirtyinch.TiPresenter;

public class StubPresenter extends TiPresenter<StubView> {
}
