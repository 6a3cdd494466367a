/*
 * A LinearLayout that inflates a waypoint row, binds its child views, and shows a waypoint's
 * title, text, icon, background and edit icon. Each setter stores its value and calls renderViews,
 * which redraws from the stored fields. Setters can therefore come in any order, but nothing is
 * drawn until a waypoint is set. Text comes from the formatter when one is set, otherwise from the
 * waypoint's address string.
 */
package de.velravik.maptrip.waypoint.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.R;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.waypoint.formatter.WaypointFormatter;
import de.velravik.resource.ResourceManager;

import timber.log.Timber;

public class WaypointItemViewImpl extends LinearLayout implements WaypointItemView {
    private static final String TAG = "WaypointItemViewImpl";

    @Nullable
    private WaypointFormatter mFormatterListener;

    @BindView(R.id.layout_item_text)
    protected View mBackgroundView;

    @BindView(R.id.view_text)
    protected TextView mContentTextView;

    @BindView(R.id.view_title)
    protected TextView mTitleTextView;

    @BindView(R.id.view_image)
    protected ImageView mImageView;

    @BindView(R.id.edit_image)
    protected ImageView mEditImageView;

    @BindView(R.id.edit_image_layout)
    protected View mEditView;

    @Nullable
    private Waypoint mWaypoint;
    @Nullable
    private ResourceManager mResourceManager;

    private Unbinder mUnbinder;
    /**
     * -1 means no background chosen; it is passed with the list position to the resource manager.
     */
    private int mBackgroundId = -1;
    private int mListPosition = 0;
    private boolean mEditModeEnabled = false;
    /**
     * Only values above zero are applied to the edit icon, so -1 leaves the edit views untouched.
     */
    @DrawableRes private int mEditModeIconResId = -1;

    public WaypointItemViewImpl(Context context) {
        super(context);
        init(null, -1, -1);
    }

    public WaypointItemViewImpl(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, -1, -1);
    }

    public WaypointItemViewImpl(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle, -1);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WaypointItemViewImpl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setBackgroundId(int backgroundDrawableId) {
        mBackgroundId = backgroundDrawableId;
        renderViews();
    }

    @Override
    public void setEditModeEnabled(boolean enabled) {
        mEditModeEnabled = enabled;
        renderViews();
    }

    @Override
    public void setEditModeIconResId(@DrawableRes int editModeIconResId) {
        // Outside edit mode no redraw happens here; the new icon is applied on the next render
        // started by another setter.
        mEditModeIconResId = editModeIconResId;

        if (mEditModeEnabled) {
            renderViews();
        }
    }

    @Override
    public void setFormatter(@Nullable WaypointFormatter formatterListener) {
        mFormatterListener = formatterListener;
        renderViews();
    }

    @Override
    public void setListPosition(int listPosition) {
        mListPosition = listPosition;
        renderViews();
    }

    @Override
    public void setResourceManager(@Nullable ResourceManager resourceManager) {
        mResourceManager = resourceManager;
        renderViews();
    }

    @Override
    public void setWaypoint(@Nullable Waypoint waypoint) {
        mWaypoint = waypoint;
        renderViews();
    }

    private void init(AttributeSet attrs, int defStyle, int defStyleRes) {
        // In a layout editor preview nothing is inflated or bound, so the bound view fields stay
        // null.
        if (isInEditMode()) {
            return;
        }

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot true adds the row's children to this view; binding then fills the @BindView
        // fields, which renderViews requires.
        final View inflate = inflater.inflate(R.layout.waypoint_item_view, this, true);
        mUnbinder = ButterKnife.bind(this, inflate);

        // mWaypoint is still null at this point, so this call returns at once.
        renderViews();
    }

    @SuppressLint("ResourceType")
    private void renderViews() {
        // Until a waypoint is set, setters only record their values.
        if (mWaypoint == null) {
            return;
        }

        if (mResourceManager == null) {
            // Without a resource manager the background keeps its current state, but text, title
            // and icon are still rendered.
            Timber.w("No ResourceManager set! Skipping layout.");
        } else {
            int backgroundDrawableId = mResourceManager.getListBackgroundDrawableRes(mBackgroundId, mListPosition);
            // A result of -1 from the resource manager keeps the current background.
            if (backgroundDrawableId != -1) {
                mBackgroundView.setBackgroundResource(backgroundDrawableId);
            }
        }

        String address;
        if(mFormatterListener != null){
            address = mFormatterListener.formatText(mWaypoint);
            if (mWaypoint != null) {
                String title = mFormatterListener.formatTitle(mWaypoint);
                // A null or empty title hides the title view so it takes no space.
                if (title != null && title.length() > 0) {
                    mTitleTextView.setText(title);
                    mTitleTextView.setVisibility(VISIBLE);
                } else {
                    mTitleTextView.setVisibility(GONE);
                }

                Drawable icon = mFormatterListener.loadIcon(mWaypoint);
                // A null icon hides the image view.
                mImageView.setVisibility(icon != null ? VISIBLE : GONE);
                mImageView.setImageDrawable(icon);
                mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        } else {
            // Without a formatter only the text is updated, and the title and icon keep any
            // earlier state.
            address = WaypointHelper.getAddressString(this.mWaypoint);
        }

        if (address != null && address.length() > 0) {
            mContentTextView.setText(address);
            mContentTextView.setVisibility(VISIBLE);

            // Content is clamped to one line only when it has no newline, ellipsizing is
            // configured and the title view holds text. For example, "Main St 5" under a title
            // gets one line, while "Main St 5\nTown" gets up to three.
            if (!address.contains("\n") && mContentTextView.getEllipsize() != null && mTitleTextView.getText().length() > 0) {
                mContentTextView.setMaxLines(1);
            } else {
                mContentTextView.setMaxLines(3);
            }
        } else {
            mContentTextView.setVisibility(GONE);
        }

        // The edit view's visibility changes only once a positive icon id is set.
        if (mEditModeIconResId > 0) {
            mEditImageView.setImageResource(mEditModeIconResId);
            mEditView.setVisibility(mEditModeEnabled ? VISIBLE : GONE);
        }
    }

    @Override
    @NonNull
    public View getView() {
        // The view itself is the list item.
        return this;
    }
}
