/*
 * Serializable value object for one FollowMe event, made of an integer type code, a text value and
 * optional button text; the no-argument constructor leaves the type at 1 and the text fields at
 * null.
 */
package de.velravik.maptrip.followme;

import java.io.Serializable;

public class FollowMeEvent
implements Serializable{

	private String value;
	
	private String buttonText = null;
	/**
	 * 1 is the code that FollowMeEventType maps to TEXT.
	 */
	private int type = 1;
	
	public FollowMeEvent(){
		
	}
	
	public FollowMeEvent(int type, String text, String buttonText){
		setType(type);
		setValue(text);
		setButtonText(buttonText);
	}

	/**
	 * Null and empty button text both come back as null, so callers need only one null check to
	 * tell whether any button text is present.
	 */
	public String getButtonText() {
		if (this.buttonText == null){
			return null;
		} else if (this.buttonText.length() == 0){
			return null;
		} else {
			return buttonText;
		}
		
	}

	public int getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setValue(String value) {
		this.value = value;
	}

	
}
