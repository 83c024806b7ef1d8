/*
 * Reads uncompressed PCM WAV from a file or a byte array. The constructor wraps the input in a
 * DataSource and parses the RIFF header, which leaves the input at the first sample and records
 * the format in mInfo. readPcms then hands out blocks of frames while mCurSample tracks the frame
 * position. seekTime uses mPcmDataStart and the frame size to move both the input and mCurSample.
 */
package com.dortevio.SoundPlayer.DataSource;

import com.dortevio.SoundPlayer.PcmQueue;
import com.dortevio.SoundPlayer.SoundPlayerParam;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class WavPcmSource extends PcmSource {
    private DataSource mInput;
    /**
     * Offset of the first PCM byte from the data area start, summed as header bytes are consumed;
     * a canonical 44-byte header gives 44.
     */
    long mPcmDataStart;
    long mTotalSamples;
    long mCurSample;
    int  mPcmDataLen;
    /**
     * Bytes per frame, taken from the fmt chunk's block align field; for example, 4 for 16-bit
     * stereo.
     */
    short mBytePerSample;
    public WavPcmSource(String file,  int start ,int len,SoundPlayerParam.onDecryptDataListener dl) throws Exception {

        mInput=new FileDataSource(file, start, len, dl);
        detectWavHeader();
    }
    public WavPcmSource(byte[] buf, int start ,int len,SoundPlayerParam.onDecryptDataListener dl) throws Exception {
        mInput = new BufferDataSource(buf, start, len, dl);
        detectWavHeader();
    }

    void detectWavHeader() throws Exception {
        byte[] riff = {'R', 'I', 'F', 'F'};
        byte[] wav = {'W', 'A', 'V', 'E'};
        byte[] format = {'f', 'm','t', ' '};
        byte[] fact = {'f', 'a','c', 't'};
        byte[] data = {'d', 'a', 't', 'a'};
        byte[] bf0 = new byte[4];
        mInput.read(bf0, 4);
        // Running offset: 4 after RIFF, 12 after the size field and WAVE, 16 after the fmt id, and
        // 36 after the 20-byte fmt read.
        mPcmDataStart += 4;
        if (!Arrays.equals(riff, bf0))
            throw new Exception("Invalid format!");
        mInput.skipBytes(4);
        mInput.read(bf0, 4);
        mPcmDataStart += 8;
        if (!Arrays.equals(bf0, wav))
            throw new Exception("Invalid format!");

        ByteBuffer bf = ByteBuffer.allocate(20);
        bf.order(ByteOrder.LITTLE_ENDIAN);
        mInput.read(bf0, 4);
        mPcmDataStart+=4;
        if (!Arrays.equals(bf0, format))
            throw new Exception("Invalid format!");
        // These 20 bytes are the fmt chunk size followed by the first 16 bytes of its body. The
        // read resets the buffer position to 0, so the get calls below start at the size field.
        mInput.read(bf, 20);
        mPcmDataStart+=20;
        // fmt chunk size
        int fmtLen = bf.getInt();
        // format check
        short fmt = bf.getShort();
        // Format code 1 is integer PCM; any other code is rejected.
        if (fmt != 1)
            throw new Exception("Don't support wav pcm format.");
        mInfo.mNChannels = bf.getShort();
        mInfo.mSampleRate = bf.getInt();
        // The byte-rate field is read past and not kept.
        bf.getInt();
        mBytePerSample = bf.getShort();
        mInfo.mBitsNum = bf.getShort();
        // Block align must equal the channel count times whole bytes per sample, e.g. 2 × ((16 +
        // 7) / 8) = 4.
        if (mInfo.mNChannels <= 0 || mInfo.mSampleRate <= 0 || mInfo.mBitsNum <= 0
                || mBytePerSample != mInfo.mNChannels * ((mInfo.mBitsNum + 7) / 8))
            throw new Exception("Invalid format!");


        // An fmt body longer than 16 bytes carries extra fields, which are skipped and added to
        // the offset.
        if (fmtLen > 16) {
            mInput.skipBytes(fmtLen - 16);
            mPcmDataStart += fmtLen - 16;
        }

        //maybe have fact block ,so we need to check it out
        mInput.read(bf0,4);
        mPcmDataStart += 4;
        if (Arrays.equals(bf0, fact)) {
            bf.position(0);
            mInput.read(bf,4);
            mPcmDataStart += 4;
            int factLen=bf.getInt();
            if (factLen < 0)
                throw new Exception("Invalid format!");
            mInput.skipBytes(factLen);
            mPcmDataStart=mPcmDataStart+factLen;
            mInput.read(bf0, 4);
            mPcmDataStart += 4;
        }
        if (!Arrays.equals(bf0, data))
            throw new Exception("Invalid format!");
        mInput.read(bf, 4);
        mPcmDataStart += 4;
        mPcmDataLen = bf.getInt();
        // Frames in the data chunk: 176400 bytes at 4 bytes per frame gives 44100 frames, which is
        // 1000 ms at 44100 Hz.
        mTotalSamples = mPcmDataLen / mBytePerSample;
    }

    public int readPcms(PcmQueue.PcmNode node) {
        long toRead = mTotalSamples - mCurSample;
        // At most 1152 frames go into one node, which is 4608 bytes for 16-bit stereo.
        if(toRead > 1152)
            toRead = 1152;
        if (toRead < 0)return -1;
        int rSize = (int)(toRead * mBytePerSample);
        int rBufSize = rSize;
        int samLen = (int)toRead;
        // At the end toRead is 0, so the node gets zero samples and zero length and the call
        // returns 0. A short read from the input is rounded down to whole frames.
        if (toRead > 0) {
            try {
                rBufSize = mInput.read(node.mData, rSize);
            } catch (IOException e) {
                return -1;
            } catch (Exception e) {
                return -1;
            }
            if (rBufSize == -1)
                return -1;
            samLen = rBufSize / mBytePerSample;
            mCurSample += samLen;
        }
        node.mSampleNum = samLen;
        node.mDataLength = rBufSize;
        // Time in ms of the position after this block: mCurSample 44100 at 44100 Hz gives 1000.
        node.mTimePosition = (int)(mCurSample * 1000 / mInfo.mSampleRate);
        return samLen;
    }

    public boolean seekTime(int targetTime) {
        long num = targetTime;
        // Converts milliseconds to frames: 500 ms at 44100 Hz is 22050 frames, and with a 44-byte
        // header and 4-byte frames the byte offset is 44 + 88200 = 88244.
        num = num * mInfo.mSampleRate / 1000;
        if (num >= mTotalSamples)
            return false;
        long offet = mPcmDataStart + num * mBytePerSample;
        try {
            mInput.seek(offet);
        } catch (Exception e) {
            return false;
        }
        // mCurSample changes only after the input seek succeeds, so the two stay in step.
        mCurSample = num;
        return true;
    }


    public void release() {
        if (mInput != null) {
            try {
                mInput.close();
            } catch (IOException e) {
                return;
            }
        }
    }

    public int getDuration() {
        int dur = (int)(mTotalSamples * 1000 / mInfo.mSampleRate);
        return dur;
    }
}
