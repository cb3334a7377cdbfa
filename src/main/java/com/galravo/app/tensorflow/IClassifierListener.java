/*
 * Receives ClassifierHelper's per-frame timing, result and failure callbacks on its handler
 * thread.
 */
package com.galravo.app.tensorflow;

public interface IClassifierListener {
    void onRecognizeTimeCost(long time);

    void onResult(ClassifierResult result);

    void onError();
}
