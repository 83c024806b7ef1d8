/*
 * Intent action broadcast whenever an upload attempt gets the server success code.
 */
package com.dortevio.sync_task.constant;

public interface IAction {
    String ACTION_UPLOAD_SUCCESS = "com.dortevio.action.SYNC_TASK_UPLOAD_SUCCESS";
}
