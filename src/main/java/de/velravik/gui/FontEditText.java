package de.velravik.gui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;
import android.widget.EditText;

import de.velravik.maptrip.R;
import de.velravik.resource.ResourceManager;

/**
 * Extension of EditText to support the special font handling of {@link FontWidget}.
 */
public class FontEditText extends EditText implements CustomViewSwitcher {
	/** Resource id of the global background drawable */
	private static int backgroundDrawableRes = -1;
	
	/** Font name */
	private String ttfName;
	
	/** Global font name */
	private static String ttfNameGlobal = null;
	
	/** Flag if background drawable is available instead of simple color val */
	private boolean backgroundDrawableAvailable = false;
	
	/** Flag if alternative background drawable is available instead of simple color val */
	private boolean backgroundAltDrawableAvailable = false;
	
	/** Alternate text color id */
	private Integer swAltResId = null;
	
	/** Alternate background color id */
	private Integer swBGAltResId = null;
	
	/** Normal background color id */
	private Integer swBGResId = null;
	
	/** Normal text color id */
	private Integer swResId = null;
	
	/** Our restored context instance */
	private Context context;
	
	/**
	 * Shared by all FontEditText instances and keyed by asset path. It holds at most 12 loaded
	 * typefaces.
	 */
	private static LruCache<String, Typeface> sTypefaceCache =
            new LruCache<String, Typeface>(12);



	
	/**
	 * Create new FontEditText
	 * @param context The context
	 */
	public FontEditText(Context context) {
		// Without attributes only the global background and the global font can apply.
		super(context);
		
		this.context = context;
		init();
    }
	
