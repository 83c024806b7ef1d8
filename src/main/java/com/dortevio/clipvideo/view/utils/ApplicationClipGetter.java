package com.dortevio.clipvideo.view.utils;

/**
 * The current Application, as com.dortevio.sync_task.util.ApplicationGetter finds it.
 */
public class ApplicationClipGetter extends com.dortevio.sync_task.util.ApplicationGetter {
}
