package com.dortevio.exam.util;

/**
 * The current Application, found through ActivityThread (see sync_task.util.ApplicationGetter).
 */
public class ApplicationGetter extends com.dortevio.sync_task.util.ApplicationGetter {
}
