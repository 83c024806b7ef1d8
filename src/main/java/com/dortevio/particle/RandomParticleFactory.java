/*
 * While started, a main-thread Handler runs mSpawn, which adds a random-sized batch of particles
 * to the particle system and posts itself again after mTimeSpace milliseconds. start() begins that
 * chain and stop() ends it, while creatParticle adds one batch at once whether or not the chain
 * runs. The setters only store ranges; spawn reads them each time it builds a particle, so a
 * change affects only particles created after it.
 */
package com.dortevio.particle;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

/**
 * 随机粒子工厂: while started, it adds a batch of particles to its particle system every time
 * space. Each particle takes a random bitmap (or the animation frames), a random start place in
 * the start area and random values within the given ranges. Speeds are in pixels per second,
 * rotation speeds in degrees per second and accelerations in pixels per second per millisecond;
 * times are in milliseconds.
 */
public class RandomParticleFactory {

    private final ParticleSystem mParticleSystem;
    private final Random mRandom = new Random();
    /**
     * Bound to the main looper, so timed batches are created and added on the main thread,
     * whichever thread calls start().
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mStarted;

    private Bitmap[] mBitmaps;
    private Bitmap[] mAnimaBitmaps;
    private int mAnimationFrameTime = 100;
    private int mClass;
    private int mTimeSpace = 1000;
    private int mOnceMin = 1;
    private int mOnceMax = 1;
    private int mSpeedHMin, mSpeedHMax, mSpeedVMin, mSpeedVMax, mSpeedZMin, mSpeedZMax;
    private int mMinSpeedH, mMinSpeedV, mMinSpeedZ;
    private float mAccHMin, mAccHMax, mAccVMin, mAccVMax;
    private int mRotateCMin, mRotateCMax, mRotateXMin, mRotateXMax, mRotateYMin, mRotateYMax;
    private boolean mRandomStartRotate;
    private boolean mRoateBySpeed;
    private int mLifeMin = 1000;
    private int mLifeMax = 1000;
    private int mAreaXMin, mAreaXMax, mAreaYMin, mAreaYMax, mAreaZMin, mAreaZMax;
    private boolean mScaleByZ = true;
    private float mScaleMin = 1f;
    private float mScaleMax = 1f;
    private int mZMax = 1000;
    private int mFadeInMin, mFadeInMax, mFadeOutMin, mFadeOutMax;
    private boolean mCandead = true;

    private final Runnable mSpawn = new Runnable() {
        @Override
        public void run() {
            // Checked again here because a run may already be executing when stop() clears the
            // flag; it then neither spawns nor posts again.
            if (!mStarted) {
                return;
            }
            // Only x and y come from these area bounds; spawn picks z from mAreaZMin..mAreaZMax
            // itself.
            spawn(randomInt(mOnceMin, mOnceMax), mAreaXMin, mAreaYMin, mAreaXMax, mAreaYMax);
            // The delay is at least 1 ms, so setTimeSpace(0) or a negative value reposts after 1
            // ms instead of with no delay.
            mHandler.postDelayed(this, Math.max(1, mTimeSpace));
        }
    };

    public RandomParticleFactory(Context context, ParticleSystem particleSystem) {
        mParticleSystem = particleSystem;
    }

    private int randomInt(int min, int max) {
        // An empty or reversed range gives min, so randomInt(5, 5) and randomInt(7, 3) return 5
        // and 7. If max - min + 1 overflows to zero or less, nextInt throws
        // IllegalArgumentException.
        if (max <= min) {
            return min;
        }
        // Both ends are included: randomInt(2, 5) calls nextInt(4), which gives 0..3, so the
        // result is 2..5.
        return min + mRandom.nextInt(max - min + 1);
    }

    private float randomFloat(float min, float max) {
        // Gives a value in [min, max); with min > max the value lies in (max, min].
        return min + mRandom.nextFloat() * (max - min);
    }

    /**
     * A random speed in the range, at least minAbs in size (keeping its sign).
     */
    private float randomSpeed(int min, int max, int minAbs) {
        float v = randomFloat(min, max);
        if (minAbs > 0 && Math.abs(v) < minAbs) {
            // A zero draw takes the positive side. For example, with range -50..50, minAbs 20 and
            // a draw of -5, v becomes -20 and the result is -0.02, that is, pixels per
            // millisecond.
            v = v < 0 ? -minAbs : minAbs;
        }
        return v / 1000f;
    }

