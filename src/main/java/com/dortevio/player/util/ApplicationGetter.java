package com.dortevio.player.util;

/**
 * The current Application as com.dortevio.sync_task.util.ApplicationGetter finds it, under the
 * player's package (same join as com.dortevio.baselib.ApplicationGetter).
 */
public class ApplicationGetter extends com.dortevio.sync_task.util.ApplicationGetter {
}
