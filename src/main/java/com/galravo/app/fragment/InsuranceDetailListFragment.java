/*
 * Shows a paged, pull-to-refresh list of insurance products, filtered by the product, insured and
 * risk types stored in the arguments by newInstance. Once BaseFragment has passed in the arguments
 * and the views, initListener wires up the adapter and scroll listener and requests page 1. First
 * loads, refreshes and scroll-triggered next pages all go through loadData, which lets only one
 * query run at a time through inProgress. Results come back through appendData, which fills mList
 * and sets the adapter's load-more status from the total.
 */
package com.galravo.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galravo.app.adapter.BaseInsuranceListAdapter;
import com.galravo.app.adapter.InsuranceDetailListAdapter;
import com.galravo.asr.R;
import com.galravo.base.util.StToastUtil;
import com.galravo.sdk.business.entity.InsuranceProduct;
import com.galravo.sdk.business.helper.InsuranceProductListQueryHelper;
import com.galravo.sdk.business.listener.IInsuranceProductListQueryListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class InsuranceDetailListFragment extends BaseFragment {
	private List<InsuranceProduct> mList = new ArrayList<>();
	private RecyclerView mRecyclerView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private InsuranceDetailListAdapter mInsuranceDetailListAdapter;
	/**
	 * Last page that loaded successfully; the next page requested is this plus one.
	 */
	private int mCurPage;
	/**
	 * Set while a query is running. Each callback path clears it, so a request made during a load
	 * is dropped, not queued.
	 */
	private volatile boolean inProgress;
	private int totalCount;
	private int mProductType, mInsuredType, mRiskType;
	private InsuranceDetailListAdapter.ItemOperationListener mItemOperationListener;

	public static InsuranceDetailListFragment newInstance(int productType, int insuredType, int riskType) {
		Bundle bundle = new Bundle();
		bundle.putInt("insuranceProductType", productType);
		bundle.putInt("insuranceType", insuredType);
		bundle.putInt("riskType", riskType);
		InsuranceDetailListFragment insuranceDetailListFragment = new InsuranceDetailListFragment();
		insuranceDetailListFragment.setArguments(bundle);
		return insuranceDetailListFragment;

	}


	private void initPageData() {
		mCurPage = 1;
		loadData(mProductType, 1, mInsuredType, mRiskType);
	}

	private void loadData(final int productType, final int page, final int insuredType, final int riskType) {
		if (inProgress) {
			return;
		}
		inProgress = true;

		// A new listener is added on every call. The page value is captured so onSuccess knows
		// which page the result belongs to.
		InsuranceProductListQueryHelper.config(getActivity()).addListener(new IInsuranceProductListQueryListener() {
			@Override
			public void onStart() {
				// When the pull-to-refresh spinner is already showing, the dialog is skipped so
				// only one progress indicator appears.
				if (!mSwipeRefreshLayout.isRefreshing()) {
					showLoadingDialog(getString(R.string.msg_loading));
				}
			}

			@Override
			public void onFailure(long code, String msg) {
				closeLoadingDialog();
				mSwipeRefreshLayout.setRefreshing(false);
				StToastUtil.showShort(getActivity(), msg);
				InsuranceDetailListFragment.this.inProgress = false;
			}

			@Override
			public void onSuccess(int total, List<InsuranceProduct> list) {
				closeLoadingDialog();
				mSwipeRefreshLayout.setRefreshing(false);
				InsuranceDetailListFragment.this.appendData(page, list, total);
				InsuranceDetailListFragment.this.inProgress = false;

				// mCurPage only advances on success, so after a failed next-page load the same
				// page number is requested again.
				mCurPage = page;
			}

			@Override
			public void onLoginTimeout() {
				closeLoadingDialog();
				mSwipeRefreshLayout.setRefreshing(false);
				InsuranceDetailListFragment.this.inProgress = false;
			}
		}).queryInsuranceProductList(page, productType, insuredType, riskType);
	}

	private void loadNextPage() {
		loadData(mProductType, mCurPage + 1, mInsuredType, mRiskType);
	}

	private void refreshList() {
		loadData(mProductType, 1, mInsuredType, mRiskType);
	}

	/**
	 * 添加列表项
	 *
	 * @param page  当前页码
	 * @param items 列表项
	 * @param total 总数
	 */
	protected void appendData(int page, Collection<InsuranceProduct> items, int total) {
		// Page 1 means a first load or a refresh, so old rows and selections are dropped before
		// appending.
		if (page == 1) {
			mInsuranceDetailListAdapter.clearSelectedOrder();
			mList.clear();
		}
		mList.addAll(items);
		totalCount = total;

		// Example: with total 25 and 20 rows loaded the status is NORMAL; once 25 rows are loaded
		// it becomes DONE.
		if (mList.size() >= total) {
			//已加载完成
			mInsuranceDetailListAdapter.changeLoadMoreStatus(BaseInsuranceListAdapter.DONE);
		} else {
			//加载更多
			mInsuranceDetailListAdapter.changeLoadMoreStatus(BaseInsuranceListAdapter.NORMAL);
		}
	}

	private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
		private int lastVisibleItem;

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			//已加载完全部数据
			if (mList.size() >= totalCount) {
				return;
			}
			// Example: with 21 adapter items, a last visible position of 20 means the bottom row
			// is on screen, so the next page is requested.
			if (lastVisibleItem + 1 == mInsuranceDetailListAdapter.getItemCount()) {
				//加载中
				mInsuranceDetailListAdapter.changeLoadMoreStatus(BaseInsuranceListAdapter.LOADING);
				loadNextPage();
			}
		}

		@Override
		public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			lastVisibleItem = layoutManager.findLastVisibleItemPosition();
		}
	};

	@Override
	public void handlerIntent(Bundle arguments) {
		// Missing keys fall back to 0. The arguments must be non-null, as newInstance provides.
		mProductType = arguments.getInt("insuranceProductType", 0);
		mInsuredType = arguments.getInt("insuranceType", 0);
		mRiskType = arguments.getInt("riskType", 0);
	}

	@Override
	public View inflateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(com.galravo.dhag.R.layout.fragment_insurance_list, container, false);
	}

	@Override
	public void initUI(View view) {
		mRecyclerView = view.findViewById(com.galravo.dhag.R.id.recyclerView);
		mSwipeRefreshLayout = view.findViewById(com.galravo.dhag.R.id.swipeRefreshLayout);
		mSwipeRefreshLayout.setColorSchemeResources(com.galravo.dhag.R.color.color0);
		//下拉进度球体
		mSwipeRefreshLayout.setProgressViewEndTarget(false, 150);
	}

	@Override
	public void initListener(View view) {
		// mItemOperationListener is read only here. setItemOperationListener must be called before
		// the view is first created, or the listener never reaches the adapter.
		mSwipeRefreshLayout.setOnRefreshListener(this::refreshList);
		mInsuranceDetailListAdapter = new InsuranceDetailListAdapter(this.getContext(), mList);
		mInsuranceDetailListAdapter.setItemOperationListener(mItemOperationListener);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false));
		mRecyclerView.setAdapter(mInsuranceDetailListAdapter);
		mRecyclerView.addOnScrollListener(mOnScrollListener);
		// The first load starts here and not in updateContent, which is empty, so it does not wait
		// for the visibility hint.
		initPageData();
	}


	@Override
	public void updateContent() {

	}

	public void setItemOperationListener(InsuranceDetailListAdapter.ItemOperationListener itemOperationListener) {
		this.mItemOperationListener = itemOperationListener;
	}

}
