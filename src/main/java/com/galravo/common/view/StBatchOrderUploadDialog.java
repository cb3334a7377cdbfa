/*
 * Dialog that lists batch upload entries in a vertical RecyclerView and passes the cancel icon and
 * item clicks to caller listeners. initView finds both views. setUploadInfo then builds the
 * adapter and routes its clicks through dispatchItemClick, and updateUploadInfo pushes new data
 * into that same adapter, so setUploadInfo must come first. The setters return the dialog for
 * chaining.
 */
package com.galravo.common.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.asr.R;
import com.galravo.base.dialog.StBaseDialog;
import com.galravo.common.adapter.StBatchOrderUploadListAdapter;
import com.galravo.sdk.business.entity.UploadInfo;

/**
 * @Description 批量上传弹窗
 */
public class StBatchOrderUploadDialog extends StBaseDialog {

    private RecyclerView mRecyclerView;
    private ImageView ivCancel;
    private Context mContext;
    private StBatchOrderUploadListAdapter.ItemOperationListener mItemOperationListener;
    /**
     * Created in setUploadInfo and reused by updateUploadInfo.
     */
    private StBatchOrderUploadListAdapter mStBatchOrderUploadListAdapter;

    public StBatchOrderUploadDialog(Context context) {
        super(context, R.style.StDialogStyle);
        this.mContext = context;
    }

    /**
     * 通知item点击事件
     *
     * @param uploadInfo 点击的上传信息
     */
    private void dispatchItemClick(UploadInfo uploadInfo) {
        // The listener is read at click time, so it may be set before or after setUploadInfo;
        // clicks are dropped while none is set.
        if (mItemOperationListener != null) {
            mItemOperationListener.onClick(uploadInfo);
        }
    }

    @Override
    protected int getLayoutId() {
        return com.galravo.dhag.R.layout.st_dialog_batch_order_upload;
    }

    @Override
    public void initView() {
        mRecyclerView = findViewById(com.galravo.dhag.R.id.recyclerView);
        ivCancel = findViewById(com.galravo.dhag.R.id.iv_cancel);
    }

    /**
     * 设置取消按钮的点击监听，传入null时不做处理。
     *
     * @param cancelListener 监听
     * @return this
     */
    public StBatchOrderUploadDialog setCancelUploadListener(View.OnClickListener cancelListener) {
        if (null != cancelListener) {
            ivCancel.setOnClickListener(cancelListener);
        }
        return this;
    }

    public StBatchOrderUploadDialog setItemClickListener(StBatchOrderUploadListAdapter.ItemOperationListener itemOperationListener) {
        // A null argument keeps the previous listener, so this cannot clear one.
        if (null != itemOperationListener) {
            this.mItemOperationListener = itemOperationListener;
        }
        return this;
    }

    public StBatchOrderUploadDialog setUploadInfo(SparseArray<UploadInfo> uploadInfos) {
        // Each call builds a new layout manager and adapter, replacing any earlier list contents.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mStBatchOrderUploadListAdapter = new StBatchOrderUploadListAdapter(mContext, uploadInfos);
        mStBatchOrderUploadListAdapter.setItemOperationListener((this::dispatchItemClick));
        mRecyclerView.setAdapter(mStBatchOrderUploadListAdapter);
        return this;
    }

    public StBatchOrderUploadDialog updateUploadInfo(SparseArray<UploadInfo> uploadInfos) {
        mStBatchOrderUploadListAdapter.updateUploadInfo(uploadInfos);
        return this;
    }

}
