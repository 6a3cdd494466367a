package de.velravik.android.api;

import android.support.annotation.Keep;

/** RGBA pixels of a rendered label, handed to the engine's renderer. */
@Keep
class LabelTexture {
    byte[] data;
    int width;
    int height;
    int textWidth;
    int textHeight;
}
