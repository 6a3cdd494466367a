/*
 * Extends ImageView with a primary/alternative image pair and two ways of scaling. The pair comes
 * from attributes in init or from setImageResource(int, int), and setUseAlternative swaps between
 * the stored ids. One way of scaling is a measure-time factor, which resizeByFactor pushes into
 * every iwImageView beneath a ViewGroup and onMeasure applies. The other is a one-time view scale
 * applied by updateScale. Both share the resized flag, so whichever applies first blocks the other
 * on that instance.
 */
package de.velravik.gui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.velravik.config.BuildConfig;
import de.velravik.maptrip.R;
import de.velravik.resource.ResourceManager;

import timber.log.Timber;

public class iwImageView extends ImageView implements CustomViewSwitcher {

	/**
	 * Zero means no measure-time resize. It is set externally, normally by resizeByFactor.
	 */
	public double resizeFactor = 0;
	/**
	 * Shared by onMeasure and updateScale, so an instance is resized by only one of them, and only
	 * once.
	 */
	private boolean resized = false;
	private float setViewScale = 1.0f;
	private Integer swAltResId = null;
	private Integer swResId = null;
	private float viewScale = 1.0f;

	public iwImageView(Context context) {
		super(context);
	}

	public iwImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public iwImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void enableSingleViewScale() {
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
		// Once resized, later passes measure normally against the layout params that were already
		// rewritten.
		if ((resizeFactor == 0) || resized) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		int parentWidth = -1;
		if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
			parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		} else {
			if ((getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT) || (getLayoutParams().width == ViewGroup.LayoutParams.FILL_PARENT)) {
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
		if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
			parentHeight = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			if ((getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) || (getLayoutParams().height == ViewGroup.LayoutParams.FILL_PARENT)) {
				parentHeight = MeasureSpec.getSize(heightMeasureSpec);
			} else {
				if (getLayoutParams().height == 0) {
					parentHeight = MeasureSpec.getSize(heightMeasureSpec);
				} else {
					parentHeight = getLayoutParams().height;
				}
			}
		}

		// Falls back to normal measuring when either dimension could not be determined.
		if ((parentWidth < 0) || (parentHeight < 0)) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		// Example: an offered width of 200 and a fixed height of 80 with factor 0.5 give 100 by
		// 40.
		double newWidth = parentWidth * resizeFactor;
		double newHeight = parentHeight * resizeFactor;

		resized = true;

		// The layout params are rewritten in place, so the scaled size persists across later
		// layout passes.
		ViewGroup.LayoutParams args = getLayoutParams();
		args.height = (int) newHeight;
		args.width = (int) newWidth;
		int childWidthMeasureSpec = ((int) newWidth) | View.MeasureSpec.EXACTLY;
		int childHeightMeasureSpec = ((int) newHeight) | View.MeasureSpec.EXACTLY;

		setMeasuredDimension(childWidthMeasureSpec, childHeightMeasureSpec);
		super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
	}

	public void resetImageResourceIds() {
		swResId = null;
		swAltResId = null;
	}

	/**
	 * Walks the hierarchy depth-first and stamps the factor on each iwImageView it finds. A factor
	 * of 0 or 1 returns at once without touching any view.
	 */
	public static void resizeByFactor(ViewGroup vg, double resizeFactor) {
		Timber.v("resizeByFactor %f", resizeFactor);

		if (resizeFactor == 0) {
			return;
		}

		if (resizeFactor == 1) {
			return;
		}

		final int iCount = vg.getChildCount();
		for (int i = 0; i < iCount; i++) {
			View child = vg.getChildAt(i);
			if (child instanceof ViewGroup) {
				resizeByFactor((ViewGroup) child, resizeFactor);
			} else if (child instanceof iwImageView) {
				iwImageView imageView = (iwImageView) child;
				imageView.resizeFactor = resizeFactor;
				// requestLayout is needed so that onMeasure runs again and picks up the new
				// factor.
				child.requestLayout();
			}
		}
	}

	public void setImageResource(int resId, int swAltResId) {
		// An alternative of -1 shows resId alone and leaves any previously recorded pair
		// untouched.
		if (swAltResId == -1) {
			setImageResource(resId);
			return;
		}

		swResId = resId;
		this.swAltResId = swAltResId;

		// The image shown follows the current theme, while both ids stay recorded for later
		// setUseAlternative calls.
		int id = GUIHelper.isUseAlternativeColorTheme() ? swAltResId : resId;

		setImageResource(id);

		invalidate();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
	}

	public void setImageResourceIfDifferent(int resId) {

		// Compares only against the recorded primary id; setting a single image clears the recorded
		// ids, and with no recorded id, the image is always set.
		if (swResId != null) {
			if (resId == swResId) {
				return;
			}
		}

		resetImageResourceIds();
		setImageResource(resId);
	}

