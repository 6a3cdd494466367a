/*
 * Defines a quick-menu entry that remembers the group it belongs to. It can also carry a group
 * class to open when the entry is chosen. The constructors differ only in whether the label is a
 * resource id or a literal string, and in whether a background value is passed. The sub-group is
 * created by reflection each time it is asked for.
 */
package de.velravik.maptrip.map.quickmenu;

import java.lang.reflect.Constructor;

import de.velravik.maptrip.menu.adapter.IwMenuItem;

public class QuickMenuItem extends IwMenuItem {

	private QuickMenuGroup parentGroup;
	/**
	 * A QuickMenuGroup subclass with a public constructor taking a QuickMenuGroup; null means the
	 * item opens no sub-group.
	 */
	private Class<?> subGroup;
	private boolean isVisible = true;

	public QuickMenuItem(QuickMenuGroup parentGroup, Class<?> subGroup,
			int id, int textRes, int iconRes) {
		super(id, textRes, iconRes);
		this.parentGroup = parentGroup;
		this.subGroup = subGroup;
	}

	public QuickMenuItem(QuickMenuGroup parentGroup, Class<?> subGroup,
			int id, int textRes, int iconRes, int bgColor) {
		super(id, textRes, iconRes, bgColor);
		this.parentGroup = parentGroup;
		this.subGroup = subGroup;
	}

	public QuickMenuItem(QuickMenuGroup parentGroup, Class<?> subGroup,
			int id, String text, int iconRes) {
		super(id, text, iconRes);
		this.parentGroup = parentGroup;
		this.subGroup = subGroup;
	}

	public QuickMenuItem(QuickMenuGroup parentGroup, Class<?> subGroup,
			int id, String text, int iconRes, int bgColor) {
		super(id, text, iconRes, bgColor);
		this.parentGroup = parentGroup;
		this.subGroup = subGroup;
	}

	public QuickMenuGroup getParent() {
		return parentGroup;
	}

	/**
	 * Each call builds a new instance, passing this item's parent group to the constructor. It
	 * returns null when subGroup is null or the class has no matching constructor, because the
	 * exception is caught.
	 */
	public QuickMenuGroup getSubGroup() {
		QuickMenuGroup obj = null;
		try {
			Constructor<?> constructor = subGroup
					.getConstructor(QuickMenuGroup.class);
			obj = (QuickMenuGroup) constructor.newInstance(this.parentGroup);
		} catch (Exception e) {
		}
		return obj;
	}

	public boolean hasSubGroup() {
		return subGroup != null;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}
}
