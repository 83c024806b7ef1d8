package com.dortevio.learning.pinyin;

/**
 * 游戏目录 (filled by the native engine JniLearningPinyin; no Java code reads its fields yet).
 */
public class GameCatalogue {
}
