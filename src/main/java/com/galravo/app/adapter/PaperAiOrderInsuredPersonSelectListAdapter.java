/*
 * A RecyclerView adapter that always shows one row for the single insured person passed to the
 * constructor. The row shows the applicant's relationship sentence, and the person's name, ID type
 * and ID number. onCreateViewHolder inflates the row, and onBindViewHolder fills it from the two
 * stored entities. The holder's click handler reads the listener field only when the row is
 * tapped, so addListener works whether it is called before or after the row is created.
 */
package com.galravo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.dhag.R;
import com.galravo.sdk.business.entity.paper.ApplicantInfo;
import com.galravo.sdk.business.entity.paper.InsuredPersonInfo;

public class PaperAiOrderInsuredPersonSelectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private final Context mContext;

    private ApplicantInfo applicantInfo;
    private InsuredPersonInfo insuredPerson;

    public PaperAiOrderInsuredPersonSelectListAdapter(Context context, ApplicantInfo applicantInfo, InsuredPersonInfo insuredPerson) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.insuredPerson = insuredPerson;
        this.applicantInfo = applicantInfo;
    }

    public void addListener(IInsuredPersonChoosedListener insuredPersonChoosedListener) {
        this.mInsuredPersonChoosedListener = insuredPersonChoosedListener;
    }

    @Override
    public int getItemCount() {
        // Fixed at one row whatever the data holds, so position is never used when binding.
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // The relationship value is put into a fixed Chinese sentence. A null applicantInfo or
            // insuredPerson would throw here at bind time, not at construction.
            itemHolder.tvRelation.setText(String.format("投保人与被保人的关系是%s", applicantInfo.getRelationship()));
            itemHolder.tvName.setText(insuredPerson.getName());
            // The ID type is shown with a full-width colon after it, which labels the ID number
            // shown next to it.
            itemHolder.tvIdType.setText(String.format("%s：", insuredPerson.getIdType()));
            itemHolder.tvIdNum.setText(insuredPerson.getIdNum());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType is not overridden, so viewType is always 0 and this case is the one that
        // inflates the row; any other value would return null.
        switch (viewType) {
            case 0:
                return new ItemViewHolder(mInflater.inflate(R.layout.listitem_paper_ai_order_insured_person_select, parent, false));
        }
        return null;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvRelation;
        private TextView tvName;
        private TextView tvIdType;
        private TextView tvIdNum;

        public ItemViewHolder(View itemView) {
            super(itemView);
            initView();
            initListener(itemView);
        }

        private void initListener(View itemView) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, the tap is ignored. The callback always gets the
                    // insuredPerson given to the constructor, not an item chosen by position.
                    if (mInsuredPersonChoosedListener != null) {
                        mInsuredPersonChoosedListener.onChoosed(insuredPerson);
                    }
                }
            });
        }

        private void initView() {
            tvRelation = itemView.findViewById(R.id.tv_relation);
            tvName = itemView.findViewById(R.id.tv_name);
            tvIdType = itemView.findViewById(R.id.tv_idType);
            tvIdNum = itemView.findViewById(R.id.tv_idNum);
        }
    }

    /**
     * Null until addListener is called.
     */
    private IInsuredPersonChoosedListener mInsuredPersonChoosedListener;

    public interface IInsuredPersonChoosedListener {

        void onChoosed(InsuredPersonInfo insuredPersonInfo);
    }
}
