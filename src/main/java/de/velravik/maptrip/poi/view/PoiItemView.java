/*
 * Renders one point-of-interest row in a waypoint list. Construction inflates the item layout from
 * a ResourceManager and binds the child views. After that, every setter stores its value and calls
 * renderViews, which does nothing until a waypoint is set. renderViews picks a background from the
 * background id and list position, then asks the formatter for the texts and the icon. It hands
 * each value to a render method that shows the matching child view for non-empty values and hides
 * it otherwise; phone, distance, specifics and the smaller text come only from a PoiFormatter.
 */
package de.velravik.maptrip.poi.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.Preconditions;
import de.velravik.maptrip.R;
import de.velravik.maptrip.poi.formatter.PoiFormatter;
import de.velravik.maptrip.waypoint.formatter.WaypointFormatter;
import de.velravik.maptrip.waypoint.view.WaypointItemView;
import de.velravik.resource.ResourceManager;

import timber.log.Timber;

public class PoiItemView extends LinearLayout implements WaypointItemView {

    private static final String TAG = PoiItemView.class.getSimpleName();

    @BindView(R.id.view_text_more)
    protected TextView mContentMoreTextView;

    @BindView(R.id.view_text_first)
    protected TextView mContentTextViewFirst;

    @BindView(R.id.view_text_second)
    protected TextView mContentTextViewSecond;

    @BindView(R.id.view_distance)
    protected TextView mDistanceTextView;

    @BindView(R.id.view_image)
    protected ImageView mImageView;

    @BindView(R.id.view_specifics)
    protected TextView mSpecificsTextView;

    /**
     * The item layout may lack the phone views, so these two may stay null; renderContentPhone
     * then leaves the phone row untouched.
     */
    @BindView(R.id.view_telefon)
    @Nullable
    protected View mTelefonLayout;

    @BindView(R.id.view_text_telefon)
    @Nullable
    protected TextView mTelefonTextView;

    @BindView(R.id.view_title)
    protected TextView mTitleTextView;

    /**
     * Supplies both the item layout resource and the row background; if still null when init runs,
     * the shared ResourceManager.Instance() is used instead.
     */
    @Nullable
    private ResourceManager mResourceManager;

    @Nullable
    private View mRootView;

    /**
     * The -1 default is passed together with mListPosition to getListBackgroundDrawableRes, which
     * decides the drawable for the row.
     */
    private int mBackgroundId = -1;

    private int mListPosition = 0;

    @Nullable
    private WaypointFormatter mFormatter;

    /**
     * While null, renderViews returns early, so the child views keep whatever they last showed.
     */
    @Nullable
    private Waypoint mWaypoint;

    //region --Constructors--

    public PoiItemView(Context context) {
        super(context);
        init(null, -1, -1);
    }

