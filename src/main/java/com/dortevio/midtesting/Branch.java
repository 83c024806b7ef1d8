package com.dortevio.midtesting;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * A chapter (or a knowledge point itself, isKnowledge) of the catalogue check list, under a Tree.
 * It follows its tree, is checked when all its leaves are, and passes its own toggles down to
 * its leaves and up to its tree.
 */
public class Branch extends Observable implements Observer {
	private String id;
	private String name;
	private boolean checked;
	private boolean knowledge;
	private boolean expanded;
	private List<Leaf> leafList = new ArrayList<Leaf>();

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
	 * Toggles the state and tells the tree and the leaves.
	 */
	public void changeChecked() {
		checked = !checked;
		setChanged();
		notifyObservers(checked);
	}

	public boolean isKnowledge() {
		return knowledge;
	}

	public void setKnowledge(boolean knowledge) {
		this.knowledge = knowledge;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public List<Leaf> getLeafList() {
		return leafList;
	}

	public void setLeafList(List<Leaf> leafList) {
		this.leafList = leafList != null ? leafList : new ArrayList<Leaf>();
	}

	/**
	 * Whether every leaf is checked; with no leaves, the branch's own state.
	 */
	boolean isAllChecked() {
		if (leafList.isEmpty()) {
			return checked;
		}
		for (Leaf leaf : leafList) {
			if (!leaf.isChecked()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void update(Observable o, Object arg) {
		if (o instanceof Tree && arg instanceof Boolean) {
			checked = (Boolean) arg;
		} else if (o instanceof Leaf) {
			checked = isAllChecked();
		}
	}
}
