package com.dortevio.dmplayer.engine.draw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dortevio.dmplayer.constant.DmConstant;
import com.dortevio.dmplayer.engine.InsData;
import com.dortevio.dmplayer.engine.JniDmplayer;
import com.dortevio.dmplayer.tool.CopyHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the instruction drawers. Holds the instruction data, the frame index and count, the
 * loaded frame bitmaps (in memory, or with opt as PNG files under the cache folder) and the sound
 * started by the instruction. An instant instruction (this base) lasts one frame.
 */
public abstract class BaseIns {
    protected InsData data;
    protected String cache;

    public int mCurIndex = 0;
    public int mCount = 0;
    public int mCurLoadIndex = 0;
    public InsAnimInterface mInterface;
    public boolean mIsDraw = false;
    /** 帧图片缓存文件（opt 为 true 时） */
    public List<String> mBmpPath = new ArrayList<String>();
    /** 帧图片（opt 为 false 时） */
    public List<Bitmap> mBmpAll = new ArrayList<Bitmap>();
    public int mRunSoundId = -1;
    /** 帧图片写入缓存文件，用时再读，减少内存 */
    public boolean opt = true;

    private boolean mIsInsEnd = false;
    private volatile boolean mIsLoading = false;

    public void set(InsData insData) {
        reset();
        data = insData;
    }

    /**
     * Takes the other drawer's instruction (a copy of its data, arrays copied shallowly).
     */
    public void set(BaseIns other) {
        reset();
        if (other == null || other.data == null) {
            data = null;
            return;
        }
        InsData d = other.data;
        InsData copy = new InsData();
        copy.picId = d.picId;
        copy.startX = d.startX;
        copy.startY = d.startY;
        copy.endX = d.endX;
        copy.endY = d.endY;
        copy.startValue = d.startValue;
        copy.endValue = d.endValue;
        copy.duration = d.duration;
        copy.width = d.width;
        copy.height = d.height;
        copy.color = d.color;
        copy.flag = d.flag;
        copy.isAllScreen = d.isAllScreen;
        copy.soundId = d.soundId;
        copy.soundTimes = d.soundTimes;
        copy.soundStart = d.soundStart;
        copy.soundStop = d.soundStop;
        copy.soundVolume = d.soundVolume;
        copy.frames = CopyHelper.copyEleFrameArray(d.frames);
        copy.tracks = CopyHelper.copyEleTrackArray(d.tracks);
        copy.groups = CopyHelper.copyEleGroupArray(d.groups);
        data = copy;
        if (other.cache != null) {
            cache = other.cache;
        }
    }

    public void reset() {
        mCurIndex = 0;
        mCount = 0;
        mCurLoadIndex = 0;
        mRunSoundId = -1;
        mIsInsEnd = false;
        mIsLoading = false;
        recycle();
    }

    public void setCache(String cache) {
        this.cache = cache;
    }

    public boolean setInterface(InsAnimInterface cbFun) {
        mInterface = cbFun;
        return cbFun != null;
    }

    public void setIsDraw(boolean isDraw) {
        mIsDraw = isDraw;
    }

    public boolean getIsDraw() {
        return mIsDraw;
    }

    public int getDuration(JniDmplayer jni) {
        return data == null ? 0 : data.duration;
    }

    public void calcFrameCount(JniDmplayer jni) {
        mCount = 1;
    }

    public int getFrameCount() {
        return mCount;
    }

    public void setFrameCount(int frameCount) {
        mCount = frameCount;
    }

    public int getCurIndex() {
        return mCurIndex;
    }

    /**
     * Prepares playing: from frame 0, loading on, and the instruction's sound started.
     */
    public void initAnim(JniDmplayer jni) {
        mCurIndex = 0;
        mCurLoadIndex = 0;
        mIsInsEnd = false;
        setIsLoading(true);
        if (mInterface != null) {
            mInterface.onStart();
        }
        startSound();
    }

    protected void startSound() {
        if (getIsHaveSound() && mInterface != null) {
            mRunSoundId = data.soundId;
            mInterface.onPlaySound(data.soundId, data.soundTimes, data.soundStart, data.soundStop,
                    data.soundVolume, null);
        }
    }

    /** Sound that starts with a later frame (group instructions). */
    public void changeSound() {
    }

    public boolean getIsHaveSound() {
        return data != null && data.soundId >= 0;
    }

    /**
     * Jumps forward to skipIndex (the frame the sound has reached); never backwards, never past the
     * last frame. A negative skipIndex means no skipping.
     */
    public void skipFrame(int skipIndex) {
        if (DmConstant.ENABLE_SKIP_FRAME && skipIndex > mCurIndex && mCount > 0) {
            mCurIndex = Math.min(skipIndex, mCount - 1);
        }
    }

    public void setIsInsEnd(boolean isInsEnd) {
        mIsInsEnd = isInsEnd;
    }

    public boolean getIsInsEnd() {
        return mIsInsEnd;
    }

    public void setIsLoading(boolean isLoading) {
        mIsLoading = isLoading;
    }

    public boolean getIsLoading() {
        return mIsLoading;
    }

    /**
     * An instant instruction ends after its one frame.
     */
    public void increaseIndex() {
        if (mIsInsEnd) {
            return;
        }
        setIsInsEnd(true);
        if (mIsDraw && mInterface != null) {
            mInterface.onEnd();
        }
    }

    /** Picks the picture shown at frame index (drawers with pictures). */
    public void changePicId(int index) {
    }

    public synchronized void addBmp(int index, Bitmap bmp) {
        if (opt) {
            String path = null;
            if (bmp != null && cache != null) {
                File dir = new File(cache);
                dir.mkdirs();
                File file = new File(dir, System.identityHashCode(this) + "_" + index + ".png");
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                    path = file.getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                bmp.recycle();
            }
            while (mBmpPath.size() < index) {
                mBmpPath.add(null);
            }
            if (index < mBmpPath.size()) {
                mBmpPath.set(index, path);
            } else {
                mBmpPath.add(path);
            }
        } else {
            while (mBmpAll.size() < index) {
                mBmpAll.add(null);
            }
            if (index < mBmpAll.size()) {
                mBmpAll.set(index, bmp);
            } else {
                mBmpAll.add(bmp);
            }
        }
    }

    public synchronized Bitmap getBitmapByIndex(int index) {
        if (index < 0 || index >= mBmpPath.size() || mBmpPath.get(index) == null) {
            return null;
        }
        return BitmapFactory.decodeFile(mBmpPath.get(index));
    }

    /**
     * Loads the bitmaps again from frame num on (the load thread picks them up).
     */
    public void reloadPartBmp(JniDmplayer jni, int num) {
        mCurLoadIndex = Math.max(0, num);
        setIsLoading(true);
    }

    public synchronized void recycle() {
        for (Bitmap bmp : mBmpAll) {
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        mBmpAll.clear();
        for (String path : mBmpPath) {
            if (path != null) {
                new File(path).delete();
            }
        }
        mBmpPath.clear();
    }

    /** Progress of the current frame from 0 to 1. */
    protected float progress() {
        return mCount <= 1 ? 1f : (float) mCurIndex / (mCount - 1);
    }

    protected static float lerp(float from, float to, float t) {
        return from + (to - from) * t;
    }
}
