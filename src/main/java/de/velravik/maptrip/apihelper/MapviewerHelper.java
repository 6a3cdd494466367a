/*
 * Static helpers that drive a map viewer: they place and track destination-arrow markers, hide and
 * restore POI categories, size and place the vehicle icon, and frame the camera on regions,
 * polygons and routes. The class keeps its state in static fields, so every map view shares the
 * same arrow list, list of hidden category ids and corner markers. Bounding boxes are computed
 * from polygon points, optionally enlarged by a fraction of their span, and passed to zoomToExtend
 * or turned into a centre and viewing distance. Arrows are collected with addWptDestinationArrow
 * and drawn or hidden together by showAllDestinationArrows and hideAllDestinationArrows.
 */
package de.velravik.maptrip.apihelper;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.IwMapView;
import de.velravik.android.api.IwMapViewManager;
import de.velravik.android.api.IwMapviewerConfig;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.Point;
import de.velravik.android.api.Polygon;
import de.velravik.android.api.Position;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.MapPerspective;
import de.velravik.android.api.enums.Orientation;
import de.velravik.maptrip.R;
import de.velravik.maptrip.enums.IconAlignmentEnum;
import de.velravik.maptrip.enums.PoiType;
import de.velravik.resource.ResourceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

public class MapviewerHelper {
    /**
     * Copies of waypoints marked as destination arrows, kept in the order they were added; an
     * arrow's index picks its numbered icon in special navigation. reset and
     * resetDestinationArrowWaypoint replace the list, so any arrow still drawn must be hidden
     * before either call or it can no longer be reached through this list.
     */
    private static ArrayList<Waypoint> wptDestinationArrows = new ArrayList<>();
	/**
	 * Type id strings of the POI categories that hideAllPoisTemporary hid, so the restore call
	 * shows exactly those categories again.
	 */
	private static ArrayList<String> temporaryHiddenPoiCatIds = new ArrayList<>();
	/**
	 * Corner and centre markers drawn by showExtendsOfPolygons and showExtendsAndCenterOfPolygons;
	 * it stays null until the first showExtendsOfPolygons call with non-null polygons.
	 */
	private static ArrayList<Waypoint> tempExtentUserPois;
    private static boolean useExternalDayNightMode = false;
	/**
	 * When true, arrows get numbered icons (first, second, third, other) instead of the single
	 * DestinationArrow icon.
	 */
	private static boolean isSpecialNavigationActive = false;

    public static void addWptDestinationArrow(Context context, Waypoint wpt) {
        // A waypoint without a position cannot be drawn, so it is never added.
        if (wpt.getPosition() == null) {
            return;
        }

        if (wpt.getViaPointRadius() > 0) {
            // no DestinationArrow for waypoint navigation
            return;
        }

        Timber.d("addDestinationArrow " + wpt.getPosition());

        // The arrow is a copy, so the caller's waypoint keeps its own icon, scale and attributes.
        Waypoint wpt2 = WaypointHelper.copyWaypoint(wpt);
        wpt2.setUserAttribute("DESTINATION", "DESTINATION");

        // The default 1.5 gives an icon scale of 0.75; with a context the factor is read from the
        // destination_icon_size_factor dimen resource instead.
        float factor = 1.5f;
        if (context != null) {
            TypedValue typedValue = new TypedValue();
            context.getResources().getValue(R.dimen.destination_icon_size_factor, typedValue, true);
            factor = typedValue.getFloat();
        }
        WaypointHelper.setPoiIconScale(wpt2, 0.5 * factor);
        WaypointHelper.setPoiIconAlignment(wpt2, IconAlignmentEnum.BOTTOM_CENTER);
		// The list size before the add is the new arrow's index, so with two arrows already stored
		// the new one gets ThirdDestination.png.
		if(isSpecialNavigationActive) {
            wpt2.setPoiIcon(getPoiIconName(wptDestinationArrows));
        } else {
            wpt2.setPoiIcon("DestinationArrow.png");
        }

        wptDestinationArrows.add(wpt2);
    }

	public static boolean arePoisTemporaryHidden() {
        // True while a hide call of hideAllPoisTemporary has stored at least one category id that
        // a restore call has not yet cleared.
        return temporaryHiddenPoiCatIds.size() > 0;
    }

    public static Position centerMapToRegion(Mapviewer mapviewer, Position ulc, Position lrc) {
        if (mapviewer == null) {
            Timber.e("centerMapToRegion no mapviewer");
            return null;
        }
        // The distance is taken from the mapviewer for the region's two corners before the
        // perspective is switched to 2D north-up.
        double avd = mapviewer.getViewingDistanceForRegion(ulc, lrc);
        mapviewer.setPerspective(MapPerspective.PERSPECTIVE_2D_NORTHWARD);
        mapviewer.setViewingDistance(avd, false);
        // Midpoint of the two corners: ulc (100, 400) and lrc (300, 200) give (100 + 200/2, 400 -
        // 200/2) = (200, 300).
        Position centerOfExtent = new Position(ulc.getXCoord() + (lrc.getXCoord() - ulc.getXCoord()) / 2, ulc.getYCoord() + (lrc.getYCoord() - ulc.getYCoord()) / 2);
        mapviewer.setCenterPoint(centerOfExtent);
        return centerOfExtent;
    }

    public static Position centerMapToRegion(Mapviewer mapviewer, Rect extent) {
        Timber.d("centerMapToRegion " + extent);
        if (extent == null) {
            return null;
        }
        // The Rect is read with left/bottom as the first corner and right/top as the second,
        // matching getExtentOfPolygonIterable, which stores ymin in bottom and ymax in top.
        Position ulc = new Position(extent.left, extent.bottom);
        Position lrc = new Position(extent.right, extent.top);

        return centerMapToRegion(mapviewer, ulc, lrc);
    }

