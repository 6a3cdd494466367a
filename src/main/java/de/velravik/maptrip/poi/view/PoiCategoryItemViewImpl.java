/*
 * One row of the POI category list: a LinearLayout that inflates poi_category_list_item into
 * itself and binds the checkbox, icons and text. Each setter that changes the category, background
 * set, position or resource manager redraws through renderViews. renderViews needs the inflation
 * done in init and does nothing until a category is set. In list mode 1 the row shows a checkbox
 * whose state comes from the formatter. Checkbox and sub-category clicks are reported to
 * OnSubViewClickListener with the stored list position.
 */
package de.velravik.maptrip.poi.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.velravik.android.api.PoiCategory;
import de.velravik.maptrip.Preconditions;
import de.velravik.maptrip.R;
import de.velravik.maptrip.apihelper.PoiCategoryHelper;
import de.velravik.maptrip.poi.adapter.OnSubViewClickListener;
import de.velravik.maptrip.poi.adapter.PoiCategoryItemViewId;
import de.velravik.maptrip.poi.formatter.PoiCategoryFormatter;
import de.velravik.resource.ResourceManager;

import timber.log.Timber;

public class PoiCategoryItemViewImpl extends LinearLayout implements PoiCategoryItemView {

    private static final String TAG = "PoiCategoryItemViewImpl";

    /**
     * When this is null, the checkbox keeps its current checked state.
     */
    private PoiCategoryFormatter mFormatter;

    @BindView(R.id.text)
    protected TextView mText;

    @BindView(R.id.subcat)
    protected ImageView mSubCatImageView;

    @BindView(R.id.icon)
    protected ImageView mIcon;
    @BindView(R.id.checkbox)
    protected CheckBox mCheckBox;

    // 0: plain category list, 1: list with checkboxes
    private int mListMode = 0;

    private OnSubViewClickListener mOnSubViewClickListener;

    // Background image is rendered with respect to the ID of the color set that is
    // currently active in the application.
    private int mBackgroundId = -1;

    /**
     * Passed with mBackgroundId to the resource manager and reported in click callbacks. It must
     * be updated whenever the row shows a new position, or callbacks report the old one.
     */
    private int mListPosition = 0;

    @Nullable
    private ResourceManager mResourceManager;

    @Nullable
    private PoiCategory mPoiCategory;

    @Nullable
    private View mRootView;

    public PoiCategoryItemViewImpl(Context context) {
        super(context);
        // The -1 values stand for absent style arguments, and init does not read its parameters.
        init(null, -1, -1);
    }

    public PoiCategoryItemViewImpl(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, -1, -1);
    }

    public PoiCategoryItemViewImpl(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr, -1);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PoiCategoryItemViewImpl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr, defStyleRes);
    }

    @MainThread
    @Override
    public void setBackgroundId(int backgroundId) {
        mBackgroundId = backgroundId;
        renderViews();
    }

    @Override
    public void setFormatter(@NonNull PoiCategoryFormatter formatter) {
        mFormatter = formatter;
    }

    @MainThread
    @Override
    public void setListPosition(int listPosition) {
        mListPosition = listPosition;
        renderViews();
    }

    @Override
    public void setOnItemClick() {
        // Only mode 1 toggles the box. setChecked does not call the checkbox OnClickListener, so
        // the sub-view listener is not notified.
        if (mListMode == 1) {

            mCheckBox.setChecked(!mCheckBox.isChecked());
        }
    }
    @Override
    public void setOnSubViewClickListener(@NonNull OnSubViewClickListener listener) {
        mOnSubViewClickListener = listener;
    }

    @MainThread
    @Override
    public void setPoiCategory(@Nullable PoiCategory poiCategory) {
        mPoiCategory = poiCategory;
        renderViews();
    }

    @Override
    public void setPoiListMode(int mode) {
        // Setting the mode does not redraw. It takes effect on the next renderViews call, for
        // example from setPoiCategory.
        mListMode = mode;
    }

    @MainThread
    @Override
    public void setResourceManager(@Nullable ResourceManager resourceManager) {
        mResourceManager = resourceManager;
        renderViews();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    @MainThread
    private void init(AttributeSet attrs, int defStyle, int defStyleRes) {
        // In the layout editor it returns before inflating, so mRootView stays null.
        if (this.isInEditMode()) {
            return;
        }

        // With attachToRoot true, inflate returns the root it was given, so mRootView is this view
        // itself. Its layout params are null unless they were set earlier.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.poi_category_list_item, this, true);
        ViewGroup.LayoutParams params = mRootView.getLayoutParams();
        if (params == null) {
            // No layout params yet: fill the width, wrap the height.
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        mRootView.setLayoutParams(params);

        // Binding must follow inflation, because the bound child views only exist afterward.
        ButterKnife.bind(this, mRootView);

        // At construction no category is set yet, so this returns right after the inflation check.
        renderViews();
    }

    @MainThread
    private void renderViews() {
        // This throws if init skipped inflation.
        Preconditions.checkNotNull(mRootView, "View was not inflated.");

        if (mPoiCategory == null) {
            return;
        }

        if (mResourceManager == null) {
            Timber.w("No ResourceManager set! Skipping layout.");
        } else {
            // A result of -1 means no drawable, and the current background is kept.
            int bgResId = mResourceManager.getListBackgroundDrawableRes(mBackgroundId, mListPosition);
            if (bgResId != -1) {
                mRootView.setBackgroundResource(bgResId);
            }
        }

        switch (mListMode) {
            case 0:
                // GONE frees the checkbox space. Any mode other than 0 or 1 leaves the checkbox as
                // last drawn.
                mCheckBox.setVisibility(GONE);
                break;
            case 1:
                mCheckBox.setVisibility(VISIBLE);
                if (mFormatter != null) {
                    mCheckBox.setChecked(mFormatter.isCheckboxEnabled(mPoiCategory));
                }
                // Each render installs a new listener that replaces the previous one.
                mCheckBox.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnSubViewClickListener != null) {
                            // 1: checkbox click
                            mOnSubViewClickListener.onSubViewClick(mListPosition, PoiCategoryItemViewId.ID_CHECKBOX);
                        }
                    }
                });
                break;
            default:
                break;
        }

        // Set POI type icon
        mIcon.setImageDrawable(PoiCategoryHelper.getPoiCategoryIcon(getContext(), mPoiCategory));

        // Set POI type text
        mText.setText(PoiCategoryHelper.getPoiCategoryName(mPoiCategory));

        // Show the sub category marker only if there are sub categories
        mSubCatImageView.setVisibility(mPoiCategory.hasSubCategories()? VISIBLE : INVISIBLE);
        // The listener is installed even when the marker is invisible. An invisible view does not
        // receive touches.
        mSubCatImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSubViewClickListener != null) {
                    // 2: sub category click
                    mOnSubViewClickListener.onSubViewClick(mListPosition, PoiCategoryItemViewId.ID_SUB_CATEGORY);
                }
            }
        });
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
