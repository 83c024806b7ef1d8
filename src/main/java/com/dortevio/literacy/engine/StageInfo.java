package com.dortevio.literacy.engine;

/**
 * 阶段对照 (filled by the native engine JniLiteracy; no Java code reads its fields yet).
 */
public class StageInfo {
}
