/*
 * A menu item placed in a tree of QuickMenuGroup objects. It records the group it belongs to and,
 * optionally, a sub-group it opens, plus a visibility flag that starts as true. getSubGroup links
 * the sub-group back to this item's parent group each time it is read.
 */
package de.velravik.maptrip.menu.adapter;

import de.velravik.maptrip.menu.data.db.QuickMenuGroup;

public class QuickMenuItem extends IwMenuItem {
	private static final String TAG = "QuickMenuItem";

	private QuickMenuGroup parentGroup = null;
	private QuickMenuGroup subGroup = null;
	/**
	 * Starts visible until setVisible(false) is called.
	 */
	private boolean isVisible = true;

	/**
	 * Each constructor passes its item fields to the matching IwMenuItem constructor; none takes a
	 * URL.
	 */
	public QuickMenuItem(QuickMenuGroup parentGroup, QuickMenuGroup subGroup,
			int itemID, int resText, int resImg) {
		super(itemID, resText, resImg);
		this.parentGroup = parentGroup;
		this.subGroup = subGroup;
	}

	public QuickMenuItem(QuickMenuGroup parentGroup, QuickMenuGroup subGroup,
			int itemID, int resText, int resImg, int resBackground) {
		super(itemID, resText, resImg, resBackground);
		this.parentGroup = parentGroup;
		this.subGroup = subGroup;
	}

	public QuickMenuItem(QuickMenuGroup parentGroup, QuickMenuGroup subGroup,
			int itemID, String strText, int resImg) {
		super(itemID, strText, resImg);
		this.parentGroup = parentGroup;
		this.subGroup = subGroup;
	}

	public QuickMenuItem(QuickMenuGroup parentGroup, QuickMenuGroup subGroup,
			int itemID, String strText, int resImg, int resBackground) {
		super(itemID, strText, resImg, resBackground);
		this.parentGroup = parentGroup;
		this.subGroup = subGroup;
	}

	public QuickMenuGroup getParent() {
		return this.parentGroup;
	}

	/**
	 * Call only when hasSubGroup is true, because a null subGroup is dereferenced here. The
	 * sub-group's parent is set to this item's own parent group, not to a group for this item.
	 */
	public QuickMenuGroup getSubGroup() {
		this.subGroup.setParentGroup(this.parentGroup);
		return this.subGroup;
	}

	public boolean hasSubGroup() {
		return this.subGroup != null;
	}

	public boolean isVisible() {
		return this.isVisible;
	}

	public void setVisible(boolean visible) {
		this.isVisible = visible;
	}

}
