/*
 * A plain View that can force itself into a square, scale its size, padding and margins once, and
 * swap between a default and an alternative background. Only the two-argument constructor runs
 * init, which checks the square mode and, unless alternative colors are switched off, resolves
 * both backgrounds from attributes or the styled iwViewGroup values. onMeasure uses the square
 * mode to build one exact measure spec. enableSingleViewScale and forceViewScale supply the factor
 * that updateScale applies, and the resized flag stops any second scaling run.
 */
package de.velravik.gui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import de.velravik.maptrip.R;
import de.velravik.resource.ResourceManager;

import timber.log.Timber;

public class iwView extends View implements CustomViewSwitcher{
	/**
	 * True when the stored default background is a drawable resource id rather than a resolved
	 * color.
	 */
	private boolean backGroundDrawableAvailable = false;
	private boolean backGroundAltDrawableAvailable = false;
	/**
	 * Set after the first effective scaling run; updateScale does nothing while it is true.
	 */
	private boolean resized = false;
	/**
	 * Factor used by updateScale; a value of 1 disables scaling.
	 */
	private float setViewScale = 1;
	/**
	 * Holds "height", "width" or "both" after init, otherwise null.
	 */
	private String squareMode = null;
	
	/**
	 * Alternative background, either a drawable id or an ARGB color; it stays null until init has
	 * resolved both backgrounds.
	 */
	private Integer swAltResId = null;
	private Integer swResId = null;
	
	private float viewScale = 1;

	/**
	 * This constructor and the one-argument constructor do not run init, so square mode and
	 * background switching stay unset.
	 */
	public iwView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public iwView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public iwView(Context context) {
		super(context);
	}

	

		
	/** 
	 *	Enable resizing of this element with the given view scale 
	 */
	public void enableSingleViewScale()
	{
		// While viewScale is 1 the call returns without scaling.
		if(viewScale == 1) return;
		setViewScale = viewScale;
		updateScale();
	}
	
	@Override
	public void forceViewScale(float scale)
	{
		// The factor is stored even when it is 1, but updateScale skips 1 and any call after the
		// first effective run.
		setViewScale = scale;
		updateScale();
	}
	
	
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (squareMode != null) {
			// Wrap, match and 0 all take the parent's spec size; a positive value is used as a
			// fixed pixel size.
			int w = -1;
			if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT){
				w = MeasureSpec.getSize(widthMeasureSpec);
			}else if (getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT || getLayoutParams().width == ViewGroup.LayoutParams.FILL_PARENT){
				w = MeasureSpec.getSize(widthMeasureSpec);
			}else if (getLayoutParams().width == 0){
				w = MeasureSpec.getSize(widthMeasureSpec);
			}else{
				w = getLayoutParams().width;
			}
			
