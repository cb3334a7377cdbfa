/*
 * Edits a list of additional insurance entries for a paper order, one card per
 * AdditionalInsuranceInfo with product name, premium, payment period, coverage duration and
 * insured persons. addInsurance and removeInsurance change the list, refresh every row and report
 * the new count to the ItemOperationListener. Each ViewHolder writes picker choices and typed
 * premiums straight back into the entry at its adapter position. Product and insured-person
 * choices open other activities for a result, which this adapter does not handle. The delete
 * action only reports the position to the listener; the entry stays until removeInsurance is
 * called.
 */
package com.galravo.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.galravo.app.activity.PaperAiOrderInsuranceDetailListActivity;
import com.galravo.app.activity.PaperAiOrderInsuranceInfoInputOfBankChannelActivity;
import com.galravo.app.activity.PaperAiOrderInsuranceInfoInputOfOtherChannelActivity;
import com.galravo.app.activity.PaperAiOrderInsuredPersonSelectListActivity;
import com.galravo.app.view.ColorfulTextView;
import com.galravo.app.view.OptionsPickerViewFactory;
import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.dhag.R;
import com.galravo.sdk.business.constant.Constant;
import com.galravo.sdk.business.entity.paper.AdditionalInsuranceInfo;
import com.galravo.sdk.business.entity.paper.InsuredPersonInfo;
import com.galravo.sdk.business.entity.paper.PaperOrderInfo;

import java.util.ArrayList;
import java.util.List;

