/*
 * Plain mutable holder that pairs two ints, id and resId.
 */
package de.velravik.gui;

class ViewID
{
	public int id;
	public int resId;
	
	public ViewID() {};
	public ViewID(int id, int resId)
	{
		this.id = id;
		this.resId = resId;
	}
}
