package com.galravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.galravo.app.activity.AiOrderListWait2UploadActivity;
import com.galravo.app.activity.AiOrderPrepareRecordActivity;
import com.galravo.app.activity.MainActivity;
import com.galravo.app.activity.VideoPlayerActivity;
import com.galravo.base.constant.BigPhase;
import com.galravo.base.constant.Order;
import com.galravo.base.constant.Video;
import com.galravo.base.util.StFileUtil;
import com.galravo.base.util.StSharedPreferenceUtil;
import com.galravo.dhag.R;
import com.galravo.sdk.util.AiOrderFileManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 回放与上传：待上传列表、回放（环节导航）、批量上传（STS -> OSS分片断点续传 -> 图片压缩 -> order/submit）
 */
@RunWith(StandInRunner.class)
public class UploadTest {
    // 3个OSS分片（每片256KB）
    private static final int THREE_PARTS = 600000;

    @Before
    public void setUp() {
        Host.prepare();
    }

    /**
     * 本地录完的一笔订单，如录制结束时所写：订单文件、json.txt、size字节的video.mp4，withPicture时picture/里一张照片；返回视频内容
     */
    private static byte[] recorded(String user, long id, Video video, int size, boolean withPicture) throws Exception {
        Host.recordedLocally(user, id);
        AiOrderFileManager files = AiOrderFileManager.getInstance();
        files.write2AiVideoTxtFile(user, String.valueOf(id), 1L, video.setOrderRecordId(id).setVideoIndex(1L)
                .setVideoCompleted(true).setDoubleFaceDetectionList(new ArrayList<>()));
        byte[] bytes = new byte[size];
        new Random(id).nextBytes(bytes);
        Files.write(files.addFileInAiVideoDir(user, String.valueOf(id), 1L, "video.mp4").toPath(), bytes);
        if (withPicture) {
            Files.write(files.addPicFileInAiPicDir(user, String.valueOf(id), 1L, "facePhoto_1.jpg").toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2});
        }
        return bytes;
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static AiOrderListWait2UploadActivity openWait2UploadList(MainActivity main) {
        Ui.click(main.getWindow().getDecorView(), R.id.cl_wait2Upload);
        AiOrderListWait2UploadActivity list = Host.launchNext(AiOrderListWait2UploadActivity.class);
        Ui.waitLoaded();
        return list;
    }