    public static void deleteDestinationArrow(Waypoint wpt) {
        // Positions are compared with equals; only the first matching arrow is removed, and the
        // map is not updated, so the arrow stays drawn until it is hidden elsewhere.
        for (int i = 0; i < wptDestinationArrows.size(); i++) {
            if (wptDestinationArrows.get(i).getPosition().equals(wpt.getPosition())) {
                wptDestinationArrows.remove(i);
                break;
            }
        }
    }

	public static Rect enlargeExtent(Rect extent, double percentage) {
		// A null extent or a percentage of zero or less returns the same Rect instance, not a
		// copy.
		if (extent == null || percentage <= 0) {
			return extent;
		}
		Rect extentEnlarged = new Rect(extent);

		// deltaY holds the horizontal span (right - left) and deltaX the vertical span (top -
		// bottom); growth assumes top >= bottom, otherwise deltaX is negative and the vertical
		// edges move inward.
		int deltaY = extentEnlarged.right - extentEnlarged.left;
		int deltaX = extentEnlarged.top - extentEnlarged.bottom;

		// The compound assignments cast the double back to int, truncating: left 0, right 100,
		// bottom 0, top 50 with 0.1 gives deltaY 100, deltaX 50, and a result of top 55, bottom
		// -5, left -10, right 110.
		extentEnlarged.top += deltaX * percentage;
		extentEnlarged.bottom -= deltaX * percentage;
		extentEnlarged.left -= deltaY * percentage;
		extentEnlarged.right += deltaY * percentage;

		return extentEnlarged;
	}

    /**
     * Merges the points of all polygons into one bounding box, grows every side by percentage of
     * its span and returns the box as a four-point polygon for zoomToExtend; null input or no
     * points at all gives null.
     */
    public static Polygon enlargePolygon(Iterable<Polygon> polys, double percentage) {
        if (polys == null) {
            return null;
        }

        boolean hasPoints = false;
        int xmin = Integer.MAX_VALUE;
        int xmax = Integer.MIN_VALUE;
        int ymin = Integer.MAX_VALUE;
        int ymax = Integer.MIN_VALUE;

        for (Iterator<Polygon> it = polys.iterator(); it.hasNext(); ) {
            Iterable<Point> points = it.next().getPoints();
            for (Point point : points) {
                if (point.getXCoord() < xmin) {
                    xmin = point.getXCoord();
                }
                if (point.getXCoord() > xmax) {
                    xmax = point.getXCoord();
                }
                if (point.getYCoord() < ymin) {
                    ymin = point.getYCoord();
                }
                if (point.getYCoord() > ymax) {
                    ymax = point.getYCoord();
                }
                // at least one point
                hasPoints = true;
            }
        }

        // Without this check the sentinel MAX/MIN values would be turned into a huge inverted box.
        if (!hasPoints) {
            Timber.d("enlargePolygon no points");
            return null;
        }

        // percentage -> absolute
        final int deltaX = (int) ((xmax - xmin) * percentage);
        // Spans are cast to int after multiplying: x 10..110 and y 20..70 with 0.25 give deltaX 25
        // and deltaY 12 (12.5 truncated), so the box becomes x -15..135, y 8..82.
        final int deltaY = (int) ((ymax - ymin) * percentage);

        // enlarge extent
        xmin -= deltaX;
        ymin -= deltaY;
        xmax += deltaX;
        ymax += deltaY;

        Polygon poly = new Polygon();
        List<Point> pointList = new ArrayList<>();
        // The four corners are stored as (xmin,ymin), (xmin,ymax), (xmax,ymin), (xmax,ymax), which
        // is not perimeter order.
        pointList.add(new Point(xmin, ymin));
        pointList.add(new Point(xmin, ymax));
        pointList.add(new Point(xmax, ymin));
        pointList.add(new Point(xmax, ymax));
        poly.setPoints(pointList);

        return poly;
    }

    /**
     * Single-polygon version of the box enlargement above; factor is a fraction of the span just
     * like percentage, so 0.25 adds a quarter of the width on each side.
     */
    public static Polygon enlargePolygon(Polygon poly, double factor) {
        if (poly == null) {
            return null;
        }

        boolean hasPoints = false;
        int xmin = Integer.MAX_VALUE;
        int xmax = Integer.MIN_VALUE;
        int ymin = Integer.MAX_VALUE;
        int ymax = Integer.MIN_VALUE;

        Iterable<Point> points = poly.getPoints();
        for (Point point : points) {
            if (point.getXCoord() < xmin) {
                xmin = point.getXCoord();
            }
            if (point.getXCoord() > xmax) {
                xmax = point.getXCoord();
            }
            if (point.getYCoord() < ymin) {
                ymin = point.getYCoord();
            }
            if (point.getYCoord() > ymax) {
                ymax = point.getYCoord();
            }
            // at least one point
            hasPoints = true;
        }

        if (!hasPoints) {
            Timber.d("enlargePolygon no points");
            return null;
        }

        // percentage -> absolute
        final int deltaX = (int) ((xmax - xmin) * factor);
        final int deltaY = (int) ((ymax - ymin) * factor);

        // enlarge extent
        xmin -= deltaX;
        ymin -= deltaY;
        xmax += deltaX;
        ymax += deltaY;

        Polygon poly2 = new Polygon();
        List<Point> pointList = new ArrayList<>();
        pointList.add(new Point(xmin, ymin));
        pointList.add(new Point(xmin, ymax));
        pointList.add(new Point(xmax, ymin));
        pointList.add(new Point(xmax, ymax));
        poly2.setPoints(pointList);
        return poly2;
    }

    public static Position getCenterOfExtent(Rect extent) {
        if (extent == null) {
            return null;
        }
        Position pos = new Position();
        // The cast to double keeps the half-pixel: left 0 and right 5 give x = 2.5 instead of 2.
        pos.setXCoord(extent.left + ((double) (extent.right - extent.left)) / 2);
        pos.setYCoord(extent.bottom + ((double) (extent.top - extent.bottom)) / 2);
        return pos;
    }

