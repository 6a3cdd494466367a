/*
 * Holds the basic map viewer settings: perspective and map type as the ints from getIntVal, flags
 * for vehicle icon, location tracking, rotation and route guidance, and a color profile name.
 * These settings can be filled from a live Mapviewer, XML style attributes, a Parcel or another
 * instance. applyConfiguration wraps applyConfigurationOnApiThread in a Callable run by
 * ApiCallHelper, and that method pushes each non-null setting to the viewer. Subclasses override
 * it and parseStyleAttributes and call these versions first. writeToParcel and the Parcel
 * constructor share one field order, which subclasses extend by appending.
 */
package de.velravik.android.api;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.util.AttributeSet;

import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.MapPerspective;
import de.velravik.android.api.enums.MapType;

import java.util.concurrent.Callable;

/**
 * Helper Class which serves for configuring a Mapviewer, once created. This configuration also can be set as xml attributes.
 * 
 */
public class IwMapviewerConfigBase extends Object {

	/**
	 * Defaults are non-null, so unless a later source stores null, applyConfigurationOnApiThread
	 * sends every one of these to the viewer.
	 */
	private Integer perspective = MapPerspective.PERSPECTIVE_3D.getIntVal();
	private Boolean showVehicleIcon = false;
	private Integer mapType = MapType.VECTOR.getIntVal();
	private Boolean isRouteGuidanceEnabled = new Boolean(true);
	private Boolean isLocationTrackingEnabled = false;
	private Boolean isRotationEnabled = false;
	private String colorProfile = "";

	/**
	 * Constructor
	 */
	public IwMapviewerConfigBase(final Mapviewer mv) {
		super();

		if (mv != null) {
			// Overwrites the defaults with the viewer's current values; perspective and map type
			// are stored through getIntVal.
			new ApiCallHelper<ApiError>(new Callable<ApiError>() {

				@Override
				public ApiError call() throws Exception {
					perspective = mv.getPerspective().getIntVal();
					showVehicleIcon = mv.isVehicleIconVisible();
					isLocationTrackingEnabled = mv.isLocationTrackingEnabled();
					isRotationEnabled = mv.isRotationEnabled();
					colorProfile = mv.getColorProfile();
					mapType = mv.getMapContent().getType().getIntVal();
					isRouteGuidanceEnabled = mv.getRouteGuidanceMode();
					return ApiError.OK;
				}
			}, true).execute(false);
		}

	}

	/**
	 * Constructor
	 */
	public IwMapviewerConfigBase() {
		super();
	}

	/**
	 * Constructor, taking a context and a attribute set
	 */
	public IwMapviewerConfigBase(final Context context, final AttributeSet attrs) {
		// mapType, isRouteGuidanceEnabled and isRotationEnabled are never read by
		// parseStyleAttributes, so XML-built configs keep these values for them.
		this.perspective = MapPerspective.PERSPECTIVE_3D.getIntVal();
		this.showVehicleIcon = false;
		this.mapType = MapType.VECTOR.getIntVal();
		this.isRouteGuidanceEnabled = new Boolean(true);
		this.isLocationTrackingEnabled = false;
		this.isRotationEnabled = false;
		this.colorProfile = "";

		// When this constructor runs for a subclass, this call dispatches to the subclass override
		// before the subclass's own field initializers have run.
		if (attrs != null)
			parseStyleAttributes(context, attrs);
	}

	/**
	 * @hide
	 */
	public IwMapviewerConfigBase(final Parcel in) {
		super();
		// The read order must match writeToParcel exactly; a subclass reads its own fields only
		// after this constructor returns.
		this.perspective = (Integer) in.readValue(Integer.class.getClassLoader());
		this.showVehicleIcon = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.isLocationTrackingEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.isRotationEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.colorProfile = (String) in.readValue(String.class.getClassLoader());
		this.mapType = (Integer) in.readValue(Integer.class.getClassLoader());
		this.isRouteGuidanceEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
	}