    /**
     * 待上传列表中订单号为P<id>的行，没有时为null
     */
    private static View listRow(Activity list, long id) {
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = Ui.row(rv, i);
            TextView orderId = row.findViewById(R.id.tv_orderId);
            if (orderId != null && ("P" + id).equals(orderId.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /**
     * 批量上传对话框中的第position个订单
     */
    private static View uploadRow(int position) {
        return Ui.row(Ui.dialogView().findViewById(R.id.recyclerView), position);
    }

    private static void upload(Activity list) {
        Ui.click(list.getWindow().getDecorView(), com.galravo.asr.R.id.iv_title_right);
    }

    private static void waitUploaded(int position) {
        Host.waitUntil("upload " + position, () -> "上传成功".equals(Ui.text(uploadRow(position), R.id.tv_continue)));
    }

    /**
     * 后台：订单提交的内容（字段、录制记录、图片名）与OSS上的视频对象
     */
    private static JSONObject submission(long id) throws Exception {
        return new JSONObject(Host.get("/backoffice/submission?orderRecordId=" + id));
    }

    @Test
    public void playbackListsTheBigPhasesSeeksToATappedOneAndHighlightsTheOneBeingPlayed() throws Exception {
        String user = "up01";
        Host.account(user, "13900000201");
        long id = Host.order(user, "wait2record", "");
        List<BigPhase> phases = new ArrayList<>();
        String[] names = {"开场", "未录到", "产品说明", "签字"};
        int[] beginTimes = {0, 0, 10, 25};
        for (int i = 0; i < names.length; i++) {
            phases.add(new BigPhase().setOsbpId(String.valueOf(i)).setBigPhaseName(names[i]).setBigPhaseBeginTime(beginTimes[i])
                    .setLittlePhaseList(new ArrayList<>()));
        }
        recorded(user, id, new Video().setBigPhaseList(phases), 100, false);
        AiOrderListWait2UploadActivity list = openWait2UploadList(Host.signIn(user));

        // 列表行：回放
        Ui.click(listRow(list, id), R.id.tv_play);
        VideoPlayerActivity player = Host.launchNext(VideoPlayerActivity.class);
        RecyclerView navigation = player.findViewById(R.id.recyclerView);
        Host.advance(100);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < navigation.getAdapter().getItemCount(); i++) {
            shown.add(Ui.text(Ui.row(navigation, i), R.id.tv_aiResult));
        }
        assertEquals(List.of("开场", "产品说明", "签字"), shown);

        // 设备的播放器准备好后自动播放；播放到12秒时高亮“产品说明”
        VideoView video = player.findViewById(R.id.videoView);
        Host.videoPrepared(video, 40000);
        assertTrue(video.isPlaying());
        video.seekTo(12000);
        Host.advance(500);
        int highlight = player.getResources().getColor(R.color.color10);
        assertEquals(highlight, ((TextView) Ui.row(navigation, 1).findViewById(R.id.tv_aiResult)).getCurrentTextColor());
        assertTrue(highlight != ((TextView) Ui.row(navigation, 0).findViewById(R.id.tv_aiResult)).getCurrentTextColor());

        // 点“签字”：跳到它的开始（25秒后2秒）继续播放
        Ui.click(Ui.row(navigation, 2), R.id.tv_aiResult);
        assertEquals(27000, video.getCurrentPosition());
        assertTrue(video.isPlaying());
        Host.advance(500);
        assertEquals(highlight, ((TextView) Ui.row(navigation, 2).findViewById(R.id.tv_aiResult)).getCurrentTextColor());

        // 列表行：重录要先确认，再打开该订单的录制准备页
        Ui.click(listRow(list, id), R.id.tv_reRecord);
        Ui.click(Ui.dialogView(), R.id.btn_confirm);
        assertEquals(id, Host.launchNext(AiOrderPrepareRecordActivity.class).getIntent().getLongExtra("orderRecordId", -1));

        // 视频文件不在
        assertTrue(new File(Host.orderDir(user, id), "1/video.mp4").delete());
        VideoPlayerActivity.startActivity(list, id, 1L);
        assertTrue(Host.launchNext(VideoPlayerActivity.class).isFinishing());
        assertEquals("文件路径异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectedVideosGoThroughOssAndOrderSubmitToAudit() throws Exception {
        String user = "up02";
        Host.account(user, "13900000202");
        long local = Host.order(user, "wait2record", "");
        long remote = Host.order(user, "wait2record", "\"supportRemote\":1");
        long begin = 1796900000000L;
        byte[] localVideo = recorded(user, local, new Video().setVideoBeginTime(begin).setVideoDuration(95), THREE_PARTS, true);
        byte[] remoteVideo = recorded(user, remote, new Video().setRemoteVideo(true).setRciId(7).setaStartTime(3).setbStartTime(4)
                .setVideoBeginTime(begin - 60000).setVideoDuration(61), 1000, false);
        MainActivity main = Host.signIn(user);
        assertEquals("2", Ui.text(main.getWindow().getDecorView(), R.id.tv_wait2UploadListCount));
        AiOrderListWait2UploadActivity list = openWait2UploadList(main);

        // 本地录制的订单与录制时间、时长，可勾选
        assertEquals("01:35", Ui.text(listRow(list, local), R.id.tv_videoDuration));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(begin)),
                Ui.text(listRow(list, local), R.id.tv_videoRecordTime));
        upload(list);
        assertEquals("请选择需要上传的视频", ShadowToast.getTextOfLatestToast());
        Ui.click(listRow(list, local), R.id.cb_order);
        Ui.click(listRow(list, remote), R.id.cb_order);
        upload(list);
        Host.advance(100);
        assertEquals("0M", Ui.text(uploadRow(1), R.id.tv_videoSize));
        waitUploaded(0);
        waitUploaded(1);
        assertEquals("100%", Ui.text(uploadRow(0), R.id.tv_progress));

        // 服务器收到的视频与本地一致；本地录制：submitFlag 1、录制记录和图片包
        JSONObject sent = submission(local);
        assertEquals("1", sent.getString("submitFlag"));
        assertEquals(local, sent.getJSONObject("video").getLong("orderRecordId"));
        assertEquals("picture/facePhoto_1.jpg", sent.getJSONArray("pictures").getString(0));
        assertEquals(md5(localVideo), sent.getJSONObject("object").getString("md5"));
        assertEquals(THREE_PARTS, sent.getJSONObject("object").getInt("size"));
        // 远程录制：submitFlag 2 与房间、起始时间、时长；没有图片目录则不带图片包
        sent = submission(remote);
        assertEquals("2", sent.getString("submitFlag"));
        assertEquals("7", sent.getString("rciId"));
        assertEquals("3", sent.getString("aStartTime"));
        assertEquals("4", sent.getString("bStartTime"));
        assertEquals("61", sent.getString("videoDuration"));
        assertEquals(0, sent.getJSONArray("pictures").length());
        assertEquals(md5(remoteVideo), sent.getJSONObject("object").getString("md5"));

        // 本地目录删除，行从列表移除；两单都在服务器的待审核里
        assertFalse(Host.orderDir(user, local).exists());
        assertFalse(Host.orderDir(user, remote).exists());
        assertNull(listRow(list, local));
        assertNull(listRow(list, remote));
        Ui.click(Ui.dialogView(), R.id.iv_cancel);
        assertTrue(Ui.dialog() == null);
        list.onBackPressed();
        View root = Host.launchNext(MainActivity.class).getWindow().getDecorView();
        Host.waitUntil("the counts", () -> "2".equals(Ui.text(root, R.id.tv_wait2AuditListCount)));
        assertEquals("0", Ui.text(root, R.id.tv_wait2UploadListCount));
    }

    /**
     * OSS拒绝某个分片的下一次上传，返回该HTTP错误
     */
    private static void ossRefusesPart(int partNumber) {
        Host.backOffice("/backoffice/oss-faults", "{\"partNumber\":" + partNumber + ",\"status\":400}");
    }

    private static void retryShownAndResumed(long id, byte[] video, int parts) throws Exception {
        Host.waitUntil("the failure", () -> uploadRow(0).findViewById(R.id.tv_continue).getVisibility() == View.VISIBLE);
        assertEquals("继续上传", Ui.text(uploadRow(0), R.id.tv_continue));
        assertTrue(Integer.parseInt(Ui.text(uploadRow(0), R.id.tv_progress).replace("%", "")) < 100);
        Ui.click(uploadRow(0), R.id.tv_continue);
        waitUploaded(0);
        // 续传同一个分片上传，每个分片只成功上传一次
        JSONObject object = submission(id).getJSONObject("object");
        assertEquals(md5(video), object.getString("md5"));
        assertEquals(1, object.getInt("initiated"));
        assertEquals(parts, object.getInt("partUploads"));
    }

    @Test
    public void aFailedPartShowsItsRetryAndTheRetryResumesTheUpload() throws Exception {
        String user = "up03";
        Host.account(user, "13900000203");
        long single = Host.order(user, "wait2record", "");
        long multi = Host.order(user, "wait2record", "");
        byte[] small = recorded(user, single, new Video(), 1000, false);
        byte[] big = recorded(user, multi, new Video(), THREE_PARTS, true);
        AiOrderListWait2UploadActivity list = openWait2UploadList(Host.signIn(user));

        // 唯一的分片被拒绝：失败回到对话框，显示“继续上传”
        ossRefusesPart(1);
        Ui.click(listRow(list, single), R.id.cb_order);
        upload(list);
        retryShownAndResumed(single, small, 1);
        Ui.click(Ui.dialogView(), R.id.iv_cancel);

        // 3个分片中第2片被拒绝：继续上传只补传这一片
        ossRefusesPart(2);
        Ui.click(listRow(list, multi), R.id.cb_order);
        upload(list);
        retryShownAndResumed(multi, big, 3);
    }

    @Test
    public void atMostFiveAreSelectedAndCancelStopsTheBatchBeforeAnySubmit() throws Exception {
        String user = "up04";
        Host.account(user, "13900000204");
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            ids.add(Host.order(user, "wait2record", ""));
            recorded(user, ids.get(i), new Video(), 1000, true);
        }
        AiOrderListWait2UploadActivity list = openWait2UploadList(Host.signIn(user));
        for (long id : ids) {
            Ui.click(listRow(list, id), R.id.cb_order);
        }
        assertEquals("单次最多上传5个视频", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) listRow(list, ids.get(5)).findViewById(R.id.cb_order)).isChecked());
        // 取消一个再选上第6个
        Ui.click(listRow(list, ids.get(0)), R.id.cb_order);
        Ui.click(listRow(list, ids.get(5)), R.id.cb_order);
        assertTrue(((CheckBox) listRow(list, ids.get(5)).findViewById(R.id.cb_order)).isChecked());
        // 列表刷新中（行的位置未定）点勾选：不处理
        View refreshing = listRow(list, ids.get(0));
        ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().notifyDataSetChanged();
        Ui.click(refreshing, R.id.cb_order);
        Host.advance(100);
        assertFalse(((CheckBox) listRow(list, ids.get(0)).findViewById(R.id.cb_order)).isChecked());

        // 4G移动网络下先确认
        shadowOf(Host.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        upload(list);
        assertEquals("您正在使用4G移动网络上传视频，是否继续？", Ui.text(Ui.dialogView(), R.id.tv_content));
        Ui.click(Ui.dialogView(), R.id.btn_confirm);
        assertEquals(5, ((RecyclerView) Ui.dialogView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        Ui.click(Ui.dialogView(), R.id.iv_cancel);
        assertNull(Ui.dialog());
        long settled = System.currentTimeMillis() + 2000;
        Host.waitUntil("the cancelled batch", () -> System.currentTimeMillis() > settled);
        for (long id : ids) {
            assertTrue(Host.get("/backoffice/submission?orderRecordId=" + id).contains("not submitted"));
            assertTrue(Host.orderDir(user, id).exists());
        }
    }

    @Test
    public void uploadStatusIsResetUnderTheOrderRecordIdWhenALocalOrderGoes() throws Exception {
        String user = "up05";
        Host.account(user, "13900000205");
        long deleted = Host.order(user, "wait2record", "");
        long revoked = Host.order(user, "wait2record", "");
        long newer = Host.order(user, "wait2record", "");
        long older = Host.order(user, "wait2record", "");
        StSharedPreferenceUtil keys = StSharedPreferenceUtil.getInstance(Host.app());
        for (long id : new long[]{deleted, revoked, newer, older}) {
            recorded(user, id, new Video(), 1000, false);
            // 之前一次上传留下的对象名、OSS已传完、进度
            keys.setString(String.valueOf(id), "video/" + id + ".mp4");
            keys.setBoolean(id + "_status", true);
            keys.setInt(id + "_progress", 99);
        }
        // 同一订单号在本地录了两次：旧的去重时删除
        AiOrderFileManager.getInstance().write2AiOrderTxtFile(user, String.valueOf(newer), new Order().setOrderRecordId(newer)
                .setOrderId("P-SAME").setCustomerName("客户").setProductName("产品").setCreateTime("2026-12-10 11:00:00"));
        AiOrderFileManager.getInstance().write2AiOrderTxtFile(user, String.valueOf(older), new Order().setOrderRecordId(older)
                .setOrderId("P-SAME").setCustomerName("客户").setProductName("产品").setCreateTime("2026-12-10 09:00:00"));
        // 服务器撤单：首页的数量查询删除本地订单
        Host.backOffice("/backoffice/audit", "{\"orderRecordId\":" + revoked + ",\"status\":\"revoked\"}");
        AiOrderListWait2UploadActivity list = openWait2UploadList(Host.signIn(user));
        assertFalse(Host.orderDir(user, revoked).exists());
        assertFalse(Host.orderDir(user, older).exists());
        // 长按删除
        listRow(list, deleted).performLongClick();
        Ui.click(Ui.dialogView(), R.id.btn_confirm);
        assertEquals("订单删除成功", ShadowToast.getTextOfLatestToast());

        for (long id : new long[]{deleted, revoked, older}) {
            assertEquals("", keys.getString(String.valueOf(id), ""));
            assertFalse(keys.getBoolean(id + "_status", false));
            assertEquals(0, keys.getInt(id + "_progress", 0));
        }
        assertEquals("video/" + newer + ".mp4", keys.getString(String.valueOf(newer), ""));
        assertTrue(keys.getBoolean(newer + "_status", false));

        // 订单文件夹已不在（列表还未刷新）时长按删除
        View gone = Ui.row(list.findViewById(R.id.recyclerView), 0);
        assertEquals("P-SAME", Ui.text(gone, R.id.tv_orderId));
        StFileUtil.getInstance().deleteDirectory(Host.orderDir(user, newer));
        gone.performLongClick();
        Ui.click(Ui.dialogView(), R.id.btn_confirm);
        assertFalse(keys.getBoolean(newer + "_status", false));
    }
}
