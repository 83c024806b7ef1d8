/*
 * Writes a zip archive through DataOutputStream methods, with entries produced by queued
 * callbacks. writeEntry queues WriteEntryRunnable objects. closeEntry closes the current entry,
 * then opens one entry per queued runnable in queue order and lets it write through this stream.
 * Queued runnables run only from closeEntry, so it must be called before finish or close for their
 * entries to reach the archive.
 */
package com.dortevio.penwriterlib.utils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipDataOutputStream extends DataOutputStream {
    private ZipOutputStream mZipOutputStream;
    private boolean mClose;
    private List<WriteEntryRunnable> mWriteEntryList = Lists.newLinkedList();
    private ZipDataOutputStream(ZipOutputStream out) {
        super(out);
        mZipOutputStream =  out;
    }

    public static ZipDataOutputStream newInstance(OutputStream outputStream) {

        ZipDataOutputStream dataOutputStream;

        if(outputStream instanceof BufferedOutputStream) {
            dataOutputStream =  new ZipDataOutputStream(new ZipOutputStream((BufferedOutputStream) outputStream));
        } else {
            dataOutputStream = new ZipDataOutputStream(new ZipOutputStream(new BufferedOutputStream(outputStream)));
        }
        return dataOutputStream;
    }

    public void writeEntry(WriteEntryRunnable entryRunnable) {
        // Null runnables are ignored; the others run first in, first out.
        if(entryRunnable != null) {
            mWriteEntryList.add(entryRunnable);
        }
    }

    public boolean isClose() {
        return mClose;
    }

    public void close() throws IOException {
        super.close();
        if(mZipOutputStream != null) {
            mZipOutputStream.close();
        }

        mClose = true;
    }
    /**
     * Writes the rest of the archive without closing the underlying stream.
     */
    public void finish() throws IOException {

        if(mZipOutputStream != null) {
            mZipOutputStream.finish();
        }
    }
    public void closeEntry() throws IOException {

        if(mZipOutputStream != null) {
            mZipOutputStream.closeEntry();
        }

        // Each pass removes the head of the queue, writes its entry and recurses, so the recursive
        // call closes that entry and handles the next one; recursion depth grows with the queue
        // length.
        if(!mWriteEntryList.isEmpty()) {
            WriteEntryRunnable run = mWriteEntryList.get(0);
            mWriteEntryList.remove(0);
            // If putNextEntry throws, for example the ZipException for a name already written, the
            // runnable is skipped. Any exception is printed, and the rest of the queue still runs.
            try {
                putNextEntry(new ZipEntry(run.mName));
                run.run(this);
            }catch (Exception e){
                e.printStackTrace();
            }

            closeEntry();
        }
    }

    public void putNextEntry(ZipEntry ze) throws IOException {
        if(mZipOutputStream != null) {
            mZipOutputStream.putNextEntry(ze);
        }
    }

    public void setComment(String comment) {
        if(mZipOutputStream != null) {
            mZipOutputStream.setComment(comment);
        }
    }

    public void setLevel(int level) {
        if(mZipOutputStream != null) {
            mZipOutputStream.setLevel(level);
        }
    }

    /**
     * Sets the default method for entries that do not set their own; the entries closeEntry makes
     * set only a name.
     */
    public void setMethod(int method) {
        if(mZipOutputStream != null) {
            mZipOutputStream.setMethod(method);
        }
    }


    public static abstract class WriteEntryRunnable {
        private String mName;

        public WriteEntryRunnable(String name) {
            // The name becomes the zip entry name when closeEntry opens this runnable's entry.
            mName = new String(name);
        }

        public abstract void run(ZipDataOutputStream dataInputStream);
    }
}
