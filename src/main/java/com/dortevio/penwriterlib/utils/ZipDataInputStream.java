/*
 * Reads a zip archive through DataInputStream methods and dispatches its entries by name to
 * callbacks registered beforehand. Callers register ReadEntryRunnable objects with readEntry, then
 * call closeEntry, which walks the rest of the archive. While a callback runs, this stream's reads
 * return the bytes of that entry.
 */
package com.dortevio.penwriterlib.utils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipDataInputStream extends DataInputStream {
    private ZipInputStream mZipInputStream;
    private boolean mClose;
    private HashMap<String, ReadEntryRunnable> mEntryRunnableHash = new HashMap<>();
    private ZipDataInputStream(ZipInputStream in) {
        super(in);
        mZipInputStream = in;
    }

    public static ZipDataInputStream newInstance(InputStream is) {
        // Skips extra buffering when the caller already passed a BufferedInputStream.
        if(is instanceof BufferedInputStream) {
            return new ZipDataInputStream(new ZipInputStream(is));
        } else {
            return new ZipDataInputStream(new ZipInputStream(new BufferedInputStream(is)));
        }
    }

    public void readEntry(ReadEntryRunnable entryRunnable){
        // Keyed by exact entry name; registering a second runnable for the same name replaces the
        // first.
        mEntryRunnableHash.put(entryRunnable.mEntryName ,entryRunnable);
    }

    public boolean isClose() {
        return mClose;
    }

    @Override
    public void close() throws IOException {
        super.close();
        if(mZipInputStream != null) {
            mZipInputStream.close();
        }

        // Set only after both closes return; if either throws, isClose stays false.
        mClose = true;
    }

    /**
     * Closes the current entry, then walks all remaining entries in a loop. Each one with a
     * registered callback gets that callback run once, after which it is removed.
     */
    public void closeEntry() throws IOException {
        ZipEntry zipEntry;
        do {
        if(mZipInputStream != null) {
            mZipInputStream.closeEntry();
        }

        // Callbacks run in archive order, not registration order. Entries with no callback are
        // skipped, and callbacks whose name never appears stay registered.
        if((zipEntry = getNextEntry()) != null) {
            String name = zipEntry.getName();
            ReadEntryRunnable callback = mEntryRunnableHash.get(zipEntry.getName());
            if(callback != null) {
                // A callback's exception is printed and swallowed, and the walk continues with the
                // next entry.
                try {
                    callback.run(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mEntryRunnableHash.remove(name);
            }
        }
        } while(zipEntry != null);
    }

    public ZipEntry getNextEntry() throws IOException {
        if(mZipInputStream != null) {
            return mZipInputStream.getNextEntry();
        }

        return null;
    }
    public int available() throws IOException {
        return super.available();
    }

    public static abstract class ReadEntryRunnable {
        private String mEntryName;

        public ReadEntryRunnable (String entryName) {
            // Matched exactly against ZipEntry.getName, including any directory prefix.
            mEntryName = new String(entryName);
        }

        public abstract void run(ZipDataInputStream dataInputStream);
    }
}
