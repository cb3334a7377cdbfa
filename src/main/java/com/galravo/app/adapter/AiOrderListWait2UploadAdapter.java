/*
 * Lists recorded orders awaiting upload, showing each order's latest video start time and duration
 * and letting the user tick up to five of them. The selection lives in selectedOrderList: the row
 * checkboxes edit it and onBindViewHolder reads it, so a recycled row shows the tick state of the
 * order it now holds. Callers read the selection with getSelectedOrderList, drop orders with
 * removeSelectedOrder and reset it with clearSelectedOrder. Footer and empty rows come from the
 * base adapter, and play, re-record and long press report adapter positions to the base
 * itemListener.
 */
package com.galravo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.base.constant.Order;
import com.galravo.base.util.StDateUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.dhag.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * AI验证-待上传AiOrder列表
 */
public class AiOrderListWait2UploadAdapter extends BaseAiOrderListAdapter {

    /**
     * Holds the same Order objects as orders, in the order they were ticked. Membership is tested
     * with contains and remove, so it relies on Order's equality, and the checkbox listener keeps
     * its size at five or fewer.
     */
    private List<Order> selectedOrderList = new ArrayList<>();

    public AiOrderListWait2UploadAdapter(Context context, List<Order> orders) {
        super(context, orders);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.tvCustomerName.setText(orders.get(position).getCustomerName());
            itemViewHolder.tvProductName.setText(orders.get(position).getProductName());
            itemViewHolder.tvOrderIdTip.setText(orders.get(position).isPaperOrder() ? "投保书流水号" : "订单号");
            itemViewHolder.tvOrderId.setText(orders.get(position).getOrderId());
            itemViewHolder.tvCreateTime.setText(orders.get(position).getCreateTime());
            // Each order bound here is expected to have a latest video; its start time is
            // formatted by StDateUtil.formatTime with a null second argument.
            itemViewHolder.tvVideoRecordTime.setText(StDateUtil.formatTime(orders.get(position).getLatestVideo().getVideoBeginTime(), null));
            // The duration is split into minutes and seconds, each padded to at least two digits:
            // 125 gives 2 and 5, shown as 02:05. Minutes are not capped, so 3600 shows as 60:00.
            DecimalFormat df = new DecimalFormat("00");
            String minute = df.format(orders.get(position).getLatestVideo().getVideoDuration() / 60L);
            String second = df.format(orders.get(position).getLatestVideo().getVideoDuration() % 60L);
            itemViewHolder.tvVideoDuration.setText(minute + ":" + second);

            // The tick state is always rebuilt from selectedOrderList rather than kept from the
            // view's previous order.
            itemViewHolder.cbOrder.setChecked(selectedOrderList.contains(orders.get(position)));

            // On every bind, the bottom view is pinned to the duration text, the record-time
            // padding is cleared and the duration fields are shown. The final setLayoutParams call
            // is what makes the changed constraint take effect.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) itemViewHolder.viewAiOrderListItemBottom.getLayoutParams();
            layoutParams.bottomToBottom = R.id.tv_videoDuration;
            itemViewHolder.tvVideoRecordTime.setPadding(0, 0, 0, 0);
            itemViewHolder.tvVideoDurationTip.setVisibility(View.VISIBLE);
            itemViewHolder.tvVideoDuration.setVisibility(View.VISIBLE);
            itemViewHolder.viewAiOrderListItemBottom.setLayoutParams(layoutParams);
        } else if (holder instanceof FootViewHolder) {
            super.onBindViewHolder(holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == NORMAL) {
            return new ItemViewHolder(inflater.inflate(R.layout.listitem_ai_order_wait2upload, parent, false));
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void clearSelectedOrder() {
        // Only empties the selection; no notify call is made, so checkboxes change only when rows
        // are next bound.
        selectedOrderList.clear();
    }

    @Override
    public List<Order> getSelectedOrderList() {
        // Returns the live list, so changes made by the caller alter the tick state the adapter
        // shows.
        return selectedOrderList;
    }

    @Override
    public void removeSelectedOrder(Order order) {
        // Removes the order from both the data list and the selection, then rebinds every row,
        // since positions after the removed order shift.
        orders.remove(order);
        selectedOrderList.remove(order);
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private View viewAiOrderListItemBottom;
        private TextView tvCustomerName;
        private TextView tvProductName;
        private TextView tvOrderIdTip;
        private TextView tvOrderId;
        private TextView tvCreateTime;
        private TextView tvVideoRecordTime;
        private TextView tvVideoDurationTip;
        private TextView tvVideoDuration;
        private TextView tvPlay;
        private TextView tvReRecord;
        private CheckBox cbOrder;

        public ItemViewHolder(View itemView) {
            super(itemView);

            initView();
            initListener();
        }

        private void initView() {
            viewAiOrderListItemBottom = itemView.findViewById(R.id.view_aiOrderListItemBottom);
            tvCustomerName = itemView.findViewById(R.id.tv_customerName);
            tvProductName = itemView.findViewById(R.id.tv_productName);
            tvOrderIdTip = itemView.findViewById(R.id.tv_orderIdTip);
            tvOrderId = itemView.findViewById(R.id.tv_orderId);
            tvCreateTime = itemView.findViewById(R.id.tv_createTime);
            tvVideoRecordTime = itemView.findViewById(R.id.tv_videoRecordTime);
            tvVideoDurationTip = itemView.findViewById(R.id.tv_videoDurationTip);
            tvVideoDuration = itemView.findViewById(R.id.tv_videoDuration);
            tvPlay = itemView.findViewById(R.id.tv_play);
            tvReRecord = itemView.findViewById(R.id.tv_reRecord);
            cbOrder = itemView.findViewById(R.id.cb_order);
        }

        private void initListener() {
            itemView.setOnLongClickListener(this::handleLongClick);

            tvPlay.setOnClickListener(new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View view) {
                    // Play and re-record report the row's adapter position to the listener once it
                    // is checked against orders.size(); re-record reuses onRecordButtonClick.
                    int position = getAdapterPosition();
                    if (itemListener != null) {
                        if (position >= 0 && position < orders.size()) {
                            itemListener.onPlaybackButtonClick(position);
                        }
                    }
                }
            });

            tvReRecord.setOnClickListener(new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View view) {
                    int position = getAdapterPosition();
                    if (itemListener != null) {
                        if (position >= 0 && position < orders.size()) {
                            itemListener.onRecordButtonClick(position);
                        }
                    }
                }
            });

