/*
 * Feeds an ExpandableListView with Branch groups and their Leaf children, each row showing a name
 * and a checkbox. Expanding or collapsing a group is copied onto its Branch. A group for which
 * isKnowledge() is true is toggled by tapping either the row or its checkbox; other groups only
 * toggle through the checkbox and show an expand arrow. Every toggle redraws the list and calls
 * notifyTree on the hosting CatelogActivity. Data arrives through updateBranch, which does not
 * refresh the list itself.
 */
package com.dortevio.midtesting;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevio.knowledge.R;

import java.util.ArrayList;
import java.util.List;

public class BranchAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater = null;
    /**
     * Never null once set through updateBranch, which swaps a null argument for an empty list.
     */
    private List<Branch> branchList = new ArrayList<Branch>();
    private Context mContext = null;

    /**
     * The context must be a CatelogActivity, because the click handlers cast it to call
     * notifyTree.
     */
    public BranchAdapter(Context context, int paddingLeft) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        // Stores the list's expand state on the model; groupPosition must be a valid index into
        // branchList.
        branchList.get(groupPosition).setExpanded(true);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        branchList.get(groupPosition).setExpanded(false);
    }

    @Override
    public int getGroupCount() {
        if (branchList != null) {
            return branchList.size();
        }
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Catching NullPointerException covers a Branch with a null leaf list; an out-of-range
        // position still throws.
        try {
            return branchList.get(groupPosition).getLeafList().size();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (branchList != null) {
            return branchList.get(groupPosition);
        }
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        try {
            return branchList.get(groupPosition).getLeafList().get(childPosition);
        } catch (NullPointerException e) {
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false; child ids repeat
        // across groups.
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
        final Branch group = (Branch) getGroup(groupPosition);
        // Rows are recycled, so every listener and visibility below is set again on each bind
        // rather than only at inflation.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.branch_item, null);
        }

        final TextView groupText = (TextView) convertView.findViewById(R.id.branchText);
        final ImageView indicator = (ImageView) convertView.findViewById(R.id.branchIv);
        final CheckBox groupCheckBox = (CheckBox) convertView.findViewById(R.id.branchCheckBox);

        // A knowledge group gets the small checkbox drawable and no indicator, and the whole row
        // toggles its check.
        if (group.isKnowledge()) {
            groupCheckBox.setButtonDrawable(R.drawable.cata_check_small);
            indicator.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    group.changeChecked();
                    BranchAdapter.this.notifyDataSetChanged();
                    ((CatelogActivity) mContext).notifyTree();
                }

            });
        } else {
            indicator.setVisibility(View.VISIBLE);
            // Clearing the listener and clickability matters for recycled views: a row last bound
            // as a knowledge group would otherwise still toggle on tap instead of letting the list
            // expand it.
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }
        groupText.setText(group.getName());
        groupCheckBox.setChecked(group.isChecked());
        groupCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The tree is notified from the click listener, once the group has been updated.
            }

        });
        // The CheckBox flips its own look on click; notifyDataSetChanged then rebinds the row, so
        // setChecked shows the Branch's actual state.
        groupCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                group.changeChecked();
                BranchAdapter.this.notifyDataSetChanged();
                ((CatelogActivity) mContext).notifyTree();
            }

        });
        // The arrow drawable follows isExpanded: branch_down when open, branch_up when closed.
        if (isExpanded) {
            indicator.setBackgroundResource(R.drawable.branch_down);
        } else {
            indicator.setBackgroundResource(R.drawable.branch_up);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        final Leaf child = (Leaf) getChild(groupPosition, childPosition);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.child_item, null);
        }

        TextView childText = (TextView) convertView.findViewById(R.id.childText);
        CheckBox childCheckBox = (CheckBox) convertView.findViewById(R.id.childCheckBox);

        // The leaf name is parsed as HTML, so any markup in it is rendered rather than shown as
        // text.
        childText.setText(Html.fromHtml(child.getName()));
        // The child checkbox only mirrors the leaf state; no listener is attached here, and
        // isChildSelectable returning true lets the list deliver child clicks.
        childCheckBox.setChecked(child.isChecked());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    /**
     * Keeps the caller's list by reference and does not call notifyDataSetChanged, so the caller
     * must refresh the list afterward.
     */
    public void updateBranch(List<Branch> branchs) {
        this.branchList = branchs == null ? new ArrayList<Branch>() : branchs;
    }

    /**
     * Returns the live list, so changes to it affect what the adapter shows.
     */
    public List<Branch> getBranchList() {
        return this.branchList;
    }

}
