package com.galravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.galravo.app.activity.AiOrderFinishActivity;
import com.galravo.app.activity.AiOrderListWait2UploadActivity;
import com.galravo.app.activity.VideoPlayerActivity;
import com.galravo.app.activity.AiOrderPrepareRecordActivity;
import com.galravo.app.activity.AiOrderRecordScreenActivity;
import com.galravo.app.activity.BaseAiOrderRecordActivity;
import com.galravo.app.activity.MainActivity;
import com.galravo.app.tensorflow.ClassifierCode;
import com.galravo.app.tensorflow.ClassifierHelper;
import com.galravo.base.constant.BigPhase;
import com.galravo.base.constant.LittlePhase;
import com.galravo.base.constant.Video;
import com.galravo.base.util.StFileUtil;
import com.galravo.base.util.StMd5Util;
import com.galravo.dhag.R;
import com.galravo.sdk.screen.service.ScreenRecordService;
import com.galravo.sdk.util.AiOrderFileManager;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.size.Size;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/**
 * 录制订单：准备（语速、权限、下载订单PDF）、按话术环节录制、结束录制写下视频目录
 */
@RunWith(StandInRunner.class)
public class RecordOrderTest {
    private static final String PDF_NAME = "投保须知.pdf";
    private static final byte[] PDF = "%PDF-1.4 投保须知".getBytes(StandardCharsets.UTF_8);

    @Before
    public void setUp() {
        Host.prepare();
    }

    /**
     * 后台开通账号、录入待录制订单并附上话术要展示的PDF，返回orderRecordId
     */
    private static long orderWithPdf(String username, String phone) {
        Host.account(username, phone);
        long id = Host.order(username, "wait2record", "");
        Host.backOffice("/backoffice/files", "{\"orderRecordId\":" + id + ",\"fileName\":\"" + PDF_NAME + "\",\"content\":\""
                + Base64.getEncoder().encodeToString(PDF) + "\"}");
        return id;
    }

    /**
     * 准备页点“开始录制”，直到打开录制页并准备好（资源、语音模型、话术、音频）
     */
    private static AiOrderRecordScreenActivity openRecordScreen(MainActivity main, long id) {
        AiOrderPrepareRecordActivity.startActivity(main, id, false, false, false);
        AiOrderPrepareRecordActivity prepare = Host.launchNext(AiOrderPrepareRecordActivity.class);
        Ui.click(prepare.getWindow().getDecorView(), R.id.btn_record);
        Host.waitUntil("the record screen", () -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        AiOrderRecordScreenActivity record = Host.launchNext(AiOrderRecordScreenActivity.class);
        Host.waitUntil("the script", () -> Ui.visible(record, R.id.tv_record));
        return record;
    }

    /**
     * 相机交出一张快照（JPEG），如同CameraView拍照完成回调监听器
     */
    private static void cameraShows(Activity record, Bitmap frame) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Constructor<PictureResult.Stub> stubConstructor = PictureResult.Stub.class.getDeclaredConstructor();
        stubConstructor.setAccessible(true);
        PictureResult.Stub stub = stubConstructor.newInstance();
        stub.isSnapshot = true;
        stub.data = jpeg.toByteArray();
        stub.format = PictureFormat.JPEG;
        stub.size = new Size(frame.getWidth(), frame.getHeight());
        stub.facing = Facing.BACK;
        Constructor<PictureResult> constructor = PictureResult.class.getDeclaredConstructor(PictureResult.Stub.class);
        constructor.setAccessible(true);
        PictureResult result = constructor.newInstance(stub);
        for (CameraListener listener : cameraListeners(record)) {
            listener.onPictureTaken(result);
        }
    }

    /**
     * App注册在录制页CameraView上的监听器
     */
    @SuppressWarnings("unchecked")
    private static List<CameraListener> cameraListeners(Activity record) {
        CameraView cameraView = record.findViewById(R.id.cameraView);
        return new ArrayList<>((List<CameraListener>) Host.field(cameraView, CameraView.class, "mListeners"));
    }

    /**
     * 相机的方向传感器报告方向变化
     */
    private static void cameraTurns(Activity record, int orientation) {
        for (CameraListener listener : cameraListeners(record)) {
            listener.onOrientationChanged(orientation);
        }
    }

    /**
     * 识别模型对当前环节的一帧给出结果
     */
    private static void classifierFinds(BaseAiOrderRecordActivity record, ClassifierCode code) {
        Host.classifierFinds((ClassifierHelper) Host.field(record, BaseAiOrderRecordActivity.class, "mClassifierHelper"),
                (int) Host.field(record, BaseAiOrderRecordActivity.class, "currentStepId"), code);
    }

