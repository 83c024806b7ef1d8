package com.dortevio.network.util.klog;

/**
 * 与 conmonmodule 的 KLog 为同一个日志工具。
 */
public class KLog extends com.dortevio.conmonmodule.utils.klog.KLog {
}
