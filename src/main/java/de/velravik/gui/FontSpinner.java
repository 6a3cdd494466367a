package de.velravik.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.widget.SpinnerAdapter;

import de.velravik.maptrip.R;

/**
 * Extension of Spinner to support the special font handling of {@link FontWidget}.
 */
public class FontSpinner extends AppCompatSpinner {
	/** Font name */
	private String mTtfName;
	
	/** Our restored context instance */
	private Context mContext;

	/** Global font name */
	private static String ttfNameGlobal = null;
	
	/**
	 * Shared by all FontSpinner instances and keyed by asset path. It holds at most 12 loaded
	 * typefaces.
	 */
	private static LruCache<String, Typeface> sTypefaceCache =
            new LruCache<String, Typeface>(12);

	
	/**
	 * Create new FontSpinner
	 * @param context The context
	 */
	public FontSpinner(Context context) {
		// No attributes, so init is skipped and no font name is read.
		super(context);
	}
	
	public FontSpinner(Context context, int mode) {
		super(context, mode);
		
	}
	
	/**
     * Create new FontSpinner
     * @param context Context instance
     * @param attrs Attributes of view
     */
    public FontSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }

    /**
     * Create new FontSpinner
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyle An attribute in the current theme that contains a
     *        reference to a style resource that supplies default values for
     *        the view. Can be 0 to not look for defaults.
     */
    public FontSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }
    
    /**
     * Create new FontSpinner
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyle An attribute in the current theme that contains a
     *        reference to a style resource that supplies default values for
     *        the view. Can be 0 to not look for defaults.
     * @param mode Spinner display mode
     */
    public FontSpinner(Context context, AttributeSet attrs, int defStyle, int mode) {
        super(context, attrs, defStyle, mode);
        init(context, attrs, defStyle);
    }
    
    /**
     * Sets the adapter and passes the font to a {@link FontSpinnerAdapter}
     * @param adapter Adapter to use
     */
    @Override
    public void setAdapter(final SpinnerAdapter adapter) {
    	if(adapter instanceof FontSpinnerAdapter) {
    		// The font reaches the adapter only here. It needs mTtfName already set by init, and
    		// any other adapter type gets no font.
    		final Typeface tf = getTypeFace(mTtfName);
    		if(tf != null)
    			((FontSpinnerAdapter)adapter).setTypeface(tf);
    	}
    	
    	// Set default
    	super.setAdapter(adapter);
    }
    
    /**
     * Returns null when no name is known or no font could be loaded, so callers must check before
     * use.
     */
    private Typeface getTypeFace(String fontname) {
    	// Set font name?
    	if(fontname == null && ttfNameGlobal != null)
    		fontname = ttfNameGlobal;
    	
    	// Check assets
        if(fontname == null)
        	return null;
        
        Typeface tf = sTypefaceCache.get(fontname);
        
        if (tf == null) {
        	// Default
            try {
            	tf = Typeface.createFromAsset(mContext.getApplicationContext().getAssets(), fontname);
            } catch (Exception e) {
            }
            
            // no font: check if another global exists
        	if(tf == null && fontname != ttfNameGlobal) {
        		try {
        			tf = Typeface.createFromAsset(mContext.getApplicationContext().getAssets(), ttfNameGlobal);
        			fontname = ttfNameGlobal;
        		} catch(Exception exp) {
        			// Neither font could be loaded.
        			return null;
        		}
        	}
            
            // Failed loads are not cached, so the next call tries again.
            if(tf != null)
            	sTypefaceCache.put(fontname, tf);
        }
        
        return tf;
    }
    
    /**
     * Init view with font
     * @param context Context used for asset loading
     * @param attrs Attributes
     * @param defStyle Style attribute used to look up the font name
     */
    private void init(final Context context, final AttributeSet attrs, final int defStyle)
    {
    	// Remember context for asset load
    	mContext = context;

    	// Set font name
    	mTtfName = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "ttf_name");
    	
    	// Set default font if none is defined in xml file
    	if(mTtfName == null) {
    		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontWidget);
        	mTtfName = a.getString(6);
        	a.recycle();
    	}
    	
    	// Check for style attribute
		if(mTtfName == null && defStyle > 0) {
			// Only when a positive defStyle is given. R.style.CustomButton supplies defaults when
			// the style attribute gives none.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontWidget, defStyle, R.style.CustomButton);
        	mTtfName = a.getString(6);
        	a.recycle();
		}
    }
}
