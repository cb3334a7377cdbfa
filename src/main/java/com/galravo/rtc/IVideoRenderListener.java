/*
 * Callback receiving one raw video frame for a user, with its dimensions.
 */
package com.galravo.rtc;

public interface IVideoRenderListener {
    void onRenderVideoFrame(String userId, int frameType, byte[] videoFrame, int width, int height);
}
