/*
 * Runs a scripted, step-by-step recorded video session on top of a camera preview, a speech
 * recognizer and an on-device image classifier. On create it verifies or downloads a model and ASR
 * resource zip, loads ASR, opens the classifier, fetches the order's script (a Video of big
 * phases, each holding little phases) and, when TTS is on, requests its mp3 zip. After the user
 * taps record and a 3-second countdown runs, a timer stamps elapsed seconds and triggers snapshots
 * that feed the classifier. Gesture, card, file and face results advance the current little phase
 * through simulateClickButtonOfNextStep, which uses currentStepId as a token so late results from
 * older steps are dropped. Subclasses supply recording, PDF display and timer UI hooks.
 */
package com.galravo.app.activity;

import android.graphics.Bitmap;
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

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.galreza.asr.AsrHelper;
import com.galreza.asr.IAsrLoadListener;
import com.galravo.app.tensorflow.ClassifierBox;
import com.galravo.app.tensorflow.ClassifierCode;
import com.galravo.app.tensorflow.ClassifierHelper;
import com.galravo.app.tensorflow.ClassifierResult;
import com.galravo.app.tensorflow.ClassifierType;
import com.galravo.app.tensorflow.IClassifierListener;
import com.galravo.base.business.helper.StCountdownHelper;
import com.galravo.base.business.helper.StTimerHelper;
import com.galravo.base.business.listener.IStCountdownListener;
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
import com.galravo.base.util.StSharedPreferenceUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.common.util.StCameraViewManager;
import com.galravo.dhag.R;
import com.galravo.sdk.business.helper.AiOrderRecordDetailQueryHelper;
import com.galravo.sdk.business.helper.EnvironmentHelper;
import com.galravo.sdk.business.helper.FacePairHelper;
import com.galravo.sdk.business.helper.ResourceZipFileDownloadHelper;
import com.galravo.sdk.business.helper.TextToSpeechHelper;
import com.galravo.sdk.business.helper.UnZippingFileHelper;
import com.galravo.sdk.business.listener.IAiOrderRecordDetailQueryListener;
import com.galravo.sdk.business.listener.IFacePairListener;
import com.galravo.sdk.business.listener.IResourceZipFileDownloadListener;
import com.galravo.sdk.util.AiOrderFileManager;
import com.galravo.sdk.util.FileNameCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Abstract host for one recording session. Concrete subclasses implement the recording, PDF and
 * timer hooks declared near the end, and can read the protected session state: phase, video, step
 * id, file list and camera.
 */
public abstract class BaseAiOrderRecordActivity extends BaseActivity {

    /**
     * Sentinel for "no phase chosen yet". The step indices start at this value, and currentStepId
     * is set to DEFAULT_PHASE_STEP + 1 (0) both when recording starts and when the whole script
     * finishes.
     */
    private static final int DEFAULT_PHASE_STEP = -1;
    /**
     * One player is shared by the intro speech and by every phase's mp3 segments. It is stopped on
     * each step change, in onStop, in reset2PrepareState and in recordCompletion, so audio from
     * one phase does not carry into the next.
     */
    protected final StAudioPlayer audioPlayer = new StAudioPlayer();
    protected final StCameraViewManager cameraViewManager = new StCameraViewManager();
    /**
     * Null until the first jumpToNextStep. saveAiOrFaceDistinguishPassStatus and
     * markAiOrFaceDistinguishPassed check for null, but most other methods assume a phase is
     * active.
     */
    protected LittlePhase curLittlePhase;
    protected CameraView cameraView;
    /**
     * Identifies the current video inside the order's picture directory and in the txt record
     * written when recording stops. Every saved photo path includes it.
     */
    protected long videoIndex;
    protected long videoBeginTime;
    TextView tvClassifyHintAndResult;
    Button btnNextStep;
    /**
     * Null until the detail query succeeds. It holds the big phase list plus the TTS and
     * buying-for-self flags that many branches read, so any code reached before the query finishes
     * must not dereference it (initClassifierType checks for null).
     */
    protected Video video;
    /**
     * Read from the "orderRecordId" intent extra, with -1 when absent. Its string form keys the
     * mp3 and picture directories and the txt record.
     */
    protected long orderRecordId;

    /**
     * Recording limit in seconds: 60 * 60 = 3600, shown by the timer as "60:00". When the timer
     * reaches it, recording stops automatically.
     */
    private static final int MAX_RECORD_TIME = 60 * 60;
    private AsrHelper mAsrHelper;
    private StTimerHelper mTimerHelper;
    private StCountdownHelper mCountdownHelper;
    private ClassifierHelper mClassifierHelper;
    /**
     * Gate for classification. True means a new snapshot may be classified. It goes false when a
     * bitmap is handed to the classifier and back to true on each result branch or on error. On a
     * success path it stays false until the success toast detaches, so snapshots taken while the
     * toast shows are discarded.
     */
    private boolean classifyCompleted = true;
    /**
     * Last frame returned by the classifier for the current step. It is reused to save phase
     * photos at step end and as the face photo for face comparison.
     */
    private Bitmap mBitmap;
    private BigPhase curBigPhase;
    /**
     * Index into video's big phase list. It reaches the list size exactly when every phase is
     * done, and simulateClickButtonOfNextStep checks for that.
     */
    private int curBigPhaseStep = DEFAULT_PHASE_STEP;
    /**
     * Index into the current big phase's little phase list. It resets to 0 whenever
     * curBigPhaseStep advances.
     */
    private int curLittlePhaseStep = DEFAULT_PHASE_STEP;
    /**
     * Speech rate from the "rate" intent extra (-1 when absent). It is passed unchanged to the TTS
     * request in downloadMp3Zip.
     */
    private int ttsSpeed;
    /**
     * Monotonic step token. It is incremented once per advance, captured by classifier, ASR,
     * face-pair and toast callbacks, and compared on return so that results belonging to an
     * earlier step are ignored.
     */
    protected int currentStepId = 0;
    /**
     * Generates and remembers photo names per kind. prepareFacePair reads back ID-front names by
     * position to pair each face check with a saved card photo.
     */
    protected FileNameCache fileNameCache = new FileNameCache();
    /**
     * Elapsed recording seconds, set on each timer tick. Every phase timestamp written here
     * (begin, end, TTS finish, photo save) uses this value, so it stays 0 before recording starts.
     */
    private int curVideoRecordingTime;
    /**
     * Position of the ID-front photo used by the next face comparison. prepareFacePair
     * pre-increments it and rolls it back when no photo file exists. Example: at -1 the first
     * RECOGNIZE phase looks up index 0. If that file is missing the index returns to -1, so the
     * next RECOGNIZE phase tries index 0 again.
     */
    private int facePairIndex = DEFAULT_PHASE_STEP;

    private ImageView ivTitleLeft;
    private Group fileShowLittlePhaseGroup;
    private ConstraintLayout clAskLittlePhase;
    private ConstraintLayout clStateLittlePhase;
    private ConstraintLayout clFileShowLittlePhase;
    private ConstraintLayout clCardShowLittlePhase;
    private ConstraintLayout clCommonLittlePhase;
    private TextView tvTimeCost;
    private TextView tvTimer;
    private TextView tvDoubleFaceDetectionResult;
    private TextView tvRecord;
    private TextView tvAskLittlePhaseTitle;
    private ScrollView svAskLittlePhaseTtsContent;
    private TextView tvAskLittlePhaseTtsContent;
    private TextView tvAskLittlePhaseHint;
    private TextView tvStateLittlePhaseTitle;
    private ScrollView svStateLittlePhaseTtsContent;
    private TextView tvStateLittlePhaseTtsContent;
    private TextView tvFileShowLittlePhaseTtsContent;
    private TextView tvFileShowRecognitionBox;
    private TextView tvCardShowLittlePhaseTtsContent;
    private TextView tvCardShowRecognitionBox;
    private TextView tvCommonLittlePhaseTtsContent;
    private TextView tvWarnInfo;
    private TextView tvCountdown;
    /**
     * Set only by markAiOrFaceDistinguishPassed for FILE_SHOW, CARD_SHOW, ASK and RECOGNIZE
     * phases. It is read and cleared by saveAiOrFaceDistinguishPassStatus at each step change, so
     * it never carries over to the next phase.
     */
    private boolean isAiOrFaceDistinguishPassed = false;
    /**
     * Read here only by isPdfFileInList, which matches on exact file name. It decides whether a
     * FILE_SHOW phase shows a PDF or a camera recognition box.
     */
    protected List<File> fileList = new ArrayList<>();
    /**
     * Zero-length array used only as the monitor for simulateClickButtonOfNextStep.
     */
    private byte[] lock = new byte[0];
    /**
     * Number of consecutive positive card or file results needed before a phase counts as
     * recognized.
     */
    private int needSuccessCount = 3;
    /**
     * Holds only true values, so its size is the current success streak. Any negative result
     * clears it, and reaching needSuccessCount clears it as well. Example: true, true, false
     * leaves it empty. True, true, true passes and empties it.
     */
    private List<Boolean> recognitionResultList = new ArrayList<>();

    /**
     * TTS播放结束后播放下一段
     */
    private void continueFacePairLittlePhaseSound(int stepId, int currentTtsCount) {
        // Used as the audioPlayer completion callback, so segment name_N+1 is tried after name_N
        // finishes. The chain ends when a segment file is missing or empty, and the step id
        // travels with it so the face comparison is tied to the right step.
        playNativeSoundInFacePairLittlePhase(stepId, currentTtsCount);
    }

    /**
     * Completion callback for FILE_SHOW segments. The chain ends where
     * playNativeSoundInFileShowLittlePhase finds no further file and turns on file recognition.
     */
    private void continueFileShowLittlePhaseSound(int currentTtsCount) {
        playNativeSoundInFileShowLittlePhase(currentTtsCount);
    }

    /**
     * Completion callback for STATE segments. When no segment remains, the STATE player advances
     * the step automatically.
     */
    private void continueStateLittlePhaseSound(int currentTtsCount) {
        playNativeSoundInStateLittlePhase(currentTtsCount);
    }

