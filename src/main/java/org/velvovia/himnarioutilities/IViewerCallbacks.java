package org.velvovia.himnarioutilities;

/**
 * Gestures that the viewer helpers pass back to the viewer screen.
 */
public interface IViewerCallbacks {

    void OnSingleTap();
}
