/*
 * A LinearLayout that can force itself square, switch between two backgrounds, and scale its size,
 * padding and margins once. The two-argument constructor runs init, which reads the square mode, a
 * minimum height for scaling and two backgrounds from XML attributes and styles. onMeasure then
 * applies the square mode, setUseAlternative shows one of the stored backgrounds, and
 * forceViewScale or enableSingleViewScale pass a factor to updateScale. The resized flag makes
 * scaling a one-time step per instance, so once it is set, later scale calls have no effect.
 */
package de.velravik.gui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.velravik.config.BuildConfig;
import de.velravik.maptrip.R;
import de.velravik.resource.ResourceManager;

import timber.log.Timber;

public class iwLinearLayout extends LinearLayout implements CustomViewSwitcher {
    /**
     * True when swResId holds a drawable resource id; false when it holds a resolved color value.
     */
    private boolean backGroundDrawableAvailable = false;
    /**
     * True when swAltResId holds a drawable resource id; false when it holds a resolved color
     * value.
     */
    private boolean backGround2DrawableAvailable = false;
    /**
     * Pixel size from the iwViewGroup style at index 2, or -1 when absent; when positive,
     * updateScale scales it in place of the layout height.
     */
    private Integer minHeightScaleId = null;
    /**
     * Set once updateScale gets past its guard, which blocks any further scaling.
     */
    private boolean resized = false;
    /**
     * Factor that updateScale applies; 1.0 means no scaling.
     */
    private float setViewScale = 1.0F;
    /**
     * One of "height", "width" or "both" after init, or null, which leaves measuring to
     * LinearLayout.
     */
    private String squareMode = null;
    /**
     * Second background, read as a drawable id or a color depending on
     * backGround2DrawableAvailable; set only when init found both backgrounds.
     */
    private Integer swAltResId = null;
    /**
     * First background, read as a drawable id or a color depending on backGroundDrawableAvailable;
     * set only when init found both backgrounds.
     */
    private Integer swResId = null;
    /**
     * Scale that enableSingleViewScale applies; at 1.0 that method does nothing.
     */
    private float viewScale = 1.0F;

    /**
     * Reads no attributes, so there is no square mode and there are no alternative backgrounds.
     */
    public iwLinearLayout(Context context)
    {
        super(context);
    }

    /**
     * Only this constructor reads XML attributes, through init.
     */
    public iwLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Does not call init, so this class applies no settings from attrs.
     */
    public iwLinearLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Copies viewScale into setViewScale and scales once through updateScale.
     */
    @Override
    public void enableSingleViewScale()
    {
        if (this.viewScale == 1.0F)
            return;
        this.setViewScale = this.viewScale;
        updateScale();
    }

    /**
     * Has no effect if the view was already resized or the factor is 1.0.
     */
    @Override
    public void forceViewScale(float scale)
    {
        this.setViewScale = scale;
        updateScale();
    }

    /**
     * In square mode it takes width and height from the layout params or the incoming specs, picks
     * one side by mode, and measures both sides with that size as an exact spec.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (squareMode == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int height;
        int width;
        // WRAP_CONTENT (-2), MATCH_PARENT (-1) and 0 take the size from the spec; only a fixed
        // pixel width is used as it is.
        if (getLayoutParams().width == -2)
            width = View.MeasureSpec.getSize(widthMeasureSpec);
        else if ((getLayoutParams().width != -1) && (getLayoutParams().width != -1))
            if (getLayoutParams().width == 0)
                width = View.MeasureSpec.getSize(widthMeasureSpec);
            else
                width = getLayoutParams().width;
        else
            width = View.MeasureSpec.getSize(widthMeasureSpec);
        if (getLayoutParams().height == -2)
            height = View.MeasureSpec.getSize(heightMeasureSpec);
        else if ((getLayoutParams().height != -1) && (getLayoutParams().height != -1))
            if (getLayoutParams().height == 0)
                height = View.MeasureSpec.getSize(heightMeasureSpec);
            else
                height = getLayoutParams().height;
        else
            height = View.MeasureSpec.getSize(heightMeasureSpec);
        // Example: mode "both" with width 300 and height 200 gives 200; mode "width" gives 300.
        int squareSize = -1;
        if (this.squareMode.equals("height"))
            squareSize = height;
        else if (this.squareMode.equals("width"))
            squareSize = width;
        else if (this.squareMode.equals("both"))
            squareSize = Math.min(width, height);
        // If the chosen size is 0, the height is kept; if the height is also 0, the width is used
        // below.
        if (squareSize != 0) {
            height = squareSize;
        }
        // both dimensions get the same exact spec so the view stays square
        int size = (height != 0 ? height : width) | View.MeasureSpec.EXACTLY;
        setMeasuredDimension(size, size);
        super.onMeasure(size, size);
    }

    /**
     * This layout ignores font settings.
     */
    @Override
    public void setFont(String font)
    {
    }

