/*
 * Wraps an offline keyword speech recognizer that listens for one of two spoken answers. config
 * builds the singleton, whose constructor starts loading the SDK resources through loadResources
 * and reports progress to an IAsrLoadListener. SDK callbacks arrive in OfflineAsrCallback and are
 * turned into BaseHandler messages. On the handler's thread, dispatchAsrResult checks each
 * transcript against the positive and negative answer strings. After loading succeeds, a caller
 * runs startAsrService and then calls setAudioData followed by sendAudioDataToSdk while isAsring
 * is true. A final transcript that matches neither answer, or an SDK error, restarts recognition,
 * and a timer from the first start reports isOutOfTime if it completes while recognition is still
 * running.
 */
package com.galreza.asr;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mobvoi.speech.sds.Buf;
import com.mobvoi.speech.sds.CallBackBase;
import com.mobvoi.speech.sds.Parameter;
import com.mobvoi.speech.sds.Service;
import com.mobvoi.speech.sds.SpeechSDS;
import com.mobvoi.speech.sds.StringVector;
import com.galravo.base.business.helper.StTimerHelper;
import com.galravo.base.business.listener.IStTimerListener;
import com.galravo.base.util.StThreadPoolUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class AsrHelper {
    private static final String TAG = "AsrHelper";

    public static final int ANSWER_POSITIVE = 1;
    public static final int ANSWER_NEGATIVE = 2;

    static {
        // Runs once at class initialisation, so the native library is loaded before the
        // constructor calls makeInstance.
        System.loadLibrary("mobvoisds");    // only link libmobvoisds.so
    }

    /**
     * The constructor chains to Handler's no-argument constructor, so it binds to the Looper of
     * the thread that calls config, and that thread must have a Looper. Messages posted from the
     * SDK callback or the loading task are therefore dispatched to AsrHelper on that thread.
     */
    public static class BaseHandler extends Handler {
        public static final int PARTIAL = 1;
        public static final int COMPLETION = 2;
        public static final int ERROR = 3;
        public static final int LOAD_START = 4;//资源加载开始
        public static final int LOAD_SUCCESS = 5;//资源加载成功
        public static final int LOAD_ERROR = 6;//资源加载失败

        private final Context mContext;//用于判断context是否有效
        private final AsrHelper mAsrHelper;

        public BaseHandler(Context context, AsrHelper asrHelper) {
            this.mContext = context;
            this.mAsrHelper = asrHelper;
        }

        @Override
        public void handleMessage(Message msg) {
            // A handler built with a null context drops every message, so no listener is ever
            // called.
            if (mContext == null) {
                return;
            }

            String result = null;
            switch (msg.what) {
                case PARTIAL:
                    // msg.obj carries the transcript string that OfflineAsrCallback attached to
                    // the message.
                    result = (String) msg.obj;
                    mAsrHelper.dispatchAsrResult(result, false);
                    break;
                case COMPLETION:
                    result = (String) msg.obj;
                    mAsrHelper.dispatchAsrResult(result, true);
                    break;
                case ERROR:
                    mAsrHelper.onError();
                    break;

                case LOAD_START:
                    mAsrHelper.onLoadStart();
                    break;
                case LOAD_SUCCESS:
                    mAsrHelper.onLoadSuccess();
                    break;
                case LOAD_ERROR:
                    mAsrHelper.onLoadFailed();
                    break;
            }
        }
    }

    /**
     * Registered with the service in setRecognizerParams. Apart from logging, it only posts
     * messages to mHandler, so listener code runs on the handler's thread. Silence events and any
     * unlisted callback types post nothing.
     */
    private class OfflineAsrCallback extends CallBackBase {

        @Override
        public void callback(Parameter param) {
            String cbType = param.getParam("MOBVOI_SDS_CB_TYPE").asString();
            String result = null;
            Log.e(TAG, "Callback type: " + cbType);
            if (cbType.equals("MOBVOI_SDS_CB_LOCAL_SILENCE")) {
                Log.e(TAG, "未检测到语音输入");
            } else if (cbType.equals("MOBVOI_SDS_CB_ERROR")) {
                int error = param.getParam("MOBVOI_SDS_ERROR_CODE").asInt();
                Log.e(TAG, "error code:" + error);
                mHandler.obtainMessage(BaseHandler.ERROR).sendToTarget();
            } else if (cbType.equals("MOBVOI_SDS_CB_PARTIAL_TRANSCRIPT")) {
                result = param.getParam("MOBVOI_SDS_CB_INFO").asString();
                Log.e(TAG, "部分识别结果为：" + result);
                mHandler.obtainMessage(BaseHandler.PARTIAL, result).sendToTarget();
            } else if (cbType.equals("MOBVOI_SDS_CB_FINAL_TRANSCRIPT")) {
                result = param.getParam("MOBVOI_SDS_CB_INFO").asString();
                Log.e(TAG, "最终识别结果为：" + result);
                mHandler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();

            }
        }
    }

    /**
     * Replaced on every config call; getInstance returns null until config has run once.
     */
    private static volatile AsrHelper instance;
    private SpeechSDS mSpeechSDS = null;
    /**
     * Filled by getAvailableServices; the set collapses duplicate names.
     */
    private Set<String> mAvailableServices = new HashSet<>();
    private final BaseHandler mHandler;
    private Service mService = null;
    private Context mContext;
    private File sourceFile;
    private CallBackBase mCallback;
    /**
     * A single feed-speech parameter, created in initService and reused for every audio buffer; it
     * stays null until loading succeeds.
     */
    private Parameter mParameter;
    private StTimerHelper mTimerHelper;

    private IAsrResultListener iAsrResultListener;//识别回调接口
    private String positiveAnswer;//正面答案
    private String negativeAnswer;//反面答案
    /**
     * Gates result dispatch, error handling, audio feeding and the timer's timeout report;
     * stopAsrService and cancleAsrService clear it.
     */
    private boolean isAsring;//是否正在识别
    /**
     * True between setAudioData and sendAudioDataToSdk, so each buffer is fed to the service at
     * most once.
     */
    private boolean isAudioDataSetted;//是否已经设置了音频数据

    private IAsrLoadListener iAsrLoadListener;


    /**
     * mSpeechSDS is still null at this point, so makeInstance always runs. Resource loading also
     * starts as soon as the object exists.
     */
    private AsrHelper(Context context, File file) {
        mHandler = new BaseHandler(context, this);
        mContext = context;
        sourceFile = file;
        if (mSpeechSDS == null) {
            mSpeechSDS = SpeechSDS.makeInstance();
        }
        loadResources();
    }

    /**
     * Each call builds a fresh helper and starts another resource load. Earlier instances are no
     * longer reachable through getInstance.
     */
    public static AsrHelper config(Context context, File file) {
        instance = new AsrHelper(context, file);
        return instance;
    }

    public static AsrHelper getInstance() {
        return instance;
    }


    /**
     * The load messages are handled on the Looper of the thread that called config. A listener
     * added right after config on that same thread is therefore already set when LOAD_START is
     * dispatched.
     */
    public AsrHelper addAsrLoadListener(IAsrLoadListener iAsrLoadListener) {
        this.iAsrLoadListener = iAsrLoadListener;
        return this;
    }


    /**
     * 识别结果回调处理
     *
     * @param result     识别结果
     * @param isFinished 是否是最终结果
     */
    private void dispatchAsrResult(String result, boolean isFinished) {
        if (!isAsring){
            return;
        }
        // The negative answer is tested first, so it wins when both appear. For example, with
        // positive "yes" and negative "no", the transcript "no yes" reports ANSWER_NEGATIVE.
        // Partial transcripts can end recognition early.
        if (result.contains(negativeAnswer)) {
            stopAsrService();
            iAsrResultListener.isAsrNegative(AsrHelper.ANSWER_NEGATIVE, result);
        } else if (result.contains(positiveAnswer)) {
            stopAsrService();
            iAsrResultListener.isAsrPositive(AsrHelper.ANSWER_POSITIVE, result);
        } else if (isFinished) {
            stopAsrService();
            startAsrService(false);//重新启动识别
        }
    }


    private void getAvailableServices() {
        // The request carries an empty vector under the services key, and the SDK's reply carries
        // the filled vector under the same key.
        Parameter sdsParam = new Parameter("MOBVOI_SDS_GET_PARAM");
        sdsParam.setParam("MOBVOI_SDS_AVAIL_SERVICES",
                new StringVector());
        Parameter sdsParamRet = mSpeechSDS.getParam(sdsParam);

        if (sdsParamRet.hasParam("MOBVOI_SDS_AVAIL_SERVICES")) {
            StringVector services = sdsParamRet.getParam("MOBVOI_SDS_AVAIL_SERVICES").asStrVec();
            for (int i = 0; i < services.size(); i++) {
                mAvailableServices.add(services.get(i));
            }
        } else {
            Log.e(TAG, "get MOBVOI_SDS_AVAIL_SERVICES failed");
        }
    }

    private boolean initSDS(String path) {
        Parameter param = new Parameter("MOBVOI_SDS_INIT");
        param.setParam("MOBVOI_SDS_BASE_DIR", path);
        String lang;
        // The stored or default country picks the language, and the comparison is case-sensitive.
        // "US" selects en_us, and "HK" (forLanguageTag normalises "hk" to upper case) selects
        // zh_hk. Anything else, such as "TW" or "us", falls back to zh_cn.
        String currentCountry = LocaleManager.getCountry(mContext);
        if (currentCountry.equals(Locale.US.getCountry())) {
            lang = "en_us";
        } else if (currentCountry.equals(Locale.forLanguageTag("zh-hk").getCountry())){
            lang = "zh_hk";
        } else {
            lang = "zh_cn";
        }
        param.setParam("MOBVOI_SDS_LANGUAGE", lang);
        if (!mSpeechSDS.init(param)) {
            Log.i(TAG, "Mobvoi SDS init failed.");
            return false;
        }
        return true;
    }

    /**
     * Order matters: the service must exist before the callback and partial-result settings are
     * invoked on it and the model is built. mParameter is only created at the end, so setAudioData
     * has no effect until here.
     */
    private void initService() {
        mService = mSpeechSDS.getService("MOBVOI_SDS_OFFLINE_ASR");
        setRecognizerParams();
        buildRecognizerModel();
        mParameter = new Parameter("MOBVOI_SDS_FEED_SPEECH");
    }


    private void loadResources() {
            StThreadPoolUtil
                    .getInstance()
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            moveSdkConfigFiles();
                        }
                    });
    }

    private void moveSdkConfigFiles() {

        // Posted first, so the listener sees start before success or failure; Handler delivers
        // these messages in the order they were sent.
        mHandler.obtainMessage(BaseHandler.LOAD_START).sendToTarget();
        try {
            // The directory holding sourceFile is handed to ZipUtils.extract and then used as the
            // SDK base directory.
            ZipUtils.extract(sourceFile, sourceFile.getParentFile().getAbsolutePath());
            if (initSDS(sourceFile.getParentFile().getAbsolutePath())) {
                getAvailableServices();
                Log.e(TAG, "asr组件加载成功");
                // The service is fully set up before LOAD_SUCCESS is posted, so a listener may
                // call startAsrService as soon as it is notified.
                initService();
                mHandler.obtainMessage(BaseHandler.LOAD_SUCCESS).sendToTarget();
            } else {
                Log.e(TAG, "asr组件加载失败");
                mHandler.obtainMessage(BaseHandler.LOAD_ERROR).sendToTarget();
            }
        } catch (IOException e) {
            // An IOException from extraction skips initSDS entirely and reports a load failure.
            mHandler.obtainMessage(BaseHandler.LOAD_ERROR).sendToTarget();
            e.printStackTrace();
        }
    }


    private void onLoadStart() {
        if (iAsrLoadListener != null) {
            iAsrLoadListener.isAsrLoadStart();
        }
    }

    private void onLoadSuccess() {
        if (iAsrLoadListener != null) {
            iAsrLoadListener.isAsrLoadSuccess();
        }
    }

    private void onLoadFailed() {
        if (iAsrLoadListener != null) {
            iAsrLoadListener.isAsrLoadFailed();
        }
    }

    /**
     * Needs mService, so calling it before loading succeeds throws a NullPointerException.
     */
    public void buildRecognizerModel() {
        Parameter buildModelParam = new Parameter("MOBVOI_SDS_BUILD_MODEL");
        mService.invoke(buildModelParam);
    }

    private void setRecognizerParams() {
        mCallback = new OfflineAsrCallback();
        Parameter setParam = new Parameter("MOBVOI_SDS_SET_PARAM");
        setParam.setParam("MOBVOI_SDS_CALLBACK", mCallback);
        // Turning on partial callbacks lets dispatchAsrResult match an answer before the final
        // transcript arrives.
        setParam.setParam("MOBVOI_SDS_ENABLE_CB_PARTIAL", true);
        mService.invoke(setParam);
    }

    /**
     * Invokes cancel even when not recognising and leaves the timer alone. Because isAsring is
     * cleared, the timer's completion then reports nothing.
     */
    public void cancleAsrService() {
        Parameter cancelParam = new Parameter("MOBVOI_SDS_CANCEL");
        mService.invoke(cancelParam);
        isAsring = false;
    }

    public void stopAsrService() {
        if (isAsring) {
            Log.e(TAG, "识别语音结束");
            Parameter stopParam = new Parameter("MOBVOI_SDS_STOP");
            mService.invoke(stopParam);
            // stopTimer only cancels while isAsring is true, so it must run before the flag is
            // cleared.
            stopTimer();
            isAsring = false;
        }
    }



    public boolean isAsring() {
        return isAsring;
    }

    /**
     * 准备好数据
     *
     * @param bb     音频数据
     * @param length 数据长度
     */
    public void setAudioData(ByteBuffer bb, int length) {
        // Ignored when not recognising or before loading succeeds. A second call before
        // sendAudioDataToSdk replaces the buffer already set on mParameter.
        if (isAsring) {
            if (mParameter != null) {
                mParameter.setParam("MOBVOI_SDS_AUDIO_BUF", new Buf(bb, length));
                isAudioDataSetted = true;
            }
        }
    }

    /**
     * 发送音频数据给sdk
     */
    public void sendAudioDataToSdk() {
        // Feeds only the buffer from the latest setAudioData and then clears the flag, so repeated
        // calls without new data do nothing.
        if (isAsring) {
            if (isAudioDataSetted) {
                if (mService != null && mParameter != null) {
                    mService.invoke(mParameter);
                    isAudioDataSetted = false;
                } else {
                    Log.i(TAG, "service or parameter is null!");
                }
            }
        }
    }

    /**
     * 开始语音识别服务
     * @param positiveAnswer 正面答案
     * @param negativeAnswer        反面答案
     * @param iAsrResultListener 识别结果回调接口
     */
    public void startAsrService(String positiveAnswer, String negativeAnswer, IAsrResultListener iAsrResultListener) {
        // Stored in fields because restarts from dispatchAsrResult and onError call
        // startAsrService(false), which reads them again.
        this.positiveAnswer = positiveAnswer;
        this.negativeAnswer = negativeAnswer;
        this.iAsrResultListener = iAsrResultListener;
        startAsrService(true);
    }

    private void startAsrService(boolean isFirst) {
        String desc = "重新开始识别语音";
        if (isFirst) {
            desc = "开始识别语音";
        }
        Log.e(TAG, desc);
        // The keyword settings are applied on every start, including restarts, and always before
        // the start command.
        Parameter setParam = new Parameter("MOBVOI_SDS_SET_PARAM");
        StringVector keywords = new StringVector();
        keywords.add(positiveAnswer);
        keywords.add(negativeAnswer);
        setParam.setParam("MOBVOI_SDS_PERFECT_MATCH_KEYWORDS", keywords);
        setParam.setParam("MOBVOI_SDS_OFFLINE_ASR_MODE", "keywords");
        mService.invoke(setParam);

        Parameter startParam = new Parameter("MOBVOI_SDS_START");
        mService.invoke(startParam);
        // Set only after START is invoked. The timer is started only on the first start, never on
        // a restart.
        isAsring = true;
        if (isFirst) {
            startTimer();
        }

    }


    /**
     * Any running timer is cancelled first through stopTimer. setMaxTime receives 10 in whatever
     * unit StTimerHelper uses.
     */
    private void startTimer(){
        stopTimer();
        mTimerHelper = StTimerHelper.config(mContext)
                .setMaxTime(10)
                .addListener(new IStTimerListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onCompletion() {
                        // Re-checks isAsring, so a session that was stopped or cancelled before
                        // completion gets no timeout report.
                        if (isAsring) {
                            if (iAsrResultListener != null) {
                                iAsrResultListener.isOutOfTime();
                            }
                        }
                    }
                });
        mTimerHelper.start();
    }

    private void stopTimer(){
        // Cancels only a running timer, and only while recognition is active; otherwise
        // mTimerHelper is left as it is.
        if (mTimerHelper!=null&&mTimerHelper.isRunning()){
            if (isAsring) {
                mTimerHelper.cancel();
                mTimerHelper = null;
            }
        }
    }


    /**
     * The listener is told first, and then the same keywords are restarted. Errors that arrive
     * while not recognising are dropped.
     */
    private void onError() {
        if (!isAsring){
            return;
        }
        iAsrResultListener.onError();
        stopAsrService();
        startAsrService(false);//重新启动
    }
}
