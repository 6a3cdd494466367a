/*
 * Hooks for a pager page: selection changes, scroll start (default no-op) and an active check.
 */
package de.velravik.maptrip;

public interface IViewpagerFragmentLifecycle {
	void onSelected();
	void onUnselected();
	default void onStartScrolling(){ }
	boolean isFragmentActive();
}
