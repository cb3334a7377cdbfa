/*
 * Shows orders that still need a recording in a RecyclerView list, reusing the base adapter's
 * footer and empty-row handling and adding its own row layout. onCreateViewHolder builds an
 * ItemViewHolder only for NORMAL rows and passes other view types to the base class.
 * onBindViewHolder fills in the order's fields and likewise hands footer rows back to the base
 * class. Each row's record button, detail button and long press report the row's adapter position
 * to the shared itemListener set on the base adapter.
 */
package com.galravo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.base.constant.Order;
import com.galravo.dhag.R;

import java.util.List;

/**
 * AI验证-待录制AiOrder列表
 */
public class AiOrderListWait2RecordAdapter extends BaseAiOrderListAdapter {

    public AiOrderListWait2RecordAdapter(Context context, List<Order> orders) {
        super(context, orders);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.tvCustomerName.setText(orders.get(position).getCustomerName());
            itemViewHolder.tvProductName.setText(orders.get(position).getProductName());
            // The label above the id depends on isPaperOrder, and paper orders get a different
            // label from other orders; the id text itself always comes from getOrderId.
            itemViewHolder.tvOrderIdTip.setText(orders.get(position).isPaperOrder() ? "投保书流水号" : "订单号");
            itemViewHolder.tvOrderId.setText(orders.get(position).getOrderId());
            itemViewHolder.tvCreateTime.setText(orders.get(position).getCreateTime());
        } else if (holder instanceof FootViewHolder) {
            // Footer rows get their text and progress bar from the base class according to the
            // current load-more status; EmptyViewHolder rows match neither branch and need no
            // binding.
            super.onBindViewHolder(holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only NORMAL is built here; LOADING and DONE go to the base class, which has no NORMAL
        // case of its own.
        if (viewType == NORMAL) {
            return new ItemViewHolder(inflater.inflate(R.layout.listitem_ai_order_wait2record, parent, false));
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tvCustomerName;
        private TextView tvProductName;
        private TextView tvOrderIdTip;
        private TextView tvOrderId;
        private TextView tvCreateTime;
        private ImageView ivRecord;
        private TextView tvDetail;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Views must be looked up before initListener runs, because it attaches listeners to
            // ivRecord and tvDetail.
            initView();
            initListener(itemView);
        }

        private void initView() {
            tvCustomerName = itemView.findViewById(R.id.tv_customerName);
            tvProductName = itemView.findViewById(R.id.tv_productName);
            tvOrderIdTip = itemView.findViewById(R.id.tv_orderIdTip);
            tvOrderId = itemView.findViewById(R.id.tv_orderId);
            tvCreateTime = itemView.findViewById(R.id.tv_createTime);
            ivRecord = itemView.findViewById(R.id.iv_record);
            tvDetail = itemView.findViewById(R.id.tv_detail);
        }

        private void initListener(View itemView) {
            itemView.setOnLongClickListener(this::handleLongClick);

            ivRecord.setOnClickListener(new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View view) {
                    // getAdapterPosition is -1 (NO_POSITION) while a layout update is pending, and
                    // the upper bound keeps the footer's index from reaching the listener; with 3
                    // orders, only positions 0 to 2 pass.
                    int position = getAdapterPosition();
                    if (itemListener != null) {
                        if (position >= 0 && position < orders.size()) {
                            itemListener.onRecordButtonClick(position);
                        }
                    }
                }
            });

            tvDetail.setOnClickListener(new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View view) {
                    int position = getAdapterPosition();
                    if (itemListener != null) {
                        if (position >= 0 && position < orders.size()) {
                            itemListener.onDetailButtonClick(position);
                        }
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
            // Returning true consumes the long press even when no listener is set, so the row does
            // not also receive an ordinary click.
            return true;
        }

    }

}
