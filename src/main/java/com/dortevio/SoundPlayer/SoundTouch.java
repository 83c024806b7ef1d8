/*
 * Java front end to a native time-stretching object from the sound_touch_jni library, reached
 * through the mHandle value. Callers feed nodes in with putSamples, pull processed audio out with
 * receiveSamples and set the tempo with changeSpeed. Each method passes mHandle to its native
 * counterpart.
 */
package com.dortevio.SoundPlayer;

import java.nio.ByteBuffer;

public class SoundTouch {
    private long mHandle;
    private int mBytePerSample;
    private int mCurTime;
    static {
        System.loadLibrary("sound_touch_jni");
    }

    public SoundTouch(int samplerate, int nChannels) {
        mHandle = createNativeSoundTouch(samplerate, nChannels);
        // Bytes per frame assume 2 bytes per sample, e.g. 4 for stereo; receiveSamples uses this
        // to set the node's byte length.
        mBytePerSample = nChannels * 2;
    }
    public void release() {
        release(mHandle);
    }
    public int numSamples() {
        return numSamples(mHandle);
    }
    public void putSamples(PcmQueue.PcmNode n) {
        putSamples(mHandle, n.mData, n.mSampleNum);
        // The time of the latest input node is stamped on every output node, so output times
        // follow the input rather than the audio actually returned.
        mCurTime = n.mTimePosition;
    }
    public int receiveSamples(PcmQueue.PcmNode n, int maxSamples) {
        int read = receiveSamples(mHandle, n.mData, maxSamples);
        n.mDataLength = mBytePerSample * read;
        n.mSampleNum = read;
        n.mTimePosition = mCurTime;
        return read;
    }
    public void flush() {
        flush(mHandle);
    }
    public void changeSpeed(int speed) {
        // speed is a percentage: 100 becomes a tempo change of 0, and 150 becomes 50.
        setTempoChange(mHandle, speed - 100);
    }
    private native long createNativeSoundTouch(int samplerate, int nChannels);
    private native void putSamples(long handle, ByteBuffer inputs, int nSamples);
    private native int receiveSamples(long handle, ByteBuffer pcms, int maxSamples);
    private native void flush(long handle);
    private native int numSamples(long hdl);
    private native void release(long handle);
    private native void setTempoChange(long handle, int newTempo);
}
