/*
 * Gives a FrameLayout three optional behaviours driven by XML attributes: square measuring, a
 * primary/alternative background pair, and a one-time scale of size, padding and margins. init
 * reads the square mode and resolves both backgrounds when the two-argument constructor runs. The
 * resolved values are stored in swResId/swAltResId, which setUseAlternative later reads to swap
 * backgrounds. onMeasure consults squareMode on every pass. enableSingleViewScale and
 * forceViewScale both route through updateScale, whose resized flag lets the scaling happen at
 * most once per instance.
 */
package de.velravik.gui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import de.velravik.maptrip.R;
import de.velravik.resource.ResourceManager;

import timber.log.Timber;

public class iwFrameLayout extends FrameLayout implements CustomViewSwitcher {

	/**
	 * Set by init when the primary background came from a drawable resource, so swResId holds a
	 * drawable id rather than a resolved ARGB colour; background2DrawableAvailable does the same
	 * for swAltResId.
	 */
	private boolean backGroundDrawableAvailable = false;
	private boolean background2DrawableAvailable = false;
	/**
	 * Becomes true at the end of the first updateScale call with a non-unit scale, which blocks
	 * any further rescaling and so prevents compounding sizes, padding and margins.
	 */
	private boolean resized = false;

	private float setViewScale = 1.0f;
	/**
	 * Holds "height", "width" or "both" after init validates it; null means ordinary FrameLayout
	 * measuring.
	 */
	private String squareMode = null;

	private float viewScale = 1.0f;
	/**
	 * Each of these holds a drawable id or an ARGB colour value. init sets both of them or
	 * neither.
	 */
	private Integer swAltResId = null;
	private Integer swResId = null;

	public iwFrameLayout(Context context) {
		super(context);
	}

	/**
	 * Only this constructor calls init, so views built through the other two keep a null
	 * squareMode and no stored background pair.
	 */
	public iwFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public iwFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void enableSingleViewScale() {
		// Copies the configured scale into the active one only when it differs from 1, since a
		// scale of 1 would make updateScale do nothing anyway.
		if (viewScale == 1.0f) {
			return;
		}

		setViewScale = viewScale;
		updateScale();
	}

	@Override
	public void forceViewScale(float setViewScale) {
		this.setViewScale = setViewScale;
		updateScale();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		if (squareMode == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		// Wrap, match and zero (weighted) widths take the size the parent offers. A positive
		// layout width is used as a fixed pixel size.
		int parentWidth = -1;
		if (getLayoutParams().width == LayoutParams.WRAP_CONTENT) {
			parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		} else {
			if ((getLayoutParams().width == LayoutParams.MATCH_PARENT) || (getLayoutParams().width == LayoutParams.FILL_PARENT)) {
				parentWidth = MeasureSpec.getSize(widthMeasureSpec);
			} else {
				if (getLayoutParams().width == 0) {
					parentWidth = MeasureSpec.getSize(widthMeasureSpec);
				} else {
					parentWidth = getLayoutParams().width;
				}
			}
		}

		int parentHeight = -1;
		if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
			parentHeight = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			if ((getLayoutParams().height == LayoutParams.MATCH_PARENT) || (getLayoutParams().height == LayoutParams.FILL_PARENT)) {
				parentHeight = MeasureSpec.getSize(heightMeasureSpec);
			} else {
				if (getLayoutParams().height == 0) {
					parentHeight = MeasureSpec.getSize(heightMeasureSpec);
				} else {
					parentHeight = getLayoutParams().height;
				}
			}
		}

		// Example: in "both" mode with an offered width of 400 and height of 300, the square side
		// becomes 300.
		int size = -1;
		if (squareMode.equals("height")) {
			size = parentHeight;
		} else if (squareMode.equals("width")) {
			size = parentWidth;
		} else if (squareMode.equals("both")) {
			size = Math.min(parentWidth, parentHeight);
		}

		// A zero side falls back to the height and then to the width. This covers a dimension the
		// parent reported as 0, such as "height" mode under an unspecified height spec.
		if (size == 0) {
			size = parentHeight;
		}

		if (size == 0) {
			size = parentWidth;
		}

		// Because MeasureSpec keeps the mode in the top two bits and the size in the rest, OR-ing
		// EXACTLY into the size builds an exact spec. The children are then measured into the same
		// square.
		int childWidthMeasureSpec = size | View.MeasureSpec.EXACTLY;
		int childHeightMeasureSpec = size | View.MeasureSpec.EXACTLY;

		setMeasuredDimension(childWidthMeasureSpec, childHeightMeasureSpec);
		super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
	}

