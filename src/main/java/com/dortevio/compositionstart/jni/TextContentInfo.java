package com.dortevio.compositionstart.jni;

/**
 * 文本内容 (filled by the native engine from the extracted text blocks; no Java code reads its
 * fields yet).
 */
public class TextContentInfo {
}
