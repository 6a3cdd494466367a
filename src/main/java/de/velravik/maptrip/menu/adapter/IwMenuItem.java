/*
 * Holds the data for one menu entry. That data is an id, a label given either as a string resource
 * id or as a literal string, an icon resource, an optional background resource, an optional image
 * URL, and factors for scaling icon and text. Each constructor fills a different subset, and the
 * fields it skips keep their defaults.
 */
package de.velravik.maptrip.menu.adapter;

public class IwMenuItem {
	/**
	 * -1 marks an item built without an id.
	 */
	private int itemId = -1;
	/**
	 * -1 means no background, and the adapter then leaves the layout's own background in place.
	 */
	private int resBackgroundColor = -1;
	private int resIcon;
	private int resText;
	/**
	 * When non-null, the adapter shows this string instead of looking up resText.
	 */
	private String strText = null;
	private String strUrl = null;
	
	public float iconResizeFactor = 1.f;
	public float textResizeFactor = 1.f;
	
	public IwMenuItem(int resText, int resImg) {
		this.resText=resText;
		this.resIcon=resImg;
	}

	public IwMenuItem(int itemID, int resText, int resImg) {
		this.resText=resText;
		this.resIcon=resImg;
		itemId = itemID;
	}
	
	public IwMenuItem(int itemID, int resText, int resImg, int resBackground) {
		this.resText=resText;
		this.resIcon=resImg;
		resBackgroundColor = resBackground;
		itemId = itemID;
	}
	
	public IwMenuItem(int itemID, String strText, int resImg) {
		this.strText=strText;
		this.resIcon=resImg;
		itemId = itemID;
	}
	
	public IwMenuItem(int itemID, String strText, int resImg, int resBackground) {
		this.strText=strText;
		this.resIcon=resImg;
		itemId = itemID;
		resBackgroundColor = resBackground;
	}
	
	/**
	 * Leaves resIcon and resText at 0, so the icon comes only from the URL download.
	 */
	public IwMenuItem(int itemID, String strText, String strUrl) {
		this.strText=strText;
		this.strUrl=strUrl;
		itemId = itemID;
	}
	
	public int getItemId() {
		return itemId;
	}
	
	public int getResBackgroundDrawable() {
		return resBackgroundColor;
	}
	
	public int getResIcon() {
		return resIcon;
	}
	
	public int getResText() {
		return resText;
	}
	
	public String getStrText() {
		return strText;
	}
	
	public String getUrl() {
		return strUrl;
	}
}