	public void setImageResourceIfDifferent(int resId, int swAltResId) {

		// Skips only when a full pair is recorded and both ids match. Any other case goes through
		// setImageResource, including the -1 path.
		if ((swResId != null) && (this.swAltResId != null)) {
			if ((resId == swResId) && (swAltResId == this.swAltResId)) {
				return;
			}
		}

		setImageResource(resId, swAltResId);
	}

	@Override
	public void setUseAlternative(boolean useAlternative) {
		// Does nothing unless a pair was recorded by init or setImageResource(int, int), or if
		// resetImageResourceIds has cleared it.
		if (swAltResId == null) {
			return;
		}
		if (swResId == null) {
			return;
		}

		int id = getImageResId(useAlternative);

		setImageResource(id);
	}

	private int getImageResId(boolean useAlternative) {
		int id = swResId;
		if (useAlternative) {
			id = swAltResId;
		}
		return id;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * Each value is read from the raw attribute first and then from the styled iwImageView array.
	 * Styled index 2 holds the view scale, index 0 the primary image and index 1 the alternative.
	 */
	private void init(Context context, AttributeSet attrs) {
		if (isInEditMode()) {
			return;
		}

		if ((null == ResourceManager.Instance()) || ResourceManager.Instance().useAlternativeColors()) {

			Resources res = context.getResources();

			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.iwImageView);

			if ((getId() != View.NO_ID) && BuildConfig.isDebug()) {
				Timber.v("Name: %s", res.getResourceName(getId()));
			}

			viewScale = attrs.getAttributeFloatValue("http://schemas.android.com/apk/res-auto", "viewScale", 1.0f);
			// The styled value is consulted only when the raw attribute is absent or exactly 1.
			if (viewScale == 1.0f) {
				// index of the viewScale attribute
				viewScale = ta.getFloat(2, 1.0f);
			}

			int srcRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", View.NO_ID);
			if ((srcRes != View.NO_ID) && BuildConfig.isDebug()) {
				Timber.v("src: %d name: %s", srcRes, res.getResourceName(srcRes));
			}
			if (srcRes == View.NO_ID) {
				// index of the src attribute
				srcRes = ta.getResourceId(0, View.NO_ID);
				if ((srcRes != View.NO_ID) && BuildConfig.isDebug()) {
					Timber.v("src: %d name: %s", srcRes, res.getResourceName(srcRes));
				}
			}

			int src2Res = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "src_2", View.NO_ID);
			if ((src2Res != View.NO_ID) && BuildConfig.isDebug()) {
				Timber.v("src 2: %d name %s", src2Res, res.getResourceName(src2Res));
			}
			if (src2Res == View.NO_ID) {
				// index of the src_2 attribute
				src2Res = ta.getResourceId(1, View.NO_ID);
				if ((src2Res != View.NO_ID) && BuildConfig.isDebug()) {
					Timber.v("src 2: %d name %s", src2Res, res.getResourceName(src2Res));
				}
			}

			// A pair is stored only when both images are known. A lone src_2 can still be shown
			// below but cannot be swapped.
			if ((srcRes != View.NO_ID) && (src2Res != View.NO_ID)) {
				swResId = srcRes;
				swAltResId = src2Res;
			}

			// In the alternative theme, src_2 replaces the inflated image immediately.
			if (GUIHelper.isUseAlternativeColorTheme()) {
				if (src2Res != View.NO_ID) {
					super.setImageResource(src2Res);

					invalidate();
				}
			}
			ta.recycle();
		}
	}

	/**
	 * Positive layout sizes are scaled first. Failing that, the drawable's intrinsic size is
	 * scaled, unless either dimension is MATCH_PARENT. Example: a 48x48 drawable at scale 1.5 gets
	 * 72x72.
	 */
	private void updateScale() {
		if ((setViewScale != 1.0f) && !resized) {
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();

			if (layoutParams.height > 0) {
				layoutParams.height *= setViewScale;

				resized = true;
			}

			if (layoutParams.width > 0) {
				layoutParams.width *= setViewScale;

				resized = true;
			}

			if (!resized && (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT) && (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT)) {
				// set bound from intrinsic size
				Drawable drawable = getDrawable();
				if (drawable != null) {
					int w = drawable.getIntrinsicWidth();
					int h = drawable.getIntrinsicHeight();
					layoutParams.width = (int) (w * setViewScale);
					layoutParams.height = (int) (h * setViewScale);

					resized = true;
				}
			}

			// Padding, margins and layout params change only when a size was actually scaled.
			// Otherwise a later call can still try again.
			if (resized) {

				setPadding((int) (getPaddingLeft() * setViewScale), (int) (getPaddingTop() * setViewScale), (int) (getPaddingRight() * setViewScale),
						(int) (getPaddingBottom() * setViewScale));

				layoutParams.setMargins((int) (layoutParams.leftMargin * setViewScale), (int) (layoutParams.topMargin * setViewScale),
						(int) (layoutParams.rightMargin * setViewScale), (int) (layoutParams.bottomMargin * setViewScale));

				setLayoutParams(layoutParams);
			}
		}
	}

	@Override
	public void setFont(String filePath) {
	}

}
