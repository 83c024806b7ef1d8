package com.dortevio.learning.pinyin;

/**
 * 配对 (filled by the native engine JniLearningPinyin; no Java code reads its fields yet).
 */
public class PairMatch {
}
