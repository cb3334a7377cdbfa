/*
 * Shows one row per upload entry held in a SparseArray of UploadInfo: customer name, percent,
 * progress bar, video size and a status action. Rows look their entry up with get(position), so
 * keys are read as row positions 0..size-1, and a row whose key is absent is not rebound.
 * updateUploadInfo swaps in the whole array and redraws every row. Tapping a row's action passes
 * that row's entry to the registered ItemOperationListener.
 */
package com.galravo.common.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.dhag.R;
import com.galravo.sdk.business.entity.UploadInfo;

import java.util.Locale;

public class StBatchOrderUploadListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater             mInflater;
    private       SparseArray<UploadInfo> orderUploadInfoSparseArray;
    private       ItemOperationListener mItemOperationListener;

    private final Context mContext;

    public StBatchOrderUploadListAdapter(Context context, SparseArray<UploadInfo> orderUploadInfoSparseArray) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.orderUploadInfoSparseArray = orderUploadInfoSparseArray;
    }

    @Override
    public int getItemCount() {
        // A null array counts as an empty list.
        if (orderUploadInfoSparseArray == null) {
            return 0;
        }
        return orderUploadInfoSparseArray.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;

            UploadInfo orderUploadInfo = orderUploadInfoSparseArray.get(position);
            if (orderUploadInfo != null) {
                itemHolder.tvName.setText(orderUploadInfo.getCustomerName());
                itemHolder.tvProgress.setText(String.format(Locale.getDefault(), "%d%%", orderUploadInfo.getProgress()));
                itemHolder.pbLoading.setProgress(orderUploadInfo.getProgress());
                // Interrupted entries get the interrupted bar drawable and a visible action; other
                // entries hide the action.
                itemHolder.pbLoading.setProgressDrawable(mContext.getDrawable(orderUploadInfo.isInterrupted() ? R.drawable.st_progress_drawable_batch_order_upload_interrupted : R.drawable.st_progress_drawable_batch_order_upload_normal));
                itemHolder.tvVideoSize.setText(orderUploadInfo.getVideoSize());
                itemHolder.tvContinue.setVisibility(orderUploadInfo.isInterrupted() ? View.VISIBLE : View.INVISIBLE);
                // Full progress overrides that rule: the action is always visible with the success
                // text. Below 100 it reads continue upload, and its visibility follows the
                // interruption, so progress 40 that is not interrupted stays invisible.
                if (100 == orderUploadInfo.getProgress()){
                    itemHolder.tvContinue.setVisibility(View.VISIBLE);
                    itemHolder.tvContinue.setText("上传成功");
                } else {
                    itemHolder.tvContinue.setText("继续上传");
                }

                // Both branches set the background and the icon, because a recycled holder would
                // otherwise keep whichever drawables the previous entry left.
                if (orderUploadInfo.isInterrupted()){
                    itemHolder.ivLoading.setBackground(null);
                    itemHolder.ivLoading.setImageResource(R.drawable.st_ic_batch_order_upload_interrupted);
                }else {
                    itemHolder.ivLoading.setBackgroundResource(R.drawable.st_bg_batch_order_upload_normal);
                    itemHolder.ivLoading.setImageResource(R.drawable.st_ic_batch_order_upload_normal);
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only ItemViewHolder is ever created here, so the instanceof check in onBindViewHolder
        // always holds.
        return new ItemViewHolder(mInflater.inflate(R.layout.st_listitem_batch_order_upload, parent, false));
    }

    /**
     * The listener is read at click time, so it can be set before or after rows exist.
     */
    public void setItemOperationListener(ItemOperationListener itemOperationListener) {
        mItemOperationListener = itemOperationListener;
    }

    public void updateUploadInfo(SparseArray<UploadInfo> uploadInfoSparseArray) {
        orderUploadInfoSparseArray = uploadInfoSparseArray;
        notifyDataSetChanged();
    }

    /**
     * Being an inner class, the click handler reads the adapter's current listener and array when
     * tapped, not the ones present when the row was bound.
     */
    private final class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView   tvName;
        private ProgressBar pbLoading;
        private TextView   tvProgress;
        private TextView   tvContinue;
        private TextView   tvVideoSize;
        private ImageView  ivLoading;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            initView();
            initListener();
        }

        /**
         * The listener is attached once per holder, and the position is resolved at click time;
         * getAdapterPosition returns -1 while an update is pending, and the range check skips such
         * clicks as well as positions past the array size.
         */
        private void initListener() {
            tvContinue.setOnClickListener(new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View view) {
                    if (null != mItemOperationListener) {
                        int adapterPosition = getAdapterPosition();

                        if (adapterPosition >= 0 && adapterPosition < orderUploadInfoSparseArray.size()) {
                            mItemOperationListener.onClick(orderUploadInfoSparseArray.get(adapterPosition));
                        }
                    }
                }
            });
        }

        private void initView() {
            tvName = itemView.findViewById(R.id.tv_name);
            pbLoading = itemView.findViewById(R.id.pb_progress);
            tvProgress = itemView.findViewById(R.id.tv_progress);
            tvVideoSize = itemView.findViewById(R.id.tv_videoSize);
            tvContinue = itemView.findViewById(R.id.tv_continue);
            ivLoading = itemView.findViewById(R.id.iv_loading);
        }
    }

    @FunctionalInterface
    public interface ItemOperationListener {
        void onClick(UploadInfo info);
    }
}