	@Override
	public void setFont(String filePath) {
	}

	@Override
	public void setUseAlternative(boolean useAlternative) {
		// Swapping needs both values, because init stores them only as a pair.
		if (swAltResId == null) {
			return;
		}
		if (swResId == null) {
			return;
		}

		// Each stored value is used as a drawable id if that background is a drawable, otherwise as a
		// resolved colour.
		if (useAlternative ? background2DrawableAvailable : backGroundDrawableAvailable) {
			int resId = getBackgroundResourceId(useAlternative);
			setBackgroundResource(resId);
		} else {
			int color = getBackgroundColorId(useAlternative);
			setBackgroundColor(color);
		}
	}

	/**
	 * Both helpers return the same stored value. Which name the caller uses only reflects whether
	 * that value is treated as a colour or as a drawable id.
	 */
	private int getBackgroundColorId(boolean useAlternative) {
		if (useAlternative) {
			return swAltResId;
		}
		return swResId;
	}

	private int getBackgroundResourceId(boolean useAlternative) {
		if (useAlternative) {
			return swAltResId;
		}
		return swResId;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	private void init(Context context, AttributeSet attrs) {
		// The raw res-auto attribute is read first. The styled FontWidget array is consulted only
		// when that is absent, and it is skipped in the layout editor.
		squareMode = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "square");
		if ((squareMode == null) && !isInEditMode()) {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FontWidget);
			// index of the square attribute
			squareMode = ta.getString(3);
			ta.recycle();
		}
		if (squareMode != null) {
			// Any other text is discarded, so onMeasure only ever sees one of the three supported
			// modes or null.
			if (!squareMode.equals("height") && !squareMode.equals("width") && !squareMode.equals("both")) {
				squareMode = null;
			}
		}

		// The layout editor gets only the square mode, with no background resolution or logging.
		if (isInEditMode()) {
			return;
		}

		// Backgrounds are resolved when no ResourceManager exists or when it reports that
		// alternative colours are in use.
		if ((null == ResourceManager.Instance()) || ResourceManager.Instance().useAlternativeColors()) {

			Resources res = context.getResources();

			if (getId() != View.NO_ID) {
				Timber.v("Name: " + res.getResourceName(getId()));
			}

			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.iwViewGroup);

			boolean backgroundDefined = false;

			int backgroundRes;
			String resourceTypeName;
			// A colour resource is resolved to its ARGB value here, and a drawable keeps its
			// resource id. A resource of any other type leaves backgroundDefined false, so the
			// style fallbacks below are tried.
			backgroundRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", View.NO_ID);
			if (backgroundRes != View.NO_ID) {
				resourceTypeName = res.getResourceTypeName(backgroundRes);
				Timber.v("background: " + backgroundRes + " typename: " + res.getResourceTypeName(backgroundRes) + " name: " + res.getResourceName(backgroundRes));
				if (resourceTypeName.equalsIgnoreCase("color")) {
					backgroundRes = res.getColor(backgroundRes);
					Timber.v("background: " + backgroundRes);

					backgroundDefined = true;
				} else if (res.getResourceTypeName(backgroundRes).equalsIgnoreCase("drawable")) {
					Timber.v("background: " + backgroundRes);
					backgroundDefined = true;
					backGroundDrawableAvailable = true;
				}
			}

			// Fallback order for the primary background: explicit attribute, then the styled
			// colour at index 0, then the styled drawable at index 0. The first hit wins and fixes
			// the meaning of backgroundRes.
			if (!backgroundDefined) {
				Integer standardColor = GUIHelper.getStyleColor(ta, 0, res);
				if (standardColor != null) {
					backgroundDefined = true;
					backgroundRes = standardColor;
					Timber.v("styled background: " + backgroundRes);
				}
			}

