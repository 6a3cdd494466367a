package de.velravik.gui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.View;

import de.velravik.maptrip.R;
import de.velravik.resource.ResourceManager;

import java.util.Locale;

/**
 * Extension of AppCompatCheckBox to support the special font handling of {@link FontWidget}.
 */
public class FontCheckBox extends AppCompatCheckBox implements CustomViewSwitcher {
	/** Font name */
	private String ttfName;
	
	/** Flag if we should show all captions by default */
	private boolean allCaps = false;
	
	/** Alternate text color id */
	private Integer swAltResId = null;
	
	/** Normal text color id */
	private Integer swResId = null;
	
	/** Our restored context instance */
	private Context context;

	/** Static vars for colorstate list */
	private static int colorCheckedResId = -1;
	/**
	 * -1 means unset. The tint is applied only when setColorGlobal has set both values before a
	 * view is inflated.
	 */
	private static int colorUncheckedResId = -1;	
	
	/** All caps transformation method */
	private final TransformationMethod upperCaseTransformation = new TransformationMethod() {
		// Captured once when the view is built, so a later locale change does not affect this
		// view's upper-casing.
		private final Locale locale = getResources().getConfiguration().locale;
		
		@Override
		public CharSequence getTransformation(CharSequence source, View view) {
            return (source != null ? source.toString().toUpperCase(locale) : null);
		}

		@Override
		public void onFocusChanged(View view, CharSequence sourceText, boolean focused,
				int direction, Rect previouslyFocusedRect) {
			
		}
	};

