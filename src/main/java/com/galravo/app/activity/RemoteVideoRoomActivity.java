/*
 * Runs the agent side of a two-party remote recording session. It first fetches the order's PDF
 * files, the AI resource package and speech model, the phase script and, when text-to-speech is
 * on, the MP3 package. It then joins a real-time video room and, once the server confirms the
 * start and screen capture is granted, records the screen and room audio while stepping through
 * big phases and their little phases. Each little phase shows a panel, may play MP3 segments, and
 * arms classifiers that are fed with the selected remote user's frames. Their results save
 * snapshots, time-stamp the phases and advance the step, while `uniqueIdentifier` tags every step
 * so late callbacks from an earlier step are dropped. When the peer is the app, the same steps go
 * through a queue of custom messages that is resent every two seconds until the peer echoes them
 * back.
 */
package com.galravo.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galreza.asr.AsrHelper;
import com.galreza.asr.IAsrLoadListener;
import com.galravo.app.adapter.PdfFileListInCommunicationAdapter;
import com.galravo.app.tensorflow.ClassifierBox;
import com.galravo.app.tensorflow.ClassifierCode;
import com.galravo.app.tensorflow.ClassifierHelper;
import com.galravo.app.tensorflow.ClassifierResult;
import com.galravo.app.tensorflow.ClassifierType;
import com.galravo.app.tensorflow.IClassifierListener;
import com.galravo.app.view.SignBoardView;
import com.galravo.base.business.entity.DownloadFileInfo;
import com.galravo.base.business.helper.StCountdownHelper;
import com.galravo.base.business.helper.StFileListDownloadHelper;
import com.galravo.base.business.helper.StTimerHelper;
import com.galravo.base.business.listener.IStCountdownListener;
import com.galravo.base.business.listener.IStFileListDownloadListener;
import com.galravo.base.business.listener.IStTimerListener;
import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.base.constant.BigPhase;
import com.galravo.base.constant.DoubleFaceDetectionResult;
import com.galravo.base.constant.LittlePhase;
import com.galravo.base.constant.Video;
import com.galravo.base.database.StAiResourceFileManager;
import com.galravo.base.log.CLog;
import com.galravo.base.util.StAudioPlayer;
import com.galravo.base.util.StDeviceInfoUtil;
import com.galravo.base.util.StFileUtil;
import com.galravo.base.util.StMd5Util;
import com.galravo.base.util.StScreenUtil;
import com.galravo.base.util.StSharedPreferenceUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.base.view.StPdfReader;
import com.galravo.dhag.R;
import com.galravo.rtc.SurfaceViewData;
import com.galravo.rtc.SurfaceViewTemplate;
import com.galravo.rtc.entity.RemoteRoomInfo;
import com.galravo.rtc.helper.RemoteVideoRoomManager;
import com.galravo.rtc.listener.IRemoteVideoRoomListener;
import com.galravo.rtc.utils.MsgFactory;
import com.galravo.rtc.widget.videolayout.TRTCVideoLayoutManager;
import com.galravo.sdk.business.entity.PdfFileInfo;
import com.galravo.sdk.business.helper.AgentAliveHelper;
import com.galravo.sdk.business.helper.AiOrderRecordDetailQueryHelper;
import com.galravo.sdk.business.helper.EnterRoomSuccessHelper;
import com.galravo.sdk.business.helper.EnvironmentHelper;
import com.galravo.sdk.business.helper.FacePairHelper;
import com.galravo.sdk.business.helper.PdfFileListQueryHelper;
import com.galravo.sdk.business.helper.QuitRoomSuccessHelper;
import com.galravo.sdk.business.helper.ResourceZipFileDownloadHelper;
import com.galravo.sdk.business.helper.StartRecordHelper;
import com.galravo.sdk.business.helper.StopRecordHelper;
import com.galravo.sdk.business.helper.TextToSpeechHelper;
import com.galravo.sdk.business.helper.UnZippingFileHelper;
import com.galravo.sdk.business.listener.IAiOrderRecordDetailQueryListener;
import com.galravo.sdk.business.listener.IFacePairListener;
import com.galravo.sdk.business.listener.IQueryFileListListener;
import com.galravo.sdk.business.listener.IResourceZipFileDownloadListener;
import com.galravo.sdk.business.listener.IStartRecordListener;
import com.galravo.sdk.business.listener.IStopRecordListener;
import com.galravo.sdk.screen.service.ScreenRecordService;
import com.galravo.sdk.util.AiOrderFileManager;
import com.galravo.sdk.util.FileNameCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

public class RemoteVideoRoomActivity extends BaseActivity {

    /**
     * Holds "startTime-resultCode" strings built by saveDoubleFaceDetectionResult, which appends
     * only when the time and the code both differ from the last entry; the list is attached to
     * mVideo when recording stops.
     */
    private final List<String> doubleFaceDetectionList = new ArrayList<>();
    /**
     * Plays the bundled speech before recording starts; it is stopped at every step change, in
     * reset2PrepareState and in onStop.
     */
    private final StAudioPlayer mAudioPlayer = new StAudioPlayer();
    private RecyclerView pdfRecyclerView;
    /**
     * Receives raw frames of the user in currentUserId through addRemoteVideoData and hands
     * decoded bitmaps back to classifyFrame through its listener.
     */
    private SurfaceViewTemplate surfaceView;

    /**
     * Shared by the 3 s, 5 s and face-pair countdowns; each start overwrites the field, so
     * stopCountdown cancels only the most recently created countdown.
     */
    private StCountdownHelper mCountdownHelper;
    private StTimerHelper mTimerHelper;
    /**
     * Sends a heartbeat every 5 s from room entry until the server accepts the start of recording,
     * which stops it in readyToRecordVideo.
     */
    private StTimerHelper mHeartBeatTimer;
    /**
     * Drives the outgoing message loop; it is created by startLoop and cancelled by stopLoop, and
     * a new instance replaces the field on each start.
     */
    private StTimerHelper msgLooperHelper;

    /**
     * Marks that no phase has run yet; preCalculateNextPhaseStep maps this state to big step 0,
     * little step 0.
     */
    private static final int DEFAULT_PHASE_STEP = -1;
    /**
     * Passed as the timer's completion value, so a run that reaches the timer's maximum shows this
     * value as the duration before recording is stopped.
     */
    private static final int MAX_RECORD_TIME = Integer.MAX_VALUE;
    /**
     * Request code of the screen-capture consent intent; onActivityResult ignores results that
     * carry any other code.
     */
    private static final int REQUEST_CODE_RECORD = 1;
    /**
     * Wall-clock milliseconds at the start of screen recording; the a/b start offsets are computed
     * from it when recording stops.
     */
    private long recordVideoStartTime;
    /**
     * Selects whose frames reach surfaceView. It starts as the user id in remoteRoomInfo and is
     * replaced whenever a tile is picked in the video layout.
     */
    private String currentUserId;
    /**
     * The last frame returned by the classifier for the current step. It is written as the step
     * snapshot and is the face photo in startFacePair.
     */
    private Bitmap mBitmap;
    /**
     * Gate that allows one classification at a time: classifyFrame closes it, and every result
     * path must reopen it, or frames stop being classified.
     */
    private boolean classifyCompleted = true;

    /**
     * Time of the first onEnterRoom; the zero check keeps the first value if the room is entered
     * again.
     */
    private long aEnterRoomTime;
    /**
     * Time of the first onUserEnter, kept the same way as aEnterRoomTime.
     */
    private long bEnterRoomTime;

