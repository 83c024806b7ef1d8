/*
 * Keeps a fixed pool of 20 BufferTask objects, tracked by each one's iUse flag. getIdleTask claims
 * the first slot with iUse 0 by setting it to 1, getUsedTask finds the first slot with iUse 2, and
 * init resets every slot. Only getIdleTask locks on the manager, so it alone is atomic across
 * callers. It returns null when all 20 slots are taken.
 */
package com.dortevio.ucache.internal;

import java.util.ArrayList;

public class BufferManager {

	private final int COUNT = 20;

	ArrayList<BufferTask> list = new ArrayList<BufferTask>();

	public BufferManager() {
		for (int i = 0; i < COUNT; i++) {
			BufferTask task = new BufferTask();
			list.add(task);
		}

	}

	public BufferTask getIdleTask() {
		synchronized (this) {

			for (int i = 0; i < COUNT; i++) {

				BufferTask task = list.get(i);
				if (task.iUse == 0) {
					task.iUse = 1;
					return task;
				}
			}

			return null;
		}
	}

	public BufferTask getUsedTask() {

		for (int i = 0; i < COUNT; i++) {
			BufferTask task = list.get(i);
			if (task.iUse == 2) {
				return task;
			}
		}

		return null;
	}

	public void init() {

		for (int i = 0; i < COUNT; i++) {
			BufferTask task = list.get(i);
			task.iUse = 0;
			task.currlen = 0;
			task.fileid = 0;
			task.startpos = 0;
		}
	}

	public boolean hasBufferTaskID(int id) {
		for (int i = 0; i < COUNT; i++) {
			BufferTask task = list.get(i);
			// An id of 0 matches any slot still at its reset value.
			if (task.fileid == id)
				return true;
		}
		return false;
	}
}
