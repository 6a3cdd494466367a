/*
 * A `LinearLayout` row that shows one `ItineraryFile`. It inflates its item layout into itself,
 * binds the child views through ButterKnife, and redraws everything in `renderViews` after each
 * setter. The file, background id, list position, resource manager and edit mode can be set in any
 * order, since each setter stores its value and re-renders. Nothing is drawn until a file is set.
 * Parent entries show "[..]", folders show their name in brackets, and other files show the
 * itinerary name and route info. Cloud icons and the edit box follow the file's sync flags and the
 * edit mode.
 */
package de.velravik.maptrip.itinerary.view;

import android.content.Context;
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

import de.velravik.maptrip.R;
import de.velravik.maptrip.itinerary.data.ItineraryFile;
import de.velravik.resource.ResourceManager;

import timber.log.Timber;

/**
 * Layout to display one item (file) in the itinerary list
 */
public class ItineraryFileItemView extends LinearLayout {

    /** Tag for logging. */
    private static final String TAG = "ItineraryFileItemView";

    /**
     * Assigned in `init` by `ButterKnife.bind`; left unassigned in the layout editor preview,
     * where `init` returns early.
     */
    @NonNull
    private Unbinder mUnbinder;

    @BindView(R.id.TVItineraryName)
    public TextView mItineraryNameTextView = null;

    @BindView(R.id.TVRoute)
    public TextView mRouteTextView = null;

    @BindView(R.id.layout_item_view)
    protected View mBackgroundView;

    @BindView(R.id.IVcloud)
    protected ImageView mCloudIconImageView = null;

    @BindView(R.id.IVcloudNoSync)
    protected ImageView mCloudNoSyncIconImageView = null;

    @BindView(R.id.delete_image)
    protected ImageView mDeleteImageView = null;

    @BindView(R.id.image_box)
    protected View mEditImageView;

    @Nullable
    private ItineraryFile mItineraryFile;

    /**
     * Passed with the list position to the resource manager to choose the row drawable; -1 is the
     * starting value.
     */
    private int mBackgroundId = -1;

    private boolean mEditModeEnabled = false;

    /**
     * Lets the resource manager vary the background by row, for example alternating drawables.
     */
    private int mListPosition = 0;

    @Nullable
    private ResourceManager mResourceManager;

    public ItineraryFileItemView(final Context context) {
        super(context);
        init(null, -1, -1);
    }

    public ItineraryFileItemView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        init(attrs, -1, -1);
    }


    public ItineraryFileItemView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr, -1);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ItineraryFileItemView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr, defStyleRes);
    }

    /** Setter for the ID of the background to display. */
    public void setBackgroundId(final int id) {
        mBackgroundId = id;
        renderViews();
    }

    /** Shows or hides the edit box at the end of the row. */
    public void setEditModeEnabled(final boolean enabled) {
        mEditModeEnabled = enabled;
        renderViews();
    }

    public void setItineraryFile(@Nullable final ItineraryFile file) {
        mItineraryFile = file;
        renderViews();
    }

    public void setListPosition(final int listPosition) {
        mListPosition = listPosition;
        renderViews();
    }

    public void setResourceManager(@Nullable final ResourceManager resourceManager) {
        mResourceManager = resourceManager;
        renderViews();
    }

    private void init(final AttributeSet attrs, final int defStyle, final int defStyleAttr) {
        // In the layout editor preview no layout is inflated, so the bound fields stay null.
        if (isInEditMode()) {
            return;
        }

        //inflate the item layout into this view
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot true the layout becomes children of this view and this view is
        // returned, so it serves as the binding source.
        View mainView = inflater.inflate(R.layout.itinerary_mgr_item_view, this, true);

        //inject the views
        mUnbinder = ButterKnife.bind(this, mainView);

        // No file is set during construction, so this returns at once; the setters draw later.
        renderViews();
    }

    private void renderViews() {
        // Setters called before a file exists only store their values, and the next render uses
        // them all.
        if (mItineraryFile == null) {
            return;
        }


        //apply background
        if (mResourceManager == null) {
            // Without a resource manager the background stays as it is, but the texts and icons
            // are still updated.
            Timber.w("No ResourceManager set! Skipping layout.");
        } else {
            @DrawableRes final int backgroundId = mResourceManager.getListBackgroundDrawableRes(mBackgroundId, mListPosition);
            // A result of -1 means no drawable, so the current background is kept.
            if (backgroundId != -1) {
                mBackgroundView.setBackgroundResource(backgroundId);
            }
        }

        // The parent check comes before the folder check, so an entry that is both shows "[..]".
        if(mItineraryFile.isParent()) {
            mItineraryNameTextView.setText("[..]");
            mRouteTextView.setText("");
            // Clearing the text and using GONE keeps no stale route from a recycled row, and the
            // line takes no space.
            mRouteTextView.setVisibility(GONE);

        } else if(mItineraryFile.isFolder()){
            final String itineraryName = mItineraryFile.getFileName();
            mItineraryNameTextView.setText("[" + itineraryName + "]");
            mRouteTextView.setText("");
            mRouteTextView.setVisibility(GONE);
        } else {
            final String itineraryName = mItineraryFile.getItineraryName();
            mItineraryNameTextView.setText(itineraryName);

            final String routeInfo = mItineraryFile.getRouteInfo();
            mRouteTextView.setText(routeInfo);
            // Only a null route hides the line; an empty string still leaves it visible.
            mRouteTextView.setVisibility(routeInfo != null ? VISIBLE : GONE);
        }

        //Set visibility of sync states:
        mCloudIconImageView.setVisibility(mItineraryFile.isSyncFromCloud() ? VISIBLE : GONE);
        // Each cloud icon follows its own flag, so both, one or neither can show.
        mCloudNoSyncIconImageView.setVisibility(mItineraryFile.isSyncToCloudMissing() ? VISIBLE : GONE);

        mEditImageView.setVisibility(mEditModeEnabled ? VISIBLE : GONE);
    }
}
