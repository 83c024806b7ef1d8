/*
 * Plays PCM through an Android AudioTrack in streaming mode. The constructor records the format in
 * mInfo and opens the track, and play, pause, stop, flush and release pass straight to it.
 * writePcms copies each queued node into a fixed scratch array before writing it to the track.
 * Lifecycle calls catch exceptions and print the stack trace instead of letting them propagate.
 */
package com.dortevio.SoundPlayer.DataSource;

import android.media.AudioManager;
import android.media.AudioTrack;

import com.dortevio.SoundPlayer.PcmQueue;

public class AudioTrackPcmSource extends PcmSource {
    private AudioTrack mTrack;
    private byte []mWriteBuf;
    int totalSamples;
    int totalPcmBytes;
    public AudioTrackPcmSource(int samplerate, int nChannel, int bitNum)
    {
        mInfo.mBitsNum = bitNum;
        mInfo.mSampleRate = samplerate;
        mInfo.mNChannels = nChannel;
        int bufferSize = AudioTrack.getMinBufferSize(samplerate, nChannel, bitNum);
        // The track's buffer is twice the minimum size that getMinBufferSize reports for this
        // format.
        mTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                samplerate,
                nChannel,
                bitNum,
                2 * bufferSize,
                AudioTrack.MODE_STREAM);
        // writePcms copies each node into this array, so a node's mDataLength must not exceed 4608
        // bytes; 1152 frames of 16-bit stereo, at 4 bytes each, fill it exactly.
        mWriteBuf = new byte[4608];
    }
    public void play() {
        try {
            mTrack.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop()
    {
        try {
            mTrack.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void flush()
    {
        try {
            mTrack.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void pause()
    {
        try {
            mTrack.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public int writePcms(PcmQueue.PcmNode node)
    {
        // An empty node writes nothing and returns 0. Otherwise the node's buffer is rewound so
        // the copy starts at its first byte, and AudioTrack.write's byte count or error code is
        // returned.
        if (node.mDataLength > 0) {
            totalSamples += node.mSampleNum;
            totalPcmBytes += node.mDataLength;
            node.mData.rewind();
            node.mData.get(mWriteBuf, 0, node.mDataLength);
            return mTrack.write(mWriteBuf, 0, node.mDataLength);
        }

        return 0;
    }
    /**
     * Always reports 0.
     */
    public int getDuration()
    {
        return 0;
    }
    public void release()
    {
        try {
            mTrack.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
