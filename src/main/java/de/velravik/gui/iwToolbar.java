/*
 * A support Toolbar that centers its action menu vertically and can switch between a default and
 * an alternative background. Both constructors keep the context and run init. Init returns early
 * unless a ResourceManager instance exists and uses alternative colors. Otherwise it resolves each
 * background from the android background attribute, the res-auto background_2 attribute or the
 * styled iwViewGroup values, and stores the pair only when both are found. setUseAlternative later
 * applies one side of that stored pair, while the scaling and font methods leave the toolbar
 * unchanged.
 */
package de.velravik.gui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import de.velravik.maptrip.R;
import de.velravik.resource.ResourceManager;

import timber.log.Timber;

public class iwToolbar extends Toolbar implements CustomViewSwitcher{

	/**
	 * True when the stored default background is a drawable id rather than an ARGB color.
	 */
	private boolean backGroundDrawableAvailable = false;
	private boolean backGroundAlternativeDrawableAvailable = false;
	
	/**
	 * Kept so that init can read resources through it.
	 */
	private Context context;
	/**
	 * Alternative background as a drawable id or an ARGB color; it stays null until init has
	 * resolved both backgrounds.
	 */
	private Integer swAltResId = null;
	private Integer swResId = null;
	
	public iwToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(attrs, -1);
	}
	
	public iwToolbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(attrs,defStyle);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		// ActionMenuView children are centered vertically before they are added.
		if (child instanceof ActionMenuView){
			((ActionMenuView)child).setGravity(Gravity.CENTER_VERTICAL);
		}
		super.addView(child, params);
	}
	
	
	@Override
	public void setUseAlternative(boolean useAlternative){
		// Without both stored backgrounds the call changes nothing.
		if (swAltResId == null || swResId == null) {			
			return;
		}
		if (useAlternative ? backGroundAlternativeDrawableAvailable : backGroundDrawableAvailable) {
			setBackgroundResource(useAlternative ? swAltResId : swResId);
		} else { 
			// The chosen value here is a resolved ARGB color, not a resource id.
			setBackgroundColor(useAlternative ? swAltResId : swResId);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	/**
	 * Returns the resource id at the style index only when its type is drawable; it returns -1 for
	 * any other type and when the index holds no resource.
	 */
	private Integer getStyleDrawable(TypedArray a, int styleId, Resources r){		
		int res = a.getResourceId(styleId, -1);
		if (res != -1 && !r.getResourceTypeName(res).equalsIgnoreCase("drawable") ) {
			return -1;
		} else {
			return res;
		}
	}
	
	/**
	 * Reads the default and alternative backgrounds from the attributes and applies
	 * the alternative background when the alternative color theme is active.
	 */
	@SuppressWarnings("deprecation")
	private void init(AttributeSet attrs, int defStyle){
		
		
		if (isInEditMode()) {
			return;
		}
		
		// Here a missing ResourceManager instance also ends init, so nothing is resolved without
		// one.
		if (ResourceManager.Instance() == null || !ResourceManager.Instance().useAlternativeColors()) {
			return;
		}
		Resources r = context.getResources();
	
		getId();
		
		TypedArray aGUIAttributes;
		
		int bgResID;
		int background = -1;
		int backgrundFound = 0;
		
		int backgroundAltResID;
		int backgroundAlternative = -1;
		// set once the default background is resolved as a drawable
		boolean backgroundDrawable = false;
		boolean backgroundAlternativeDrawable = false;
		int backgrundAlternativeFound = 0;
		
		aGUIAttributes = context.obtainStyledAttributes(attrs, R.styleable.iwViewGroup);
		
		// An explicit color resolves to its ARGB value and an explicit drawable is kept as its id;
		// any other type leaves the background unresolved.
		bgResID = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", -1);
		if (bgResID != -1) {
			Timber.d("background: " + bgResID + " typename: "+r.getResourceTypeName(bgResID) + " name: " + r.getResourceName(bgResID));
			if (r.getResourceTypeName(bgResID).equalsIgnoreCase("color") ) {
				background = r.getColor(bgResID);
				backgrundFound = 1;
				backgroundDrawable = false;
				Timber.d("background: " + background);
			} else if (r.getResourceTypeName(bgResID).equalsIgnoreCase("drawable") ) {
				background = bgResID;
				backgrundFound = 1;
				backgroundDrawable = true;
				Timber.d("background: " + background);
			}			
		}
		
		// style index 0: background, 1: alternative background
		if (backgrundFound == 0 ) {
			Integer res = GUIHelper.getStyleColor(aGUIAttributes,0,r);
			if (res != null) {
				background = res;
				backgrundFound = 1;
				Timber.d("styled background: " + background);
			}
		}
		
		// This runs only when no styled color was found, and the local getStyleDrawable accepts
		// only drawable-typed resources.
		if (backgrundFound == 0 ) {
			int res = getStyleDrawable(aGUIAttributes, 0, r);
			if (res != -1) {
				background = res;
				backgrundFound = 1;
				backgroundDrawable = true;
				Timber.d("styled background: " + background);
			}
		}
		
		// The alternative background is resolved the same way, from background_2 and then style
		// index 1.
		backgroundAltResID = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "background_2", -1);
		
		if (backgroundAltResID != -1) {
			Timber.d("background 2: " + backgroundAltResID + " typename: " + r.getResourceTypeName(backgroundAltResID));
			
			if (r.getResourceTypeName(backgroundAltResID).equalsIgnoreCase("color") ) {
				backgroundAlternative = r.getColor(backgroundAltResID);
				backgrundAlternativeFound = 1;
				Timber.d("background 2: "+backgroundAlternative);
			} else if (r.getResourceTypeName(backgroundAltResID).equalsIgnoreCase("drawable") ) {
				backgroundAlternative = backgroundAltResID;
				backgrundAlternativeFound = 1;
				backgroundAlternativeDrawable = true;
				Timber.d("background 2: "+backgroundAlternative);
			}
		}
		
		if (backgrundAlternativeFound == 0 ) {
			Integer res = GUIHelper.getStyleColor(aGUIAttributes,1,r);
			if (res != null) {
				backgroundAlternative = res;
				backgrundAlternativeFound = 1;
				Timber.d("styled background 2: "+backgroundAlternative);
			}
		}
		
		if (backgrundAlternativeFound == 0 ) {
			int res = getStyleDrawable(aGUIAttributes, 1, r);
			if (res != -1) {
				backgroundAlternative = res;
				backgrundAlternativeFound = 1;
				backgroundAlternativeDrawable = true;
				Timber.d("styled background 2: "+backgroundAlternative);
			}
		}
		
		aGUIAttributes.recycle();
		
		// Switching is enabled only when both backgrounds resolved; the log shows the id's
		// resource name, or the raw NO_ID value when the toolbar has no id.
		if (backgrundFound !=0 && backgrundAlternativeFound !=0) {
			backGroundDrawableAvailable = backgroundDrawable;
			backGroundAlternativeDrawableAvailable = backgroundAlternativeDrawable;
			swAltResId = backgroundAlternative;
			swResId = background;
			Timber.d("ADD %s", getId() == View.NO_ID ? getId() : r.getResourceName(getId()));
		}
		
		// When the alternative theme is active, the alternative background is applied at once
		// through the super setters.
		if (GUIHelper.isUseAlternativeColorTheme()) {
			if (backgrundAlternativeFound != 0) {
				if (backgroundAlternativeDrawable) {
					super.setBackgroundResource(backgroundAlternative);
				} else {
					super.setBackgroundColor(backgroundAlternative);
				}
				invalidate();
			}			
		}
	}

	/**
	 * The toolbar does not take part in view scaling or font changes; these overrides leave it
	 * unchanged.
	 */
	@Override
	public void enableSingleViewScale() {
	}

	@Override
	public void forceViewScale(float scale) {
	}

	@Override
	public void setFont(String fontname){
	}
}
