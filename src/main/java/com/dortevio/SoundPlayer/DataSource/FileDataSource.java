/*
 * Reads a byte range of a file through RandomAccessFile, limited to the area [mStart, mStart +
 * mLen). The file pointer itself is the read position. Each read subtracts mStart from it to find
 * how much of the area is used, then clamps the request to what remains. If a decrypt listener is
 * given, every block is passed to it right after it is read and before the caller sees it.
 */
package com.dortevio.SoundPlayer.DataSource;

import com.dortevio.SoundPlayer.SoundPlayerParam;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class FileDataSource implements DataSource {
    private RandomAccessFile mFile;
    private int mStart;
    private long mFileLength;
    private int mLen;
    private byte[] mReadBuf;
    private SoundPlayerParam.onDecryptDataListener mDecryptListener;
    private int mReadBufSize;
    public FileDataSource(String file, int start, int len, SoundPlayerParam.onDecryptDataListener dl) throws Exception {
        mFile = new RandomAccessFile(file, "r");
        mFileLength = mFile.length();
        // The area must start inside the file and end at or before the file's end. On failure the
        // file is closed before the throw, so the handle is not left open.
        if (start < 0 || start >= mFileLength ||
            len < 0 || (start + len > mFileLength)) {
            mFile.close();
            throw new Exception("Can't create datasource from file.");
        }
        mStart = start;
        // A length of 0 means the area runs to the end of the file; for example, a 1000-byte file
        // with start 44 gives mLen 956.
        if (len == 0)
            len = (int) (mFileLength - start);
        mLen = len;

        // A new RandomAccessFile already points at offset 0, so a seek is needed only when start
        // is nonzero.
        if (start != 0)
            mFile.seek(start);
        mDecryptListener = dl;
    }

    public int read(byte[] buffer, int size) throws Exception {
        int toRead = size;
        // nothing requested
        if (toRead == 0) {
            return 0;
        }
        // Bytes of the area already consumed: with mStart 44, mLen 956 and the pointer at 900,
        // readLen is 856 and a 200-byte request is cut to 100.
        long readLen = mFile.getFilePointer() - mStart;
        if (toRead + readLen > mLen){
            toRead = (int)(mLen - readLen);
        }

        // end of the data area reached
        if (toRead <= 0)return 0;
        int readSize = mFile.read(buffer, 0, toRead);
        if (mDecryptListener != null)
            mDecryptListener.onDecryptData(buffer, 0, readSize);

        return readSize;
    }

    public int read(ByteBuffer  buffer, int size) throws Exception {
        buffer.position(0);
        int toRead = size;
        // nothing requested
        if (toRead == 0) {
            return 0;
        }
        long readLen = mFile.getFilePointer() - mStart;
        if (toRead + readLen > mLen){
            toRead = (int)(mLen - readLen);
        }

        // end of the data area reached
        if (toRead <= 0)
            return 0;

        // The scratch array is reused and only grows; it is reallocated only when a request is
        // larger than it.
        if (mReadBuf == null || mReadBufSize < toRead) {
            mReadBuf = new byte[toRead];
            mReadBufSize = toRead;
        }

        int readSize = mFile.read(mReadBuf, 0, toRead);
        if (mDecryptListener != null)
            mDecryptListener.onDecryptData(mReadBuf, 0, readSize);
        // The bytes are placed from index 0 and the position is reset to 0, so the caller reads
        // from the start.
        buffer.put(mReadBuf, 0, readSize);
        buffer.position(0);
        return readSize;
    }

    public int skipBytes(int n) throws Exception {
        // Bytes left before the area's end, computed from the absolute file pointer.
        int skial = (int) (mLen + mStart - mFile.getFilePointer());
        if (n > skial) n = skial;
        return mFile.skipBytes(n);
    }
    /**
     * pos counts from the area start and is clamped at mLen, so the farthest absolute offset is
     * mStart + mLen.
     */
    public void seek(long pos) throws Exception {
        if (pos > mLen) pos = mLen;
        mFile.seek(mStart + pos);
    }

    public void close() throws IOException {
        mFile.close();
        mFile = null;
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
     * Changes only the area bounds; the file pointer stays where it is.
     */
    public void setDataArea(int start, int len) {
        mStart = start;
        mLen = len;
    }
}
