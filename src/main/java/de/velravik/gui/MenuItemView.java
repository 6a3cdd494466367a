/*
 * Square LinearLayout that inflates a layout named in XML and fills its image and text children
 * from XML attributes. While measuring, it shrinks to the smaller of its two computed dimensions
 * and reports that side length to an optional MeasureListener. A listener registered after a
 * measure gets the last size at once.
 */
package de.velravik.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.velravik.maptrip.R;

public class MenuItemView extends LinearLayout {

	public interface MeasureListener
	{
		public void onViewMeasure(int size);
	}
	
	private FontTextView text;
	private MeasureListener listener;
	
	/**
	 * Side length from the last onMeasure; -1 means not measured yet, and setListener then skips
	 * the immediate callback.
	 */
	private int size = -1;
	/**
	 * Pixels subtracted from the spec size when the layout dimension is 0.
	 */
	private int sizeAdjustment = 12;
	
	public MenuItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only this constructor runs init, so children are built only when attributes are supplied.
	 */
	public MenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public MenuItemView(Context context) {
		super(context);
	}

	/**
	 * Null unless init inflated a layout that contains R.id.text.
	 */
	public FontTextView getText() {
		return text;
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// WRAP_CONTENT and MATCH_PARENT take the spec size, 0 takes the spec size minus
		// sizeAdjustment, and any other value is the fixed pixel size from the layout params.
		int width = (getLayoutParams().width ==  LayoutParams.WRAP_CONTENT) ? MeasureSpec.getSize(widthMeasureSpec) :
					(getLayoutParams().width == LayoutParams.MATCH_PARENT || getLayoutParams().width == LayoutParams.MATCH_PARENT) ? MeasureSpec.getSize(widthMeasureSpec) : 
					(getLayoutParams().width == 0) ? MeasureSpec.getSize(widthMeasureSpec)-sizeAdjustment : getLayoutParams().width;
		
		int height = (getLayoutParams().height == LayoutParams.WRAP_CONTENT) ? MeasureSpec.getSize(heightMeasureSpec) :
					 (getLayoutParams().height == LayoutParams.MATCH_PARENT || getLayoutParams().height == LayoutParams.MATCH_PARENT) ? MeasureSpec.getSize(heightMeasureSpec) :
					 (getLayoutParams().height == 0) ? MeasureSpec.getSize(heightMeasureSpec)-sizeAdjustment : getLayoutParams().height;
		
		// Forces a square: with a 200x150 spec and both params MATCH_PARENT, width becomes 150 and
		// size is 150.
		width = Math.min(width, height);
		height = width;
		
		size = width;
		
		// ORing in EXACTLY turns the side length into measure specs, so the children are measured
		// into the square.
		width = width | View.MeasureSpec.EXACTLY;
		height = height | View.MeasureSpec.EXACTLY;
		
		setMeasuredDimension(width, height);
		
		if(listener!=null)
			listener.onViewMeasure(size);
		
		super.onMeasure(width, height);
	}
	
	public void removeListener()
	{
		this.listener = null;
	}
	
	public void setListener(MeasureListener listener)
	{
		this.listener = listener;
		
		// Replays the last measured size so a listener set after layout still learns it.
		if(this.listener!=null && size>=0)
			this.listener.onViewMeasure(size);
	}

    private void init(Context context, AttributeSet attrs) {
    	if(this.isInEditMode())
    		return;

    	int imageResource = -1;
    	int textResource = -1;
    	int defaultLayoutResource = -1;
    	
    	// check if the layout is taken from the layout XML
    	defaultLayoutResource = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "layout", -1);
    	if(defaultLayoutResource==-1){
    		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MenuItemView);
    		defaultLayoutResource = a.getResourceId(0, -1);
    		a.recycle();
    	}
    	
    	// check if the source is taken from the layout XML
    	imageResource = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", -1);
    	if(imageResource==-1){
    		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MenuItemView);
    		imageResource = a.getResourceId(1, -1);
    		a.recycle();
    	}
    	
    	// check if the text is taken from the layout XML
    	textResource = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", -1);
    	if(textResource==-1){
    		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MenuItemView);
    		textResource = a.getResourceId(2, -1);
    		a.recycle();
    	}

    	// Without a layout resource the view stays empty and text remains null.
    	if(defaultLayoutResource==-1)
    		return;
    	
    	LinearLayout layout = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
    	layout.setLayoutParams(params);
        
    	addView(layout);
        
        inflate(getContext(), defaultLayoutResource, layout);
        
    	ImageView image = (ImageView)findViewById(R.id.image);
    	
    	text = (FontTextView)findViewById(R.id.text);
    	
	    if(imageResource>-1 && image!=null)
	    	image.setImageResource(imageResource);
	    
	    if(textResource>-1 && text!=null)
	    	text.setText(textResource);
    }
    
 
}
