/*
 * A three-level profession picker built from expandable lists. The outer level shows each
 * ProfessionInfo in the list as a group. Each child row of that group is a new ExpandableListView
 * run by PaperAiOrderProfessionSelectChildAdapter over a one-item list. That nested list shows the
 * child as its only group and the child's own children as leaf rows. A tap on a leaf sends its
 * description to IOnChildItemClickListener. Expanding a nested group gives the nested list a fixed
 * pixel height, and collapsing it restores wrap_content.
 */
package com.galravo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravo.dhag.R;
import com.galravo.sdk.business.entity.paper.ProfessionInfo;

import java.util.ArrayList;
import java.util.List;

public class PaperAiOrderProfessionSelectParentAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<ProfessionInfo> mProfessionInfoList;

    public PaperAiOrderProfessionSelectParentAdapter(Context context, List<ProfessionInfo> professionInfoList) {
        mContext = context;
        mProfessionInfoList = professionInfoList;
    }

    @Override
    public int getGroupCount() {
        return mProfessionInfoList.size();
    }

    @Override
    public int getChildrenCount(int position) {
        // Each middle-level entry counted here is drawn by getChildView as a whole nested list,
        // not as a plain row.
        return mProfessionInfoList.get(position).getChildArray().size();
    }

    @Override
    public ProfessionInfo getGroup(int groupPosition) {
        return mProfessionInfoList.get(groupPosition);
    }

    @Override
    public ProfessionInfo getChild(int groupPosition, int childPosition) {
        return mProfessionInfoList.get(groupPosition).getChildArray().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is ignored; a new row is inflated every time.
        View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_paper_ai_order_profession_parent_1, null);
        Parent1ViewHolder holder = new Parent1ViewHolder(view);
        view.setTag(holder);
        holder.tvParentView.setText(mProfessionInfoList.get(groupPosition).getProfessionDesc());
        holder.ivParentView.setBackground(mContext.getDrawable(isExpanded ? R.drawable.bg_profession_collapse_selector : R.drawable.bg_profession_expand_selector));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new nested list, adapter and set of listeners is built on every call; nothing is kept
        // from earlier calls.
        ExpandableListView listView = getExpandableListView();
        // The child is wrapped in a one-item list so the nested adapter has one group, the child,
        // whose children are the child's getChildArray() entries.
        List<ProfessionInfo> childInfo = new ArrayList<>();
        ProfessionInfo child = getChild(groupPosition, childPosition);
        childInfo.add(child);
        PaperAiOrderProfessionSelectChildAdapter adapter = new PaperAiOrderProfessionSelectChildAdapter(mContext, childInfo);
        listView.setAdapter(adapter);
        // The positions here belong to the nested list. The inner group is always 0 and
        // innerChildPosition indexes into child.getChildArray(), which handleChildClick depends
        // on.
        listView.setOnChildClickListener((expandableListView, view, innerGroupPosition, innerChildPosition, id)
                -> handleChildClick(child, expandableListView, view, innerGroupPosition, innerChildPosition, id));
        // Expanding the nested group collapses the others and sets the height that fits the
        // expanded rows.
        listView.setOnGroupExpandListener(innerGroupPosition -> collapseOtherGroups(listView, child, innerGroupPosition));
        // On collapse the height goes back to wrap_content, which undoes the fixed height set on
        // expand.
        listView.setOnGroupCollapseListener(innerGroupPosition
                -> listView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)));
        return listView;
    }

    /**
     * 处理子项目的点击
     */
    private boolean handleChildClick(ProfessionInfo professionInfo, ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        // professionInfo is the middle-level entry and childPosition picks one of its leaves; only
        // the leaf's description text reaches the listener.
        if (mIOnChildItemClickListener != null) {
            mIOnChildItemClickListener.onChildItemClick(professionInfo.getChildArray().get(childPosition).getProfessionDesc());
        }
        // Returning false reports the click as not handled, leaving the list's default handling in
        // place.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private void collapseOtherGroups(ExpandableListView listView, ProfessionInfo professionInfo, int groupPosition) {
        // Uses this outer adapter's group count as the upper bound and collapses each index except
        // the one just expanded.
        for (int i = 0; i < getGroupCount(); i++) {
            if (i == groupPosition) {
                continue;
            }
            listView.collapseGroup(i);
        }

        // Height is the row-height dimension times (leaf count + 1), where the +1 is the group
        // row. For example, a 48px dimension and 3 leaves gives 48 × 4 = 192px. The cast to int
        // drops any fraction of the dimension.
        listView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ((int) mContext.getResources().getDimension(R.dimen.list_item_profession_height)) * (professionInfo.getChildArray().size() + 1)));
    }

    public ExpandableListView getExpandableListView() {
        ExpandableListView view = new ExpandableListView(mContext);
        // It starts at wrap_content. Removing the dividers and the group indicator makes the
        // nested rows carry no separators or default arrow, leaving the group icon to the row
        // layout.
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setDivider(null);
        view.setChildDivider(null);
        view.setGroupIndicator(null);
        return view;
    }

    class Parent1ViewHolder {
        private ImageView ivParentView;
        private TextView tvParentView;

        public Parent1ViewHolder(View view) {
            ivParentView = view.findViewById(R.id.iv_profession_parent_1);
            tvParentView = view.findViewById(R.id.tv_profession_parent_1);
        }
    }

    /**
     * Null until addListener is called; handleChildClick checks it on each tap.
     */
    private IOnChildItemClickListener mIOnChildItemClickListener;

    public void addListener(IOnChildItemClickListener iOnChildItemClickListener) {
        mIOnChildItemClickListener = iOnChildItemClickListener;
    }

    public interface IOnChildItemClickListener {
        void onChildItemClick(String professionDesc);
    }
}
