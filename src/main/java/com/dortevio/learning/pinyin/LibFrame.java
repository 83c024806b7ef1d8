package com.dortevio.learning.pinyin;

/**
 * 帧 (filled by the native engine JniLearningPinyin; no Java code reads its fields yet).
 */
public class LibFrame {
}
