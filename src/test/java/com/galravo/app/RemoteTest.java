package com.galravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galravo.app.activity.AiOrderListWait2UploadActivity;
import com.galravo.app.activity.AiOrderPrepareRecordActivity;
import com.galravo.app.activity.AiOrderRemoteFinishActivity;
import com.galravo.app.activity.MainActivity;
import com.galravo.app.activity.RemoteAiOrderPrepareRecordActivity;
import com.galravo.app.activity.RemotePdfFileListActivity;
import com.galravo.app.activity.RemotePdfShowActivity;
import com.galravo.app.activity.RemoteVideoRoomActivity;
import com.galravo.app.activity.VideoPlayerActivity;
import com.galravo.app.tensorflow.ClassifierCode;
import com.galravo.app.tensorflow.ClassifierHelper;
import com.galravo.base.constant.BigPhase;
import com.galravo.base.log.CLog;
import com.galravo.base.constant.LittlePhase;
import com.galravo.base.constant.Video;
import com.galravo.base.util.StFileUtil;
import com.galravo.base.util.StGraphicVerificationCode;
import com.galravo.dhag.R;
import com.galravo.rtc.entity.RemoteRoomInfo;
import com.galravo.sdk.screen.service.ScreenRecordService;
import com.galravo.sdk.util.AiOrderFileManager;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * 远程双录：邀请客户、管理订单文件、与客户在视频房间里录制、合成视频
 */
@RunWith(StandInRunner.class)
public class RemoteTest {
    private static final String PDF_NAME = "投保须知.pdf";
    private static final String SENT = "A端发送消息：";

    @Before
    public void setUp() {
        Host.prepare();
        CLog.init(true);
    }

