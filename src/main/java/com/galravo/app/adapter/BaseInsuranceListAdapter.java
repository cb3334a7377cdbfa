/*
 * Backs a RecyclerView of insurance products that always ends with one extra row. While the list
 * has items, that row is a footer; when the list is empty, it is an empty-state row. getItemCount
 * adds the row, getItemViewType picks its type, and onCreateViewHolder inflates the footer or
 * empty layout. onBindViewHolder sets the footer's spinner and text from the load-more status
 * given to changeLoadMoreStatus. Ordinary product rows get their holder and binding from
 * subclasses.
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
import com.galravo.sdk.business.entity.InsuranceProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * 保险列表适配器,可分为底部脚,空数据等三种样式
 */
public class BaseInsuranceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * These three values serve both as view types and as the footer's load-more states; as a view
   * type, LOADING marks the footer row whatever the current status is.
   */
  public static final int NORMAL = 0;

  public static final int LOADING = 1;

  public static final int DONE = 2;

  /**
   * Footer state, one of NORMAL, LOADING or DONE; any other value leaves the footer views
   * unchanged when bound.
   */
  private int loadMoreStatus;

  protected LayoutInflater inflater;

  protected List<InsuranceProduct> items;

  protected BaseInsuranceListAdapter(Context context, List<InsuranceProduct> data) {
    this.inflater = LayoutInflater.from(context);
    // A null list is replaced by an empty one so items is never null and getItemCount can always
    // add the extra row.
    this.items = data == null ? new ArrayList<>() : data;
  }

  public void changeLoadMoreStatus(int status) {
    loadMoreStatus = status;
    // Rebinds every row so the footer shows the new status.
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return items.size() + 1;
  }

  @Override
  public int getItemViewType(int position) {
    // Example: with three items the count is 4, positions 0 to 2 are NORMAL and position 3 is the
    // footer; with no items the count is 1 and position 0 is the empty-state row.
    if (items.isEmpty()) {
      return DONE;
    } else {
      //foot view
      if (position + 1 == getItemCount()) {
        return LOADING;
      }
    }
    return NORMAL;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof FootViewHolder) {
      // Only the footer is bound here; product rows are bound by subclasses and the empty-state
      // row needs no binding.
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
    switch (viewType) {
      case LOADING:
        return new FootViewHolder(inflater.inflate(R.layout.listitem_order_footer, parent, false));
      case DONE:
        return new EmptyViewHolder(
            inflater.inflate(R.layout.listitem_ai_order_empty, parent, false));
      default:
        break;
    }
    return null;
  }

  public List<Order> getSelectedOrderList() {
    return null;
  }

  public void clearSelectedOrder() {
  }

  public void removeSelectedOrder(Order order) {
  }

  /**
   * 删除一条记录
   */
  public void remove(int position) {
    // position must be a valid item index, so the trailing extra row cannot be removed this way.
    items.remove(position);
    notifyItemRemoved(position);
  }

  public static class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(View itemView) {
      super(itemView);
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
}
