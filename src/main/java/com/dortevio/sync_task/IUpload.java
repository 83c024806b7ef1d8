/*
 * Lifecycle controls exposed by upload tasks; Dispatcher calls cancel on them.
 */
package com.dortevio.sync_task;

public interface IUpload {

    void start();

    void pause();

    void cancel();
}