    /**
     * 两页的PDF文件
     */
    private static byte[] pdf(String title) {
        return ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
                + "2 0 obj<</Type/Pages/Kids[3 0 R 4 0 R]/Count 2>>endobj\n"
                + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 100]>>endobj\n"
                + "4 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 100]>>endobj\n"
                + "trailer<</Root 1 0 R>>\n%" + title + "\n%%EOF\n").getBytes(StandardCharsets.UTF_8);
    }

    /**
     * 后台开通账号、录入支持远程双录的待录制订单（客户端：1 客户App，2 小程序），附上订单PDF，返回orderRecordId
     */
    private static long remoteOrder(String username, String phone, int remoteSource) {
        Host.account(username, phone);
        long id = Host.order(username, "wait2record", "\"supportRemote\":1,\"remoteSource\":" + remoteSource);
        Host.backOffice("/backoffice/files", "{\"orderRecordId\":" + id + ",\"fileName\":\"" + PDF_NAME + "\",\"content\":\""
                + Base64.getEncoder().encodeToString(pdf(PDF_NAME)) + "\"}");
        return id;
    }

    private static JSONObject room(long id) {
        try {
            return new JSONObject(Host.get("/backoffice/room?orderRecordId=" + id));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * 推进主线程时间（每步100毫秒，并等后台线程），直到条件成立
     */
    private static void advanceUntil(String what, BooleanSupplier condition) {
        Host.waitUntil(what, () -> {
            Host.advance(100);
            return condition.getAsBoolean();
        });
    }

    /**
     * 远程双录准备页点“开始录制”，打开视频房间，直到客户进房
     */
    private static RemoteVideoRoomActivity openRoom(MainActivity main, long id) {
        RemoteAiOrderPrepareRecordActivity.startActivity(main, id, false);
        RemoteAiOrderPrepareRecordActivity prepare = Host.launchNext(RemoteAiOrderPrepareRecordActivity.class);
        Ui.click(prepare.getWindow().getDecorView(), R.id.btn_record);
        Host.waitUntil("the video room", () -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        RemoteVideoRoomActivity room = Host.launchNext(RemoteVideoRoomActivity.class);
        advanceUntil("the customer", () -> Ui.visible(room, R.id.tv_record));
        return room;
    }

    /**
     * A端发出的消息（App日志），依次
     */
    private static List<JSONObject> sent() throws Exception {
        List<JSONObject> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.startsWith(SENT)) {
                messages.add(new JSONObject(item.msg.substring(SENT.length())));
            }
        }
        return messages;
    }

    private static List<String> sentTypes() throws Exception {
        List<String> types = new ArrayList<>();
        for (JSONObject message : sent()) {
            types.add(message.getString("type"));
        }
        return types;
    }

    /**
     * 网络：dropping为true时丢掉客户发来的消息（记在dropped里），其余照常交给App
     */
    private static final class LossyNetwork extends TRTCCloudListener {
        private final TRTCCloudListener app;
        private final List<byte[]> dropped = new ArrayList<>();
        private boolean dropping = true;

        private LossyNetwork(TRTCCloudListener app) {
            this.app = app;
        }

        static LossyNetwork between(RemoteVideoRoomActivity room) {
            TRTCCloud cloud = TRTCCloud.sharedInstance(room);
            LossyNetwork network = new LossyNetwork((TRTCCloudListener) Host.field(cloud, TRTCCloud.class, "mListener"));
            cloud.setListener(network);
            return network;
        }

        @Override
        public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
            if (dropping) {
                dropped.add(message);
            } else {
                app.onRecvCustomCmdMsg(userId, cmdID, seq, message);
            }
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            app.onRemoteUserLeaveRoom(userId, reason);
        }

        @Override
        public void onExitRoom(int reason) {
            app.onExitRoom(reason);
        }
    }

    private static List<Long> idsOf(String type) throws Exception {
        List<Long> ids = new ArrayList<>();
        for (JSONObject message : sent()) {
            if (type.equals(message.getString("type"))) {
                ids.add(message.getLong("id"));
            }
        }
        return ids;
    }

    private static ClassifierHelper classifierOf(RemoteVideoRoomActivity room) {
        return (ClassifierHelper) Host.field(room, RemoteVideoRoomActivity.class, "mClassifierHelper");
    }

    private static int stepOf(RemoteVideoRoomActivity room) {
        return (int) Host.field(room, RemoteVideoRoomActivity.class, "uniqueIdentifier");
    }

    /**
     * 点“开始录制”：提示音播完、对方确认开始后请求录屏授权；宿主同意后倒计时3秒开始录屏，返回录屏服务的Intent
     */
    private static Intent startRecording(RemoteVideoRoomActivity room) {
        shadowOf(Host.app()).clearNextStartedActivities();
        Ui.click(room.getWindow().getDecorView(), R.id.tv_record);
        Host.waitUntil("record begin", () -> !Ui.visible(room, R.id.tv_record));
        advanceUntil("the screen capture consent", () -> shadowOf(room).peekNextStartedActivityForResult() != null);
        Intent consent = shadowOf(room).getNextStartedActivityForResult().intent;
        shadowOf(room).receiveResult(consent, Activity.RESULT_OK, new Intent());
        Host.advance(10);
        assertEquals("3", Ui.text(room, R.id.tv_countdown));
        advanceUntil("the screen recording", () -> shadowOf(Host.app()).peekNextStartedService() != null);
        return shadowOf(Host.app()).getNextStartedService();
    }

    /**
     * 录屏设备（MediaRecorder + VirtualDisplay）写下的录屏文件：seconds秒的1280x720画面
     */
    private static void screenRecorded(String path, int seconds) throws Exception {
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "testsrc=size=1280x720:rate=24", "-t", String.valueOf(seconds), "-c:v", "mpeg4", "-f", "mp4", path).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
    }

    /**
     * ffprobe读出的文件各路流的类型
     */
    private static List<String> streams(File file) throws Exception {
        Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0",
                file.getAbsolutePath()).start();
        String out = new String(ffprobe.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        ffprobe.waitFor();
        return Arrays.asList(out.split("\\s+"));
    }

    @Test
    public void invitePrepareScreenSendsTheSmsCopiesTheLinkAndEntersTheRoom() throws Exception {
        long id = remoteOrder("rem01", "13900000301", 1);
        long local = Host.order("rem01", "wait2record", "");
        MainActivity main = Host.signIn("rem01");

        // 只有支持远程双录的订单，录制准备页才有远程双录入口
        AiOrderPrepareRecordActivity.startActivity(main, local, false, false, false);
        assertFalse(Ui.visible(Host.launchNext(AiOrderPrepareRecordActivity.class), com.galravo.asr.R.id.iv_title_right));
        AiOrderPrepareRecordActivity.startActivity(main, id, true, false, false);
        AiOrderPrepareRecordActivity prepare = Host.launchNext(AiOrderPrepareRecordActivity.class);
        Ui.click(prepare.getWindow().getDecorView(), com.galravo.asr.R.id.iv_title_right);
        RemoteAiOrderPrepareRecordActivity remote = Host.launchNext(RemoteAiOrderPrepareRecordActivity.class);
        View root = remote.getWindow().getDecorView();

        // 客户手机号：11位才能发短信；图形验证码通过后经服务器发出邀请短信，60秒内不能再发
        Ui.type(root, R.id.et_phoneNum, "1391234");
        assertFalse(root.findViewById(R.id.btn_sendSms).isEnabled());
        Ui.type(root, R.id.et_phoneNum, "13912345678");
        Ui.click(root, R.id.btn_sendSms);
        Ui.type(Ui.dialogView(), R.id.et_graphicVerificationCode, StGraphicVerificationCode.getInstance().getCode());
        Ui.click(Ui.dialogView(), R.id.btn_confirm);
        Host.waitUntil("the invitation", () -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("60s", Ui.text(root, R.id.btn_sendSms));
        assertEquals(id, new JSONObject(Host.get("/backoffice/invitation?phone=13912345678")).getLong("orderRecordId"));

        // 复制远程App下载地址
        Ui.click(root, R.id.tv_content1);
        ClipboardManager clipboard = Host.app().getSystemService(ClipboardManager.class);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("下载App进行远程保险双录"));

        // 语速125，进入房间：房间信息来自服务器
        Ui.click(root, R.id.tv_ttsSpeed125);
        Ui.click(root, R.id.btn_record);
        Host.waitUntil("the video room", () -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(RemoteVideoRoomActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(125, intent.getIntExtra("rate", 0));
        RemoteRoomInfo info = (RemoteRoomInfo) intent.getSerializableExtra("remoteRoomInfo");
        JSONObject room = room(id);
        assertEquals(room.getInt("rciId"), info.getRciId());
        assertEquals(room.getInt("roomId"), info.getRoomId());
        assertEquals("agent_rem01", info.getUserId());
        assertFalse(info.getUserSig().isEmpty());
    }

    @Test
    public void documentsUploadDownloadShowAndDeleteOnlyTheAgentsOwn() throws Exception {
        long id = remoteOrder("rem02", "13900000302", 1);
        MainActivity main = Host.signIn("rem02");
        RemotePdfFileListActivity.startActivity(main, id);
        RemotePdfFileListActivity list = Host.launchNext(RemotePdfFileListActivity.class);
        Ui.waitLoaded();
        RecyclerView rv = list.findViewById(R.id.rv_fileList);
        assertEquals(1, rv.getAdapter().getItemCount());
        View system = Ui.row(rv, 0);
        assertEquals(PDF_NAME, Ui.text(system, R.id.tv_fileName));

        // 未下载的文件不能查看；下载后可查看
        system.performClick();
        assertEquals("需要先下载文件后才能查看", ShadowToast.getTextOfLatestToast());
        Ui.click(system, R.id.iv_download);
        Host.waitUntil("the download", () -> "文件下载成功".equals(ShadowToast.getTextOfLatestToast()));
        Ui.waitLoaded();
        File local = AiOrderFileManager.getInstance().addFileInPdfOrderDir("rem02", String.valueOf(id), PDF_NAME);
        assertTrue(Arrays.equals(pdf(PDF_NAME), Files.readAllBytes(local.toPath())));
        system = Ui.row(rv, 0);
        assertFalse(system.findViewById(R.id.iv_download).isShown());
        system.performClick();
        RemotePdfShowActivity show = Host.launchNext(RemotePdfShowActivity.class);
        assertEquals(local.getAbsolutePath(), show.getIntent().getStringExtra("pdfFilePath"));

        // 上传手机里的PDF：上传后复制到订单的文件目录
        File picked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "客户资料.pdf");
        picked.getParentFile().mkdirs();
        Files.write(picked.toPath(), pdf("客户资料"));
        Ui.click(list.getWindow().getDecorView(), com.galravo.asr.R.id.tv_title_right);
        Intent choose = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, choose.getAction());
        shadowOf(list).receiveResult(choose, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals("是否确认上传文件：客户资料.pdf", Ui.text(Ui.dialogView(), R.id.tv_content));
        Ui.click(Ui.dialogView(), R.id.btn_confirm);
        Host.waitUntil("the upload", () -> rv.getAdapter().getItemCount() == 2);
        assertTrue(AiOrderFileManager.getInstance().addFileInPdfOrderDir("rem02", String.valueOf(id), "客户资料.pdf").length() > 0);

        // 同名同内容的文件不能重复上传
        Ui.click(list.getWindow().getDecorView(), com.galravo.asr.R.id.tv_title_right);
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals("该文件已存在，不允许重复上传", ShadowToast.getTextOfLatestToast());

        // 系统的文件不能删除，自己上传的可以
        Ui.row(rv, 0).performLongClick();
        Ui.click(Ui.dialogView(), R.id.btn_confirm);
        assertEquals("系统获取的文件不能删除", ShadowToast.getTextOfLatestToast());
        Ui.row(rv, 1).performLongClick();
        Ui.click(Ui.dialogView(), R.id.btn_confirm);
        Host.waitUntil("the delete", () -> rv.getAdapter().getItemCount() == 1);
        assertFalse(AiOrderFileManager.getInstance().addFileInPdfOrderDir("rem02", String.valueOf(id), "客户资料.pdf").length() > 0);
    }

    @Test
    public void sessionWithTheCustomersAppRunsEveryPhaseAndMergesTheVideo() throws Exception {
        long id = remoteOrder("rem03", "13900000303", 1);
        MainActivity main = Host.signIn("rem03");
        RemoteVideoRoomActivity room = openRoom(main, id);
        assertTrue(room(id).getBoolean("joined"));
        Host.advance(5000);
        assertTrue(room(id).getInt("alive") >= 1);

        // 开始：服务器记下开始录制，对方确认开始后才请求录屏授权
        Intent service = startRecording(room);
        assertTrue(room(id).getBoolean("begun"));
        assertEquals(1280, service.getIntExtra("screenVideoWidth", 0));
        assertEquals(720, service.getIntExtra("screenVideoHeight", 0));
        Robolectric.buildService(ScreenRecordService.class, service).create().startCommand(0, 1);
        String screenPath = service.getStringExtra("screenVideoPath");
        View root = room.getWindow().getDecorView();

        // 询问：播完话术音频后对方确认显示作答提示，语音识别到肯定答复后进入下一环节
        advanceUntil("the answer hint", () -> Ui.visible(room, R.id.tv_askLittlePhaseHint));
        assertEquals("投保意愿确认", Ui.text(room, R.id.tv_askLittlePhaseTitle));
        assertEquals("请回复“是”或“否”", Ui.text(room, R.id.tv_askLittlePhaseHint));
        Host.speechEngineHears("是的");
        assertEquals("识别通过", Host.toastShownAndGone());

        // 陈述：播完音频自动进入下一环节
        advanceUntil("the state phase", () -> Ui.visible(room, R.id.cl_stateLittlePhase));
        assertEquals("销售人员介绍", Ui.text(room, R.id.tv_stateLittlePhaseTitle));

        // 出示证件：连续3次识别到证件后进入下一环节
        advanceUntil("the card phase", () -> Ui.visible(room, R.id.cl_cardShowLittlePhase));
        advanceUntil("the next button", () -> Ui.visible(room, R.id.btn_nextStep));
        for (int i = 0; i < 3; i++) {
            Host.classifierFinds(classifierOf(room), stepOf(room), ClassifierCode.ID_CARD_FRONT);
        }
        assertEquals("识别通过", Host.toastShownAndGone());

        // 人脸识别：与证件照比对通过；提示消失前销售人员又点了下一步，仍只进入下一个环节
        int toasts = ShadowToast.shownToastCount();
        advanceUntil("the face pair", () -> ShadowToast.shownToastCount() > toasts);
        assertTrue(Ui.visible(room, R.id.btn_nextStep));
        Ui.click(root, R.id.btn_nextStep);
        assertEquals("识别通过", Host.toastShownAndGone());

        // 文件展示：选出订单PDF，双方显示；对方翻页，本端跟随；关闭后双方隐藏
        advanceUntil("the file phase", () -> Ui.visible(room, R.id.cl_fileShowLittlePhase));
        assertFalse(Ui.visible(room, R.id.cl_commonLittlePhase));
        Ui.click(root, R.id.iv_showPdfFileList);
        RecyclerView pdfList = room.findViewById(R.id.pdfRecyclerView);
        Ui.row(pdfList, 0).performClick();
        advanceUntil("the pdf reader", () -> Ui.visible(room, R.id.cl_pdfReader));
        assertEquals("1/2", Ui.text(room, R.id.tv_pdfPageNumber));
        TRTCCloud.sharedInstance(room).remoteUserTurnsPdfPage(1);
        advanceUntil("the page turn", () -> "2/2".equals(Ui.text(room, R.id.tv_pdfPageNumber)));
        Ui.click(root, R.id.iv_closePdfViewPager);
        advanceUntil("the pdf reader closed", () -> !Ui.visible(room, R.id.cl_pdfReader));
        advanceUntil("the next button", () -> Ui.visible(room, R.id.btn_nextStep));
        Ui.click(root, R.id.btn_nextStep);

        // 常规、朗读（5秒后可点下一步）、签字
        advanceUntil("the common phase", () -> Ui.visible(room, R.id.cl_commonLittlePhase) && Ui.visible(room, R.id.btn_nextStep));
        Ui.click(root, R.id.btn_nextStep);
        advanceUntil("the read phase", () -> Ui.visible(room, R.id.cl_stateLittlePhase));
        assertEquals("风险提示朗读", Ui.text(room, R.id.tv_stateLittlePhaseTitle));
        Host.advance(4000);
        assertFalse(Ui.visible(room, R.id.btn_nextStep));
        advanceUntil("the next button", () -> Ui.visible(room, R.id.btn_nextStep));
        Ui.click(root, R.id.btn_nextStep);
        advanceUntil("the sign phase", () -> Ui.visible(room, R.id.cl_commonLittlePhase) && Ui.visible(room, R.id.btn_nextStep));
        assertEquals("请投保人在投保单上签字。", Ui.text(room, R.id.tv_commonLittlePhaseTtsContent));
        Ui.click(root, R.id.btn_nextStep);

        // 全部完成：结束录制，服务器记下结束，写下json.txt，进入完成页
        advanceUntil("the stop button", () -> "结束录制".equals(Ui.text(room, R.id.tv_record)) && Ui.visible(room, R.id.tv_record));
        screenRecorded(screenPath, 3);
        Ui.click(root, R.id.tv_record);
        Host.waitUntil("the finish screen", room::isFinishing);
        JSONObject done = room(id);
        assertTrue(done.getBoolean("finished"));
        assertEquals(3, done.getJSONArray("leaves").getInt(0));
        List<String> types = sentTypes();
        assertEquals("STOP_RECORD", types.get(types.size() - 1));
        assertEquals(3, types.stream().filter("AI_RESULT"::equals).count());

        File videoDir = new File(screenPath).getParentFile();
        Video written = Video.json2Video(StFileUtil.getInstance().getJsonStringFromFile(new File(videoDir, "json.txt")));
        assertTrue(written.isRemoteVideo() && written.isVideoCompleted());
        assertEquals(done.getInt("rciId"), written.getRciId());
        assertEquals(id, written.getOrderRecordId());
        List<LittlePhase> phases = new ArrayList<>();
        for (BigPhase big : written.getBigPhaseList()) {
            phases.addAll(big.getLittlePhaseList());
        }
        assertEquals(8, phases.size());
        assertEquals(1, phases.get(0).getLittlePhaseResultCode());
        assertEquals("idCardFrontPhoto_1.jpg", phases.get(2).getLittlePhaseImageNameArray());
        assertTrue(new File(videoDir, "picture/idCardFrontPhoto_1.jpg").isFile());
        assertEquals(1, phases.get(3).getLittlePhaseResultCode());
        for (int i = 1; i < phases.size(); i++) {
            assertTrue(phases.get(i).getLittlePhaseBeginTime() >= phases.get(i - 1).getLittlePhaseEndTime());
        }

        // 合成：两路录音混音，再与录屏合成video.mp4，删除中间文件
        AiOrderRemoteFinishActivity finish = Host.launchNext(AiOrderRemoteFinishActivity.class);
        Host.waitUntil("the merge", () -> "生成视频成功".equals(ShadowToast.getTextOfLatestToast()));
        File video = new File(videoDir, "video.mp4");
        assertEquals(Arrays.asList("video", "audio"), streams(video));
        assertFalse(new File(screenPath).exists() || new File(videoDir, "screen1.aac").exists() || new File(videoDir, "screen.aac").exists());
        Ui.click(finish.getWindow().getDecorView(), R.id.btn_playback);
        Intent playback = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals(written.getVideoIndex(), playback.getLongExtra("videoIndex", 0));
        Ui.click(finish.getWindow().getDecorView(), R.id.btn_enterWait2UploadList);
        assertEquals(AiOrderListWait2UploadActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sendQueueResendsUntilAcknowledgedIgnoresStaleAcksAndDoesNotAwaitAiResults() throws Exception {
        long id = remoteOrder("rem04", "13900000304", 1);
        RemoteVideoRoomActivity room = openRoom(Host.signIn("rem04"), id);
        LossyNetwork network = LossyNetwork.between(room);
        shadowOf(Host.app()).clearNextStartedActivities();
        Ui.click(room.getWindow().getDecorView(), R.id.tv_record);
        Host.waitUntil("record begin", () -> !Ui.visible(room, R.id.tv_record));

        // 对方的确认丢失：每2秒换新编号重发
        advanceUntil("the first send", () -> !network.dropped.isEmpty());
        Host.advance(4000);
        assertEquals(Arrays.asList(1L, 2L, 3L), idsOf("START_RECORD"));
        assertNull(shadowOf(room).peekNextStartedActivityForResult());

        // 迟到的旧确认作废；最新一次的确认才生效
        network.dropping = false;
        network.onRecvCustomCmdMsg("customer", 1, 1, network.dropped.get(1));
        Host.advance(10);
        assertNull(shadowOf(room).peekNextStartedActivityForResult());
        network.onRecvCustomCmdMsg("customer", 1, 2, network.dropped.get(2));
        Host.advance(10);
        Intent consent = shadowOf(room).getNextStartedActivityForResult().intent;
        shadowOf(room).receiveResult(consent, Activity.RESULT_OK, new Intent());
        advanceUntil("the answer hint", () -> Ui.visible(room, R.id.tv_askLittlePhaseHint));

        // 识别结果只发一次，不等确认；之后的跳转环节消息照常等确认
        network.dropping = true;
        Host.speechEngineHears("是的");
        assertEquals("识别通过", Host.toastShownAndGone());
        Host.advance(6000);
        assertEquals(1, idsOf("AI_RESULT").size());
        List<Long> jumps = idsOf("PHASE_ACTION");
        assertTrue(jumps.toString(), jumps.size() >= 3);
        assertTrue(Ui.visible(room, R.id.cl_askLittlePhase));
        network.dropping = false;
        advanceUntil("the state phase", () -> Ui.visible(room, R.id.cl_stateLittlePhase));

        // 客户离开：结束房间，服务器记下录制中离开
        TRTCCloud.sharedInstance(room).remoteUserLeaves();
        advanceUntil("the room to close", room::isFinishing);
        Host.waitUntil("leave-room", () -> room(id).optJSONArray("leaves").length() > 0);
        assertEquals(1, room(id).getJSONArray("leaves").getInt(0));
    }

    @Test
    public void miniProgramCustomerTheAgentDrivesAloneAndTheMergeCanBeRetried() throws Exception {
        long id = remoteOrder("rem05", "13900000305", 2);
        RemoteVideoRoomActivity room = openRoom(Host.signIn("rem05"), id);
        View root = room.getWindow().getDecorView();

        // 对方画面的表面销毁后重建（如切到后台再回来）：绘制线程重新启动
        SurfaceHolder holder = room.<SurfaceView>findViewById(R.id.surfaceView).getHolder();
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceDestroyed(holder);
            callback.surfaceCreated(holder);
            callback.surfaceDestroyed(holder);
        }
        Intent service = startRecording(room);
        assertTrue(ShadowToast.showedToast("对方为小程序"));

        // 询问、陈述：不等对方，本端直接推进
        advanceUntil("the answer hint", () -> Ui.visible(room, R.id.tv_askLittlePhaseHint));
        Host.speechEngineHears("是的");
        assertEquals("识别通过", Host.toastShownAndGone());
        advanceUntil("the card phase", () -> Ui.visible(room, R.id.cl_cardShowLittlePhase) && Ui.visible(room, R.id.btn_nextStep));

        // 证件：上一环节的识别结果作废，本环节的才算
        int step = stepOf(room);
        int toasts = ShadowToast.shownToastCount();
        for (int i = 0; i < 3; i++) {
            Host.classifierFinds(classifierOf(room), step - 1, ClassifierCode.ID_CARD_FRONT);
        }
        assertEquals(toasts, ShadowToast.shownToastCount());
        for (int i = 0; i < 3; i++) {
            Host.classifierFinds(classifierOf(room), step, ClassifierCode.ID_CARD_FRONT);
        }
        assertEquals("识别通过", Host.toastShownAndGone());
        for (int phase = 0; phase < 5; phase++) {
            int current = stepOf(room);
            advanceUntil("the next button", () -> Ui.visible(room, R.id.btn_nextStep) && stepOf(room) == current);
            Ui.click(root, R.id.btn_nextStep);
        }
        advanceUntil("the stop button", () -> "结束录制".equals(Ui.text(room, R.id.tv_record)) && Ui.visible(room, R.id.tv_record));
        List<String> types = sentTypes();
        assertTrue(types.toString(), !types.contains("PHASE_ACTION") && !types.contains("START_RECORD"));
        Ui.click(root, R.id.tv_record);
        Host.waitUntil("the finish screen", room::isFinishing);

        // 各环节的结束时间与证件照都已记下
        File videoDir = new File(service.getStringExtra("screenVideoPath")).getParentFile();
        Video written = Video.json2Video(StFileUtil.getInstance().getJsonStringFromFile(new File(videoDir, "json.txt")));
        List<LittlePhase> phases = new ArrayList<>();
        for (BigPhase big : written.getBigPhaseList()) {
            phases.addAll(big.getLittlePhaseList());
        }
        assertEquals("idCardFrontPhoto_1.jpg", phases.get(2).getLittlePhaseImageNameArray());
        assertTrue(phases.get(7).getLittlePhaseEndTime() >= 5);

        // 录屏文件还没有内容：合成失败；录屏写好后重试成功
        Host.launchNext(AiOrderRemoteFinishActivity.class);
        Host.waitUntil("the merge", () -> "视频生成失败,请重试".equals(Ui.dialog() == null ? null : Ui.text(Ui.dialogView(), R.id.tv_content)));
        screenRecorded(service.getStringExtra("screenVideoPath"), 2);
        Ui.click(Ui.dialogView(), R.id.btn_confirm);
        Host.waitUntil("the merge", () -> "生成视频成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("video", "audio"), streams(new File(videoDir, "video.mp4")));
    }

    @Test
    @Config(qualifiers = "w800dp-h360dp-land-xxhdpi")
    public void onAPhoneScreenTheFileListButtonTakesATapInTheAskPhase() throws Exception {
        long id = remoteOrder("rem06", "13900000306", 1);
        RemoteVideoRoomActivity room = openRoom(Host.signIn("rem06"), id);
        startRecording(room);
        advanceUntil("the answer hint", () -> Ui.visible(room, R.id.tv_askLittlePhaseHint) && Ui.visible(room, R.id.iv_showPdfFileList));

        // 手指点在文件列表按钮的中心（按下、抬起），文件列表打开
        View button = room.findViewById(R.id.iv_showPdfFileList);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        float x = at[0] + button.getWidth() / 2f;
        float y = at[1] + button.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        room.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        room.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.advance(10);
        assertTrue(Ui.visible(room, R.id.pdfRecyclerView));
    }
}
