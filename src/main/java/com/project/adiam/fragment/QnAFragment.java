/*
 * Shows the shared QnAInfo.qnalist questions as a collapsible list: each group row shows a
 * question with an answered or waiting badge, and expanding it reveals one child row. The fragment
 * builds a white RelativeLayout holding an ExpandableListView whose dividers, group indicator and
 * selection highlight are removed, and wires it to the inner adapter. The adapter inflates a row
 * layout only when no recycled view is given, caches its sub-views in a holder stored as the
 * view's tag, and re-binds text and badge state on every call.
 */
package com.project.adiam.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.adiam.R;
import com.project.adiam.dto.QnAInfo;
import com.project.adiam.dto.ViewInfo;

import java.util.ArrayList;

public class QnAFragment extends Fragment
{
    /**
     * Set in onAttach before onCreateView; the adapter uses it to get the LayoutInflater and build
     * views.
     */
    private Activity activity = null;
    private RelativeLayout qna_layout;
    private QnAAdapter adapter;

    public QnAFragment()
    {
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // A new adapter is made each time the view is created, reading the question list as it is
        // at that moment.
        adapter = new QnAAdapter();

        qna_layout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams qna_layout_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        qna_layout.setLayoutParams(qna_layout_p);
        qna_layout.setBackgroundColor(Color.WHITE);

        ExpandableListView qna_list = new ExpandableListView(activity);
        RelativeLayout.LayoutParams qna_list_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        qna_list.setLayoutParams(qna_list_p);
        qna_list.setAdapter(adapter);
        // Clicks are disabled and the divider, group arrow, cache color and selector are cleared
        // so rows show only their own backgrounds.
        qna_list.setClickable(false);
        qna_list.setChildDivider(null);
        qna_list.setDividerHeight(0);
        qna_list.setGroupIndicator(null);
        qna_list.setCacheColorHint(Color.TRANSPARENT);
        qna_list.setSelector(new PaintDrawable(Color.TRANSPARENT));
        qna_layout.addView(qna_list);

        return qna_layout;
    }

    private class QnAAdapter extends BaseExpandableListAdapter
    {
        /**
         * Holds the same list object as QnAInfo.qnalist at construction, so counts and rows follow
         * that list's contents; if the static field is later pointed at a new list, this adapter
         * keeps the old one.
         */
        private ArrayList<QnAInfo.QnA> QnAList = QnAInfo.qnalist;
        /**
         * Reused holder references; after each call they point at the holder of the row just
         * bound.
         */
        private child_Views child_views;
        private parent_Views parent_views;

        @Override
        public Object getGroup(int groupPosition) {
            return QnAList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return QnAList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Every question has exactly one child row.
            return 1;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are just positions, consistent with hasStableIds returning false.
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View v = convertView;
            // Rows are inflated with a null parent, so their layout params are set here to
            // AbsListView.LayoutParams, the type a list view expects for its rows.
            if(v == null)
            {
                parent_views = new parent_Views();
                v = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.qnalist_parent, null);

                parent_views.adlist_parent_layout = (RelativeLayout) v.findViewById(R.id.qnalist_parent_layout);
                AbsListView.LayoutParams adlist_parent_layout_p = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, (int)(94*ViewInfo.heightRatio));
                parent_views.adlist_parent_layout.setLayoutParams(adlist_parent_layout_p);
                parent_views.adlist_parent_layout.setBackgroundResource(R.drawable.set_ask_question);

                parent_views.adlist_parent_text = (TextView) v.findViewById(R.id.qnalist_parent_text);
                // Text is 400 units wide on a single line and cut with an ellipsis at the end, so
                // long questions never push into the badge.
                RelativeLayout.LayoutParams adlist_parent_text_p = new RelativeLayout.LayoutParams((int)(400*ViewInfo.widthRatio), LayoutParams.WRAP_CONTENT);
                adlist_parent_text_p.leftMargin = (int)(92*ViewInfo.widthRatio);
                adlist_parent_text_p.addRule(RelativeLayout.CENTER_VERTICAL);
                parent_views.adlist_parent_text.setLayoutParams(adlist_parent_text_p);
                parent_views.adlist_parent_text.setTypeface(null, Typeface.BOLD);
                parent_views.adlist_parent_text.setTextColor(Color.BLACK);
                parent_views.adlist_parent_text.setSingleLine();
                parent_views.adlist_parent_text.setEllipsize(TextUtils.TruncateAt.END);

