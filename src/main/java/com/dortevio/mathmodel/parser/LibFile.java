package com.dortevio.mathmodel.parser;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.dortevio.mathmodel.Utils;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reading shared by the model parsers. A model library file starts with a 144-byte header (GBK
 * name at 6..77, type byte at 117), then a 2-byte index count and that many 4-byte offsets, each
 * counted from the end of the header, of the file's libraries (see ClockParser). A library is a
 * 4-byte length and its data. Text, picture and sound libraries hold numbered items: text lib
 * = 2-byte count, then per text a 2-byte length and GBK bytes; picture and sound index = 4-byte
 * count and per item a 4-byte offset into the data lib, where each item is a 4-byte length and
 * its bytes. An item's id is its number in the list.
 */
class LibFile {
    static final int HEADERSIZE = 144;
    static final int INDEXCOUNTSIZE = 2;

    final RandomAccessFile file;
    String name;
    Utils.LibType libType;
    int[] offsets;

    private LibFile(RandomAccessFile file) {
        this.file = file;
    }

    /**
     * The file with its header and library offsets read, or null when it is not a model file.
     */
    static LibFile open(String path) {
        try {
            LibFile lib = new LibFile(new RandomAccessFile(path, "r"));
            if (!lib.readHeader()) {
                lib.close();
                return null;
            }
            return lib;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean readHeader() throws IOException {
        if (file.length() < HEADERSIZE + INDEXCOUNTSIZE) {
            return false;
        }
        byte[] header = read(0, HEADERSIZE + INDEXCOUNTSIZE);
        try {
            name = Utils.getStringFromBytes(header, 6, 72).trim();
        } catch (Exception e) {
            name = "";
        }
        libType = Utils.getType(header[117]);
        int count = Utils.convertToInt(header, HEADERSIZE, INDEXCOUNTSIZE);
        if (count < 0 || file.length() < HEADERSIZE + INDEXCOUNTSIZE + (long) count * 4) {
            return false;
        }
        byte[] index = read(HEADERSIZE + INDEXCOUNTSIZE, count * 4);
        offsets = new int[count];
        for (int i = 0; i < count; i++) {
            offsets[i] = Utils.convertToInt(index, i * 4, 4);
        }
        return true;
    }

    byte[] read(long pos, int len) throws IOException {
        if (len < 0 || pos < 0 || pos + len > file.length()) {
            throw new IOException("out of file");
        }
        byte[] buffer = new byte[len];
        file.seek(pos);
        file.readFully(buffer);
        return buffer;
    }

    /**
     * Data of library number lib (length-prefixed), or null when the file has no such library.
     */
    byte[] block(int lib) throws IOException {
        if (lib >= offsets.length) {
            return null;
        }
        long pos = HEADERSIZE + (long) offsets[lib];
        int len = Utils.convertToInt(read(pos, 4), 0, 4);
        return read(pos + 4, len);
    }

    SparseArray<String> texts(int lib) throws IOException {
        SparseArray<String> texts = new SparseArray<>();
        byte[] data = block(lib);
        if (data == null || data.length < 2) {
            return texts;
        }
        int count = Utils.convertToInt(data, 0, 2);
        int offset = 2;
        for (int i = 0; i < count && offset + 2 <= data.length; i++) {
            int len = Utils.convertToInt(data, offset, 2);
            offset += 2;
            texts.put(i, Utils.byteToString(data, offset, len));
            offset += len;
        }
        return texts;
    }

    /**
     * Absolute position and length of each item of an indexed library (pictures, sounds).
     */
    SparseArray<long[]> items(int indexLib, int dataLib) throws IOException {
        SparseArray<long[]> items = new SparseArray<>();
        if (indexLib >= offsets.length || dataLib >= offsets.length) {
            return items;
        }
        long indexPos = HEADERSIZE + (long) offsets[indexLib];
        int count = Utils.convertToInt(read(indexPos, 4), 0, 4);
        if (count < 0 || count > (file.length() - indexPos) / 4) {
            return items;
        }
        byte[] index = read(indexPos + 4, count * 4);
        for (int i = 0; i < count; i++) {
            long pos = HEADERSIZE + (long) offsets[dataLib] + Utils.convertToInt(index, i * 4, 4);
            int len = Utils.convertToInt(read(pos, 4), 0, 4);
            items.put(i, new long[]{pos + 4, len});
        }
        return items;
    }

    SparseArray<Bitmap> images(int indexLib, int dataLib) throws IOException {
        SparseArray<Bitmap> images = new SparseArray<>();
        SparseArray<long[]> items = items(indexLib, dataLib);
        for (int i = 0; i < items.size(); i++) {
            long[] item = items.valueAt(i);
            byte[] data = read(item[0], (int) item[1]);
            images.put(items.keyAt(i), Utils.byteToBitmap(data, 0, data.length));
        }
        return images;
    }

    /**
     * Bytes of a sound at its position in the file at path.
     */
    static byte[] soundAt(String path, long addr, int length) {
        try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
            if (addr < 0 || length < 0 || addr + length > f.length()) {
                return null;
            }
            byte[] buffer = new byte[length];
            f.seek(addr);
            f.readFully(buffer);
            return buffer;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    void close() {
        try {
            file.close();
        } catch (IOException ignored) {
        }
    }
}
