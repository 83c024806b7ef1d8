/*
 * Receives recording start, each saved buffer, and stop with the state it stopped from.
 */
package com.dortevio.uBuddyNew.mic;

public interface OnRecordStateListener {
    void onStart();
    void onBufferReceived(byte[] buffer);
    void onStop(int state);
}
