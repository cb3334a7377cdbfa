/*
 * Fills the base insurance list with product rows that show a type icon and the product name; the
 * footer and empty-state rows still come from the base adapter. onCreateViewHolder builds an
 * ItemViewHolder for NORMAL rows and delegates other types. onBindViewHolder binds product rows
 * itself and passes footer rows to the base. Tapping a row hands a copy of that product to the
 * registered ItemOperationListener.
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
import com.galravo.dhag.R;
import com.galravo.sdk.business.entity.InsuranceProduct;

import java.util.List;

public class InsuranceDetailListAdapter extends BaseInsuranceListAdapter {

  private InsuranceDetailListAdapter.ItemOperationListener mItemOperationListener;

  /**
   * Icons for product types 1 to 4, indexed by type minus one.
   */
  private int[] mIconResource = {R.drawable.ic_insurance_1,
      R.drawable.ic_insurance_2,
      R.drawable.ic_insurance_3,
      R.drawable.ic_insurance_4};

  public InsuranceDetailListAdapter(Context context, List<InsuranceProduct> products) {
    super(context, products);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof ItemViewHolder) {
      ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
      int productType = items.get(position).getProductType();
      // Example: type 3 uses index 2; types outside 1 to 4 leave the icon view as it was.
      if (productType > 0 && productType <= mIconResource.length) {
        itemViewHolder.typeIcon.setImageResource(mIconResource[productType - 1]);
      }
      itemViewHolder.typeDescription.setText(items.get(position).getProductName());

      holder.itemView.setOnClickListener(new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View view) {
          // The position is read at click time rather than captured at bind time, so it reflects
          // later insertions or removals. The range check skips the click when no listener is set
          // or the position is not a product row.
          int adapterPosition = holder.getAdapterPosition();
          if (mItemOperationListener != null && adapterPosition >= 0 && adapterPosition < items.size()) {
            // The listener gets a new object with only the name, type, code and type name copied.
            InsuranceProduct product = new InsuranceProduct();
            product.setProductName(items.get(adapterPosition).getProductName());
            product.setProductType(items.get(adapterPosition).getProductType());
            product.setProductCode(items.get(adapterPosition).getProductCode());
            product.setProductTypeName(items.get(adapterPosition).getProductTypeName());
            mItemOperationListener.onClick(product);
          }
        }
      });
    } else if (holder instanceof BaseInsuranceListAdapter.FootViewHolder) {
      // Empty-state rows match neither branch and are not bound.
      super.onBindViewHolder(holder, position);
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    switch (viewType) {
      case NORMAL:
        return new ItemViewHolder(
            inflater.inflate(R.layout.listitem_insurance_detail, parent, false));
      default:
        // Footer and empty-state types are inflated by the base adapter.
        return super.onCreateViewHolder(parent, viewType);
    }
  }

  public void setItemOperationListener(
      ItemOperationListener itemOperationListener) {
    mItemOperationListener = itemOperationListener;
  }

  @FunctionalInterface
  public interface ItemOperationListener {

    void onClick(InsuranceProduct product);
  }

  public static class ItemViewHolder extends RecyclerView.ViewHolder {

    ImageView typeIcon;

    TextView typeDescription;

    public ItemViewHolder(View itemView) {
      super(itemView);
      initView();
    }

    private void initView() {
      typeIcon = itemView.findViewById(R.id.type_icon);
      typeDescription = itemView.findViewById(R.id.type_description);
    }
  }
}