			if (!backgroundDefined) {
				backgroundRes = GUIHelper.getStyleDrawable(ta, 0, res);
				if (backgroundRes != View.NO_ID) {
					Timber.v("styled background: " + backgroundRes);
					backgroundDefined = true;
					backGroundDrawableAvailable = true;
				}
			}

			boolean background2Defined = false;
			// The alternative background follows the same chain, using the res-auto background_2
			// attribute and styled index 1.
			int background2Res = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "background_2", View.NO_ID);
			if (background2Res != View.NO_ID) {
				resourceTypeName = res.getResourceTypeName(background2Res);
				Timber.v("background 2: " + background2Res + " typename: " + res.getResourceTypeName(background2Res));
				if (res.getResourceTypeName(background2Res).equalsIgnoreCase("color")) {
					background2Res = res.getColor(background2Res);
					Timber.v("background 2: " + background2Res);

					background2Defined = true;
				} else if (resourceTypeName.equalsIgnoreCase("drawable")) {
					Timber.v("background 2: " + background2Res);
					background2Defined = true;
					background2DrawableAvailable = true;
				}
			}

			if (!background2Defined) {
				Integer standardColor = GUIHelper.getStyleColor(ta, 1, res);
				if (standardColor != null) {
					background2Defined = true;
					background2Res = standardColor;
					Timber.v("styled background 2: " + background2Res);
				}
			}

			if (!background2Defined) {
				background2Res = GUIHelper.getStyleDrawable(ta, 1, res);
				if (background2Res != View.NO_ID) {
					Timber.v("styled background 2: " + background2Res);
					background2Defined = true;
					background2DrawableAvailable = true;
				}
			}
			ta.recycle();

			// Swapping is enabled only when both backgrounds resolved. Otherwise setUseAlternative
			// returns early.
			if (backgroundDefined && background2Defined) {
				swResId = backgroundRes;
				swAltResId = background2Res;
			}

			// The alternative theme is applied straight away during inflation, so the view never
			// first shows the primary background.
			if (GUIHelper.isUseAlternativeColorTheme() && background2Defined) {
				if (background2DrawableAvailable) {
					super.setBackgroundResource(background2Res);
				} else {
					super.setBackgroundColor(background2Res);
				}
				this.invalidate();
			}
		}
	}

	/**
	 * Positive layout sizes are multiplied in place. On API levels above 15, when neither size was
	 * positive, minimum sizes are used instead. Padding and margins are always scaled, but layout
	 * params are reassigned only when a size changed. Example: at scale 1.5, a height of 100
	 * becomes 150 and a margin of 8 becomes 12.
	 */
	private void updateScale() {
		if ((setViewScale != 1.0f) && !resized) {

			MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();

			if (layoutParams.height > 0) {
				layoutParams.height *= setViewScale;

				resized = true;
			}

			if (layoutParams.width > 0) {
				layoutParams.width *= setViewScale;

				resized = true;
			}

			if ((Build.VERSION.SDK_INT > 15) && !resized) {

				int minHeight = getMinimumHeight();
				if (minHeight > 0) {
					layoutParams.height = (int) (minHeight * setViewScale);

					resized = true;
				}

				int minWidth = getMinimumWidth();
				if (minWidth > 0) {
					layoutParams.width = (int) (minWidth * setViewScale);

					resized = true;
				}
			}

			setPadding((int) (getPaddingLeft() * setViewScale), (int) (getPaddingTop() * setViewScale), (int) (getPaddingRight() * setViewScale),
					(int) (getPaddingBottom() * setViewScale));

			layoutParams.setMargins((int) (layoutParams.leftMargin * setViewScale), (int) (layoutParams.topMargin * setViewScale),
					(int) (layoutParams.rightMargin * setViewScale), (int) (layoutParams.bottomMargin * setViewScale));

			if (resized) {
				setLayoutParams(layoutParams);
			}
			resized = true;
		}
	}

}
