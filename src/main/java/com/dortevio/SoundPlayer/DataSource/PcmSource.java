/*
 * Base for PCM readers and writers that share format details through mInfo. Readers override
 * readPcms and writers override writePcms; the default results, -1 and false, mean the operation
 * is unsupported.
 */
package com.dortevio.SoundPlayer.DataSource;

import com.dortevio.SoundPlayer.PcmQueue;

public abstract class PcmSource {
    public PcmInfo mInfo = new PcmInfo();
    public class PcmInfo{
        public int mSampleRate;
        public int mNChannels;
        public int mBitsNum;
    }
    /**
     * This constructor is package-private, so only classes in this package can subclass it.
     */
    PcmSource() {}
    public int readPcms(PcmQueue.PcmNode n){return -1;};
    public int writePcms(PcmQueue.PcmNode n){return -1;};
    public boolean seekTime(int targetTime){return false;}
    public abstract int getDuration();
    public abstract void release();
}