	/**
	 * @hide
	 */
	public IwMapviewerConfigBase(final IwMapviewerConfigBase other) {
		super();
		this.perspective = other.perspective;
		this.showVehicleIcon = other.showVehicleIcon;
		this.isLocationTrackingEnabled = other.isLocationTrackingEnabled;
		this.isRotationEnabled = other.isRotationEnabled;
		this.colorProfile = other.getColorProfile();
		this.mapType = other.mapType;
		this.isRouteGuidanceEnabled = other.isRouteGuidanceEnabled;
	}

	/**
	 * @hide
	 */
	public int describeContents() {
		// 0 declares that the flattened object contains no file descriptors; subclasses
		// implementing Parcelable inherit this.
		return 0;
	}

	/**
	 * @hide
	 */
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeValue(this.perspective);
		dest.writeValue(this.showVehicleIcon);
		dest.writeValue(this.isLocationTrackingEnabled);
		dest.writeValue(this.isRotationEnabled);
		dest.writeValue(this.colorProfile);
		dest.writeValue(this.mapType);
		dest.writeValue(this.isRouteGuidanceEnabled);
	}

	/**
	 * Gets currently set perspective mode
	 *
	 * @return mapmode
	 */
	public MapPerspective getPerspective() {
		// getByInt maps the stored int back to the enum; unlike getMapType there is no fallback
		// when the field is null.
		return MapPerspective.getByInt(this.perspective);
	}

	/**
	 * Sets perspective mode
	 *
	 * @param perspective
	 */
	public void setPerspective(final MapPerspective perspective) {
		this.perspective = perspective.getIntVal();
	}

	/**
	 * Enables the vehicle icon
	 *
	 * @param showVehicleIcon
	 */
	public void setShowVehicleIcon(final boolean showVehicleIcon) {
		this.showVehicleIcon = showVehicleIcon;
	}

	/**
	 * Returns current vehicle icon flag
	 *
	 * @return flag
	 */
	public Boolean getShowVehicleIcon() {
		return this.showVehicleIcon;
	}

	/**
	 * Gets currently set MapType
	 *
	 * @return type
	 */
	public MapType getMapType() {
		// A null mapType, e.g. from a Parcel that carried null, reads as VECTOR.
		return this.mapType != null ? MapType.getByInt(this.mapType)
				: MapType.VECTOR;
	}

	/**
	 * Sets the given map type
	 *
	 * @param type
	 */
	public void setMapType(final MapType type) {
		this.mapType = type.getIntVal();
	}

	/**
	 * Sets route guidance mode
	 *
	 * @param isRouteGuidanceEnabled
	 */
	public void setRouteGuidanceEnabled(final boolean isRouteGuidanceEnabled) {
		this.isRouteGuidanceEnabled = isRouteGuidanceEnabled;
	}

	/**
	 * gets route guidance mode
	 *
	 * @return flag
	 */
	public Boolean isRouteGuidanceEnabled() {
		return this.isRouteGuidanceEnabled;
	}

	/**
	 * Sets the LocationTracking mode
	 *
	 * @param isLocationTrackingEnabled
	 */
	public void setIsLocationTrackingEnabled(
			final boolean isLocationTrackingEnabled) {
		this.isLocationTrackingEnabled = isLocationTrackingEnabled;
	}

	/**
	 * Returns locationTracking mode
	 *
	 * @return flag
	 */
	public Boolean getIsLocationTrackingEnabled() {
		return this.isLocationTrackingEnabled;
	}

	/**
	 * Sets rotationEnabled mode
	 *
	 * @param isRotationEnabled
	 */
	public void setIsRotationEnabled(final boolean isRotationEnabled) {
		this.isRotationEnabled = isRotationEnabled;
	}

	/**
	 * Returns rotationEnabled mode
	 *
	 * @return flag
	 */
	public Boolean getIsRotationEnabled() {
		return this.isRotationEnabled;
	}

	/**
	 * Sets color profile name
	 *
	 * @param name
	 */
	public void setColorProfile(final String name) {
		this.colorProfile = name;
	}

	/**
	 * Gets color profile name
	 *
	 * @return color profile name
	 */
	public String getColorProfile() {
		return this.colorProfile;
	}

	/**
	 * @hide
	 */
	public final void applyConfiguration(final Mapviewer map, final int viewID) {

		// A null viewer is ignored, so nothing is applied and no ApiCallHelper is created.
		if (map == null)
			return;

		// Subclasses change what gets applied by overriding applyConfigurationOnApiThread, since
		// this method is final and only forwards to it inside the Callable.
		new ApiCallHelper<ApiError>(new Callable<ApiError>() {

			@Override
			public ApiError call() throws Exception {
				applyConfigurationOnApiThread(map, viewID);
				return ApiError.OK;
			}
		}, true).execute(false);
	}

	/**
	 * @hide
	 */
	protected void applyConfigurationOnApiThread(final Mapviewer mv, final int viewID) {

		// Each setting is sent only when non-null, so a null field leaves the viewer's current
		// value unchanged.
		if (this.perspective != null) {
			mv.setPerspective(getPerspective());
		}

		if (this.showVehicleIcon != null) {
			mv.showVehicleIcon(this.showVehicleIcon);
		}

		if (this.isLocationTrackingEnabled != null) {
			mv.enableLocationTracking(this.isLocationTrackingEnabled, 30000);
		}

		if (this.isRotationEnabled != null) {
			// Rotation is applied only when ApiHelper's shared instance has a sensor manager;
			// otherwise the stored flag is skipped without notice.
			if (ApiHelper.Instance().getSensorManager()!=null) {
				mv.enableRotation(this.isRotationEnabled);
			}
		}

		if (this.colorProfile != null) {
			mv.setColorProfile(this.colorProfile);
		}

		if (this.mapType != null) {
			// The map type int is handed to MapviewerExtensions.setMapContent rather than to a
			// viewer method directly.
			MapviewerExtensions.setMapContent(mv, this.mapType);
		}

		if (this.isRouteGuidanceEnabled != null) {
			mv.setRouteGuidanceMode(this.isRouteGuidanceEnabled);
		}
	}

	/**
	 * @hide
	 */
	protected void parseStyleAttributes(final Context context,
			final AttributeSet attrs) {

		final TypedArray a = MapStyleableHelper.getTypedArray(context, attrs);

		try {

			// A missing perspective attribute yields 0, which replaces the 3D default and is later
			// passed to MapPerspective.getByInt.
			this.perspective = a.getInteger(
					MapStyleableHelper.getPerspectiveId(), 0);

			this.isLocationTrackingEnabled = a.getBoolean(
					MapStyleableHelper.getLocationTrackingId(), false);

			this.showVehicleIcon = a.getBoolean(
					MapStyleableHelper.getShowVehicleIconId(), false);

			// getString returns null for a missing attribute; it is replaced with an empty string,
			// so applyConfigurationOnApiThread still sends a profile name.
			this.colorProfile = a.getString(MapStyleableHelper
					.getColorProfileId());
			if (this.colorProfile == null) {
				this.colorProfile = "";
			}
		} finally {
			a.recycle();
		}
	}

	@Override
	public String toString() {
		// Lists six settings through their getters, one per tab-indented line; route guidance is
		// not included.
		final StringBuffer buf = new StringBuffer();

		buf.append("\tColorProfile: ").append(getColorProfile()).append("\n");
		buf.append("\tPerspective: ").append(getPerspective()).append("\n");
		buf.append("\tisLocationTrackingEnabled: ")
		.append(getIsLocationTrackingEnabled()).append("\n");
		buf.append("\tmapType: ").append(getMapType()).append("\n");
		buf.append("\tisRotationEnabled: ").append(getIsRotationEnabled())
		.append("\n");
		buf.append("\t:doShowVehicleIcon ").append(getShowVehicleIcon())
		.append("\n");

		return buf.toString();
	}

}
