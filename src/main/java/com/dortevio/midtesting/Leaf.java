package com.dortevio.midtesting;

import java.util.Observable;
import java.util.Observer;

/**
 * A knowledge point of the catalogue check list (the lowest level, under a Branch). Its branch
 * and tree watch it and it watches them: changeChecked tells them, and a checked or unchecked
 * branch or tree is followed.
 */
public class Leaf extends Observable implements Observer {
	private String id;
	private String name;
	private boolean checked;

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
	 * Toggles the state and tells the branch and tree.
	 */
	public void changeChecked() {
		checked = !checked;
		setChanged();
		notifyObservers(checked);
	}

	@Override
	public void update(Observable o, Object arg) {
		// Only the levels above are followed.
		if ((o instanceof Branch || o instanceof Tree) && arg instanceof Boolean) {
			checked = (Boolean) arg;
		}
	}
}
