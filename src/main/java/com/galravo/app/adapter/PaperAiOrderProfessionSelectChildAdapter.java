/*
 * A BaseExpandableListAdapter that turns each ProfessionInfo in the given list into a group, with
 * the entries of its getChildArray() as that group's children. Group and child rows are inflated
 * fresh on every call and the passed-in view is not reused. The group icon's background switches
 * between two selectors according to isExpanded. getGroup and getChild return null, so text is
 * always read from the list by position, and ids are plain positions.
 */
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
    public int getChildrenCount(int groupPosition) {
        // The count is the size of that group's child array, so each ProfessionInfo used as a
        // group needs a non-null getChildArray().
        return mProfessionInfoList.get(groupPosition).getChildArray().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is only the child's index, so it is unique within a group but repeats
        // across groups; hasStableIds is false to match.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        // The recycled view passed in is replaced by a newly inflated row, with no parent given to
        // inflate.
        view = LayoutInflater.from(mContext).inflate(R.layout.listitem_paper_ai_order_profession_parent_2, null);
        ParentViewHolder holder = new ParentViewHolder(view);
        view.setTag(holder);
        holder.tvParentView.setText(mProfessionInfoList.get(groupPosition).getProfessionDesc());
        // An expanded group gets the collapse selector and a collapsed group gets the expand
        // selector, so the icon shows the action a tap would take.
        holder.ivParentView.setBackground(mContext.getDrawable(isExpanded ? R.drawable.bg_profession_collapse_selector : R.drawable.bg_profession_expand_selector));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        view = LayoutInflater.from(mContext).inflate(R.layout.listitem_paper_ai_order_profession_child, null);
        ChildViewHolder holder = new ChildViewHolder(view);
        view.setTag(holder);
        holder.tvChildView.setText(mProfessionInfoList.get(groupPosition).getChildArray().get(childPosition).getProfessionDesc());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the hosting ExpandableListView send taps on child rows to its
        // child-click listener.
        return true;
    }

    class ChildViewHolder {
        private TextView tvChildView;

        public ChildViewHolder(View view) {
            tvChildView = view.findViewById(R.id.tv_profession_child);
        }
    }

    class ParentViewHolder {
        private ImageView ivParentView;
        private TextView tvParentView;

        public ParentViewHolder(View view) {
            ivParentView = view.findViewById(R.id.iv_profession_parent_2);
            tvParentView = view.findViewById(R.id.tv_profession_parent_2);
        }
    }
}
