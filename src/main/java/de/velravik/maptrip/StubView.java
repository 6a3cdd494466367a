/*
 * Declares no methods beyond those of TiView; StubPresenter is typed on it.
 */
package de.velravik.maptrip;

import net.grandcentrix.thirtyinch.TiView;

public interface StubView extends TiView {
}
