package com.dortevio.midtesting;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * A unit of the catalogue check list, holding Branches. It is checked when all its branches
 * (and their leaves) are, and passes its own toggles down to every branch and leaf.
 */
public class Tree extends Observable implements Observer {
	private String id;
	private String name;
	private boolean checked;
	private int leafCount;
	private List<Branch> branchList = new ArrayList<Branch>();

	/**
	 * Links each tree with its branches and leaves and each branch with its leaves, both ways,
	 * for lists built without addObserver.
	 */
	public static void refreshObservers(List<Tree> treeList) {
		if (treeList == null) {
			return;
		}
		for (Tree tree : treeList) {
			if (tree == null) {
				continue;
			}
			tree.deleteObservers();
			for (Branch branch : tree.getBranchList()) {
				branch.deleteObservers();
				for (Leaf leaf : branch.getLeafList()) {
					leaf.deleteObservers();
				}
			}
			for (Branch branch : tree.getBranchList()) {
				tree.addObserver(branch);
				branch.addObserver(tree);
				for (Leaf leaf : branch.getLeafList()) {
					branch.addObserver(leaf);
					leaf.addObserver(branch);
					tree.addObserver(leaf);
					leaf.addObserver(tree);
				}
			}
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * Sets the state only; nobody is told.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Toggles the state and tells every branch and leaf.
	 */
	public void changeChecked() {
		checked = !checked;
		setChanged();
		notifyObservers(checked);
	}

	/**
	 * Number of knowledge points under the unit.
	 */
	public int getLeafCount() {
		return leafCount;
	}

	public void setLeafCount(int leafCount) {
		this.leafCount = leafCount;
	}

	public List<Branch> getBranchList() {
		return branchList;
	}

	public void setBranchList(List<Branch> branchList) {
		this.branchList = branchList != null ? branchList : new ArrayList<Branch>();
	}

	@Override
	public void update(Observable o, Object arg) {
		if (o instanceof Branch || o instanceof Leaf) {
			if (branchList.isEmpty()) {
				return;
			}
			boolean all = true;
			for (Branch branch : branchList) {
				// The branch that was toggled counts by its own state; its leaves may not have
				// followed it yet.
				boolean state = branch == o ? branch.isChecked() : branch.isAllChecked();
				if (!state) {
					all = false;
					break;
				}
			}
			checked = all;
		}
	}
}
