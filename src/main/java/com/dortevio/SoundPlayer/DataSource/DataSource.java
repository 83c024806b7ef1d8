/*
 * Byte source limited to a data area, with read, skip and seek positions counted from the area
 * start.
 */
package com.dortevio.SoundPlayer.DataSource;

import java.io.Closeable;
import java.nio.ByteBuffer;

public interface DataSource extends Closeable {
    int read(byte []buffer, int size) throws Exception;
    int read(ByteBuffer buffer, int size) throws Exception;
    int skipBytes(int n) throws Exception;
    void seek(long pos) throws Exception;
    /**
     * @return length of the readable data area
     */
    int length();
    int getDataAreaStart();
    int getDataAreaLen();
    void setDataArea(int start, int len);
}