                parent_views.adlist_parent_icon = (RelativeLayout)v.findViewById(R.id.qnalist_parent_icon);
                // Badge is 78 by 54 units, centered vertically and 30 units from the right edge.
                RelativeLayout.LayoutParams adlist_parent_icon_p = new RelativeLayout.LayoutParams((int)(78*ViewInfo.widthRatio), (int)(54*ViewInfo.heightRatio));
                adlist_parent_icon_p.addRule(RelativeLayout.CENTER_VERTICAL);
                adlist_parent_icon_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                adlist_parent_icon_p.rightMargin = (int)(30*ViewInfo.widthRatio);
                parent_views.adlist_parent_icon.setLayoutParams(adlist_parent_icon_p);
                parent_views.adlist_parent_icon.setBackgroundResource(R.drawable.set_ask_gray);

                parent_views.adlist_parent_icon_text = (TextView)v.findViewById(R.id.qnalist_parent_icon_text);
                RelativeLayout.LayoutParams adlist_parent_icon_text_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                adlist_parent_icon_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
                parent_views.adlist_parent_icon_text.setLayoutParams(adlist_parent_icon_text_p);
                parent_views.adlist_parent_icon_text.setText("대기");
                parent_views.adlist_parent_icon_text.setTextColor(Color.WHITE);
                parent_views.adlist_parent_icon_text.setTypeface(null, Typeface.BOLD);

                v.setTag(parent_views);
            }
            else
            {
                parent_views = (parent_Views)v.getTag();
            }

            QnAInfo.QnA qna = QnAList.get(groupPosition);
            parent_views.adlist_parent_text.setText(qna.getQuestion());
            // Both branches set background and label, so a recycled row never keeps the previous
            // question's badge.
            if(qna.getIsAnswered())
            {
                parent_views.adlist_parent_icon.setBackgroundResource(R.drawable.set_ask_yellow);
                parent_views.adlist_parent_icon_text.setText("완료");
            }
            else
            {
                parent_views.adlist_parent_icon.setBackgroundResource(R.drawable.set_ask_gray);
                parent_views.adlist_parent_icon_text.setText("대기");
            }

            return v;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return QnAList.get(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return groupPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View v = convertView;
            // Same inflate-once, tag-holder pattern as the group rows.
            if(v == null)
            {
                child_views = new child_Views();
                v = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.qnalist_child, null);

                child_views.adlist_child_layout = (RelativeLayout)v.findViewById(R.id.qnalist_child_layout);
                // WRAP_CONTENT height lets the child row grow with the text, unlike the fixed
                // 94-unit group row.
                AbsListView.LayoutParams adlist_child_layout_p = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
                child_views.adlist_child_layout.setLayoutParams(adlist_child_layout_p);
                child_views.adlist_child_layout.setBackgroundColor(Color.WHITE);

                child_views.adlist_child_title = (TextView)v.findViewById(R.id.qnalist_child_text);
                RelativeLayout.LayoutParams adlist_child_title_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                child_views.adlist_child_title.setLayoutParams(adlist_child_title_p);
                child_views.adlist_child_title.setTypeface(null, Typeface.BOLD);
                child_views.adlist_child_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                // Padding of 20 units on each side, scaled by the width ratio horizontally and the
                // height ratio vertically.
                child_views.adlist_child_title.setPadding((int)(20*ViewInfo.widthRatio), (int)(20*ViewInfo.heightRatio),
                        (int)(20*ViewInfo.widthRatio),(int)( 20*ViewInfo.heightRatio));

                v.setTag(child_views);
            }
            else
            {
                child_views = (child_Views)v.getTag();
            }
            QnAInfo.QnA qna = QnAList.get(groupPosition);
            child_views.adlist_child_title.setText(qna.getQuestion());
            return v;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows are not selectable, so they are not treated as click targets by the list.
            return false;
        }

        /**
         * Holder for one group row's sub-views, stored as that row's tag.
         */
        class parent_Views
        {
            public RelativeLayout adlist_parent_layout,adlist_parent_icon;
            public TextView adlist_parent_text,adlist_parent_icon_text;
        }

        /**
         * Holder for one child row's sub-views, stored as that row's tag.
         */
        class child_Views
        {
            public RelativeLayout adlist_child_layout;
            public TextView adlist_child_title;
        }
    }
}
