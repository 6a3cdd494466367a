/*
 * Extends the base map viewer configuration with reality view, signposts, speed dependent zoom,
 * coi zoom and three car icon look-ahead ratios. Each of these is held as a nullable wrapper, and
 * null means the viewer's current setting is left alone. Values come from a live Mapviewer, XML
 * attributes, a Parcel, another instance or the setters. applyConfigurationOnApiThread pushes them
 * to a viewer after the base class has applied its own settings. Every constructor and
 * writeToParcel delegate to the base class first, so a parcel holds the base fields followed by
 * this class's seven fields in one fixed order.
 */
package de.velravik.android.api;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import de.velravik.android.api.enums.ApiError;

import java.util.concurrent.Callable;

/**
 * Helper Class which serves for configuring a Mapviewer, once created. This configuration also can be set as xml attributes.
 * 
 */
public class IwMapviewerConfig extends
		IwMapviewerConfigBase implements Parcelable {
	/**
	 * @hide
	 */
	public static final Parcelable.Creator<IwMapviewerConfig> CREATOR = new Parcelable.Creator<IwMapviewerConfig>() {
		@Override
		public IwMapviewerConfig createFromParcel(final Parcel in) {
			// Android's Parcel unmarshalling looks up this CREATOR field by name and rebuilds the
			// object through the Parcel constructor, which must read values in the order
			// writeToParcel wrote them.
			return new IwMapviewerConfig(in);
		}

		@Override
		public IwMapviewerConfig[] newArray(final int size) {
			return new IwMapviewerConfig[size];
		}
	};

	/**
	 * Each field starts null, meaning unset; applyConfigurationOnApiThread skips null flags, while
	 * null ratios are filled from the viewer before they are applied.
	 */
	private Boolean realityView = null;
	private Boolean signPosts = null;
	private Float carIconLookAheadRatio2d = null;
	private Float carIconLookAheadRatio3dPortrait = null;
	private Float carIconLookAheadRatio3dLandscape = null;
	private Boolean speedDependendZoom = null;
	private Boolean coiZoom = null;

	/**
	 * Constructor
	 */
	public IwMapviewerConfig(final Mapviewer mv) {
		// The base constructor reads its own settings from mv first, and this class's field
		// initializers run only after it returns, so these seven reads must happen in this body.
		super(mv);

		if (mv != null) {
			new ApiCallHelper<ApiError>(new Callable<ApiError>() {

				@Override
				public ApiError call() throws Exception {
					// Cast to float to fit the Float fields; after this callable runs, every field
					// holds the viewer's current value rather than null.
					carIconLookAheadRatio2d = (float) mv
							.getCarIconLookAheadRatio2D();
					carIconLookAheadRatio3dPortrait = (float) mv
							.getCarIconLookAheadRatio3DPortrait();
					carIconLookAheadRatio3dLandscape = (float) mv
							.getCarIconLookAheadRatio3DLandscape();
					speedDependendZoom = mv.isSpeedDependentZoomEnabled();
					coiZoom = mv.isCoiZoomEnabled();

					realityView = mv.isRealityViewEnabled();
					signPosts = mv.isSignPostEnabled();

					return ApiError.OK;
				}
			}, true).execute(false);
		}

	}

	/**
	 * Default constructor
	 */
	public IwMapviewerConfig() {
		super();
	}

	/**
	 * Constructor, taking a context and a attribute set
	 */
	public IwMapviewerConfig(final Context context, final AttributeSet attrs) {
		// The base constructor already calls parseStyleAttributes, which dispatches to this
		// override, but this class's field initializers then reset its seven fields to null; the
		// second call below parses the attributes again so the XML values survive.
		super(context, attrs);

		// process additional Attributes from declare-styleable
		if (attrs != null)
			parseStyleAttributes(context, attrs);
	}

	public IwMapviewerConfig(final Parcel in) {
		// Reads must follow writeToParcel exactly: base fields first, then realityView, signPosts,
		// speedDependendZoom, coiZoom and the three ratios; readValue gives back null for fields
		// that were written as null.
		super(in);
		this.realityView = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.signPosts = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.speedDependendZoom = (Boolean) in.readValue(Boolean.class
				.getClassLoader());
		this.coiZoom = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.carIconLookAheadRatio2d = (Float)in.readValue(Float.class.getClassLoader());
		this.carIconLookAheadRatio3dPortrait = (Float)in.readValue(Float.class.getClassLoader());
		this.carIconLookAheadRatio3dLandscape = (Float)in.readValue(Float.class.getClassLoader());
	}

	/**
	 * @hide
	 */
	public IwMapviewerConfig(final IwMapviewerConfig other) {
		super(other);
		// Copies the wrapper references; Boolean and Float are immutable, so later setter calls on
		// either instance do not affect the other.
		this.realityView = other.realityView;
		this.signPosts = other.signPosts;
		this.speedDependendZoom = other.speedDependendZoom;

		this.coiZoom = other.coiZoom;
		this.carIconLookAheadRatio2d = other.carIconLookAheadRatio2d;
		this.carIconLookAheadRatio3dPortrait = other.carIconLookAheadRatio3dPortrait;
		this.carIconLookAheadRatio3dLandscape = other.carIconLookAheadRatio3dLandscape;
	}

	/**
	 * @hide
	 */
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		super.writeToParcel(dest, flags);
		dest.writeValue(this.realityView);
		dest.writeValue(this.signPosts);
		dest.writeValue(this.speedDependendZoom);
		dest.writeValue(this.coiZoom);
		dest.writeValue(this.carIconLookAheadRatio2d);
		dest.writeValue(this.carIconLookAheadRatio3dPortrait);
		dest.writeValue(this.carIconLookAheadRatio3dLandscape);
	}

	/**
	 * Sets reality view enabled
	 *
	 * @param realityView
	 */
	public void setRealityView(final boolean realityView) {
		this.realityView = realityView;
	}

	/**
	 * Returns reality view flag
	 *
	 * @return flag of reality view
	 */
	public Boolean getRealityView() {
		return this.realityView;
	}

	/**
	 * Enables signposts
	 *
	 * @param signPosts
	 */
	public void setSignPosts(final boolean signPosts) {
		this.signPosts = signPosts;
	}

	/**
	 * Returns signposts flag
	 *
	 * @return flag
	 */
	public Boolean getSignPosts() {
		return this.signPosts;
	}

	/**
	 * Sets Icon Lookahead ratio for 2d mode
	 *
	 * @param carIconLookAheadRatio
	 */
	public void setCarIconLookAheadRatio2d(final float carIconLookAheadRatio) {
		this.carIconLookAheadRatio2d = carIconLookAheadRatio;
	}

	/**
	 * Gets Icon Lookahead ratio for 2d mode
	 *
	 * @return ratio
	 */
	public double getCarIconLookAheadRatio2d() {
		// Unboxes the stored Float and widens it to double, so the ratio must already be set by a
		// constructor, setter, parcel, XML attribute or an earlier applyConfigurationOnApiThread;
		// a null Float cannot be unboxed.
		return this.carIconLookAheadRatio2d.floatValue();
	}

	/**
	 * Sets Icon Lookahead ratio for 3d portrait mode
	 *
	 * @param carIconLookAheadRatio
	 */
	public void setCarIconLookAheadRatio3dPortrait(
			final float carIconLookAheadRatio) {
		this.carIconLookAheadRatio3dPortrait = carIconLookAheadRatio;
	}

	/**
	 * Gets Icon Lookahead ratio for 3d portrait mode
	 *
	 * @return ratio
	 */
	public double getCarIconLookAheadRatio3dPortrait() {
		return this.carIconLookAheadRatio3dPortrait.floatValue();

	}

	/**
	 * Sets Icon Lookahead ratio for 3d Landscape mode
	 *
	 * @param carIconLookAheadRatio
	 */
	public void setCarIconLookAheadRatio3dLandscape(
			final float carIconLookAheadRatio) {
		this.carIconLookAheadRatio3dLandscape = carIconLookAheadRatio;
	}

	/**
	 * Gets Icon Lookahead ratio for 3d Landscape mode
	 *
	 * @return ratio
	 */
	public double getCarIconLookAheadRatio3dLandscape() {
		return this.carIconLookAheadRatio3dLandscape.floatValue();
	}

	/**
	 * Sets speedDependentZoomflag
	 *
	 * @param speedDependendZoom
	 */
	public void setSpeedDependendZoom(final boolean speedDependendZoom) {
		this.speedDependendZoom = speedDependendZoom;
	}

	/**
	 * Gets SpeedDependen Zoom flag
	 *
	 * @return flag
	 */
	public Boolean getSpeedDependendZoom() {
		return this.speedDependendZoom;
	}

	/**
	 * Sets coi Zoom mode flag
	 *
	 * @param coiZoom
	 */
	public void setCoiZoom(final boolean coiZoom) {
		this.coiZoom = coiZoom;
	}

	/**
	 * gets coiZoom mode flag
	 *
	 * @return flag
	 */
	public Boolean getCoiZoom() {
		return this.coiZoom;
	}

	/**
	 * @hide
	 */
	@Override
	protected void applyConfigurationOnApiThread(Mapviewer mv, int viewID) {
		// Base settings are applied first; each flag below is forwarded only when non-null, with
		// true choosing the enable call and false the disable call.
		super.applyConfigurationOnApiThread(mv, viewID);

		if (this.realityView != null) {
			if (this.realityView.booleanValue()) {
				mv.enableRealityView();
			} else {
				mv.disableRealityView();
			}
		}

		if (this.signPosts != null) {
			if (this.signPosts.booleanValue()) {
				mv.enableSignPost();
			} else {
				mv.disableSignPost();
			}
		}

		// setCarIconLookAheadRatio takes all three ratios at once, so each unset one is first read
		// from the viewer; e.g. with only the 2d ratio set to 0.3, portrait and landscape come
		// from mv and the call passes 0.3 with those two values, which then stay stored in the
		// fields.
		if (this.carIconLookAheadRatio2d == null) {
			this.carIconLookAheadRatio2d = (float)mv.getCarIconLookAheadRatio2D();
		}
		if (this.carIconLookAheadRatio3dPortrait == null) {
			this.carIconLookAheadRatio3dPortrait = (float)mv.getCarIconLookAheadRatio3DPortrait();
		}
		if (this.carIconLookAheadRatio3dLandscape == null) {
			this.carIconLookAheadRatio3dLandscape = (float)mv.getCarIconLookAheadRatio3DLandscape();
		}
		mv.setCarIconLookAheadRatio(this.carIconLookAheadRatio2d,
				this.carIconLookAheadRatio3dPortrait,
				this.carIconLookAheadRatio3dLandscape);

		if (this.speedDependendZoom != null) {
			if (this.speedDependendZoom.booleanValue()) {
				mv.enableSpeedDependentZoom();
			} else {
				mv.disableSpeedDependentZoom();
			}
		}

		if (this.coiZoom != null) {
			if (this.coiZoom.booleanValue()) {
				mv.enableCoiZoom();
			} else {
				mv.disableCoiZoom();
			}
		}

	}

	/**
	 * @hide
	 */
	@Override
	protected void parseStyleAttributes(final Context context,
			final AttributeSet attrs) {
		super.parseStyleAttributes(context, attrs);

		final TypedArray a = MapStyleableHelper.getTypedArray(context, attrs);

		try {

			// realityView and signPosts are always assigned, defaulting to false and true when the
			// attribute is absent, so an XML-built config always sends both; the remaining values
			// are read only when present and otherwise stay null.
			this.realityView = a.getBoolean(
					MapStyleableHelper.getRealityViewId(), false);
			this.signPosts = a.getBoolean(MapStyleableHelper.getSignPostsId(),
					true);

			// The 0.0f defaults are never used, because hasValue guards each read.
			if (a.hasValue(MapStyleableHelper.getCarIconLookAhead2d())) {
				this.carIconLookAheadRatio2d = a.getFloat(MapStyleableHelper.getCarIconLookAhead2d(), 0.0f);
			}
			if (a.hasValue(MapStyleableHelper.getCarIconLookAhead3dPortrait())) {
				this.carIconLookAheadRatio3dPortrait = a.getFloat(
					MapStyleableHelper.getCarIconLookAhead3dPortrait(),0.0f);
			}
			if (a.hasValue(MapStyleableHelper.getCarIconLookAhead3dLandscape())) {
				this.carIconLookAheadRatio3dLandscape = a.getFloat(
					MapStyleableHelper.getCarIconLookAhead3dLandscape(),0.0f);
			}

			if (a.hasValue(MapStyleableHelper.getSpeedDependendZoom())) {
				this.speedDependendZoom = a.getBoolean(
					MapStyleableHelper.getSpeedDependendZoom(), true);
			}
			if (a.hasValue(MapStyleableHelper.getCoiZoom())) {
				this.coiZoom = a.getBoolean(MapStyleableHelper.getCoiZoom(),true);
			}

		} finally {
			// recycle runs in finally so the TypedArray is released even if a lookup throws, and
			// only after every read from it.
			a.recycle();
		}
	}

}
