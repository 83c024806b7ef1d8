package com.dortevio.literacy.engine;

/**
 * 主题信息 (filled by the native engine JniLiteracy; no Java code reads its fields yet).
 */
public class ThemeInfo {
}
