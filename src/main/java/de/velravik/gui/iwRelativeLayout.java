/*
 * A RelativeLayout that can force itself into a square and can swap between a default and an
 * alternative background. The two-argument constructor runs init. Init checks the square mode and,
 * unless alternative colors are switched off, resolves both backgrounds from the android
 * background attribute, the background_2 attribute or the styled iwViewGroup values. onMeasure
 * turns the square mode into one exact measure spec for both sides. enableSingleViewScale and
 * forceViewScale pass a factor to updateScale, which enlarges the fixed size, the padding and the
 * margins on its first effective run only.
 */
package de.velravik.gui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import de.velravik.config.BuildConfig;
import de.velravik.maptrip.R;
import de.velravik.resource.ResourceManager;

import timber.log.Timber;

public class iwRelativeLayout extends RelativeLayout implements CustomViewSwitcher{
	/**
	 * True when the stored default background is a drawable resource id rather than a resolved
	 * color; setUseAlternative uses it to choose between setBackgroundResource and
	 * setBackgroundColor.
	 */
	private boolean backGroundDrawableAvailable = false;
	private boolean backGroundAltDrawableAvailable = false;
	/**
	 * Set by updateScale after its first run with a factor other than 1, so later calls leave
	 * size, padding and margins untouched.
	 */
	private boolean resized = false;
	/**
	 * Factor that updateScale applies; a value of 1 means no scaling.
	 */
	private float setViewScale = 1;
	/**
	 * After init this is "height", "width", "both" or null; null measures the layout normally.
	 */
	private String squareMode = null;
	/**
	 * Alternative background, either a drawable resource id or an ARGB color; it stays null until
	 * init has resolved both backgrounds.
	 */
	private Integer swAltResId = null;
	private Integer swResId = null;
	private float viewScale = 1;

	/**
	 * This constructor and the one-argument constructor skip init, so square mode stays null and
	 * setUseAlternative has nothing to switch.
	 */
	public iwRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public iwRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public iwRelativeLayout(Context context) {
		super(context);
	}
			
	/**
	 * Enable resizing of this element with the given view scale
	 */
	@Override
	public void enableSingleViewScale() {
		// While viewScale is 1 nothing is scaled; otherwise it becomes the factor that updateScale
		// applies.
		if (viewScale == 1) {
			return;
		}
		setViewScale = viewScale;
		updateScale();
	}

