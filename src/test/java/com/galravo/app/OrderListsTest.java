package com.galravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galravo.app.activity.AiOrderListActivity;
import com.galravo.app.activity.AiOrderListCompletedActivity;
import com.galravo.app.activity.AiOrderListRejectedActivity;
import com.galravo.app.activity.AiOrderListRevokedActivity;
import com.galravo.app.activity.AiOrderListWait2AuditActivity;
import com.galravo.app.activity.AiOrderListWait2RecordActivity;
import com.galravo.app.activity.AiOrderPrepareRecordActivity;
import com.galravo.app.activity.AiOrderRejectedDetailActivity;
import com.galravo.app.activity.AiOrderWait2RecordDetailActivity;
import com.galravo.app.activity.MainActivity;
import com.galravo.base.constant.Order;
import com.galravo.base.util.StFileUtil;
import com.galravo.dhag.R;
import com.galravo.sdk.util.AiOrderFileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表与订单详情：待录制（搜索、分页、删除、录制）、待审核、有效单、已驳回（驳回详情）、已撤单，
 * 后台质检后订单在列表间的移动，本地待上传订单与服务器列表的关系
 */
@RunWith(StandInRunner.class)
public class OrderListsTest {

    @Before
    public void setUp() {
        Host.prepare();
    }

    /**
     * 点首页的数量块，打开对应列表并等它加载完
     */
    private static <T extends AiOrderListActivity> T openList(MainActivity main, int tileId, Class<T> listClass) {
        Ui.click(main.getWindow().getDecorView(), tileId);
        T list = Host.launchNext(listClass);
        Ui.waitLoaded();
        return list;
    }

    private static RecyclerView recyclerView(Activity list) {
        return list.findViewById(R.id.recyclerView);
    }

