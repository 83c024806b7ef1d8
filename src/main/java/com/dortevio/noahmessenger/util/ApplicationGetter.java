package com.dortevio.noahmessenger.util;

/**
 * The current Application, found through ActivityThread: the same as sync_task's ApplicationGetter,
 * whose get() this class inherits.
 */
public class ApplicationGetter extends com.dortevio.sync_task.util.ApplicationGetter {
}
