package com.galravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galravo.app.activity.LoginActivity;
import com.galravo.app.activity.MainActivity;
import com.galravo.base.constant.Order;
import com.galravo.base.constant.Video;
import com.galravo.dhag.R;
import com.galravo.sdk.util.AiOrderFileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 首页：剩余空间与可录制时长，各列表数量（服务器统计 + 本地待上传订单），下拉刷新
 */
@RunWith(StandInRunner.class)
public class MainPageTest {

    @Before
    public void setUp() {
        Host.prepare();
    }

    private static void addServerOrder(String username, String status) {
        Host.backOffice("/backoffice/orders", "{\"username\":\"" + username + "\",\"status\":\"" + status + "\"}");
    }

    private static void addLocalRecordedOrder(String username, long orderRecordId) {
        AiOrderFileManager.getInstance().write2AiOrderTxtFile(username, String.valueOf(orderRecordId),
                new Order().setOrderRecordId(orderRecordId).setCustomerName("客户").setProductName("产品").setOrderId("P" + orderRecordId).setCreateTime("2026-12-10 10:00:00"));
        AiOrderFileManager.getInstance().write2AiVideoTxtFile(username, String.valueOf(orderRecordId), 1L,
                new Video().setOrderRecordId(orderRecordId).setVideoIndex(1L).setVideoCompleted(true)
                        .setDoubleFaceDetectionList(new ArrayList<>()));
    }

    /**
     * 下拉手势的结果：SwipeRefreshLayout通知它的OnRefreshListener
     */
    private static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void mainPageShowsStorageAndCountsAndRefreshes() throws Exception {
        Host.activatedAccount("main01", "13811110005", "m1n2b3");
        addServerOrder("main01", "wait2record");
        addServerOrder("main01", "wait2record");
        addServerOrder("main01", "wait2audit");
        addServerOrder("main01", "completed");
        addServerOrder("agent01", "rejected"); // 别人的订单不计入
        addLocalRecordedOrder("main01", 7001L);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View loginRoot = login.getWindow().getDecorView();
        Ui.type(loginRoot, R.id.et_usr, "main01");
        Ui.type(loginRoot, R.id.et_pwd, "m1n2b3");
        Ui.click(loginRoot, R.id.btn_login);
        Host.waitUntil("login", login::isFinishing);
        MainActivity main = Host.launchNext(MainActivity.class);
        View root = main.getWindow().getDecorView();

        // 64GB中可用16GB（宿主设定的存储容量）
        assertEquals("剩余空间16GB", Ui.text(root, R.id.tv_availableStorage));
        assertEquals("可录制2000分钟", Ui.text(root, R.id.tv_availableTime));
        assertEquals(25, ((ProgressBar) main.findViewById(R.id.progress_bar)).getProgress());

        Host.waitUntil("the counts", () -> "2".equals(Ui.text(root, R.id.tv_wait2RecordListCount)));
        assertEquals("1", Ui.text(root, R.id.tv_wait2UploadListCount));
        assertEquals("1", Ui.text(root, R.id.tv_wait2AuditListCount));
        assertEquals("0", Ui.text(root, R.id.tv_rejectedListCount));
        assertEquals("1", Ui.text(root, R.id.tv_completedListCount));

        // 下拉刷新：后台又派来一笔待录制订单
        addServerOrder("main01", "wait2record");
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefreshLayout);
        swipe.setRefreshing(true);
        pullToRefresh(swipe);
        Host.waitUntil("the refresh", () -> "3".equals(Ui.text(root, R.id.tv_wait2RecordListCount)));
        assertFalse(swipe.isRefreshing());
    }
}