            cbOrder.setOnClickListener(new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View view) {
                    int position = getAdapterPosition();
                    // Stale and footer positions are dropped before orders.get, so the index stays
                    // in range.
                    if (position < 0 || position >= orders.size()) {
                        return;
                    }
                    Order order = orders.get(position);
                    // The click has already toggled the box, so each branch sets the checked state
                    // to match the list. Ticking a new order when five are selected is refused
                    // with a toast and the box is unticked. A new order under the limit is added
                    // and ticked, and an already selected order is removed and unticked.
                    if (!selectedOrderList.contains(order)) {
                        if (selectedOrderList.size() >= 5) {
                            StToastUtil.showShort(view.getContext(), "单次最多上传5个视频");
                            cbOrder.setChecked(false);
                        } else {
                            selectedOrderList.add(order);
                            cbOrder.setChecked(true);
                        }
                    } else {
                        selectedOrderList.remove(order);
                        cbOrder.setChecked(false);
                    }
                }
            });
        }

        private boolean handleLongClick(View view) {
            if (itemListener != null) {
                int position = getAdapterPosition();
                if (position >= 0 && position < orders.size()) {
                    itemListener.onLongClick(position);
                }
            }
            // Consumes the long press, so no ordinary click follows on the row.
            return true;
        }

    }

}
