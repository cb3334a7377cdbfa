/*
 * Fills the rejected tab of an order list. Order rows show the same five fields as the other tabs,
 * while the footer and other view types are created and bound by BaseAiOrderListAdapter. The row
 * body is disabled. Its detail button is the only action, and it passes the row's position to the
 * inherited itemListener.
 */
package com.galravo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.base.constant.Order;
import com.galravo.dhag.R;

import java.util.List;

/**
 * Description：已驳回
 */
public class AiOrderListRejectedAdapter extends BaseAiOrderListAdapter {

    public AiOrderListRejectedAdapter(Context context, List<Order> listOrder) {
        super(context, listOrder);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only order rows read orders at this position; a FootViewHolder is bound by the base
        // class.
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.tvCustomerName.setText(orders.get(position).getCustomerName());
            itemViewHolder.tvProductName.setText(orders.get(position).getProductName());
            // Paper orders label the number 投保书流水号 and other orders 订单号.
            itemViewHolder.tvOrderIdTip.setText(orders.get(position).isPaperOrder() ? "投保书流水号" : "订单号");
            itemViewHolder.tvOrderId.setText(orders.get(position).getOrderId());
            itemViewHolder.tvCreateTime.setText(orders.get(position).getCreateTime());
        } else if (holder instanceof FootViewHolder) {
            super.onBindViewHolder(holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The NORMAL type gets the rejected-row layout; other types, such as the footer, come from
        // the base class.
        switch (viewType) {
            case NORMAL:
                return new ItemViewHolder(inflater.inflate(R.layout.listitem_ai_order_rejected, parent, false));
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * Not static, unlike the holders in the tabs without actions, because the detail handler reads
     * the adapter's itemListener and orders.
     */
    private final class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCustomerName;
        private TextView tvProductName;
        private TextView tvOrderIdTip;
        private TextView tvOrderId;
        private TextView tvCreateTime;
        private TextView tvDetail;

        private ItemViewHolder(View itemView) {
            super(itemView);

            initView();
            initListener(itemView);
        }

        private void initListener(View itemView) {
            // Only the row itself is disabled; the detail button inside it stays clickable.
            itemView.setEnabled(false);
            tvDetail.setOnClickListener(new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    // With no listener set, a tap on the button does nothing.
                    if (itemListener != null) {
                        int adapterPosition = getAdapterPosition();
                        // getAdapterPosition returns -1 while the holder has no current position,
                        // for example during a removal. A value at or past orders.size() is not an
                        // order. Both are dropped, so the listener only receives valid indexes
                        // into orders.
                        if (adapterPosition >= 0 && adapterPosition < orders.size()) {
                            itemListener.onDetailButtonClick(adapterPosition);
                        }
                    }
                }
            });
        }

        private void initView() {
            tvCustomerName = itemView.findViewById(R.id.tv_customerName);
            tvProductName = itemView.findViewById(R.id.tv_productName);
            tvOrderIdTip = itemView.findViewById(R.id.tv_orderIdTip);
            tvOrderId = itemView.findViewById(R.id.tv_orderId);
            tvCreateTime = itemView.findViewById(R.id.tv_createTime);
            tvDetail = itemView.findViewById(R.id.tv_detail);
        }
    }
}
