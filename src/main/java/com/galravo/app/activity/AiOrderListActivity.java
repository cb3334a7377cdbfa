/*
 * Paged, searchable order list that subclasses specialise by order status and adapter. Every load
 * goes through getListData into queryOrders. There a querying flag allows only one request at a
 * time, and the helper's result callbacks clear it. onResume and pull-to-refresh load page 1 with
 * empty search text. The search icon loads page 1 with the typed text. Scrolling to the last row
 * loads mCurPage + 1 with the stored search text. Results collect in orders, which subclass
 * adapters share, and totalCount decides whether more pages remain. This class never creates the
 * adapter; subclasses assign it in initListener.
 */
package com.galravo.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galravo.app.adapter.BaseAiOrderListAdapter;
import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.base.constant.Order;
import com.galravo.base.constant.OrderStatus;
import com.galravo.base.util.StToastUtil;
import com.galravo.dhag.R;
import com.galravo.sdk.business.helper.AiOrderListQueryHelper;
import com.galravo.sdk.business.listener.IAiOrderListQueryListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 任务列表
 *
 */
public class AiOrderListActivity extends BaseActivity {

    protected SwipeRefreshLayout refreshLayout;

    protected RecyclerView recyclerView;

    private EditText etName;
    private ImageView ivSearch;

    /**
     * Set when a request is sent and cleared by onSuccess, onFailure and onLoginTimeout, so any
     * query started meanwhile is dropped, not queued.
     */
    protected volatile boolean querying;

    /**
     * Last page that loaded successfully. It changes only in onSuccess, so a failed next-page load
     * asks for the same page number again on the next scroll.
     */
    private int mCurPage = 1;

    private InputMethodManager imm;
    /**
     * Filter of the most recent query; loadNextPage reuses it so later pages keep the same search.
     */
    private String searchContent;

    protected BaseAiOrderListAdapter adapter;

    /**
     * The same list instance is handed to subclass adapters, so it is only changed in place with
     * clear and addAll, never replaced.
     */
    protected List<Order> orders = new ArrayList<>();

