/*
 * Receives AsrHelper's resource loading events on its handler thread.
 */
package com.galreza.asr;

public interface IAsrLoadListener {
    void isAsrLoadStart();
    void isAsrLoadSuccess();
    void isAsrLoadFailed();
    void asrLoadingProgress(int progress);
}
