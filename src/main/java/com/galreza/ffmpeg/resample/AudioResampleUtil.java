/*
 * Java side of a native resampling engine: loading the library and constructing an instance start
 * the engine, and resampleAudioCallback passes each chunk it receives to the current listener, if
 * one is set.
 */
package com.galreza.ffmpeg.resample;

public class AudioResampleUtil {
    private IAudioResampleListener iAudioResampleListener;

    static {
        System.loadLibrary("myffmpeg");
    }

    public AudioResampleUtil() {
        initResampleEngine();
    }

    public native void initResampleEngine();

    public native void resampleAudioData(byte[] audioData, int size);

    public native void stopResample();

    public void resampleAudioCallback(byte[] data) {
        if (iAudioResampleListener != null) {
            iAudioResampleListener.resampledAudioCallback(data);
        }
    }

    public void setListener(IAudioResampleListener iAudioResampleListener) {
        this.iAudioResampleListener = iAudioResampleListener;
    }
}
