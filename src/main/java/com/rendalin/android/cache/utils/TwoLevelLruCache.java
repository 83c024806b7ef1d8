/*
 * Declares only Converter: from rebuilds a cached value from bytes, and toStream writes a value
 * out to a stream.
 */
package com.rendalin.android.cache.utils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 内存加磁盘两级缓存；这里只有其值与字节之间的转换接口。
 */
public class TwoLevelLruCache {

    /**
     * 缓存值与磁盘字节的相互转换。
     */
    public interface Converter<T> {
        T from(byte[] bytes);

        void toStream(T value, OutputStream os) throws IOException;
    }
}