    /**
     * Bounding box of all points of all polygons as a Rect with top = ymax and bottom = ymin, then
     * enlarged by extentFactor through enlargeExtent.
     */
    public static Rect getExtentOfPolygonIterable(Iterable<Polygon> polys, double extentFactor) {
        if (polys == null) {
            return null;
        }
        boolean hasPoints = false;
        int xmin = Integer.MAX_VALUE;
        int xmax = Integer.MIN_VALUE;
        int ymin = Integer.MAX_VALUE;
        int ymax = Integer.MIN_VALUE;

        for (Iterator<Polygon> it = polys.iterator(); it.hasNext(); ) {
            Iterable<Point> points = it.next().getPoints();
            for (Point point : points) {
                if (point.getXCoord() < xmin) {
                    xmin = point.getXCoord();
                }
                if (point.getXCoord() > xmax) {
                    xmax = point.getXCoord();
                }
                if (point.getYCoord() < ymin) {
                    ymin = point.getYCoord();
                }
                if (point.getYCoord() > ymax) {
                    ymax = point.getYCoord();
                }
                // at least one point
                hasPoints = true;
            }
        }
        if (!hasPoints) {
            Timber.d("getExtentOfPolygonIterable no points");
            return null;
        }
        Rect extent = new Rect();
        extent.left = xmin;
        extent.right = xmax;
        extent.top = ymax;
        extent.bottom = ymin;

        // A box whose four bounds are all zero is treated as no usable extent and gives null.
        if (xmin == 0 && xmax == 0 && ymin == 0 && ymax == 0) {
            Timber.w("getExtentOfPolygonIterable all zero");
            return null;
        }
        return enlargeExtent(extent, extentFactor);
    }

    /**
     * The list's size is treated as the index the next arrow will get: 0, 1 and 2 map to the first
     * three icons, anything larger to OtherDestinations.png.
     */
    public static String getPoiIconName(ArrayList<Waypoint> wptList) {
        int size = wptList.size();
        switch (size) {
            case (0): {
               return "FirstDestination.png";
            }
            case (1): {
                return "SecondDestination.png";
            }
            case (2): {
                return "ThirdDestination.png";
            }
            default: {
                return "OtherDestinations.png";
            }
        }
    }

    /**
     * Unlike getExtentOfPolygonIterable, top gets the smallest y and bottom the largest; there is
     * no empty check, so an empty iterable leaves left = Integer.MAX_VALUE, right =
     * Integer.MIN_VALUE and the same for top and bottom.
     */
    public static Rect getRectFromPointsIterable(Iterable<Point> points) {
        if (points == null) {
            return null;
        }
        int xmin = Integer.MAX_VALUE;
        int xmax = Integer.MIN_VALUE;
        int ymin = Integer.MAX_VALUE;
        int ymax = Integer.MIN_VALUE;

		for (Point point : points) {
			if (point.getXCoord() < xmin) {
				xmin = point.getXCoord();
			}
			if (point.getXCoord() > xmax) {
				xmax = point.getXCoord();
			}
			if (point.getYCoord() < ymin) {
				ymin = point.getYCoord();
			}
			if (point.getYCoord() > ymax) {
				ymax = point.getYCoord();
			}
		}

        Rect extent = new Rect();
        extent.left = xmin;
        extent.right = xmax;
        extent.top = ymin;
        extent.bottom = ymax;
        return extent;
    }

    public static void hideAllDestinationArrows(Mapviewer mapviewer) {
        Timber.d("hideAllDestinationArrows");
        if (mapviewer == null) {
            Timber.e("hideAllDestinationArrows no mapviewer");
            return;
        }
        // Only arrows still in the list are hidden; the ApiError of each showWaypoint call is
        // logged and otherwise ignored.
        for (int i = 0; i < wptDestinationArrows.size(); i++) {
            final ApiError ret = mapviewer.showWaypoint(wptDestinationArrows.get(i), false);
            Timber.d("hideAllDestinationArrows ret " + ret);
        }
    }

    /**
     * Temporarily hide / set visible POI
     *
     * @param mapviewer  mapviewer instance
     * @param setVisible true -> temporarily hide all POI
     *                   false -> restore hidden POI
     */
    public static void hideAllPoisTemporary(Mapviewer mapviewer, boolean setVisible) {

        // Before the API is initialised nothing is changed, not even the traffic and user POI
        // categories set below.
        if (!ApiHelper.Instance().isApiInitialized()) {
            return;
        }

        // hide default
        hideNonVisiblePoiCategories(mapviewer);

        // show user POIs
        showPoiCategory(mapviewer, PoiType.USERPOI, true);

        Timber.d("hideAllPoisTemporary " + setVisible);

        // true hides: every direct subcategory of the top-level category that is visible and is
        // not a user POI is hidden and its id recorded; categories already hidden are not
        // recorded, so a restore leaves them hidden.
        if (setVisible && temporaryHiddenPoiCatIds != null) {

            final PoiCategory toplevelCategory = PoiCategory.getToplevelCategory();
            if (toplevelCategory != null) {
                final Iterable<PoiCategory> subcategories = toplevelCategory.getSubCategories();
                if (subcategories != null) {
                    for (Iterator<PoiCategory> it = subcategories.iterator(); it.hasNext(); ) {
                        PoiCategory poi = it.next();
                        // User POI categories are recognised by a type id string that starts with
                        // the USERPOI type id.
                        if (poi.getTypeIdStr().startsWith(PoiType.USERPOI.getTypeId())) {
                            // do not hide user poi
                            continue;
                        }
                        // Needs a non-null mapviewer here; only the showPoiCategory helper calls
                        // above tolerate null.
                        boolean isVisible = mapviewer.isPoiCategoryVisible(poi);
                        Timber.v("hideAllPoisTemporary poi " + poi.getName() + " isVisible " + isVisible);
                        // hide visible categories
                        if (isVisible) {
                            temporaryHiddenPoiCatIds.add(poi.getTypeIdStr());
                            mapviewer.showPoiCategory(poi, false);
                        }
                    }
                }
            }
        } else if (temporaryHiddenPoiCatIds != null) {
            // restore categories
            final PoiCategory toplevelCategory = PoiCategory.getToplevelCategory();
            if (toplevelCategory != null) {
                final Iterable<PoiCategory> subcategories = toplevelCategory.getSubCategories();
                if (subcategories != null) {
                    for (Iterator<PoiCategory> it = subcategories.iterator(); it.hasNext(); ) {
                        PoiCategory poi = it.next();
                        // Only direct subcategories of the top-level category are compared against
                        // the stored ids, matching what the hide branch recorded.
                        if (temporaryHiddenPoiCatIds.contains(poi.getTypeIdStr())) {
                            mapviewer.showPoiCategory(poi, true);
                        }
                    }
                }
            }
            // Clearing the ids makes arePoisTemporaryHidden return false again.
            temporaryHiddenPoiCatIds.clear();
        }

        Timber.d("hideAllPoisTemporary end " + setVisible);
    }

