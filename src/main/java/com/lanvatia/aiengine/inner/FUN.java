/*
 * Static helpers for the SDK. They turn zero-terminated byte buffers into UTF-8 strings, render
 * bytes as lowercase hex, strip paths and extensions from file names, delete directory trees, and
 * read and write small text files. They also hash an asset with MD5 and unpack a zip asset into a
 * directory while reporting progress. unzipAsset empties its target through deleteFilesInDir,
 * which uses deleteFileRecursive, and writes each entry through _copyZipEntryToFile. md5sumOfAsset
 * formats its digest with bytesToHex.
 */
package com.lanvatia.aiengine.inner;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FUN
{
    private static final String TAG = "lanvatia";

    // 查找第一个\0的位置，如果没有找到\0，就认为所有字符都是有效字符。
    public static int strLen(byte buffer[], int buf_size)
    {
        // A null buffer counts as length 0.
        if(buffer == null){
            return 0;
        }

        int i;

        // The scan never goes past the array, even when buf_size is too large. For example,
        // {'a','b',0,'c'} with buf_size 10 scans at most 4 bytes and returns 2. A buf_size of 0 or
        // less returns 0.
        int tmp_buf_size = Math.min(buf_size, buffer.length);

        for(i = 0; i < tmp_buf_size; i++){
            if(buffer[i] == 0){
                break;
            }
        }

        return i;
    }

    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    // 截取\0前面的字符串，\0后面的会认为是无效的
    public static String bytesToUTF8String(byte buffer[])
    {
        return new String(buffer, 0, strLen(buffer, buffer.length), UTF8_CHARSET);
    }

    // 截取\0前面的字符串，\0后面的会认为是无效的
    public static String bytesToUTF8String(byte buffer[], int buf_size)
    {
        // buf_size only limits where the zero byte is searched for; strLen clamps it to the array
        // length.
        return new String(buffer, 0, strLen(buffer, buf_size), UTF8_CHARSET);
    }

    /**
     * Produces two lowercase hex characters per byte, high nibble first. For example, {0x0A,
     * (byte)0xFF} becomes "0aff". An empty array gives "".
     */
    static String bytesToHex(byte[] bytes)
    {
        char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // The mask turns the signed byte into 0..255, so that v >>> 4 indexes only 0..15.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    //参数是文件名或者文件路径都可以，返回的是无扩展名的文件名
    public static String fileBaseName(String filenameOrPath)
    {
        // When there is no separator, lastIndexOf returns -1 and substring(0) keeps the whole
        // name.
        int p = filenameOrPath.lastIndexOf(File.separator);
        String fileName = filenameOrPath.substring(p + 1);

        p = fileName.lastIndexOf(".");
        // A name with no dot, or whose only dot comes first such as ".cfg", is returned unchanged.
        // Only the last extension is removed, so "dir/model.tar.gz" gives "model.tar".
        if( p <= 0 ) {
            return fileName;
        }
        return fileName.substring(0, p);
    }

    public static boolean deleteFileRecursive(File path) {
        if ( !path.exists()) {
            return true; // 如果文件不存在，删除它将永远是成功的，无需报错
        }
        if ( !path.isDirectory()) {
            return path.delete(); // path是文件，不是目录
        }

        File parent = path.getParentFile();
        // A directory is deleted only when its parent is writable, so a path with no parent
        // returns false before anything is removed.
        if (parent == null || !parent.canWrite()) {
            return false; // 没有父目录或父目录不可写时无法删除
        }

        boolean ret = true;
        // Stops at the first child that cannot be deleted. Children after it are left untouched
        // and the method returns false.
        for (File f : path.listFiles()) {
            if (f.isFile()) {
                ret = f.delete(); // path是文件，不是目录
            } else {
                ret = deleteFileRecursive(f);
            }
            if (!ret) {
                break;
            }
        }

        if (!ret) {
            return false; // 没有删除干净，就直接返回失败
        }
        return path.delete();
    }

    /**
     * Empties dir but keeps the directory itself. Unlike deleteFileRecursive, a missing path
     * returns false here.
     */
    static boolean deleteFilesInDir(File dir) {
        if ( !dir.exists() ) {
            return false;
        }
        if ( !dir.isDirectory() ) {
            return false; // path is file, not a directory
        }
        if ( !dir.canWrite() ) {
            return false;
        }

        boolean ret = true;
        for (File f : dir.listFiles()) {
            ret = deleteFileRecursive(f);
            if (!ret) {
                break;
            }
        }
        return ret;
    }

    // 读取文件内容
    // return: 返回文件内容
    public static String readStringFile(File file) throws IOException
    {
        // The buffer is sized from the file length and filled by one read. The bytes are decoded
        // with the platform default charset.
        byte[] b = new byte[(int)file.length()];
        FileInputStream fis = new FileInputStream(file);
        try {
            int n = fis.read(b);
            return new String(b, 0, n);
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 将字符串写入文件
    public static void saveStringFile(File file, String s) throws IOException
    {
        // FileWriter replaces any existing content and encodes with the platform default charset.
        FileWriter out = new FileWriter(file);
        try {
            out.write(s);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Streams the asset through MD5 in 4096-byte chunks and returns the digest as 32 lowercase hex
     * characters. Algorithm, open and read failures are all wrapped in BaseException.
     */
    public static String md5sumOfAsset(AssetManager mng, String assetName) throws BaseException
    {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new BaseException("md5sumOfAsset(): NoSuchAlgorithmException " + e.getMessage(), e);
        }

        InputStream is = null;
        try {
            is = mng.open(assetName);
        } catch (IOException e) {
            throw new BaseException("md5sumOfAsset(): open asset fail: " + assetName, e);
        }

        try {
            byte[] buf = new byte[4096];
            int cnt;
            // The loop ends when read returns -1 at end of stream.
            while((cnt = is.read(buf, 0, buf.length)) >= 0){
                md5.update(buf, 0, cnt);
            }

        } catch (IOException e) {
            throw new BaseException("md5sumOfAsset(): read asset fail: " + assetName, e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        byte[] digest = md5.digest();

        return FUN.bytesToHex(digest);
    }

    public interface UnzipHint {
        // @progress 进度，取值范围为 0.0 <= progress <= 1.0
        void onProgress(float progress);
    }

    /**
     * Empties or creates toDir, extracts every entry of the zip asset beneath it, and reports
     * progress between 0 and 1 after each entry, with a final 1.0.
     */
    public static void unzipAsset(AssetManager mng, String assetName, File toDir, UnzipHint hint) throws BaseException
    {
        // 1.1 准备目标目录 toDir，清空旧文件
        if ( toDir.exists() ) {
            if (!toDir.isDirectory()) {
                throw new BaseException("unzipAsset fail: target isn't dir: " + toDir.getAbsolutePath());
            }
            if (!toDir.canWrite()) {
                throw new BaseException("unzipAsset fail: cannot write to target dir: " + toDir.getAbsolutePath());
            }
            // Old contents are removed but the directory is kept, so the mkdirs step below is
            // skipped.
            if (!deleteFilesInDir(toDir)) {
                throw new BaseException("unzipAsset fail: delete old files fail: " + toDir.getAbsolutePath());
            }
        }

        if ( !toDir.exists() ) {
            if ( !toDir.mkdirs() ) {
                throw new BaseException("unzipAsset fail: create target dir fail: " + toDir.getAbsolutePath());
            }
        }

        try {
            // Canonicalising toDir lets the prefix check on extracted files compare canonical path
            // with canonical path.
            toDir = toDir.getCanonicalFile();
        } catch (IOException e) {
            throw new BaseException("unzipAsset fail: IOException " + e.getMessage());
        }

        // 1.2 打开zip
        InputStream is = null;
        try {
            is = mng.open(assetName);
        } catch (IOException e) {
            throw new BaseException("unzipAsset fail: open asset fail: " + assetName, e);
        }

        // 1.3 获取zip大小
        int bundleSize;
        try {
            // The stream's available() before any reading is taken as the total size, which
            // becomes the denominator for progress.
            bundleSize = is.available();
        } catch (IOException e) {
            try { is.close(); } catch (IOException e1) { e1.printStackTrace(); }
            throw new BaseException("unzipAsset fail: IOException " + e.getMessage(), e);
        }

        // 2.1 循环打开zip中的子文件并保存到 toDir, 更新进度
        ZipInputStream zis = new ZipInputStream(is);
        ZipEntry zip_entry = null;
        try {
            while ((zip_entry = zis.getNextEntry()) != null) {
                if (zip_entry.isDirectory()) {
                    File dir = new File(toDir, zip_entry.getName());
                    if (!dir.exists() && !dir.mkdirs()) {
                        throw new IOException("mkdirs fail: " + dir.getAbsolutePath());
                    }
                } else {
                    File file = new File(toDir, zip_entry.getName());
                    // Rejects file entries that resolve outside toDir, such as "../x". Appending
                    // the separator stops a sibling such as "/data/out2" from passing as inside
                    // "/data/out".
                    if ( !file.getCanonicalPath().startsWith(toDir.getAbsolutePath() + File.separator) ) {
                        throw new IOException("extract out of bundle: " + zip_entry.getName());
                    }

                    // Entries may come before their directories, so the parent directories are
                    // created on demand.
                    File parDir = file.getParentFile();
                    if( !parDir.exists() ) {
                        if( !parDir.mkdirs() ) {
                            throw new IOException("mkdirs fail: " + parDir.getAbsolutePath());
                        }
                    }

                    _copyZipEntryToFile(zis, file);
                }

                if ( null != hint ) {
                    int bundleAvailable = is.available();
                    int doneSize = bundleSize - bundleAvailable;
                    // Progress is the fraction of compressed bytes consumed. For example, a total
                    // of 1000 with 250 still available gives 0.75.
                    float progress = ((float) doneSize)/bundleSize;
                    hint.onProgress(progress);
                }
            }
        } catch (IOException e) {
            throw new BaseException("unzipAsset fail: " + e.getMessage(), e);
        } finally {
            try {
                // Closing the ZipInputStream also closes the asset stream it wraps.
                zis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if(null != hint) {
            hint.onProgress(1.0f);
        }
     }

    /**
     * Copies only the current entry: ZipInputStream.read returns -1 at the entry's end. An
     * existing file is overwritten and only logged. Failures are rethrown as IOException with the
     * path, without the original cause.
     */
    private static void _copyZipEntryToFile(ZipInputStream zis, File file) throws java.io.IOException
    {
        try {
            boolean ret = file.createNewFile();
            if( !ret ){
                AILog.d(TAG, "create file but it already exists: " + file.getAbsolutePath());
            }
        } catch (IOException e) {
            throw new IOException("create file fail: " + file.getAbsolutePath());
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (IOException e) {
            throw new IOException("copy file fail: " + file.getAbsolutePath());
        }

        try {
            byte[] buf = new byte[4096];
            int n = -1;
            while (( n = zis.read(buf) ) >= 0) {
                fos.write(buf, 0, n);
            }
        } catch (IOException e) {
            throw new IOException("copy file fail: " + file.getAbsolutePath());
        }finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
