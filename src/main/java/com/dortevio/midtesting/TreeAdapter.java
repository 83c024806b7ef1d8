/*
 * Adapts a list of Tree objects to a two-level ExpandableListView whose child rows each hold a
 * nested ExpandableListView, so three levels show: tree, branch, leaf. Group rows show a tree's
 * name, check box and leaf count. Each child row wraps one Branch in its own BranchAdapter and
 * sizes the nested list from the shared ITEM_HEIGHT. Check-state changes are made on the Tree,
 * Branch and Leaf objects themselves, after which the adapter calls notifyDataSetChanged. Leaf
 * clicks may also ask the hosting CatelogActivity to refresh through notifyTree, and
 * updateChildren lets outside code set one leaf's state by position.
 */
package com.dortevio.midtesting;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.util.DipUtil;

import java.util.ArrayList;
import java.util.List;

public class TreeAdapter extends BaseExpandableListAdapter {
	
	/**
	 * Static, so the value loaded by the most recent constructor is what every instance uses to
	 * size nested lists; one nested row, header or leaf, is taken to be this tall.
	 */
	public static int ITEM_HEIGHT;
	private Context mContext;
	private List<Tree> treeList;
	private LayoutInflater inflater;
	/**
	 * Reassigned on each getGroupView call, so it refers to the check box of whichever group row
	 * was bound last.
	 */
	private CheckBox groupCheckBox;//当前选择框
	/**
	 * Same values as the platform's MATCH_PARENT (-1) and WRAP_CONTENT (-2) layout constants.
	 */
	private int matchParent = -1;
	private int wrapContent = -2;
	public TreeAdapter(Context mContext,
			List<Tree> treeList) {
		super();
		this.mContext = mContext;
		this.treeList = treeList;
		this.inflater = LayoutInflater.from(mContext);
		ITEM_HEIGHT = mContext.getResources()
                .getDimensionPixelSize(R.dimen.mt_cata_child_item_height);
		DisplayMetrics dm = new DisplayMetrics();  
		if(mContext instanceof Activity){
			((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);  
		}
	}

	@Override
	public int getGroupCount() {
		return treeList != null ? treeList.size():0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A tree's branches are its children, so the count is the size of its branch list.
		return treeList != null && treeList.get(groupPosition) != null ? treeList.get(groupPosition).getBranchList().size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return treeList != null ? treeList.get(groupPosition) : null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the whole branch list for the group whatever childPosition is; getChildView
		// picks the entry by index itself.
		return treeList != null && treeList.get(groupPosition) != null ? treeList.get(groupPosition).getBranchList() : null;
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final Tree group = (Tree) getGroup(groupPosition);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group_item, null);
		}
		TextView textView = (TextView) convertView
				.findViewById(R.id.groupText);
		groupCheckBox = (CheckBox) convertView.findViewById(R.id.groupCheckBox);
		