    private void spawn(int num, int left, int top, int right, int bottom) {
        for (int i = 0; i < num; i++) {
            Bitmap bitmap = null;
            // Still bitmaps come first; when there are none, the first animation frame is the
            // starting bitmap.
            if (mBitmaps != null && mBitmaps.length > 0) {
                bitmap = mBitmaps[mRandom.nextInt(mBitmaps.length)];
            } else if (mAnimaBitmaps != null && mAnimaBitmaps.length > 0) {
                bitmap = mAnimaBitmaps[0];
            }
            if (bitmap == null) {
                // This returns rather than skipping one particle, because without any bitmap
                // source no later pass of the loop could find one either.
                return;
            }
            Particle p = new Particle(bitmap, randomInt(left, right), randomInt(top, bottom),
                    randomInt(mLifeMin, mLifeMax));
            // The frames are set whenever they exist, also when a still bitmap was chosen above.
            if (mAnimaBitmaps != null) {
                p.setAnimaBitmaps(mAnimaBitmaps);
                p.setAnimationFrameTime(mAnimationFrameTime);
            }
            p.setClass(mClass);
            // Each particle gets its own z from the start area, and the shared mZMax goes with it,
            // together with the scale-by-z flag.
            p.setZ(randomInt(mAreaZMin, mAreaZMax));
            p.setZMax(mZMax);
            p.setScaleByZ(mScaleByZ);
            p.setScale(randomFloat(mScaleMin, mScaleMax));
            p.setHSpeed(randomSpeed(mSpeedHMin, mSpeedHMax, mMinSpeedH));
            p.setVSpeed(randomSpeed(mSpeedVMin, mSpeedVMax, mMinSpeedV));
            p.setZSpeed(randomSpeed(mSpeedZMin, mSpeedZMax, mMinSpeedZ));
            // The ranges are divided by 1000, so an acceleration range of 0..200 gives values in
            // 0..0.2.
            p.setHAcceleration(randomFloat(mAccHMin, mAccHMax) / 1000f);
            p.setVAcceleration(randomFloat(mAccVMin, mAccVMax) / 1000f);
            // Rotation speeds in degrees per second become degrees per millisecond, so 90 becomes
            // 0.09.
            p.setCenterRotateSpeed(randomFloat(mRotateCMin, mRotateCMax) / 1000f);
            p.setXRotateSpeed(randomFloat(mRotateXMin, mRotateXMax) / 1000f);
            p.setYRotateSpeed(randomFloat(mRotateYMin, mRotateYMax) / 1000f);
            if (mRandomStartRotate) {
                // nextInt(360) gives a whole angle from 0 to 359 for each of the three axes.
                p.setCenterRotate(mRandom.nextInt(360));
                p.setXRotate(mRandom.nextInt(360));
                p.setYRotate(mRandom.nextInt(360));
            }
            p.setRoateBySpeed(mRoateBySpeed);
            p.setFadeInTime(randomInt(mFadeInMin, mFadeInMax));
            p.setFadeOutTime(randomInt(mFadeOutMin, mFadeOutMax));
            p.setCandead(mCandead);
            // If the system is running, add() starts the particle at once; otherwise it starts
            // with the system's next start().
            mParticleSystem.add(p);
        }
    }

