/*
 * Holds one handwriting page: a stroke tree rooted at a RootNode, an undo/redo history and an
 * identifying UUID. Saving and loading hand a Zip data stream to the root node. The page keeps the
 * most recent stream in a field so that closeOutputStream and closeInputStream can close it later.
 * The file-based save and load wrap a file stream and delegate to the stream-based overloads.
 * Their finally blocks close both the zip stream and the file stream, so no stream stays open
 * after a file call. Modification state is read from the root node.
 */
package com.dortevio.penwriterlib;

import com.dortevio.penwriterlib.node.RootNode;
import com.dortevio.penwriterlib.undoredo.UndoRedo;
import com.dortevio.penwriterlib.utils.FileUtil;
import com.dortevio.penwriterlib.utils.ZipDataInputStream;
import com.dortevio.penwriterlib.utils.ZipDataOutputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 一个Page包含一个整笔迹树
 * 
 */
public class Page {

    /**
     * Identity of the page: random for a new page, supplied by the caller when an existing one is
     * reopened.
     */
    private UUID uuid;
    private RootNode mRootNode = new RootNode();
    private UndoRedo mUndoRedo = new UndoRedo();
    public static final String FILE_SUFFIX = ".pg";
    /**
     * Last stream passed to load; closeInputStream closes it and clears it.
     */
    private ZipDataInputStream mZipDataInputStream;
    private ZipDataOutputStream mZipDataOutputStream;
    
    public Page() {
        uuid = UUID.randomUUID();
    }
    
    public Page(UUID mUUID) {
        this.uuid = mUUID;
    }
    
    public UUID getUUID() {
        return uuid;
    }

    public void setRootNode(RootNode node) {
        mRootNode = node;
    }
    
    public RootNode getRootNode() {
        return mRootNode;
    }
    
    public UndoRedo getUndoRedo() {
        return mUndoRedo;
    }
    
    public void clearUndoRedo() {
        mUndoRedo.reset();
    }

    public void clearSelected() {
        mRootNode.clearSelected();
    }
    
    /**
     * Null gives false with no side effects. Any earlier output stream is closed before the new
     * one is adopted, and then the root node writes the tree. If an exception is thrown, the given
     * stream is closed and false is returned.
     */
    public boolean save(ZipDataOutputStream zipDataOutputStream) {
        if (zipDataOutputStream == null) {
            return false;
        }
        boolean res = false;
        try {
            closeOutputStream();
            mZipDataOutputStream = zipDataOutputStream;
            res = mRootNode.save(zipDataOutputStream);
        } catch (Exception e) {
            e.printStackTrace();
            if (zipDataOutputStream != null) {
                try {
                    zipDataOutputStream.close();
                } catch (IOException ee) {
                    ee.printStackTrace();
                }
            }
        }
        return res;
    }
    
    public boolean save(String fileName, boolean isSuffix) {
        if (fileName == null || fileName.isEmpty()) {
            return false;
        }
        // With isSuffix, "page" becomes "page.pg", while "page.pg" is left as it is.
        if (isSuffix && !fileName.endsWith(FILE_SUFFIX)) {
            fileName += FILE_SUFFIX;
        }
        File file = new File(fileName);
        // 新建的是目录
        if(file.isDirectory()) {
            return false;
        }
        // 保证文件存在
        FileUtil.ensureFileExist(file);

        boolean res = false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            ZipDataOutputStream zipDataOutputStream = ZipDataOutputStream.newInstance(fos);
            res = save(zipDataOutputStream);
            return res;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            // Also runs after the return above, so the zip stream adopted by save is closed before
            // the file stream, whether or not writing succeeded.
            closeOutputStream();
            if(fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }   
            }
        }
        return false;
    }
    
    public boolean load(ZipDataInputStream zipDataInputStream) {
        if (zipDataInputStream == null ) {
            return false;
        }
        boolean res = false;
        try {
            closeInputStream();
            mZipDataInputStream = zipDataInputStream;
            // Fills the page's current root node from the stream rather than replacing it.
            res = mRootNode.load(0, zipDataInputStream);
        } catch (Exception e) {
            e.printStackTrace();
            if (zipDataInputStream != null) {
                try {
                    zipDataInputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return res;
    }

    public boolean load(String fileName, boolean isSuffix) {
        if (fileName == null || fileName.isEmpty()) {
            return false;
        }
        
        if (isSuffix && !fileName.endsWith(FILE_SUFFIX)) {
            fileName += FILE_SUFFIX;
        }
        File file = new File(fileName);
        // 文件不存在,返回false
        if (!file.exists()) {
            return false;
        }
        BufferedInputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            ZipDataInputStream zipDataInputStream = ZipDataInputStream.newInstance(bufferedInputStream);
            return load(zipDataInputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after the early return, closing the adopted zip stream first and then the
            // buffered file stream.
            closeInputStream();
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return false;
    }
    
    /**
     * Can be called repeatedly: isClose guards against a second close, and the field is reset to
     * null even when close throws.
     */
    public void closeOutputStream() {
        if (mZipDataOutputStream != null) {
            try {
                if (!mZipDataOutputStream.isClose()) {
                    mZipDataOutputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mZipDataOutputStream = null;
    }
    
    /**
     * The field is reset to null even after close throws an IOException.
     */
    public void closeInputStream() {
        if (mZipDataInputStream != null) {
            try {
                if (!mZipDataInputStream.isClose()) {
                    mZipDataInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mZipDataInputStream = null;
    }
    
    public boolean isModified() {
        return mRootNode.isModified();
    }
    
}
