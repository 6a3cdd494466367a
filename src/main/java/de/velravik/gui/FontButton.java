/*
 * A button that applies a TrueType font from the app's assets and can optionally force itself
 * square. Typefaces are loaded once per asset name into a static LRU cache of up to 12 entries
 * shared by all instances. Static text colour, background colour and fallback font settings reach
 * only buttons constructed or given a font after they are set; buttons already shown are not
 * updated. The font name and square mode are read from layout attributes when the button is
 * inflated.
 */
package de.velravik.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.ViewGroup;

import de.velravik.maptrip.R;

public class FontButton extends AppCompatButton {

	private String ttfName;
	
	/**
	 * Null means no global override; the reset methods restore that state.
	 */
	private static Integer textColorGlobal;
	private static Integer backgroundColorGlobal;
	private static String ttfNameGlobal;
	private Context context;
	private static LruCache<String, Typeface> sTypefaceCache = new LruCache<String, Typeface>(12);

	/**
	 * One of "height", "width" or "both", or null for normal measuring; init discards any other
	 * value.
	 */
	private String squareMode = null;

	public static void setGlobalTextColor(int textColor){
		textColorGlobal = textColor;
	}
	public static void resetGlobalTextColor(){
		textColorGlobal = null;
	}
	public static void setGlobalBackgroundColor(int backgroundColor){
		backgroundColorGlobal = backgroundColor;
	}
	public static void resetGlobalBackgroundColor(){
		backgroundColorGlobal = null;
	}
	
	public static void setGlobalTtfName(String ttfName){
		ttfNameGlobal = ttfName;
	}
	
	public FontButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(attrs, -1);
	}

	public FontButton(Context context, AttributeSet attrs, int defStyleRes) {
		super(context, attrs,defStyleRes);
		this.context = context;
		init(attrs, defStyleRes);
	}
	
	public void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		if (squareMode == null) {
    		super.onMeasure(widthMeasureSpec, heightMeasureSpec); 
    		return;
    	}
		int measuredWidth = -1;
		int measuredHeight = -1;
		
		
		
		// For wrap_content, match_parent and 0 the offered spec size is taken; only a fixed layout
		// size is used as given.
		if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
			measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
    	} else if (getLayoutParams().width == ViewGroup.LayoutParams.FILL_PARENT || getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT) {
    		measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
    	} else if (getLayoutParams().width == 0) {
    		measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
    	} else {
    		measuredWidth = getLayoutParams().width;
    	}
    	if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
    		measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
    	} else if (getLayoutParams().height == ViewGroup.LayoutParams.FILL_PARENT || getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
    		measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
    	} else if (getLayoutParams().height == 0) {
    		measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
    	} else {
    		measuredHeight = getLayoutParams().height;
    	}	        
        // Picks the side to copy; "both" takes the smaller, so a fixed width of 120 with an
        // offered height of 80 gives an 80 by 80 button.
        int measured = -1;
        if (squareMode.equals("height"))
        	measured = measuredHeight;
        else if (squareMode.equals("width"))
        	measured = measuredWidth;
        else if (squareMode.equals("both"))
        	measured = measuredHeight > measuredWidth ? measuredWidth : measuredHeight;
        // OR-ing with EXACTLY turns the size into a measure spec, so the final super call measures
        // the button at that size on both axes.
        measured = MeasureSpec.EXACTLY | measured;
    	setMeasuredDimension(measured, measured);
        super.onMeasure(measured, measured);
    }
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	public void setFont(String ttfName) {
		// A null name falls back to the global font; with neither set, the current typeface is
		// left unchanged.
		if (ttfName == null && ttfNameGlobal != null){
			ttfName = ttfNameGlobal;
		}
		if (ttfName == null)
			return;
		Typeface typeface = sTypefaceCache.get(ttfName);
		if(typeface == null){
			try {
				typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), ttfName);
			} catch (Exception e) {
				
			}
			// If the requested asset could not be loaded, the global font is tried and cached
			// under the global name; if that load throws, the method returns with typeface,
			// ttfName and text colour unchanged.
			if(typeface == null && ttfName != ttfNameGlobal){
				try {
					typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), ttfNameGlobal);
					ttfName = ttfNameGlobal;
				} catch (Exception e) {
					return;	
				}
			}
			if(typeface != null)
				sTypefaceCache.put(ttfName, typeface);
		}
		setTypeface(typeface);
		this.ttfName = ttfName;
		// The global text colour is applied each time a font is set, not when setGlobalTextColor
		// is called.
		if(textColorGlobal != null){
			setTextColor(textColorGlobal);
		}
	}

	private void init(AttributeSet attrs,int defstyle) {
		// The global background is applied before the edit-mode check, so layout previews show it
		// while asset font loading is skipped.
		if(backgroundColorGlobal != null){
			this.setBackgroundColor(backgroundColorGlobal);
			invalidate();
		}
		if (isInEditMode())
			return;
		
		// The font name is looked up in order: the ttf_name attribute, then styleable index 6 from
		// the view's attributes, then the same index resolved with the given default style and the
		// CustomButton style; square mode below follows the same order with index 3.
		ttfName = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "ttf_name");
		if (ttfName == null) {
	    	TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontWidget);
	    	ttfName = a.getString(6);
	    	a.recycle();
    	}
		if (ttfName == null && defstyle > 0) {
	    	TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontWidget,defstyle,R.style.CustomButton);
	    	ttfName = a.getString(6);
	    	a.recycle();
    	}
		
    	squareMode = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "square");
    	if (squareMode == null) {
	    	TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontWidget);
	    	squareMode = a.getString(3);
	    	a.recycle();
    	}
    	if (squareMode == null && defstyle > 0) {
	    	TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontWidget,defstyle,R.style.CustomButton);
	    	squareMode = a.getString(3);
	    	a.recycle();
    	}
    	if (squareMode != null)
        	if (!squareMode.equals("both") && !squareMode.equals("height") && !squareMode.equals("width"))
        		squareMode = null;
    	
		setFont(ttfName);
	}
	
}