    private static Bitmap frame() {
        Bitmap frame = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.rgb(200, 190, 170));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(60, 40, 30));
        canvas.drawCircle(220, 180, 90, paint);
        canvas.drawCircle(430, 180, 90, paint);
        return frame;
    }

    /**
     * 点“开始录制”：提示音、3秒倒计时后请求录屏授权；宿主同意后开始录屏并进入第一个环节
     */
    private static void startRecording(AiOrderRecordScreenActivity record) {
        Ui.click(record.getWindow().getDecorView(), R.id.tv_record);
        assertFalse(Ui.visible(record, R.id.tv_record));
        Host.advance(2100);
        assertEquals("3", Ui.text(record, R.id.tv_countdown));
        Host.advance(3000);
        Intent consent = shadowOf(record).getNextStartedActivityForResult().intent;
        shadowOf(record).receiveResult(consent, Activity.RESULT_OK, new Intent());
        Host.advance(10);
    }

    @Test
    public void prepareDownloadsTheOrdersPdfUnlessTheLocalCopyMatches() throws Exception {
        long id = orderWithPdf("rec01", "13900000101");
        MainActivity main = Host.signIn("rec01");
        AiOrderPrepareRecordActivity.startActivity(main, id, false, false, false);
        AiOrderPrepareRecordActivity prepare = Host.launchNext(AiOrderPrepareRecordActivity.class);
        View root = prepare.getWindow().getDecorView();
        Ui.click(root, R.id.tv_ttsSpeed125);
        assertTrue(root.findViewById(R.id.tv_ttsSpeed125).isSelected());
        assertFalse(root.findViewById(R.id.tv_ttsSpeed100).isSelected());

        shadowOf(Host.app()).denyPermissions(Manifest.permission.CAMERA);
        Ui.click(root, R.id.btn_record);
        Host.answerPermissionRequest(prepare, false);
        assertEquals("请前往打开相机和麦克风权限", ShadowToast.getTextOfLatestToast());

        Ui.click(root, R.id.btn_record);
        Host.answerPermissionRequest(prepare, true);
        List<String> shown = new ArrayList<>();
        Host.waitUntilStepping("the record screen", () -> {
            if (Ui.dialog() != null) {
                shown.add(((TextView) Ui.dialogView().findViewById(com.galravo.asr.R.id.tv_content)).getText().toString());
            }
            return shadowOf(Host.app()).peekNextStartedActivity() != null;
        });
        assertTrue(shown.toString(), shown.contains("正在下载第1个文件\n(共1个文件)"));
        Intent record = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(AiOrderRecordScreenActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(125, record.getIntExtra("rate", 0));
        File pdf = AiOrderFileManager.getInstance().addFileInPdfOrderDir("rec01", String.valueOf(id), PDF_NAME);
        assertTrue(Arrays.equals(PDF, Files.readAllBytes(pdf.toPath())));

        // 本地副本的MD5一致：不再下载
        pdf.setLastModified(1000000L);
        Ui.click(root, R.id.btn_record);
        Host.waitUntil("the record screen", () -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(1000000L, pdf.lastModified());

        // 本地副本被改动：重新下载
        Files.write(pdf.toPath(), "changed".getBytes(StandardCharsets.UTF_8));
        Ui.click(root, R.id.btn_record);
        Host.waitUntil("the record screen", () -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        assertTrue(Arrays.equals(PDF, Files.readAllBytes(pdf.toPath())));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recordRunsEveryPhaseAndWritesTheVideoFolder() throws Exception {
        // 用户名含中文：订单文件夹的路径也含中文
        long id = orderWithPdf("张伟02", "13900000102");
        MainActivity main = Host.signIn("张伟02");
        AiOrderRecordScreenActivity record = openRecordScreen(main, id);
        assertEquals("请确保销售人员、投保人和被保人同框", Ui.text(record, R.id.tv_warnInfo));
        String orderDir = AiOrderFileManager.getInstance().addMp3Dir("张伟02", String.valueOf(id)).getParent();
        assertTrue(new File(orderDir, "mp3/ask_0.mp3").isFile());

        startRecording(record);
        Intent service = shadowOf(Host.app()).getNextStartedService();
        assertEquals(ScreenRecordService.class.getName(), service.getComponent().getClassName());
        File videoFile = new File(service.getStringExtra("screenVideoPath"));
        assertEquals("video.mp4", videoFile.getName());
        assertEquals(orderDir, videoFile.getParentFile().getParent());
        // 进程被杀后系统重启录屏服务（意图为空）：没有录屏授权，服务自行停止
        ScreenRecordService restarted = Robolectric.buildService(ScreenRecordService.class).create().get();
        restarted.onStartCommand(null, 0, 2);
        assertTrue(shadowOf(restarted).isStoppedBySelf());

        // 询问：播完话术音频后提示回答，语音识别到肯定答复后自动进入下一环节
        assertTrue(Ui.visible(record, R.id.cl_askLittlePhase));
        assertEquals("投保意愿确认", Ui.text(record, R.id.tv_askLittlePhaseTitle));
        assertFalse(Ui.visible(record, R.id.tv_askLittlePhaseHint));
        Host.advance(2100);
        assertEquals("如您同意请大声回复“是”，不同意请回复“否”", Ui.text(record, R.id.tv_askLittlePhaseHint));
        assertTrue(Ui.visible(record, R.id.btn_nextStep));
        Host.speechEngineHears("是的");
        assertEquals("识别通过", Host.toastShownAndGone());

        // 陈述：播完音频自动进入下一环节
        assertTrue(Ui.visible(record, R.id.cl_stateLittlePhase));
        assertEquals("销售人员介绍", Ui.text(record, R.id.tv_stateLittlePhaseTitle));
        assertFalse(Ui.visible(record, R.id.btn_nextStep));
        Host.advance(2100);

        // 出示证件：相机画面交给识别，播完音频后可点下一步
        assertTrue(Ui.visible(record, R.id.cl_cardShowLittlePhase));
        assertEquals("请投保人出示身份证人像面。", Ui.text(record, R.id.tv_cardShowLittlePhaseTtsContent));
        cameraShows(record, frame());
        Host.waitUntil("the frame to be classified", () -> !Ui.text(record, R.id.tv_timeCost).isEmpty());
        assertEquals("未同框", Ui.text(record, R.id.tv_doubleFaceDetectionResult));
        Host.advance(2100);
        Ui.click(record.getWindow().getDecorView(), R.id.btn_nextStep);

        // 人脸识别：证件照与当前画面经order/face-pair比对，通过后自动进入下一环节
        assertTrue(Ui.visible(record, R.id.tv_classifyHintAndResult));
        assertEquals("请投保人正对镜头进行人脸识别。", Ui.text(record, R.id.tv_classifyHintAndResult));
        int toasts = ShadowToast.shownToastCount();
        Host.advance(2100);
        Host.advance(1000);
        Host.waitUntil("the face pair", () -> ShadowToast.shownToastCount() > toasts || !"请投保人正对镜头进行人脸识别。".equals(Ui.text(record, R.id.tv_classifyHintAndResult)));
        assertEquals("识别通过", Host.toastShownAndGone());

        // 文件展示：订单的PDF全屏打开（本机无PDF渲染引擎，提示加载出错并可关闭）
        assertTrue(Ui.visible(record, R.id.cl_fileShowLittlePhase));
        assertTrue(Ui.visible(record, R.id.cl_pdfReader));
        Host.waitUntil("the pdf reader", () -> "pdf文件加载出错了".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Ui.visible(record, R.id.iv_closePdfViewPager));
        Host.advance(2100);
        Ui.click(record.getWindow().getDecorView(), R.id.btn_nextStep);

        // 常规
        assertTrue(Ui.visible(record, R.id.cl_commonLittlePhase));
        assertEquals("本产品的犹豫期为十五天。", Ui.text(record, R.id.tv_commonLittlePhaseTtsContent));
        Host.advance(2100);
        Ui.click(record.getWindow().getDecorView(), R.id.btn_nextStep);

        // 朗读：不播放音频，5秒后才可点下一步
        assertTrue(Ui.visible(record, R.id.cl_stateLittlePhase));
        assertEquals("风险提示朗读", Ui.text(record, R.id.tv_stateLittlePhaseTitle));
        Host.advance(4000);
        assertFalse(Ui.visible(record, R.id.btn_nextStep));
        Host.advance(1100);
        Ui.click(record.getWindow().getDecorView(), R.id.btn_nextStep);

        // 签字
        assertTrue(Ui.visible(record, R.id.cl_commonLittlePhase));
        assertEquals("请投保人在投保单上签字。", Ui.text(record, R.id.tv_commonLittlePhaseTtsContent));
        Host.advance(2100);
        Ui.click(record.getWindow().getDecorView(), R.id.btn_nextStep);

        // 全部完成：结束录制，写下json.txt，进入完成页
        assertEquals("此单录音录像已完成，\n感谢您投保我司保险产品", Ui.text(record, R.id.tv_warnInfo));
        assertEquals("结束录制", Ui.text(record, R.id.tv_record));
        Ui.click(record.getWindow().getDecorView(), R.id.tv_record);
        assertTrue(record.isFinishing());
        AiOrderFinishActivity finish = Host.launchNext(AiOrderFinishActivity.class);
        Host.videoPlays(videoViewOf(finish), 30000);
        assertEquals("视频保存成功", ShadowToast.getTextOfLatestToast());

        File videoDir = videoFile.getParentFile();
        assertTrue(videoFile.isFile());
        assertTrue(new File(videoDir, "picture/idCardFrontPhoto_1.jpg").isFile());
        assertTrue(new File(videoDir, "picture/facePhoto_1.jpg").isFile());
        Video written = Video.json2Video(StFileUtil.getInstance().getJsonStringFromFile(new File(videoDir, "json.txt")));
        assertEquals(id, written.getOrderRecordId());
        assertEquals(Long.parseLong(videoDir.getName()), written.getVideoIndex());
        assertTrue(written.isVideoCompleted());
        assertEquals(Arrays.asList("0-2"), written.getDoubleFaceDetectionList());
        List<LittlePhase> phases = new ArrayList<>();
        for (BigPhase big : written.getBigPhaseList()) {
            phases.addAll(big.getLittlePhaseList());
        }
        assertEquals(8, phases.size());
        assertEquals(1, phases.get(0).getLittlePhaseResultCode());
        assertEquals("是的", phases.get(0).getLittlePhaseResultMsg());
        assertEquals("idCardFrontPhoto_1.jpg", phases.get(2).getLittlePhaseImageNameArray());
        assertEquals(1, phases.get(3).getLittlePhaseResultCode());
        assertTrue(phases.get(3).getLittlePhaseImageNameArray().endsWith("idCardFrontPhoto_1.jpg,facePhoto_1.jpg"));
        for (int i = 1; i < phases.size(); i++) {
            assertTrue(phases.get(i).getLittlePhaseBeginTime() >= phases.get(i - 1).getLittlePhaseEndTime());
        }
        assertEquals(written.getVideoDuration(), phases.get(7).getLittlePhaseEndTime());
        assertTrue(written.getVideoDuration() >= 20);
    }

    /**
     * 完成页校验视频用的隐藏播放器
     */
    private static VideoView videoViewOf(Activity finish) {
        ViewGroup content = finish.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof VideoView) {
                return (VideoView) content.getChildAt(i);
            }
        }
        throw new AssertionError("no video is being checked");
    }

    @Test
    public void resourceZipIsDownloadedOnlyWhenTheLocalFilesDoNotMatchTheAnnouncedMd5s() throws Exception {
        long id = orderWithPdf("rec03", "13900000103");
        MainActivity main = Host.signIn("rec03");
        AiOrderRecordScreenActivity record = openRecordScreen(main, id);
        File zip = new File(Host.app().getExternalFilesDir(null), "resource.zip");
        File model = new File(Host.app().getExternalFilesDir(null), "resource/ai/model.tflite");
        File asr = new File(Host.app().getExternalFilesDir(null), "resource/asr/mobvoi/md5sum.txt");
        assertTrue(zip.isFile() && model.isFile() && asr.isFile());
        record.finish();

        // 资源文件与登录时公布的MD5一致：不再下载
        zip.setLastModified(1000000L);
        openRecordScreen(main, id).finish();
        assertEquals(1000000L, zip.lastModified());

        // 模型文件被改动：重新下载并解压
        String md5 = StMd5Util.getFileMd5(model);
        Files.write(model.toPath(), "changed".getBytes(StandardCharsets.UTF_8));
        openRecordScreen(main, id);
        assertTrue(zip.lastModified() > 1000000L);
        assertEquals(md5, StMd5Util.getFileMd5(model));
    }

    @Test
    public void recordScreenRulesOrientationNegativeAnswerThreeHitsAndLeaving() {
        long id = orderWithPdf("rec04", "13900000104");
        AiOrderRecordScreenActivity record = openRecordScreen(Host.signIn("rec04"), id);
        View root = record.getWindow().getDecorView();

        // 竖屏时不能开始
        cameraTurns(record, 90);
        Ui.click(root, R.id.tv_record);
        assertEquals("请保持屏幕水平方向来录制视频", ShadowToast.getTextOfLatestToast());
        assertTrue(Ui.visible(record, R.id.tv_record));
        cameraTurns(record, 0);
        startRecording(record);

        // 询问：一句话说完是否定答复，提示销售人员核实，可点下一步；有了答复便不再识别
        Host.advance(2100);
        Host.speechEngineHears("不是，否", true);
        assertEquals("检测到否定答复\n请销售人员核实", Ui.text(record, R.id.tv_classifyHintAndResult));
        Host.speechEngineHears("是的");
        assertTrue(Ui.visible(record, R.id.btn_nextStep) && record.findViewById(R.id.btn_nextStep).isEnabled());
        Ui.click(root, R.id.btn_nextStep);
        Host.advance(2100);

        // 证件识别：连续3次识别到才通过，中间一次未识别则重新计数
        assertTrue(Ui.visible(record, R.id.cl_cardShowLittlePhase));
        int toasts = ShadowToast.shownToastCount();
        classifierFinds(record, ClassifierCode.ID_CARD_FRONT);
        classifierFinds(record, ClassifierCode.ID_CARD_FRONT);
        classifierFinds(record, null);
        classifierFinds(record, ClassifierCode.ID_CARD_FRONT);
        classifierFinds(record, ClassifierCode.ID_CARD_FRONT);
        assertEquals(toasts, ShadowToast.shownToastCount());
        classifierFinds(record, ClassifierCode.ID_CARD_FRONT);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(record.findViewById(R.id.btn_nextStep).isEnabled());
        assertEquals("识别通过", Host.toastShownAndGone());
        assertEquals("请投保人正对镜头进行人脸识别。", Ui.text(record, R.id.tv_classifyHintAndResult));

        // 录制5秒以上时返回要先确认
        Host.advance(1000);
        Ui.click(root, com.galravo.asr.R.id.iv_title_left);
        assertFalse(record.isFinishing());
        assertEquals("当前录制还未完成，退出后视频将不会保存，您确定要终止视频录制吗？", Ui.text(Ui.dialogView(), R.id.tv_content));
        Ui.click(Ui.dialogView(), R.id.btn_confirm);
        assertTrue(record.isFinishing());
    }

    @Test
    public void finishScreenRejectsABadVideoAndRetriesAfterAPlaybackError() throws Exception {
        Host.account("rec05", "13900000105");
        MainActivity main = Host.signIn("rec05");
        Video video = new Video().setOrderRecordId(7L).setVideoIndex(1700000000000L).setVideoDuration(60);
        AiOrderFileManager.getInstance().addFileInAiVideoDir("rec05", "7", 1700000000000L, "video.mp4");
        AiOrderFinishActivity finish = null;
        for (int duration : new int[]{0, 2 * 3600 * 1000 + 1}) {
            AiOrderFinishActivity.startActivity(main, video, false);
            finish = Host.launchNext(AiOrderFinishActivity.class);
            Host.videoPlays(videoViewOf(finish), duration);
            assertTrue(Ui.text(Ui.dialogView(), R.id.tv_content).startsWith("视频保存失败"));
            Ui.click(Ui.dialogView(), R.id.btn_confirm);
            Intent playback = shadowOf(Host.app()).getNextStartedActivity();
            assertEquals(VideoPlayerActivity.class.getName(), playback.getComponent().getClassName());
            assertEquals(1700000000000L, playback.getLongExtra("videoIndex", 0));
        }

        // 准备好后播放出错：1秒后重试，重试前的校验计时不再判无效
        AiOrderFinishActivity.startActivity(main, video, false);
        AiOrderFinishActivity retried = Host.launchNext(AiOrderFinishActivity.class);
        MediaPlayer player = Host.videoPrepared(videoViewOf(retried), 30000);
        shadowOf(videoViewOf(retried)).getOnErrorListener().onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        Host.advance(1000);
        Host.videoPlays(videoViewOf(retried), 30000);
        assertEquals("视频保存成功", ShadowToast.getTextOfLatestToast());
        Host.advance(12000);
        assertNull(Ui.dialog());

        Ui.click(finish.getWindow().getDecorView(), R.id.btn_playback);
        assertEquals(VideoPlayerActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
        Ui.click(finish.getWindow().getDecorView(), R.id.btn_enterWait2UploadList);
        assertEquals(AiOrderListWait2UploadActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(finish.isFinishing());
    }
}
