/*
 * Renders one waypoint search result as a row with a background, an optional title, an optional
 * icon, address text and an edit icon. Each setter stores its value and most redraw at once
 * through renderViews, which does nothing until a waypoint is set, so the setters can be called in
 * any order. When a formatter is present, it supplies the text, title and icon. Without one, the
 * address comes from WaypointHelper and the title and icon views are left as they were.
 */
package de.velravik.maptrip.search.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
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
import de.velravik.maptrip.waypoint.view.WaypointItemView;
import de.velravik.resource.ResourceManager;

import timber.log.Timber;

public class WaypointSearchItemView extends LinearLayout implements WaypointItemView {

    private static final String TAG = "WaypointSearchItemView";

    /**
     * Stays -1 until set; it is passed with the list position to ResourceManager to pick the row
     * background.
     */
    private int mBackgroundId = -1;

    private boolean mEditModeEnabled = false;
    /**
     * -1 means no icon is set; renderViews touches the edit views only when this id is positive.
     */
    @DrawableRes private int mEditModeIconResId = -1;

    private int mListPosition = 0;

    @Nullable
    private Waypoint mWaypoint;

    @Nullable
    private ResourceManager mResourceManager;

    @Nullable
    private WaypointFormatter mFormatterListener;

    // region Binding
    @BindView(R.id.layout_item_text)
    protected View mBackgroundView;

    @BindView(R.id.view_text)
    protected TextView mContentTextView;

    @BindView(R.id.edit_image)
    protected ImageView mEditImageView;

    @BindView(R.id.edit_image_layout)
    protected View mEditView;

    @BindView(R.id.view_image)
    protected ImageView mImageView;

    @BindView(R.id.view_title)
    protected TextView mTitleTextView;

    private Unbinder mUnbinder;
    // endregion

    public WaypointSearchItemView(Context context) {
        super(context);
        init(null, -1, -1);
    }

    public WaypointSearchItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, -1, -1);
    }

    public WaypointSearchItemView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle, -1);
    }

    @RequiresApi(api = 21)
    public WaypointSearchItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setBackgroundId(int backgroundId) {
        mBackgroundId = backgroundId;
        renderViews();
    }

    @Override
    public void setEditModeEnabled(boolean enabled) {
        mEditModeEnabled = enabled;
        renderViews();
    }

    /**
     * Redraws only while edit mode is on; otherwise the new icon is applied at the next render
     * triggered by another setter.
     */
    @Override
    public void setEditModeIconResId(@DrawableRes int iconResId) {
        mEditModeIconResId = iconResId;
        if (mEditModeEnabled)
            renderViews();
    }

    @Override
    public void setFormatter(@Nullable WaypointFormatter formatterListener) {
        mFormatterListener = formatterListener;
        renderViews();
    }

    @Override
    public void setListPosition(int position) {
        mListPosition = position;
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
        // Skipped in the layout editor preview, so no views are inflated or bound there.
        if (isInEditMode())
            return;

        // Inflates the layout into this LinearLayout itself (attach is true) and binds the child
        // views to this object.
        mUnbinder = ButterKnife.bind(this, LayoutInflater.from(getContext()).inflate(R.layout.waypoint_search_item_view, this, true));

        // Returns at once here, because no waypoint has been set yet.
        renderViews();
    }

    @SuppressLint("ResourceType")
    private void renderViews() {

        // Nothing is drawn before a waypoint exists; earlier setter calls only store their values.
        if (mWaypoint == null) return;

        if (mResourceManager != null) {
            // A result of -1 means no drawable, and the current background stays in place.
            final int resId = mResourceManager.getListBackgroundDrawableRes(mBackgroundId, mListPosition);
            if (resId != -1)
                mBackgroundView.setBackgroundResource(resId);
        } else {
            Timber.w("No ResourceManager set! Skipping layout.");
        }

        // Update title and icon if formatter is set
        final String address;
        if (mFormatterListener != null) {
            address = mFormatterListener.formatText(mWaypoint);

            if (mWaypoint != null) {

                final String title = mFormatterListener.formatTitle(mWaypoint);
                // A null or empty title hides the title view, so the row takes no space for it.
                if (title != null && title.length() > 0) {
                    mTitleTextView.setText(title);
                    mTitleTextView.setVisibility(View.VISIBLE);
                } else {
                    mTitleTextView.setVisibility(View.GONE);
                }

                final Drawable image = mFormatterListener.loadIcon(mWaypoint);
                // Visibility and image are set together; a null icon hides the view and also
                // clears the old drawable.
                mImageView.setVisibility(image != null ? View.VISIBLE : View.GONE);
                mImageView.setImageDrawable(image);
                mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        } else {
            // Fallback text for the row when no formatter is set.
            address = WaypointHelper.getAddressString(mWaypoint);
        }

        if (address != null && address.length() > 0) {
            mContentTextView.setText(address);
            mContentTextView.setVisibility(View.VISIBLE);
            // Shows one line only for single-line text in an ellipsizing view under a non-empty
            // title. For example, "Main Street 1" under a title becomes one truncated line, while
            // "Main Street 1\nTown" keeps up to three lines.
            if (!address.contains("\n") && mContentTextView.getEllipsize() != null && mTitleTextView.getText().length() > 0)
                mContentTextView.setMaxLines(1);
            else {
                mContentTextView.setMaxLines(3);
            }
        } else {
            mContentTextView.setVisibility(View.GONE);
        }

        // Without a positive icon id, the edit view's visibility is not changed here and stays as
        // the layout set it.
        if (mEditModeIconResId > 0) {
            mEditImageView.setImageResource(mEditModeIconResId);
            mEditView.setVisibility(mEditModeEnabled ? View.VISIBLE : View.GONE);
        }
    }

    @NonNull
    @Override
    public View getView() {
        // The row serves as its own root view.
        return this;
    }
}