    /**
     * Does nothing unless init stored both backgrounds; true shows the second background, false
     * the first.
     */
    @Override
    public void setUseAlternative(boolean useAlternative) {
        if ((this.swAltResId == null) || (this.swResId == null)) {
            return;
        }
        // When the flag for the chosen slot is false, its stored value is a resolved color
        // value, not a resource id.
        if (useAlternative ? this.backGround2DrawableAvailable : this.backGroundDrawableAvailable) {
            int resId;
            if (useAlternative)
                resId = this.swAltResId;
            else
                resId = this.swResId;
            setBackgroundResource(resId);
        }
        else {
            int color;
            if (useAlternative)
                color = this.swAltResId;
            else
                color = this.swResId;
            setBackgroundColor(color);
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    /**
     * In the editor, reads only the square mode and minimum height and then stops; it also stops
     * when a ResourceManager exists and reports that alternative colors are off.
     */
    private void init(Context context, AttributeSet attrs)
    {
        // The raw square attribute is read first; outside the editor, the FontWidget style at
        // index 3 is the fallback.
        this.squareMode = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "square");
        if (this.squareMode == null && !isInEditMode())
        {
            TypedArray fontArray = context.obtainStyledAttributes(attrs, R.styleable.FontWidget);
            this.squareMode = fontArray.getString(3);
            fontArray.recycle();
        }
        TypedArray styledArray = context.obtainStyledAttributes(attrs, R.styleable.iwViewGroup);
        this.minHeightScaleId = Integer.valueOf(styledArray.getDimensionPixelSize(2, -1));
        // Any other string turns square mode off.
        if ((this.squareMode != null) && (!this.squareMode.equals("height")) && (!this.squareMode.equals("width")) && (!this.squareMode.equals("both")))
            this.squareMode = null;

        if (isInEditMode()) {
            styledArray.recycle();
            return;
        }
        // When ResourceManager.Instance() is null, the check is skipped and the backgrounds are
        // still read.
        if ((ResourceManager.Instance() != null) && (!ResourceManager.Instance().useAlternativeColors())) {
            styledArray.recycle();
            return;
        }

        Resources resources = context.getResources();

        if (getId() != -1) {
            Timber.v("Name: " + resources.getResourceName(getId()));
        }
        // The first background is found in this order: android:background as a color or drawable
        // resource, then the style color at index 0, then the style drawable at index 0.
        int background = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", -1);
        boolean hasBackground = false;
        boolean isDrawable = false;
        if (background != -1) {
            if (BuildConfig.isDebug()) {
                Timber.v("background: " + background + " typename: " + resources.getResourceTypeName(background) + " name: " + resources.getResourceName(background));
            }
            // A color resource is resolved to its color value here, so background no longer holds
            // a resource id.
            if (resources.getResourceTypeName(background).equalsIgnoreCase("color")) {
                background = resources.getColor(background);
                Timber.v("background: %d", background);
                hasBackground = true;
            }
            else if (resources.getResourceTypeName(background).equalsIgnoreCase("drawable")) {
                Timber.v("background: %d", background);
                hasBackground = true;
                isDrawable = true;
            }
        }

        if (!hasBackground) {
            Integer styleColor = GUIHelper.getStyleColor(styledArray, 0, resources);
            if (styleColor != null) {
                background = styleColor;
                Timber.v("styled background: %d", background);
                hasBackground = true;
            }
        }
        if (!hasBackground) {
            background = GUIHelper.getStyleDrawable(styledArray, 0, resources);
            if (background != -1) {
                Timber.v("styled background: %d", background);
                hasBackground = true;
                isDrawable = true;
            }
        }
        // The second background follows the same order, using the res-auto background_2 attribute
        // and style index 1.
        int background2 = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "background_2", -1);
        boolean hasBackground2 = false;
        boolean isDrawable2 = false;
        if (background2 != -1) {
            if (BuildConfig.isDebug()) {
                Timber.v("background 2: " + background2 + " typename: " + resources.getResourceTypeName(background2));
            }
            if (resources.getResourceTypeName(background2).equalsIgnoreCase("color")) {
                background2 = resources.getColor(background2);
                Timber.v("background 2: %d", Integer.valueOf(background2));
                hasBackground2 = true;
            }
            else if (resources.getResourceTypeName(background2).equalsIgnoreCase("drawable")) {
                Timber.v("background 2: %d", Integer.valueOf(background2));
                hasBackground2 = true;
                // isDrawable2 marks the second stored value as a resource id.
                isDrawable2 = true;
            }
        }

        if (!hasBackground2) {
            Integer styleColor2 = GUIHelper.getStyleColor(styledArray, 1, resources);
            if (styleColor2 != null) {
                background2 = styleColor2;
                Timber.v("styled background 2: %d", Integer.valueOf(background2));
                hasBackground2 = true;
            }
        }
        if (!hasBackground2) {
            background2 = GUIHelper.getStyleDrawable(styledArray, 1, resources);
            if (background2 != -1) {
                Timber.v("styled background 2: %d", Integer.valueOf(background2));
                hasBackground2 = true;
                isDrawable2 = true;
            }
        }
        styledArray.recycle();
        // setUseAlternative works only if both backgrounds were found; otherwise swResId and
        // swAltResId stay null.
        if (hasBackground && hasBackground2) {
            this.swResId = Integer.valueOf(background);
            this.swAltResId = Integer.valueOf(background2);
            this.backGroundDrawableAvailable = isDrawable;
            this.backGround2DrawableAvailable = isDrawable2;
        }
        // With the alternative theme on, the second background is applied right away, even when
        // the first was not found.
        if ((GUIHelper.isUseAlternativeColorTheme()) && (hasBackground2)) {
            if (isDrawable2)
                super.setBackgroundResource(background2);
            else
                super.setBackgroundColor(background2);
            invalidate();
        }
    }