    /**
     * 列表中显示的订单行（客户姓名）
     */
    private static List<String> names(Activity list) {
        RecyclerView rv = recyclerView(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.tv_customerName);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static View row(Activity list, int position) {
        return recyclerView(list).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String footer(Activity list) {
        RecyclerView rv = recyclerView(list);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        Host.advance(100);
        return ((TextView) rv.getLayoutManager().findViewByPosition(rv.getAdapter().getItemCount() - 1).findViewById(R.id.tv_footer)).getText().toString();
    }

    private static void refresh(Activity screen) {
        Ui.pullToRefresh(screen.findViewById(R.id.swipeRefreshLayout));
        Host.waitUntil("the refresh", () -> !((SwipeRefreshLayout) screen.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
        Host.advance(100);
    }

    private static void audit(long orderRecordId, String status, String fields) {
        Host.backOffice("/backoffice/audit", "{\"orderRecordId\":" + orderRecordId + ",\"status\":\"" + status + "\"" + fields + "}");
    }

    private static void assertPrepareRecordStartedFor(long orderRecordId) {
        AiOrderPrepareRecordActivity prepare = Host.launchNext(AiOrderPrepareRecordActivity.class);
        assertEquals(orderRecordId, prepare.getIntent().getLongExtra("orderRecordId", -1));
    }

    @Test
    public void wait2RecordListPagesAndSearchesByCustomerName() {
        Host.account("list01", "13811110101");
        for (int i = 1; i <= 11; i++) {
            Host.order("list01", "wait2record", "\"customerName\":\"张" + i + "\"");
        }
        Host.order("list01", "wait2record", "\"customerName\":\"李四\"");
        Host.order("list01", "wait2audit", "\"customerName\":\"李四\"");
        AiOrderListWait2RecordActivity list = openList(Host.signIn("list01"), R.id.cl_wait2Record, AiOrderListWait2RecordActivity.class);
        RecyclerView rv = recyclerView(list);

        // 第一页10条（新的在前）+ 页脚
        assertEquals(11, rv.getAdapter().getItemCount());
        assertEquals("李四", names(list).get(0));
        assertEquals("上拉加载更多", footer(list));

        // 从顶部滑到底，加载第二页
        rv.scrollToPosition(0);
        Host.advance(100);
        rv.smoothScrollToPosition(10);
        Host.advance(3000);
        Host.waitUntil("the next page", () -> rv.getAdapter().getItemCount() == 13);
        Ui.waitLoaded();
        assertEquals("-已经到底了哦", footer(list));

        // 按客户姓名搜索：只有待录制的李四
        View root = list.getWindow().getDecorView();
        Ui.click(root, R.id.iv_search);
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        Ui.type(root, R.id.et_name, "李四");
        Ui.click(root, R.id.iv_search);
        Ui.waitLoaded();
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(List.of("李四"), names(list));

        // 下拉刷新回到全部
        refresh(list);
        assertEquals(11, rv.getAdapter().getItemCount());
        assertEquals("", Ui.text(root, R.id.et_name));
    }

    @Test
    public void wait2RecordOrderIsDeletedAfterConfirmAndRecordOpensPrepareScreen() {
        Host.account("list02", "13811110102");
        long kept = Host.order("list02", "wait2record", "\"customerName\":\"王五\"");
        Host.order("list02", "wait2record", "\"customerName\":\"赵六\"");
        MainActivity main = Host.signIn("list02");
        Host.waitUntil("the counts", () -> "2".equals(Ui.text(main.getWindow().getDecorView(), R.id.tv_wait2RecordListCount)));
        AiOrderListWait2RecordActivity list = openList(main, R.id.cl_wait2Record, AiOrderListWait2RecordActivity.class);
        assertEquals(List.of("赵六", "王五"), names(list));

        // 长按 -> 确认删除
        row(list, 0).performLongClick();
        Ui.click(Ui.dialogView(), R.id.btn_confirm);
        Host.waitUntil("the delete", () -> "订单删除成功".equals(ShadowToast.getTextOfLatestToast()));
        Ui.waitLoaded();
        assertEquals(List.of("王五"), names(list));

        // 录制：写下本地订单文件，打开准备录制页
        Ui.click(row(list, 0), R.id.iv_record);
        assertEquals("王五", Order.json2Order(StFileUtil.getInstance().getJsonStringFromFile(new File(Host.orderDir("list02", kept), kept + ".txt"))).getCustomerName());
        assertPrepareRecordStartedFor(kept);

        // 返回首页：数量也少了一笔
        list.onBackPressed();
        MainActivity back = Host.launchNext(MainActivity.class);
        Host.waitUntil("the counts", () -> "1".equals(Ui.text(back.getWindow().getDecorView(), R.id.tv_wait2RecordListCount)));
    }

    @Test
    public void wait2RecordDetailShowsTheServersSections() {
        Host.account("list03", "13811110103");
        Host.order("list03", "wait2record", "\"detail\":[{\"title\":\"代理人信息\",\"subInfo\":{\"代理人姓名\":\"钱七\",\"双录时间\":\"2026-12-10\"}},"
                + "{\"title\":\"投保人信息\",\"subInfo\":{\"姓名\":\"王五\",\"证件号\":\"110101199001011234\"}}]");
        AiOrderListWait2RecordActivity list = openList(Host.signIn("list03"), R.id.cl_wait2Record, AiOrderListWait2RecordActivity.class);
        Ui.click(row(list, 0), R.id.tv_detail);
        AiOrderWait2RecordDetailActivity detail = Host.launchNext(AiOrderWait2RecordDetailActivity.class);
        Ui.waitLoaded();

        // “代理人”显示为“销售人员”，双录时间不显示
        assertEquals(List.of("[销售人员信息]", "销售人员姓名=钱七", "[投保人信息]", "姓名=王五", "证件号=110101199001011234"), Ui.detailLines(detail));
        assertFalse(detail.findViewById(R.id.et_value).isEnabled());
        assertFalse(detail.findViewById(com.galravo.asr.R.id.btn_confirm).isShown());
    }

    @Test
    public void auditedOrdersMoveToTheirListsAndCounts() {
        Host.account("list04", "13811110104");
        long completed = Host.order("list04", "wait2audit", "\"customerName\":\"甲\"");
        long rejected = Host.order("list04", "wait2audit", "\"customerName\":\"乙\"");
        long revoked = Host.order("list04", "wait2audit", "\"customerName\":\"丙\"");
        Host.order("list04", "wait2audit", "\"customerName\":\"丁\"");
        MainActivity main = Host.signIn("list04");
        View root = main.getWindow().getDecorView();
        Host.waitUntil("the counts", () -> "4".equals(Ui.text(root, R.id.tv_wait2AuditListCount)));
        assertEquals("0", Ui.text(root, R.id.tv_revokedListCount));

        // 后台质检
        audit(completed, "completed", "");
        audit(rejected, "rejected", ",\"qualityAuditAdvice\":1,\"rejectReasonList\":[{\"bigPhaseName\":\"开场白\",\"reason\":\"未出示证件\"}]");
        audit(revoked, "revoked", "");
        refresh(main);
        assertEquals("1", Ui.text(root, R.id.tv_wait2AuditListCount));
        assertEquals("1", Ui.text(root, R.id.tv_completedListCount));
        assertEquals("1", Ui.text(root, R.id.tv_rejectedListCount));
        assertEquals("1", Ui.text(root, R.id.tv_revokedListCount));

        // 每个数量块打开只含该状态订单的列表
        assertEquals(List.of("丁"), names(openList(main, R.id.cl_wait2Audit, AiOrderListWait2AuditActivity.class)));
        assertEquals(List.of("甲"), names(openList(main, R.id.cl_completed, AiOrderListCompletedActivity.class)));
        assertEquals(List.of("乙"), names(openList(main, R.id.cl_rejected, AiOrderListRejectedActivity.class)));
        assertEquals(List.of("丙"), names(openList(main, R.id.cl_revoked, AiOrderListRevokedActivity.class)));
    }

    @Test
    public void rejectedDetailShowsReasonsAndAdviceAndLeadsToReRecording() {
        Host.account("list05", "13811110105");
        long partial = Host.order("list05", "wait2audit", "\"customerName\":\"补录\"");
        long whole = Host.order("list05", "wait2audit", "\"customerName\":\"重录\"");
        audit(partial, "rejected", ",\"qualityAuditAdvice\":1,\"rejectReasonList\":[{\"bigPhaseName\":\"开场白\",\"reason\":\"未出示证件\"},"
                + "{\"bigPhaseName\":\"风险提示\",\"reason\":\"客户未回答\"}]");
        audit(whole, "rejected", ",\"qualityAuditAdvice\":2,\"rejectReasonList\":[{\"bigPhaseName\":\"全程\",\"reason\":\"画面模糊\"}]");
        AiOrderListRejectedActivity list = openList(Host.signIn("list05"), R.id.cl_rejected, AiOrderListRejectedActivity.class);
        assertEquals(List.of("重录", "补录"), names(list));

        // 分段补录
        Ui.click(row(list, 1), R.id.tv_detail);
        assertTrue(new File(Host.orderDir("list05", partial), partial + ".txt").isFile());
        AiOrderRejectedDetailActivity detail = Host.launchNext(AiOrderRejectedDetailActivity.class);
        Ui.waitLoaded();
        View root = detail.getWindow().getDecorView();
        assertEquals("*开场白: 未出示证件\n*风险提示: 客户未回答\n", Ui.text(root, R.id.tv_rejectedReasonContent));
        assertEquals("*视频分段补录", Ui.text(root, R.id.tv_auditAdviceContent));
        assertEquals("*开场白\n*风险提示\n", Ui.text(root, R.id.tv_addedRecordContent));
        assertEquals("补  录", Ui.text(root, R.id.btn_record));

        // 整段重录
        Ui.click(row(list, 0), R.id.tv_detail);
        AiOrderRejectedDetailActivity wholeDetail = Host.launchNext(AiOrderRejectedDetailActivity.class);
        Ui.waitLoaded();
        View wholeRoot = wholeDetail.getWindow().getDecorView();
        assertEquals("*视频整段重录", Ui.text(wholeRoot, R.id.tv_auditAdviceContent));
        assertFalse(wholeDetail.findViewById(R.id.cl_addedRecord).isShown());
        assertEquals("重  录", Ui.text(wholeRoot, R.id.btn_record));
        Ui.click(wholeRoot, R.id.btn_record);
        assertPrepareRecordStartedFor(whole);
    }

    @Test
    public void locallyRecordedOrdersAreLeftOutOfServerListsAndDeletedWhenTheServerDropsThem() {
        Host.account("list06", "13811110106");
        long recorded = Host.order("list06", "wait2record", "\"customerName\":\"已录\"");
        Host.order("list06", "wait2record", "\"customerName\":\"未录\"");
        long reRecorded = Host.order("list06", "wait2audit", "\"customerName\":\"重录\"");
        audit(reRecorded, "rejected", ",\"qualityAuditAdvice\":2,\"rejectReasonList\":[]");
        Host.recordedLocally("list06", recorded);
        Host.recordedLocally("list06", reRecorded);
        MainActivity main = Host.signIn("list06");
        View root = main.getWindow().getDecorView();
        Host.waitUntil("the counts", () -> "2".equals(Ui.text(root, R.id.tv_wait2UploadListCount)));
        assertEquals("1", Ui.text(root, R.id.tv_wait2RecordListCount));
        assertEquals("0", Ui.text(root, R.id.tv_rejectedListCount));
        assertEquals(List.of("未录"), names(openList(main, R.id.cl_wait2Record, AiOrderListWait2RecordActivity.class)));
        assertEquals(List.of(), names(openList(main, R.id.cl_rejected, AiOrderListRejectedActivity.class)));

        // 后台撤单：本地的录像随之删除
        audit(recorded, "revoked", "");
        refresh(main);
        assertEquals("1", Ui.text(root, R.id.tv_wait2UploadListCount));
        assertEquals("1", Ui.text(root, R.id.tv_revokedListCount));
        assertFalse(Host.orderDir("list06", recorded).exists());
        assertTrue(Host.orderDir("list06", reRecorded).isDirectory());
    }

    @Test
    public void onlyOrderFolderWithItsOrderFileAndACompletedVideoIsAWait2UploadOrder() {
        String user = "rules01";
        Host.recordedLocally(user, 9001L);
        File valid = Host.orderDir(user, 9001L);
        assertTrue(new File(valid, "mp3").mkdirs());
        assertTrue(StFileUtil.getInstance().writeJsonString2File(new File(valid, "mp3.zip"), "x"));
        assertTrue(StFileUtil.getInstance().writeJsonString2File(new File(valid, "stray.tmp"), "x"));
        assertTrue(new File(valid, "2").mkdirs()); // 未录完（没有json.txt）的一次录制
        // 只有订单文件、没有录完的录像
        AiOrderFileManager.getInstance().write2AiOrderTxtFile(user, "9002", new Order().setOrderRecordId(9002L).setOrderId("P9002").setCreateTime("2026-12-10 10:00:00"));
        // 没有订单文件
        assertTrue(new File(Host.orderDir(user, 9003L), "1").mkdirs());

        List<Order> orders = AiOrderFileManager.getInstance().queryAiOrderList(user);
        assertEquals(1, orders.size());
        assertEquals(9001L, orders.get(0).getOrderRecordId());
        assertTrue(new File(valid, "mp3").isDirectory());
        assertTrue(new File(valid, "mp3.zip").isFile());
        assertFalse(new File(valid, "stray.tmp").exists());
        assertFalse(new File(valid, "2").exists());
        assertFalse(Host.orderDir(user, 9002L).exists());
        assertFalse(Host.orderDir(user, 9003L).exists());
    }
}