    /**
     * 所有大环节完成
     */
    private void allBigPhaseCompleted() {
        // Runs first so that the final phase's recognition outcome is written before the screen
        // switches to the finished state.
        saveAiOrFaceDistinguishPassStatus();

        // Resetting the token to 0 means toast or network callbacks still holding the last step's
        // id no longer match, so nothing advances after completion.
        currentStepId = DEFAULT_PHASE_STEP + 1;
        // Leaves only double-face detection, or no classifier types, active. Card or file
        // recognition from the last phase therefore stops feeding results.
        initClassifierType();
        hidePdfFile();
        hidePdfFileButton();

        tvWarnInfo.setVisibility(View.VISIBLE);
        tvWarnInfo.setText("此单录音录像已完成，\n" + "感谢您投保我司保险产品");

        // The record control becomes the stop button. Because recording is still running, tapping
        // it goes through readyToStopRecordVideo.
        tvRecord.setVisibility(View.VISIBLE);
        tvRecord.setText("结束录制");
        tvRecord.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                getDrawable(R.drawable.ic_record_video_stop), null, null);

        btnNextStep.setVisibility(View.GONE);
        hideAllLittlePhaseView();
    }

    /**
     * 识别通过：证件识别框显示绿色
     */
    private void cardShowRecognitionBoxWhenPassed() {
        tvCardShowRecognitionBox.setBackgroundResource(R.drawable.bg_ai_record_recognition_box_green);
    }

    /**
     * 未识别通过：证件识别框显示红色
     */
    private void cardShowRecognitionBoxWhenRejected() {
        tvCardShowRecognitionBox.setBackgroundResource(R.drawable.bg_ai_record_recognition_box_red);
    }

    /**
     * Counts consecutive successes rather than elapsed time. A negative result clears the streak
     * and frees the classifier. A positive one is appended, and on the needSuccessCount-th in a
     * row the phase passes through a toast whose detach callback advances the step. Any other
     * positive result only frees the classifier for the next frame.
     */
    private void dealWith3SecondEvent(int uniqueIdentifier, boolean isRecognizeSuccess) {
        if (!isRecognizeSuccess) {
            recognitionResultList.clear();
            classifyCompleted = true;
            return;
        }

        recognitionResultList.add(true);
        if (needSuccessCount == recognitionResultList.size()) {
            // Disabled so a manual tap cannot advance while the toast is pending. The automatic
            // advance happens when the toast view detaches.
            btnNextStep.setEnabled(false);
            showClassifySuccessToast("识别通过", new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    CLog.e("证件识别成功 toast出现");
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // The gate is reopened only now, which keeps frames from being classified
                    // while the success toast is visible.
                    classifyCompleted = true;
                    CLog.e("证件识别成功 toast消失");
                    curLittlePhase.setLittlePhaseResultCode(LittlePhase.LITTLE_PHASE_RESULT_CODE_POSITIVE);
                    // Clears the card or file classifier type before advancing, so frames in
                    // flight are not counted as further card or file passes.
                    initClassifierType();
                    markAiOrFaceDistinguishPassed();
                    // Uses the id carried by the classifier result. If the user already advanced
                    // by hand, simulateClickButtonOfNextStep drops this call as stale.
                    simulateClickButtonOfNextStep(uniqueIdentifier);
                }
            });
            // Cleared right away rather than in the callback, so the next phase starts with an
            // empty streak.
            recognitionResultList.clear();
        } else {
            classifyCompleted = true;
        }
    }

    /**
     * 显示当前环节
     */
    private void dispatchLittlePhaseEvent() {
        // Shows the layout for the current phase type and starts its flow. With TTS on, segment 0
        // plays and the classifier is set when segments run out. With TTS off, the 5-second
        // countdown reveals the next button and sets classifier types on completion. ASK, STATE,
        // READ and SIGN reuse shared layouts.
        if (LittlePhase.PHASE_TYPE.ASK.getValue() == curLittlePhase.getLittlePhaseType()) {
            clAskLittlePhase.setVisibility(View.VISIBLE);
            tvAskLittlePhaseTitle.setText(curLittlePhase.getLittlePhaseTitle());
            // Scroll is reset because the same ScrollView is reused for every ASK phase and would
            // otherwise keep the previous phase's position.
            svAskLittlePhaseTtsContent.scrollTo(0, 0);
            tvAskLittlePhaseTtsContent.setText(curLittlePhase.getLittlePhaseTtsContent());
            // The answer hint stays hidden until all TTS segments have played.
            // playNativeSoundInAskLittlePhase shows it together with the ASR start.
            tvAskLittlePhaseHint.setVisibility(View.GONE);
            if (video.isTtsOpened()) {
                playNativeSoundInAskLittlePhase(0);
            } else {
                start5sCountdown();
            }
        } else if (LittlePhase.PHASE_TYPE.STATE.getValue() == curLittlePhase.getLittlePhaseType()) {
            // STATE phases have no recognition. With TTS on, the step advances by itself after the
            // last segment. Without TTS it needs the button shown by the 5-second countdown.
            clStateLittlePhase.setVisibility(View.VISIBLE);
            tvStateLittlePhaseTitle.setText(curLittlePhase.getLittlePhaseTitle());
            svStateLittlePhaseTtsContent.scrollTo(0, 0);
            tvStateLittlePhaseTtsContent.setText(curLittlePhase.getLittlePhaseTtsContent());
            if (video.isTtsOpened()) {
                playNativeSoundInStateLittlePhase(0);
            } else {
                start5sCountdown();
            }
        } else if (LittlePhase.PHASE_TYPE.FILE_SHOW.getValue() == curLittlePhase.getLittlePhaseType()) {
            clFileShowLittlePhase.setVisibility(View.VISIBLE);
            tvFileShowLittlePhaseTtsContent.setText(curLittlePhase.getLittlePhaseTtsContent());
            // The box starts red for each file phase and turns green only on a FILE_SHOW result
            // for this step.
            fileShowRecognitionBoxWhenRejected();
            // When the phase's PDF is in fileList, the subclass displays it and the camera
            // recognition group is hidden. openFileRecognize then runs only double-face detection,
            // because there is no physical document to detect.
            if (isPdfFileInList(curLittlePhase.getPdfFileName())) {
                showPdfFile(true);
                showPdfFileButton();
                fileShowLittlePhaseGroup.setVisibility(View.GONE);
            } else {
                hidePdfFile();
                hidePdfFileButton();
                fileShowLittlePhaseGroup.setVisibility(View.VISIBLE);
            }
            if (video.isTtsOpened()) {
                playNativeSoundInFileShowLittlePhase(0);
            } else {
                // 开始文件识别
                openFileRecognize();
                start5sCountdown();
            }
        } else if (LittlePhase.PHASE_TYPE.CARD_SHOW.getValue() == curLittlePhase.getLittlePhaseType()) {
            // Card phases choose the box shape and classifier type from the phase's ID type. ID
            // card sides use a wide 276:166 box, and license sides use a tall 182:217 box.
            clCardShowLittlePhase.setVisibility(View.VISIBLE);
            tvCardShowLittlePhaseTtsContent.setText(curLittlePhase.getLittlePhaseTtsContent());
            cardShowRecognitionBoxWhenRejected();
            tvCardShowRecognitionBox.setVisibility(View.VISIBLE);
            if (LittlePhase.ID_TYPE.ID_CARD_FRONT.getValue() == curLittlePhase.getLittlePhaseIdCardType()) {
                turnCardShowRecognitionBoxToHorizontal();
                if (video.isTtsOpened()) {
                    playNativeSoundInCardShowLittlePhase(0,
                            ClassifierType.ID_CARD_FRONT);
                } else {
                    // Without TTS, card recognition starts at once alongside the countdown, and
                    // start5sCountdown sets the same types again when it completes.
                    mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION,
                            ClassifierType.ID_CARD_FRONT);
                    start5sCountdown();
                }
            } else if (LittlePhase.ID_TYPE.ID_CARD_BACK.getValue() == curLittlePhase.getLittlePhaseIdCardType()) {
                turnCardShowRecognitionBoxToHorizontal();
                if (video.isTtsOpened()) {
                    playNativeSoundInCardShowLittlePhase(0,
                            ClassifierType.ID_CARD_BACK);
                } else {
                    mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION,
                            ClassifierType.ID_CARD_BACK);
                    start5sCountdown();
                }
            } else if (LittlePhase.ID_TYPE.LICENSE_FRONT.getValue() == curLittlePhase.getLittlePhaseIdCardType()) {
                turnCardShowRecognitionBoxToVertical();
                if (video.isTtsOpened()) {
                    playNativeSoundInCardShowLittlePhase(0,
                            ClassifierType.LICENSE_FRONT);
                } else {
                    mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION,
                            ClassifierType.LICENSE_FRONT);
                    start5sCountdown();
                }
            } else if (LittlePhase.ID_TYPE.LICENSE_BACK.getValue() == curLittlePhase.getLittlePhaseIdCardType()) {
                turnCardShowRecognitionBoxToVertical();
                if (video.isTtsOpened()) {
                    playNativeSoundInCardShowLittlePhase(0,
                            ClassifierType.LICENSE_BACK);
                } else {
                    mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION,
                            ClassifierType.LICENSE_BACK);
                    start5sCountdown();
                }
            }
        } else if (LittlePhase.PHASE_TYPE.COMMON.getValue() == curLittlePhase.getLittlePhaseType()) {
            clCommonLittlePhase.setVisibility(View.VISIBLE);
            tvCommonLittlePhaseTtsContent.setText(curLittlePhase.getLittlePhaseTtsContent());
            if (video.isTtsOpened()) {
                playNativeSoundInCommonLittlePhase(0);
            } else {
                start5sCountdown();
            }
        } else if (LittlePhase.PHASE_TYPE.RECOGNIZE.getValue() == curLittlePhase
                .getLittlePhaseType()) {
            // RECOGNIZE phases show their text in the classify hint view with a face icon instead
            // of a phase layout. That view is later reused for the failure message.
            tvClassifyHintAndResult.setText(curLittlePhase.getLittlePhaseTtsContent());
            tvClassifyHintAndResult.setVisibility(View.VISIBLE);
            tvClassifyHintAndResult.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                    getDrawable(R.drawable.ic_ai_record_face_pair), null, null);
            if (video.isTtsOpened()) {
                // The current step id is captured so that a face comparison finishing after the
                // user has moved on is ignored.
                playNativeSoundInFacePairLittlePhase(currentStepId, 0);
            } else {
                // prepareFacePair waits one countdown second before comparing, so mBitmap holds a
                // frame from this phase.
                prepareFacePair(currentStepId);
                start5sCountdown();
            }
        } else if (LittlePhase.PHASE_TYPE.READ.getValue() == curLittlePhase.getLittlePhaseType()) {
            clStateLittlePhase.setVisibility(View.VISIBLE);
            tvStateLittlePhaseTitle.setText(curLittlePhase.getLittlePhaseTitle());
            svStateLittlePhaseTtsContent.scrollTo(0, 0);
            tvStateLittlePhaseTtsContent.setText(curLittlePhase.getLittlePhaseTtsContent());

            if (video.isTtsOpened()) {
                start5sCountdown();
            } else {
                start5sCountdown();
            }
        } else if (LittlePhase.PHASE_TYPE.SIGN.getValue() == curLittlePhase.getLittlePhaseType()) {
            // SIGN phases reuse the common layout and its TTS handling, and only show the next
            // button once segments are exhausted.
            clCommonLittlePhase.setVisibility(View.VISIBLE);
            tvCommonLittlePhaseTtsContent.setText(curLittlePhase.getLittlePhaseTtsContent());
            if (video.isTtsOpened()) {
                playNativeSoundInCommonLittlePhase(0);
            } else {
                start5sCountdown();
            }
        }
    }

    /**
     * Creates or locates the order's mp3 zip file and extraction directory under the current
     * username, then requests TTS audio at ttsSpeed. The listener receives both paths and
     * requestTime, which is the start time of the detail query.
     */
    final void downloadMp3Zip(long requestTime) {
        final File mp3ZipFile = AiOrderFileManager.getInstance().addMp3ZipFile(username,
                String.valueOf(orderRecordId));
        final File mp3Dir = AiOrderFileManager.getInstance().addMp3Dir(username,
                String.valueOf(orderRecordId));

        TextToSpeechHelper.config(this).addListener(new BaseAiOrderRecordTextToSpeechListener(this, mp3ZipFile,
                mp3Dir, requestTime))
                .textToSpeech(orderRecordId, requestTime, ttsSpeed, mp3ZipFile);
    }

    /**
     * 识别通过：文件识别框显示绿色
     */
    private void fileShowRecognitionBoxWhenPassed() {
        tvFileShowRecognitionBox.setBackgroundResource(R.drawable.bg_ai_record_recognition_box_green);
    }

    private void fileShowRecognitionBoxWhenRejected() {
        tvFileShowRecognitionBox.setBackgroundResource(R.drawable.bg_ai_record_recognition_box_red);
    }

    /**
     * Crops a detected card out of the frame. The box is given as fractions of the frame size, and
     * the crop is padded by a quarter of the box on every side, then clamped to the frame.
     * Example: 1000x800 frame, box (0.2, 0.25, 0.4, 0.5) becomes 200,200,400,400, padded to
     * 100,100,600,600. A box at x 0.8 with width 0.3 pads to left 725 and width 450, which is
     * clamped to 275.
     */
    private Bitmap getCroppedBitmap(Bitmap originBitmap, ClassifierBox box) {
        float ratioWidth, ratioHeight, ratioLeftX, ratioLeftY;
        int picWidth = originBitmap.getWidth();
        int picHeight = originBitmap.getHeight();

        ratioLeftX = box.getLeftX();
        ratioLeftY = box.getLeftY();
        ratioWidth = box.getWidth();
        ratioHeight = box.getHeight();

        int clipLeftX = (int) (picWidth * ratioLeftX);
        int clipLeftY = (int) (picHeight * ratioLeftY);
        int clipWidth = (int) (picWidth * ratioWidth);
        int clipHeight = (int) (picHeight * ratioHeight);

        // Left and top move out by a quarter of the box, and width and height grow by two
        // quarters, giving 1.5 times the box, centred. Integer division truncates, e.g. 2 * 301 /
        // 4 = 150.
        int offsetClipLeftX = clipLeftX - clipWidth / 4;
        int offsetClipLeftY = clipLeftY - clipHeight / 4;
        int offsetClipWidth = clipWidth + 2 * clipWidth / 4;
        int offsetClipHeight = clipHeight + 2 * clipHeight / 4;

        // Left and top are clamped to 0 first, and width and height are then cut so the crop ends
        // at the frame edge, keeping the createBitmap bounds inside the source.
        offsetClipLeftX = offsetClipLeftX < 0 ? 0 : offsetClipLeftX;
        offsetClipLeftY = offsetClipLeftY < 0 ? 0 : offsetClipLeftY;
        offsetClipWidth = offsetClipLeftX + offsetClipWidth > picWidth ? picWidth -
                offsetClipLeftX : offsetClipWidth;
        offsetClipHeight = offsetClipLeftY + offsetClipHeight > picHeight ? picHeight -
                offsetClipLeftY : offsetClipHeight;

        return Bitmap.createBitmap(originBitmap, offsetClipLeftX, offsetClipLeftY,
                offsetClipWidth, offsetClipHeight);
    }

    /**
     * Hides every phase layout and the classify hint. The next button and the PDF views are
     * handled separately by callers.
     */
    private void hideAllLittlePhaseView() {
        clAskLittlePhase.setVisibility(View.GONE);
        clStateLittlePhase.setVisibility(View.GONE);
        clFileShowLittlePhase.setVisibility(View.GONE);
        clCardShowLittlePhase.setVisibility(View.GONE);
        clCommonLittlePhase.setVisibility(View.GONE);
        tvClassifyHintAndResult.setVisibility(View.GONE);
    }

    /**
     * Loads the ASR model from the resource directory while a progress dialog is shown. On success
     * it opens the classifier and then queries the script, in that order, so mClassifierHelper
     * exists before any phase touches it. On failure a retry dialog re-runs this method.
     */
    final void initAsrService() {
        mAsrHelper = AsrHelper.config(this, StAiResourceFileManager.getInstance()
                .queryAsrFileInFileDir()).addAsrLoadListener(new IAsrLoadListener() {
            @Override
            public void asrLoadingProgress(int progress) {
                updateUploadOrDownloadDialog(progress);
            }

            @Override
            public void isAsrLoadFailed() {
                closeUploadOrDownloadDialog();
                showRetryDialog("语音模型加载失败，请重试", new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View view) {
                        initAsrService();
                    }
                });
            }

            @Override
            public void isAsrLoadStart() {
                showUploadOrDownloadDialog("语音模型加载中...");
            }

            @Override
            public void isAsrLoadSuccess() {
                updateUploadOrDownloadDialog(100);
                initClassifier();
                queryAiOrderRecordDetail();
            }
        });
    }

    /**
     * Binds the camera in video mode. Orientation updates feed readyToRecordVideo's level check.
     * Snapshots requested by the timer arrive in onPictureTaken, and the video-finished callback
     * ends the activity through recordCompletion.
     */
    private void initCameraViewManager() {
        cameraViewManager.initVideoMode(cameraView, new CameraListener() {
            @Override
            public void onOrientationChanged(int orientation) {
                super.onOrientationChanged(orientation);
                cameraViewManager.setCameraOrientation(orientation);
            }

            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                // Drops the frame while a previous classification is pending, so at most one
                // bitmap is in the classifier at a time.
                if (!classifyCompleted) {
                    return;
                }
                // Bitmap decoding is asynchronous. A null bitmap is skipped and leaves the gate
                // open.
                result.toBitmap(bitmap -> classifyPictureBitmap(bitmap));
            }

            @Override
            public void onVideoTaken(@NonNull VideoResult result) {
                recordCompletion();
            }

            private void classifyPictureBitmap(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                classifyCompleted = false;
                // The step id and the current second travel with the bitmap. The result's unique
                // identifier is checked against currentStepId, and its start time stamps the
                // double-face log.
                mClassifierHelper.classifyBitmap(currentStepId, bitmap, curVideoRecordingTime);
            }
        });
    }

    /**
     * Creates and opens the classifier, then sets its initial types. At this point video is still
     * null, so initClassifierType uses the no-argument form.
     */
    private void initClassifier() {
        mClassifierHelper = new ClassifierHelper(this);
        mClassifierHelper.open();
        initClassifierType();

        mClassifierHelper.setClassifierListener(new IClassifierListener() {
            @Override
            public void onResult(ClassifierResult result) {
                parseClassifierResult(result);
            }

            @Override
            public void onRecognizeTimeCost(long timeCost) {
                // 非线上环境才展示识别耗时
                if (!EnvironmentHelper.isOnline()) {
                    tvTimeCost.setText(timeCost + "ms");
                }
            }

            @Override
            public void onError() {
                // Reopens the gate so the next snapshot can be classified after a failure.
                classifyCompleted = true;
            }
        });
    }

    /**
     * Baseline classifier configuration between recognition windows. When the buyer is not
     * insuring themself, double-face detection keeps running. Otherwise, and while video is null,
     * no type is passed. The timer only takes snapshots when getClassifierType() is non-empty.
     */
    private void initClassifierType() {
        if (video != null && !video.isBuyingForSelf()) {
            mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
        } else {
            mClassifierHelper.setClassifierType();
        }
    }

    /**
     * 准备进入下一个大环节或小环节
     */
    private void jumpToNextStep() {
        // 记录上个环节、大环节是否是识别通过
        saveAiOrFaceDistinguishPassStatus();
        // The indices were already moved by preCalculateNextPhaseStep inside
        // simulateClickButtonOfNextStep. This method must only run after that call.
        curBigPhase = video.getBigPhaseList().get(curBigPhaseStep);
        curLittlePhase = curBigPhase.getLittlePhaseList().get(curLittlePhaseStep);
        // Starts the phase as UNDO. Success paths later set POSITIVE, and face pairing can set
        // NEGATIVE or UNKNOWN.
        curLittlePhase.setLittlePhaseResultCode(LittlePhase.LITTLE_PHASE_RESULT_CODE_UNDO);

        // Resets the classifier and hides every view before dispatching, so card or file types and
        // layouts from the previous phase do not linger. dispatchLittlePhaseEvent then enables
        // what the new phase needs.
        initClassifierType();
        hideAllLittlePhaseView();
        btnNextStep.setVisibility(View.GONE);
        hidePdfFile();
        hidePdfFileButton();
        dispatchLittlePhaseEvent();
        // Runs after dispatch. Both use the same curVideoRecordingTime, so the ordering does not
        // shift the stamped time.
        saveBeginTimeOfCurrentStep();
    }

    // 开启文件识别
    private void openFileRecognize() {
        // A phase whose PDF is listed only watches for both faces. Otherwise file detection is
        // added so a shown paper document can pass the phase.
        if (isPdfFileInList(curLittlePhase.getPdfFileName())) {
            mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
        } else {
            mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION,
                    ClassifierType.FILE_SHOW);
        }
    }

    /**
     * Handles every classifier result. The double-face indicator and log are updated first, even
     * for stale results, because they describe the live frame. Results from an older step then
     * only reopen the gate. Results for the current step branch on the result code, and each
     * branch leaves classifyCompleted true unless a success toast is pending.
     */
    private void parseClassifierResult(ClassifierResult result) {
        tvDoubleFaceDetectionResult.setText(result.isDoubleFaceInScreen() ?
                "同框中" : "未同框");
        tvDoubleFaceDetectionResult.setTextColor(result.isDoubleFaceInScreen() ?
                getResources().getColor(R.color.color12) : getResources().getColor(R.color.color10));
        tvDoubleFaceDetectionResult.setCompoundDrawablesWithIntrinsicBounds(result.isDoubleFaceInScreen() ?
                R.drawable.ic_faces_status_green : R.drawable.ic_faces_status_red, 0, 0, 0);
        saveDoubleFaceDetectionResult(result.getStartTime(), result.isDoubleFaceInScreen());

        if (currentStepId != result.getUniqueIdentifier()) {
            classifyCompleted = true;
            CLog.e("已进入下个环节，不处理上个环节的结果");
            return;
        }

        // Only results for the current step replace mBitmap, so photos saved at step end come from
        // this step's frames.
        mBitmap = result.getBitmap();
        // Thumbs-up advances the step through the toast, and the next button stays disabled
        // meanwhile. It is accepted in any phase type.
        if (ClassifierCode.GESTURE_UP.getValue() == result.getResultCode()) {
            btnNextStep.setEnabled(false);
            showClassifySuccessToast("手势通过", new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    CLog.e("手势识别成功 toast出现");
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    CLog.e("手势识别成功 toast消失");
                    classifyCompleted = true;
                    simulateClickButtonOfNextStep(result.getUniqueIdentifier());
                }
            });
        } else if (ClassifierCode.GESTURE_DOWN.getValue() == result.getResultCode()) {
            // Thumbs-down offers to abort, and confirming finishes the activity without saving the
            // video.
            classifyCompleted = true;
            showDialogWhenGestureDownOrExit();
        } else if (ClassifierCode.ID_CARD_FRONT.getValue() == result.getResultCode()) {
            // A front-of-ID result only counts when the phase expects the ID front. Otherwise the
            // gate reopens with no streak change. The crop is saved if the classifier returned a
            // box, else the whole frame.
            if (LittlePhase.ID_TYPE.ID_CARD_FRONT.getValue() == curLittlePhase.getLittlePhaseIdCardType()) {
                cardShowRecognitionBoxWhenPassed();
                ClassifierBox classifierBox = result.getClassifierBox();
                if (classifierBox != null) {
                    Bitmap newCardShowBitmap = getCroppedBitmap(mBitmap, classifierBox);
                    if (newCardShowBitmap != null) {
                        // Saves only while the phase has no image name yet. A successful save adds
                        // a name, so later passes in the same phase skip saving.
                        if (TextUtils.isEmpty(curLittlePhase.getLittlePhaseImageNameArray())) {
                            saveBitmapToVideoDir(newCardShowBitmap,
                                    fileNameCache.putIdCardFrontPhotoNameInList());
                        }
                    } else {
                        if (TextUtils.isEmpty(curLittlePhase.getLittlePhaseImageNameArray())) {
                            saveBitmapToVideoDir(mBitmap,
                                    fileNameCache.putIdCardFrontPhotoNameInList());
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(curLittlePhase.getLittlePhaseImageNameArray())) {
                        saveBitmapToVideoDir(mBitmap,
                                fileNameCache.putIdCardFrontPhotoNameInList());
                    }
                }
                dealWith3SecondEvent(result.getUniqueIdentifier(), true);
            } else {
                classifyCompleted = true;
            }
        } else if (ClassifierCode.ID_CARD_BACK.getValue() == result.getResultCode()) {
            if (currentStepId == result.getUniqueIdentifier()) {
                if (TextUtils.isEmpty(curLittlePhase.getLittlePhaseImageNameArray())) {
                    saveBitmapToVideoDir(mBitmap, fileNameCache.putIdCardBackPhotoNameInList());
                }
                cardShowRecognitionBoxWhenPassed();
                dealWith3SecondEvent(result.getUniqueIdentifier(), true);
            } else {
                classifyCompleted = true;
            }
        } else if (ClassifierCode.LICENSE_FRONT.getValue() == result.getResultCode()) {
            if (currentStepId == result.getUniqueIdentifier()) {
                if (TextUtils.isEmpty(curLittlePhase.getLittlePhaseImageNameArray())) {
                    saveBitmapToVideoDir(mBitmap,
                            fileNameCache.putAgentLicenseFrontPhotoNameInList());
                }
                cardShowRecognitionBoxWhenPassed();
                dealWith3SecondEvent(result.getUniqueIdentifier(), true);
            } else {
                classifyCompleted = true;
            }
        } else if (ClassifierCode.LICENSE_BACK.getValue() == result.getResultCode()) {
            if (currentStepId == result.getUniqueIdentifier()) {
                if (TextUtils.isEmpty(curLittlePhase.getLittlePhaseImageNameArray())) {
                    saveBitmapToVideoDir(mBitmap,
                            fileNameCache.putAgentLicenseBackPhotoNameInList());
                }
                cardShowRecognitionBoxWhenPassed();
                dealWith3SecondEvent(result.getUniqueIdentifier(), true);
            } else {
                classifyCompleted = true;
            }
        } else if (ClassifierCode.FILE_SHOW.getValue() == result.getResultCode()) {
            if (currentStepId == result.getUniqueIdentifier()) {
                if (TextUtils.isEmpty(curLittlePhase.getLittlePhaseImageNameArray())) {
                    saveBitmapToVideoDir(mBitmap, fileNameCache.putCommonPhotoNameInList());
                }
                fileShowRecognitionBoxWhenPassed();
                dealWith3SecondEvent(result.getUniqueIdentifier(), true);
            } else {
                classifyCompleted = true;
            }
        } else if (LittlePhase.PHASE_TYPE.FILE_SHOW.getValue() ==
                curLittlePhase.getLittlePhaseType()) {
            fileShowRecognitionBoxWhenRejected();
            dealWith3SecondEvent(result.getUniqueIdentifier(), false);
        } else if (LittlePhase.PHASE_TYPE.CARD_SHOW.getValue() ==
                curLittlePhase.getLittlePhaseType()) {
            cardShowRecognitionBoxWhenRejected();
            dealWith3SecondEvent(result.getUniqueIdentifier(), false);
        } else {
            // In other phase types a negative result only reopens the gate, since those phases do
            // not depend on recognition.
            classifyCompleted = true;
        }
    }

    /**
     * 询问阶段播放TTS
     */
    private void playNativeSoundInAskLittlePhase(int needSpeak) {
        if (video.isTtsOpened()) {
            // Segments are named mp3Name_N and played in order from N = 0. Example: with q_0 and
            // q_1 present and q_2 missing, two segments play and the third call shows the answer
            // hint.
            String fileName = curLittlePhase.getLittlePhaseMp3Name() + "_" + needSpeak;
            String mp3FilePath = AiOrderFileManager.getInstance().getMp3FilePath(username,
                    String.valueOf(orderRecordId), fileName);
            // The answer string must hold two answers separated by "/". answers[0] is the agree
            // reply and answers[1] the disagree reply, and with fewer parts the index 1 lookups
            // throw ArrayIndexOutOfBoundsException.
            String[] answers = curLittlePhase.getLittlePhaseAnswer().split("/");
            // A missing path or a zero-length file ends the chain. An empty first segment
            // therefore skips straight to the hint and ASR.
            if (mp3FilePath != null && StFileUtil.getInstance().getFileSize(new File(mp3FilePath)) > 0) {
                int currentSpeak = needSpeak + 1;
                audioPlayer.play(mp3FilePath, () -> continueAskLittlePhaseSound(currentSpeak));
            } else {
                tvAskLittlePhaseHint.setVisibility(View.VISIBLE);
                tvAskLittlePhaseHint.setText(Html.fromHtml("如您同意请大声回复<font><big>“" + answers[0] +
                        "”</big></font>，不同意请回复<font><big>“" + answers[1] +
                        "”</big></font>"));
                // Listening starts only after TTS, so the recognizer does not hear the played
                // question. The listener holds currentStepId for its stale check.
                startAsrService(currentStepId, answers);
                btnNextStep.setVisibility(View.VISIBLE);
                btnNextStep.setEnabled(true);
                // Both the TTS end time and the TTS finish time are stamped with the same second
                // here. Other phase types stamp only the finish time.
                curLittlePhase.setLittlePhaseTtsEndTime(curVideoRecordingTime);
                mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
                curLittlePhase.setLittlePhaseTTsFinishTime(curVideoRecordingTime);
            }
        }
    }

    /**
     * TTS播放结束后播放下一段
     */
    private void continueAskLittlePhaseSound(int currentTtsCount) {
        playNativeSoundInAskLittlePhase(currentTtsCount);
    }

    /**
     * Carries the card classifier type through the segment chain, so the right detector is enabled
     * once audio ends.
     */
    private void continueCardShowLittlePhaseSound(int needSpeak, ClassifierType classifierType) {
        playNativeSoundInCardShowLittlePhase(needSpeak, classifierType);
    }

    private void continueCommonLittlePhaseSound(int currentTtsCount) {
        playNativeSoundInCommonLittlePhase(currentTtsCount);
    }

    /**
     * 证件展示环节播放TTS
     */
    private void playNativeSoundInCardShowLittlePhase(int needSpeak, ClassifierType classifierType) {
        if (!video.isTtsOpened()) {
            return;
        }
        String fileName = curLittlePhase.getLittlePhaseMp3Name() + "_" + needSpeak;
        String mp3FilePath = AiOrderFileManager.getInstance().getMp3FilePath(username,
                String.valueOf(orderRecordId), fileName);
        if (mp3FilePath != null && StFileUtil.getInstance().getFileSize(new File(mp3FilePath)) > 0) {
            int currentSpeak = needSpeak + 1;
            audioPlayer.play(mp3FilePath,
                    () -> continueCardShowLittlePhaseSound(currentSpeak, classifierType));
        } else {
            btnNextStep.setVisibility(View.VISIBLE);
            btnNextStep.setEnabled(true);
            mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION,
                    classifierType);
            curLittlePhase.setLittlePhaseTTsFinishTime(curVideoRecordingTime);
        }
    }

    /**
     * Common and SIGN phases share this player. After the last segment, only the button and
     * double-face detection are enabled.
     */
    private void playNativeSoundInCommonLittlePhase(int needSpeak) {
        if (video.isTtsOpened()) {
            String fileName = curLittlePhase.getLittlePhaseMp3Name() + "_" + needSpeak;
            String mp3FilePath = AiOrderFileManager.getInstance().getMp3FilePath(username,
                    String.valueOf(orderRecordId), fileName);
            if (mp3FilePath != null && StFileUtil.getInstance().getFileSize(new File(mp3FilePath)) > 0) {
                int currentSpeak = needSpeak + 1;
                audioPlayer.play(mp3FilePath, () -> continueCommonLittlePhaseSound(currentSpeak));
            } else {
                btnNextStep.setVisibility(View.VISIBLE);
                btnNextStep.setEnabled(true);
                mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
                curLittlePhase.setLittlePhaseTTsFinishTime(curVideoRecordingTime);
            }
        }
    }

    /**
     * After the last segment, the face comparison is prepared with the step id captured when the
     * phase started, not the current one.
     */
    private void playNativeSoundInFacePairLittlePhase(int stepId, int needSpeak) {
        if (video.isTtsOpened()) {
            String fileName = curLittlePhase.getLittlePhaseMp3Name() + "_" + needSpeak;
            String mp3FilePath = AiOrderFileManager.getInstance().getMp3FilePath(username,
                    String.valueOf(orderRecordId), fileName);
            if (mp3FilePath != null && StFileUtil.getInstance().getFileSize(new File(mp3FilePath)) > 0) {
                int currentSpeak = needSpeak + 1;
                audioPlayer.play(mp3FilePath, () ->
                        continueFacePairLittlePhaseSound(stepId, currentSpeak));
            } else {
                btnNextStep.setVisibility(View.VISIBLE);
                btnNextStep.setEnabled(true);
                mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
                prepareFacePair(stepId);
                curLittlePhase.setLittlePhaseTTsFinishTime(curVideoRecordingTime);
            }
        }
    }

    /**
     * After the last segment, the button is shown and file recognition begins, or only double-face
     * detection when the phase's PDF is listed.
     */
    private void playNativeSoundInFileShowLittlePhase(int needSpeak) {
        if (video.isTtsOpened()) {
            String fileName = curLittlePhase.getLittlePhaseMp3Name() + "_" + needSpeak;
            String mp3FilePath = AiOrderFileManager.getInstance().getMp3FilePath(username,
                    String.valueOf(orderRecordId), fileName);
            if (mp3FilePath != null && StFileUtil.getInstance().getFileSize(new File(mp3FilePath)) > 0) {
                int currentSpeak = needSpeak + 1;
                audioPlayer.play(mp3FilePath, () -> continueFileShowLittlePhaseSound(currentSpeak));
            } else {
                btnNextStep.setVisibility(View.VISIBLE);
                btnNextStep.setEnabled(true);
                openFileRecognize();
                curLittlePhase.setLittlePhaseTTsFinishTime(curVideoRecordingTime);
            }
        }
    }

    /**
     * STATE phases need no user action. When segments run out, the phase advances by itself, and
     * the button is hidden so a tap cannot double-advance.
     */
    private void playNativeSoundInStateLittlePhase(int needSpeak) {
        if (video.isTtsOpened()) {
            String fileName = curLittlePhase.getLittlePhaseMp3Name() + "_" + needSpeak;
            String mp3FilePath = AiOrderFileManager.getInstance().getMp3FilePath(username,
                    String.valueOf(orderRecordId), fileName);
            if (mp3FilePath != null && StFileUtil.getInstance().getFileSize(new File(mp3FilePath)) > 0) {
                int currentSpeak = needSpeak + 1;
                audioPlayer.play(mp3FilePath, () -> continueStateLittlePhaseSound(currentSpeak));
            } else {
                initClassifierType();
                btnNextStep.setVisibility(View.GONE);
                btnNextStep.setEnabled(false);
                curLittlePhase.setLittlePhaseTTsFinishTime(curVideoRecordingTime);
                // Uses the live currentStepId rather than a captured one, so the advance always
                // targets the phase on screen.
                simulateClickButtonOfNextStep(currentStepId);
            }
        }
    }

    /**
     * 在环节开始之前，预先计算下个环节的大小步骤
     */
    private void preCalculateNextPhaseStep() {
        if (DEFAULT_PHASE_STEP == curBigPhaseStep || DEFAULT_PHASE_STEP == curLittlePhaseStep) {
            curBigPhaseStep = 0;
            curLittlePhaseStep = 0;
        } else {
            List<LittlePhase> curLittlePhaseList =
                    video.getBigPhaseList().get(curBigPhaseStep).getLittlePhaseList();
            // The last little phase of a big phase rolls over to the next big phase's first little
            // phase.
            if (curLittlePhaseStep == curLittlePhaseList.size() - 1) {
                curBigPhaseStep++;
                curLittlePhaseStep = 0;
            } else {
                curLittlePhaseStep++;
            }
        }
    }

    /**
     * Shows the start-record button and the instruction to keep everyone in frame. It is reached
     * once the script, and the mp3 audio when TTS is on, are ready.
     */
    final void prepareCompletedBeforeRecord() {
        tvRecord.setVisibility(View.VISIBLE);
        tvRecord.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getDrawable(
                R.drawable.ic_record_video_start), null, null);
        tvWarnInfo.setVisibility(View.VISIBLE);
        tvWarnInfo.setText("请确保销售人员、投保人和被保人同框");
    }

    /**
     * 发起人脸比对
     */
    private void prepareFacePair(int stepId) {
        final String frontPhotoName = fileNameCache.getIdCardFrontPhotoNameInList(++facePairIndex);
        File frontPhotoFile = null;
        if (!TextUtils.isEmpty(frontPhotoName)) {
            frontPhotoFile = AiOrderFileManager.getInstance().addPicFileInAiPicDir(
                    username, String.valueOf(orderRecordId), videoIndex, frontPhotoName);
        }
        // With no name or no file, the index is rolled back so the same photo slot is tried by the
        // next RECOGNIZE phase, and the path passed on is null.
        if (frontPhotoFile == null || !frontPhotoFile.exists()) {
            facePairIndex--;
        }
        final String frontPhotoPath = frontPhotoFile != null ?
                frontPhotoFile.getAbsolutePath() : null;

        mCountdownHelper = StCountdownHelper.config(this)
                .setMaxTime(1)
                .addListener(new IStCountdownListener() {
                    @Override
                    public void onStart() {
                        btnNextStep.setEnabled(false);
                        CLog.e("开始人脸识别");
                    }

                    @Override
                    public void onProgress(long second) {
                    }

                    @Override
                    public void onCompletion() {
                        btnNextStep.setEnabled(true);
                        startFacePair(stepId, frontPhotoName, frontPhotoPath);
                    }
                });
        mCountdownHelper.start();
    }

    /**
     * Fetches the script for this order. The same start time is reused as requestTime for the mp3
     * download, so both requests share one timestamp. Failure retries through a dialog, and login
     * timeout shows the login dialog.
     */
    private void queryAiOrderRecordDetail() {
        final long startTime = System.currentTimeMillis();
        AiOrderRecordDetailQueryHelper.config(this)
                .addListener(new IAiOrderRecordDetailQueryListener() {
                    @Override
                    public void onStart() {
                        showUploadOrDownloadDialog("话术准备中...");
                    }

                    @Override
                    public void onSuccess(Video video) {
                        updateUploadOrDownloadDialog(100);
                        // The callback parameter shadows the field, so the assignment is
                        // qualified. Later code reads the field.
                        BaseAiOrderRecordActivity.this.video = video;
                        if (video.isTtsOpened()) {
                            // With TTS on, the progress dialog stays open here, and the mp3
                            // download path continues from the listener passed in downloadMp3Zip.
                            downloadMp3Zip(startTime);
                        } else {
                            closeUploadOrDownloadDialog();
                            prepareCompletedBeforeRecord();
                        }
                    }

                    @Override
                    public void onFailure(long errorCode, String errorMessage) {
                        closeUploadOrDownloadDialog();
                        showRetryDialog(errorMessage, new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View view) {
                                queryAiOrderRecordDetail();
                            }
                        });
                    }

                    @Override
                    public void onLoginTimeout() {
                        closeUploadOrDownloadDialog();
                        showLoginTimeoutDialog();
                    }
                }).queryAiOrderRecordDetail(orderRecordId, startTime);
    }

    /**
     * Stops an active recording and writes the txt record for this video. The record holds the
     * double-face log, the duration in seconds, the begin time and the index, and is marked
     * complete and local. The loading dialog stays open until recordCompletion closes it after the
     * video-finished callback. Timer, countdown and subclass cleanup always run.
     */
    private void readyToStopRecordVideo() {
        showLoadingDialog(getString(com.galravo.asr.R.string.msg_loading));
        if (isRecordingVideo()) {
            stopRecordVideo();
            AiOrderFileManager.getInstance().write2AiVideoTxtFile(username,
                    String.valueOf(orderRecordId), videoIndex, video.setDoubleFaceDetectionList(
                            doubleFaceDetectionList).setOrderRecordId(orderRecordId).setVideoDuration(
                            curVideoRecordingTime).setVideoBeginTime(videoBeginTime).setVideoCompleted(true)
                            .setVideoIndex(videoIndex).setRciId(0).setRemoteVideo(false));
        } else {
            closeLoadingDialog();
        }

        stopTimer();
        stopCountdown();
        onStopRecordCleanup();
    }

    // 视频录制结束
    private void recordCompletion() {
        // Returns if the activity is already closing, for instance after the exit dialog called
        // finish().
        if (isFinishing()) {
            return;
        }

        audioPlayer.stop();
        closeLoadingDialog();
        // Hands the finished script, with phase timestamps and image names filled in, to the
        // finish screen, then closes this one.
        AiOrderFinishActivity.startActivity(this, video, false);
        finish();
    }

    /**
     * Hides all recording controls and stops audio, leaving only the camera preview until
     * resources and the script are ready.
     */
    private void reset2PrepareState() {
        hideAllLittlePhaseView();
        tvTimer.setVisibility(View.GONE);
        tvRecord.setVisibility(View.GONE);
        btnNextStep.setVisibility(View.GONE);
        tvCountdown.setVisibility(View.GONE);
        audioPlayer.stop();
        tvDoubleFaceDetectionResult.setVisibility(View.GONE);
        tvWarnInfo.setVisibility(View.GONE);
        tvClassifyHintAndResult.setVisibility(View.GONE);
    }

    /**
     * 保存环节、大环节是否是识别通过
     */
    private void saveAiOrFaceDistinguishPassStatus() {
        if (curLittlePhase == null) {
            return;
        }

        if (LittlePhase.PHASE_TYPE.FILE_SHOW.getValue() == curLittlePhase.getLittlePhaseType() ||
                LittlePhase.PHASE_TYPE.CARD_SHOW.getValue() == curLittlePhase.getLittlePhaseType() ||
                LittlePhase.PHASE_TYPE.ASK.getValue() == curLittlePhase.getLittlePhaseType() ||
                LittlePhase.PHASE_TYPE.RECOGNIZE.getValue() == curLittlePhase.getLittlePhaseType()) {
            // 更新环节是否AI识别通过
            curLittlePhase.setPassedByMachine(
                    !isAiOrFaceDistinguishPassed ? 1 : 0);
        }
        isAiOrFaceDistinguishPassed = false;
    }

    /**
     * The big phase begin time is stamped only on its first little phase. Without TTS, the TTS
     * finish time equals the begin time, since nothing is spoken.
     */
    private void saveBeginTimeOfCurrentStep() {
        if (0 == curLittlePhaseStep) {
            curBigPhase.setBigPhaseBeginTime(curVideoRecordingTime);
        }
        curLittlePhase.setLittlePhaseBeginTime(curVideoRecordingTime);

        if (!video.isTtsOpened()) {
            curLittlePhase.setLittlePhaseTTsFinishTime(curVideoRecordingTime);
        }
    }

    /**
     * When a file or card phase ends, the last classified frame is saved if the phase still has no
     * image. This way a phase advanced by hand, without a recognition pass, still leaves a photo.
     * The name kind follows the phase's ID type.
     */
    private void saveBitmapOfCurrentStep() {
        if (LittlePhase.PHASE_TYPE.FILE_SHOW.getValue() == curLittlePhase.getLittlePhaseType()) {
            if (mBitmap != null) {
                if (TextUtils.isEmpty(curLittlePhase.getLittlePhaseImageNameArray())) {
                    String fileShowPhotoName = fileNameCache.putCommonPhotoNameInList();
                    saveBitmapToVideoDir(mBitmap, fileShowPhotoName);
                }
            }
        } else if (LittlePhase.PHASE_TYPE.CARD_SHOW.getValue() ==
                curLittlePhase.getLittlePhaseType()) {
            if (mBitmap != null) {
                if (LittlePhase.ID_TYPE.ID_CARD_FRONT.getValue() ==
                        curLittlePhase.getLittlePhaseIdCardType()) {
                    if (TextUtils.isEmpty(curLittlePhase.getLittlePhaseImageNameArray())) {
                        String idCardFrontName = fileNameCache.putIdCardFrontPhotoNameInList();
                        saveBitmapToVideoDir(mBitmap, idCardFrontName);
                    }
                } else if (LittlePhase.ID_TYPE.ID_CARD_BACK.getValue() ==
                        curLittlePhase.getLittlePhaseIdCardType()) {
                    if (TextUtils.isEmpty(curLittlePhase.getLittlePhaseImageNameArray())) {
                        String idCardBackName = fileNameCache.putIdCardBackPhotoNameInList();
                        saveBitmapToVideoDir(mBitmap, idCardBackName);
                    }
                } else if (LittlePhase.ID_TYPE.LICENSE_FRONT.getValue() ==
                        curLittlePhase.getLittlePhaseIdCardType()) {
                    if (TextUtils.isEmpty(curLittlePhase.getLittlePhaseImageNameArray())) {
                        String agentLicenseFrontName = fileNameCache
                                .putAgentLicenseFrontPhotoNameInList();
                        saveBitmapToVideoDir(mBitmap, agentLicenseFrontName);
                    }
                } else if (LittlePhase.ID_TYPE.LICENSE_BACK.getValue() ==
                        curLittlePhase.getLittlePhaseIdCardType()) {
                    if (TextUtils.isEmpty(curLittlePhase.getLittlePhaseImageNameArray())) {
                        String agentLicenseBackName = fileNameCache
                                .putAgentLicenseBackPhotoNameInList();
                        saveBitmapToVideoDir(mBitmap, agentLicenseBackName);
                    }
                }
            }
        }
    }

    /**
     * Saves the bitmap under the order, video index and given name, whatever the photo kind. The
     * existing file is overwritten only when it is smaller than 10240 bytes (10 KB). Example: a
     * freshly created 0-byte file is written, but an existing 50 KB photo is kept. On success the
     * name and the save second are recorded on the current phase.
     */
    private void saveBitmapToVideoDir(Bitmap bitmap, String fileShowPhotoName) {
        File fileShowPhotoFile =
                AiOrderFileManager.getInstance().addPicFileInAiPicDir(username,
                        String.valueOf(orderRecordId), videoIndex, fileShowPhotoName);
        if (fileShowPhotoFile != null) {
            if (StFileUtil.getInstance().getFileSize(fileShowPhotoFile) < 10240L) {
                if (StFileUtil.getInstance().saveBitmap2File(bitmap, fileShowPhotoFile.getAbsolutePath())) {
                    curLittlePhase.addLittlePhaseImageNameToArray(fileShowPhotoName);
                    curLittlePhase.setLittlePhasePhotoSaveTime(curVideoRecordingTime);
                    CLog.e(fileShowPhotoName + "保存成功");
                } else {
                    CLog.e(fileShowPhotoName + "保存失败");
                }
            } else {
                CLog.e(fileShowPhotoName + "已存在,不重复保存");
            }
        } else {
            CLog.e(fileShowPhotoName + "图片文件创建失败");
        }
    }

    /**
     * Transition log of the two-faces-in-frame state. Each entry is "startSecond-result", and the
     * list is copied into the txt record when recording stops.
     */
    private final List<String> doubleFaceDetectionList = new ArrayList<>();

    /**
     * The first entry is always stamped second 0 with the current result. After that, a new entry
     * is added only when both the start second and the result differ from the last entry. Example:
     * with "0-EXIST" logged, an EXIST at second 12 is skipped, and NON_EXIST at 15 adds
     * "15-NON_EXIST".
     */
    private void saveDoubleFaceDetectionResult(int startTime, boolean doubleFaceInScreen) {
        int result = doubleFaceInScreen ? DoubleFaceDetectionResult.RESULT_EXIST.getValue()
                : DoubleFaceDetectionResult.RESULT_NON_EXIST.getValue();

        if (!doubleFaceDetectionList.isEmpty()) {
            int dataSize = doubleFaceDetectionList.size();
            String lastData = doubleFaceDetectionList.get(dataSize - 1);
            if (TextUtils.equals(lastData.split("-")[0], String.valueOf(startTime)) ||
                    TextUtils.equals(lastData.split("-")[1], String.valueOf(result))) {
                return;
            }
            doubleFaceDetectionList.add(startTime + "-" + result);
        } else {
            doubleFaceDetectionList.add("0" + "-" + result);
        }
    }

    /**
     * Stamps the current second as this little phase's end. When it is the big phase's last little
     * phase, the big phase end is stamped with the same second.
     */
    private void saveEndTimeOfCurrentStep() {
        List<LittlePhase> curLittlePhaseList = curBigPhase.getLittlePhaseList();
        curLittlePhase.setLittlePhaseEndTime(curVideoRecordingTime);

        if (curLittlePhaseStep == curLittlePhaseList.size() - 1) {
            curBigPhase.setBigPhaseEndTime(curVideoRecordingTime);
        }
    }

    /**
     * Shows a centred custom toast and attaches the caller's listener to its view. Callers use the
     * detach callback, which fires when the toast goes away, to advance the step.
     */
    final void showClassifySuccessToast(
            CharSequence toastMsg, View.OnAttachStateChangeListener listener) {
        boolean isUiThread = Thread.currentThread() == Looper.getMainLooper().getThread();
        // Off the main thread nothing is shown, and the listener never fires, so no advance
        // happens and classifyCompleted is not reset by the callback.
        if (isUiThread) {
            TextView tvToast = (TextView) View.inflate(this, R.layout.toast_classifier_success,
                    null);
            if (tvToast != null) {
                Toast toast = new Toast(this);
                toast.setView(tvToast);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                tvToast.setText(toastMsg);
                tvToast.addOnAttachStateChangeListener(listener);
                toast.show();
            } else {
                // Fallback when inflation yields null. This plain toast carries no listener, so
                // the attach and detach callbacks do not run.
                StToastUtil.showShort(this, toastMsg);
            }
        }
    }

    private void showDialogWhenGestureDownOrExit() {
        // The negative button gets a null listener, so cancelling only closes the dialog.
        // Confirming finishes the activity while recording is still under way.
        showTwoButtonDialog(getString(com.galravo.asr.R.string.tip),
                "当前录制还未完成，退出后视频将不会保存，您确定要终止视频录制吗？",
                getString(com.galravo.asr.R.string.cancel), getString(com.galravo.asr.R.string.confirm),
                null, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View view) {
                        finish();
                    }
                });
    }

    /**
     * Single click handler for the next-step button, the title back icon and the record toggle.
     * OnNonDoubleClickListener filters rapid repeat taps.
     */
    private final View.OnClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {

        @Override
        public void onNonDoubleClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_nextStep) {
                simulateClickButtonOfNextStep(currentStepId);
            } else if (id == com.galravo.asr.R.id.iv_title_left) {
                // Leaving is immediate before recording or within the first 5 recorded seconds.
                // Later, the user must confirm losing the video.
                if (!isRecordingVideo() || curVideoRecordingTime < 5) {
                    finish();
                } else {
                    showDialogWhenGestureDownOrExit();
                }
            } else if (id == R.id.tv_record) {
                if (isRecordingVideo()) {
                    readyToStopRecordVideo();
                } else {
                    readyToRecordVideo();
                }
            }
        }

        // Recording starts only when the camera orientation value is 0, as reported by the camera
        // listener. Otherwise a toast asks to hold the screen level.
        private void readyToRecordVideo() {
            if (cameraViewManager.getCameraOrientation() != 0) {
                StToastUtil.showShort(BaseAiOrderRecordActivity.this, "请保持屏幕水平方向来录制视频");
                return;
            }

            tvRecord.setVisibility(View.GONE);
            // Token 0 makes the first advance accept id 0 and skip saving a photo and end time,
            // since no phase was active before it.
            currentStepId = DEFAULT_PHASE_STEP + 1;

            playNativeSoundBeforeRecording();
        }

        private void playNativeSoundBeforeRecording() {
            // Plays the bundled intro speech, and the 3-second countdown starts only after it
            // completes.
            audioPlayer.play(BaseAiOrderRecordActivity.this, R.raw.speech, () -> hideWarnAndStartCountdown());
        }

        private void hideWarnAndStartCountdown() {
            tvWarnInfo.setVisibility(View.GONE);
            start3sCountdown();
        }
    };

    /**
     * Shows 3, 2, 1 and then starts recording through the subclass. Each callback returns early if
     * the activity is closing, so views are not touched after finish(). The double-face indicator
     * appears only when the buyer is not insuring themself.
     */
    private void start3sCountdown() {
        // 开始3秒倒计时
        mCountdownHelper = StCountdownHelper.config(this)
                .setMaxTime(3)
                .addListener(new IStCountdownListener() {
                    @Override
                    public void onStart() {
                        if (isFinishing()) {
                            return;
                        }
                        tvCountdown.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onProgress(long second) {
                        if (isFinishing()) {
                            return;
                        }
                        tvCountdown.setText(String.format(Locale.getDefault(), "%s", second));
                    }

                    @Override
                    public void onCompletion() {
                        if (isFinishing()) {
                            return;
                        }

                        tvCountdown.setVisibility(View.GONE);
                        tvTimer.setText("");
                        tvTimer.setVisibility(View.VISIBLE);
                        if (!video.isBuyingForSelf()) {
                            tvDoubleFaceDetectionResult.setVisibility(View.VISIBLE);
                        }
                        startRecordVideo();
                    }
                });
        mCountdownHelper.start();
    }

    /**
     * Used when TTS is off and for READ phases. The button stays hidden for 5 seconds. On
     * completion it appears, and the classifier is set for the current phase type the same way the
     * TTS-end paths do.
     */
    private void start5sCountdown() {
        // 开始5秒倒计时
        mCountdownHelper = StCountdownHelper.config(this)
                .setMaxTime(5)
                .addListener(new IStCountdownListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(long second) {
                    }

                    @Override
                    public void onCompletion() {
                        btnNextStep.setVisibility(View.VISIBLE);
                        btnNextStep.setEnabled(true);

                        if (LittlePhase.PHASE_TYPE.ASK.getValue() == curLittlePhase.getLittlePhaseType()) {
                            mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
                        } else if (LittlePhase.PHASE_TYPE.STATE.getValue() == curLittlePhase.getLittlePhaseType()) {
                            mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
                        } else if (LittlePhase.PHASE_TYPE.FILE_SHOW.getValue() == curLittlePhase.getLittlePhaseType()) {
                            mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION,
                                    ClassifierType.FILE_SHOW);
                        } else if (LittlePhase.PHASE_TYPE.CARD_SHOW.getValue() ==
                                curLittlePhase.getLittlePhaseType()) {
                            if (LittlePhase.ID_TYPE.ID_CARD_FRONT.getValue() ==
                                    curLittlePhase.getLittlePhaseIdCardType()) {
                                mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION,
                                        ClassifierType.ID_CARD_FRONT);
                            } else if (LittlePhase.ID_TYPE.ID_CARD_BACK.getValue() ==
                                    curLittlePhase.getLittlePhaseIdCardType()) {
                                mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION,
                                        ClassifierType.ID_CARD_BACK);
                            } else if (LittlePhase.ID_TYPE.LICENSE_FRONT.getValue() ==
                                    curLittlePhase.getLittlePhaseIdCardType()) {
                                mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION,
                                        ClassifierType.LICENSE_FRONT);
                            } else if (LittlePhase.ID_TYPE.LICENSE_BACK.getValue() ==
                                    curLittlePhase.getLittlePhaseIdCardType()) {
                                mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION,
                                        ClassifierType.LICENSE_BACK);
                            }
                        } else if (LittlePhase.PHASE_TYPE.COMMON.getValue() ==
                                curLittlePhase.getLittlePhaseType()) {
                            mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
                        } else if (LittlePhase.PHASE_TYPE.RECOGNIZE.getValue() == curLittlePhase.getLittlePhaseType()) {
                            mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
                        } else if (LittlePhase.PHASE_TYPE.READ.getValue() == curLittlePhase.getLittlePhaseType()) {
                            mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
                        } else if (LittlePhase.PHASE_TYPE.SIGN.getValue() == curLittlePhase.getLittlePhaseType()) {
                            mClassifierHelper.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
                        }
                    }
                });
        mCountdownHelper.start();
    }

    /**
     * The two answers come from the phase's "/"-separated answer string. The result listener keeps
     * stepId so that an answer heard after the step changes is ignored.
     */
    private void startAsrService(int stepId, String[] answer) {
        mAsrHelper.startAsrService(answer[0], answer[1], new BaseAiOrderRecordAsrResultListener(this, stepId));
    }

    /**
     * Runs the face comparison for one RECOGNIZE step. It saves the current frame as the face
     * photo, records "frontName,faceName" on the phase, then sends both paths to the comparison
     * service. Each callback drops results when the step has changed.
     */
    private void startFacePair(
            int stepId, String frontPhotoName, String frontPhotoPath) {
        if (stepId != currentStepId) {
            CLog.e("已进入下个环节，不处理上个环节的结果");
            return;
        }

        String facePhotoName = fileNameCache.putFacePhotoNameInList();
        // mBitmap is the latest frame classified during this step, which is why prepareFacePair
        // waits a second first.
        saveBitmapToVideoDir(mBitmap, facePhotoName);
        File facePhotoFile =
                AiOrderFileManager.getInstance().addPicFileInAiPicDir(username,
                        String.valueOf(orderRecordId), videoIndex, facePhotoName);
        final String facePhotoPath = facePhotoFile != null ? facePhotoFile.getAbsolutePath() : null;
        curLittlePhase.addLittlePhaseImageNameToArray(frontPhotoName + "," + facePhotoName);

        FacePairHelper.config(this).addListener(new IFacePairListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(boolean passed, String similarity) {
                if (stepId != currentStepId) {
                    CLog.e("已进入下个环节，不处理上个环节的结果");
                    return;
                }

                CLog.e("人脸识别相似度" + similarity);

                tvClassifyHintAndResult.setVisibility(View.GONE);

                // A pass advances through the success toast. A failed match marks the phase
                // NEGATIVE and shows the failure hint, and the user must then advance with the
                // button.
                if (passed) {
                    btnNextStep.setEnabled(false);
                    showClassifySuccessToast("识别通过", new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                            CLog.e("人脸识别成功 toast出现");
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                            CLog.e("人脸识别成功 toast消失");
                            curLittlePhase.setLittlePhaseResultCode(LittlePhase.LITTLE_PHASE_RESULT_CODE_POSITIVE);
                            markAiOrFaceDistinguishPassed();
                            simulateClickButtonOfNextStep(stepId);
                        }
                    });
                } else {
                    curLittlePhase.setLittlePhaseResultCode(LittlePhase.LITTLE_PHASE_RESULT_CODE_NEGATIVE);
                    tvClassifyHintAndResult.setVisibility(View.VISIBLE);
                    tvClassifyHintAndResult.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                            getDrawable(R.drawable.ic_ai_record_classify_failure),
                            null, null);
                    tvClassifyHintAndResult.setText("人脸识别不通过\n" + "请核实客户身份");
                }
            }

            @Override
            public void onFailure(long errorCode, String errorMessage) {
                if (stepId != currentStepId) {
                    CLog.e("已进入下个环节，不处理上个环节的结果");
                    return;
                }

                CLog.e("人脸识别失败");
                // A request failure is recorded as UNKNOWN rather than NEGATIVE, with the same
                // on-screen failure message.
                curLittlePhase.setLittlePhaseResultCode(LittlePhase.LITTLE_PHASE_RESULT_CODE_UNKNOWN);
                tvClassifyHintAndResult.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                        getDrawable(R.drawable.ic_ai_record_classify_failure),
                        null, null);
                tvClassifyHintAndResult.setText("人脸识别不通过\n" + "请核实客户身份");
            }

            @Override
            public void onLoginTimeout() {
                if (stepId != currentStepId) {
                    CLog.e("已进入下个环节，不处理上个环节的结果");
                    return;
                }

                closeLoadingDialog();
                showLoginTimeoutDialog();
            }
        }).facePair(frontPhotoPath, facePhotoPath, orderRecordId);
    }

    /**
     * ASR is only started from the TTS path of ASK phases, so it is stopped only when TTS is on
     * and the recognizer reports it is running.
     */
    private void stopAsrService() {
        if (video.isTtsOpened() && mAsrHelper.isAsring()) {
            mAsrHelper.stopAsrService();
        }
    }

    private void stopCountdown() {
        if (mCountdownHelper != null) {
            mCountdownHelper.cancel();
        }
    }

    /**
     * The helper is dropped after cancelling, so a later startTimer begins from a fresh instance.
     */
    private void stopTimer() {
        if (mTimerHelper != null && mTimerHelper.isRunning()) {
            mTimerHelper.cancel();
            mTimerHelper = null;
        }
    }

    /**
     * 切换到横版UI展示
     */
    private void turnCardShowRecognitionBoxToHorizontal() {
        ConstraintLayout.LayoutParams cshsLayoutParams =
                (ConstraintLayout.LayoutParams) tvCardShowRecognitionBox.getLayoutParams();
        cshsLayoutParams.bottomMargin = StDeviceInfoUtil.dip2px(this, 80);
        cshsLayoutParams.dimensionRatio = "276:166";
        tvCardShowRecognitionBox.setLayoutParams(cshsLayoutParams);
        tvCardShowRecognitionBox.setBackgroundResource(R.drawable.bg_ai_record_recognition_box_red);
    }

    /**
     * 切换到竖版UI展示
     */
    private void turnCardShowRecognitionBoxToVertical() {
        ConstraintLayout.LayoutParams cshsLayoutParams =
                (ConstraintLayout.LayoutParams) tvCardShowRecognitionBox.getLayoutParams();
        cshsLayoutParams.bottomMargin = StDeviceInfoUtil.dip2px(this, 19);
        cshsLayoutParams.dimensionRatio = "182:217";
        tvCardShowRecognitionBox.setLayoutParams(cshsLayoutParams);
        tvCardShowRecognitionBox.setBackgroundResource(R.drawable.bg_ai_record_recognition_box_red);
    }

    /**
     * Extracts the downloaded mp3 zip into the order's audio directory. The listener receives both
     * paths to handle the result.
     */
    final void unZipMp3File(String mp3ZipFileAbsolutePath, String audioDirAbsolutePath) {
        UnZippingFileHelper.config(this).addListener(new BaseAiOrderRecordMp3UnZippingListener(this,
                mp3ZipFileAbsolutePath, audioDirAbsolutePath))
                .unZipFile(mp3ZipFileAbsolutePath, audioDirAbsolutePath);
    }

    /**
     * 下载资源包zip文件，并且解压到指定路径中
     */
    private void downloadResourceZipFile() {
        File modelFileInFileDir =
                StAiResourceFileManager.getInstance().queryModelFileInFileDir();
        File asrFileInFileDir =
                StAiResourceFileManager.getInstance().queryAsrFileInFileDir();
        String modelMd5 = StSharedPreferenceUtil.getInstance(BaseAiOrderRecordActivity.this)
                .getString("aiFileMd5", "");
        String asrMd5 = StSharedPreferenceUtil.getInstance(BaseAiOrderRecordActivity.this)
                .getString("asrFileMd5", "");

        if (modelFileInFileDir == null || !modelFileInFileDir.exists() ||
                !TextUtils.equals(modelMd5, StMd5Util.getFileMd5(modelFileInFileDir)) ||
                asrFileInFileDir == null || !asrFileInFileDir.exists() ||
                !TextUtils.equals(asrMd5, StMd5Util.getFileMd5(asrFileInFileDir))) {
            // 删除所有的资源文件
            StAiResourceFileManager.getInstance().deleteResourceDir();
            // 当前应用目录中添加资源包文件(资源包名.zip)
            final File resourceZipFile =
                    StAiResourceFileManager.getInstance().addResourceZipFileInFileDir();
            if (resourceZipFile != null) {
                ResourceZipFileDownloadHelper.config(this).addListener(new IResourceZipFileDownloadListener() {
                    @Override
                    public void onProgress(int progress) {
                        updateUploadOrDownloadDialog(progress);
                    }

                    @Override
                    public void onFailure(long errorCode, String errorMessage) {
                        closeUploadOrDownloadDialog();

                        showRetryDialog(errorMessage, new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View view) {
                                downloadResourceZipFile();
                            }
                        });
                    }

                    @Override
                    public void onStart() {
                        showUploadOrDownloadDialog("资源包下载中...");
                    }

                    @Override
                    public void onSuccess() {
                        // Extraction continues the chain, and its listener receives the zip path.
                        unZipResourceFile(resourceZipFile.getAbsolutePath());
                    }
                }).downloadResourceZipFile(resourceZipFile.getAbsolutePath());
            } else {
                showRetryDialog("资源包文件创建失败", new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View view) {
                        downloadResourceZipFile();
                    }
                });
            }
        } else {
            // 存在资源文件
            initAsrService();
        }
    }

    /**
     * Unzips into the zip file's own parent directory, which holds the model and ASR files that
     * the MD5 check looks for.
     */
    final void unZipResourceFile(String resourceZipFilePath) {
        String resourceFileParentDirAbsolutePath =
                new File(resourceZipFilePath).getParentFile().getAbsolutePath();

        UnZippingFileHelper.config(this).addListener(
                new BaseAiOrderRecordResourceUnZippingListener(this, resourceZipFilePath))
                .unZipFile(resourceZipFilePath, resourceFileParentDirAbsolutePath);
    }

    @Override
    protected void initListener() {
        // All three views share one click handler, which branches on view id.
        ivTitleLeft.setOnClickListener(mOnNonDoubleClickListener);
        btnNextStep.setOnClickListener(mOnNonDoubleClickListener);
        tvRecord.setOnClickListener(mOnNonDoubleClickListener);
    }

    @Override
    protected void initView() {
        // The title back icon's id comes from a different module's R class than the other views.
        ivTitleLeft = findViewById(com.galravo.asr.R.id.iv_title_left);
        tvTimeCost = findViewById(R.id.tv_timeCost);
        tvTimer = findViewById(R.id.tv_timer);
        tvDoubleFaceDetectionResult = findViewById(R.id.tv_doubleFaceDetectionResult);
        cameraView = findViewById(R.id.cameraView);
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
        fileShowLittlePhaseGroup = findViewById(R.id.fileShowLittlePhaseGroup);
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
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Intent extras are read before super.onCreate, so the id and rate are set before any
        // setup that depends on them.
        orderRecordId = getIntent().getLongExtra("orderRecordId", -1);
        ttsSpeed = getIntent().getIntExtra("rate", -1);

        // requestWindowFeature must run before any content view is added, so the window changes
        // precede super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        // Views are hidden first. The resource check then starts the chain of resources, ASR,
        // classifier, script, then mp3, which ends at prepareCompletedBeforeRecord.
        reset2PrepareState();
        downloadResourceZipFile();

        initCameraViewManager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The classifier is created only after ASR loads successfully, so it is closed only when
        // it exists.
        cameraViewManager.onDestroy();
        stopTimer();
        stopCountdown();
        if (mClassifierHelper != null) {
            mClassifierHelper.close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraViewManager.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Audio and countdowns stop when the screen is no longer visible, and the camera is
        // paused. The recording timer is not cancelled here.
        audioPlayer.stop();
        cameraViewManager.onPause();
        stopCountdown();
    }

    /**
     * Tells this class whether recording is running. It controls the record toggle, exit
     * confirmation and stopping.
     */
    protected abstract boolean isRecordingVideo();

    /**
     * Subclass cleanup run at the end of readyToStopRecordVideo, whether or not a recording was
     * active.
     */
    protected abstract void onStopRecordCleanup();

    /**
     * Called on every timer tick, right after the elapsed second and the timer text are updated.
     */
    protected abstract void updateTimerRelatedUi();

    /**
     * A plain name comparison against fileList. An empty list or an empty name gives false, so the
     * phase shows the camera recognition box instead of a PDF.
     */
    protected boolean isPdfFileInList(String fileShowPdfFileName) {
        if (fileList.isEmpty() || TextUtils.isEmpty(fileShowPdfFileName)) {
            return false;
        }
        for (File packedFile : fileList) {
            if (packedFile.getName().equals(fileShowPdfFileName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Left empty so the system back key does nothing. The session is exited only through the title
     * icon or the thumbs-down dialog.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    protected abstract void hidePdfFile();

    protected abstract void hidePdfFileButton();

    protected abstract void startRecordVideo();

    protected abstract void stopRecordVideo();

    protected abstract void showPdfFileButton();

    protected abstract void showPdfFile(boolean isFirstShow);

    /**
     * Central step advance. Calls with a stale id are dropped. Otherwise the phase being left gets
     * its photo and end time (skipped for id 0), timers, ASR and audio stop, the indices and token
     * move forward, and either completion or the next phase follows. Example: with currentStepId
     * 4, a late call carrying 3 returns without effect.
     */
    protected void simulateClickButtonOfNextStep(int uniqueIdentifier) {
        // The check, save and increment run under the lock, so two callers with the same id cannot
        // both advance. jumpToNextStep runs outside the lock.
        synchronized (lock) {
            if (uniqueIdentifier != currentStepId) {
                CLog.e("上一步的结果返回，判定为无效");
                return;
            }
            if (uniqueIdentifier != DEFAULT_PHASE_STEP + 1) {
                saveBitmapOfCurrentStep();
                saveEndTimeOfCurrentStep();
            }
            // 停止倒计时
            stopCountdown();
            stopAsrService();
            audioPlayer.stop();
            // 计算下一个环节的大小步骤
            preCalculateNextPhaseStep();
            currentStepId++;

            // After the last little phase of the last big phase, preCalculateNextPhaseStep leaves
            // the big index equal to the list size.
            if (curBigPhaseStep == video.getBigPhaseList().size()) {
                // 所有环节完成
                allBigPhaseCompleted();
                return;
            }
        }
        // 准备进入下一个环节
        jumpToNextStep();
    }

    /**
     * Restarts the recording clock. Each tick stores the second, shows it as mm:ss (125 shows
     * "02:05"), calls the subclass hook and, when classifier types are set, requests a snapshot
     * for classification. Reaching MAX_RECORD_TIME shows "60:00" and stops the recording.
     */
    protected void startTimer() {
        stopTimer();
        mTimerHelper = StTimerHelper.config(this)
                .setMaxTime(MAX_RECORD_TIME)
                .addListener(new IStTimerListener() {

                    private void updateDuration(int progress) {
                        curVideoRecordingTime = progress;
                        tvTimer.setText(String.format(Locale.getDefault(), "%02d:%02d",
                                progress / 60, progress % 60));
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(int progress) {
                        updateDuration(progress);
                        updateTimerRelatedUi();

                        // Without any classifier type there is nothing to classify, so no snapshot
                        // is taken this tick.
                        if (mClassifierHelper.getClassifierType() == null
                                || mClassifierHelper.getClassifierType().length <= 0) {
                            return;
                        }
                        cameraView.takePictureSnapshot();
                    }

                    @Override
                    public void onCompletion() {
                        updateDuration(MAX_RECORD_TIME);
                        readyToStopRecordVideo();
                    }
                });
        mTimerHelper.start();
    }

    /**
     * Only the four recognition phase types can be marked as passed by machine. For other types
     * the call has no effect, and the flag is read when the step changes.
     */
    protected void markAiOrFaceDistinguishPassed() {
        if (curLittlePhase == null) {
            return;
        }

        if (LittlePhase.PHASE_TYPE.FILE_SHOW.getValue() == curLittlePhase.getLittlePhaseType() ||
                LittlePhase.PHASE_TYPE.CARD_SHOW.getValue() == curLittlePhase.getLittlePhaseType() ||
                LittlePhase.PHASE_TYPE.ASK.getValue() == curLittlePhase.getLittlePhaseType() ||
                LittlePhase.PHASE_TYPE.RECOGNIZE.getValue() == curLittlePhase.getLittlePhaseType()) {
            isAiOrFaceDistinguishPassed = true;
        }
    }

    /**
     * 截图已保存：记录图片保存时间（同saveBitmapToVideoDir）
     */
    protected void onScreenShotTaken() {
        // Needs an active phase, since curLittlePhase is not checked for null. Only the save
        // second is recorded, and no image name is added.
        curLittlePhase.setLittlePhasePhotoSaveTime(curVideoRecordingTime);
    }
}
