/*
 * Wraps a native command executor and passes integer progress reports from onMixedProgress to the
 * one listener kept in static state; a null listener turns reporting off.
 */
package com.galreza.ffmpeg.cmd;

public class FfmpegCmdUtil {
    public native int exec(int argc, String[] argv);

    private static IMixProgressListener mIMixProgressListener = null;

    public static void onMixedProgress(int progress){
        if(mIMixProgressListener != null){
            mIMixProgressListener.onProgress(progress);
        }
    }

    public static void setListener(IMixProgressListener mIMixProgressListener) {
        FfmpegCmdUtil.mIMixProgressListener = mIMixProgressListener;
    }
}