    /**
     * One click handler serves every button; only onNonDoubleClick is overridden, and the base
     * listener decides when it runs.
     */
    private final View.OnClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            switch (v.getId()) {
                case com.galravo.asr.R.id.iv_title_left: //关闭
                    showDialogWhenGestureDownOrExit();
                    break;
                case R.id.btn_nextStep: //手动点击下一步
                    // Passes the current token, so the stale-token check in
                    // simulateClickButtonOfNextStep passes and the step advances.
                    simulateClickButtonOfNextStep(uniqueIdentifier);
                    break;
                case R.id.tv_record: //点击录制
                    // The record view toggles: while recording it ends the session on the server,
                    // otherwise it asks the server to start.
                    if (mRemoteVideoRoomManager.isTakingVideo()) {
                        stopRecordVideo();
                    } else {
                        readyToRecordVideo();
                    }
                    break;
                case R.id.iv_showPdfFileList:
                    if (pdfRecyclerView.isShown()) {
                        hidePdfFileList();
                    } else {
                        showPdfFileList();
                    }
                    break;
                case R.id.iv_closePdfViewPager:
                    // With an app peer the reader is not closed here; the hide message is queued
                    // and the panels close when dealWithReceivedMsg handles the peer's echo. If no
                    // file was picked, "error" is sent as the name.
                    if (comeFromApp) {
                        addMsgQueue(MsgFactory.createMsgWhenHidePdfFile(msgUniqueIdentifier, pdfFile != null ? pdfFile.getName() : "error"));
                    } else {
                        ivShowPdfFileList.setVisibility(View.VISIBLE);
                        hidePdfFileList();
                        hidePdfReader();
                    }
                    break;
                case R.id.btn_clear: //签名重签
                    // Both the clear button and the confirm button only reset the signature board.
                    signBoard.reset();
                    break;
                case com.galravo.asr.R.id.btn_confirm: //签名确认
                    signBoard.reset();
                    break;
                default:
                    break;
            }
        }
    };

    /*------------------------------------------------------------------------------*/
    private RemoteVideoRoomManager mRemoteVideoRoomManager;

    private TRTCVideoLayoutManager mTRTCVideoLayoutManager;

    /**
     * Skips the frame unless recording is running, no classification is in flight, the bitmap
     * exists and at least one classifier type is armed. Types are cleared between steps by
     * initClassifierType, so frames between steps are ignored.
     */
    private void classifyFrame(Bitmap bitmap) {
        if (mRemoteVideoRoomManager.isTakingVideo() && classifyCompleted && bitmap != null && mClassifierHelper.getClassifierType() != null && mClassifierHelper.getClassifierType().length > 0) {
            classifyCompleted = false;
            // The current step token and recording second travel with the frame, so
            // parseClassifierResult can drop results of an earlier step and time-stamp the face
            // check.
            mClassifierHelper.classifyBitmap(uniqueIdentifier, bitmap, curVideoRecordingTime);
        }
    }

    /**
     * Only frames of the selected user are pushed to the surface; frames of every other user in
     * the room are dropped here.
     */
    private void addRemoteVideoData(String userId, int streamType, byte[] data, int width, int height) {
        if (TextUtils.equals(currentUserId, userId)) {
            surfaceView.addData(new SurfaceViewData(data, width, height));
        }
    }
    /*------------------------------------------------------------------------------*/

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_remote_video_room;
    }

    /**
     * The capture size handed to ScreenRecordService as width and height in pixels, with the
     * screen density read at start.
     */
    private static final int SCREEN_VIDEO_WIDTH = 1280;
    private static final int SCREEN_VIDEO_HEIGHT = 720;

    /**
     * Set together by startRecordScreen from files in the same per-index directory, then passed
     * unchanged to AiOrderRemoteFinishActivity.
     */
    private String screenVideoPath;
    private String screenAac1Path;
    private String screenAac2Path;
    private String audioFilePath;
    private String videoFilePath;

    /**
     * Zero-based indexes into the script lists; messages to the peer carry them plus one. Both are
     * -1 until the first step is entered.
     */
    int curBigPhaseStep = DEFAULT_PHASE_STEP;
    int curLittlePhaseStep = DEFAULT_PHASE_STEP;

    /**
     * Read from the launch intent; it is -1 when the extra is missing and names the per-order
     * directories.
     */
    private long orderRecordId;
    /**
     * The "rate" extra, passed as the speed of the text-to-speech request in downloadMp3Zip.
     */
    private int ttsSpeed;
    private boolean isPaperOrder;
    private Video mVideo;
    /**
     * Seconds since the recording timer started; phase begin and end times, photo times and
     * classifier timestamps are all taken from it.
     */
    private int curVideoRecordingTime;
    /**
     * Step token: reset to 0 at record start and when all phases finish, and incremented on each
     * step change. Callbacks compare the token they captured with it and stop on a mismatch.
     */
    private int uniqueIdentifier;
    private AsrHelper mAsrHelper;
    /**
     * Screen-capture consent intent and its result code, kept from onActivityResult and forwarded
     * to ScreenRecordService.
     */
    private Intent data;
    private int resultCode;

    /**
     * Created in initClassifier after the speech model loads, so methods that use it assume that
     * load has already succeeded.
     */
    private ClassifierHelper mClassifierHelper;

    /**
     * Millisecond time at record start that names the video and picture directories of this
     * recording.
     */
    private long videoIndex;

    /**
     * Hands out snapshot file names per kind. It is reset at every recording start, and
     * prepareFacePair reads back the ID-card front names by position.
     */
    private FileNameCache fileNameCache = new FileNameCache();

    /**
     * True while the system consent screen is up; that screen pauses this activity, and onPause
     * must not end the session then.
     */
    private boolean isAskingScreenRecordPermission;

    private BigPhase curBigPhase;
    LittlePhase curLittlePhase;

    TextView tvClassifyHintAndResult;

    private ImageView ivShowPdfFileList;
    private PdfFileListInCommunicationAdapter pdfFileListInCommunicationAdapter;
    private ConstraintLayout clPdfReader;
    private File pdfFile;
    private StPdfReader pdfReader;
    private ImageView ivClosePdfViewPager;
    private TextView tvPdfPageNumber;

    private RemoteRoomInfo remoteRoomInfo;
    private boolean comeFromApp;

    /**
     * The extras are read back in onCreate; NEW_TASK lets a caller that is not an activity start
     * this screen.
     */
    public static void startActivity(Context context, long orderRecordId, int rate, RemoteRoomInfo remoteRoomInfo, boolean isPaperOrder) {
        context.startActivity(new Intent(context, RemoteVideoRoomActivity.class)
                .putExtra("orderRecordId", orderRecordId)
                .putExtra("rate", rate)
                .putExtra("remoteRoomInfo", remoteRoomInfo)
                .putExtra("isPaperOrder", isPaperOrder)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void initView() {
        ivTitleLeft = findViewById(com.galravo.asr.R.id.iv_title_left);
        tvTimeCost = findViewById(R.id.tv_timeCost);
        tvTimer = findViewById(R.id.tv_timer);
        tvRecord = findViewById(R.id.tv_record);
        clAskLittlePhase = findViewById(R.id.cl_askLittlePhase);
        tvAskLittlePhaseTitle = findViewById(R.id.tv_askLittlePhaseTitle);
        svAskLittlePhaseTtsContent = findViewById(R.id.sv_askLittlePhaseTtsContent);
        tvAskLittlePhaseTtsContent = findViewById(R.id.tv_askLittlePhaseTtsContent);
        tvAskLittlePhaseHint = findViewById(R.id.tv_askLittlePhaseHint);
        clStateLittlePhase = findViewById(R.id.cl_stateLittlePhase);
        tvStateLittlePhaseTitle = findViewById(R.id.tv_stateLittlePhaseTitle);
        svStateLittlePhaseTtsContent = findViewById(R.id.sv_stateLittlePhaseTtsContent);
        tvStateLittlePhaseTtsContent = findViewById(R.id.tv_stateLittlePhaseTtsContent);
        clFileShowLittlePhase = findViewById(R.id.cl_fileShowLittlePhase);
        tvFileShowLittlePhaseTtsContent = findViewById(R.id.tv_fileShowLittlePhaseTtsContent);
        tvFileShowRecognitionBox = findViewById(R.id.tv_fileShowRecognitionBox);
        clCardShowLittlePhase = findViewById(R.id.cl_cardShowLittlePhase);
        tvCardShowLittlePhaseTtsContent = findViewById(R.id.tv_cardShowLittlePhaseTtsContent);
        tvCardShowRecognitionBox = findViewById(R.id.tv_cardShowRecognitionBox);
        clCommonLittlePhase = findViewById(R.id.cl_commonLittlePhase);
        tvCommonLittlePhaseTtsContent = findViewById(R.id.tv_commonLittlePhaseTtsContent);
        tvWarnInfo = findViewById(R.id.tv_warnInfo);
        tvCountdown = findViewById(R.id.tv_countdown);
        btnNextStep = findViewById(R.id.btn_nextStep);
        tvClassifyHintAndResult = findViewById(R.id.tv_classifyHintAndResult);
        ivShowPdfFileList = findViewById(R.id.iv_showPdfFileList);
        pdfRecyclerView = findViewById(R.id.pdfRecyclerView);
        clPdfReader = findViewById(R.id.cl_pdfReader);
        pdfReader = findViewById(R.id.pdfReader);
        ivClosePdfViewPager = findViewById(R.id.iv_closePdfViewPager);
        tvPdfPageNumber = findViewById(R.id.tv_pdfPageNumber);
        surfaceView = findViewById(R.id.surfaceView);
        clWebcam1 = findViewById(R.id.cl_webcam1);
        clWebcam2 = findViewById(R.id.cl_webcam2);
        clSignBoard = findViewById(R.id.sign_board);
        signBoard = findViewById(R.id.view_sign_board);
        btnClear = findViewById(R.id.btn_clear);
        btnConfirm = findViewById(com.galravo.asr.R.id.btn_confirm);
    }

    @Override
    protected void initListener() {
        ivTitleLeft.setOnClickListener(mOnNonDoubleClickListener);
        btnNextStep.setOnClickListener(mOnNonDoubleClickListener);
        tvRecord.setOnClickListener(mOnNonDoubleClickListener);
        ivShowPdfFileList.setOnClickListener(mOnNonDoubleClickListener);
        ivClosePdfViewPager.setOnClickListener(mOnNonDoubleClickListener);
        btnClear.setOnClickListener(mOnNonDoubleClickListener);
        btnConfirm.setOnClickListener(mOnNonDoubleClickListener);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // orderRecordId, rate and remoteRoomInfo are required by later steps; remoteRoomInfo must
        // be present, since its user id is read at once.
        orderRecordId =  getIntent().getLongExtra("orderRecordId", -1);
        ttsSpeed = getIntent().getIntExtra("rate", -1);
        remoteRoomInfo = (RemoteRoomInfo) getIntent().getSerializableExtra("remoteRoomInfo");
        currentUserId = remoteRoomInfo.getUserId();

        isPaperOrder = getIntent().getBooleanExtra("isPaperOrder", false);

        // Window features must be requested before content is added, so these run ahead of
        // super.onCreate and whatever content the base class sets there.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        // Hides every panel before the download chain starts. It needs the views, so it has to run
        // after super.onCreate.
        reset2PrepareState();

        // Starts the preparation chain: PDF list, file downloads, resource package, speech model,
        // classifier, script, MP3 package, then room entry.
        queryFileList();
    }

    @Override
    protected void onDestroy() {
        // Releases the room, all timers, the message loop and the classifier; each release
        // tolerates a helper that was never created.
        super.onDestroy();

        destroyRoomManager();

        stopHeartBeatTimer();

        stopTimer();

        stopCountdown();

        stopLoop();

        if (mClassifierHelper != null) {
            mClassifierHelper.close();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Any pause other than the consent screen ends the session: audio, screen recording and
        // room are stopped and the screen closes.
        if (isAskingScreenRecordPermission) {
            return;
        }

        mAudioPlayer.pause();

        stopRecordScreen();

        exitRoom();

        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Repeats the timer and loop cancellation for the case where the activity stops without
        // being destroyed first.
        mAudioPlayer.stop();

        stopHeartBeatTimer();

        stopTimer();

        stopCountdown();

        stopLoop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On consent, the grant is stored and the 3 s countdown leads to startRecordScreen. On
        // refusal, a toast is shown and consent is asked again, so the flow loops until the user
        // grants it.
        if (requestCode == REQUEST_CODE_RECORD) {
            if (resultCode == RESULT_OK) {
                isAskingScreenRecordPermission=false;
                this.resultCode = resultCode;
                this.data = data;

                start3sCountdown();
            } else {
                StToastUtil.showShort(RemoteVideoRoomActivity.this, "录屏权限未打开");

                askScreenRecordPermission();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same confirm dialog as the close button instead of finishing at
        // once.
        showDialogWhenGestureDownOrExit();
    }

    /*========================================================================================*/

    final void prepareCompletedBeforeRecord() {
        // Reached when the script, and the MP3 files if TTS is on, are ready; only then is the
        // video room joined.
        initRemoteVideoRoom();

        tvWarnInfo.setVisibility(View.VISIBLE);
        tvWarnInfo.setText("请确保销售人员、投保人和被保人均在框内");
    }

    /**
     * 查询网单详情
     */
    private void queryAiOrderRecordDetail() {
        // The same request time goes to the detail query and, through downloadMp3Zip, to the TTS
        // request and its listener.
        long requestTime = System.currentTimeMillis();

        AiOrderRecordDetailQueryHelper.config(this)
                .addListener(new IAiOrderRecordDetailQueryListener() {
                    @Override
                    public void onStart() {
                        showUploadOrDownloadDialog("话术准备中...");
                    }

                    @Override
                    public void onSuccess(Video video) {
                        // The dialog stays open when TTS is on, because the MP3 download that
                        // follows reuses it.
                        updateUploadOrDownloadDialog(100);

                        mVideo = video;

                        // With TTS on, the MP3 package must be fetched before the room is joined;
                        // otherwise the room is joined at once.
                        if (mVideo.isTtsOpened()) {
                            downloadMp3Zip(requestTime);
                        } else {
                            closeUploadOrDownloadDialog();
                            prepareCompletedBeforeRecord();
                        }

                    }

                    @Override
                    public void onFailure(long errorCode, String errorMessage) {
                        closeUploadOrDownloadDialog();

                        // Retry reruns the whole detail query with a new request time.
                        showRetryDialog(errorMessage, new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View v) {
                                queryAiOrderRecordDetail();
                            }
                        });
                    }

                    @Override
                    public void onLoginTimeout() {
                        closeUploadOrDownloadDialog();

                        showLoginTimeoutDialog();
                    }
                })
                .queryAiOrderRecordDetail(orderRecordId, requestTime);
    }

    /**
     * 开始录屏
     */
    private void startRecordScreen() {
        // videoIndex and recordVideoStartTime come from two separate clock reads and may differ by
        // a millisecond.
        videoIndex = System.currentTimeMillis();

        recordVideoStartTime = System.currentTimeMillis();

        // Five files are created in the same per-index directory: the capture video, two room
        // audio tracks, and two further output paths that are passed on to the finish screen.
        File videoFile = AiOrderFileManager.getInstance().addFileInAiVideoDir(username, String.valueOf(orderRecordId), videoIndex, "screen.mp4");
        File audioFile1 = AiOrderFileManager.getInstance().addFileInAiVideoDir(username, String.valueOf(orderRecordId), videoIndex, "screen1.aac");
        File audioFile2 = AiOrderFileManager.getInstance().addFileInAiVideoDir(username, String.valueOf(orderRecordId), videoIndex, "screen2.aac");
        File audioFile_ = AiOrderFileManager.getInstance().addFileInAiVideoDir(username, String.valueOf(orderRecordId), videoIndex, "screen.aac");
        File videoFile_ = AiOrderFileManager.getInstance().addFileInAiVideoDir(username, String.valueOf(orderRecordId), videoIndex, "video.mp4");

        // If any file cannot be created, recording does not start; retry asks for consent again,
        // which leads back here through the countdown.
        if (videoFile == null || audioFile1 == null || audioFile2 == null || audioFile_ == null || videoFile_ == null) {
            showRetryDialog("录屏相关文件创建失败", new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    askScreenRecordPermission();
                }
            });

            return;
        }

        screenVideoPath = videoFile.getAbsolutePath();
        screenAac1Path = audioFile1.getAbsolutePath();
        screenAac2Path = audioFile2.getAbsolutePath();
        audioFilePath = audioFile_.getAbsolutePath();
        videoFilePath = videoFile_.getAbsolutePath();

        // data is null when no consent result was stored, and recording cannot start without it.
        if (data != null) {
            Intent intent = new Intent(this, ScreenRecordService.class);
            intent.putExtra("code", resultCode);
            intent.putExtra("data", data);
            intent.putExtra("screenVideoPath", screenVideoPath);
            //录屏参数，宽高像素。
            intent.putExtra("screenVideoWidth", SCREEN_VIDEO_WIDTH);
            intent.putExtra("screenVideoHeight", SCREEN_VIDEO_HEIGHT);
            intent.putExtra("screenVideoDpi", StScreenUtil.getScreenDpi(this));
            intent.putExtra("isRemoteOrder", true);

            // From Android O, a background start of a service must use startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }

            // Order matters: the capture service starts first, then room audio recording, then the
            // timer and the first step.
            startRecordAudio();

            startRecordVideo();
        } else {
            showRetryDialog("录屏启动失败,请重试", new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    askScreenRecordPermission();
                }
            });
        }
    }

    /**
     * 开端出现摄像框后倒计时回调函数
     */
    private void start3sCountdown() {
        // Shows 3, 2, 1 in tvCountdown and then starts recording; the isFinishing checks keep
        // callbacks off a closing screen.
        mCountdownHelper = StCountdownHelper.config(this)
                .setMaxTime(3)
                .addListener(new IStCountdownListener() {
                    @Override
                    public void onStart() {
                        if (!isFinishing()) {
                            tvCountdown.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onProgress(long progress) {
                        if (!isFinishing()) {
                            tvCountdown.setText(String.format(Locale.getDefault(), "%s", progress));
                        }
                    }

                    @Override
                    public void onCompletion() {
                        if (!isFinishing()) {
                            tvCountdown.setVisibility(View.GONE);

                            // The timer label is cleared before it is shown, so the last session's
                            // text does not flash before the first tick.
                            tvTimer.setText("");

                            tvTimer.setVisibility(View.VISIBLE);

                            startRecordScreen();
                        }
                    }
                });
        mCountdownHelper.start();
    }

    /**
     * The no-audio path of a step: after 5 s the next button appears and classifiers are armed for
     * the phase type. The READ and SIGN types are not listed here, so their classifier types stay
     * as initClassifierType left them.
     */
    private void start5sCountdown() {
        mCountdownHelper = StCountdownHelper.config(this)
                .setMaxTime(5)
                .addListener(new IStCountdownListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(long progress) {
                    }

                    @Override
                    public void onCompletion() {
                        btnNextStep.setVisibility(View.VISIBLE);

                        // Every listed phase type arms double-face detection; file and card phases
                        // add their own detector, and for cards the ID type picks the detector.
                        if (LittlePhase.PHASE_TYPE.ASK.getValue() == curLittlePhase.getLittlePhaseType()) {
                            mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
                        } else if (LittlePhase.PHASE_TYPE.STATE.getValue() == curLittlePhase.getLittlePhaseType()) {
                            mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
                        } else if (LittlePhase.PHASE_TYPE.FILE_SHOW.getValue() == curLittlePhase.getLittlePhaseType()) {
                            mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION, ClassifierType.FILE_SHOW);
                        } else if (LittlePhase.PHASE_TYPE.CARD_SHOW.getValue() == curLittlePhase.getLittlePhaseType()) {
                            if (LittlePhase.ID_TYPE.ID_CARD_FRONT.getValue() == curLittlePhase.getLittlePhaseIdCardType()) {
                                mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION, ClassifierType.ID_CARD_FRONT);
                            } else if (LittlePhase.ID_TYPE.ID_CARD_BACK.getValue() == curLittlePhase.getLittlePhaseIdCardType()) {
                                mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION, ClassifierType.ID_CARD_BACK);
                            } else if (LittlePhase.ID_TYPE.LICENSE_FRONT.getValue() == curLittlePhase.getLittlePhaseIdCardType()) {
                                mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION, ClassifierType.LICENSE_FRONT);
                            } else if (LittlePhase.ID_TYPE.LICENSE_BACK.getValue() == curLittlePhase.getLittlePhaseIdCardType()) {
                                mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION, ClassifierType.LICENSE_BACK);
                            }
                        } else if (LittlePhase.PHASE_TYPE.COMMON.getValue() == curLittlePhase.getLittlePhaseType()) {
                            mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
                        } else if (LittlePhase.PHASE_TYPE.RECOGNIZE.getValue() == curLittlePhase.getLittlePhaseType()) {
                            mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
                        }
                    }
                });
        mCountdownHelper.start();
    }

    /**
     * 开始计时
     */
    private void startTimer() {
        // Cancels any running timer first, so that one timer at a time updates
        // curVideoRecordingTime.
        stopTimer();
        mTimerHelper = StTimerHelper.config(this)
                .setMaxTime(Integer.MAX_VALUE)
                .addListener(new IStTimerListener() {
                    @Override
                    public void onStart() {
                    }

                    // Stores the elapsed seconds and formats them as minutes and seconds, for
                    // example 125 gives "02:05"; minutes are not wrapped, so 3600 gives "60:00".
                    private void updateDuration(int progress) {
                        curVideoRecordingTime = progress;

                        tvTimer.setText(String.format(Locale.getDefault(), "%02d:%02d", progress / 60, progress % 60));
                    }

                    @Override
                    public void onProgress(int progress) {
                        updateDuration(progress);
                    }

                    @Override
                    public void onCompletion() {
                        // Reached only when the timer hits its maximum; recording is then stopped
                        // as if the user had pressed stop.
                        updateDuration(MAX_RECORD_TIME);

                        stopRecordVideo();
                    }
                });
        mTimerHelper.start();
    }


    /**
     * 开始录音
     */
    private void startRecordAudio() {
        // The room manager writes two AAC tracks, one to each path set in startRecordScreen.
        mRemoteVideoRoomManager.startRecord(screenAac1Path, screenAac2Path);

    }

    /**
     * 开始录屏
     */
    private void startRecordVideo() {
        // Clears the snapshot names of the previous recording before the first step can save new
        // ones.
        fileNameCache.reset();

        startTimer();

        //保证curLittlePhase一定存在
        simulateClickButtonOfNextStep(uniqueIdentifier);

        //查询pdf文件列表
        List<File> pdfRecordFiles = AiOrderFileManager.getInstance().queryFileListInPdfOrderDir(username, String.valueOf(orderRecordId));
        // The PDF list button is shown only when this order has downloaded PDF files on disk.
        ivShowPdfFileList.setVisibility(pdfRecordFiles == null || pdfRecordFiles.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Lock object for step changes. The next button, classifier callbacks, toasts and audio
     * completions can all call simulateClickButtonOfNextStep.
     */
    private byte[] stepLock = new byte[0];

    /**
     * Target of the next step, computed by preCalculateNextPhaseStep and applied by
     * jumpToNextStep, either at once or when the peer echoes the jump message.
     */
    private int calculatedNextBigPhaseStep;
    private int calculatedNextLittlePhaseStep;

    /**
     * Works out the next indexes. Example: in a big phase with 3 little phases, little 2 gives
     * big+1 and little 0, and little 0 gives little 1. In that second case
     * calculatedNextBigPhaseStep is left as it was, which equals curBigPhaseStep after the last
     * jump. After the last big phase the big index equals the list size, and jumpToNextStep treats
     * that as completion.
     */
    private void preCalculateNextPhaseStep() {
        if (curBigPhaseStep == DEFAULT_PHASE_STEP || curLittlePhaseStep == DEFAULT_PHASE_STEP) {
            calculatedNextBigPhaseStep = 0;
            calculatedNextLittlePhaseStep = 0;
        } else {
            List<LittlePhase> littlePhaseList = mVideo.getBigPhaseList().get(curBigPhaseStep).getLittlePhaseList();
            if (curLittlePhaseStep == littlePhaseList.size() - 1) {
                calculatedNextBigPhaseStep = curBigPhaseStep + 1;
                calculatedNextLittlePhaseStep = 0;
            } else {
                calculatedNextLittlePhaseStep = curLittlePhaseStep + 1;
            }
        }
    }

    /**
     * 手动点击下一步
     */
    final void simulateClickButtonOfNextStep(int uniqueId) {
        // A stale token, held by a callback of an earlier step, is logged and ignored, so one step
        // can advance at most once.
        synchronized (stepLock) {
            if (uniqueId != uniqueIdentifier) {
                CLog.e("上一步的结果返回，判定为无效");
                return;
            }

            btnNextStep.setVisibility(View.INVISIBLE);

            // Token 0 means no step is active, so there is no snapshot or end time to save.
            if (uniqueId != 0) {

                saveBitmapOfCurrentStep();


                saveEndTimeOfCurrentStep();
            }
            // Countdown, speech recognition and local audio are stopped before the jump so that
            // none of them fires into the next step.
            stopCountdown();

            stopAsrService();

            mAudioPlayer.stop();

            preCalculateNextPhaseStep();

            // The token is bumped before the jump, so pending callbacks tagged with the old value
            // are rejected from here on.
            uniqueIdentifier++;
            if (comeFromApp) {
                // With an app peer the jump is only requested here, with 1-based indexes;
                // dealWithReceivedMsg performs it on the echo.
                addMsgQueue(MsgFactory.createMsgWhenJumpToSpecifiedPhase(msgUniqueIdentifier, calculatedNextBigPhaseStep + 1, calculatedNextLittlePhaseStep + 1));
            } else {
                jumpToNextStep();
            }
        }
    }


    /**
     * Saves the last frame as the step photo for file and card phases, unless a classifier result
     * already stored an image name for this phase.
     */
    private void saveBitmapOfCurrentStep() {
        if (LittlePhase.PHASE_TYPE.FILE_SHOW.getValue() == curLittlePhase.getLittlePhaseType()) {
            if (mBitmap != null) {
                if (TextUtils.isEmpty(curLittlePhase.getLittlePhaseImageNameArray())) {
                    String fileName = fileNameCache.putCommonPhotoNameInList();

                    saveBitmapToVideoDir(mBitmap, fileName);
                }
            }
        } else if (LittlePhase.PHASE_TYPE.CARD_SHOW.getValue() == curLittlePhase.getLittlePhaseType()) {
            if (mBitmap != null) {
                if (LittlePhase.ID_TYPE.ID_CARD_FRONT.getValue() == curLittlePhase.getLittlePhaseIdCardType()) {
                    if (TextUtils.isEmpty(curLittlePhase.getLittlePhaseImageNameArray())) {
                        String fileName = fileNameCache.putIdCardFrontPhotoNameInList();

                        saveBitmapToVideoDir(mBitmap, fileName);
                    }
                } else if (LittlePhase.ID_TYPE.ID_CARD_BACK.getValue() == curLittlePhase.getLittlePhaseIdCardType()) {
                    if (TextUtils.isEmpty(curLittlePhase.getLittlePhaseImageNameArray())) {
                        String fileName = fileNameCache.putIdCardBackPhotoNameInList();

                        saveBitmapToVideoDir(mBitmap, fileName);
                    }
                } else if (LittlePhase.ID_TYPE.LICENSE_FRONT.getValue() == curLittlePhase.getLittlePhaseIdCardType()) {
                    if (TextUtils.isEmpty(curLittlePhase.getLittlePhaseImageNameArray())) {
                        String fileName = fileNameCache.putAgentLicenseFrontPhotoNameInList();

                        saveBitmapToVideoDir(mBitmap, fileName);
                    }
                } else if (LittlePhase.ID_TYPE.LICENSE_BACK.getValue() == curLittlePhase.getLittlePhaseIdCardType()) {
                    if (TextUtils.isEmpty(curLittlePhase.getLittlePhaseImageNameArray())) {
                        String fileName = fileNameCache.putAgentLicenseBackPhotoNameInList();

                        saveBitmapToVideoDir(mBitmap, fileName);
                    }
                }
            }
        }
    }

    /**
     * Applies the precomputed indexes. Classifier types are cleared before the new panel is set
     * up, so frames are not judged by the old step's detectors. The begin time is stored after the
     * panel is dispatched.
     */
    private void jumpToNextStep() {
        curBigPhaseStep = calculatedNextBigPhaseStep;
        curLittlePhaseStep = calculatedNextLittlePhaseStep;

        // Equality with the list size means the last little phase of the last big phase has
        // finished.
        if (curBigPhaseStep == mVideo.getBigPhaseList().size()) {
            allBigPhaseCompleted();
        } else {
            curBigPhase = mVideo.getBigPhaseList().get(curBigPhaseStep);
            curLittlePhase = curBigPhase.getLittlePhaseList().get(curLittlePhaseStep);
            // The result code starts as undone, and only the classifier or face check paths raise
            // it.
            curLittlePhase.setLittlePhaseResultCode(LittlePhase.LITTLE_PHASE_RESULT_CODE_UNDO);

            initClassifierType();

            hideAllLittlePhaseView();
            btnNextStep.setVisibility(View.INVISIBLE);

            dispatchLittlePhaseEvent();

            saveBeginTimeOfCurrentStep();
        }
    }

    /**
     * The first little phase of a big phase also stamps the big phase's begin time.
     */
    private void saveBeginTimeOfCurrentStep() {
        if (curLittlePhaseStep == 0) {
            curBigPhase.setBigPhaseBeginTime(curVideoRecordingTime);
        }
        curLittlePhase.setLittlePhaseBeginTime(curVideoRecordingTime);
    }

    /**
     * The last little phase of a big phase also stamps the big phase's end time.
     */
    private void saveEndTimeOfCurrentStep() {
        List<LittlePhase> littlePhaseList = curBigPhase.getLittlePhaseList();

        curLittlePhase.setLittlePhaseEndTime(curVideoRecordingTime);

        if (curLittlePhaseStep == littlePhaseList.size() - 1) {
            curBigPhase.setBigPhaseEndTime(curVideoRecordingTime);
        }
    }

    /**
     * Clears the token and the classifiers and turns the record view into the stop button;
     * recording keeps running until stopRecordVideo.
     */
    private void allBigPhaseCompleted() {
        uniqueIdentifier = 0;

        initClassifierType();

        tvWarnInfo.setVisibility(View.VISIBLE);
        tvWarnInfo.setText("此单录音录像已完成，\n感谢您投保我司保险产品");
        tvRecord.setVisibility(View.VISIBLE);
        tvRecord.setText("结束录制");
        tvRecord.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getDrawable(R.drawable.ic_record_video_stop), null, null);
        btnNextStep.setVisibility(View.INVISIBLE);

        hideAllLittlePhaseView();
    }

    /**
     * Writes the bitmap into the picture directory of this recording. A target of 10240 bytes or
     * more counts as already saved and is left alone. The name and the photo time are recorded on
     * the phase only after a successful write.
     */
    private void saveBitmapToVideoDir(Bitmap bitmap, String fileName) {
        File imgFile = AiOrderFileManager.getInstance().addPicFileInAiPicDir(username, String.valueOf(orderRecordId), videoIndex, fileName);

        if (imgFile != null) {
            if (StFileUtil.getInstance().getFileSize(imgFile) < 1024 * 10) {
                if (StFileUtil.getInstance().saveBitmap2File(bitmap, imgFile.getAbsolutePath())) {
                    curLittlePhase.addLittlePhaseImageNameToArray(fileName);
                    curLittlePhase.setLittlePhasePhotoSaveTime(curVideoRecordingTime);

                    CLog.e(fileName + "保存成功");
                } else {
                    CLog.e(fileName + "保存失败");
                }
            } else {
                CLog.e(fileName + "已存在,不重复保存");
            }
        } else {
            CLog.e(fileName + "图片文件创建失败");
        }
    }

    /**
     * Shows the panel for the phase type. With TTS on, the MP3 chain starts at segment 0; without
     * it, the 5 s countdown arms the step. READ always uses the countdown, and RECOGNIZE passes
     * the current token so the face check can drop itself if the step moves on.
     */
    private void dispatchLittlePhaseEvent() {
        if (LittlePhase.PHASE_TYPE.ASK.getValue() == curLittlePhase.getLittlePhaseType()) { //问话阶段
            clAskLittlePhase.setVisibility(View.VISIBLE);
            tvAskLittlePhaseTitle.setText(curLittlePhase.getLittlePhaseTitle());
            svAskLittlePhaseTtsContent.scrollTo(0, 0);
            tvAskLittlePhaseTtsContent.setText(curLittlePhase.getLittlePhaseTtsContent());
            tvAskLittlePhaseHint.setVisibility(View.GONE);

            if (mVideo.isTtsOpened()) {
                playNativeSoundInAskLittlePhase(0);
            } else {
                start5sCountdown();
            }

        } else if (LittlePhase.PHASE_TYPE.STATE.getValue() == curLittlePhase.getLittlePhaseType()) { //告知阶段
            clStateLittlePhase.setVisibility(View.VISIBLE);
            tvStateLittlePhaseTitle.setText(curLittlePhase.getLittlePhaseTitle());
            svStateLittlePhaseTtsContent.scrollTo(0, 0);
            tvStateLittlePhaseTtsContent.setText(curLittlePhase.getLittlePhaseTtsContent());

            if (mVideo.isTtsOpened()) {
                playNativeSoundInStateLittlePhase(0);
            } else {
                start5sCountdown();
            }

        } else if (LittlePhase.PHASE_TYPE.FILE_SHOW.getValue() == curLittlePhase.getLittlePhaseType()) { //展示文件阶段
            clFileShowLittlePhase.setVisibility(View.VISIBLE);
            tvFileShowLittlePhaseTtsContent.setText(curLittlePhase.getLittlePhaseTtsContent());

            // A file phase starts with a red box, which turns green once the classifier accepts
            // the file.
            fileShowRecognitionBoxWhenRejected();

            tvFileShowRecognitionBox.setVisibility(View.VISIBLE);

            if (mVideo.isTtsOpened()) {
                playNativeSoundInFileShowLittlePhase(0);
            } else {
                // Without TTS the file detector is armed at once, while the 5 s countdown arms it
                // again together with the next button.
                mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION, ClassifierType.FILE_SHOW);

                start5sCountdown();
            }

        } else if (LittlePhase.PHASE_TYPE.CARD_SHOW.getValue() == curLittlePhase.getLittlePhaseType()) { //展示卡片阶段
            clCardShowLittlePhase.setVisibility(View.VISIBLE);
            tvCardShowLittlePhaseTtsContent.setText(curLittlePhase.getLittlePhaseTtsContent());

            cardShowRecognitionBoxWhenRejected();

            tvCardShowRecognitionBox.setVisibility(View.VISIBLE);

            if (LittlePhase.ID_TYPE.ID_CARD_FRONT.getValue() == curLittlePhase.getLittlePhaseIdCardType()) { //卡片展示阶段 身份证人像面

                // ID-card sides use the landscape box, and the licence sides below use the
                // portrait one.
                turnCardShowRecognitionBoxToHorizontal();

                if (mVideo.isTtsOpened()) {
                    playNativeSoundInCardShowLittlePhase(0, ClassifierType.ID_CARD_FRONT);
                } else {
                    mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION, ClassifierType.ID_CARD_FRONT);
                    start5sCountdown();
                }

            } else if (LittlePhase.ID_TYPE.ID_CARD_BACK.getValue() == curLittlePhase.getLittlePhaseIdCardType()) { //卡片展示阶段 身份证国徽面

                turnCardShowRecognitionBoxToHorizontal();

                if (mVideo.isTtsOpened()) {
                    playNativeSoundInCardShowLittlePhase(0, ClassifierType.ID_CARD_BACK);
                } else {
                    mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION, ClassifierType.ID_CARD_BACK);
                    start5sCountdown();
                }

            } else if (LittlePhase.ID_TYPE.LICENSE_FRONT.getValue() == curLittlePhase.getLittlePhaseIdCardType()) { //卡片展示阶段 销售人员执业证书人像面

                turnCardShowRecognitionBoxToVertical();

                if (mVideo.isTtsOpened()) {
                    playNativeSoundInCardShowLittlePhase(0, ClassifierType.LICENSE_FRONT);
                } else {
                    mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION, ClassifierType.LICENSE_FRONT);
                    start5sCountdown();
                }

            } else if (LittlePhase.ID_TYPE.LICENSE_BACK.getValue() == curLittlePhase.getLittlePhaseIdCardType()) { //卡片展示阶段 销售人员执业证书国徽面

                turnCardShowRecognitionBoxToVertical();

                if (mVideo.isTtsOpened()) {
                    playNativeSoundInCardShowLittlePhase(0, ClassifierType.LICENSE_BACK);
                } else {
                    mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION, ClassifierType.LICENSE_BACK);
                    start5sCountdown();
                }

            }

        } else if (LittlePhase.PHASE_TYPE.COMMON.getValue() == curLittlePhase.getLittlePhaseType()) { //常规识别阶段
            clCommonLittlePhase.setVisibility(View.VISIBLE);
            tvCommonLittlePhaseTtsContent.setText(curLittlePhase.getLittlePhaseTtsContent());

            if (mVideo.isTtsOpened()) {
                playNativeSoundInCommonLittlePhase(0);
            } else {
                start5sCountdown();
            }

        } else if (LittlePhase.PHASE_TYPE.RECOGNIZE.getValue() == curLittlePhase.getLittlePhaseType()) { //刷脸识别阶段
            // The face-check phase has no panel and uses the hint text with the face-pair icon
            // instead.
            tvClassifyHintAndResult.setText(curLittlePhase.getLittlePhaseTtsContent());
            tvClassifyHintAndResult.setVisibility(View.VISIBLE);
            tvClassifyHintAndResult.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getDrawable(R.drawable.ic_ai_record_face_pair), null, null);

            if (mVideo.isTtsOpened()) {
                playNativeSoundInFacePairLittlePhase(uniqueIdentifier, 0);
            } else {
                prepareFacePair(uniqueIdentifier);

                start5sCountdown();
            }

        } else if (LittlePhase.PHASE_TYPE.READ.getValue() == curLittlePhase.getLittlePhaseType()) { //朗读阶段（同本地录制：不播放音频，5秒后可点下一步）
            clStateLittlePhase.setVisibility(View.VISIBLE);
            tvStateLittlePhaseTitle.setText(curLittlePhase.getLittlePhaseTitle());
            svStateLittlePhaseTtsContent.scrollTo(0, 0);
            tvStateLittlePhaseTtsContent.setText(curLittlePhase.getLittlePhaseTtsContent());

            start5sCountdown();

        } else if (LittlePhase.PHASE_TYPE.SIGN.getValue() == curLittlePhase.getLittlePhaseType()) { //签字阶段（同本地录制）
            clCommonLittlePhase.setVisibility(View.VISIBLE);
            tvCommonLittlePhaseTtsContent.setText(curLittlePhase.getLittlePhaseTtsContent());

            if (mVideo.isTtsOpened()) {
                playNativeSoundInCommonLittlePhase(0);
            } else {
                start5sCountdown();
            }

        }
    }

    /**
     * Plays segments named mp3Name_0, mp3Name_1 and so on, one after another, stopping at the
     * first missing or empty file. For example, with _0 and _1 present it plays both and then
     * finds _2 missing. At that point a state phase advances by itself instead of waiting for the
     * next button.
     */
    private void playNativeSoundInStateLittlePhase(int index) {
        if (mVideo.isTtsOpened()) { //是否开启语音播报
            String mp3Name = curLittlePhase.getLittlePhaseMp3Name();

            String recordMp3Path = AiOrderFileManager.getInstance().getMp3FilePath(username, String.valueOf(orderRecordId), mp3Name + "_" + index);

            if (!(recordMp3Path != null && StFileUtil.getInstance().getFileSize(new File(recordMp3Path)) > 0)) { //录音文件为空,不开启下一轮的播放

                btnNextStep.setVisibility(View.VISIBLE);

                initClassifierType();

                simulateClickButtonOfNextStep(uniqueIdentifier);

            } else { //播放录音
                // The completion callback re-enters this method with the next index, which forms
                // the chain.
                mRemoteVideoRoomManager.playBGM(recordMp3Path, () -> onStateSoundCompleted(index + 1));
            }
        }
    }

    private void onStateSoundCompleted(int index) {
        playNativeSoundInStateLittlePhase(index);
    }

    /**
     * Same segment chain as the state phase; when it ends, the next button appears and the file
     * detector is armed.
     */
    private void playNativeSoundInFileShowLittlePhase(int index) {
        if (mVideo.isTtsOpened()) { //是否开启语音播报
            String mp3Name = curLittlePhase.getLittlePhaseMp3Name();

            String recordMp3Path = AiOrderFileManager.getInstance().getMp3FilePath(username, String.valueOf(orderRecordId), mp3Name + "_" + index);
            if (!(recordMp3Path != null && StFileUtil.getInstance().getFileSize(new File(recordMp3Path)) > 0)) { //录音文件为空,不开启下一轮的播放

                btnNextStep.setVisibility(View.VISIBLE);

                mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION, ClassifierType.FILE_SHOW);

            } else { //播放录音

                mRemoteVideoRoomManager.playBGM(recordMp3Path, () -> onFileShowSoundCompleted(index + 1));
            }
        }
    }

    private void onFileShowSoundCompleted(int index) {
        playNativeSoundInFileShowLittlePhase(index);
    }

    /**
     * The token captured at dispatch is carried through the chain, so the face check it starts can
     * be rejected if the step has moved on.
     */
    private void playNativeSoundInFacePairLittlePhase(int uniqueId, int index) {
        if (mVideo.isTtsOpened()) { //是否开启语音播报
            String mp3Name = curLittlePhase.getLittlePhaseMp3Name();

            String recordMp3Path = AiOrderFileManager.getInstance().getMp3FilePath(username, String.valueOf(orderRecordId), mp3Name + "_" + index);

            if (!(recordMp3Path != null && StFileUtil.getInstance().getFileSize(new File(recordMp3Path)) > 0)) { //录音文件为空,不开启下一轮的播放
                btnNextStep.setVisibility(View.VISIBLE);

                mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);

                prepareFacePair(uniqueId);
            } else {//播放录音

                mRemoteVideoRoomManager.playBGM(recordMp3Path, () -> onFacePairSoundCompleted(uniqueId, index + 1));
            }
        }
    }

    private void onFacePairSoundCompleted(int uniqueId, int index) {
        playNativeSoundInFacePairLittlePhase(uniqueId, index);
    }

    /**
     * The card detector chosen at dispatch is carried through the chain and armed when the last
     * segment has played.
     */
    private void playNativeSoundInCardShowLittlePhase(int index, ClassifierType classifierType) {
        if (mVideo.isTtsOpened()) { //是否开启语音播报
            String mp3Name = curLittlePhase.getLittlePhaseMp3Name();

            String recordMp3Path = AiOrderFileManager.getInstance().getMp3FilePath(username, String.valueOf(orderRecordId), mp3Name + "_" + index);

            if (!(recordMp3Path != null && StFileUtil.getInstance().getFileSize(new File(recordMp3Path)) > 0)) { //录音文件为空,不开启下一轮的播放
                btnNextStep.setVisibility(View.VISIBLE);

                mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION, classifierType);
            } else {//播放录音

                mRemoteVideoRoomManager.playBGM(recordMp3Path, () -> onCardShowSoundCompleted(index + 1, classifierType));
            }
        }
    }

    private void onCardShowSoundCompleted(int index, ClassifierType classifierType) {
        playNativeSoundInCardShowLittlePhase(index, classifierType);
    }

    /**
     * Also used for SIGN phases; when the chain ends, only double-face detection is armed and the
     * next button appears.
     */
    private void playNativeSoundInCommonLittlePhase(int index) {
        if (mVideo.isTtsOpened()) { //是否开启语音播报
            String mp3Name = curLittlePhase.getLittlePhaseMp3Name();

            String recordMp3Path = AiOrderFileManager.getInstance().getMp3FilePath(username, String.valueOf(orderRecordId), mp3Name + "_" + index);

            if (!(recordMp3Path != null && StFileUtil.getInstance().getFileSize(new File(recordMp3Path)) > 0)) { //录音文件为空,不开启下一轮的播放
                btnNextStep.setVisibility(View.VISIBLE);

                mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
            } else {//播放录音

                mRemoteVideoRoomManager.playBGM(recordMp3Path, () -> onCommonSoundCompleted(index + 1));
            }
        }
    }

    private void onCommonSoundCompleted(int index) {
        playNativeSoundInCommonLittlePhase(index);
    }

    /**
     * When the question audio ends, the expected answers are shown locally, or with an app peer
     * after the peer echoes the show-answer message.
     */
    private void playNativeSoundInAskLittlePhase(int index) {
        if (mVideo.isTtsOpened()) { //是否开启语音播报
            String mp3Name = curLittlePhase.getLittlePhaseMp3Name();

            String recordMp3Path = AiOrderFileManager.getInstance().getMp3FilePath(username, String.valueOf(orderRecordId), mp3Name + "_" + index);
            if (!(recordMp3Path != null && StFileUtil.getInstance().getFileSize(new File(recordMp3Path)) > 0)) { //录音文件为空

                if (comeFromApp) {
                    addMsgQueue(MsgFactory.createMsgWhenShowAsrAnswer(msgUniqueIdentifier, curBigPhaseStep + 1, curLittlePhaseStep + 1));
                } else {
                    showAsrAnswer();
                }
            } else { //播放录音

                mRemoteVideoRoomManager.playBGM(recordMp3Path, () -> onAskSoundCompleted(index + 1));
            }
        }
    }

    private void onAskSoundCompleted(int index) {
        playNativeSoundInAskLittlePhase(index);
    }

    /**
     * The answer text must hold at least two parts separated by "/"; for "yes/no", answer[0] is
     * "yes" and answer[1] is "no". Speech recognition listens for these two under the current
     * token, and the TTS end time is stamped now.
     */
    private void showAsrAnswer() {
        tvAskLittlePhaseHint.setVisibility(View.VISIBLE);
        String[] answer = curLittlePhase.getLittlePhaseAnswer().split("/");
        tvAskLittlePhaseHint.setText(Html.fromHtml("请回复<font><big>“" + answer[0] + "”</big></font>或<font><big>“" + answer[1] + "”</big></font>"));
        startAsrService(uniqueIdentifier, answer);

        btnNextStep.setVisibility(View.VISIBLE);

        curLittlePhase.setLittlePhaseTtsEndTime(curVideoRecordingTime);

        mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
    }

    /**
     * Confirming ends the room session and closes the screen without saving; cancel leaves
     * everything running.
     */
    private void showDialogWhenGestureDownOrExit() {
        showTwoButtonDialog(getString(com.galravo.asr.R.string.tip),
                "当前录制还未完成，退出后视频将不会保存，您确定要终止视频录制吗？",
                getString(com.galravo.asr.R.string.cancel), getString(com.galravo.asr.R.string.confirm), null,
                new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        exitRoom();
                        finish();
                    }
                });
    }

    /**
     * Counts consecutive passing card or file results; a rejection clears it, and the step passes
     * when the count reaches needSuccessCount.
     */
    private List<Boolean> recognitionResultList = new ArrayList<>();
    private int needSuccessCount = 3;

    /**
     * Id of the last message sent; startLoop increments it on each send, and an incoming message
     * is acted on only if it carries the current value.
     */
    long msgUniqueIdentifier;

    /**
     * Queues a message for the peer and starts the send loop if it is idle; a running loop picks
     * the message up later.
     */
    final void addMsgQueue(String msg) {
        synchronized (msgLock) {
            msgQueue.add(msg);

            if (msgLoopFree) {
                startLoop();

            }
        }
    }

    /**
     * True when no send loop is running. It is read and written under msgLock, and volatile so
     * that changes are seen across threads.
     */
    private volatile boolean msgLoopFree = true;
    private byte[] msgLock = new byte[0];
    /**
     * The head is the message being resent; it leaves the queue when the peer's echo arrives, or
     * right after sending for AI result messages.
     */
    private LinkedBlockingQueue<String> msgQueue = new LinkedBlockingQueue<>();

    /**
     * Tears down the room manager, which is null if room entry was never reached.
     */
    private void destroyRoomManager() {
        if (mRemoteVideoRoomManager != null)
            mRemoteVideoRoomManager.onDestroy();
    }

    //房间
    private void enterRoomSuccess() {
        // Tells the server that this side joined the room for the given rciId; no result listener
        // is attached.
        EnterRoomSuccessHelper
                .config(this)
                .addListener(null)
                .enterRoomSuccess(remoteRoomInfo.getRciId());
    }

    /**
     * Loads the speech model from the resource directory. On success the classifier is created and
     * the script is queried; on failure, retry loads the model again.
     */
    final void initAsrService() {
        mAsrHelper = AsrHelper.config(this, StAiResourceFileManager.getInstance().queryAsrFileInFileDir())
                .addAsrLoadListener(new IAsrLoadListener() {
                    @Override
                    public void isAsrLoadStart() {
                        showUploadOrDownloadDialog("语音模型加载中...");
                    }

                    @Override
                    public void asrLoadingProgress(int progress) {
                        updateUploadOrDownloadDialog(progress);
                    }

                    @Override
                    public void isAsrLoadSuccess() {
                        updateUploadOrDownloadDialog(100);

                        initClassifier();

                        queryAiOrderRecordDetail();
                    }

                    @Override
                    public void isAsrLoadFailed() {
                        closeUploadOrDownloadDialog();

                        showRetryDialog("语音模型加载失败，请重试", new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View v) {
                                initAsrService();
                            }
                        });
                    }
                });
    }

    /**
     * Called when a tile is picked in the video layout; later frames come from that user.
     */
    private void onUserSelected(String userId) {
        this.currentUserId = userId;
    }

    /**
     * Wires the frame path: room render callback, addRemoteVideoData, surfaceView, classifyFrame.
     * It then registers the room callbacks and enters the room.
     */
    private void initRemoteVideoRoom() {
        mRemoteVideoRoomManager = new RemoteVideoRoomManager();

        mTRTCVideoLayoutManager = findViewById(R.id.trtc_video_view_layout);
        mTRTCVideoLayoutManager.setUserSelectedListener(userId -> onUserSelected(userId));

        surfaceView.setListener(bitmap -> classifyFrame(bitmap));

        mRemoteVideoRoomManager.setVideoRenderListener((userId, streamType, data, width, height) -> addRemoteVideoData(userId, streamType, data, width, height));

        //针对remote
        mRemoteVideoRoomManager.initRemoteVideoRoom(this, true, remoteRoomInfo,
                findViewById(R.id.trtc_video_view_layout),
                new IRemoteVideoRoomListener() {


                    @Override
                    public void onEnterRoom(long result) {
                        // Entering the room hides the first camera placeholder, reports the entry
                        // and starts the heartbeat.
                        if (0 == aEnterRoomTime) {
                            aEnterRoomTime = System.currentTimeMillis();
                        }
                        clWebcam1.setVisibility(View.GONE);
                        enterRoomSuccess();

                        startHeartBeatTimer();
                    }

                    @Override
                    public void onExitRoom(int reason) {
                        StToastUtil.showShort(RemoteVideoRoomActivity.this, "已退出房间");
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // Any room error ends the session and closes the screen.
                        Toast.makeText(RemoteVideoRoomActivity.this, "onError: " + errorMsg + "[" + errorCode + "]", Toast.LENGTH_SHORT).show();

                        exitRoom();
                        finish();
                    }

                    @Override
                    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, String msg) {
                        // An echo of the latest send acknowledges the queue head: the loop is
                        // stopped, the head is removed, and the loop restarts for the next message
                        // before this one is handled. An echo of an older send is ignored.
                        synchronized (msgLock) {
                            CLog.e("A端收到消息：" + msg);

                            if (msgUniqueIdentifier != MsgFactory.getUniqueIdentifier(msg)) {
                                CLog.e("A端收到已作废消息：" + msg);

                                return;
                            }

                            stopLoop();

                            msgQueue.poll();

                            startLoop();

                            dealWithReceivedMsg(msg);
                        }
                    }

                    @Override
                    public void onRecvSEIMsg(String userId, String message) {

                    }


                    @Override
                    public void onSnapshotRemoteView(Bitmap bitmap) {

                    }

                    @Override
                    public void onSnapshotLocalView(Bitmap bitmap) {
                        CLog.e("截图");
                    }

                    @Override
                    public void onUserEnter(String userId) {
                        // Once the peer joins, the second placeholder is hidden and the record
                        // button becomes available.
                        if (0 == bEnterRoomTime) {
                            bEnterRoomTime = System.currentTimeMillis();
                        }

                        clWebcam2.setVisibility(View.GONE);

                        tvRecord.setVisibility(View.VISIBLE);
                        tvRecord.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getDrawable(R.drawable.ic_record_video_start), null, null);

                    }

                    @Override
                    public void onUserExit(String userId, int reason) {
                        // If the peer leaves, the session ends on this side as well.
                        exitRoom();
                        finish();
                    }
                });

        mRemoteVideoRoomManager.enterRoom();
    }

    /**
     * Leaves the room and reports the quit reason: 1 while recording, 2 otherwise; stopRecordVideo
     * reports 3 after a finished recording.
     */
    private void exitRoom() {
        if (mRemoteVideoRoomManager != null) {
            mRemoteVideoRoomManager.exitRoom();

            quitRoomSuccess(mRemoteVideoRoomManager.isTakingVideo() ? 1 : 2);
        }
    }

    /**
     * Heartbeat request for this room, sent by mHeartBeatTimer with no result listener.
     */
    private void agentAlive() {
        CLog.e("发送心跳");
        AgentAliveHelper
                .config(this)
                .addListener(null)
                .agentAlive(remoteRoomInfo.getRciId());
    }

    private void quitRoomSuccess(int reason) {
        QuitRoomSuccessHelper
                .config(this)
                .addListener(null)
                .quitRoomSuccess(remoteRoomInfo.getRciId(), reason);
    }

    /**
     * Acts on a peer echo. A phase action jumps only if the 1-based target lies beyond the current
     * step: before the first step (-1,-1) a target of (1,1) jumps, while at big 0, little 1 a
     * target of (1,2) is ignored and (1,3) jumps. The jump uses the precomputed indexes, not the
     * ones in the message.
     */
    private void dealWithReceivedMsg(String msg) {
        if (MsgFactory.isMsgStartRecord(msg)) {
            askScreenRecordPermission();

        } else if (MsgFactory.isMsgPhaseAction(msg)) {
            int bigPhaseStep = MsgFactory.getBigPhaseStep(msg);
            int littlePhaseStep = MsgFactory.getLittlePhaseStep(msg);

            if (curBigPhaseStep + 1 > bigPhaseStep) {
                return;
            }
            if (curBigPhaseStep + 1 == bigPhaseStep) {
                if (curLittlePhaseStep + 1 >= littlePhaseStep) {
                    return;
                }
            }

            jumpToNextStep();

        } else if (MsgFactory.isMsgPhaseShowAsrAnswer(msg)) {
            int bigPhaseStep = MsgFactory.getBigPhaseStep(msg);
            int littlePhaseStep = MsgFactory.getLittlePhaseStep(msg);


            // The answer prompt is shown only if the message names the step that is current now.
            if ((curBigPhaseStep + 1 == bigPhaseStep) && (curLittlePhaseStep + 1 == littlePhaseStep)) {
                showAsrAnswer();
            }
        } else if (MsgFactory.isMsgShowPdfFile(msg)) {
            showPdfReader();
        } else if (MsgFactory.isMsgHidePdfFile(msg)) {
            ivShowPdfFileList.setVisibility(View.VISIBLE);

            hidePdfFileList();

            hidePdfReader();
        } else if (MsgFactory.isMsgJumpToPageInPdfFile(msg)) {
            int pageStep = MsgFactory.getPdfPage(msg);
            // Page numbers are zero-based; with 5 pages, page 4 is shown and page 5 is ignored.
            if (pdfReader.getPageCount() >= pageStep + 1) {
                pdfReader.setCurrentItem(pageStep, false);
            }
        }
    }

    /**
     * With an empty queue the loop marks itself free and stops. Otherwise, every 2000 ms it stamps
     * the queue head with a new id and sends it. AI result messages are sent once and dropped;
     * others are resent until their echo arrives.
     */
    private void startLoop() {
        if (msgQueue.isEmpty()) {
            msgLoopFree = true;

            return;
        }

        msgLooperHelper = StTimerHelper.config(this)
                .setMaxTime(Integer.MAX_VALUE)
                .setUnit(2000)
                .addListener(new IStTimerListener() {
                    @Override
                    public void onStart() {
                        synchronized (msgLock) {
                            msgLoopFree = false;
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        synchronized (msgLock) {
                            if (!isFinishing()) {
                                if (msgQueue.isEmpty()) {
                                    stopLoop();

                                    msgLoopFree = true;
                                } else {
                                    // Each resend gets a new id, so an echo of an older copy no
                                    // longer matches msgUniqueIdentifier.
                                    msgUniqueIdentifier++;

                                    String msgSend = MsgFactory.reCreateMsg(msgUniqueIdentifier, msgQueue.peek());

                                    mRemoteVideoRoomManager.sendCustomMsg(msgSend);

                                    if (MsgFactory.isMsgAiResultSynchronize(msgSend)) {
                                        msgQueue.poll();
                                    }

                                    CLog.e("A端发送消息：" + msgSend);
                                }
                            }
                        }
                    }

                    @Override
                    public void onCompletion() {
                    }
                });
        msgLooperHelper.start();
    }

    /**
     * Cancels the current loop timer; msgLoopFree is not changed here, so callers decide whether a
     * new loop starts.
     */
    private void stopLoop() {
        if (msgLooperHelper != null) {
            msgLooperHelper.cancel();
        }
    }

    private ConstraintLayout clWebcam1;
    private ConstraintLayout clWebcam2;

    private ImageView ivTitleLeft;
    private TextView tvTimeCost;
    private TextView tvTimer;
    private TextView tvRecord;

    private ConstraintLayout clAskLittlePhase;
    private TextView tvAskLittlePhaseTitle;
    private ScrollView svAskLittlePhaseTtsContent;
    private TextView tvAskLittlePhaseTtsContent;
    private TextView tvAskLittlePhaseHint;

    private ConstraintLayout clStateLittlePhase;
    private TextView tvStateLittlePhaseTitle;
    private ScrollView svStateLittlePhaseTtsContent;
    private TextView tvStateLittlePhaseTtsContent;

    private ConstraintLayout clFileShowLittlePhase;
    private TextView tvFileShowLittlePhaseTtsContent;
    private TextView tvFileShowRecognitionBox;

    private ConstraintLayout clCardShowLittlePhase;
    private TextView tvCardShowLittlePhaseTtsContent;
    private TextView tvCardShowRecognitionBox;

    private ConstraintLayout clCommonLittlePhase;
    private TextView tvCommonLittlePhaseTtsContent;

    private TextView tvWarnInfo;
    private TextView tvCountdown;
    private Button btnNextStep;
    private ConstraintLayout clSignBoard;
    private SignBoardView signBoard;
    private Button btnClear;
    private Button btnConfirm;

    /**
     * With an app peer the file is opened only when the show message is echoed back; otherwise it
     * opens at once.
     */
    private void onPdfFileSelected(File pdfFile) {
        ivShowPdfFileList.setVisibility(View.INVISIBLE);

        this.pdfFile = pdfFile;

        if (comeFromApp) {
            addMsgQueue(MsgFactory.createMsgWhenShowPdfFile(msgUniqueIdentifier, pdfFile.getName()));
        } else {
            showPdfReader();
        }
    }

    private void showPdfFileList() {
        pdfRecyclerView.setVisibility(View.VISIBLE);
    }

    private void hidePdfFileList() {
        pdfRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Opens the chosen file and shows a 1-based page counter. Swiping is turned off, so in this
     * class pages change only through jump messages handled in dealWithReceivedMsg.
     */
    private void showPdfReader() {
        clPdfReader.setVisibility(View.VISIBLE);

        pdfReader.setPdfFile(pdfFile, true, false);

        tvPdfPageNumber.setText(String.format("%d/%d", 1, pdfReader.getPageCount()));

        pdfReader.setScrollable(false);

        // Old listeners are cleared, so reopening a file does not stack page counters.
        pdfReader.clearOnPageChangeListeners();
        pdfReader.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tvPdfPageNumber.setText(String.format("%d/%d", pdfReader.getCurrentPage() + 1, pdfReader.getPageCount()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void hidePdfReader() {
        clPdfReader.setVisibility(View.GONE);
    }

    /**
     * Runs only while recording. The server stop comes first; only on its success are local
     * capture, the peer message, the metadata file, room exit and the finish screen handled, in
     * that order. A failure offers a retry.
     */
    private void stopRecordVideo() {
        if (mRemoteVideoRoomManager.isTakingVideo()) {
            StopRecordHelper
                    .config(this)
                    .addListener(new IStopRecordListener() {
                        @Override
                        public void onStart() {
                            showLoadingDialog(getString(com.galravo.asr.R.string.msg_loading));
                        }

                        @Override
                        public void onSuccess() {
                            closeLoadingDialog();

                            stopRecordScreen();

                            addMsgQueue(MsgFactory.createMsgWhenStopRecord(msgUniqueIdentifier));

                            AiOrderFileManager.getInstance().write2AiVideoTxtFile(username, String.valueOf(orderRecordId), videoIndex,
                                    mVideo
                                            .setDoubleFaceDetectionList(doubleFaceDetectionList)
                                            .setOrderRecordId(orderRecordId)
                                            .setVideoDuration(curVideoRecordingTime)
                                            .setVideoBeginTime(recordVideoStartTime)
                                            .setVideoCompleted(true)
                                            .setVideoIndex(videoIndex)
                                            .setRciId(remoteRoomInfo.getRciId())
                                            .setRemoteVideo(true)
                                            .setaStartTime((int) ((recordVideoStartTime - aEnterRoomTime) / 1000))
                                            .setbStartTime((int) ((recordVideoStartTime - bEnterRoomTime) / 1000))
                            );

                            mRemoteVideoRoomManager.exitRoom();

                            quitRoomSuccess(3);

                            stopTimer();

                            stopCountdown();

                            AiOrderRemoteFinishActivity.startActivity(RemoteVideoRoomActivity.this, mVideo, screenVideoPath, screenAac1Path, screenAac2Path, audioFilePath, videoFilePath);
                            finish();
                        }

                        @Override
                        public void onFailure(long errorCode, String errorMessage) {
                            closeLoadingDialog();

                            showRetryDialog(errorMessage, new OnNonDoubleClickListener() {
                                @Override
                                public void onNonDoubleClick(View v) {
                                    stopRecordVideo();
                                }
                            });
                        }

                        @Override
                        public void onLoginTimeout() {
                            closeLoadingDialog();

                            showLoginTimeoutDialog();
                        }
                    }).stopRecord(remoteRoomInfo.getRciId());
        }
    }

    /**
     * Puts the screen into its pre-room state, with every phase, timer, PDF and hint view hidden.
     */
    private void reset2PrepareState() {
        hideAllLittlePhaseView();

        tvTimer.setVisibility(View.GONE);
        tvRecord.setVisibility(View.GONE);
        btnNextStep.setVisibility(View.INVISIBLE);
        tvCountdown.setVisibility(View.GONE);

        mAudioPlayer.stop();

        tvWarnInfo.setVisibility(View.GONE);
        tvClassifyHintAndResult.setVisibility(View.INVISIBLE);
        ivShowPdfFileList.setVisibility(View.GONE);
        pdfRecyclerView.setVisibility(View.GONE);
        clPdfReader.setVisibility(View.GONE);
    }

    /**
     * The card panel is made INVISIBLE rather than GONE, so it keeps its layout space while
     * hidden.
     */
    private void hideAllLittlePhaseView() {
        clAskLittlePhase.setVisibility(View.GONE);
        clStateLittlePhase.setVisibility(View.GONE);
        clFileShowLittlePhase.setVisibility(View.GONE);
        clCardShowLittlePhase.setVisibility(View.INVISIBLE);
        clCommonLittlePhase.setVisibility(View.GONE);
        tvClassifyHintAndResult.setVisibility(View.INVISIBLE);
    }

    /**
     * Toggles the signature panel and then reads the new shown state, which sets the board's
     * visibility, its z-order and a watermark callback that runs only while the panel is shown.
     */
    private void showOrHideSignBoard() {
        clSignBoard.setVisibility(clSignBoard.isShown() ? View.GONE : View.VISIBLE);

        signBoard.setVisibility(clSignBoard.isShown() ? View.VISIBLE : View.GONE);

        signBoard.setZOrderOnTop(!clSignBoard.isShown());

        signBoard.setWatermarkCallback(clSignBoard.isShown() ? bitmap -> applyWatermark(bitmap) : null);
    }

    private void applyWatermark(Bitmap bitmap) {
        // Sends the signature bitmap to the room manager as a watermark.
        mRemoteVideoRoomManager.setWatermark(bitmap);
    }

    /**
     * 每5秒发送一次心跳
     */
    private void startHeartBeatTimer() {
        // The 5000 ms unit makes each progress tick a heartbeat request.
        mHeartBeatTimer = StTimerHelper.config(this)
                .setMaxTime(Integer.MAX_VALUE)
                .setUnit(5000)
                .addListener(new IStTimerListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(int progress) {
                        agentAlive();
                    }

                    @Override
                    public void onCompletion() {
                    }
                });
        mHeartBeatTimer.start();
    }

    /**
     * Cancels only a running timer, then nulls it so that the next startTimer builds a new one.
     */
    private void stopTimer() {
        if (mTimerHelper != null && mTimerHelper.isRunning()) {
            mTimerHelper.cancel();
            mTimerHelper = null;
        }
    }

    private void stopCountdown() {
        if (mCountdownHelper != null) {
            mCountdownHelper.cancel();
        }
    }

    //心跳
    private void stopHeartBeatTimer() {
        // Same pattern as stopTimer: only a running heartbeat is cancelled and dropped.
        if (mHeartBeatTimer != null && mHeartBeatTimer.isRunning()) {
            mHeartBeatTimer.cancel();
            mHeartBeatTimer = null;
        }
    }

    private void startAsrService(int uniqueId, String[] answer) {
        // The listener gets the step token, so recognition results that arrive after the step has
        // changed can be discarded.
        mAsrHelper.startAsrService(answer[0], answer[1], new RemoteVideoRoomAsrResultListener(this, uniqueId));
    }

    private void stopAsrService() {
        // Speech recognition is started only at the end of a TTS question chain, so without TTS
        // there is nothing to stop.
        if (mVideo.isTtsOpened() && mAsrHelper.isAsring()) {
            mAsrHelper.stopAsrService();
        }
    }

    /**
     * Asks the server to begin recording. The reply says whether the peer is the app, which
     * decides whether steps go through the message queue or run locally.
     */
    private void readyToRecordVideo() {
        if (!mRemoteVideoRoomManager.isTakingVideo()) {
            StartRecordHelper
                    .config(this)
                    .addListener(new IStartRecordListener() {
                        @Override
                        public void onStart() {
                            showLoadingDialog(getString(com.galravo.asr.R.string.msg_loading));

                            stopHeartBeatTimer();
                        }

                        @Override
                        public void onSuccess(boolean isFromApp) {
                            closeLoadingDialog();

                            comeFromApp = isFromApp;

                            if (!comeFromApp) {
                                StToastUtil.showShort(RemoteVideoRoomActivity.this, "对方为小程序");
                            }

                            tvRecord.setVisibility(View.GONE);
                            // Token 0 lets the first simulated next-step skip saving and enter big
                            // 0, little 0.
                            uniqueIdentifier = 0;

                            playNativeSoundBeforeRecording();
                        }

                        @Override
                        public void onFailure(long errorCode, String errorMessage) {
                            closeLoadingDialog();

                            StToastUtil.showShort(RemoteVideoRoomActivity.this, errorMessage);
                        }

                        @Override
                        public void onLoginTimeout() {
                            closeLoadingDialog();

                            showLoginTimeoutDialog();
                        }
                    }).startRecord(remoteRoomInfo.getRciId());
        }
    }

    private void playNativeSoundBeforeRecording() {
        // Recording starts only after the bundled speech has played to the end.
        mAudioPlayer.play(this, R.raw.speech_remote, () -> startRecordFlow());
    }

    private void startRecordFlow() {
        tvWarnInfo.setVisibility(View.GONE);
        // Message ids restart at 0 for each recording. With an app peer the consent request waits
        // for the echo of the start message.
        msgUniqueIdentifier = 0;

        if (comeFromApp) {
            addMsgQueue(MsgFactory.createMsgWhenStartRecord(msgUniqueIdentifier));
        } else {
            askScreenRecordPermission();
        }
    }

    private void askScreenRecordPermission() {
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent intent = mediaProjectionManager.createScreenCaptureIntent();

        // The flag is set once the consent screen is launched, so the pause it causes does not end
        // the session.
        startActivityForResult(intent, REQUEST_CODE_RECORD);

        isAskingScreenRecordPermission=true;
    }

    /**
     * Opens the classifier with no types armed and routes results to parseClassifierResult; an
     * error only reopens the classification gate.
     */
    private void initClassifier() {
        mClassifierHelper = new ClassifierHelper(this);

        mClassifierHelper.open();

        initClassifierType();

        mClassifierHelper.setClassifierListener(new IClassifierListener() {
            @Override
            public void onResult(ClassifierResult classifierResult) {
                parseClassifierResult(classifierResult);
            }

            @Override
            public void onRecognizeTimeCost(long timeCost) {
                // The per-frame time is shown only when EnvironmentHelper reports the app is not
                // online.
                if (!EnvironmentHelper.isOnline()) {
                    tvTimeCost.setText(timeCost + "ms");
                }
            }

            @Override
            public void onError() {
                classifyCompleted = true;
            }
        });
    }

    private void initClassifierType() {
        // Called with no types, which leaves nothing armed until a phase sets types.
        mClassifierHelper.setClassifierType();
    }

    /**
     * Widens the detected box by a quarter of its size on each side and clamps the crop to the
     * bitmap. Example: on 1000x800 with box 0.2, 0.25, 0.4, 0.3 the box is 200,200,400x240, and
     * the crop starts at 100,140 with size 600x360. A left edge clamped to 0 keeps the full 1.5x
     * width unless the right edge passes the bitmap.
     */
    private Bitmap getCroppedBitmap(Bitmap bitmap, ClassifierBox classifierBox) {
        int bmpWidth = bitmap.getWidth(),
                bmpHeight = bitmap.getHeight();

        int outerErrorX = (int) (bmpWidth * classifierBox.getLeftX()),
                outerErrorY = (int) (bmpHeight * classifierBox.getLeftY()),
                outerErrorWidth = (int) (bmpWidth * classifierBox.getWidth()),
                outerErrorHeight = (int) (bmpHeight * classifierBox.getHeight());

        int startX = outerErrorX - (outerErrorWidth / 4),
                startY = outerErrorY - (outerErrorHeight / 4),
                errorX = startX < 0 ? 0 : startX,
                errorY = startY < 0 ? 0 : startY,

                errorWidth = outerErrorWidth + (2 * outerErrorWidth / 4),
                errorHeight = outerErrorHeight + (2 * outerErrorHeight / 4),
                endX = errorX + errorWidth,
                endY = errorY + errorHeight,
                realErrorWidth = endX > bmpWidth ? bmpWidth - errorX : errorWidth,
                realErrorHeight = endY > bmpHeight ? bmpHeight - errorY : errorHeight;

        return Bitmap.createBitmap(bitmap, errorX, errorY, realErrorWidth, realErrorHeight);
    }

    /**
     * Records double-face presence for every result, even stale ones, then handles only results of
     * the current step. Gesture results advance or exit, card and file passes count toward three
     * in a row, and other results count as a rejection in file and card phases.
     */
    private void parseClassifierResult(ClassifierResult classifierResult) {
        saveDoubleFaceDetectionResult(classifierResult.getStartTime(), classifierResult.isDoubleFaceInScreen());

        if (uniqueIdentifier == classifierResult.getUniqueIdentifier()) {
            mBitmap = classifierResult.getBitmap();

            if (ClassifierCode.GESTURE_UP.getValue() == classifierResult.getResultCode()) {
                // Code 3 tells the peer the step passed by gesture. The gate stays closed and the
                // step advances only when the toast leaves the window.
                addMsgQueue(MsgFactory.createMsgWhenAiHasAResult(msgUniqueIdentifier, curBigPhaseStep + 1, curLittlePhaseStep + 1, 3));

                showClassifySuccessToast("手势通过", new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        CLog.e("手势识别成功 toast出现");
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        CLog.e("手势识别成功 toast消失");

                        classifyCompleted = true;

                        simulateClickButtonOfNextStep(classifierResult.getUniqueIdentifier());
                    }
                });
            } else if (ClassifierCode.GESTURE_DOWN.getValue() == classifierResult.getResultCode()) {
                classifyCompleted = true;

                // A downward gesture reopens the gate and shows the exit dialog; recording
                // continues unless the user confirms.
                showDialogWhenGestureDownOrExit();
            } else if (ClassifierCode.ID_CARD_FRONT.getValue() == classifierResult.getResultCode()) {

                // The front side counts only in a front-card phase. Its photo is cropped around
                // the detected box when a box is given, and the full frame is saved otherwise.
                if (LittlePhase.ID_TYPE.ID_CARD_FRONT.getValue() == curLittlePhase.getLittlePhaseIdCardType()) {
                    cardShowRecognitionBoxWhenPassed();

                    ClassifierBox classifierBox = classifierResult.getClassifierBox();
                    if (classifierBox != null) {
                        Bitmap cropBitmap = getCroppedBitmap(mBitmap, classifierBox);

                        if (cropBitmap != null) {
                            if (TextUtils.isEmpty(curLittlePhase.getLittlePhaseImageNameArray())) {
                                saveBitmapToVideoDir(cropBitmap, fileNameCache.putIdCardFrontPhotoNameInList());
                            }
                        } else {
                            if (TextUtils.isEmpty(curLittlePhase.getLittlePhaseImageNameArray())) {
                                saveBitmapToVideoDir(mBitmap, fileNameCache.putIdCardFrontPhotoNameInList());
                            }
                        }
                    } else {
                        if (TextUtils.isEmpty(curLittlePhase.getLittlePhaseImageNameArray())) {
                            saveBitmapToVideoDir(mBitmap, fileNameCache.putIdCardFrontPhotoNameInList());
                        }
                    }

                    dealWith3SecondEvent(classifierResult.getUniqueIdentifier(), true);
                } else {
                    classifyCompleted = true;
                }
            } else if (ClassifierCode.ID_CARD_BACK.getValue() == classifierResult.getResultCode()) {

                // For back, licence and file results the code does not check that the phase
                // expects that card type; a matching token is enough to save and count the pass.
                if (uniqueIdentifier == classifierResult.getUniqueIdentifier()) {
                    if (TextUtils.isEmpty(curLittlePhase.getLittlePhaseImageNameArray())) {
                        saveBitmapToVideoDir(mBitmap, fileNameCache.putIdCardBackPhotoNameInList());
                    }

                    cardShowRecognitionBoxWhenPassed();

                    dealWith3SecondEvent(classifierResult.getUniqueIdentifier(), true);
                } else {
                    classifyCompleted = true;
                }
            } else if (ClassifierCode.LICENSE_FRONT.getValue() == classifierResult.getResultCode()) {
                if (uniqueIdentifier == classifierResult.getUniqueIdentifier()) {
                    if (TextUtils.isEmpty(curLittlePhase.getLittlePhaseImageNameArray())) {
                        saveBitmapToVideoDir(mBitmap, fileNameCache.putAgentLicenseFrontPhotoNameInList());
                    }

                    cardShowRecognitionBoxWhenPassed();

                    dealWith3SecondEvent(classifierResult.getUniqueIdentifier(), true);
                } else {
                    classifyCompleted = true;
                }
            } else if (ClassifierCode.LICENSE_BACK.getValue() == classifierResult.getResultCode()) {
                if (uniqueIdentifier == classifierResult.getUniqueIdentifier()) {
                    if (TextUtils.isEmpty(curLittlePhase.getLittlePhaseImageNameArray())) {
                        saveBitmapToVideoDir(mBitmap, fileNameCache.putAgentLicenseBackPhotoNameInList());
                    }

                    cardShowRecognitionBoxWhenPassed();

                    dealWith3SecondEvent(classifierResult.getUniqueIdentifier(), true);
                } else {
                    classifyCompleted = true;
                }
            } else if (ClassifierCode.FILE_SHOW.getValue() == classifierResult.getResultCode()) {
                if (uniqueIdentifier == classifierResult.getUniqueIdentifier()) {
                    if (TextUtils.isEmpty(curLittlePhase.getLittlePhaseImageNameArray())) {
                        saveBitmapToVideoDir(mBitmap, fileNameCache.putCommonPhotoNameInList());
                    }

                    fileShowRecognitionBoxWhenPassed();

                    dealWith3SecondEvent(classifierResult.getUniqueIdentifier(), true);
                } else {
                    classifyCompleted = true;
                }
            } else {
                // Reloads the current phase from the indexes if none has been set yet.
                if (curLittlePhase == null) {
                    curBigPhase = mVideo.getBigPhaseList().get(curBigPhaseStep);
                    curLittlePhase = curBigPhase.getLittlePhaseList().get(curLittlePhaseStep);
                }
                if (LittlePhase.PHASE_TYPE.FILE_SHOW.getValue() == curLittlePhase.getLittlePhaseType()) { //展示文件识别

                    fileShowRecognitionBoxWhenRejected();

                    dealWith3SecondEvent(classifierResult.getUniqueIdentifier(), false);
                } else if (LittlePhase.PHASE_TYPE.CARD_SHOW.getValue() == curLittlePhase.getLittlePhaseType()) { //展示卡片识别

                    cardShowRecognitionBoxWhenRejected();

                    dealWith3SecondEvent(classifierResult.getUniqueIdentifier(), false);
                } else {
                    classifyCompleted = true;
                }
            }
        } else {
            classifyCompleted = true;

            CLog.e("已进入下个环节，不处理上个环节的结果");
        }
    }

    /**
     * Counts consecutive passes: pass, pass, reject clears the list, while three passes send code
     * 1 and advance when the toast detaches. The parameter shadows the field and is the result's
     * token, so the advance is dropped if the step has already changed.
     */
    private void dealWith3SecondEvent(int uniqueIdentifier, boolean addToListWhenPassed) {
        if (addToListWhenPassed) {
            recognitionResultList.add(true);

            if (needSuccessCount == recognitionResultList.size()) {
                addMsgQueue(MsgFactory.createMsgWhenAiHasAResult(msgUniqueIdentifier, curBigPhaseStep + 1, curLittlePhaseStep + 1, 1));

                showClassifySuccessToast("识别通过", new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        CLog.e("证件识别成功 toast出现");
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        CLog.e("证件识别成功 toast消失");

                        classifyCompleted = true;

                        // The phase is marked positive and the detectors are cleared before
                        // advancing, so no further frames are judged against this step.
                        curLittlePhase.setLittlePhaseResultCode(LittlePhase.LITTLE_PHASE_RESULT_CODE_POSITIVE);
                        initClassifierType();

                        simulateClickButtonOfNextStep(uniqueIdentifier);
                    }
                });

                // The count is cleared at once, while the gate stays closed until the toast is
                // gone.
                recognitionResultList.clear();
            } else {
                classifyCompleted = true;
            }
        } else {
            classifyCompleted = true;

            recognitionResultList.clear();
        }
    }

    /**
     * Picks the next stored ID-card front photo by position. For example, with the index at -1 the
     * first front name is used, and the index drops back if that file is missing. After a 1 s
     * countdown with the next button disabled, the pair check starts.
     */
    private void prepareFacePair(int uniqueId) {
        String frontPhotoName = fileNameCache.getIdCardFrontPhotoNameInList(++facePairIndex);

        File idCard = null;
        if (!TextUtils.isEmpty(frontPhotoName)) {
            idCard = AiOrderFileManager.getInstance().addPicFileInAiPicDir(username, String.valueOf(orderRecordId), videoIndex, frontPhotoName);
        }
        if (idCard == null || !idCard.exists()) {
            facePairIndex--;
        }
        String idPath = idCard != null ? idCard.getAbsolutePath() : null;

        mCountdownHelper = StCountdownHelper.config(this)
                .setMaxTime(1)
                .addListener(new IStCountdownListener() {
                    @Override
                    public void onStart() {
                        btnNextStep.setEnabled(false);

                        CLog.e("开始人脸识别");
                    }

                    @Override
                    public void onProgress(long progress) {
                    }

                    @Override
                    public void onCompletion() {
                        btnNextStep.setEnabled(true);

                        startFacePair(uniqueId, frontPhotoName, idPath);
                    }
                });
        mCountdownHelper.start();
    }

    /**
     * Position of the last ID-card front photo used for a face check; -1 means none yet.
     */
    private int facePairIndex = -1;

    /**
     * Saves the current frame as the face photo and records the pair as "front,face" on the phase.
     * It then sends both paths for comparison, with the token checked again when the reply
     * arrives.
     */
    private void startFacePair(int uniqueId, String frontPhotoName, String idPath) {
        if (uniqueId != uniqueIdentifier) {
            CLog.e("已进入下个环节，不处理上个环节的结果");
            return;
        }

        String fileName = fileNameCache.putFacePhotoNameInList();
        saveBitmapToVideoDir(mBitmap, fileName);

        File agentPhoto = AiOrderFileManager.getInstance().addPicFileInAiPicDir(username, String.valueOf(orderRecordId), videoIndex, fileName);
        String agentPath = agentPhoto != null ? agentPhoto.getAbsolutePath() : null;

        curLittlePhase.addLittlePhaseImageNameToArray(frontPhotoName + "," + fileName);

        FacePairHelper.config(this)
                .addListener(new IFacePairListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(boolean isSamePerson, String msg) {
                        if (uniqueId != RemoteVideoRoomActivity.this.uniqueIdentifier) {
                            CLog.e("已进入下个环节，不处理上个环节的结果");
                            return;
                        }

                        CLog.e("人脸识别相似度" + msg);

                        tvClassifyHintAndResult.setVisibility(View.INVISIBLE);

                        if (isSamePerson) {
                            // A match sends code 1 and advances after the toast; a mismatch sends
                            // 2, marks the phase negative and leaves the next button for the user.
                            addMsgQueue(MsgFactory.createMsgWhenAiHasAResult(msgUniqueIdentifier, curBigPhaseStep + 1, curLittlePhaseStep + 1, 1));

                            showClassifySuccessToast("识别通过", new View.OnAttachStateChangeListener() {
                                @Override
                                public void onViewAttachedToWindow(View v) {
                                    CLog.e("人脸识别成功 toast出现");
                                }

                                @Override
                                public void onViewDetachedFromWindow(View v) {
                                    CLog.e("人脸识别成功 toast消失");

                                    curLittlePhase.setLittlePhaseResultCode(LittlePhase.LITTLE_PHASE_RESULT_CODE_POSITIVE);

                                    simulateClickButtonOfNextStep(uniqueIdentifier);
                                }
                            });
                        } else {
                            addMsgQueue(MsgFactory.createMsgWhenAiHasAResult(msgUniqueIdentifier, curBigPhaseStep + 1, curLittlePhaseStep + 1, 2));

                            curLittlePhase.setLittlePhaseResultCode(LittlePhase.LITTLE_PHASE_RESULT_CODE_NEGATIVE);

                            tvClassifyHintAndResult.setVisibility(View.VISIBLE);
                            tvClassifyHintAndResult.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getDrawable(R.drawable.ic_ai_record_classify_failure), null, null);
                            tvClassifyHintAndResult.setText("人脸识别不通过\n请核实客户身份");
                        }
                    }

                    @Override
                    public void onFailure(long errorCode, String errorMessage) {
                        if (uniqueId != RemoteVideoRoomActivity.this.uniqueIdentifier) {
                            CLog.e("已进入下个环节，不处理上个环节的结果");
                            return;
                        }

                        // A failed request also sends 2 to the peer but marks the phase unknown
                        // rather than negative.
                        addMsgQueue(MsgFactory.createMsgWhenAiHasAResult(msgUniqueIdentifier, curBigPhaseStep + 1, curLittlePhaseStep + 1, 2));

                        CLog.e("人脸识别失败");

                        curLittlePhase.setLittlePhaseResultCode(LittlePhase.LITTLE_PHASE_RESULT_CODE_UNKNOWN);

                        tvClassifyHintAndResult.setVisibility(View.VISIBLE);
                        tvClassifyHintAndResult.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getDrawable(R.drawable.ic_ai_record_classify_failure), null, null);
                        tvClassifyHintAndResult.setText("人脸识别不通过\n请核实客户身份");
                    }

                    @Override
                    public void onLoginTimeout() {
                        if (uniqueId != RemoteVideoRoomActivity.this.uniqueIdentifier) {
                            CLog.e("已进入下个环节，不处理上个环节的结果");
                            return;
                        }

                        closeLoadingDialog();
                        showLoginTimeoutDialog();
                    }
                })
                .facePair(idPath, agentPath, orderRecordId);
    }

    /**
     * Landscape card box at a 257:161 ratio, lowered by 90 dp; the border is reset to red for the
     * new card.
     */
    private void turnCardShowRecognitionBoxToHorizontal() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvCardShowRecognitionBox.getLayoutParams();
        layoutParams.bottomMargin = StDeviceInfoUtil.dip2px(this, 90f);
        layoutParams.dimensionRatio = "257:161";
        tvCardShowRecognitionBox.setLayoutParams(layoutParams);
        tvCardShowRecognitionBox.setBackgroundResource(R.drawable.bg_ai_record_recognition_box_red);
    }

    /**
     * Portrait box at a 152:188 ratio with a 65 dp bottom margin for the licence sides.
     */
    private void turnCardShowRecognitionBoxToVertical() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvCardShowRecognitionBox.getLayoutParams();
        layoutParams.bottomMargin = StDeviceInfoUtil.dip2px(this, 65f);
        layoutParams.dimensionRatio = "152:188";
        tvCardShowRecognitionBox.setLayoutParams(layoutParams);
        tvCardShowRecognitionBox.setBackgroundResource(R.drawable.bg_ai_record_recognition_box_red);
    }

    private void fileShowRecognitionBoxWhenPassed() {
        tvFileShowRecognitionBox.setBackgroundResource(R.drawable.bg_ai_record_recognition_box_green);
    }

    private void fileShowRecognitionBoxWhenRejected() {
        tvFileShowRecognitionBox.setBackgroundResource(R.drawable.bg_ai_record_recognition_box_red);
    }

    private void cardShowRecognitionBoxWhenPassed() {
        tvCardShowRecognitionBox.setBackgroundResource(R.drawable.bg_ai_record_recognition_box_green);
    }

    private void cardShowRecognitionBoxWhenRejected() {
        tvCardShowRecognitionBox.setBackgroundResource(R.drawable.bg_ai_record_recognition_box_red);
    }

    /**
     * The first entry is always stamped at time 0. A later result is added only if both its time
     * and its code differ from the last entry. For example, after an entry at time 12, another
     * result at 12 is skipped, and a result at 15 is added only if its code differs.
     */
    private void saveDoubleFaceDetectionResult(int startTime, boolean isDoubleFaceInScreen) {
        int resultCode = isDoubleFaceInScreen ? DoubleFaceDetectionResult.RESULT_EXIST.getValue() : DoubleFaceDetectionResult.RESULT_NON_EXIST.getValue();

        if (!doubleFaceDetectionList.isEmpty()) {
            int size = doubleFaceDetectionList.size();
            String lastData = doubleFaceDetectionList.get(size - 1);

            String[] dataArray = lastData.split("-");

            if (TextUtils.equals(dataArray[0], String.valueOf(startTime)) || TextUtils.equals(dataArray[1], String.valueOf(resultCode))) {
                return;
            }
            doubleFaceDetectionList.add(startTime + "-" + resultCode);
        } else {
            doubleFaceDetectionList.add("0-" + resultCode);
        }
    }

    protected void showClassifySuccessToast(CharSequence text, View.OnAttachStateChangeListener listener) {
        // Runs only on the main thread; from any other thread nothing is shown and the listener
        // never fires, so no advance happens.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            @SuppressLint("InflateParams") TextView contentView = (TextView) View.inflate(this, R.layout.toast_classifier_success, null);

            // The horizontal offset is half of 16/27 of the screen height; for a height of 1080
            // that is 640 / 2 = 320 px.
            int toastHeight = (StScreenUtil.getScreenHeight(this) * 16 / 27) / 2;

            if (contentView != null) {
                Toast toast = new Toast(this);
                toast.setView(contentView);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, toastHeight, 0);
                contentView.setText(text);

                // Callers hook their step advance to the toast's view leaving the window, which
                // happens when the toast hides.
                contentView.addOnAttachStateChangeListener(listener);

                toast.show();
            } else {
                // Without the custom view, a plain toast is shown and the listener is not
                // attached.
                StToastUtil.showShort(this, text);
            }
        }
    }


    final void downloadMp3Zip(long requestTime) {
        // The zip file and the extraction directory are both per order; the listener gets them
        // together with the request time.
        File localMp3ZipFile = AiOrderFileManager.getInstance().addMp3ZipFile(username, String.valueOf(orderRecordId));
        File localMp3Dir = AiOrderFileManager.getInstance().addMp3Dir(username, String.valueOf(orderRecordId));

        TextToSpeechHelper.config(this)
                .addListener(new RemoteVideoRoomTextToSpeechListener(this, localMp3ZipFile, localMp3Dir, requestTime))
                .textToSpeech(orderRecordId, requestTime, ttsSpeed, localMp3ZipFile);
    }

    /**
     * Extracts the MP3 package into targetPath; the outcome goes to
     * RemoteVideoRoomMp3UnZippingListener.
     */
    final void unZipMp3File(String sourceFilePath, String targetPath) {
        UnZippingFileHelper.config(this)
                .addListener(new RemoteVideoRoomMp3UnZippingListener(this, sourceFilePath, targetPath))
                .unZipFile(sourceFilePath, targetPath);
    }

    /**
     * The model and speech files must both exist and match the MD5 values stored in shared
     * preferences. Otherwise the resource directory is deleted and the zip is downloaded and
     * extracted again. When both files are valid, loading the speech model starts at once.
     */
    private void downloadResourceZipFile() {
        File modelFile = StAiResourceFileManager.getInstance().queryModelFileInFileDir();
        File asrFile = StAiResourceFileManager.getInstance().queryAsrFileInFileDir();
        String modelFileMD5 = StSharedPreferenceUtil.getInstance(this).getString("aiFileMd5", "");
        String asrFileMD5 = StSharedPreferenceUtil.getInstance(this).getString("asrFileMd5", "");

        if (modelFile == null || !modelFile.exists() ||
                !TextUtils.equals(modelFileMD5, StMd5Util.getFileMd5(modelFile))
                || asrFile == null || !asrFile.exists() ||
                !TextUtils.equals(asrFileMD5, StMd5Util.getFileMd5(asrFile))) {
            StAiResourceFileManager.getInstance().deleteResourceDir();

            File zipFile = StAiResourceFileManager.getInstance().addResourceZipFileInFileDir();
            if (zipFile != null) {
                ResourceZipFileDownloadHelper.config(this)
                        .addListener(new IResourceZipFileDownloadListener() {
                            @Override
                            public void onStart() {
                                showUploadOrDownloadDialog("资源包下载中...");
                            }

                            @Override
                            public void onProgress(int progress) {
                                updateUploadOrDownloadDialog(progress);
                            }

                            @Override
                            public void onSuccess() {
                                unZipResourceFile(zipFile.getAbsolutePath());
                            }

                            @Override
                            public void onFailure(long errorCode, String message) {
                                closeUploadOrDownloadDialog();

                                showRetryDialog(message, new OnNonDoubleClickListener() {
                                    @Override
                                    public void onNonDoubleClick(View v) {
                                        downloadResourceZipFile();
                                    }
                                });
                            }
                        })
                        .downloadResourceZipFile(zipFile.getAbsolutePath());
            } else {
                showRetryDialog("资源包文件创建失败", new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        downloadResourceZipFile();
                    }
                });
            }
        } else {
            initAsrService();
        }
    }

    final void unZipResourceFile(String sourceFilePath) {
        // The package is extracted next to the zip file, into its parent directory.
        String targetPath = new File(sourceFilePath).getParentFile().getAbsolutePath();

        UnZippingFileHelper.config(this)
                .addListener(new RemoteVideoRoomResourceUnZippingListener(this, sourceFilePath))
                .unZipFile(sourceFilePath, targetPath);
    }

    /**
     * First step of the chain started from onCreate; on failure the user can retry, and on login
     * timeout the timeout dialog is shown.
     */
    private void queryFileList() {
        PdfFileListQueryHelper.config(this)
                .addListener(new IQueryFileListListener() {
                    @Override
                    public void onStart() {
                        showLoadingDialog(getString(com.galravo.asr.R.string.msg_loading));
                    }

                    @Override
                    public void onSuccess(List<PdfFileInfo> pdfFileList) {
                        closeLoadingDialog();

                        checkLocalFiles(pdfFileList);
                    }

                    @Override
                    public void onFailure(long errorCode, String errorMessage) {
                        closeLoadingDialog();

                        showRetryDialog(errorMessage, new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View v) {
                                queryFileList();
                            }
                        });
                    }

                    @Override
                    public void onLoginTimeout() {
                        closeLoadingDialog();

                        showLoginTimeoutDialog();
                    }
                }).queryPdfFileList(orderRecordId);
    }

    /**
     * A server file is queued when its name is not in the local PDF directory or when the local
     * copy's MD5 differs. If the local name list is null, every file goes through the MD5
     * comparison. When nothing needs fetching, the chain moves to the resource package and the PDF
     * list.
     */
    private void checkLocalFiles(List<PdfFileInfo> pdfFileList) {
        List<PdfFileInfo> pdfFileInfoList = new ArrayList<>();

        List<String> fileNameList = AiOrderFileManager.getInstance().queryFileNameListInPdfOrderDir(username, String.valueOf(orderRecordId));
        for (PdfFileInfo pdfFileInfo : pdfFileList) {
            String fileName = pdfFileInfo.getFileName();
            String pdfMD5 = pdfFileInfo.getFileMd5();

            File localFile = AiOrderFileManager.getInstance().addFileInPdfOrderDir(username, String.valueOf(orderRecordId), fileName);

            if (fileNameList != null && !fileNameList.contains(fileName)) {
                pdfFileInfo.setFile(localFile);
                pdfFileInfoList.add(pdfFileInfo);
            } else {
                String FileMD5 = StMd5Util.getFileMd5(localFile);
                if (!TextUtils.equals(pdfMD5, FileMD5)) {
                    pdfFileInfo.setFile(localFile);
                    pdfFileInfoList.add(pdfFileInfo);
                }
            }
        }

        if (pdfFileInfoList.isEmpty()) {
            downloadResourceZipFile();

            initPdfFileList();
        } else {
            downloadFiles(pdfFileInfoList);
        }
    }

    /**
     * Maps each file to its local target and its URL; on success the chain continues as in
     * checkLocalFiles, and on failure retry starts again from the server query.
     */
    private void downloadFiles(List<PdfFileInfo> pdfFileList) {
        List<DownloadFileInfo> downloadFileList = new ArrayList<>();

        for (PdfFileInfo pdfFileInfo : pdfFileList) {
            downloadFileList.add(new DownloadFileInfo().setFile(pdfFileInfo.getFile()).setFileUrl(pdfFileInfo.getOssUrl()));
        }

        StFileListDownloadHelper
                .config(this)
                .addListener(new IStFileListDownloadListener() {
                    @Override
                    public void onStart() {
                        showLoadingDialog("文件下载中...");
                    }

                    @Override
                    public void onProgress(int totalFileIndex, int totalFileCount) {
                        // The dialog is re-shown for each file with its index and the total count.
                        showLoadingDialog("正在下载第" + totalFileIndex + "个文件\n(共" + totalFileCount + "个文件)");
                    }

                    @Override
                    public void onSuccess() {
                        closeLoadingDialog();

                        downloadResourceZipFile();

                        initPdfFileList();
                    }

                    @Override
                    public void onFailure(long errorCode, String message) {
                        closeLoadingDialog();

                        showRetryDialog("文件下载失败，请重试", new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View v) {
                                queryFileList();
                            }
                        });
                    }
                })
                .download(downloadFileList);
    }

    /**
     * The list shows the PDF files on disk for this order; picking one goes to onPdfFileSelected.
     */
    private void initPdfFileList() {
        List<File> pdfRecordFiles = AiOrderFileManager.getInstance().queryFileListInPdfOrderDir(username, String.valueOf(orderRecordId));
        pdfFileListInCommunicationAdapter = new PdfFileListInCommunicationAdapter(this, pdfRecordFiles);
        pdfRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        pdfRecyclerView.setAdapter(pdfFileListInCommunicationAdapter);
        pdfFileListInCommunicationAdapter.setItemOperationListener(pdfFile -> onPdfFileSelected(pdfFile));
    }

    /**
     * Stops the capture service and the room audio recording; nothing is stopped if the room
     * manager was never created.
     */
    private void stopRecordScreen() {
        if (mRemoteVideoRoomManager != null) {
            stopService(new Intent(this, ScreenRecordService.class));

            mRemoteVideoRoomManager.stopRecord();
        }
    }
}
