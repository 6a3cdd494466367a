/*
 * Plain enum of eight POI source content kinds, with no data or methods.
 */
package de.velravik.maptrip.enums;

public enum PoiSourceContentType {
	TRAFFIC,
	TRAFFIC_POI,
	BLITZER,
	CLEVER_TANKEN,
	PREPARK,
	FILIALISTEN,
	VECTOR_MAP_DATA,
	STANDARD,
}
