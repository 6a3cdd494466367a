/*
 * Renders one waypoint as a row of the itinerary list. Most setters store their value and re-run
 * renderViews, which redraws the whole row from the current waypoint, formatter, resource manager,
 * list position and edit flag, so the setters may be called in any order. Rendering does nothing
 * until a waypoint is set. The child views are bound when the constructor inflates the layout, and
 * the drag handle and the image pass touches and clicks on to the listeners along with the row's
 * current list position.
 */
package de.velravik.maptrip.itinerary.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import de.velravik.maptrip.itinerary.formatter.ItineraryFormatter;
import de.velravik.maptrip.waypoint.adapter.OnSubViewClickListener;
import de.velravik.maptrip.waypoint.adapter.OnSubViewTouchListener;
import de.velravik.maptrip.waypoint.adapter.WaypointItemViewId;
import de.velravik.maptrip.waypoint.formatter.WaypointFormatter;
import de.velravik.maptrip.waypoint.view.WaypointItemView;
import de.velravik.resource.ResourceManager;

import timber.log.Timber;

/*
 * Itinerary view item to display a waypoint.
 * 
 * It represents the content of one item in the itinerary list.
 * A formatter could be used to adapt the displayed content. 
 */
public class ItineraryItemView extends LinearLayout implements WaypointItemView {

    private static final String TAG = ItineraryItemView.class.getSimpleName();

    // Optional bindings, not present in every layout
    @Nullable
    @BindView(R.id.drag_image)
    protected ImageView mDragImageView;

    @Nullable
    @BindView(R.id.view_stat_len)
    protected TextView mStatisticsLengthTextView;
    @Nullable
    @BindView(R.id.view_stat_time)
    protected TextView mStatisticsTimeTextView;
    @Nullable
    @BindView(R.id.view_stat)
    protected View mStatisticsView;

    /**
     * Supplies the row background and the alternative drag image; when null, rendering logs a
     * warning and leaves the background as it is.
     */
    @Nullable
    private ResourceManager mResourceManager;
    /**
     * Decides title, text, icon, statistics and drag icon; when null, the row only shows the
     * waypoint's address.
     */
    @Nullable
    private ItineraryFormatter mFormatter;
    @Nullable
    private Waypoint mWaypoint;

    @BindView(R.id.viapoint_image)
    protected ImageView mImageView;

    @BindView(R.id.view_title)
    protected TextView mTitleTextView;

    @BindView(R.id.view_text_first)
    protected TextView mContentTextViewFirst;

    @BindView(R.id.view_text_second)
    protected TextView mContentTextViewSecond;

    @BindView(R.id.view_layout)
    protected View mBackgroundView;

    @BindView(R.id.delete_image)
    protected View mEditView;

    /**
     * Holds the bindings made in init; stays null when the view is built in the layout editor.
     */
    private Unbinder mUnbinder;

    private OnSubViewTouchListener mOnSubViewTouchListener;
    private OnSubViewClickListener mOnSubViewClickListener;

    /**
     * Stays -1 until set; it is passed with the list position to the resource manager to choose
     * the background drawable.
     */
    private int mBackgroundId = -1;
    private boolean mEditModeEnabled = false;
    /**
     * Only used to tell whether this row is the last one; with the default 0 no position equals
     * -1, so no row counts as last.
     */
    private int mListLength = 0;
    private int mListPosition = 0;

    /**
     * Every constructor ends in init, which inflates and binds the layout.
     */
    public ItineraryItemView(Context context) {
        super(context);
        init(null, -1, -1);
    }

