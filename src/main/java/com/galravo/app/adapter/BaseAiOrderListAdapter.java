/*
 * Supplies the shared machinery for order lists: the orders list followed by one extra row, which
 * is a load-more footer, or an empty placeholder when there are no orders. It builds and binds
 * only footer and empty rows, so subclasses create and bind NORMAL rows themselves and delegate
 * the other types here. The selection methods are no-op defaults that the upload adapter
 * overrides. The nested ItemOperationListener is the callback type that rows report to through
 * itemListener.
 */
package com.galravo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.base.constant.Order;
import com.galravo.dhag.R;

import java.util.ArrayList;
import java.util.List;

public class BaseAiOrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used both as view types and as load-more states for changeLoadMoreStatus.
     */
    public static final int NORMAL = 0;
    public static final int LOADING = 1;
    public static final int DONE = 2;
    protected LayoutInflater inflater;
    protected List<Order> orders;
    protected ItemOperationListener itemListener;
    private final Context mContext;
    private int loadMoreStatus;

    protected BaseAiOrderListAdapter(Context context, List<Order> orders) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        // Null becomes an empty list, so getItemCount and getItemViewType never see null; a given
        // list is kept by reference.
        this.orders = orders == null ? new ArrayList<>() : orders;
    }

    /**
     * 更新加载更多状态
     *
     * @param status 状态
     */
    public void changeLoadMoreStatus(int status) {
        loadMoreStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One slot beyond the orders: the footer when orders exist, the empty row when there are
        // none. For example, 2 orders give 3 items, and position 2 is the LOADING footer.
        return orders.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (orders.isEmpty()) { // 空白页占位
            return DONE;
        }
        if (position + 1 == getItemCount()) { // 加载更多时footer占位
            return LOADING;
        }
        return NORMAL;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FootViewHolder) {
            // There is no default case, so an unknown status leaves the footer text and progress
            // bar as they were.
            switch (loadMoreStatus) {
                case NORMAL:
                    ((FootViewHolder) holder).progressbar.setVisibility(View.GONE);
                    ((FootViewHolder) holder).tvFooter.setText("上拉加载更多");
                    break;
                case LOADING:
                    ((FootViewHolder) holder).progressbar.setVisibility(View.VISIBLE);
                    ((FootViewHolder) holder).tvFooter.setText("正在加载...");
                    break;
                case DONE:
                    ((FootViewHolder) holder).progressbar.setVisibility(View.GONE);
                    ((FootViewHolder) holder).tvFooter.setText("-已经到底了哦");
                    break;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case LOADING:
                return new FootViewHolder(inflater.inflate(R.layout.listitem_order_footer, parent, false));
            case DONE:
                return new EmptyViewHolder(inflater.inflate(R.layout.listitem_ai_order_empty, parent, false));
            // NORMAL is not handled here and returns null, so each subclass must create NORMAL
            // holders before calling this method.
            default:
                return null;
        }
    }

    public void remove(int position) {
        // Meant for data rows, whose position equals the list index because orders come before the
        // footer.
        orders.remove(position);
        notifyItemRemoved(position);
    }

    public void setItemOperationListener(ItemOperationListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Does nothing here; the upload adapter overrides all three selection methods.
     */
    public void clearSelectedOrder() {
    }

    public List<Order> getSelectedOrderList() {
        // Adapters that do not override this return null, so callers have to check for null.
        return null;
    }

    public void removeSelectedOrder(Order order) {
    }

    /**
     * An abstract class with empty default methods, so a caller overrides only the events it
     * needs. The shown subclasses pass each method an adapter position already checked to lie
     * within orders.
     */
    public static abstract class ItemOperationListener {

        /**
         * 长按事件
         *
         * @param position 位置
         */
        public void onLongClick(int position) {
        }

        /**
         * 录制按钮点击事件
         *
         * @param position 位置
         */
        public void onRecordButtonClick(int position) {
        }

        /**
         * 回放按钮点击事件
         *
         * @param position 位置
         */
        public void onPlaybackButtonClick(int position) {
        }

        /**
         * 详情按钮点击事件
         *
         * @param position 位置
         */
        public void onDetailButtonClick(int position) {
        }

    }

    public static class FootViewHolder extends RecyclerView.ViewHolder {

        public TextView tvFooter;
        public ProgressBar progressbar;

        public FootViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            tvFooter = itemView.findViewById(R.id.tv_footer);
            progressbar = itemView.findViewById(R.id.progressbar);
        }

    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }

    }

}
