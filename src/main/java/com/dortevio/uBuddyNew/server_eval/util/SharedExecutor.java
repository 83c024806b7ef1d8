/*
 * Holds one single-thread executor shared app-wide, so callbacks submitted to it run one at a
 * time, in submission order.
 */
package com.dortevio.uBuddyNew.server_eval.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SharedExecutor {

	public static final ExecutorService callbackExecutor = Executors.newSingleThreadExecutor();
}
