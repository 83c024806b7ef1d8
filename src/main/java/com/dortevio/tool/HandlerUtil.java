package com.dortevio.tool;

/**
 * 与 com.dortevio.exam.util.HandlerUtil 为同一个（主线程与工作线程 Handler）。
 */
public class HandlerUtil extends com.dortevio.exam.util.HandlerUtil {
}
