/*
 * Runs a guided order-recording session that captures the device screen, not the camera, while
 * step PDFs are shown over a shrunk camera preview. Starting a recording asks for screen-capture
 * consent. Once consent is granted, the activity binds ScreenRecordService with that grant and a
 * fresh video file, and later takes screenshots through the binder the service returns. On the
 * first show of a step's PDF, the close icon stays hidden until two things are true: a 5-unit
 * timer has completed and the reader has been scrolled to the bottom. Leaving the screen stops
 * recording and finishes the activity, except while the consent screen is up.
 */
package com.galravo.app.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.galravo.base.business.helper.StTimerHelper;
import com.galravo.base.business.listener.IStTimerListener;
import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.base.log.CLog;
import com.galravo.base.util.StScreenUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.dhag.R;
import com.galravo.sdk.screen.service.ScreenRecordService;
import com.galravo.sdk.util.AiOrderFileManager;

import java.io.File;

public class AiOrderRecordScreenActivity extends BaseAiOrderRecordActivity {
    /**
     * Request code that onActivityResult matches to recognise the screen-capture consent result.
     */
    private static final int REQUEST_CODE_RECORD = 1;
    /**
     * On a first PDF show, the close icon is revealed only when this flag and is5sTimeout are both
     * true; both are reset in showPdfFile(true).
     */
    private boolean isScrollToBottom = false;//pdf是否已经翻到底部
    private boolean is5sTimeout = false;//5s-延时是否达成
    private ConstraintLayout clPdfReader;
    private PDFView pdfReader;
    private ImageView ivClosePdfViewPager;
    private ConstraintLayout clViewGroup;
    private TextView tvAddressAndTime;
    private boolean isVideoRecording;
    private ImageView ivShowPdfFile;
    private StTimerHelper mDelayTimerHelper;

    //java bind service方案
    private MyServiceConnection myServiceConnection;
    /**
     * Binder from the recording service, set in onServiceConnected and cleared on disconnect;
     * screenShot does nothing while it is null.
     */
    private ScreenRecordService.IService mIService;
    /**
     * Holds bindService's return value, so stopRecordScreen unbinds only when the bind actually
     * succeeded.
     */
    private boolean mIsServiceBinded;
    /**
     * The consent result code and data Intent are kept here and handed to the service in
     * startRecordScreen; a null data Intent shows the retry dialog instead.
     */
    private int resultCode;
    private Intent data;
    private boolean isPdfShowing;
    private File pdfFile;
    /**
     * Monitor for captureScreenShotPhoto, so the check on the phase's image names and the later
     * add run as one step per caller.
     */
    private final byte[] lock = new byte[0];
    /**
     * Launching the consent screen pauses this activity; this flag stops onPause from ending the
     * session during that request.
     */
    private boolean isAskingScreenRecordPermission;//正在询问录屏权限

