package org.velvovia.himnarioutilities;

import android.content.Context;

/**
 * Events that AudioPlayer sends to the screen that bound it.
 */
public interface IAudioCallbacks {

    /**
     * The service is connected and a play request may start.
     */
    void OnAudioServiceReady();

    /**
     * One of "AudioReady", "AudioFinish", "AudioError", "AudioInternetNeeded" or "UNBIND".
     */
    void OnAudioBroadcast(String event);

    /**
     * isErrorOrClosePlayer true means the player UI must be reset.
     */
    void OnAudioShowMessage(String msg, boolean isErrorOrClosePlayer);

    Context getCurrentContext();
}