    public static void hideExtendsOfPolygons(Mapviewer mapviewer) {
        // Hides every stored corner and centre marker, then empties the list while keeping the
        // list object.
        if (tempExtentUserPois != null) {
            for (Waypoint wpt : tempExtentUserPois) {
                mapviewer.showWaypoint(wpt, false);
            }
            tempExtentUserPois.clear();
        }
    }

    public static void hideGivenDestinationArrow(Mapviewer mapviewer, Waypoint poi ) {

        if (mapviewer == null) {
            return;
        }

        // Hides the waypoint passed in directly; the arrow list is left unchanged.
        mapviewer.showWaypoint(poi, false);
    }

    public static void hideNonVisiblePoiCategories(Mapviewer mapviewer) {
        // Hides the six traffic types TRAFFIC_CLOSED, TRAFFIC_DANGEROUS, TRAFFIC_JAM,
        // TRAFFIC_OTHER, TRAFFIC_ROADWORK and TRAFFIC_ACCIDENT one by one; a type that resolves to
        // no category is skipped by showPoiCategory.
        showPoiCategory(mapviewer, PoiType.TRAFFIC_CLOSED, false);
        showPoiCategory(mapviewer, PoiType.TRAFFIC_DANGEROUS, false);
        showPoiCategory(mapviewer, PoiType.TRAFFIC_JAM, false);
        showPoiCategory(mapviewer, PoiType.TRAFFIC_OTHER, false);
        showPoiCategory(mapviewer, PoiType.TRAFFIC_ROADWORK, false);
        showPoiCategory(mapviewer, PoiType.TRAFFIC_ACCIDENT, false);
    }

