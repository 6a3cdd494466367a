/*
 * Holds the data for one menu entry: a text as a resource id or a string, an icon resource, an
 * optional item id, background and URL. Each constructor sets only its own subset, so unset fields
 * keep their defaults: itemId and the background -1, the text string and URL null, and the text
 * and icon resource ids 0. The public resize factors start at 1 and can be changed directly.
 */
package de.velravik.maptrip.adapter;

public	class	IwMenuItem
{

		public	float	iconResizeFactor =	1f;
		public	float	textResizeFactor =	1f;
		
		private	int	resText;
		private	int	resIcon;
		private	int itemId = -1;
		private	int	resBackgroundColor =	-1;
		private	String	strText =	null;

		private String strUrl = null;
		
		public	IwMenuItem(int resText, int resIcon)
		{
			super();
			
			this.resText =	resText;
			this.resIcon =	resIcon;
		}
		
		public IwMenuItem(int itemId, int resText, int icon)
		{
			this.resText =	resText;
			this.resIcon = icon;
			
			this.itemId	=	itemId;
		}
		
		public IwMenuItem(int itemId, int resText, int icon, int backgroundColor)
		{
			super();
			
			this.resText =	resText;
			this.resIcon =	icon;
			this.resBackgroundColor =	backgroundColor;
			
			this.itemId	=	itemId;
		}
		
		public	IwMenuItem(int itemId, String text, int icon)
		{
			super();
		
			this.strText =	text;
			this.resIcon =	icon;
			this.itemId	=	itemId;
		}
		
		public	IwMenuItem(int itemId, String text, int icon, int backgroundColor)
		{
			this.strText =	text;
			this.resIcon =	icon;
			this.itemId	=	itemId;
			this.resBackgroundColor =	backgroundColor;
		}
		
		public	IwMenuItem(int itemId, String text, String url)
		{
			this.strText =	text;
			this.strUrl =	url;
			this.itemId	=	itemId;
		}
		
		public int getItemId()
		{
			return itemId;
		}
		
		/**
		 * Returns the background value given to the constructor, or -1 when none was given.
		 */
		public int getResBackgroundDrawable()
		{
			return resBackgroundColor;
		}
		
		public int getResIcon()
		{
			return resIcon;
		}
		public int getResText()
		{
			return resText;
		}

		public String getStrText() 
		{
			return strText;
		}

		public String getUrl() 
		{
			return strUrl;
		}
}