		textView.setText(Html.fromHtml(group.getName()));
		groupCheckBox.setChecked(group.isChecked());
		// A new listener is set on every bind so a recycled row toggles the tree it now shows;
		// notifyDataSetChanged then rebinds the rows so the box reflects the new state.
		groupCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				group.changeChecked();
				notifyDataSetChanged();
			}
		});
		//KpCount;
		TextView kpCountTv = (TextView) convertView
				.findViewById(R.id.groupKpCount);
		Tree tree = treeList.get(groupPosition);
		kpCountTv.setText(String.valueOf(tree.getLeafCount()));
		return convertView;
	}

	/**
	 * 第一层child采用Trunk，显示其下的第二层：branch
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, final ViewGroup parent) {
		final int topGroupPisition = groupPosition;
		// A fresh nested list is built on every call and convertView is not reused, so nothing
		// carries over from an earlier child view.
		final ExpandableListView expandableListView = new ExpandableListView(mContext);  
		expandableListView.setGroupIndicator(null);
		expandableListView.setChildDivider(new ColorDrawable(0xffffff));
		expandableListView.setDivider(new ColorDrawable(0xffffff));
		expandableListView.setDividerHeight(DipUtil.dp2px(1));
		expandableListView.setVerticalScrollBarEnabled(false);
		
        final AbsListView.LayoutParams lp = new AbsListView.LayoutParams(matchParent, 
        		wrapContent);  
        expandableListView.setLayoutParams(lp); 
        
		final BranchAdapter adapter = new BranchAdapter(mContext, 10);
		//构建新的List<Branch>，以适应BranchAdapter
		List<Branch> tmpBranchs = new ArrayList<Branch>();
		// BranchAdapter takes a list, so the branch at childPosition is wrapped in a one-element
		// list; the nested list therefore has a single group, at index 0.
		final Branch branch = ((List<Branch>) getChild(groupPosition, childPosition)).get(childPosition);
		tmpBranchs.add(branch);
		adapter.updateBranch(tmpBranchs);
        
        expandableListView.setAdapter(adapter);  
        
        List<Branch> branchList = adapter.getBranchList();
        for(int i = 0; i < branchList.size(); i++){
        	if(branchList.get(i).isExpanded()){
		    	expandableListView.expandGroup(i);
		    	// Expanded height is one row for the branch header plus one per leaf: 3 leaves
		    	// with ITEM_HEIGHT 40 give (3 + 1) * 40 = 160.
		    	lp.height = (branch.getLeafList().size() + 1) * ITEM_HEIGHT;
		        expandableListView.setLayoutParams(lp);
        	}else{
        		// lp is the object already attached to the view, so the collapsed height of one
        		// row is set by changing it in place.
        		lp.height = ITEM_HEIGHT;
    			expandableListView.collapseGroup(i);
        	}
        }
        /**
         * 保证刷新master时，ExpandableListView的高度能相应改变。
         */
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int paramInt) {
				// Resets the height with the same formula as above so the outer row grows when the
				// user expands the branch; a collapse below shrinks it back to one row.
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(-1, (branch.getLeafList().size() + 1) * ITEM_HEIGHT);  
		        expandableListView.setLayoutParams(lp); 
			}
		});
        
        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			
			@Override
			public void onGroupCollapse(int groupPosition) {
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(-1, ITEM_HEIGHT);  
		        expandableListView.setLayoutParams(lp); 
			}
		});
        
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition2,
					int childPosition2, long id) {
				// The tree's state is read before the leaf changes so the unchecking case below
				// can be detected.
				Tree tree = (Tree) getGroup(topGroupPisition);
				boolean treeChecked = tree.isChecked();
				Leaf leaf = branch.getLeafList().get(childPosition2);
				leaf.changeChecked();
				adapter.notifyDataSetChanged();
				//检查更改状态：是否每个Leaf已经相同的状态
				boolean sameState = true;
				for(int i = 0; i < branch.getLeafList().size(); i++){
					if(branch.getLeafList().get(i).isChecked() != leaf.isChecked()){
						sameState = false;
						break;
					}
				}
				// Unchecking a leaf under a checked tree forces a refresh even when the other
				// leaves still differ.
				if(treeChecked && !leaf.isChecked()){
					sameState = true;
				}
				// The host context must be a CatelogActivity here, or the cast throws
				// ClassCastException.
				if(sameState){
					((CatelogActivity) mContext).notifyTree();
				}
				// Returning false reports the click as not consumed, so the nested list's default
				// child-click handling still runs.
				return false;
			}
		});
        
		return expandableListView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	
	/**
	 * 更新child节点的状态
	 */
	public void updateChildren(int topGroupPisition, int groupPosition2,
			int childPosition2,boolean isCheck) {
		// Each index is bounds-checked before use; an out-of-range position changes nothing,
		// except that an empty leaf list makes the branch itself take the state.
		if(treeList != null && treeList.size() > topGroupPisition){
			Tree tree = treeList.get(topGroupPisition);
			if(tree.getBranchList() != null && tree.getBranchList().size() > groupPosition2){
				Branch branch = tree.getBranchList().get(groupPosition2);
				if(branch.getLeafList() != null && branch.getLeafList().size() > childPosition2){
					Leaf leaf = branch.getLeafList().get(childPosition2);
					leaf.setChecked(isCheck);
					// State moves upward only when the leaf is its branch's sole leaf, and on to
					// the tree only when that branch is the tree's sole branch; with siblings, the
					// parents keep their state.
					if(branch.getLeafList().size() == 1){
						branch.setChecked(isCheck);
						if(tree.getBranchList().size() == 1){
							tree.setChecked(isCheck);
						}
					}
				}else if(branch.getLeafList() != null && branch.getLeafList().size() == 0){
					branch.setChecked(isCheck);
				}
			}
		}
		
	}
	
}
