package com.dortevio.SoundPlayer.DataSource;

import com.dortevio.SoundPlayer.PcmQueue;
import com.dortevio.SoundPlayer.SoundPlayerParam;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class Mp3PcmSource extends PcmSource {
    DataSource mInput;
    private ByteBuffer mBuffer;
    private int    mBufferSize;
    private long   mDecodedDuration;
    private int    mCurPos;
    private static final int    DEFAULT_BUFFER_SIZE     = 32768;
    private static final int    FRACTIONS_IN_MS         = 352800;
    long           mHandler;

    static {
        System.loadLibrary("mad_jni");
    }
    public Mp3PcmSource(String file, int start, int len, SoundPlayerParam.onDecryptDataListener dl) throws Exception {
            mInput = new FileDataSource(file, start, len, dl);
            mHandler = createNativeDecoder();
            detectMp3Header();

    }
    public Mp3PcmSource(byte[] buffer, int start, int len, SoundPlayerParam.onDecryptDataListener dl) throws Exception {
        mInput = new BufferDataSource(buffer, start, len, dl);
        mHandler = createNativeDecoder();
        detectMp3Header();

    }

    public void release() {
        if (mInput != null)
        {
            try {
                mInput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        releaseNativeDecoder(mHandler);
    }


    public int readPcms(PcmQueue.PcmNode node) {
        int r;
        while((r=readPcms(mHandler, node))>=0) {
            if (node.mSampleNum > 0) {
                // the native decoder reports the decoded fractions of this frame in mTimePosition
                mDecodedDuration += node.mTimePosition;
                node.mTimePosition = (int)(mDecodedDuration/FRACTIONS_IN_MS);
                return node.mSampleNum;
            } else if (r == 0){
                return 0;
            } else {
                mCurPos += r;
                try {
                    mInput.seek(mCurPos);
                    int rsize = mInput.read(mBuffer, mBufferSize);
                    if(rsize < 0)
                        return -1;
                    else if(rsize == 0)
                        return 0;
                    setStreamBuffer(mHandler, mBuffer, rsize);
                }catch(Exception e) {
                    return -1;
                }
            }
        }
        return -1;
    }

    void detectMp3Header() throws Exception {
        int dataLen = mInput.length();
        int headerOffset = 0;
        if (dataLen < DEFAULT_BUFFER_SIZE)
            mBufferSize = dataLen;
        else
            mBufferSize = DEFAULT_BUFFER_SIZE;
        mBuffer = ByteBuffer.allocateDirect(mBufferSize);
        byte []TAG3Tag = {0x49, 0x44, 0x33};
        byte []TAGTag = {0x54, 0x41, 0x47};
        byte [] bf0 = new byte[3];
        byte [] bf1 = new byte[4];
        // skip ID3v2 tags at the beginning
        while(true) {
            if (mInput.read(mBuffer, mBufferSize) <=0)
                throw new Exception("Can't find valid mp3 data.");

            mBuffer.get(bf0);
            if (Arrays.equals(bf0, TAG3Tag)) {
                headerOffset+=10;
                mBuffer.get();
                mBuffer.get();
                byte flags = mBuffer.get();
                if ((flags & 0x10) != 0) headerOffset+=10;
                mBuffer.get(bf1);
                headerOffset += (bf1[3] & 0x7F) + ((bf1[2] & 0x7F) << 7) + ((bf1[1] & 0x7F) << 14) + ((bf1[0] & 0x7F) << 21);
                mInput.seek(headerOffset);
            } else break;
        }
        // ID3v1 tag at the end
        mInput.seek(dataLen - 128);
        if (mInput.read(bf0, 3) <= 0)throw new Exception("Can't find valid mp3 data.");
        if (Arrays.equals(bf0, TAGTag)) {
            dataLen -= 128;
        }

        mCurPos = headerOffset;
        while(true) {
            mInput.seek(mCurPos);
            int rsize = mInput.read(mBuffer, mBufferSize);
            if (rsize <= 0)throw new Exception("Can't find valid mp3 data.");
            setStreamBuffer(mHandler, mBuffer, rsize);
            int r = detectMp3Header(mHandler, mInfo);
            if (r < 0) {
                throw new Exception("Can't find valid mp3 data.");
            }
            mCurPos += r;
            if (mInfo.mSampleRate != 0) {
                dataLen -= mCurPos;
                mInput.setDataArea(mInput.getDataAreaStart() + mCurPos, dataLen);
                mCurPos = 0;
                mInput.seek(0);
                rsize = mInput.read(mBuffer, mBufferSize);
                setStreamBuffer(mHandler, mBuffer, rsize);
                break;
            }
        }
    }
    public boolean seekTime(int targetTime) {
        mCurPos = 0;
        mDecodedDuration = 0;
        if (targetTime == 0) {
            try {
                mInput.seek(0);
                int rsize = mInput.read(mBuffer, mBufferSize);
                setStreamBuffer(mHandler, mBuffer, rsize);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        SeekingInfo dinfo = new SeekingInfo();
        dinfo.targetFraction = targetTime;
        dinfo.targetFraction *= FRACTIONS_IN_MS;

        try {
            while(true) {
                mInput.seek(mCurPos);
                int rsize = mInput.read(mBuffer, mBufferSize);
                if (rsize == -1)
                    return false;
                else if (rsize == 0) {
                    mDecodedDuration = dinfo.decodedFraction;
                    return true;
                }
                setStreamBuffer(mHandler, mBuffer, rsize);
                int r = seekTime(mHandler, dinfo);
                if (r < 0)
                    return false;
                if (dinfo.consumedBytes != 0 && (dinfo.decodedFraction < dinfo.targetFraction)) {
                    mCurPos += dinfo.consumedBytes;
                } else {
                    break;
                }

            }
            mDecodedDuration = dinfo.decodedFraction;
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public int getDuration() {
        mCurPos += getStreamBufferPos(mHandler);
        int curPos = 0;
        int resultDuration = 0;
        SeekingInfo dinfo = new SeekingInfo();
        try {
            while(resultDuration == 0) {
                mInput.seek(curPos);
                int rsize = mInput.read(mBuffer, mBufferSize);

                if (rsize == -1) {
                    resultDuration = -1;
                    continue;
                } else if (rsize == 0) {
                    resultDuration = (int)(dinfo.decodedFraction/FRACTIONS_IN_MS);
                    continue;
                }
                setStreamBuffer(mHandler, mBuffer, rsize);
                int r = getDuration(mHandler, dinfo);
                if (r < 0) {
                    resultDuration = -1;
                    continue;
                }
                if (dinfo.consumedBytes == 0) {
                    resultDuration = (int)(dinfo.decodedFraction/FRACTIONS_IN_MS);
                    continue;
                }
                curPos += dinfo.consumedBytes;
            }
            // restore the decoder to the current playing position
            mInput.seek(mCurPos);
            int rsize = mInput.read(mBuffer, mBufferSize);
            setStreamBuffer(mHandler, mBuffer, rsize);
        } catch (Exception e) {
            return -1;
        }

        return resultDuration;
    }

    public class SeekingInfo{
        long targetFraction;
        long decodedFraction;
        int consumedBytes;
    }
    private native long createNativeDecoder();
    private native int readPcms(long handle, PcmQueue.PcmNode n);
    private native void releaseNativeDecoder(long handle);
    private native void setStreamBuffer(long handle, ByteBuffer buffer, int size);
    private native int detectMp3Header(long handle, PcmInfo f);
    private native int getDuration(long handle, SeekingInfo info);
    private native int seekTime(long handle, SeekingInfo info);
    private native int getStreamBufferPos(long handle);
}
