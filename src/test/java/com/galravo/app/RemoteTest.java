package com.galravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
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
import com.galravo.base.constant.LittlePhase;
import com.galravo.base.constant.Video;
import com.galravo.base.util.StFileUtil;
import com.galravo.base.util.StGraphicVerificationCode;
import com.galravo.dhag.R;
import com.galravo.rtc.entity.RemoteRoomInfo;
import com.galravo.sdk.util.AiOrderFileManager;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;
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

    private static JSONObject room(long id) throws Exception {
        return new JSONObject(Host.get("/backoffice/room?orderRecordId=" + id));
    }

    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity activity, int id) {
        return Ui.text(activity.getWindow().getDecorView(), id);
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
        advanceUntil("the customer", () -> visible(room, R.id.tv_record));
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
        Ui.click(room.getWindow().getDecorView(), R.id.tv_record);
        Host.waitUntil("record begin", () -> !visible(room, R.id.tv_record));
        advanceUntil("the screen capture consent", () -> shadowOf(room).peekNextStartedActivityForResult() != null);
        Intent consent = shadowOf(room).getNextStartedActivityForResult().intent;
        shadowOf(room).receiveResult(consent, Activity.RESULT_OK, new Intent());
        assertEquals("3", text(room, R.id.tv_countdown));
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
        assertFalse(visible(Host.launchNext(AiOrderPrepareRecordActivity.class), com.galravo.asr.R.id.iv_title_right));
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
}
