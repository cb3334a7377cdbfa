/*
 * Lists insurance products followed by one extra row, which is a load-more footer, or a single
 * empty row when there are no products. The item count is always the number of products plus one,
 * and getItemViewType picks which of three row layouts each position gets. onBindViewHolder fills
 * in product names, or sets the footer text from loadMoreStatus. Taps on a product name pass the
 * InsuranceProduct itself, not its position, to the registered ItemOperationListener.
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

import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.dhag.R;
import com.galravo.sdk.business.entity.InsuranceProduct;

import java.util.ArrayList;
import java.util.List;

public class AiProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These three values serve both as view types and as load-more states passed to
     * changeLoadMoreStatus; their meaning depends on where they are used.
     */
    public static final int NORMAL = 0;
    public static final int LOADING = 1;
    public static final int DONE = 2;
    protected LayoutInflater inflater;
    protected List<InsuranceProduct> products;
    protected ItemOperationListener itemListener;
    private final Context mContext;
    /**
     * Starts at 0 (NORMAL), so the footer shows the pull-up prompt until changeLoadMoreStatus is
     * called.
     */
    private int loadMoreStatus;

    public AiProductListAdapter(Context context, List<InsuranceProduct> products) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        // A null list is replaced by an empty one; a non-null list is kept by reference, so the
        // caller's later edits change what is shown once the adapter is notified.
        this.products = products == null ? new ArrayList<>() : products;
    }

    /**
     * 更新加载更多状态
     *
     * @param status 状态
     */
    public void changeLoadMoreStatus(int status) {
        loadMoreStatus = status;
        // Rebinds every row, although only the footer depends on this status.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer when products exist and the empty placeholder when there
        // are none.
        return products.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With no products the count is 1, and position 0 becomes the DONE empty row. With 3
        // products, positions 0 to 2 are NORMAL, and position 3, where position + 1 equals the
        // count of 4, is the LOADING footer.
        if (products.isEmpty()) { // 空白页占位
            return DONE;
        }
        if (position + 1 == getItemCount()) { // 加载更多时footer占位
            return LOADING;
        }
        return NORMAL;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.tvProductName.setText(products.get(position).getProductName());
        } else if (holder instanceof FootViewHolder) {
            // NORMAL hides the progress bar and shows the pull-up prompt, LOADING shows the bar
            // with loading text, and DONE hides it with end-of-list text. Any other value leaves
            // the footer as it was.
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
                default:
                    break;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type maps to its own layout, and the footer layout is shared with the order
        // lists.
        switch (viewType) {
            case NORMAL:
                return new ItemViewHolder(inflater.inflate(R.layout.listitem_ai_product, parent, false));
            case LOADING:
                return new FootViewHolder(inflater.inflate(R.layout.listitem_order_footer, parent, false));
            case DONE:
                return new EmptyViewHolder(inflater.inflate(R.layout.listitem_ai_order_empty, parent, false));
            default:
                return null;
        }
    }

    /**
     * The adapter position equals the list index because products come before the footer; removing
     * first keeps getItemCount correct when the removal is announced.
     */
    public void remove(int position) {
        products.remove(position);
        notifyItemRemoved(position);
    }

    public void setItemOperationListener(ItemOperationListener itemListener) {
        this.itemListener = itemListener;
    }

    public interface ItemOperationListener {

        void onClick(InsuranceProduct product);

    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tvProductName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            initView();
            initListener();
        }

        private void initView() {
            tvProductName = itemView.findViewById(R.id.tv_productName);
        }

        private void initListener() {
            tvProductName.setOnClickListener(new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View view) {
                    // The tapped name is recoloured with color0 before the listener is told,
                    // whether or not a listener is set.
                    tvProductName.setTextColor(view.getResources().getColor(R.color.color0));
                    int position = getAdapterPosition();
                    if (itemListener != null) {
                        // Positions outside the product list, including -1 during a pending
                        // layout, are dropped before products.get.
                        if (position >= 0 && position < products.size()) {
                            itemListener.onClick(products.get(position));
                        }
                    }
                }
            });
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