    /**
     * Called once directly after software startup.
     * Hide all poi categories once for a clean look of the map.
     * (except the UserPois of the box because they are important for the user)
     */
    public static void hidePoisAfterFirstStart(Mapviewer mapviewer) {

        if (!ApiHelper.Instance().isApiInitialized()) {
            return;
        }

        // hide all categories for A clean look of the map

       final  PoiCategory toplevelCategory = PoiCategory.getToplevelCategory();
        if (toplevelCategory != null) {
            final Iterable<PoiCategory> subcategories = toplevelCategory.getSubCategories();
            if (subcategories != null) {
                for (Iterator<PoiCategory> it = subcategories.iterator(); it.hasNext(); ) {
                    PoiCategory poi = it.next();
                    PoiType poiType = PoiCategoryHelper.getPoiType(poi);
                    // Only the direct subcategories of the top-level category are checked, and the
                    // three types listed keep their current visibility.
                    switch (poiType) {
                        case USERPOI:
                        case BLITZER_STATIC:
                        case BLITZER_MOBILE:
                            // do not hide these categories
                            break;
                        default:
                            Timber.v("hidePoisAfterFirstStart poi " + poi.getName());
                            // With a null mapviewer the loop still runs and only logs the
                            // categories.
                            if (mapviewer != null) {
                                mapviewer.showPoiCategory(poi, false);
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Does the poi category and all its sub-categories showing any POIs on the map?
     * @returns false if at least one subcategory is visible
     * If a poi category has subcategories, only the status of the first sub-category is checked.
     */
    public static boolean isCategoryRecursiveDisabled(Mapviewer mapviewer, PoiCategory poi ) {
        // true if everything of this category or their subcategories is popup disabled
        // without taking popup settings in preferences into consideration

        if (poi == null) {
            return false;
        }

        final PoiType poiType = PoiCategoryHelper.getPoiType(poi);
        // Speed-camera categories always report false, so a list containing one can never count as
        // fully disabled.
        switch (poiType) {
            case BLITZER_STATIC:
            case BLITZER_MOBILE:
                // ignore blitzers
                return false;
            default: {
                final boolean ret;
                // Only the first subcategory is checked recursively: a category whose
                // subcategories are A (hidden) and B (visible) gives true.
                if (poi.hasSubCategories()) {
                    final Iterable<PoiCategory> subCats = poi.getSubCategories();
                    // When subcategories are announced but none are delivered, the category's own
                    // visibility decides.
                    if (subCats == null) {
                        ret = !mapviewer.isPoiCategoryVisible(poi);
                    } else {
                        // at least one return false
                        final Iterator<PoiCategory> it = subCats.iterator();
                        if(it.hasNext()) {
                            ret = isCategoryRecursiveDisabled(mapviewer, it.next());
                        } else {
                            ret = !mapviewer.isPoiCategoryVisible(poi);
                        }
                    }
                } else {
                    ret = !mapviewer.isPoiCategoryVisible(poi);
                }
                return ret;
            }
        }
    }

    public static boolean isCategoryRecursiveDisabled(Mapviewer mapviewer, List<PoiCategory> lst) {
        // An empty list gives true; otherwise the loop stops at the first category that is not
        // disabled.
        for (PoiCategory poi : lst) {
            if (!isCategoryRecursiveDisabled(mapviewer, poi)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isDestinationArrowsEmpty() {
        if (wptDestinationArrows.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isUseExternalDayNightMode() {
        return useExternalDayNightMode;
    }

    public static void reset() {
        // Only the stored state is dropped: arrows and hidden categories are not shown or hidden
        // on the map, and the hidden ids are discarded without being restored.
        wptDestinationArrows = new ArrayList<>();
        temporaryHiddenPoiCatIds.clear();
        tempExtentUserPois = null;
    }

     public static void resetDestinationArrowWaypoint() {
             // Starting a new list drops the references to previously drawn arrows, so call
             // hideAllDestinationArrows first, as showDestinationArrow does.
             wptDestinationArrows = new ArrayList<>();
        }

	public static void setCarIcon(Mapviewer mapviewer, RouteGuidanceManager routeGuidanceManager, Context context, String carIconName) {
		setCarIcon(mapviewer, routeGuidanceManager, context, carIconName, 1.0f);
	}

    public static void setCarIcon(Mapviewer mapviewer, RouteGuidanceManager routeGuidanceManager, Context context, String carIconName, float factor) {
		if (mapviewer == null) {
			return;
		}
		if (carIconName == null) {
			return;
		}
		// Size in centimetres comes from the route guidance manager unless ResourceManager gives a
		// value above -1, which overrides it.
		double activeVehicleIconSizeCm = routeGuidanceManager.getActiveVehicleIconSizeCm();
		// override icon size
		if(ResourceManager.Instance().getVehicleIconSizeCm() > -1) {
			activeVehicleIconSizeCm = ResourceManager.Instance().getVehicleIconSizeCm();
		}

		// factor is applied only together with the car_icon_size_factor dimen, so without a
		// context both are ignored: 2.0 cm with factor 1.5 and a dimen of 0.8 gives 2.4 cm.
		if (context != null) {
			TypedValue typedValue = new TypedValue();
			context.getResources().getValue(R.dimen.car_icon_size_factor, typedValue, true);
			double sizefactor = factor * typedValue.getFloat();
			activeVehicleIconSizeCm *= sizefactor;
		}

		mapviewer.setVehicleIconBaseName(carIconName, activeVehicleIconSizeCm);
	}

	public static void setCarIconDefaultPosition(IwMapView mapview, Context context, Orientation orientation, float zoomFactor) {

		// Both landscape orientations use one dimen resource; every other orientation uses the
		// portrait dimen.
		final int iwMapviewCarIconPos = (orientation == Orientation.LANDSCAPE_LEFT || orientation == Orientation.LANDSCAPE_RIGHT) ? R.dimen.iw_mapview_car_icon_pos : R.dimen.iw_mapview_car_icon_pos_port;

		if(context != null) {
			// getDimension returns pixels as a float, and the cast truncates it.
			int yPos = (int) context.getResources().getDimension(iwMapviewCarIconPos);
			MapviewerHelper.setCarIconPosition(mapview, yPos, orientation, zoomFactor);
		}
	}

    /**
     * @param yPos car icon position in pixels, scaled by zoomFactor; values <= 0 leave the mapviewer config unchanged
     */
	public static void setCarIconPosition(IwMapView mapview, int yPos, Orientation orientation, float zoomFactor) {

        Timber.d("setCarIconPosition " + yPos + " orientaion " + orientation);

		// yPos = 0 -> disable
		yPos *= zoomFactor;

		if (yPos <= 0) {
            return;
        }

        try {
            final int mapviewHeight = mapview.getHeight();
            final int mapviewWidth = mapview.getWidth();

			final int w;
			final int h;

			// In landscape h is the height and w the width; otherwise the two are swapped.
			if(orientation== Orientation.LANDSCAPE_LEFT || orientation == Orientation.LANDSCAPE_RIGHT) {
				h = mapviewHeight;
				w = mapviewWidth;
			} else {
				// portrait
				h = mapviewWidth;
				w = mapviewHeight;
			}

			// The ratio is the distance from the view's middle to the icon as a fraction of the
			// size: h 1000 and yPos 200 give (500 - 200) / 1000 = 0.3.
			final double laheadRatioLandscape = ((double) h / 2 - yPos) / h;
			final double laheadRatioRortrait = ((double) w / 2 - yPos) / w;
            IwMapviewerConfig mapviewerConfig = null;
            mapviewerConfig = mapview.getMapviewerConfig();

			// The 2D and 3D-portrait ratios both use w; only the 3D-landscape ratio uses h.
			mapviewerConfig.setCarIconLookAheadRatio2d((float) laheadRatioRortrait);
            mapviewerConfig.setCarIconLookAheadRatio3dPortrait((float) laheadRatioRortrait);
            mapviewerConfig.setCarIconLookAheadRatio3dLandscape((float) laheadRatioLandscape);

            // The changed configuration only takes effect once it is set back on the map view.
            mapview.setMapviewerConfig(mapviewerConfig);

        } catch (Exception e) {
        }
    }

	public static void setIsSpecialNavigationActive(boolean isSpecialNavigationActive) {
		MapviewerHelper.isSpecialNavigationActive = isSpecialNavigationActive;
	}

    public static void setMapCenterByFrameCoord(Mapviewer mapviewer, int iw, int ih) {
        // Converts a pixel position in the view frame to a geo position and centres the map there;
        // the mapviewer is not checked for null.
        Position geopos = mapviewer.getGeoCoordFromFrameCoord(new Position(iw, ih));
        mapviewer.setCenterPoint(geopos);
    }

    public static void setPoiCategoryRecursive(Mapviewer mapviewer, PoiCategory poi, boolean show) {
        // Depth first: all subcategories are switched before the category itself, for any nesting
        // depth.
        if (poi.hasSubCategories()) {
            final Iterable<PoiCategory> subCats = poi.getSubCategories();
            for (PoiCategory subcat : subCats) {
                setPoiCategoryRecursive(mapviewer, subcat, show);
            }
        }
        mapviewer.showPoiCategory(poi, show);
    }

    public static void setUseExternalDayNightMode(boolean is) {
        MapviewerHelper.useExternalDayNightMode = is;
    }

    public static void showAllDestinationArrows(Mapviewer mapviewer) {
        if (mapviewer == null) {
            Timber.e("showAllDestinationArrows no mapviewer");
            return;
        }
		// A single arrow turns special navigation off, and the flag stays off after this call
		// until setIsSpecialNavigationActive sets it again.
		if(wptDestinationArrows.size() == 1) {
			isSpecialNavigationActive = false;
		}
        for (int i = 0; i < wptDestinationArrows.size(); i++) {

			// Icons are reassigned from the current list indices, so after a removal the remaining
			// arrows are renumbered.
			if(isSpecialNavigationActive) {
				wptDestinationArrows.get(i).setPoiIcon(getPoiIconName(i));
			} else {
				wptDestinationArrows.get(i).setPoiIcon("DestinationArrow.png");
			}
			mapviewer.showWaypoint(wptDestinationArrows.get(i), true);
        }
    }

    public static boolean showAlternativeRouteOverview(Mapviewer mapviewer, List<Navigation> alternativeNavigations, Orientation orientation) {
        if (mapviewer == null) {
            return false;
        }

        // Switches to 2D north-up before framing, then asks NavigationHelper for the extent of all
        // alternatives with a 0.25 enlargement; returns false if there is none.
        mapviewer.setPerspective(MapPerspective.PERSPECTIVE_2D_NORTHWARD);

        Polygon poly = NavigationHelper.getExtentOfAlternativeRoutes(alternativeNavigations, 0.25, orientation);

        if (poly == null) {
            return false;
        }

        mapviewer.zoomToExtend(poly);
        return true;
    }

    public static void showAndHighlightPosInMap(Mapviewer mapviewer, Position pos) {
        if (pos == null) {
            return;
        }

        // The arrow is created without a context, so it uses the default 1.5 size factor; 1000 is
        // a closer view than the 3000 used by showPosInMap.
        MapviewerHelper.showDestinationArrow(mapviewer, pos);
        mapviewer.setPerspective(MapPerspective.PERSPECTIVE_2D_NORTHWARD);
        mapviewer.setViewingDistance(1000, false);
        mapviewer.setCenterPoint(pos);
    }

    public static void showDestinationArrow(Mapviewer mapviewer, Position pos) {
        showDestinationArrow(mapviewer, null, pos);
    }

    /*
     * Show given position with DestinationArrow.png in the map.
     * The position should be in API project coordinates (i.e. PositionHelper.getProjMode() ).
     */
    public static void showDestinationArrow(Mapviewer mapviewer, Context context, Position pos) {
        if (mapviewer == null) {
            Timber.e("showDestinationArrowLiveData no mapviewer");
            return;
        }

        // Arrows are hidden in every registered map view, not only the one passed in, before the
        // list is reset.
        if (wptDestinationArrows != null) {
            // hide all destination arrows from all mapviews
            final IwMapView[] iwMapViews = IwMapViewManager.Instance().getAllIwMapViews();
            for (IwMapView iwMapView : iwMapViews) {
                Mapviewer mv = iwMapView.getMapviewer();
                hideAllDestinationArrows(mv);
            }
        }
        MapviewerHelper.resetDestinationArrowWaypoint();

        // A null position leaves all arrows hidden and the list empty.
        if (pos == null) {
            return;
        }
		// After the reset the list is empty, so it holds at most the single arrow added here.
		addWptDestinationArrow(context, new Waypoint());

        Timber.d("showDestinationArrowLiveData " + pos);
        if (wptDestinationArrows == null) {
            wptDestinationArrows = new ArrayList<>();
        }


		// The position and attribute are set on each stored arrow after it was added.
		for(int i = 0; i < wptDestinationArrows.size(); i++) {
			wptDestinationArrows.get(i).setPosition(pos);
			wptDestinationArrows.get(i).setUserAttribute("DESTINATION", "DESTINATION");
		}

        // iconScale relative to map icon size
        float factor = 1.5f;
        if (context != null) {
            // read size from xml
            TypedValue typedValue = new TypedValue();
            context.getResources().getValue(R.dimen.destination_icon_size_factor, typedValue, true);
            factor = typedValue.getFloat();
        }
		for(int i = 0; i < wptDestinationArrows.size(); i++) {
			// scale from mapicon size to dimen XML
			WaypointHelper.setPoiIconScale(wptDestinationArrows.get(i), 0.5 * factor);
			WaypointHelper.setPoiIconAlignment(wptDestinationArrows.get(i), IconAlignmentEnum.BOTTOM_CENTER);
			// Always the plain DestinationArrow icon, even while special navigation is active.
			wptDestinationArrows.get(i).setPoiIcon("DestinationArrow.png");
		}

		for(int i = 0; i < wptDestinationArrows.size(); i++) {
			mapviewer.showWaypoint(wptDestinationArrows.get(i), true);
		}
    }

	/**
	 * Draws a numbered arrow for listIndex without storing it, so hideAllDestinationArrows and
	 * showAllDestinationArrows do not reach it.
	 */
	public static void showWptTempDestinationArrow(Context context, Waypoint wpt, int listIndex, Mapviewer mapviewer) {
		if (wpt.getPosition() == null) {
			return;
		}
		Timber.d("addDestinationArrow " + wpt.getPosition());

		// iconScale relative to map icon size
		float factor = 1.5f;
		if (context != null) {
			// read size from xml
			TypedValue typedValue = new TypedValue();
			context.getResources().getValue(R.dimen.destination_icon_size_factor, typedValue, true);
			factor = typedValue.getFloat();
		}

		Waypoint wptCopy = WaypointHelper.copyWaypoint(wpt);
		wptCopy.setUserAttribute("DESTINATION", "DESTINATION");
		// scale from mapicon size to dimen XML
		WaypointHelper.setPoiIconScale(wptCopy, 0.5 * factor);
		WaypointHelper.setPoiIconAlignment(wptCopy, IconAlignmentEnum.BOTTOM_CENTER);
		wptCopy.setPoiIcon(getPoiIconName(listIndex));
		if(mapviewer != null) {
			mapviewer.showWaypoint(wptCopy, true);
		}
	}

	public static void showExtendsAndCenterOfPolygons(Mapviewer mapviewer, Iterable<Polygon> polys, Position center) {
    	// show rectangle
    	showExtendsOfPolygons(mapviewer, polys);
		if (center == null) {
			return;
		}

		// The centre marker goes into the same list as the corners, so hideExtendsOfPolygons also
		// removes it.
		Waypoint centerWpt = new Waypoint();
		centerWpt.setPosition(center);
		centerWpt.setPoiIcon("gps_point_left.png");
		tempExtentUserPois.add(centerWpt);
		mapviewer.showWaypoint(centerWpt, true);
	}

	public static void showExtendsOfPolygons(Mapviewer mapviewer, Iterable<Polygon> polys) {
		if (polys == null) {
			return;
		}
		// Lazily creates the marker list; it is emptied by the hide call below, so the previous
		// markers vanish before new ones are drawn.
		if (tempExtentUserPois == null) {
			tempExtentUserPois = new ArrayList<>();
		}
		// hide before
		MapviewerHelper.hideExtendsOfPolygons(mapviewer);

		for (Iterator<Polygon> it = polys.iterator(); it.hasNext(); ) {
			Polygon poly = it.next();

			Iterable<Point> points = poly.getPoints();
			boolean hasPoints = false;
			int xmin = Integer.MAX_VALUE;
			int xmax = Integer.MIN_VALUE;
			int ymin = Integer.MAX_VALUE;
			int ymax = Integer.MIN_VALUE;
			// Each polygon gets its own bounding box; polygons without points add no markers.
			for (Point point : points) {
				if (point.getXCoord() < xmin) {
					xmin = point.getXCoord();
				}
				if (point.getXCoord() > xmax) {
					xmax = point.getXCoord();
				}
				if (point.getYCoord() < ymin) {
					ymin = point.getYCoord();
				}
				if (point.getYCoord() > ymax) {
					ymax = point.getYCoord();
				}
				// at least one point
				hasPoints = true;
			}

			// Four corner markers per polygon are stored, so n non-empty polygons give 4 × n
			// markers on the map.
			if (hasPoints) {
				Waypoint wpt = new Waypoint(); // top left
				wpt.setPosition(new Position(xmin, ymax));
				wpt.setPoiIcon("gps_point_3d.png");
				tempExtentUserPois.add(wpt);

				wpt = new Waypoint(); // top right
				wpt.setPosition(new Position(xmax, ymax));
				wpt.setPoiIcon("gps_point_3d.png");
				tempExtentUserPois.add(wpt);

				wpt = new Waypoint(); // bottom left
				wpt.setPosition(new Position(xmin, ymin));
				wpt.setPoiIcon("gps_point_3d.png");
				tempExtentUserPois.add(wpt);

				wpt = new Waypoint(); // bottom right
				wpt.setPosition(new Position(xmax, ymin));
				wpt.setPoiIcon("gps_point_3d.png");
				tempExtentUserPois.add(wpt);
			}
		}

		// show waypoints on map
		for (Waypoint wpt : tempExtentUserPois) {
			mapviewer.showWaypoint(wpt, true);
		}
	}

    public static void showPoiCategory(Mapviewer mapviewer, PoiType type, boolean show) {
        // Maps the type to its POI category; an unresolved type or a null mapviewer makes the call
        // a no-op.
        PoiCategory poiCategory = PoiCategoryHelper.getPoiCategory(type);
        if (poiCategory != null && mapviewer != null) {
            mapviewer.showPoiCategory(poiCategory, show);
        }
    }

	public static void showTrafficPois(Mapviewer mapviewer, boolean is) {
        if (mapviewer == null) {
            return;
        }
        // Null entries from the traffic category list are skipped.
        for (PoiCategory poi : PoiCategoryHelper.getTrafficPoiCategories()) {
            if (poi != null) {
                mapviewer.showPoiCategory(poi, is);
            }
        }
    }

    /**
     * Zooms the map to the enlarged extent of the given polygons.
     *
     * @param extentPercentage add a extra area to the needed extent (example: 0.30 = 30% / 0% = no extra area to extent)
     * @return false on error
     */
    public static boolean showPolygon(Mapviewer mapviewer, Iterable<Polygon> origpoly, double extentPercentage) {
        if (origpoly == null) {
            return false;
        }
        // Returns false if the polygons contain no points; the mapviewer is not checked for null
        // in this overload.
        Polygon poly = MapviewerHelper.enlargePolygon(origpoly, extentPercentage);
        if (poly == null) {
            return false;
        }
        mapviewer.zoomToExtend(poly);
        return true;
    }

    public static boolean showPolygon(Mapviewer mapviewer, Polygon origpoly, double extentPercentage) {
        // The polygon is enlarged before the null check on the mapviewer, and a null polygon
        // yields false.
        Polygon poly = MapviewerHelper.enlargePolygon(origpoly, extentPercentage);

        if (poly == null) {
            return false;
        }
        if (mapviewer == null) {
            return false;
        }
        mapviewer.zoomToExtend(poly);
        return true;
    }

    /*
     * Set camera position and center the posInMap in the map view without highlight.
     * The position should be in API project coordinates (i.e. PositionHelper.getProjMode() ).
     *
     * param posInMap is required to be illustrated on the map, but may be null
     */
    public static void showPosInMap(Mapviewer mapviewer, Position posInMap) {
        if (posInMap == null) {
            return;
        }
        // Fixed 2D north-up view with a viewing distance of 3000, centred on the position.
        mapviewer.setPerspective(MapPerspective.PERSPECTIVE_2D_NORTHWARD);
        mapviewer.setViewingDistance(3000, false);
        mapviewer.setCenterPoint(posInMap);
    }

    public static boolean showRouteOverview(Mapviewer mapviewer, Navigation nav) {
        // Double.MAX_VALUE means no radius limit; 0.25 enlarges the route box by a quarter of its
        // span on each side.
        return showRouteOverview(mapviewer, nav, Double.MAX_VALUE, 0.25, false, null);
    }

    /**
	 * Set camera position and orientation to show the route overview of the navigation map.
	 *
	 * @param mapviewer mapviewer instance.
	 * @param nav       Use route start and end points of the navigation instance to calculate the route overview box in the map view.
	 * @return false if nav is null
	 */
	public static boolean showRouteOverview(Mapviewer mapviewer, Navigation nav, boolean limitByEndpoint) {
		return showRouteOverview(mapviewer, nav, Double.MAX_VALUE, 0.25, limitByEndpoint, null);
	}

	public static boolean showRouteOverview(Mapviewer mapviewer, Navigation nav, boolean limitByEndpoint, List<Waypoint> wpts) {
		return showRouteOverview(mapviewer, nav, Double.MAX_VALUE, 0.25, limitByEndpoint, wpts);
	}

    /**
     * Set camera position and orientation to show the route overview (box with route start and end points) of the navigation map.
     *
     * @param mapviewer           mapviewer instance.
     * @param nav                 Use route start and end points of the navigation instance to calculate the route overview box in the map view.
     * @param distanceLimiterInKm if <= 0 do not limit the route overview by radius, else keep end point between <= distanceLimiter.
     * @return false if nav is null
     */
    public static boolean showRouteOverview(Mapviewer mapviewer, Navigation nav, double distanceLimiterInKm) {
        return showRouteOverview(mapviewer, nav, distanceLimiterInKm, 0.25, false, null);
    }

	public static boolean showRouteOverview(Mapviewer mapviewer, Navigation nav, double distanceLimiterInKm, double enlargescale, boolean limitByEndpoint, List<Waypoint> wpts) {
		if (nav == null || mapviewer == null) {
			return false;
		}

		// Zero or a negative limit is replaced by Double.MAX_VALUE, which means no limit.
		if (distanceLimiterInKm <= 0) {
			distanceLimiterInKm = Double.MAX_VALUE;
		}
		Timber.d("showRouteOverview " + distanceLimiterInKm);

		// for 2d
		mapviewer.setPerspective(MapPerspective.PERSPECTIVE_2D_NORTHWARD);// gp2dnorth

		// The negated limitByEndpoint flag is passed as both boolean arguments of getRouteExtents.
		Iterable<Polygon> listOfRoutePoints = nav.getRouteExtents(!limitByEndpoint, !limitByEndpoint, distanceLimiterInKm);

		// With limitByEndpoint and waypoints, the framed area is the current GPS position plus
		// every waypoint position, each coordinate truncated to int, not the route extents.
		if(limitByEndpoint && wpts != null) {
			final ArrayList<Point> points = new ArrayList<>();
			points.add(new Point((int) PositionHelper.getCurrentGpsPositionInternalProj().getXCoord(), (int) PositionHelper.getCurrentGpsPositionInternalProj().getYCoord()));

			for(Waypoint wpt : wpts) {
				points.add(new Point((int) wpt.getPosition().getXCoord(), (int) wpt.getPosition().getYCoord()));
			}

			return showPolygon(mapviewer, new Polygon(points), enlargescale);
		} else {
			return showPolygon(mapviewer, listOfRoutePoints, enlargescale);
		}

    }

    public static void updateCarIcon(Mapviewer mapviewer, RouteGuidanceManager routeGuidanceManager, Context context) {
		updateCarIcon(mapviewer, routeGuidanceManager, context, 1.0f);
	}

	public static void updateCarIcon(Mapviewer mapviewer, RouteGuidanceManager routeGuidanceManager, Context context, float factor) {
		float newFactor = factor;

		if (mapviewer != null) {
			// A ResourceManager icon name, if set, replaces the route guidance icon name.
			String carIconName = routeGuidanceManager.getActiveVehicleIconName();

			// override car icon
			if(ResourceManager.Instance().getCarIconName() != null) {
				carIconName = ResourceManager.Instance().getCarIconName();
			}

			// the truck icon uses a fixed size factor
			if (carIconName.equals("truck")) {
				newFactor = 1.5f;
			}
			MapviewerHelper.setCarIcon(mapviewer, routeGuidanceManager, context, carIconName, newFactor);
		}
	}

    public static void zoomIn(Mapviewer mapviewer) {
        // Halving the viewing distance zooms in one step: 2000 becomes 1000.
        mapviewer.setViewingDistance(mapviewer.getViewingDistance() / 2, false);
    }

    public static void zoomOut(Mapviewer mapviewer) {
        // Doubling the viewing distance zooms out one step: 2000 becomes 4000.
        mapviewer.setViewingDistance(mapviewer.getViewingDistance() * 2, false);

    }

    /**
     * Maps an arrow index to its icon: 0, 1 and 2 get the first three icons, any other value,
     * negatives included, gets OtherDestinations.png.
     */
    public static String getPoiIconName(int size) {
        switch (size) {
            case (0): {
                return "FirstDestination.png";
            }
            case (1): {
                return "SecondDestination.png";
            }
            case (2): {
                return "ThirdDestination.png";
            }
            default: {
                return "OtherDestinations.png";
            }
        }
    }
}