    /**
     * Adds num particles at once, placed in the given area.
     */
    public void creatParticle(int left, int top, int right, int bottom, int num) {
        // This does not check mStarted, so it works while the timed spawning is stopped.
        spawn(num, left, top, right, bottom);
    }

    public void start() {
        // Without this guard a second start() would post a second chain, and batches would come
        // twice as often.
        if (mStarted) {
            return;
        }
        mStarted = true;
        // post, not postDelayed, so the first batch comes on the next main-loop pass, not after
        // one time space.
        mHandler.post(mSpawn);
    }

    public void stop() {
        mStarted = false;
        // Drops the next run waiting in the queue; the mStarted check covers a run that is already
        // executing.
        mHandler.removeCallbacks(mSpawn);
    }

    public int getClassNum() {
        return mClass;
    }

    public void setClass(int classNum) {
        mClass = classNum;
    }

    public void setBitmaps(Bitmap[] bitmaps) {
        mBitmaps = bitmaps;
    }

    public void setAnimaBitmaps(Bitmap[] bitmaps) {
        mAnimaBitmaps = bitmaps;
    }

    public void setAnimationFrameTime(int time) {
        mAnimationFrameTime = time;
    }

    public void setTimeSpace(int time) {
        mTimeSpace = time;
    }

    public void setOnceNum(int num) {
        mOnceMin = num;
        mOnceMax = num;
    }

    public void setOnceNumArea(int min, int max) {
        mOnceMin = min;
        mOnceMax = max;
    }

    public void setSpeedH(int min, int max) {
        mSpeedHMin = min;
        mSpeedHMax = max;
    }

    public void setSpeedV(int min, int max) {
        mSpeedVMin = min;
        mSpeedVMax = max;
    }

    public void setSpeedZ(int min, int max) {
        mSpeedZMin = min;
        mSpeedZMax = max;
    }

    public void setMinSpeedH(int speed) {
        mMinSpeedH = speed;
    }

    public void setMinSpeedV(int speed) {
        mMinSpeedV = speed;
    }

    public void setMinSpeedZ(int speed) {
        mMinSpeedZ = speed;
    }

    public void setAccelerationH(float min, float max) {
        mAccHMin = min;
        mAccHMax = max;
    }

    public void setAccelerationV(float min, float max) {
        mAccVMin = min;
        mAccVMax = max;
    }

    public void setRoateSpeedC(int min, int max) {
        mRotateCMin = min;
        mRotateCMax = max;
    }

    public void setRoateSpeedX(int min, int max) {
        mRotateXMin = min;
        mRotateXMax = max;
    }

    public void setRoateSpeedY(int min, int max) {
        mRotateYMin = min;
        mRotateYMax = max;
    }

    public void setRandomStartRotate(boolean random) {
        mRandomStartRotate = random;
    }

    public void setRoateBySpeed(boolean b) {
        mRoateBySpeed = b;
    }

    public void setLifeTime(int min, int max) {
        mLifeMin = min;
        mLifeMax = max;
    }

    public void setStartAreaX(int min, int max) {
        mAreaXMin = min;
        mAreaXMax = max;
    }

    public void setStartAreaY(int min, int max) {
        mAreaYMin = min;
        mAreaYMax = max;
    }

    public void setStartAreaZ(int min, int max) {
        mAreaZMin = min;
        mAreaZMax = max;
    }

    public void setScaleByZ(boolean b) {
        mScaleByZ = b;
    }

    public void setScale(float min, float max) {
        mScaleMin = min;
        mScaleMax = max;
    }

    public void setZMax(int zMax) {
        mZMax = zMax;
    }

    public void setFadeInTime(int min, int max) {
        mFadeInMin = min;
        mFadeInMax = max;
    }

    public void setFadeOutTime(int min, int max) {
        mFadeOutMin = min;
        mFadeOutMax = max;
    }

    /**
     * With false, particles outlive their life time.
     */
    public void setCandead(boolean b) {
        mCandead = b;
    }
}
