/*
 * Callback called when the map is rendered.
 */
package de.velravik.android.api;

public interface IwGLMapRendererListener {
    void onRender();
}
