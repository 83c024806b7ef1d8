/*
 * Base for instructions that play over many frames: it tracks a current frame index, preloads one
 * bitmap per frame from JniDmplayer picture data, and draws the current bitmap with mMatrix.
 * calcFrameCount sets the frame total from the duration, and loadBitmap then fills frames ahead of
 * playback. increaseIndex advances playback and fires callbacks near and at the end, and
 * changeBitmap picks the bitmap for the current index.
 */
package com.dortevio.dmplayer.engine.draw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.dortevio.dmplayer.constant.DmConstant;
import com.dortevio.dmplayer.engine.BinData;
import com.dortevio.dmplayer.engine.JniDmplayer;

public abstract class UninstantIns extends BaseIns {

    /**
     * increaseIndex fires onReadNext when exactly this many frames remain. With 100 frames that
     * happens at index 95.
     */
    public static final int mAlertNum = 5;// 报警阀值

    public Matrix mMatrix = null;
    public Matrix mMatrixTranslate = null;
    public Bitmap mCurBmp = null;
    public int mCurPicId = 0;
    public boolean mIsPicChange = false;

    public UninstantIns() {
        super();
        mMatrix = new Matrix();
        mMatrixTranslate = new Matrix();
    }

    public void reset(){
        super.reset();
        mMatrix.reset();
        mMatrixTranslate.reset();
        mCurBmp = null;
        mCurPicId = 0;
        mIsPicChange = false;
    }

    public int increaseIndex(JniDmplayer jni, int skipIndex) {
        skipFrame(skipIndex);
        // Reaching the last index ends the instruction. The index then stays at mCount - 1, so
        // each later call runs this branch again.
        if (mCurIndex == mCount - 1) {
            // 动画已结束
            setIsInsEnd(true);
            // 停止声音
            if (getIsHaveSound()) {
                mInterface.onStopSound(mRunSoundId);
            }
            // 如果在画面上显示，则通知结束
            if (mIsDraw) {
                mInterface.onEnd();
            }
        } else {
            // 如果在画面上显示，则判断是否接近最后一帧
            if (mIsDraw && (mCount - mCurIndex == UninstantIns.mAlertNum)) {
                // 通知
                mInterface.onReadNext();
            }
        }
        if (mCurIndex < mCount - 1) {
            mCurIndex++;
        }
        return mCurIndex;
    }

    public void calcFrameCount(JniDmplayer jni) {
        if (jni == null) {
            return;
        }
        int duration = getDuration(jni);
        // Integer division drops the remainder, so a duration shorter than FRAME_RATE gives 0
        // frames. A null jni leaves the count unchanged.
        mCount = duration / DmConstant.FRAME_RATE;
    }

    public void draw(Canvas canvas, Paint paint) {
        if (mCurBmp != null) {
            canvas.save();
            canvas.drawBitmap(mCurBmp, mMatrix, paint);
            canvas.restore();
        }
    }

    public void changeBitmap(JniDmplayer jni) {
        if (opt) {
            int mBmpAllSize = 0;
            if (mBmpPath != null) {
                mBmpAllSize = mBmpPath.size();
            }
            // An index past the end clamps to the last bitmap, so with 3 bitmaps index 7 uses
            // index 2. A negative index or an empty list leaves mCurBmp as it was.
            if ((mCurIndex >= mBmpAllSize) && (mBmpAllSize >= 1)) {
                mCurBmp = getBitmapByIndex(mBmpAllSize - 1);
            } else if ((mCurIndex <= (mBmpAllSize - 1)) && (mCurIndex >= 0)) {
                mCurBmp = getBitmapByIndex(mCurIndex);
            }
        } else {
            int mBmpAllSize = mBmpAll.size();
            if ((mCurIndex >= mBmpAllSize) && (mBmpAllSize >= 1)) {
                mCurBmp = mBmpAll.get(mBmpAllSize - 1);
            } else if ((mCurIndex <= (mBmpAllSize - 1)) && (mCurIndex >= 0)) {
                mCurBmp = mBmpAll.get(mCurIndex);
            }
        }
    }

    public void changeMatrix() {
    }

    public void setJniDmplayer(JniDmplayer jni) {

    }

    public void loadBitmap(JniDmplayer jni) {// 读取图片
        if (jni == null) {
            return;
        }
        if (!jni.isInitSucceed()) {
            return;
        }
        // 判断是否加载结束
        while (getIsLoading() && (mCurLoadIndex < mCount)) {
            // When skipping is enabled and the loader has fallen behind playback, it jumps to the
            // current frame. Frame 0 is never skipped.
            if (DmConstant.ENABLE_SKIP_FRAME && mCurLoadIndex < mCurIndex
                    && mCurLoadIndex > 0) {
                mCurLoadIndex = mCurIndex;
            }
            // 预读过多时等待播放追上
            if (mCurLoadIndex > 50
                    && (mCurLoadIndex - mCurIndex) >= 20) {
                // Once more than 50 frames are loaded and the loader is at least 20 frames ahead,
                // it sleeps 50 ms per check and blocks the calling thread until playback catches
                // up. For example, loader index 60 against playback index 40 waits.
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            // 判断是否需要改变图片
            changePicId(mCurLoadIndex);

            // getBitmap reads mCurPicId, so it runs after changePicId has been given this frame
            // index.
            Bitmap bitmap = getBitmap(jni);
            // A failed decode still stores null at this index and the loader moves on.
            addBmp(mCurLoadIndex, bitmap);
            mCurLoadIndex++;// 增加当前读取图片的索引
        }
    }

    public Bitmap getBitmap(JniDmplayer jni) {
        if (jni == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            mIsPicChange = false;
            BinData binData = jni.getPic(mCurPicId);
            if (binData == null) {
                return null;
            }
            byte[] data = binData.getpData();
            if (data == null) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            bitmap = BitmapFactory
                    .decodeByteArray(data, 0, data.length, options);
        } catch (Exception | OutOfMemoryError e) {
            // Any decode failure, including running out of memory, gives null after asking the
            // runtime to finalize and collect garbage.
            bitmap = null;
            System.runFinalization();
            System.gc();
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 获取当前图片资源Id
     */
    public int getCurPicId() {
        return mCurPicId;
    }
}