	@Override
	public void forceViewScale(float scale) {
		// Any factor is accepted, but updateScale ignores 1 and does nothing after its first
		// effective run.
		setViewScale = scale;
		updateScale();
	}

	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (squareMode != null) {
			// Each side takes the parent's spec size when the layout params ask for wrap, match or
			// 0, and takes the fixed pixel size otherwise.
			int w = -1;
			if (getLayoutParams().width == LayoutParams.WRAP_CONTENT){
				w = MeasureSpec.getSize(widthMeasureSpec);
			}else if (getLayoutParams().width == LayoutParams.MATCH_PARENT || getLayoutParams().width == LayoutParams.FILL_PARENT){
				w = MeasureSpec.getSize(widthMeasureSpec);
			}else if (getLayoutParams().width == 0){
				w = MeasureSpec.getSize(widthMeasureSpec);
			}else{
				w = getLayoutParams().width;
			}
			
			int h = -1;
			if (getLayoutParams().height == LayoutParams.WRAP_CONTENT){
				h = MeasureSpec.getSize(heightMeasureSpec);
			}else if (getLayoutParams().height == LayoutParams.MATCH_PARENT || getLayoutParams().height == LayoutParams.FILL_PARENT) {
				h = MeasureSpec.getSize(heightMeasureSpec);
			}else if (getLayoutParams().height == 0){
				h = MeasureSpec.getSize(heightMeasureSpec);	
			}else{
			     h = getLayoutParams().height;
			}
				
			// Example: in mode "both" with width 400 and height 300, size is 300; in mode "width"
			// it would be 400.
			int size = -1;
			if (squareMode.equals("height")) {
				size = h;
			} else if (squareMode.equals("width")) {
				size = w;
			} else if (squareMode.equals("both")) {
				size = Math.min(w, h);
			}
			// A size of 0 leaves w and h as measured, and the spec below then uses the height
			// unless the height is also 0.
			if(size != 0) w = h = size;
			int square = (h != 0 ? h : w) | MeasureSpec.EXACTLY;
			setMeasuredDimension(square, square);
			// The same exact spec is passed for both dimensions, so the children are laid out
			// inside a square.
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
	@Override
	public void setUseAlternative(boolean useAlt){
		// Switching works only after init has found both backgrounds; otherwise the current
		// background is kept.
		if (swAltResId == null || swResId == null) {			
			return;
		}
		if (useAlt ? backGroundAltDrawableAvailable : backGroundDrawableAvailable) {
			setBackgroundResource(useAlt ? swAltResId : swResId);
		} else { 
			// In this branch the chosen stored value is a resolved ARGB color, not a resource id.
			setBackgroundColor(useAlt ? swAltResId : swResId);
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * Reads the square mode and the default and alternative backgrounds from the attributes
	 * and applies the alternative background when the alternative color theme is active.
	 */
	private void init(Context context, AttributeSet attrs) {
		squareMode = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res-auto", "square");
		// A res-auto square attribute in the XML takes priority; the styled FontWidget value is
		// read only when it is missing, and never in the layout editor.
		if (squareMode == null && !isInEditMode()) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.FontWidget);
			// index of the square attribute
			squareMode = a.getString(3);
			a.recycle();
		}

		// Any other string turns square mode off, so onMeasure only ever sees the three known
		// modes.
		if (squareMode != null
				&& !(squareMode.equals("height") || squareMode
						.equals("width") || squareMode.equals("both"))) {
			squareMode = null;
		}

		if (isInEditMode()) {
			return;
		}

		// Init stops here when alternative colors are switched off; if there is no ResourceManager
		// instance, the backgrounds are still resolved.
		if (ResourceManager.Instance() != null && 
				!ResourceManager.Instance().useAlternativeColors()) {
			return;
		}
		Resources r = context.getResources();

		if (this.getId() != View.NO_ID && BuildConfig.isDebug() == true) {
			Timber.v("Name: %s", r.getResourceName(getId()));
		}

		TypedArray aGUIAttributes;

		int bgResID;
		int background = -1;
		int backgrundFound = 0;

		int backgroundAltResID;
		int backgroundAlternative = -1;
		// one flag per background: set once that background is resolved as a drawable
		boolean backgroundDrawable = false;
		boolean backgroundAltDrawable = false;
		int backgrundAlternativeFound = 0;

		aGUIAttributes = context.obtainStyledAttributes(attrs,
				R.styleable.iwViewGroup);

		// A color background is stored as its resolved ARGB value and a drawable as its resource
		// id; any other resource type counts as not found.
		bgResID = attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res/android", "background",
				-1);
		if (bgResID != -1) {
			if (BuildConfig.isDebug()) {
				Timber.v("background: " + bgResID
						+ " typename: " + r.getResourceTypeName(bgResID)
						+ " name: " + r.getResourceName(bgResID));
			}
			if (r.getResourceTypeName(bgResID).equalsIgnoreCase("color")) {
				background = r.getColor(bgResID);
				backgrundFound = 1;
				backgroundDrawable = false;
				Timber.v("background: %d", background);
			} else if (r.getResourceTypeName(bgResID).equalsIgnoreCase("drawable")) {
				background = bgResID;
				backgrundFound = 1;
				backgroundDrawable = true;
				Timber.v("background: %d", background);
			}
		}

		// style index 0: background, 1: alternative background
		if (backgrundFound == 0) {
			// The style fallbacks try a color before a drawable, and each one runs only while no
			// background has been found.
			Integer res = GUIHelper.getStyleColor(aGUIAttributes,
					0, r);
			if (res != null) {
				background = res;
				backgrundFound = 1;
				Timber.v("styled background: %d", background);
			}
		}

		if (backgrundFound == 0) {
			int res = GUIHelper.getStyleDrawable(aGUIAttributes,
					0, r);
			if (res != -1) {
				background = res;
				backgrundFound = 1;
				backgroundDrawable = true;
				Timber.v("styled background: %d", background);
			}
		}

		// The alternative background is resolved the same way, from the res-auto background_2
		// attribute and then style index 1.
		backgroundAltResID = attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res-auto", "background_2", -1);
		if (backgroundAltResID != -1) {
			if (BuildConfig.isDebug()) {
				Timber.v("background 2: " + backgroundAltResID
						+ " typename: " + r.getResourceTypeName(backgroundAltResID));
			}
			if (r.getResourceTypeName(backgroundAltResID).equalsIgnoreCase("color")) {
				backgroundAlternative = r.getColor(backgroundAltResID);
				backgrundAlternativeFound = 1;
				Timber.v("background 2: %d", backgroundAlternative);
			} else if (r.getResourceTypeName(backgroundAltResID).equalsIgnoreCase("drawable")) {
				backgroundAlternative = backgroundAltResID;
				backgrundAlternativeFound = 1;
				backgroundAltDrawable = true;
				Timber.v("background 2: %d", backgroundAlternative);
			}
		}
		
		if (backgrundAlternativeFound == 0) {
			Integer res = GUIHelper.getStyleColor(aGUIAttributes,
					1, r);
			if (res != null) {
				backgroundAlternative = res;
				backgrundAlternativeFound = 1;
				Timber.v("styled background 2: %d", backgroundAlternative);
			}
		}

		if (backgrundAlternativeFound == 0) {
			int res = GUIHelper.getStyleDrawable(aGUIAttributes,
					1, r);
			if (res != -1) {
				backgroundAlternative = res;
				backgrundAlternativeFound = 1;
				backgroundAltDrawable = true;
				Timber.v("styled background 2: %d", backgroundAlternative);
			}
		}

		aGUIAttributes.recycle();

		// Only a complete pair enables setUseAlternative; an alternative found on its own can
		// still be applied once below.
		if (backgrundFound != 0 && backgrundAlternativeFound != 0) {
			backGroundDrawableAvailable = backgroundDrawable;
			backGroundAltDrawableAvailable = backgroundAltDrawable;
			swAltResId = backgroundAlternative;
			swResId = background;
		}

		// When the alternative theme is active, the alternative background is applied straight
		// away through the super setters.
		if (GUIHelper.isUseAlternativeColorTheme()) {
			if (backgrundAlternativeFound != 0) {
				if (backgroundAltDrawable) {
					super.setBackgroundResource(backgroundAlternative);
				} else {
					super.setBackgroundColor(backgroundAlternative);
				}
				invalidate();
			}
		}		
	}

