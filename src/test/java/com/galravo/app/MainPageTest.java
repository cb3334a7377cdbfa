package com.galravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.platform.app.InstrumentationRegistry;

import com.galravo.app.activity.MainActivity;
import com.galravo.dhag.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * 首页：剩余空间与可录制时长，各列表数量（服务器统计 + 本地待上传订单），下拉刷新
 */
@RunWith(StandInRunner.class)
public class MainPageTest {

    @Before
    public void setUp() {
        Host.prepare();
    }

    @Test
    public void mainPageShowsStorageAndCountsAndRefreshes() {
        Host.account("main01", "13811110005");
        Host.order("main01", "wait2record", "");
        Host.order("main01", "wait2record", "");
        Host.recordedLocally("main01", Host.order("main01", "wait2record", "")); // 已录完待上传，不计入待录制
        Host.order("main01", "wait2audit", "");
        Host.order("main01", "completed", "");
        Host.order("agent01", "rejected", ""); // 别人的订单不计入
        MainActivity main = Host.signIn("main01");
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
        Host.order("main01", "wait2record", "");
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefreshLayout);
        Ui.pullToRefresh(swipe);
        Host.waitUntil("the refresh", () -> "3".equals(Ui.text(root, R.id.tv_wait2RecordListCount)));
        assertFalse(swipe.isRefreshing());

        // 返回键：先提示再按一次退出
        main.onBackPressed();
        assertEquals("再按一次退出...", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // 弹窗显示时页面被关闭（如从最近任务中划掉）：弹窗随页面关闭
        Ui.click(root, R.id.iv_title_left);
        main.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        assertNull(Ui.dialog());
    }
}