	/**
     * Create new FontEditText
     * @param context Context instance
     * @param attrs Attributes of view
     */
    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs, -1);
    }

    /**
     * Create new FontEditText
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyle An attribute in the current theme that contains a
     *        reference to a style resource that supplies default values for
     *        the view. Can be 0 to not look for defaults.
     */
    public FontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(attrs, defStyle);
    }
    
    /**
     * Sets the font for this edittext
     * @param fontname ttf_name for font filename
     */
    public void setFont(String fontname) {
    	// Set font name?
    	if(fontname == null && ttfNameGlobal != null)
    		fontname = ttfNameGlobal;
    	
    	// Check assets
        if(fontname == null)
        	return;
        
        Typeface tf = sTypefaceCache.get(fontname);
        
        if (tf == null) {
        	// Default
            try {
            	// A failed load is swallowed. tf stays null and the global font is tried next.
            	tf = Typeface.createFromAsset(context.getApplicationContext().getAssets(), fontname);
            } catch (Exception e) {
            }
            
            // no font: check if another global exists
        	if(tf == null && fontname != ttfNameGlobal) {
        		// Reached only when the requested font failed and fontname is not the same String
        		// object as ttfNameGlobal. On success the global name becomes the cache key and
        		// the stored ttfName.
        		try {
        			tf = Typeface.createFromAsset(context.getApplicationContext().getAssets(), ttfNameGlobal);
        			fontname = ttfNameGlobal;
        		} catch(Exception exp) {
        			// Neither font could be loaded, so the typeface and ttfName stay unchanged.
        			return;
        		}
        	}
        		
        	// Failed loads are not cached, so the next view tries again.
        	if(tf != null)
        		sTypefaceCache.put(fontname, tf);
        }
        
        // tf can still be null here when the name that failed was the global one itself. That null
        // is passed on as is.
        setTypeface(tf);
        this.ttfName = fontname;
    }
    
    /**
     * Set the global background drawable
     * @param resId ID of Drawable (R.drawable.*)
     */
    public static void setGlobalBackgroundDrawableRes(int resId) {
    	// Read only in init, so it affects views created afterwards. -1 means no global
    	// background.
    	backgroundDrawableRes = resId;
    }
    
    /**
     * Set global ttf for all edit texts
     * @param fontName Name of global ttf
     */
    public static void setGlobalTtfName(String fontName) {
    	// Fallback used both when a view names no font and when its named font fails to load. It
    	// only affects views initialised afterwards.
    	ttfNameGlobal = fontName;
    }
    
    @Override
    public void setUseAlternative(boolean bAlternative) {
		if(swAltResId != null && swResId != null)
			setTextColor(bAlternative ? swAltResId.intValue() : swResId.intValue());

		// Alternative background
		if(swBGAltResId != null && swBGResId != null) {
			if(bAlternative ? backgroundAltDrawableAvailable : backgroundDrawableAvailable)
				setBackgroundResource(bAlternative ? swBGAltResId : swBGResId);
			else
				setBackgroundColor(bAlternative ? swBGAltResId : swBGResId);
		}
				
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
    
    /**
     * Init view with background/text color and font
     * @param attrs Attributse
     * @param defStyle Style attribute used to look up the font name
     */
    private void init(AttributeSet attrs, int defStyle) {    	
    	// Check for global background first
    	if(backgroundDrawableRes != -1)	{
    		// Set global background
    		setBackgroundDrawable(getResources().getDrawable(backgroundDrawableRes));
    		invalidate();
    	}
    		
        // Set font
    	ttfName = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "ttf_name");
    	
    	// Set default font if none is defined in xml file
    	if(ttfName == null) {
    		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontWidget);
        	ttfName = a.getString(6);
        	a.recycle();
    	}
    	
    	// Check for style attribute
		if(ttfName == null && defStyle > 0) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontWidget, defStyle, R.style.CustomButton);
        	ttfName = a.getString(6);
        	a.recycle();
		}
		
		// No font available ...
		if(ttfName == null) {
			// But use global font?
			if(ttfNameGlobal != null)
				ttfName = ttfNameGlobal;
			else
				return;
		}
    	
    	// Do not do this in preview mode
    	if(isInEditMode())
    		return;
    	
    	// The font is applied first, and all colour handling below runs only when a font name was
    	// found and the view is not in edit mode, because both cases return earlier.
    	setFont(ttfName);
        

    	
    	// Null check
        if(ResourceManager.Instance() == null)
        	return;
        
        // Text and background colours are resolved only when ResourceManager reports that
        // alternative colors are in use.
        if(!ResourceManager.Instance().useAlternativeColors())
        	return;
        
        // Set alternative text color on demand (single view)
    	TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontWidget);
        
        // Helper vars
    	Resources res = context.getResources();
    	boolean success = false;
    	boolean success_altColor = false;
    	boolean success_bg = false;
    	boolean success_bgAlt = false;
    	Integer normalFontColor = null;
    	Integer alternativeFontColor = null;
    	// -1 marks an unresolved background. The value is either a color or a drawable resource
    	// id, told apart by bIsDrawable and bIsDrawableAlt.
    	int normalBg = -1;
    	int alternativeBg = -1;
    	
    	// Text color
		int fontRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textColor", -1);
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
    	
    	// Valid state?
    	if(success && success_altColor) {
    		// Save color
    		swAltResId = alternativeFontColor;
    		swResId = normalFontColor;
    	}

		// Background color / drawable (color value or drawable resource id)
		boolean bIsDrawable = false;
		boolean bIsDrawableAlt = false;
		int bg_fontRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", -1);
		if(bg_fontRes != -1) {
			if(res.getResourceTypeName(bg_fontRes).equalsIgnoreCase("color")) {
				normalBg = res.getColor(bg_fontRes);
				success_bg = true;
			}
			else if(res.getResourceTypeName(bg_fontRes).equalsIgnoreCase("drawable")) {
				// The resource id is kept rather than a loaded drawable; setBackgroundResource
				// resolves it later.
				normalBg = bg_fontRes;
				success_bg = true;
				bIsDrawable = true;
			}
		}
		
		// Standard tag could not be correctly parsed
		if(!success_bg) {
			Integer sColor = GUIHelper.getStyleColor(a, 1, res);
			
			if(sColor != null) {
				normalBg = sColor;
				success_bg = true;
			}
		}
		
		// Standard tag could not be correctly parsed
		if(!success_bg) {
			// Last fallback for the normal background: a drawable id from index 1, with -1 meaning
			// none.
			normalBg = GUIHelper.getStyleDrawable(a, 1, res);
			
			if(normalBg != -1) {
				success_bg = true;
				bIsDrawable = true;
			}
		}
		
		// Background alt
		bg_fontRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "background", -1);
		if(bg_fontRes != -1) {
			if(res.getResourceTypeName(bg_fontRes).equalsIgnoreCase("color")) {
				alternativeBg = res.getColor(bg_fontRes);
				success_bgAlt = true;
			}
			else if(res.getResourceTypeName(bg_fontRes).equalsIgnoreCase("drawable")) {
				alternativeBg = bg_fontRes;
				success_bgAlt = true;
				// Tracked apart from the normal background, which may be a plain color.
				bIsDrawableAlt = true;
			}
		}
		
		// Standard tag could not be correctly parsed
		if(!success_bgAlt) {
			Integer sColor = GUIHelper.getStyleColor(a, 2, res);
			
			if(sColor != null) {
				alternativeBg = sColor;
				success_bgAlt = true;
			}
		}
		
		// Standard tag could not be correctly parsed
		if(!success_bgAlt) {
			alternativeBg = GUIHelper.getStyleDrawable(a, 2, res);
			
			if(alternativeBg != -1) {
				success_bgAlt = true;
				bIsDrawableAlt = true;
			}
		}
    	
    	// Valid bg state?
    	if(success_bg && success_bgAlt) {
    		// Save color
    		swBGAltResId = alternativeBg;
    		swBGResId = normalBg;
    		// Stored only when both backgrounds resolved, so setUseAlternative can switch in
    		// either direction. Otherwise the background is never switched.
    		backgroundDrawableAvailable = bIsDrawable;
    		backgroundAltDrawableAvailable = bIsDrawableAlt;
    	}
    	
    	// Set alternative color if needed?
    	if(GUIHelper.isUseAlternativeColorTheme() && success_altColor)
		{
			// Text color
			super.setTextColor(alternativeFontColor);
			invalidate();
		}
    	
    	// Set bg color if needed?
    	if(GUIHelper.isUseAlternativeColorTheme() && success_bgAlt)
    	{
    		// Set alternative
			if(bIsDrawableAlt)
				super.setBackgroundResource(alternativeBg);
			else
				super.setBackgroundColor(alternativeBg);
			invalidate();
    	}
    	
    	a.recycle();
    }
    
    /**
     * Init view with background/text color and font
     */
    private void init() {    	
    	// Check for global background first
    	if(backgroundDrawableRes != -1)	{
    		// Set global background
    		setBackgroundDrawable(getResources().getDrawable(backgroundDrawableRes));
    		invalidate();
    	}

    	// No font available ...
    	if(ttfName == null) {
    		// But use global font?
    		if(ttfNameGlobal != null)
    			ttfName = ttfNameGlobal;
    		else
    			return;
    	}
    		
    	
    	// Do not do this in preview mode
    	if(isInEditMode())
    		return;
    	
    	setFont(ttfName);
    }

  	@Override
	public void enableSingleViewScale() {
		// Dummy
	}

	@Override
	public void forceViewScale(float sizeFactor) {
		// Dummy
	}
}