	@Override
	public void setFont(String fontname){
	}
	
	
	
	
	private void updateScale() {
		// Runs only for a factor other than 1 and only once. Example: a height of 100 at 1.5
		// becomes 150, while WRAP_CONTENT and MATCH_PARENT are negative and keep their meaning.
		if (setViewScale != 1 && resized == false) {
			// The view must already have layout params of a MarginLayoutParams type; any other
			// type makes this cast throw.
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();

			if (params.height > 0) {
				params.height = (int) (params.height * setViewScale);
				resized = true;
			}

			if (params.width > 0) {
				params.width = (int) (params.width * setViewScale);
				resized = true;
			}

			// When no fixed size was scaled, the minimum height and width are scaled instead;
			// getMinimumHeight and getMinimumWidth need API level 16.
			if (Build.VERSION.SDK_INT > 15 && resized == false) {
				int myHeight = getMinimumHeight();
				if (myHeight > 0) {
					params.height = (int) (myHeight * setViewScale);
					resized = true;
				}

				int myWidth = getMinimumWidth();
				if (myWidth > 0) {
					params.width = (int) (myWidth * setViewScale);
					resized = true;
				}
			}

			// Padding and margins are scaled once, and truncated: 5 px at 1.5 becomes 7.
			float bottomPadding = getPaddingBottom() * setViewScale;
			float toppadding = getPaddingTop() * setViewScale;
			float rightPadding = getPaddingRight() * setViewScale;
			float leftPadding = getPaddingLeft() * setViewScale;

			setPadding((int) leftPadding, (int) toppadding, (int) rightPadding, (int) bottomPadding);

			float bottomMargin = params.bottomMargin * setViewScale;
			float top = params.topMargin * setViewScale;
			float right = params.rightMargin * setViewScale;
			float left = params.leftMargin * setViewScale;
			params.setMargins((int) left, (int) top, (int) right, (int) bottomMargin);

			// The layout params are set again only if a size changed, although the new margins are
			// written into the same params object in every case.
			if (resized == true) {
				this.setLayoutParams(params);
			}
			// The run is marked done even when no size changed, so the padding and margins are
			// never scaled twice.
			resized = true;
		}
	}
}
