/*
 * Callbacks the engine calls with general events, each given as a type, a text and a number, and
 * with map content.
 */
package de.velravik.android.api;

import android.support.annotation.Keep;

import de.velravik.android.api.enums.GeneralCallbackType;

/** General engine callbacks, registered through Api.registerApiListener. */
@Keep
public interface ApiListener {
    int general(GeneralCallbackType type, String text, double number);

    void mapContent(Iterable<MapContent> mapContent);
}
