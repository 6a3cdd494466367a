package de.velravik.gui;

/**
 * Interface for custom view switching
 */
public interface CustomViewSwitcher {


	/**
	 * Enable a smooth transition by scaling
	 * a single view. 
	 */
	public void enableSingleViewScale();
	
	
	/**
	 * Explicitly set a value to scale the view
	 * @param factor
	 */
	public void forceViewScale(float factor);
	
	
	/**
	 * Get the Assets as Font
	 * @param path
	 */
	public void setFont(String path);
	
	
	
	/**
	 * Set the boolean if a custom implementation is used. 
	 * @param bool
	 */
	
	public void setUseAlternative(boolean bool);
	
}
