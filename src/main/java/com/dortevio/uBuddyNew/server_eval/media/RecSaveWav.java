/*
 * Saves audio bytes as a WAV file with the same begin, append, end lifecycle as the raw saver,
 * including a latched SaveError that silences later calls. begin opens the file truncated and
 * reserves a zeroed 44-byte header, and append streams audio after it. end closes the stream,
 * reopens the file in place and fills the header from the final file length and the channel count,
 * sample width and rate given at construction. The header is only valid once end has returned
 * null.
 */
package com.dortevio.uBuddyNew.server_eval.media;

import com.dortevio.uBuddyNew.server_eval.util.AILog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

class RecSaveWav extends RecSave {

    private final File mFile;
    private final int mChannel;
    private final int mSampleBytes;
    private final int mSampleRate;

    /**
     * Open only between a successful begin and end, and null otherwise.
     */
    private BufferedOutputStream mBos = null;
    private boolean mBegun = false;
    private SaveError mSaveError = null;
    private boolean mFinished = false;

    RecSaveWav(File wavFile, int channel, int sampleBytes, int sampleRate) {
        mFile = wavFile;
        mChannel = channel;
        mSampleBytes = sampleBytes;
        mSampleRate = sampleRate;
    }

    @Override
    void begin() {
        // 有错误 就不再保存
        if (mSaveError != null) {
            return;
        }
        // 已经保存完成
        if (mFinished) {
            return;
        }
        // 已经开始
        if (mBegun) {
            // Guard order matters: a latched error, a finished save or an earlier begin each make
            // this call a no-op, so the header placeholder is written only once.
            return;
        }
        //检查文件的正确性
        if (mFile == null) {
            mSaveError = new SaveError("save record file fail: file is null");
            AILog.e("speechevaluation_recorder", mSaveError.msg);
            return;
        }
        //检查文件的正确性
        if (mFile.exists()) {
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
            // Missing parent directories are created first; if that fails, the save stops before
            // any file exists.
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
                // The file may already exist by now, and it is opened for overwrite either way.
                if (!created) {
                    AILog.i("speechevaluation_recorder", "already exists: " + mFile.getPath() + ", will cover it");
                }
            } catch (IOException e) {
                mSaveError = new SaveError("save record file fail: file cannot create");
                AILog.e("speechevaluation_recorder", mSaveError.msg + ", " + mFile.getPath());
                return;
            }
        }
        // 创建文件
        try {
            // 创建文件流
            FileOutputStream fos = new FileOutputStream(mFile, false); //如果存在，覆盖
            mBos = new BufferedOutputStream(fos);
            // The 44 zero bytes put the first audio sample at offset 44, where end expects it, and
            // end overwrites them with the real header. If this write fails, the catch closes the
            // stream and mBegun stays false.
            mBos.write(new byte[44]); //WAVE头文件长度为44bytes
            mBegun = true;
        } catch (IOException e) {
            try {
                if (mBos != null) {
                    mBos.close();
                    mBos = null;
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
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
        if (!mBegun) {
            // append before begin latches an error, which fails the whole save.
            mSaveError = new SaveError("save record file fail: don't call 'append' before 'begin'");
            AILog.e("speechevaluation_recorder", mSaveError.msg + ", " + mFile.getPath());
            return;
        }
        try {
            mBos.write(audioBuff, 0, buffLen);
        } catch (IOException e) {
            try {
                if (mBos != null) {
                    mBos.close();
                    mBos = null;
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            mSaveError = new SaveError("save record file fail: " + e.getMessage());
            AILog.e("speechevaluation_recorder", mSaveError.msg + ", " + mFile.getPath());
        }
    }

    @Override
    SaveError end() {
        if (mSaveError != null) {
            return mSaveError;
        }
        if (mFinished) {
            return null;
        }
        if (!mBegun) {
            mSaveError = new SaveError("save record file fail: don't call 'end' before 'begin'");
            AILog.e("speechevaluation_recorder", mSaveError.msg + ", " + mFile.getPath());
            return mSaveError;
        }
        try {
            // The stream must be closed before measuring so that every buffered byte is on disk
            // and counted in the file length.
            if (mBos != null) {
                mBos.close();
                mBos = null;
            }
        } catch (IOException e) {
            mSaveError = new SaveError("save record file fail: " + e.getMessage());
            AILog.e("speechevaluation_recorder", mSaveError.msg + ", " + mFile.getPath());
            return mSaveError;
        }
        // 写入WAVE头文件
        RandomAccessFile raf = null;
        try {
            // Mode rw reopens without truncating, so writing from offset 0 replaces only the
            // placeholder.
            raf = new RandomAccessFile(mFile, "rw");
            raf.seek(0);
            // len is the whole file including the 44 header bytes; for example, 1 s of 16000 Hz
            // mono 16-bit audio gives 32000 + 44 = 32044.
            long len = raf.length();
            raf.writeBytes("RIFF"); //4
            // WAV fields are little-endian while RandomAccessFile writes big-endian, hence
            // reverseBytes. The RIFF size leaves out the 8 bytes of 'RIFF' and this field, e.g.
            // 32044 - 8 = 32036.
            raf.writeInt(Integer.reverseBytes((int)(len - 8))); //8
            raf.writeBytes("WAVE"); //12
            raf.writeBytes("fmt "); //16
            // The fmt chunk body is 16 bytes, and format tag 1 means uncompressed PCM.
            raf.writeInt(Integer.reverseBytes(16));//20
            raf.writeShort(Short.reverseBytes((short)1));//22
            raf.writeShort(Short.reverseBytes((short)mChannel));//24
            raf.writeInt(Integer.reverseBytes(mSampleRate));//28
            // Byte rate is channels × rate × sample bytes, e.g. 1 × 16000 × 2 = 32000. Block align
            // is 1 × 2 = 2 and bits per sample is 16.
            raf.writeInt(Integer.reverseBytes(mChannel * mSampleRate * mSampleBytes));//32
            raf.writeShort(Short.reverseBytes((short)(mChannel * mSampleBytes)));//34
            raf.writeShort(Short.reverseBytes((short)(mSampleBytes * 8)));//36
            raf.writeBytes("data");//40
            // The data size is everything after the header, e.g. 32044 - 44 = 32000; a save with
            // no appends writes 0.
            raf.writeInt(Integer.reverseBytes((int)(len - 44)));//44
            raf.close();
        } catch (IOException e) {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            mSaveError = new SaveError("save record file fail: " + e.getMessage());
            mSaveError = new SaveError("save record file fail: " + e.getMessage());
            return mSaveError;
        }
        mFinished = true;
        return null;
    }
}
