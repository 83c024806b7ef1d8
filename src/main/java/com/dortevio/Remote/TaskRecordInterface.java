/*
 * Storage for download task records as string arrays: load all of them, save one, or remove one by
 * destination.
 */
package com.dortevio.Remote;

import java.util.ArrayList;

abstract class TaskRecordInterface{

	protected abstract ArrayList<String[]> loadTaskDataList(int debug);

	protected abstract void removeTaskData(String destination);

	protected abstract void saveTaskData(String[] fileds);

}
