package com.galravo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravo.dhag.R;
import com.galravo.sdk.business.entity.paper.ProfessionInfo;

import java.util.List;

public class PaperAiOrderProfessionSelectChildAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<ProfessionInfo> mProfessionInfoList;

    public PaperAiOrderProfessionSelectChildAdapter(Context context, List<ProfessionInfo> professionInfoList) {
        mContext = context;
        mProfessionInfoList = professionInfoList;
    }

    @Override
    public int getGroupCount() {
        return mProfessionInfoList.size();
    }

    @Override
    public int getChildrenCount(int i) {
        return mProfessionInfoList.get(i).getChildArray().size();
    }

    @Override
    public Object getGroup(int i) {
        return null;
    }

    @Override
    public Object getChild(int i, int i1) {
        return null;
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(mContext).inflate(R.layout.listitem_paper_ai_order_profession_parent_2, null);
        ParentViewHolder holder = new ParentViewHolder(view);
        view.setTag(holder);
        holder.tvParentView.setText(mProfessionInfoList.get(i).getProfessionDesc());
        holder.ivParentView.setBackground(mContext.getDrawable(b ? R.drawable.bg_profession_collapse_selector : R.drawable.bg_profession_expand_selector));
        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(mContext).inflate(R.layout.listitem_paper_ai_order_profession_child, null);
        ChildViewHolder holder = new ChildViewHolder(view);
        view.setTag(holder);
        holder.tvChildView.setText(mProfessionInfoList.get(i).getChildArray().get(i1).getProfessionDesc());
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    class ChildViewHolder {
        private TextView tvChildView;

        public ChildViewHolder(View view) {
            tvChildView = (TextView) view.findViewById(R.id.tv_profession_child);
        }
    }

    class ParentViewHolder {
        private ImageView ivParentView;
        private TextView tvParentView;

        public ParentViewHolder(View view) {
            ivParentView = (ImageView) view.findViewById(R.id.iv_profession_parent_2);
            tvParentView = (TextView) view.findViewById(R.id.tv_profession_parent_2);
        }
    }
}
