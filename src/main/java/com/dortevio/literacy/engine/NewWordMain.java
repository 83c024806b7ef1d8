package com.dortevio.literacy.engine;

/**
 * 生字解说 (filled by the native engine JniLiteracy; no Java code reads its fields yet).
 */
public class NewWordMain {
}