public class PaperAiOrderAdditionalInsuranceListAdapter extends
    RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private PaperOrderInfo paperOrderInfo;

  private Context mContext;

  private LayoutInflater mInflater;

  /**
   * Decides which input activity the context is cast to when picking insured persons.
   */
  private boolean mIsInBankChannel;

  private ItemOperationListener mItemOperationListener;

  /**
   * The list passed to the constructor, kept by reference; getList returns this same object, so
   * edits made in rows are visible to the caller.
   */
  private List<AdditionalInsuranceInfo> additionalInsuranceList;

  public PaperAiOrderAdditionalInsuranceListAdapter(Context context,
      PaperOrderInfo paperOrderInfo,
      List<AdditionalInsuranceInfo> list,
      boolean isInBankChannel) {
    this.mContext = context;
    mInflater = LayoutInflater.from(context);
    this.paperOrderInfo = paperOrderInfo;
    // A null list becomes an empty one so add and remove always have a list to work on.
    additionalInsuranceList = list == null ? new ArrayList<>() : list;
    mIsInBankChannel = isInBankChannel;
  }

  public void addInsurance() {
    // New entries start blank, so the row shows the placeholder product text until a name is set.
    additionalInsuranceList.add(new AdditionalInsuranceInfo());
    notifyDataSetChanged();
    if (mItemOperationListener != null) {
      // Called after the refresh, with the size that includes the new entry.
      mItemOperationListener.onItemCountChanged(getItemCount());
    }
  }

  @Override
  public int getItemCount() {
    return additionalInsuranceList.size();
  }

  public List<AdditionalInsuranceInfo> getList() {
    return additionalInsuranceList;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof PaperAiOrderAdditionalInsuranceListAdapter.ViewHolder) {
      PaperAiOrderAdditionalInsuranceListAdapter.ViewHolder viewHolder = (ViewHolder) holder;
      // Titles are numbered from 1, so position 0 shows 附加险1.
      viewHolder.tvAdditionalInsuranceTitle.setText("附加险" + (position + 1));
      // Setting the text also fires the premium watcher, which stores the same value back on the
      // entry.
      viewHolder.etPremium.setText(additionalInsuranceList.get(position).getPaymentAmountPerPeriod());
      viewHolder.tvPaymentPeriod.setContent(
          additionalInsuranceList.get(position).getPaymentPeriod());
      viewHolder.tvInsuranceDuration.setContent(
          additionalInsuranceList.get(position).getInsuranceDuration());
      List<InsuredPersonInfo> insuredPersonList = additionalInsuranceList.get(position)
          .getInsuredPersonList();
      // One insured person shows that person's name, several show the count (for example 3 shows
      // 3人), and none shows an empty field.
      if (insuredPersonList.size() == 1) {
        viewHolder.tvInsuredPerson.setContent(insuredPersonList.get(0).getName());
      } else if (insuredPersonList.size() > 1) {
        viewHolder.tvInsuredPerson.setContent(insuredPersonList.size() + "人");
      } else {
        viewHolder.tvInsuredPerson.setContent("");
      }
      // An entry without a name shows the placeholder in color6; otherwise the name is set through
      // setContent.
      if (additionalInsuranceList == null
          || TextUtils.isEmpty(additionalInsuranceList.get(position).getName())) {
        viewHolder.tvAdditionalInsuranceName.setText("请选择产品");
        viewHolder.tvAdditionalInsuranceName.setTextColor(
            mContext.getResources().getColor(R.color.color6));
      } else {
        viewHolder.tvAdditionalInsuranceName.setContent(
            additionalInsuranceList.get(position).getName());
      }
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new PaperAiOrderAdditionalInsuranceListAdapter.ViewHolder(
        mInflater.inflate(R.layout.listitem_paper_ai_order_additional_insurance, parent, false));
  }

  public void removeInsurance(int position) {
    additionalInsuranceList.remove(position);
    // The full refresh rebinds the rows after the removed one, so their position-based titles are
    // renumbered.
    notifyDataSetChanged();
    if (mItemOperationListener != null) {
      mItemOperationListener.onItemCountChanged(getItemCount());
    }
  }

  public void setItemOperationListener(
      ItemOperationListener itemOperationListener) {
    mItemOperationListener = itemOperationListener;
  }

  public interface ItemOperationListener {

    void onItemCountChanged(int count);

    /**
     * Receives the adapter position of the row whose delete view was tapped.
     */
    void onItemPrepareToRemove(int removePosition);
  }

  /**
   * Inner class so its listeners can reach the adapter's list, context, order and listener.
   */
  private class ViewHolder extends RecyclerView.ViewHolder {

    private TextView tvAdditionalInsuranceTitle;

    private TextView tvDelete;

    private ColorfulTextView tvAdditionalInsuranceName;

    private EditText etPremium;

    private ColorfulTextView tvPaymentPeriod;

    private ColorfulTextView tvInsuranceDuration;

    private ColorfulTextView tvInsuredPerson;

    /**
     * The picker last opened from this row, kept so it can be dismissed before a new one is shown.
     */
    private OptionsPickerView<String> mOptionsPickerView;

    /**
     * One listener serves all five tappable views and branches on the view id.
     */
    private OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
      @Override
      public void onNonDoubleClick(View view) {
        switch (view.getId()) {
          case R.id.tv_additionalInsuranceName:
            // The number 2, the row position and the order's insure-oneself flag are passed as
            // given to the product list activity.
            PaperAiOrderInsuranceDetailListActivity.doStartActivityForResult(
                (Activity) mContext, 2, getAdapterPosition(),
                paperOrderInfo.getPaperOrderExtraInfo().getInsureOneself());
            break;
          case R.id.tv_delete:
            if (mItemOperationListener != null) {
              // Only reports the position; the entry is removed only when removeInsurance is
              // called.
              mItemOperationListener.onItemPrepareToRemove(getAdapterPosition());
            }
            break;
          case R.id.tv_paymentPeriod:
            if (mOptionsPickerView != null) {
              // Closes any picker still open from this row so only one is shown at a time.
              mOptionsPickerView.dismiss();
            }
            mOptionsPickerView = OptionsPickerViewFactory.createOptionsPickerViewDialog(
                mContext, this::onPaymentPeriodSelected);
            // Two columns, counts and units, with no third column.
            mOptionsPickerView.setNPicker(Constant.getPaymentPeriodList(),
                Constant.getPaymentPeriodUnitList(), null);
            mOptionsPickerView.show();
            break;
          case R.id.tv_insuranceDuration:
            if (mOptionsPickerView != null) {
              mOptionsPickerView.dismiss();
            }
            mOptionsPickerView = OptionsPickerViewFactory.createOptionsPickerViewDialog(
                mContext, this::onInsuranceDurationSelected);
            mOptionsPickerView.setNPicker(Constant.getInsuranceDurationList(),
                Constant.getInsuranceDurationUnitList(), null);
            mOptionsPickerView.show();
            break;
          case R.id.tv_insuredPerson:
            // The context must be the bank-channel or other-channel input activity that matches
            // mIsInBankChannel, or the cast fails; the row position and the whole order go along
            // as extras.
            if (mIsInBankChannel) {
              ((PaperAiOrderInsuranceInfoInputOfBankChannelActivity) mContext).startActivityForResult(
                  new Intent(mContext,
                      PaperAiOrderInsuredPersonSelectListActivity.class)
                      .putExtra("position", getAdapterPosition())
                      .putExtra("paperOrderInfo", paperOrderInfo),
                  PaperAiOrderInsuranceInfoInputOfBankChannelActivity.REQUEST_CODE_INSURED_PERSON_SELECT);
            } else {
              ((PaperAiOrderInsuranceInfoInputOfOtherChannelActivity) mContext).startActivityForResult(
                  new Intent(mContext,
                      PaperAiOrderInsuredPersonSelectListActivity.class)
                      .putExtra("position", getAdapterPosition())
                      .putExtra("paperOrderInfo", paperOrderInfo),
                  PaperAiOrderInsuranceInfoInputOfOtherChannelActivity.REQUEST_CODE_INSURED_PERSON_SELECT);
            }
            break;
          default:
            break;
        }
      }

      private void onPaymentPeriodSelected(int option1, int option2, int option3, View v) {
        String selectPaymentPeriodsCount = Constant.getPaymentPeriodList().get(option1);
        String selectPaymentPeriodUnit = Constant.getPaymentPeriodUnitList().get(option2);
        // The count 至终身 stands alone without a unit; any other count is joined with the unit, so
        // for example 5 and 年 give 5年.
        String period =
            "至终身".equals(selectPaymentPeriodsCount) ? "至终身"
                : selectPaymentPeriodsCount + selectPaymentPeriodUnit;
        tvPaymentPeriod.setContent(period);
        // Both the field and the list entry are updated, so the value survives rebinding.
        additionalInsuranceList.get(getAdapterPosition()).setPaymentPeriod(period);
      }

      private void onInsuranceDurationSelected(int option1, int option2, int option3, View v) {
        String selectInsuranceDurationCount = Constant.getInsuranceDurationList().get(option1);
        String selectInsuranceDurationUnit = Constant.getInsuranceDurationUnitList().get(option2);
        String duration =
            "至终身".equals(selectInsuranceDurationCount) ? "至终身"
                : selectInsuranceDurationCount + selectInsuranceDurationUnit;
        tvInsuranceDuration.setContent(duration);
        // Same rule as the payment period: 至终身 stands alone, otherwise the count is followed by
        // the unit.
        additionalInsuranceList.get(getAdapterPosition()).setInsuranceDuration(duration);
      }
    };

    public ViewHolder(@NonNull View itemView) {
      super(itemView);
      initView(itemView);
      // initView must run first, since initListener attaches listeners to the views it looks up.
      initListener();
    }

    private void initListener() {
      tvDelete.setOnClickListener(mOnNonDoubleClickListener);
      tvAdditionalInsuranceName.setOnClickListener(mOnNonDoubleClickListener);
      tvPaymentPeriod.setOnClickListener(mOnNonDoubleClickListener);
      tvInsuranceDuration.setOnClickListener(mOnNonDoubleClickListener);
      tvInsuredPerson.setOnClickListener(mOnNonDoubleClickListener);
      setEditTextChangedListener(etPremium);
    }

    private void initView(View itemView) {
      tvAdditionalInsuranceTitle = itemView.findViewById(R.id.tv_additionalInsuranceTitle);
      tvDelete = itemView.findViewById(R.id.tv_delete);
      tvAdditionalInsuranceName = itemView.findViewById(R.id.tv_additionalInsuranceName);
      etPremium = itemView.findViewById(R.id.et_premium);
      tvPaymentPeriod = itemView.findViewById(R.id.tv_paymentPeriod);
      tvInsuranceDuration = itemView.findViewById(R.id.tv_insuranceDuration);
      tvInsuredPerson = itemView.findViewById(R.id.tv_insuredPerson);
    }

    private void setEditTextChangedListener(EditText editText) {
      editText.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
          switch (editText.getId()) {
            case R.id.et_premium:
              // Fires on every edit and stores the trimmed text on the entry at the holder's
              // current adapter position.
              additionalInsuranceList.get(getAdapterPosition()).setPaymentAmountPerPeriod(s.toString().trim());
              break;
            default:
              break;
          }
        }
      });
    }
  }
}