	/**
	 * Shared by all FontCheckBox instances and keyed by asset path. Each font is loaded once while
	 * it stays among the 12 most recently used.
	 */
	private static LruCache<String, Typeface> sTypefaceCache =
            new LruCache<String, Typeface>(12);

	
	/**
	 * Create new FontCheckBox
	 * @param context The context
	 * @param attrs Attributes of view
	 */
    public FontCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs, -1);
    }

    /**
     * Create new FontCheckBox
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyle An attribute in the current theme that contains a
     *        reference to a style resource that supplies default values for
     *        the view. Can be 0 to not look for defaults.
     */
    public FontCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(attrs, defStyle);
    }
    
    /**
     * Init view with background/text color and font
     * @param attrs Attributse
     * @param defStyle Style attribute used to look up the font name
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Set font
    	ttfName = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "ttf_name");
    	
    	// Caps
    	String capsAttr = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textAllCaps");
    	// Only the literal value "true" turns caps on; any other value or a missing attribute
    	// leaves it off.
    	if(capsAttr != null && capsAttr.equals("true"))
    		allCaps = true;
    	
    	// Set default font if none is defined in xml file
    	if(ttfName == null) {
    		// Resolves index 6 through the tag's style and theme when the tag itself has no
    		// ttf_name.
    		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontWidget);
        	ttfName = a.getString(6);
        	a.recycle();
    	}
    	
    	// Check for style attribute
		if(ttfName == null && defStyle > 0) {
			// Only for the three-argument constructor with a positive defStyle.
			// R.style.CustomButton supplies defaults when the style attribute gives none.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontWidget, defStyle, R.style.CustomButton);
        	ttfName = a.getString(6);
        	a.recycle();
		}
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontWidget);
        
        // Bg/Textcolor
        if(ResourceManager.Instance() != null && ResourceManager.Instance().useAlternativeColors()) {
        	// Helper vars
        	Resources res = context.getResources();
        	boolean success = false;
        	boolean success_altColor = false;
        	Integer normalFontColor = null;
        	Integer alternativeFontColor = null;
        	
        	// Text color
			int fontRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textColor", -1);
			// Only resources of type "color" are accepted here. Anything else falls back to the
			// styled value at index 0.
			if(fontRes != -1 && res.getResourceTypeName(fontRes).equalsIgnoreCase("color")) {
				normalFontColor = res.getColor(fontRes);
				success = true;
			}
			
			// Standard tag could not be correctly parsed
			if(!success) {
				Integer sColor = GUIHelper.getStyleColor(a, 0, res);
				
				if(sColor != null) {
					normalFontColor = sColor;
					success = true;
				}
			}
			
			// Textcolor alternative
			fontRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "textColor_2", -1);
			if(fontRes != -1 && res.getResourceTypeName(fontRes).equalsIgnoreCase("color")) {
				alternativeFontColor = res.getColor(fontRes);
				success_altColor = true;
			}
			
			// Standard tag could not be correctly parsed
			if(!success_altColor) {
				Integer sColor = GUIHelper.getStyleColor(a, 4, res);
				
				if(sColor != null) {
					alternativeFontColor = sColor;
					success_altColor = true;
				}
			}
			
        	// Valid state
        	if(success && success_altColor) {
        		// Save color
        		swAltResId = alternativeFontColor;
        		// Colors are kept only when both resolved. Otherwise setUseAlternative does
        		// nothing.
        		swResId = normalFontColor;
        	}
        	
        	// Set alternative color if needed
        	if(GUIHelper.isUseAlternativeColorTheme() && success_altColor)
    		{
    			// Text color
    			setTextColor(alternativeFontColor);
    			invalidate();
    		}
        }
        
        a.recycle();
        
        // Button tint colors
        if(colorCheckedResId != -1 && colorUncheckedResId != -1) {
        	// setButtonTintList exists only from API 21. Older devices keep the theme's button
        	// tint.
        	if(android.os.Build.VERSION.SDK_INT >= 21)
        	{
        		// The first matching state set wins. The colors array must keep the same order:
        		// unchecked, then checked.
        		int[][] states = new int[][] {
        				new int[] {-android.R.attr.state_checked},  // unchecked
        				new int[] { android.R.attr.state_checked} // checked
        		};
        		
        		int[] colors = new int[] {
        				getResources().getColor(colorUncheckedResId),
        				getResources().getColor(colorCheckedResId)
        		};
        		setButtonTintList(new android.content.res.ColorStateList(states, colors));
        	}
        }
        
        // All caps?
    	if(allCaps)
    		setTransformationMethod(upperCaseTransformation);
    	
    	// No font available ...
    	if(ttfName == null)
    		return;
    	
    	// Do not do this in preview mode
    	if(isInEditMode())
    		return;
    	
    	Typeface tf = sTypefaceCache.get(ttfName);
    	
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getApplicationContext().getAssets(), ttfName);
            } catch (Exception e) {
                // A font that fails to load leaves the default typeface and is not cached, so the
                // next view retries.
                return;
            }
            sTypefaceCache.put(ttfName, tf);
        }
        setTypeface(tf);
    }
    
    /**
     * Does nothing; the font is taken from the ttf_name attribute or {@link #setTypeface(String)}
     * @param props ttf_name for font filename
     */
    @Override
    public void setFont(String props) {
    	return;
    }
    
    /**
     * Custom set type face (if we have e. g. an alternative color)
     * @param fontName Name of font
     */
    public void setTypeface(String fontName) {
    	// Check assets
        if(fontName == null)
        	return;
        
    	Typeface tf = sTypefaceCache.get(fontName);
        
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getApplicationContext().getAssets(), fontName);
            } catch (Exception e) {
                return;
            }
            sTypefaceCache.put(fontName, tf);
        }
        setTypeface(tf);
    }
    
    /**
     * Used to set light theme
     * @param bAlternative Use alternative colors?
     */
	public void setUseAlternative(boolean bAlternative) {
		if(swAltResId == null || swResId == null)
			return;

		// The fields hold resolved color values from getColor, not resource ids, so they go
		// straight to setTextColor.
		setTextColor(bAlternative ? swAltResId.intValue() : swResId.intValue());
	}
    
	/**
	 * Set global tint color
	 * @param colorChecked
	 * @param colorUnchecked
	 */
	public static void setColorGlobal(int colorChecked, int colorUnchecked) {
		// Used as color resource ids in init. Only views created after this call pick them up.
		colorCheckedResId = colorChecked;
		colorUncheckedResId = colorUnchecked;
	}
	
	/**
	 * Scaling is not supported; both calls are ignored.
	 */
	@Override
	public void enableSingleViewScale() {
	}

	@Override
	public void forceViewScale(float sizeFactor) {
	}
}
