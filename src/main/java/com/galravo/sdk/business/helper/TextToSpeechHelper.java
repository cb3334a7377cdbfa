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

    private ITextToSpeechListener mTextToSpeechListener;

    private TextToSpeechHelper(Context context) {
        super(context);
    }

    public static TextToSpeechHelper config(Context context) {
        return new TextToSpeechHelper(context);
    }

    private void reportProgress(int progress) {
        handler.obtainMessage(2, progress).sendToTarget();
    }

    private void synthesize(long examId, long examQuestionId, int speed, File file) {
        ServiceImpl serviceImpl = new ServiceImpl(context);
        boolean success = serviceImpl.textToSpeechAndDownload(examId, examQuestionId, speed, file, progress -> reportProgress(progress));
        if (success && null != file && file.exists()) {
            handler.obtainMessage(3).sendToTarget();
        } else {
            handler.obtainMessage(4).sendToTarget();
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

    public void textToSpeech(long examId, long examQuestionId, int speed, File file) {
        if (!checkNetwork()) {
            return;
        }
        handler.obtainMessage(1).sendToTarget();
        StThreadPoolUtil.getInstance().execute(() -> synthesize(examId, examQuestionId, speed, file));
    }
}
