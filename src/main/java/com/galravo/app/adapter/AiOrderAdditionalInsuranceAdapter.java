/*
 * Backs an editable RecyclerView list of add-on insurance entries, with one row per
 * AdditionalInsurance in a list the adapter holds and exposes. Each row shows a numbered heading,
 * a product picker and three text fields. Text typed into a field is written straight into the
 * matching entry by a TextWatcher, so the list tracks the screen without a save step. Deleting a
 * row or choosing a product is not done here: the row reports the click to the
 * ItemOperationListener, and the list changes only through removeData or updateData.
 * checkAdditionalInsuranceInputValid then walks the list before it is used.
 */
package com.galravo.app.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.base.util.StToastUtil;
import com.galravo.dhag.R;
import com.galravo.sdk.business.entity.AdditionalInsurance;
import com.galravo.sdk.business.entity.InsuranceProduct;

import java.util.ArrayList;
import java.util.List;

public class AiOrderAdditionalInsuranceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Receives row clicks and count changes. addData, removeData and both click handlers call it
     * without a null check, so setItemOperationListener has to be called before any of them run.
     */
    private ItemOperationListener mItemOperationListener;

    /**
     * A non-null list passed to the constructor is kept as is and shared with the caller. A null
     * argument gets a new empty list, so getItemCount still works.
     */
    private List<AdditionalInsurance> additionalInsuranceList;

    public AiOrderAdditionalInsuranceAdapter(Context context, List<AdditionalInsurance> list) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.additionalInsuranceList = list == null ? new ArrayList<>() : list;
    }

    /**
     * Appends the entry, reports the new count to the listener, then refreshes every row.
     */
    public void addData(AdditionalInsurance additionalInsurance) {
        if (additionalInsuranceList != null) {
            additionalInsuranceList.add(additionalInsurance);
            mItemOperationListener.onItemCount(getItemCount());
            notifyDataSetChanged();
        }
    }

    /**
     * Checks entries in list order and stops at the first gap, showing a toast with the 1-based
     * entry number. For example, a missing product on the second entry toasts with 2 and returns
     * false. Within an entry the order is product, then the three text fields, so each call shows
     * at most one message. An empty list returns true.
     */
    public boolean checkAdditionalInsuranceInputValid() {
        if (additionalInsuranceList == null) {
            return false;
        }
        for (int position = 0; position < additionalInsuranceList.size(); position++) {
            final AdditionalInsurance insurance = additionalInsuranceList.get(position);
            if (insurance.getProduct() == null) {
                StToastUtil.showShort(mContext, String.format("附加险%d名称未选择", position + 1));
                return false;
            }
            if (TextUtils.isEmpty(insurance.getPaymentAmountPerPeriod())) {
                StToastUtil.showShort(mContext, String.format("附加险%d缴费期限未填写", position + 1));
                return false;
            }
            if (TextUtils.isEmpty(insurance.getPaymentPeriod())) {
                StToastUtil.showShort(mContext, String.format("附加险%d每期缴费金额未填写", position + 1));
                return false;
            }
            if (TextUtils.isEmpty(insurance.getInsurancePeriod())) {
                StToastUtil.showShort(mContext, String.format("附加险%d保险期限未填写", position + 1));
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the adapter's own list, so the caller also sees text typed after this call.
     */
    public List<AdditionalInsurance> getAdditionalInsuranceList() {
        return additionalInsuranceList;
    }

    @Override
    public int getItemCount() {
        return additionalInsuranceList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Every bind refills the fields from the entry. setText fires the watcher added in the
        // constructor, which writes the same value back into that entry, so rebinding leaves the
        // data unchanged.
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // The heading number is position plus one. This is why changes refresh all rows rather
            // than one, since every later heading shifts.
            itemViewHolder.tvAdditionalInsuranceTip.setText(String.format("附加险%d信息", position + 1));
            InsuranceProduct product = additionalInsuranceList.get(position).getProduct();
            // With no product chosen, the row shows the prompt 请选择 in color6. A chosen product
            // shows its name in color5.
            itemViewHolder.tvProductName.setText(product == null ? "请选择" : product.getProductName());
            itemViewHolder.tvProductName.setTextColor(product == null ? mContext.getResources().getColor(R.color.color6) : mContext.getResources().getColor(R.color.color5));
            itemViewHolder.etPaymentAmountPerPeriod.setText(additionalInsuranceList.get(position).getPaymentAmountPerPeriod());
            itemViewHolder.etPaymentPeriod.setText(additionalInsuranceList.get(position).getPaymentPeriod());
            itemViewHolder.etInsurancePeriod.setText(additionalInsuranceList.get(position).getInsurancePeriod());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.listitem_ai_order_additional_insurance, parent, false));
    }

    /**
     * Removes the entry by index, reports the new count, then refreshes the whole list so the
     * numbered headings move up. For example, removing the first of three entries makes the old
     * third entry read 附加险2信息.
     */
    public void removeData(int position) {
        if (additionalInsuranceList != null) {
            additionalInsuranceList.remove(position);
            mItemOperationListener.onItemCount(getItemCount());
            notifyDataSetChanged();
        }
    }

    public void setItemOperationListener(ItemOperationListener itemOperationListener) {
        mItemOperationListener = itemOperationListener;
    }

    /**
     * Puts the value returned by setProduct back at the same index, then rebinds so the product
     * name and its color update.
     */
    public void updateData(int position, InsuranceProduct product) {
        if (additionalInsuranceList != null) {
            additionalInsuranceList.set(position, additionalInsuranceList.get(position).setProduct(product));
            notifyDataSetChanged();
        }
    }

    /**
     * Inner (non-static) so its handlers can reach the adapter's list and listener. Listeners are
     * attached once, when the holder is built and not on each bind, so a recycled row never stacks
     * duplicate watchers.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvAdditionalInsuranceTip;
        private TextView tvDeleteAdditionalInsurance;
        private TextView tvProductName;
        private EditText etPaymentAmountPerPeriod;
        private EditText etPaymentPeriod;
        private EditText etInsurancePeriod;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
            initListener();
        }

        /**
         * Both click handlers read getAdapterPosition at click time, so they act on the row the
         * holder currently shows.
         */
        private void initListener() {
            tvDeleteAdditionalInsurance.setOnClickListener(new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    // 删除当前附加险列表项
                    mItemOperationListener.onItemRemove(getAdapterPosition());
                }
            });
            tvProductName.setOnClickListener(new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    // 选择当前附加险列表项的产品
                    mItemOperationListener.onItemChoose(getAdapterPosition(), additionalInsuranceList.get(getAdapterPosition()));
                }
            });
            // The codes 0, 1 and 2 choose which entry field each watcher writes: amount per
            // period, payment period and insurance period.
            setEditViewData(etPaymentAmountPerPeriod, 0);
            setEditViewData(etPaymentPeriod, 1);
            setEditViewData(etInsurancePeriod, 2);
        }

        private void initView(View itemView) {
            tvAdditionalInsuranceTip = itemView.findViewById(R.id.tv_additionalInsuranceTip);
            tvDeleteAdditionalInsurance = itemView.findViewById(R.id.tv_deleteAdditionalInsurance);
            tvProductName = itemView.findViewById(R.id.tv_productName);
            etPaymentAmountPerPeriod = itemView.findViewById(R.id.et_paymentAmountPerPeriod);
            etPaymentPeriod = itemView.findViewById(R.id.et_paymentPeriod);
            etInsurancePeriod = itemView.findViewById(R.id.et_insurancePeriod);
        }

        private void setEditViewData(EditText editText, int type) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Looks the entry up by the holder's current position on every change, so
                    // after recycling the text lands in the entry now shown in that row.
                    AdditionalInsurance additionalInsurance = additionalInsuranceList.get(getAdapterPosition());
                    switch (type) {
                        case 0:
                            additionalInsurance.setPaymentAmountPerPeriod(s.toString());
                            break;
                        case 1:
                            additionalInsurance.setPaymentPeriod(s.toString());
                            break;
                        case 2:
                            additionalInsurance.setInsurancePeriod(s.toString());
                            break;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    public interface ItemOperationListener {
        void onItemChoose(int position, AdditionalInsurance additionalInsurance);

        void onItemCount(int count);

        void onItemRemove(int position);
    }
}