    /**
     * The close icon hides the reader. The show icon reopens the PDF with isFirstShow false, so
     * the close icon appears at once and no timer runs.
     */
    private final View.OnClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_closePdfViewPager) {
                hidePdfFile();
            } else if (id == R.id.iv_showPdfFile) {
                showPdfFile(false);
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ai_order_record_screen;
    }

    @Override
    protected void initView() {
        super.initView();
        ivShowPdfFile = findViewById(R.id.iv_showPdfFile);
        clPdfReader = findViewById(R.id.cl_pdfReader);
        pdfReader = findViewById(R.id.pdfReader);
        ivClosePdfViewPager = findViewById(R.id.iv_closePdfViewPager);
        clViewGroup = findViewById(R.id.cl_view_group);
        tvAddressAndTime = findViewById(R.id.tv_addressAndTime);
    }

    @Override
    protected void initListener() {
        super.initListener();

        ivShowPdfFile.setOnClickListener(mOnNonDoubleClickListener);
        ivClosePdfViewPager.setOnClickListener(mOnNonDoubleClickListener);
        // Every touch on the camera preview goes to handlePdfTouch, which returns true and so
        // consumes it.
        cameraView.setOnTouchListener((v, event) -> handlePdfTouch(v, event));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initPdfFileList();

    }

    private void initPdfFileList() {
        // The PDF list is loaded once at creation; showPdfFileButton and showPdfFile search it by
        // file name.
        fileList = AiOrderFileManager.getInstance().queryFileListInPdfOrderDir(username, String.valueOf(orderRecordId));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing for any other reason stops recording, pauses audio and finishes, so leaving the
        // screen ends the session.
        if (!isAskingScreenRecordPermission) {
            stopRecordScreen();
            audioPlayer.pause();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_RECORD) {
            // On consent, the flag is cleared before startRecordScreen so a later pause ends the
            // session normally. On refusal, the request is repeated until the user grants it.
            if (resultCode == Activity.RESULT_OK) {
                isAskingScreenRecordPermission = false;
                this.resultCode = resultCode;
                this.data = data;
                startRecordScreen();
            } else {
                StToastUtil.showShort(this, "录屏权限未打开");

                //重新申请录屏权限
                askScreenRecordPermission();
            }
        }
    }

    @Override
    protected void showPdfFileButton() {
        // The show button appears only if the current phase's PDF name is in fileList; this method
        // never hides it.
        if (isPdfFileInList(curLittlePhase.getPdfFileName())) {
            ivShowPdfFile.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void showPdfFile(boolean isFirstShow) {
        //重置pdf相关参数
        if (isFirstShow) {
            // A first show clears both gate flags and cancels any running timer, so a previous
            // phase's timer cannot reveal the close icon.
            isScrollToBottom = false;
            is5sTimeout = false;
            stop5sDelayTimer();
        }

        // The match is an exact name comparison; if no file matches, nothing is shown.
        pdfFile = null;
        for (File file : fileList) {
            if (file.getName().equals(curLittlePhase.getPdfFileName())) {
                pdfFile = file;
                break;
            }
        }

        if (pdfFile != null) {
            ivClosePdfViewPager.setVisibility(isFirstShow ? View.GONE : View.VISIBLE);
            if (isFirstShow) {
                start5sDelayTimer();
            }
            showPdfReader();
        }
    }

    @Override
    protected void hidePdfFileButton() {
        ivShowPdfFile.setVisibility(View.GONE);
    }

    @Override
    protected void hidePdfFile() {
        hidePdfReader();
    }

    @Override
    protected void startRecordVideo() {
        // This only asks for consent; recording actually begins in startRecordScreen, after
        // onActivityResult receives RESULT_OK.
        askScreenRecordPermission();
    }

    @Override
    protected void stopRecordVideo() {
        stopRecordScreen();
    }

    @Override
    protected boolean isRecordingVideo() {
        return isVideoRecording;
    }

    @Override
    protected void updateTimerRelatedUi() {

    }

    @Override
    protected void onStopRecordCleanup() {

        // Skipped when the activity is already finishing, for example after onPause has ended the
        // session; otherwise it opens the finish screen with the recorded video and closes this
        // one.
        if (!isFinishing()) {
            audioPlayer.stop();
            closeLoadingDialog();
            AiOrderFinishActivity.startActivity(this, video, false);
            finish();
        }
    }

    protected void captureScreenShotPhoto() {
        synchronized (lock) {

            // Skips the capture when the phase's image-name list already contains that entry, so
            // repeated scroll callbacks do not take more screenshots.
            if (!curLittlePhase.getLittlePhaseImageNameArray().contains("fileShowScreenShotPhoto")) {
                // The file name is reserved in fileNameCache for the current step, and the file is
                // created under the picture directory keyed by the current videoIndex.
                String fileShowScreenShotPhotoName = fileNameCache.putFileShowScreenShotPhotoNameInList(currentStepId);
                File file = AiOrderFileManager.getInstance().addPicFileInAiPicDir(username, String.valueOf(orderRecordId), videoIndex,
                        fileShowScreenShotPhotoName);

                String savedPath = null;
                if (file != null) {
                    savedPath = file.getAbsolutePath();
                }

                // A capture happens only if the file was created. The name is then recorded on the
                // phase, which triggers the skip check above on later calls.
                boolean canCapture = file != null;
                if (canCapture) {
                    screenShot(savedPath);
                    onScreenShotTaken();
                    curLittlePhase.addLittlePhaseImageNameToArray(fileShowScreenShotPhotoName);
                }
            }

        }
    }

    public static void startActivity(Context context, long orderRecordId, int rate) {
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen; the order id and
        // rate travel as the "orderRecordId" and "rate" extras.
        context.startActivity(new Intent(context, AiOrderRecordScreenActivity.class)
                .putExtra("orderRecordId", orderRecordId)
                .putExtra("rate", rate)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private boolean handlePdfTouch(View v, MotionEvent event) {
        // When a finger lifts while the PDF is showing, the small preview moves between the top
        // and bottom of the screen.
        if (event.getAction() == MotionEvent.ACTION_UP && isPdfShowing) {
            changeSmallScreenPosition(false);
        }
        return true;
    }

    private void askScreenRecordPermission() {
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        Intent intent = mediaProjectionManager.createScreenCaptureIntent();
        startActivityForResult(intent, REQUEST_CODE_RECORD);
        // The flag is set right after the consent screen is launched, before the resulting onPause
        // is delivered.
        isAskingScreenRecordPermission = true;
    }

    private void startRecordScreen() {
        // The timestamp becomes videoIndex, which names this video's directory and the directory
        // of later screenshots.
        videoIndex = System.currentTimeMillis();
        File file = AiOrderFileManager.getInstance().addFileInAiVideoDir(
                username, String.valueOf(orderRecordId), videoIndex, "video.mp4");
        if (file == null) {
            // If the file cannot be created, the retry dialog asks for consent again rather than
            // reusing the stored grant.
            showRetryDialog("录屏相关文件创建失败", new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    askScreenRecordPermission();
                }
            });
        } else {
            String savePath = file.getAbsolutePath();
            if (data != null) {
                Intent intent = ScreenRecordService.newScreenRecordService(this, resultCode, data, savePath, false);
                myServiceConnection = new MyServiceConnection();
                // BIND_AUTO_CREATE creates the service for this bind. The name cache, timer and
                // first step click run only on this path, where the service is bound.
                mIsServiceBinded = bindService(intent, myServiceConnection, Context.BIND_AUTO_CREATE);
                fileNameCache.reset();

                startTimer();
                simulateClickButtonOfNextStep(currentStepId);
                isVideoRecording = true;
                videoBeginTime = System.currentTimeMillis();
            } else {
                showRetryDialog("录屏启动失败,请重试", new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        askScreenRecordPermission();
                    }
                });
            }
        }
    }

    /**
     * Passing true pins the preview to the bottom. Passing false swaps bottom-pinned and
     * top-pinned; any other constraint mix is left unchanged.
     */
    private void changeSmallScreenPosition(boolean showPdfReader) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) cameraView.getLayoutParams();
        if (showPdfReader) {
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
        } else {
            if (layoutParams.bottomToBottom == ConstraintLayout.LayoutParams.PARENT_ID
                    && layoutParams.topToTop == ConstraintLayout.LayoutParams.UNSET) {
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            } else if (layoutParams.topToTop == ConstraintLayout.LayoutParams.PARENT_ID
                    && layoutParams.bottomToBottom == ConstraintLayout.LayoutParams.UNSET) {
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
            }
        }

        cameraView.setLayoutParams(layoutParams);
    }

    private void showPdfReader() {
        isPdfShowing = true;
        clPdfReader.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the group's layout space while the reader covers it.
        clViewGroup.setVisibility(View.INVISIBLE);

        setCameraViewFullScreen(false);
        changeSmallScreenPosition(true);

        // The PDF fits the width with double-tap disabled. Scroll offsets drive the close-icon
        // gate and the screenshot; page-change events are only logged.
        pdfReader.fromFile(pdfFile)
                .enableDoubletap(false)
                .onPageChange((page, pageCount) -> CLog.e("page = " + page + ",pageCount = " + pageCount))
                .onPageScroll((page, positionOffset) -> {
                    onPdfPageScrolled(page, positionOffset);
                })
                .onDraw((canvas, pageWidth, pageHeight, displayedPage) -> {
                })
                .onLoad(nbPages -> {
                })
                .onDrawAll((canvas, pageWidth, pageHeight, displayedPage) -> {
                })
                .onError(t -> onPdfLoadError(t))
                .pageFitPolicy(FitPolicy.WIDTH)
                .load();

    }

    private void onPdfLoadError(Throwable t) {
        // A load error shows the close icon at once, because the scroll-to-bottom gate could never
        // be met.
        ivClosePdfViewPager.setVisibility(View.VISIBLE);
        StToastUtil.showShort(this, "pdf文件加载出错了");
        CLog.e("pdf文件加载出错了");
    }

    private void onPdfPageScrolled(int page, float positionOffset) {
        CLog.e("page = " + page + ",positionOffset = " + positionOffset);
        // The float offset is compared exactly with 1.0f. Once reached, isScrollToBottom stays
        // true until the next first show.
        boolean pdfPageMovedToBottom = (positionOffset == 1.0f);
        if (pdfPageMovedToBottom && !isScrollToBottom) {
            isScrollToBottom = true;
        }

        if (is5sTimeout && isScrollToBottom) {
            ivClosePdfViewPager.setVisibility(View.VISIBLE);
        }

        boolean firstPage = (page == 0);
        // Any scroll away from the top of the first page requests the screenshot;
        // captureScreenShotPhoto keeps it to one per phase.
        if (firstPage && positionOffset > 0) {
            captureScreenShotPhoto();
        }

    }

    private void start5sDelayTimer() {
        // Each call builds a new helper with a max time of 5. On completion it sets is5sTimeout
        // and reveals the close icon if the bottom was already reached.
        mDelayTimerHelper = StTimerHelper.config(this)
                .setMaxTime(5)
                .addListener(new IStTimerListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onCompletion() {
                        is5sTimeout = true;
                        if (is5sTimeout && isScrollToBottom) {
                            ivClosePdfViewPager.setVisibility(View.VISIBLE);
                        }
                    }
                });
        mDelayTimerHelper.start();
    }

    private void stop5sDelayTimer() {
        if (mDelayTimerHelper != null) {
            mDelayTimerHelper.cancel();
            // Dropping the reference makes a second stop call a no-op.
            mDelayTimerHelper = null;
        }
    }

    private void hidePdfReader() {
        isPdfShowing = false;
        // Hiding restores the full-screen camera but leaves the top or bottom constraint as it
        // was.
        clPdfReader.setVisibility(View.GONE);

        setCameraViewFullScreen(true);

        clViewGroup.setVisibility(View.VISIBLE);
    }

    private void setCameraViewFullScreen(boolean isToFullScreen) {
        ViewGroup.LayoutParams layoutParams = cameraView.getLayoutParams();
        int screenHeight = StScreenUtil.getScreenHeight(this);
        // The small preview is a 16:9 box one third of the screen high. For example, a 1920-pixel
        // screen gives a height of 640 and a width of 16*640/9 = 1137, with integer division after
        // the multiply.
        int destHeight = screenHeight / 3;
        int destWidth = 16 * destHeight / 9;
        layoutParams.width = isToFullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : destWidth;
        layoutParams.height = isToFullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : destHeight;
        cameraView.setLayoutParams(layoutParams);
    }

    private void stopRecordScreen() {
        // Both onPause and stopRecordVideo can call this; clearing the flag prevents a second
        // unbind.
        if (mIsServiceBinded) {
            unbindService(myServiceConnection);
            mIsServiceBinded = false;
        }
        isVideoRecording = false;
    }

    private void screenShot(String path) {
        if (null != mIService) {
            mIService.doScreenshot(path);
        }
    }

    /**
     * Casts the bound service's binder to ScreenRecordService.IService, which screenShot uses.
     */
    public class MyServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mIService = (ScreenRecordService.IService) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mIService = null;
        }
    }
}
