/*
 * Records which content kinds the engine's POI sources carry, so callers can ask about each
 * PoiSourceContentType. init walks every source and its child sources, tests each one against
 * every content type with isContentType, and then publishes the collected set. isAvailable answers
 * false until init has run, and isAvailableInit runs init first when needed. isContentType decides
 * TRAFFIC and VECTOR_MAP_DATA by name, decides STANDARD as the absence of every other type, and
 * decides the remaining types through the PoiTypes of the source's categories.
 */
package de.velravik.maptrip.apihelper;

import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.PoiSource;
import de.velravik.maptrip.enums.PoiSourceContentType;
import de.velravik.maptrip.enums.PoiType;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

import timber.log.Timber;

/**
 * Which kinds of content the engine's POI sources carry. A source's kind comes from its name
 * (traffic, vector map data) or from the PoiTypes of its categories.
 */
public class PoiSourceHelper {

    /**
     * Null until the first init. isAvailable reads it once into a local, so the null check and
     * contains use the same set.
     */
    private static volatile Set<PoiSourceContentType> sAvailable;

    /**
     * Scans all POI sources (with their child sources) again.
     */
    public static void init() {
        Set<PoiSourceContentType> available = EnumSet.noneOf(PoiSourceContentType.class);
        Iterable<PoiSource> sources = PoiSource.getPoiSources();
        if (sources != null) {
            for (PoiSource source : sources) {
                scan(source, available);
            }
        }
        // Assigned only after the whole scan, so readers never see a partly filled set.
        sAvailable = available;
    }

    private static void scan(PoiSource source, Set<PoiSourceContentType> available) {
        for (PoiSourceContentType type : PoiSourceContentType.values()) {
            if (isContentType(source, type)) {
                available.add(type);
            }
        }
        Iterable<PoiSource> children = source.getChildSources();
        if (children != null) {
            for (PoiSource child : children) {
                scan(child, available);
            }
        }
    }

    public static boolean isAvailable(PoiSourceContentType type) {
        Set<PoiSourceContentType> available = sAvailable;
        return available != null && available.contains(type);
    }

    /**
     * Like isAvailable, scanning the sources first if that has not happened yet.
     */
    public static boolean isAvailableInit(PoiSourceContentType type) {
        // Two threads can both see null here and both scan. The later assignment wins.
        if (sAvailable == null) {
            init();
        }
        return isAvailable(type);
    }

    public static boolean isContentType(PoiSource source, PoiSourceContentType type) {
        if (source == null) {
            return false;
        }
        // The name match ignores case under the ROOT locale, and a null name becomes empty and
        // matches neither word. For example, "LiveTraffic" becomes "livetraffic" and counts as
        // TRAFFIC.
        String name = source.getName() == null ? "" : source.getName().toLowerCase(Locale.ROOT);
        switch (type) {
            case TRAFFIC:
                return name.contains("traffic");
            case VECTOR_MAP_DATA:
                return name.contains("vector");
            case STANDARD:
                // STANDARD means that no other type matches. The recursion ends because the inner
                // calls never pass STANDARD.
                for (PoiSourceContentType other : PoiSourceContentType.values()) {
                    if (other != PoiSourceContentType.STANDARD && isContentType(source, other)) {
                        return false;
                    }
                }
                return true;
            default:
                break;
        }
        // Reached for every type except TRAFFIC, VECTOR_MAP_DATA and STANDARD: the source matches
        // if any of its categories maps to the requested type.
        Iterable<PoiCategory> categories = source.getPoiCategories();
        if (categories == null) {
            return false;
        }
        for (PoiCategory category : categories) {
            PoiType poiType = PoiCategoryHelper.getPoiType(category);
            if (poiType != null && getContentType(poiType) == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Several PoiTypes fold into one kind; for example, TRAFFIC_JAM and TRAFFIC_ACCIDENT both give
     * TRAFFIC_POI, which is separate from the name-based TRAFFIC. Unlisted types give null, which
     * never equals the requested type.
     */
    private static PoiSourceContentType getContentType(PoiType poiType) {
        switch (poiType) {
            case BLITZER_STATIC:
            case BLITZER_MOBILE:
            case DAYEVENT:
                return PoiSourceContentType.BLITZER;
            case CLEVER_TANKEN:
            case MAR_CLEVER_TANKEN:
                return PoiSourceContentType.CLEVER_TANKEN;
            case PREPARK:
                return PoiSourceContentType.PREPARK;
            case FILIALISTEN:
                return PoiSourceContentType.FILIALISTEN;
            case TRAFFIC_CLOSED:
            case TRAFFIC_OTHER:
            case TRAFFIC_DANGEROUS:
            case TRAFFIC_ROADWORK:
            case TRAFFIC_JAM:
            case TRAFFIC_ACCIDENT:
                return PoiSourceContentType.TRAFFIC_POI;
            default:
                return null;
        }
    }

    public static void log() {
        Timber.d("PoiSourceHelper available %s", sAvailable);
    }
}
