package com.dortevio.literacy.engine;

/**
 * 词组内容 (filled by the native engine JniLiteracy; no Java code reads its fields yet).
 */
public class PhraseContent {
}