    public PoiItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, -1, -1);
    }

    public PoiItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr, -1);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PoiItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr, defStyleRes);
    }

    /**
     * This is the only constructor that sets mResourceManager before init. The other constructors
     * leave it to init, which takes the shared ResourceManager and inflates the item layout from it.
     */
    public PoiItemView(Context context, final ResourceManager resourceManager) {
        super(context);
        this.mResourceManager = resourceManager;
        init(null, -1, -1);
    }
    //endregion

    //region --MainThread Methods--

    @Override
    @MainThread
    public void setBackgroundId(final int id) {
        mBackgroundId = id;

        renderViews();
    }

    @Override
    @MainThread
    public void setFormatter(@Nullable final WaypointFormatter formatter) {
        mFormatter = formatter;

        renderViews();
    }

    @Override
    @MainThread
    public void setListPosition(final int position) {
        mListPosition = position;

        renderViews();
    }

    @Override
    @MainThread
    public void setResourceManager(@Nullable final ResourceManager resourceManager) {
        mResourceManager = resourceManager;

        // Passing null here makes renderViews log a warning and keep the current background, while
        // the texts and the icon are still rendered.
        renderViews();
    }

    @Override
    public void setSelected(final boolean selected) {
        super.setSelected(selected);
    }

    @Override
    @MainThread
    public void setWaypoint(@Nullable final Waypoint waypoint) {
        mWaypoint = waypoint;

        renderViews();
    }

    @MainThread
    private void init(AttributeSet attrs, int defStyle, int defStyleRes) {
        // In the layout editor nothing is inflated and mRootView stays null.
        if (isInEditMode()) {
            return;
        }

        if (mResourceManager == null) {
            mResourceManager = ResourceManager.Instance();
        }

        // inflate views
        mRootView = LayoutInflater.from(getContext()).inflate(
                mResourceManager.getPoiListItemViewRes(), this, true);

        // safety check for existing params
        ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
        // With attachToRoot set to true, inflate returns the root it was given, so mRootView is
        // this view itself. Its params are null until a parent assigns them: the fallback is full
        // width and wrap-content height. Existing params only get their width forced to match the
        // parent.
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width = LayoutParams.MATCH_PARENT; // Always stretch view
        }
        mRootView.setLayoutParams(layoutParams);

        // now that everything is inflated and set up we bind the view
        ButterKnife.bind(this, mRootView);

        // This first call checks that inflation happened. No waypoint exists yet, so it returns
        // without drawing anything.
        renderViews();
    }

    @MainThread
    private void renderContentDistance(@Nullable final String distance) {
        // Like the other render methods, null and empty strings are treated alike: both hide the
        // view instead of showing blank text.
        if (distance != null && distance.length() > 0) {
            mDistanceTextView.setText(distance);
            mDistanceTextView.setVisibility(View.VISIBLE);
        } else {
            mDistanceTextView.setVisibility(View.GONE);
        }
    }

    @MainThread
    private void renderContentMore(@Nullable final String city) {
        if (city != null && city.length() > 0) {
            mContentMoreTextView.setText(city);
            mContentMoreTextView.setVisibility(View.VISIBLE);
        } else {
            mContentMoreTextView.setVisibility(View.GONE);
        }
    }

    @MainThread
    private void renderContentPhone(@Nullable final String telefon) {
        // Only the text view is checked here; when it exists, the whole phone layout is what gets
        // shown or hidden.
        if (mTelefonTextView == null) {
            return;
        }
        if (telefon != null && telefon.length() > 0) {
            mTelefonTextView.setText(telefon);
            mTelefonLayout.setVisibility(View.VISIBLE);
        } else {
            mTelefonLayout.setVisibility(View.GONE);
        }
    }

    @MainThread
    private void renderContentSpecifics(@Nullable final String specifics) {
        if (specifics != null && specifics.length() > 0) {
            mSpecificsTextView.setText(specifics);
            mSpecificsTextView.setVisibility(View.VISIBLE);
        } else {
            mSpecificsTextView.setVisibility(View.GONE);
        }
    }

    @MainThread
    private void renderIcon(@Nullable final Drawable icon) {
        if (icon != null) {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageDrawable(icon);
        } else {
            mImageView.setVisibility(View.GONE);
        }
    }

    @MainThread
    private void renderTextContent(@Nullable final String text) {
        if (text != null && text.length() > 0) {
            String zeile0 = "";
            String zeile1 = "";
            if (text.contains("\n")) {
                // The limit of -1 keeps trailing empty parts, so "Main St\n" yields "Main St" and
                // "" and the second line view is shown empty. Any part after the second is not
                // displayed.
                String[] textarray = text.split("\n", -1);
                zeile0 = textarray[0];
                zeile1 = textarray[1];
            }

            // zeile0 stays empty both when there is no newline and when the text starts with one.
            // For example, "\nBerlin" falls into this branch, and the whole string goes to the
            // first view.
            if (zeile0.equals("")) {
                //nur eine Zeile vorhanden
                mContentTextViewFirst.setText(text);
                mContentTextViewFirst.setVisibility(View.VISIBLE);
                mContentTextViewSecond.setVisibility(View.GONE);
            } else {
                //zwei Zeilen vorhanden
                mContentTextViewFirst.setText(zeile0);
                mContentTextViewSecond.setText(zeile1);
                mContentTextViewFirst.setVisibility(View.VISIBLE);
                mContentTextViewSecond.setVisibility(View.VISIBLE);
            }
            // Both views are forced to one line in either branch, so long parts are cut to a
            // single line rather than wrapping.
            mContentTextViewFirst.setSingleLine(true);
            mContentTextViewSecond.setSingleLine(true);
        } else {
            mContentTextViewFirst.setVisibility(View.GONE);
            mContentTextViewSecond.setVisibility(View.GONE);
        }
    }

    @MainThread
    private void renderTitle(@Nullable final String title) {
        if (title != null && title.length() > 0) {
            mTitleTextView.setText(title);
            mTitleTextView.setVisibility(View.VISIBLE);
        } else {
            mTitleTextView.setVisibility(View.GONE);
        }
    }

    @MainThread
    private void renderViews() {
        // Fails fast when called before init inflated the layout, including on views created in
        // edit mode.
        Preconditions.checkNotNull(mRootView, "View was not inflated.");

        if (mWaypoint == null) {
            return;
        }

        if (mResourceManager == null) {
            Timber.w("No ResourceManager set! Skipping layout.");
        } else {
            final int background = mResourceManager.getListBackgroundDrawableRes(mBackgroundId,
                    mListPosition);
            // A result of -1 means no drawable for this id and position, and the previously set
            // background stays.
            if (background != -1) {
                mRootView.setBackgroundResource(background);
            }
        }

        String title = null;
        String text = null;
        Drawable icon = null;
        String textKlein = null;
        String telefon = null;
        String distance = null;
        String specifics = null;

        // Without a formatter all values stay null, so the title, text, icon and every extra view
        // end up hidden.
        if (mFormatter != null) {
            title = mFormatter.formatTitle(mWaypoint);
            text = mFormatter.formatText(mWaypoint);
            icon = mFormatter.loadIcon(mWaypoint);
            // A plain WaypointFormatter fills only the title, the text and the icon; the four
            // POI-specific values stay null and their views are hidden.
            if (mFormatter instanceof PoiFormatter) {
                PoiFormatter poiFormatter = (PoiFormatter) mFormatter;
                textKlein = poiFormatter.formatTextMore(mWaypoint);
                telefon = poiFormatter.formatPhonenumber(mWaypoint);
                distance = poiFormatter.formatDistance(mWaypoint);
                specifics = poiFormatter.formatSpecifics(mWaypoint);
            }
        }

        renderTitle(title);
        renderTextContent(text);
        renderIcon(icon);
        renderContentMore(textKlein);
        renderContentPhone(telefon);
        renderContentDistance(distance);
        renderContentSpecifics(specifics);
    }
    //endregion

    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
