/*
 * Loads one library file in the constructor: readLibInfo reads a fixed header and the index count,
 * then readContent follows offsets from an index table to a JSON block and an icon image. The
 * results land in one DataStruct returned by getData, whose fields stay unset when a step fails,
 * and bFileStatus records whether both reads succeeded. Offsets stored in the file are counted
 * from the end of the 0x90-byte header.
 */
package com.dortevio.mathmodel.addsub;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dortevio.mathmodel.Utils;

import java.io.RandomAccessFile;

import org.json.JSONObject;

public class AddSubDecompress {

    /**
     * The 2-byte index count follows directly at offset 0x90, and the table of 4-byte index
     * entries starts at 0x92.
     */
    private static final int    HEADERSIZE          = 0x90;

    private static final int    INDEXCOUNTSIZE      = 2;

    private boolean             bFileStatus         = false;

    private String              mFilePath;
    private String              mFileName;
    private RandomAccessFile    mFileHandle;

    private Utils.LibType       libType;
    private int                 indexCount;

    private DataStruct          dataStruct          = new DataStruct();

    public class DataStruct {
        public String  subject;
        public String  jsonStr;
        public Bitmap  icoBitmap;
        public int     icoWidth;
        public int     icoHeight;
    }

    public AddSubDecompress(String filePath) {
        mFilePath = filePath;
        try {
            mFileHandle = new RandomAccessFile(mFilePath, "");
            // bFileStatus ends true only if the file opens and both reads succeed; readContent
            // runs only after the header was read.
            bFileStatus = true;
            bFileStatus = readLibInfo();
            if (bFileStatus) {
                bFileStatus = readContent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean readLibInfo() {
        try {
            // The file must hold at least the header plus the count, 0x92 bytes, or nothing is
            // read.
            if (mFileHandle.length() < (HEADERSIZE + INDEXCOUNTSIZE)) {
                return false;
            }

            mFileHandle.seek(0);

            byte[] headerBuffer = new byte[HEADERSIZE + INDEXCOUNTSIZE];
            int count = mFileHandle.read(headerBuffer, 0, headerBuffer.length);
            if (count != headerBuffer.length) {
                return false;
            }

            // The name takes 72 bytes from offset 6 and the type is the single byte at 0x75, both
            // inside the header.
            int pos = 0x6;
            mFileName = Utils.getStringFromBytes(headerBuffer, pos, 64 + 8);

            libType = Utils.getType(headerBuffer[0x75]);

            indexCount = Utils.convertToInt(headerBuffer, HEADERSIZE, INDEXCOUNTSIZE);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean readContent() {
        try {
            // index info area
            if (indexCount < 10) {
                return false;
            }
            // Checks the index table against the file length before allocating it; with 12 entries
            // the table covers bytes 0x92 to 0xC1.
            if (mFileHandle.length() < (HEADERSIZE + INDEXCOUNTSIZE + indexCount * 4)) {
                return false;
            }

            byte[] addrBuffer = new byte[4];

            // index area
            mFileHandle.seek((HEADERSIZE + INDEXCOUNTSIZE));
            byte[] addrIndexBuffer = new byte[indexCount * 4];
            int rlen = mFileHandle.read(addrIndexBuffer, 0, indexCount * 4);
            if (rlen != indexCount * 4) {
                return false;
            }

            // json area
            int jsoncontentPos = Utils.convertToInt(addrIndexBuffer, (indexCount - 1) * 4, 4);
            mFileHandle.seek((HEADERSIZE + jsoncontentPos));
            rlen = mFileHandle.read(addrBuffer, 0, addrBuffer.length);
            if (rlen < addrBuffer.length) {
                return false;
            }

            int jsonContentLen = Utils.convertToInt(addrBuffer, 0, addrBuffer.length);
            // The length is checked against the bytes left after the prefix, so a bad value cannot
            // lead to a negative or oversized array.
            if (jsonContentLen < 0 || jsonContentLen > mFileHandle.length() - mFileHandle.getFilePointer()) {
                return false;
            }
            byte[] jsonContentBuffer = new byte[jsonContentLen];
            rlen = mFileHandle.read(jsonContentBuffer, 0, jsonContentBuffer.length);
            if (rlen < jsonContentBuffer.length) {
                return false;
            }

            dataStruct.jsonStr = new String(jsonContentBuffer, "");

            JSONObject obj = new JSONObject(dataStruct.jsonStr);
            // Only the topic member is taken out here; the full text stays in jsonStr.
            dataStruct.subject = obj.get("topic").toString();

            // image area
            int indexPos = Utils.convertToInt(addrIndexBuffer, (indexCount - 10) * 4, 4);
            mFileHandle.seek((HEADERSIZE + indexPos));
            rlen = mFileHandle.read(addrBuffer, 0, addrBuffer.length);
            if (rlen < addrBuffer.length) {
                return false;
            }

            int icoCount = Utils.convertToInt(addrBuffer, 0, addrBuffer.length);

            mFileHandle.seek((HEADERSIZE + indexPos + icoCount * 4));
            rlen = mFileHandle.read(addrBuffer, 0, addrBuffer.length);
            if (rlen < addrBuffer.length) {
                return false;
            }

            int icoaddrOffset = Utils.convertToInt(addrBuffer, 0, addrBuffer.length);

            int icoPos = Utils.convertToInt(addrIndexBuffer, (indexCount - 9) * 4, 4);
            mFileHandle.seek((HEADERSIZE + icoPos + icoaddrOffset));
            rlen = mFileHandle.read(addrBuffer, 0, addrBuffer.length);
            if (rlen < addrBuffer.length) {
                return false;
            }

            // At that spot lies a 4-byte length and then the image bytes; seeking past the length
            // first ties the bound check to where the bytes start.
            int icoCcontentLen = Utils.convertToInt(addrBuffer, 0, addrBuffer.length);
            mFileHandle.seek((HEADERSIZE + icoPos + icoaddrOffset + 4));
            if (icoCcontentLen < 0 || icoCcontentLen > mFileHandle.length() - mFileHandle.getFilePointer()) {
                return false;
            }
            byte[] icoContentBuffer = new byte[icoCcontentLen];
            rlen = mFileHandle.read(icoContentBuffer, 0, icoContentBuffer.length);
            if (rlen < icoContentBuffer.length) {
                return false;
            }

            if (icoContentBuffer.length <= 0) {
                return false;
            }

            // decodeByteArray returns null for bytes it cannot decode; width and height are then
            // left at 0.
            dataStruct.icoBitmap = BitmapFactory.decodeByteArray(icoContentBuffer, 0, icoContentBuffer.length);
            if (dataStruct.icoBitmap != null) {
                dataStruct.icoWidth = dataStruct.icoBitmap.getWidth();
                dataStruct.icoHeight = dataStruct.icoBitmap.getHeight();
            }

            // With the reference dropped here, finalize closes the file only when a read stopped
            // early or threw.
            mFileHandle = null;

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (mFileHandle != null) {
            mFileHandle.close();
        }
    }

    /**
     * Returns the same instance on every call; after a failed load its fields may be null or 0.
     */
    public DataStruct  getData() {
        return dataStruct;
    }
}