			int h = -1;
			if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT){
				h = MeasureSpec.getSize(heightMeasureSpec);
			}else if (getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT || getLayoutParams().height == ViewGroup.LayoutParams.FILL_PARENT) {
				h = MeasureSpec.getSize(heightMeasureSpec);
			}else if (getLayoutParams().height == 0){
				h = MeasureSpec.getSize(heightMeasureSpec);	
			}else{
			     h = getLayoutParams().height;
			}
				
			// Example: in mode "height" with width 200 and height 120, size is 120; in mode "both"
			// it is the smaller value, also 120.
			int size = -1;
			if (squareMode.equals("height")) {
				size = h;
			} else if (squareMode.equals("width")) {
				size = w;
			} else if (squareMode.equals("both")) {
				size = Math.min(w, h);
			}
			// When size is 0 the measured sides are kept, and the height is used unless it is 0 as
			// well.
			if(size != 0) w = h = size;
			int square = (h != 0 ? h : w) | MeasureSpec.EXACTLY;
			setMeasuredDimension(square, square);
			// Both dimensions receive the same exact spec, so the view measures as a square.
			super.onMeasure(square, square);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	
	/**
	 * Switches the background of the view
	 * from the default background to the alternative one
	 * or back to the default one.
	 */
	public void setUseAlternative(boolean useAlt){
		// Switching works only when init stored both backgrounds; otherwise the call returns
		// without effect.
		if (swAltResId == null || swResId == null) {			
			return;
		}
		if (useAlt ? backGroundAltDrawableAvailable : backGroundDrawableAvailable) {
			setBackgroundResource(useAlt ? swAltResId : swResId);
		} else { 
			// Here the chosen value is a resolved ARGB color, not a resource id.
			setBackgroundColor(useAlt ? swAltResId : swResId);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * Reads the square mode and the default and alternative backgrounds from
	 * the attributes and applies the alternative background when the
	 * alternative color theme is active.
	 */
	private void init(Context context, AttributeSet attrs) {
		squareMode = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "square");
		// The res-auto square attribute takes priority; the FontWidget style value is the fallback
		// and is never read in the layout editor.
		if (squareMode == null && !isInEditMode())
		{
			TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.FontWidget);
			// index of the square attribute
			squareMode = a.getString(3);
			a.recycle();
		}
		
		// Unknown values turn square mode off, so onMeasure sees only the three known modes.
		if(squareMode != null && !(squareMode.equals("height") || squareMode.equals("width") || squareMode.equals("both")))
			squareMode = null;
		
		if (isInEditMode()) {
			return;
		}
		// Init stops here when alternative colors are switched off; without a ResourceManager
		// instance it carries on.
		if (ResourceManager.Instance() != null && !ResourceManager.Instance().useAlternativeColors()) {
			return;
		}
		Resources r = context.getResources();

		// The view's resource name is logged only when it has an id, because NO_ID has no resource
		// name.
		int viewID = this.getId();
		if (viewID != View.NO_ID) {
			Timber.v("Name: " + r.getResourceName(viewID));
		}

		TypedArray aGUIAttributes;

		int bgResID;
		int background = -1;
		int backgrundFound = 0;

		int backgroundAltResID;
		int backgroundAlternative = -1;
		// set once the default background is resolved as a drawable
		boolean backgroundDrawable = false;
		// set once the alternative background is resolved as a drawable
		boolean backgroundAlternativeDrawable = false;
		int backgrundAlternativeFound = 0;

		aGUIAttributes = context.obtainStyledAttributes(attrs,
				R.styleable.iwViewGroup);

		// An explicit color is stored as its ARGB value and a drawable as its resource id; other
		// resource types are ignored.
		bgResID = attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res/android", "background", -1);
		if (bgResID != -1) {
			Timber.v("background: " + bgResID + " typename: "
					+ r.getResourceTypeName(bgResID) + " name: "
					+ r.getResourceName(bgResID));
			if (r.getResourceTypeName(bgResID).equalsIgnoreCase("color")) {
				background = r.getColor(bgResID);
				backgrundFound = 1;
				backgroundDrawable = false;
				Timber.v("background: " + background);
			} else if (r.getResourceTypeName(bgResID)
					.equalsIgnoreCase("drawable")) {
				background = bgResID;
				backgrundFound = 1;
				backgroundDrawable = true;
				Timber.v("background: " + background);
			}
		}

		// style index 0: background, 1: alternative background
		if (backgrundFound == 0) {
			Integer res = GUIHelper.getStyleColor(aGUIAttributes,
					0, r);
			if (res != null) {
				background = res;
				backgrundFound = 1;
				Timber.v("styled background: " + background);
			}
		}

		// The drawable style fallback is tried only when neither the attribute nor the styled
		// color gave a background.
		if (backgrundFound == 0) {
			int res = GUIHelper.getStyleDrawable(aGUIAttributes,
					0, r);
			if (res != -1) {
				background = res;
				backgrundFound = 1;
				backgroundDrawable = true;
				Timber.v("styled background: " + background);
			}
		}

		// The alternative background follows the same order, using background_2 and style index 1.
		backgroundAltResID = attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res-auto", "background_2", -1);
		if (backgroundAltResID != -1) {
			Timber.v("background 2: " + backgroundAltResID
					+ " typename: " + r.getResourceTypeName(backgroundAltResID));

			if (r.getResourceTypeName(backgroundAltResID).equalsIgnoreCase(
					"color")) {
				backgroundAlternative = r.getColor(backgroundAltResID);
				backgrundAlternativeFound = 1;
				Timber.v("background 2: " + backgroundAlternative);
			} else if (r.getResourceTypeName(backgroundAltResID)
					.equalsIgnoreCase("drawable")) {
				backgroundAlternative = backgroundAltResID;
				backgrundAlternativeFound = 1;
				backgroundAlternativeDrawable = true;
				Timber.v("background 2: " + backgroundAlternative);
			}
		}

		if (backgrundAlternativeFound == 0) {
			Integer res = GUIHelper.getStyleColor(aGUIAttributes,
					1, r);
			if (res != null) {
				backgroundAlternative = res;
				backgrundAlternativeFound = 1;
				Timber.v("styled background 2: " + backgroundAlternative);
			}
		}

		if (backgrundAlternativeFound == 0) {
			int res = GUIHelper.getStyleDrawable(aGUIAttributes,
					1, r);
			if (res != -1) {
				backgroundAlternative = res;
				backgrundAlternativeFound = 1;
				backgroundAlternativeDrawable = true;
				Timber.v("styled background 2: " + backgroundAlternative);
			}
		}

		aGUIAttributes.recycle();

		// Only a complete pair enables setUseAlternative, whose stored values may be colors or ids
		// as recorded by the two flags.
		if (backgrundFound != 0 && backgrundAlternativeFound != 0) {
			backGroundDrawableAvailable = backgroundDrawable;
			backGroundAltDrawableAvailable = backgroundAlternativeDrawable;
			swAltResId = backgroundAlternative;
			swResId = background;
		}

		// With the alternative theme active, an alternative background found on its own is applied
		// immediately.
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
	
	
	@Override
	public void setFont(String fontname)
	{
	}
	
	private void updateScale()
	{
		// Runs once and only for a factor other than 1. Example: a width of 80 at 1.5 becomes 120,
		// while negative WRAP_CONTENT and MATCH_PARENT values are left as they are.
		if (setViewScale != 1 && resized == false) {
			// The view needs attached layout params of a MarginLayoutParams type; any other type
			// makes this cast throw.
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
			
			if(params.height > 0) {
				params.height = (int) (params.height * setViewScale);
				resized = true;
			}

			if(params.width > 0) {
				params.width = (int) (params.width * setViewScale);
				resized = true;
			}

			// With no positive fixed size, the minimum sizes are scaled instead; these getters
			// exist from API level 16.
			if (Build.VERSION.SDK_INT > 15 && resized == false) {
				int myHeight = this.getMinimumHeight();
				if(myHeight > 0) {
					params.height = (int) (myHeight * setViewScale);
					resized = true;
				}

				int myWidth = this.getMinimumWidth();
				if(myWidth > 0) {
					params.width = (int) (myWidth * setViewScale);
					resized = true;
				}
			}
			
			// Padding is scaled and truncated: 5 px at 1.5 becomes 7.
			float bottomPadding = this.getPaddingBottom() * setViewScale;
			float toppadding = this.getPaddingTop() * setViewScale;
			float rightPadding = this.getPaddingRight() * setViewScale;
			float leftPadding = this.getPaddingLeft() * setViewScale;
			
			this.setPadding((int)leftPadding, (int)toppadding,	(int)rightPadding, (int)bottomPadding);
			
			float bottomMargin = params.bottomMargin * setViewScale;
			float top = params.topMargin * setViewScale;
			float right = params.rightMargin * setViewScale;
			float left = params.leftMargin * setViewScale;
			
			params.setMargins((int)left, (int)top, (int)right, (int)bottomMargin);			
				
			// New layout params are applied only when a size changed.
			if(resized == true) {
				this.setLayoutParams(params);
			}
			// The flag is set even when no size changed, which stops padding and margins from
			// being scaled a second time.
			resized = true;
		}	
	}
}
