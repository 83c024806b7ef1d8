/*
 * Serves reads from a window of a byte array, [mStart, mStart + mLen). mPos is the offset inside
 * that window, so reads, skips and seeks stay within it. A decrypt listener, if given, is handed
 * the whole window once in the constructor rather than once per read.
 */
package com.dortevio.SoundPlayer.DataSource;

import com.dortevio.SoundPlayer.SoundPlayerParam;

import java.io.IOException;
import java.nio.ByteBuffer;

public class BufferDataSource implements DataSource {
    private byte[] mData;
    private int    mStart;
    private int    mLen;
    /**
     * Offset from mStart of the next byte to read, in the range 0..mLen.
     */
    private int    mPos;
    public BufferDataSource(byte[] buf, int start, int len, SoundPlayerParam.onDecryptDataListener dl) {
        mData = buf;
        mStart = start;
        // A length of 0 means the window runs to the end of the array.
        if (len == 0) len = buf.length - start;
        mLen = len;
        mPos = 0;

        if (dl != null) dl.onDecryptData(buf, start, len);
    }

    public int read(byte[] buffer, int size) throws Exception {
        int toRead = size;
        // nothing requested
        if (toRead == 0)return 0;

        // Clamp to what is left in the window: with mLen 100, mPos 90 and size 20, 10 bytes are
        // copied and the next call returns 0.
        if (mPos + toRead > mLen)
            toRead = mLen - mPos;

        // end of the data area reached
        if (toRead <= 0)
            return 0;

        System.arraycopy(mData, mStart + mPos, buffer, 0, toRead);

        mPos += toRead;
        return toRead;
    }
    public int read(ByteBuffer buffer, int size) {
        // The buffer is rewound before and after the put, so the bytes always land at index 0 and
        // the caller reads from there. Its capacity must be at least the clamped count or put
        // throws.
        buffer.rewind();
        int toRead = size;
        // nothing requested
        if (toRead == 0)return 0;

        if (mPos + toRead > mLen)
            toRead = mLen - mPos;

        // end of the data area reached
        if (toRead <= 0)
            return 0;

        buffer.put(mData, mStart + mPos, toRead);
        buffer.rewind();
        mPos += toRead;
        return toRead;
    }

    public int skipBytes(int n) {
        // mPos is relative to mStart
        int skial = mLen - mPos;
        if (n > skial) n = skial;
        mPos += n;
        return n;
    }
    public void seek(long pos) {
        // A position past the window end clamps to mLen, so the next read returns 0.
        mPos = pos > mLen? mLen: (int)pos;
    }

    public void close() throws IOException {
        mData = null;
    }
    public int length() {
        return mLen;
    }
    public int getDataAreaStart() {
        return mStart;
    }
    public int getDataAreaLen() {
        return mLen;
    }
    /**
     * Moves the window without resetting mPos, so the current offset now counts from the new
     * start.
     */
    public void setDataArea(int start, int len) {
        mStart = start;
        mLen = len;
    }
}
