/*
 * Reports a detected word count; the constant -1, WORD_COUNT_UNKNOW, is the value used for a count
 * that is not known.
 */
package com.dortevio.arlib.arfinger.callback;

public interface IWordDetectCallback {
    int WORD_COUNT_UNKNOW = -1;
    void onWord(int wcount);
}
