/*
 * Builds a chapter list for a video from its BigPhase entries. getData fills two lists at the same
 * index: phase titles and phase start times. Each row shows a title and is coloured color10 when
 * its index equals selectedPosition. A tap sends that phase's start time to the listener and moves
 * the highlight there. update() moves the highlight to the last phase whose start time is not
 * greater than its argument.
 */
package com.galravo.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.base.constant.BigPhase;
import com.galravo.base.constant.Video;
import com.galravo.dhag.R;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayTxtListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private final List<BigPhase> bigPhaseList;
    /**
     * phaseTitleList and phaseStartTimeList are always added to together, so index i in both
     * refers to the same phase.
     */
    private final List<String> phaseTitleList = new ArrayList<>();
    private final List<Integer> phaseStartTimeList = new ArrayList<>();
    /**
     * An index into the two phase lists that marks the highlighted row; it starts on the first
     * row.
     */
    private int selectedPosition = 0;

    public VideoPlayTxtListAdapter(Context context, Video video) {
        mContext = context;
        bigPhaseList = video.getBigPhaseList();
        getData();
    }

    private void getData() {
        for (int i = 0; i < bigPhaseList.size(); i++) {
            BigPhase bigPhase = bigPhaseList.get(i);
            if (bigPhase != null) {
                // The entry at index 0 is kept even when its begin time is 0, and later entries
                // are kept only when their time is above 0. For example, begin times [0, 0, 30,
                // 90] keep [0, 30, 90]. A null entry is skipped, including one at index 0.
                if (i == 0) {
                    phaseTitleList.add(bigPhase.getBigPhaseName());
                    phaseStartTimeList.add(bigPhase.getBigPhaseBeginTime());
                } else if (bigPhase.getBigPhaseBeginTime() > 0) {
                    phaseTitleList.add(bigPhase.getBigPhaseName());
                    phaseStartTimeList.add(bigPhase.getBigPhaseBeginTime());
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return phaseTitleList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.tvAiResult.setText(phaseTitleList.get(position));
            Resources resources = mContext.getResources();
            // The selected row uses color10 and every other row uses white from the asr module's
            // resources; the colour is reset on each bind so reused views do not keep the wrong
            // colour.
            itemHolder.tvAiResult.setTextColor(selectedPosition == position ? resources.getColor(R.color.color10) : resources.getColor(com.galravo.asr.R.color.white));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_videoplay_navigation, parent, false);
        return new ItemViewHolder(view);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvAiResult;

        public ItemViewHolder(View itemView) {
            super(itemView);
            initView();
            initListener(itemView);
        }

        private void initListener(View itemView) {
            // The row itself is disabled, so only taps on the text view are handled.
            itemView.setEnabled(false);
            tvAiResult.setOnClickListener(new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    if (mItemOperationListener != null) {
                        int position = getAdapterPosition();
                        // The bounds check skips taps when getAdapterPosition returns -1 or is
                        // past the list, for example while the list is being re-laid out.
                        if (position >= 0 && position < phaseStartTimeList.size()) {
                            mItemOperationListener.onClick(phaseStartTimeList.get(position));
                            // The highlight moves to the tapped row, then a full rebind recolours
                            // every row.
                            selectedPosition = position;
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }

        private void initView() {
            tvAiResult = itemView.findViewById(R.id.tv_aiResult);
        }
    }

    private ItemOperationListener mItemOperationListener;

    @FunctionalInterface
    public interface ItemOperationListener {
        void onClick(int phaseStartTime);  // 返回当前点击的阶段的开始时间
    }

    public void setItemOperationListener(ItemOperationListener listener) {
        mItemOperationListener = listener;
    }

    /**
     * The argument is compared with phase start times, so it has to use the same units as
     * getBigPhaseBeginTime.
     */
    public void update(int position) {
        selectedPosition = updateSelectedPosition(position);
        notifyDataSetChanged();
    }

    private int updateSelectedPosition(int position) {
        int selectedPositionTemp = 0;
        // The scan assumes start times rise in order and stops at the first one greater than the
        // argument. With times [0, 30, 90] and an argument of 45, the result is index 1. An
        // argument below the first time, or an empty list, gives 0.
        for (int i = 0; i < phaseStartTimeList.size(); i++) {
            if (position >= phaseStartTimeList.get(i)) {
                selectedPositionTemp = i;
                continue;
            } else {
                break;
            }
        }
        return selectedPositionTemp;
    }
}
