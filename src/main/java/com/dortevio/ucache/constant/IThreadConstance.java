/*
 * Four string constants, kept in an interface so that callers and implementers can refer to them
 * directly.
 */
package com.dortevio.ucache.constant;

public interface IThreadConstance {
	
	public static final String LOADING_TASK_SCAN = "LoadingTaskScan";
	
	public static final String LOADED_SRC_CHECK_MODEL_INIT = "LoadedSrcCheckModelInit";
	
	public static final String LOADED_SRC_ANALYSE = "LoadedSrcAnalyse";
	
	public static final String DELAY_LOAD_TASK = "DelayLoadTask";

}