    /**
     * Scales the layout size, padding and margins by setViewScale, at most once per instance.
     */
    private void updateScale() {
        if ((this.setViewScale == 1.0F) || (this.resized)) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = getLayoutParams();

        if (layoutParams == null) {
            return;
        }
        int minimumSize;
        // Only fixed positive sizes are scaled; MATCH_PARENT and WRAP_CONTENT are negative and 0
        // is skipped.
        if (layoutParams.height > 0) {
            layoutParams.height = ((int)(layoutParams.height * this.setViewScale));
            this.resized = true;
        }
        // A positive minHeightScaleId replaces the height computed above: with height 100, minimum
        // 40 and factor 1.5, the height ends as 60, not 150.
        if (minHeightScaleId != null && minHeightScaleId.intValue() > 0) {
            layoutParams.height = ((int)(minHeightScaleId.intValue() * this.setViewScale));
            this.resized = true;
        }
        if (layoutParams.width > 0) {
            layoutParams.width = ((int)(layoutParams.width * this.setViewScale));
            this.resized = true;
        }
        // When no size was scaled and the API level is above 15, the view's minimum height and
        // width are scaled instead.
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) && (!this.resized)) {
            minimumSize = getMinimumHeight();
            if (minimumSize > 0) {
                layoutParams.height = ((int)(minimumSize * this.setViewScale));
                this.resized = true;
            }
            minimumSize = getMinimumWidth();
            if (minimumSize > 0) {
                layoutParams.width = ((int)(minimumSize * this.setViewScale));
                this.resized = true;
            }
        }
        // Padding and margins are scaled whenever the guard passes. If no size was scaled, resized
        // is still set at the end, so later calls return early. Casts truncate: padding 10 at 1.25
        // becomes 12.
        float bottom = getPaddingBottom() * this.setViewScale;
        int top = (int)(getPaddingTop() * this.setViewScale);
        int left = (int)(getPaddingLeft() * this.setViewScale);
        int right = (int)(getPaddingRight() * this.setViewScale);
        setPadding(left, top, right, (int)bottom);
        // Margins are scaled only for MarginLayoutParams, and are written back through
        // setLayoutParams only if a size was scaled.
        if ((layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)getLayoutParams();
            bottom = marginLayoutParams.bottomMargin * this.setViewScale;
            top = marginLayoutParams.topMargin;
            left = marginLayoutParams.leftMargin;
            right = marginLayoutParams.rightMargin;
            marginLayoutParams.setMargins((int)(left * this.setViewScale), (int)(top * this.setViewScale), (int)(right * this.setViewScale), (int)bottom);
            if (this.resized) {
                setLayoutParams(marginLayoutParams);
                return;
            }
        }
        // setLayoutParams requests a new layout so the scaled values take effect.
        if (this.resized)
            setLayoutParams(layoutParams);
        this.resized = true;
    }
}