    /**
     * Total reported by the server; orders.size() >= totalCount means no pages remain.
     */
    private int totalCount;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ai_order_list;
    }

    private final View.OnClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.iv_search:
                    searchAfterVerifyInput();
                    break;
            }
        }

        private void searchAfterVerifyInput() {
            searchContent = etName.getText().toString();
            // TextUtils.isEmpty rejects only null or zero-length text, so input made only of
            // spaces is still searched.
            if (TextUtils.isEmpty(searchContent)) {
                StToastUtil.showShort(AiOrderListActivity.this, "输入内容不能为空");
            } else {
                searchList(searchContent);
            }
        }
    };


    private void loadNextPage() {
        getListData(mCurPage + 1, searchContent);
    }

    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        private int lastVisibleItem;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Stops paging once everything is loaded; for example, with 20 of 20 rows it returns
            // at once. Before the first result both values are 0, so it also returns.
            if (orders.size() >= totalCount) {
                return;
            }

            // lastVisibleItem is kept up to date by onScrolled; for example, index 10 with 11
            // items means the final row is on screen.
            if ((lastVisibleItem + 1) == adapter.getItemCount()) {
                //修改adapter的加载更多状态
                adapter.changeLoadMoreStatus(BaseAiOrderListAdapter.LOADING);

                //加载下一页
                loadNextPage();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The cast relies on the LinearLayoutManager that initListener installs.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        }
    };

    @Override
    protected void initTitleViews() {
        super.initTitleViews();

        showTitleLeftBackIcon();
    }

    @Override
    protected void initView() {
        this.initTitleViews();

        refreshLayout = findViewById(R.id.swipeRefreshLayout);

        etName = findViewById(R.id.et_name);
        ivSearch = findViewById(R.id.iv_search);

        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout.setColorSchemeResources(R.color.color0);
        // false disables scaling of the spinner; 150 is its end offset in pixels.
        refreshLayout.setProgressViewEndTarget(false, 150);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hideKeyboard uses imm, and both onPause and every loaded result call it.
        imm = (InputMethodManager) this.getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(this::refreshOrders);

        recyclerView.addOnScrollListener(mOnScrollListener);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        ivSearch.setOnClickListener(mOnNonDoubleClickListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads page 1 each time the screen returns to the foreground and clears any search, so
        // the list reflects changes made on other screens.
        refreshOrders();
    }

    protected void hideKeyboard() {
        imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
    }

    public void searchList(String searchContent) {
        getListData(1, searchContent);
    }

    /**
     * 查询订单列表
     *
     * @param status  订单状态
     * @param curPage 页码
     */
    protected void queryOrders(OrderStatus status, int curPage, String searchContent) {
        // A refresh or search started while a page is still loading is ignored.
        if (querying) {
            return;
        }
        querying = true;
        // Stored before the result arrives, so a next-page load keeps this filter.
        this.searchContent = searchContent;
        AiOrderListQueryHelper.config(this).addListener(new IAiOrderListQueryListener() {

            @Override
            public void onLoginTimeout() {
                closeLoadingDialog();
                refreshLayout.setRefreshing(false);
                // This failed load added nothing, so the footer state is rebuilt from the rows
                // already held.
                adapter.changeLoadMoreStatus(orders.size() >= totalCount ? BaseAiOrderListAdapter.DONE : BaseAiOrderListAdapter.NORMAL);
                showLoginTimeoutDialog();
                querying = false;
            }

            @Override
            public void onFailure(long errorCode, String errorMsg) {
                closeLoadingDialog();
                refreshLayout.setRefreshing(false);
                StToastUtil.showShort(AiOrderListActivity.this, errorMsg);
                adapter.changeLoadMoreStatus(orders.size() >= totalCount ? BaseAiOrderListAdapter.DONE : BaseAiOrderListAdapter.NORMAL);

                querying = false;
            }

            @Override
            public void onStart() {
                if (!refreshLayout.isRefreshing()) {
                    // Skipped during pull-to-refresh, because the swipe spinner already shows
                    // progress.
                    showLoadingDialog(getString(com.galravo.asr.R.string.msg_loading));
                }
            }

            @Override
            public void onSuccess(int totalCount, List<Order> orders) {
                closeLoadingDialog();
                refreshLayout.setRefreshing(false);
                // curPage comes from the enclosing call, so each callback knows which page it
                // answered.
                onOrdersLoaded(curPage, orders, totalCount);
                querying = false;
                // Updated only after the rows are merged, so loadNextPage then asks for the
                // following page.
                mCurPage = curPage;
            }
        }).queryAiOrderList(status.getValue(), curPage, searchContent);
    }

    protected void refreshOrders() {
        getListData(1, "");
        // searchContent was already reset to an empty string by queryOrders; this only clears the
        // visible field.
        etName.setText("");
    }

    protected void onOrdersLoaded(int curPage, Collection<Order> orders, int totalCount) {
        hideKeyboard();

        // Page 1 replaces the list and clears the selection, while later pages append; for
        // example, 10 rows from page 1 and 10 from page 2 give 20.
        if (curPage == 1) {
            adapter.clearSelectedOrder();
            this.orders.clear();
        }

        this.orders.addAll(orders);
        this.totalCount = totalCount;

        // For example, 20 loaded of 35 gives NORMAL, so scrolling to the end loads the next page;
        // 35 of 35 gives DONE.
        if (this.orders.size() >= totalCount) {
            adapter.changeLoadMoreStatus(BaseAiOrderListAdapter.DONE);
        } else {
            adapter.changeLoadMoreStatus(BaseAiOrderListAdapter.NORMAL);
        }
    }

    public void getListData(int curPage, String searchContent) {
        // Every subclass overrides queryOrders and ignores the status argument, so DEFAULT is sent
        // only when this base class is used directly.
        queryOrders(OrderStatus.DEFAULT, curPage, searchContent);
    }
}
