/*
 * Receives each chunk of resampled audio bytes from AudioResampleUtil.
 */
package com.galreza.ffmpeg.resample;

public interface IAudioResampleListener {

    void resampledAudioCallback(byte[] bytes);

}
