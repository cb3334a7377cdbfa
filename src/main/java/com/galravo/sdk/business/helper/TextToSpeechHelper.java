/*
 * Runs text-to-speech synthesis for an order record on a pool thread and reports start, progress,
 * success or failure through the base class handler to an ITextToSpeechListener. A caller gets an
 * instance from config, attaches a listener with addListener and then calls textToSpeech. The
 * worker calls ServiceImpl, and both its progress callbacks and the final outcome are posted as
 * handler messages.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.ITextToSpeechListener;

import java.io.File;

/**
 * 语音合成辅助类
 *
 */

public final class TextToSpeechHelper extends BaseHelper {

    /**
     * Kept alongside the base class listener so the overridden hooks can call the speech-specific
     * onProgress and onCompletion methods.
     */
    private ITextToSpeechListener mTextToSpeechListener;

    private TextToSpeechHelper(Context context) {
        super(context);
    }

    public static TextToSpeechHelper config(Context context) {
        return new TextToSpeechHelper(context);
    }

    private void reportProgress(int progress) {
        handler.obtainMessage(BaseHandler.PROGRESS, progress).sendToTarget();
    }

    private void synthesize(long orderRecordId, long recordingBeginTime, int speed, File file) {
        ServiceImpl serviceImpl = new ServiceImpl(context);
        // Success needs both a true return from the service and the target file existing
        // afterwards, so a null file always ends in FAILURE.
        boolean success = serviceImpl.textToSpeechAndDownload(orderRecordId, recordingBeginTime, speed, file, progress -> reportProgress(progress));
        if (success && null != file && file.exists()) {
            handler.obtainMessage(BaseHandler.SUCCESS).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        }
    }

    public TextToSpeechHelper addListener(ITextToSpeechListener listener) {
        super.setListener(listener);
        mTextToSpeechListener = listener;
        return this;
    }

    @Override
    public void onProgress(int progress) {
        if (null != mTextToSpeechListener) {
            mTextToSpeechListener.onProgress(progress);
        }
    }

    @Override
    public void onSuccess() {
        if (null != mTextToSpeechListener) {
            mTextToSpeechListener.onCompletion();
        }
    }

    public void textToSpeech(long orderRecordId, long recordingBeginTime, int speed, File file) {
        if (!checkNetwork()) {
            return;
        }
        handler.obtainMessage(BaseHandler.START).sendToTarget();
        StThreadPoolUtil.getInstance().execute(() -> synthesize(orderRecordId, recordingBeginTime, speed, file));
    }
}
