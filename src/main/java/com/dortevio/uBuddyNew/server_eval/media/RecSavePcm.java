/*
 * Writes raw audio bytes to a file through a one-shot begin, append, end sequence. begin checks or
 * creates the file and its parent directories, then opens a buffered stream that truncates the
 * file. append writes bytes through the stream, and end closes it and marks the save finished. The
 * first failure at any step is latched in mSaveError. After that, begin and append do nothing and
 * end keeps returning it. No header is written, so the file holds exactly the appended bytes.
 */
package com.dortevio.uBuddyNew.server_eval.media;

import com.dortevio.uBuddyNew.server_eval.util.AILog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class RecSavePcm extends RecSave {

    private final File mFile;
    private final int mChannel;
    private final int mSampleBytes;
    private final int mSampleRate;

    /**
     * The state only moves forward: mBegun is set once the stream opens and mFinished once end
     * closes it, and neither is ever reset.
     */
    private BufferedOutputStream mBos = null;
    private boolean mBegun = false;
    private SaveError mSaveError = null;
    private boolean mFinished = false;

    RecSavePcm(File pcmFile, int channel, int sampleBytes, int sampleRate) {
        mFile = pcmFile;
        mChannel = channel;
        mSampleBytes = sampleBytes;
        mSampleRate = sampleRate;
    }

    @Override
    void begin() {
        // A repeated begin, or one after end or after a failure, returns without reopening, so the
        // file is truncated at most once.
        if (mSaveError != null) {
            return;
        }
        if (mFinished) {
            return;
        }
        if (mBegun) {
            return;
        }
        // A null file is rejected before any file-system access; the message has no path because
        // there is none.
        if (mFile == null) {
            mSaveError = new SaveError("save record file fail: file is null");
            AILog.e("speechevaluation_recorder", mSaveError.msg);
            return;
        }
        //检查文件的正确性
        if (mFile.exists()) {
            // An existing directory at the path is rejected because FileOutputStream cannot open
            // it for writing.
            if (!mFile.isFile()) {
                mSaveError = new SaveError("save record file fail: file is a directory");
                AILog.e("speechevaluation_recorder", mSaveError.msg + ", " + mFile.getPath());
                return;
            }
            if (!mFile.canWrite()) {
                mSaveError = new SaveError("save record file fail: file cannot write");
                AILog.e("speechevaluation_recorder", mSaveError.msg + ", " + mFile.getPath());
            }
        }
        else {
            File parentFile = mFile.getParentFile();
            // getParentFile is null for a bare relative name, which is then created in the working
            // directory.
            if (parentFile != null && !parentFile.exists()) {
                boolean mk_dirs = parentFile.mkdirs();
                if (!mk_dirs) {
                    mSaveError = new SaveError("save record file fail: file cannot create");
                    AILog.e("speechevaluation_recorder", mSaveError.msg + ", " + mFile.getPath());
                    return;
                }
            }
            try {
                boolean created = mFile.createNewFile();
                // false means the file appeared after the exists check; it is still opened and
                // overwritten below.
                if (!created) {
                    AILog.i("speechevaluation_recorder", "already exists: " + mFile.getPath() + ", will cover it");
                }
            } catch (IOException e) {
                mSaveError = new SaveError("save record file fail: file cannot create");
                AILog.e("speechevaluation_recorder", mSaveError.msg + ", " + mFile.getPath());
                return;
            }
        }
        // 创建文件流
        try {
            // With append set to false, an existing recording at this path is replaced rather than
            // extended.
            FileOutputStream fos = new FileOutputStream(mFile, false); //如果存在，覆盖
            mBos = new BufferedOutputStream(fos);
            mBegun = true;
        } catch (IOException e) {
            try {
                if (mBos != null) {
                    mBos.close();
                    mBos = null;
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // mBegun stays false, so later append and end calls report this latched error instead
            // of writing.
            mSaveError = new SaveError("save record file fail: " + e.getMessage());
            AILog.e("speechevaluation_recorder", mSaveError.msg + ", " + mFile.getPath());
        }
    }

    @Override
    void append(byte[] audioBuff, int buffLen) {
        if (mSaveError != null) {
            return;
        }
        if (mFinished) {
            return;
        }
        // Calling append before begin is itself latched, so the save fails at end even if begin is
        // called afterwards.
        if (!mBegun) {
            mSaveError = new SaveError("save record file fail: don't call 'append' before 'begin'");
            AILog.e("speechevaluation_recorder", mSaveError.msg + ", " + mFile.getPath());
            return;
        }
        try {
            AILog.e("devtag","pcm write");
            // Writes buffLen bytes starting at index 0; a buffLen larger than the array throws an
            // unchecked exception that is not caught here.
            mBos.write(audioBuff, 0, buffLen);
        } catch (IOException e) {
            try {
                if (mBos != null) {
                    mBos.close();
                    mBos = null;
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // After a write failure the stream is closed and every later append is dropped.
            mSaveError = new SaveError("save record file fail: " + e.getMessage());
            AILog.e("speechevaluation_recorder", mSaveError.msg + ", " + mFile.getPath());
        }

    }

    @Override
    SaveError end() {
        if (mSaveError != null) {
            // The first failure from any step is returned on every call to end.
            return mSaveError;
        }
        if (mFinished) {
            // A second end after a successful one returns null without touching the file.
            return null;
        }
        if (!mBegun) {
            mSaveError = new SaveError("save record file fail: don't call 'end' before 'begin'");
            AILog.e("speechevaluation_recorder", mSaveError.msg + ", " + mFile.getPath());
            return mSaveError;
        }
        try {
            if (mBos != null) {
                // Closing flushes the buffer, and only after it succeeds is the save marked
                // finished.
                mBos.close();
                mBos = null;
            }
        } catch (IOException e) {
            mSaveError = new SaveError("save record file fail: " + e.getMessage());
            AILog.e("speechevaluation_recorder", mSaveError.msg + ", " + mFile.getPath());
            return mSaveError;
        }
        mFinished = true;
        return null;
    }
}
