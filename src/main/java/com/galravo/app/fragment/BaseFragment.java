/*
 * Abstract fragment base that keeps one inflated root view for the fragment's whole life and
 * delays the subclass's updateContent until the fragment is both visible to the user and has its
 * view, then runs it once. setUserVisibleHint and onViewCreated both set their flag and call
 * loadData. onViewCreated re-reads the arguments each time but runs initUI and initListener only
 * the first time. A loading dialog is built lazily and reused.
 */
package com.galravo.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galravo.base.dialog.StConfirmDialog;
import com.galravo.base.dialog.StLoadingDialog;

public abstract class BaseFragment extends Fragment {

	private StLoadingDialog mLoadingDialog;
	private StConfirmDialog confirmDialog;
	/** 用户是否可见 */
	protected boolean userVisible;
	/** 界面是否已创建完成 */
	protected boolean viewCreated;
	/** 是否加载过数据 */
	protected boolean dataLoaded;

	protected View rootView;

	public abstract View inflateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

	public abstract void initUI(View view);

	public abstract void initListener(View view);

	public abstract void handlerIntent(Bundle bundle);

	public abstract void updateContent();

	private void loadData() {
		// Whichever of the two flags is set second triggers the load. dataLoaded is set before
		// updateContent so a nested call cannot run it twice, and this class never clears it.
		if (userVisible && viewCreated && !dataLoaded) {
			dataLoaded = true;
			updateContent();
		}
	}

	public void closeLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	public Context getContext() {
		return getActivity();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The cached root is reused when the view is recreated, but it may still sit in its old
		// container. A View can have only one parent, so it is detached before it is returned.
		if (rootView == null) {
			rootView = inflateView(inflater, container, savedInstanceState);
		} else {
			ViewParent parent = rootView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		rootView = null;
		super.onDestroy();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		handlerIntent(getArguments());
		// viewCreated is never reset, so later view creations skip setup and keep the listeners
		// bound to the cached root.
		if (!viewCreated) {
			initUI(view);
			initListener(view);
		}
		viewCreated = true;
		loadData();
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		userVisible = isVisibleToUser;
		loadData();
	}

	public void showLoadingDialog(String msg) {
		if (getActivity().isFinishing()) {
			return;
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new StLoadingDialog(getContext());
		}
		mLoadingDialog.setLoadingContent(msg).show();
	}
}
