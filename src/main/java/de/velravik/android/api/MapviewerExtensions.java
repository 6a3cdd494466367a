package de.velravik.android.api;

import de.velravik.android.api.enums.MapType;

/** Mapviewer settings made of several engine calls. */
final class MapviewerExtensions {

    private MapviewerExtensions() {
    }

    /** Shows the first map content of the given MapType code; nothing if there is none. */
    static void setMapContent(Mapviewer mapviewer, int mapType) {
        Iterable<MapContent> contents = MapContent.getMapContentList();
        if (contents == null) {
            return;
        }
        for (MapContent content : contents) {
            MapType type = content.getType();
            if (type != null && type.getIntVal() == mapType) {
                mapviewer.setMapContent(content);
                return;
            }
        }
    }
}