    public ItineraryItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, -1, -1);
    }

    public ItineraryItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr, -1);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ItineraryItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setBackgroundId(int backgroundId) {
        mBackgroundId = backgroundId;
        renderViews();
    }

    @Override
    public void setEditModeEnabled(boolean editModeEnabled) {
        mEditModeEnabled = editModeEnabled;
        renderViews();
    }

    @Override
    public void setEditModeIconResId(int iconResId) {
        //noop
    }

    @Override
    public void setFormatter(@Nullable WaypointFormatter formatter) {
        // Must be an ItineraryFormatter or null; any other WaypointFormatter makes this cast throw
        // ClassCastException.
        mFormatter = ((ItineraryFormatter) formatter);
        renderViews();
    }

    @Override
    public void setListLength(int listLength) {
        // Only stored: the new length takes effect at the next render, triggered by another setter
        // such as setListPosition.
        mListLength = listLength;
    }

    @Override
    public void setListPosition(int listPosition) {
        mListPosition = listPosition;
        renderViews();
    }

    @Override
    public void setOnSubViewClickListener(@NonNull OnSubViewClickListener onSubViewClickListener) {
        mOnSubViewClickListener = onSubViewClickListener;
    }

    @Override
    public void setOnSubViewTouchListener(@NonNull OnSubViewTouchListener onSubViewTouchListener) {
        mOnSubViewTouchListener = onSubViewTouchListener;
    }

    @Override
    public void setResourceManager(@Nullable ResourceManager resourceManager) {
        mResourceManager = resourceManager;
        renderViews();
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    @Override
    public void setWaypoint(@Nullable Waypoint waypoint) {
        mWaypoint = waypoint;
        renderViews();
    }

    private void init(AttributeSet attrs, int defStyle, int defStyleAttr) {
        // In the layout editor the view is left empty and the bound fields stay null.
        if (isInEditMode()) {
            return;
        }
        // Attaches the inflated itinerary_item_view to this view and binds the annotated fields;
        // the render that follows returns at once because no waypoint is set yet.
        mUnbinder = ButterKnife.bind(this, LayoutInflater.from(getContext()).inflate(R.layout.itinerary_item_view, this, true));
        renderViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void renderViews() {
        // nothing to render without a waypoint
        if (mWaypoint == null) {
            return;
        }
        String text;
        String descText = "";
        if (mResourceManager == null) {
            Timber.w("No ResourceManager set! Skipping layout.");
        } else {
            int highlightDrawable = mResourceManager.getListBackgroundDrawableRes(mBackgroundId, mListPosition);
            // The resource manager returns -1 for no drawable, and the previous background is then
            // kept.
            if (highlightDrawable != -1) {
                mBackgroundView.setBackgroundResource(highlightDrawable);
            }
        }
        if (mFormatter != null) {
            // The formatted text may hold a second line after a newline, which is split off
            // further down.
            text = mFormatter.formatText(mWaypoint);

            // -------- show optional title
            if (mWaypoint != null) {
                String title = mFormatter.formatTitle(mWaypoint);
                // A null or empty title hides the title view, so it takes no space.
                if ((title != null) && (title.length() > 0)) {
                    mTitleTextView.setText(title);
                    mTitleTextView.setVisibility(View.VISIBLE);
                } else {
                    mTitleTextView.setVisibility(View.GONE);
                }
                // The second argument marks the last row: with length 3 and position 2, 3 - 1 == 2
                // gives true.
                Drawable icon = mFormatter.loadIcon(mWaypoint, mListLength - 1 == mListPosition);
                mImageView.setVisibility(icon != null ? View.VISIBLE : View.GONE);
                mImageView.setImageDrawable(icon);
                mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The statistics container and its texts may be absent from the layout, so each is
                // checked before use.
                if (mFormatter.isShowStatistics()) {
                    if (mStatisticsView != null) {
                        mStatisticsView.setVisibility(View.VISIBLE);
                    }
                    if (mStatisticsLengthTextView != null) {
                        mStatisticsLengthTextView.setText(mFormatter.formatStatisticsLength(mWaypoint));
                    }
                    if (mStatisticsTimeTextView != null) {
                        mStatisticsTimeTextView.setText(mFormatter.formatStatisticsTime(mWaypoint));
                    }
                } else {
                    if (mStatisticsView != null) {
                        mStatisticsView.setVisibility(View.GONE);
                    }
                }

            }
            // --------- end of show optional title

            if (mDragImageView != null) {
                // The drag handle is optional in the layout; its visibility is chosen by the
                // formatter.
                mDragImageView.setVisibility(mFormatter.isShowDragIcon() ? View.VISIBLE : View.GONE);
                if ((mResourceManager != null) && mResourceManager.useAlternativeDragImage()) {
                    mDragImageView.setImageResource(R.drawable.ic_dragdrop_alt);
                }
                // The listener reads mListPosition when the touch happens, so a row that is reused
                // at another position reports the new one.
                mDragImageView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                            if (mOnSubViewTouchListener != null) {
                                mOnSubViewTouchListener.onSubViewTouch(
                                        mListPosition,
                                        WaypointItemViewId.ID_DRAG_ITEM,
                                        null);
                            }
                        }
                        // Returning false leaves the touch unconsumed, so the view's other touch
                        // handling still runs after the drag is reported.
                        return false;
                    }
                });
            }
        } else {
            // Without a formatter only the text changes; title, icon, statistics and drag handle
            // keep whatever state they had.
            text = WaypointHelper.getAddressString(mWaypoint);
        }

        mImageView.setClickable(true);
        // A click on the image reports the current position with sub-view id 0.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSubViewClickListener != null) {
                    mOnSubViewClickListener.onSubViewClick(
                            mListPosition,
                            0);
                }
            }
        });

        if ((text != null) && text.contains(("\n"))) {
            // Only the first two lines are used: "A\nB\nC" gives "A" and "B". With limit -1, "A\n"
            // yields an empty second part, so the second text view is hidden.
            String[] parts = text.split("\n", -1);
            text = parts[0];
            descText = parts[1];
        }

        // Empty or null text hides the first line; the second line is only updated when the first
        // is shown.
        if ((text != null) && (text.length() > 0)) {
            mContentTextViewFirst.setText(text);
            if (descText.equals("")) {
                mContentTextViewSecond.setVisibility(View.GONE);
            } else {
                mContentTextViewSecond.setVisibility(View.VISIBLE);
                mContentTextViewSecond.setText(descText);
                mContentTextViewSecond.setSingleLine(true);
            }
            mContentTextViewFirst.setVisibility(View.VISIBLE);
            mContentTextViewFirst.setSingleLine(true);
        } else {
            mContentTextViewFirst.setVisibility(View.GONE);
        }

        // The delete image shows only in edit mode.
        mEditView.setVisibility(mEditModeEnabled ? View.VISIBLE : View.GONE);
    }
}
