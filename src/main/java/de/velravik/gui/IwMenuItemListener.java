/*
 * Callback interface that receives the iwMenuItem that was clicked.
 */
package de.velravik.gui;

public interface IwMenuItemListener {
	public void onMenuItemClick(iwMenuItem menuItem);
}
