/*
 * Reads a book identifier string from a fixed place in a file and splits it into subject and
 * education stage. getBookID reads the raw bytes, getText turns them into text up to the first
 * zero byte, and the dash-separated parts fill a PrimarySchoolSyncTutorshipBookID.
 */
package com.dortevio.midtesting.data;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

public class PrimarySchoolSyncTutorship {

    public static PrimarySchoolSyncTutorshipBookID getBookID(String path) {
        String bookID = null;
        if (path != null) {
            File bookFile = new File(path);
            if (bookFile.exists()) {
                RandomAccessFile randomAccess = null;
                try {
                    randomAccess = new RandomAccessFile(bookFile, "r");
                    try {
                        randomAccess.seek(16);
                        // read may return fewer than 300 bytes, or -1 at end of file; unread bytes
                        // stay zero, so getText stops where the data ends. An empty file yields an
                        // empty string, not null.
                        byte[] data = new byte[300];
                        randomAccess.read(data);
                        bookID = getText(data);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Close runs whether or not the read failed, as long as the file opened.
                if (randomAccess != null) {
                    try {
                        randomAccess.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        PrimarySchoolSyncTutorshipBookID data = null;
        if (bookID != null) {
            data = new PrimarySchoolSyncTutorshipBookID();
            // Parts are taken by position: for "a-b-c", eduStage is "b" and subject is "c". With
            // two parts or fewer the object is still returned with both fields null; the result is
            // null only when no text was read.
            String[] values = bookID.split("-");
            if (values.length > 2) {
                String subject = values[2];
                String eduStage = values[1];
                data.setSubject(subject);
                data.setEduStage(eduStage);
            }
        }
        return data;
    }

    /**
     * Decodes as GBK, cut at the first zero byte; that byte is not decoded. With no zero byte,
     * the whole array is decoded. Null input gives null.
     */
    protected static String getText(byte[] bookData) {
        String str = null;
        if (bookData != null) {
            // For a 4-byte array whose third byte is zero, count is 3 when the zero is met, so end
            // becomes 2 and only bytes 0 and 1 are decoded.
            int end = bookData.length;
            int count = 0;
            for (byte curByte : bookData) {
                count++;
                if (curByte == 0) {
                    end = count - 1;
                    break;
                }
            }
            try {
                str = new String(bookData, 0, end, "GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

}
