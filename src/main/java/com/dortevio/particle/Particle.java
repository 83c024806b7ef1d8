/*
 * Animates one bitmap particle, or a cycle of animation frames, on a Canvas by advancing its state
 * on each draw call by the wall-clock milliseconds since the previous call. onDraw moves it with
 * constant acceleration on x, y and z, shrinks it and damps its movement as z nears mZMax, turns
 * it in 3D through a Camera, fades it in and out, and marks it dead when its lifetime runs out and
 * dying is allowed. drawShadow advances the same clock, lifetime and position to draw a flipped,
 * translucent reflection against a horizon at the given distance, and switches the particle into a
 * slow suspended drift when it reaches that reflection. Because both methods consume mStartTime,
 * calling both in one frame splits the elapsed time between them.
 */
package com.dortevio.particle;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * 
 * 粒子系统粒子类<br>
 * 
 */
public class Particle implements Item {

	/**
	 * Receives the contact point found by drawShadow: x, the reflection line less half the scaled
	 * bitmap height, and z.
	 */
	public static interface OnSuspendListener {
		public void OnSuspend(float x, float y, float z);
	}

	/**
	 * Called from onDraw on each non-suspended frame with the previous frame's position and the
	 * new one.
	 */
	public static interface OnPositionChangedListener {
		public void OnPositionChanged(float oldX, float oldY, float oldZ,
				float newX, float newY, float newZ);
	}

	private float mZspeed = 0;// 浮点z轴速度
	/**
	 * 粒子的出发位置,从此位置开始按照给出的各种配置进行运动
	 */
	private int mStartX = 0;
	private int mStartY = 0;
	private int mStartZ = 0;

	/**
	 * 垂直速度 浮点
	 */
	private float mVertical_v;

	/**
	 * 水平速度,浮点
	 */
	private float mHorizontal_v;

	/**
	 * 粒子当前横纵坐标
	 */
	private int x;
	private int y;

	/**
	 * 所属粒子系统
	 */
	private ParticleSystem mParticleSystem = null;

	/**
	 * 画笔
	 */
	private Paint mPaint = new Paint();

	/**
	 * Set once the lifetime is used up and never cleared by this class.
	 */
	private boolean isDead = false;

	/**
	 * z轴最大值
	 */
	private int mZMax = Particle.maxz;

	/**
	 * 粒子的类,可用于区别不同种粒子
	 */
	private int mClass = 0;

	private OnSuspendListener mOnSuspendListener = null;
	private OnPositionChangedListener mOnPositionChangedListener = null;
	/**
	 * Set by drawShadow when the particle meets its reflection; from then on onDraw takes the slow
	 * drift path and drawShadow draws nothing.
	 */
	private boolean isSuspend = false;

	/**
	 * When true, y comes from mDistance and the depth scale instead of vertical motion, and
	 * drawShadow never suspends the particle.
	 */
	private boolean isNoY = false;

	/**
	 * 粒子会根据速度方向进行旋转,等于真
	 */
	private boolean isRoateBySpeed = false;
	/**
	 * 粒子默认会根据z轴上升而缩小,isScaleByZ等于true
	 */
	private boolean isScaleByZ = true;

	/**
	 * Milliseconds drawn since start, summed from each frame's step; drives the fade-in and the
	 * animation frame index.
	 */
	private int mAlltime = 0;

	/**
	 * Time of the previous frame, so each draw call advances the motion only by the milliseconds
	 * since then; -1 after stop.
	 */
	private long mStartTime = 0;

	/**
	 * Sub-pixel drift carried between frames while suspended.
	 */
	private float mSuspendDriftX = 0;
	private float mSuspendDriftY = 0;
	/**
	 * 粒子起始竖直面轴旋转角度
	 */
	private int mStartCentreRotate = 0;

	private int mStartYRotate = 0;

	private int mStartXRotate = 0;

	/**
	 * 粒子竖直面旋转速度,浮点,角度每毫秒
	 */
	private float mCentreRotateSpeed = 0;

	/**
	 * 粒子立体旋转速度--围绕y轴,浮点,角度每毫秒
	 */
	private float mYRotateSpeed = 0;

	/**
	 * 粒子立体旋转速度,围绕x轴
	 */
	private float mXRotateSpeed = 0;

	/**
	 * 粒子缩放倍数
	 */
	private float mScale = 1f;

	/**
	 * lifetime is in milliseconds, since each frame subtracts its elapsed milliseconds from it;
	 * startX and startY are where the bitmap's origin is first placed.
	 */
	public Particle(Bitmap bitmap, int startX, int startY, long lifetime) {
		this.mBitmap = bitmap;
		this.mStartX = startX;
		this.mStartY = startY;
		this.mLifeTime = lifetime;
	}

	public void setOnSuspendListener(OnSuspendListener ls) {
		this.mOnSuspendListener = ls;
	}

	public void setAnimaBitmaps(Bitmap[] bitmaps) {
		this.mAnimaBitmaps = bitmaps;
	}

	public void setOnPositionChangedListener(OnPositionChangedListener ls) {
		this.mOnPositionChangedListener = ls;
	}

	public float getZ() {
		return this.z;
	}

	public float getX() {
		return this.x;
	}

	public float getY() {
		return this.y;
	}

	public float getWidth() {
		return this.mBitmap.getWidth();
	}

	public float getHeight() {
		return this.mBitmap.getHeight();
	}

	public void setScaleByZ(boolean b) {
		isScaleByZ = b;
	}

	public void setZMax(int z) {
		this.mZMax = z;
	}

	public void setClass(int n) {
		this.mClass = n;
	}

	/**
	 * Sets both the starting and current depth, so getZ reports it before the first frame.
	 */
	public void setZ(int z) {
		this.mStartZ = z;
		this.z = z;
	}

	public void setFadeInTime(long time) {
		this.mFadeInTime = time;
	}

	public void setFadeOutTime(long time) {
		this.mFadeOutTime = time;
	}

	public void setScale(float scale) {
		this.mScale = scale;
	}

	/**
	 * 设置水平速度,绝对值为正 表示xiang you yu fang xiang
	 * 
	 * @param speed
	 *            水平速度 每毫秒多少像素
	 */
	public void setHSpeed(float speed) {
		this.mHorizontal_v = speed;
	}

	/**
	 * 设置垂直速度,正值 -> 向下,负值 -> 向上<br>
	 * 
	 * @param speed
	 *            垂直速度 每毫秒多少像素
	 */
	public void setVSpeed(float speed) {
		this.mVertical_v = speed;
	}

	public void setZSpeed(float speed) {
		this.mZspeed = speed;
	}

	public void setVAcceleration(float acceleration) {
		this.mAccelerationV = acceleration;
	}

	public void setHAcceleration(float acceleration) {
		this.mAccelerationH = acceleration;
	}

	public void setZAcceleration(float acceleration) {
		this.mAccelerationZ = acceleration;
	}

	public void setCenterRotateSpeed(float rotateSpeed) {
		this.mCentreRotateSpeed = rotateSpeed;
	}

	public void setYRotateSpeed(float rotateSpeed) {
		this.mYRotateSpeed = rotateSpeed;
	}

	public void setXRotateSpeed(float rotateSpeed) {
		this.mXRotateSpeed = rotateSpeed;
	}

	/**
	 * 设置初始旋转角度
	 * 
	 * @param rotate
	 */
	public void setCenterRotate(int rotate) {
		this.mStartCentreRotate = rotate;
	}

	public void setYRotate(int rotate) {
		this.mStartYRotate = rotate;
	}

	public void setXRotate(int rotate) {
		this.mStartXRotate = rotate;
	}

	/**
	 * The first frame's step is measured from this call, so any gap before drawing begins is
	 * applied as one large step.
	 */
	public void start() {
		this.mIsStart = true;
		this.mStartTime = System.currentTimeMillis();
	}

	public void setIsNoY(boolean b) {
		this.isNoY = b;
	}

	public boolean isDead() {
		return isDead;
	}

	/**
	 * Also makes onDraw and drawShadow return at once until start is called again, which resets
	 * the clock.
	 */
	public void stop() {
		this.mIsStart = false;
		this.mStartTime = -1;
	}

	public boolean isCandead() {
		return mIsCandead;
	}

	/**
	 * When false, onDraw keeps drawing after the lifetime passes and skips the fade-out;
	 * drawShadow still marks the particle dead.
	 */
	public void setCandead(boolean b) {
		mIsCandead = b;
	}

	public void setRoateBySpeed(boolean b) {
		this.isRoateBySpeed = b;
	}

	/**
	 * 绘图
	 * 
	 * @param canvas
	 */
	public void onDraw(Canvas canvas) {
		if (!mIsStart) {
			return;
		}
		long nowTime = System.currentTimeMillis();
		long timestep = 0;
		if (mStartTime < 0) { // this.stop()被执行后,就变成了负值,于是直接暂停移动直接跳到下一步
			timestep = 0;
		} else {
			// Example: frames at 1000 and 1016 ms give a 16 ms step, and 16 ms is taken off the
			// lifetime.
			timestep = nowTime - mStartTime;
			mStartTime = nowTime;
			mLifeTime -= timestep;
		}

		if (mLifeTime <= 0 && mIsCandead) {
			isDead = true;
			return;
		}
		mAlltime += timestep;

		// Nothing is drawn without a bitmap, but the clock and lifetime have already advanced.
		if (mBitmap != null || mAnimaBitmaps != null) {

			Matrix m = null;
			float zscale = 1;
			float scaleXY = 1;
			int cRotate = 0;
			int yRotate = 0;
			int xRotate = 0;
			if (!isSuspend) {
				// z follows z0 + v·t + a·t²/2, rounded by adding 0.5 before truncation; with the
				// default mZMax of 2000, z = 1000 gives zscale 0.5 and scaleXY 0.85.
				z = (int) (mStartZ + mZspeed * timestep
						+ mAccelerationZ * timestep * timestep * 0.5f + 0.5f);
				int maxZ = mZMax;
				zscale = 1 - z / maxZ;
				scaleXY = 1 - (z / maxZ) * 0.3f;
				// Past mZMax zscale is held at 0, so the particle shrinks to nothing and stops
				// moving sideways; a negative z gives zscale above 1.
				if (zscale < 0) {
					zscale = 0;
				}
				// Needs mBitmap set, since its height is read even when only animation frames are
				// given. Example: mDistance 800, zscale 1, height 100 and mScale 1 give (1936 −
				// 100) / 1.75 ≈ 1049.
				if (isNoY) {
					// 根据地平线距离推算粒子的y坐标
					y = (int) ((mDistance * (2 + 0.42f * zscale) - mBitmap.getHeight()
							* mScale * zscale)
							/ (2 - 0.25f * zscale));
				} else {
					// Displacement is scaled by zscale, so deeper particles move less on screen;
					// the 0.5 is added before that scaling.
					y = (int) (mStartY + ( // y=vit+0.5ait^2
					mVertical_v * timestep
							+ mAccelerationV * timestep * timestep * 0.5f + 0.5f)
							* zscale);
				}

				// Example: mStartX 100, mHorizontal_v 0.2 px/ms, no acceleration, a 16 ms step and
				// zscale 1 give 100 + 3.7, truncated to 103.
				x = (int) (mStartX + (// x=vit+0.5ait^2
				mHorizontal_v * timestep
						+ mAccelerationH * timestep * timestep * 0.5f + 0.5f)
						* zscale);
				if (mOnPositionChangedListener != null) {
					mOnPositionChangedListener.OnPositionChanged(mStartX,
							mStartY, mStartZ, x, y, z);
				}

				// The new position becomes the origin of the next step, so each frame only
				// integrates its own elapsed time.
				mStartX = x;
				mStartZ = (int) (z + 0.5f);
				mStartY = y;
				// With rotation by speed, the angles stay 0 here and are written back as 0 below.
				if (!isRoateBySpeed) {
					// Angles grow by speed × step in degrees and wrap with %, which keeps the
					// sign, so negative speeds give angles down to -359.
					cRotate = (mStartCentreRotate + (int) ((float) timestep * mCentreRotateSpeed));
					cRotate = cRotate % 360;
					yRotate = (mStartYRotate + (int) ((float) timestep * mYRotateSpeed));
					yRotate = yRotate % 360;
					xRotate = (mStartXRotate + (int) ((float) timestep * mXRotateSpeed));
					xRotate = xRotate % 360;
				}
			} else {
				// Suspended: depth moves at a tenth of the z speed and ignores acceleration;
				// zscale stays 1 when z is 0 or less.
				z = (int) (mStartZ + mZspeed * timestep / 10.0f + 0.5f);
				if (z > 0) {
					int maxZ = mZMax;
					zscale = 1 - z / maxZ;
					scaleXY = 1 - (z / maxZ) * 0.3f;
					if (zscale < 0) {
						zscale = 0.0f;
					}
					if (scaleXY < 0) {
						scaleXY = 0.0f;
					}
					// 添加不可超过1
					if (zscale > 1) {
						zscale = 1;
					}
				}
				// Drift accumulates in floats and only whole pixels move the particle; with a 16
				// ms step and zscale 1, y drifts 0.32 px per frame, so it moves 1 px on the fourth
				// frame and keeps 0.28.
				mSuspendDriftY += 0.02f * timestep * zscale;
				mSuspendDriftX += mHorizontal_v * timestep / 10.0f * zscale;
				y = mStartY + (int) mSuspendDriftY;
				x = mStartX + (int) mSuspendDriftX;
				// Removing only the whole part keeps the fraction, so slow drift is not lost to
				// integer truncation.
				mSuspendDriftY -= (int) mSuspendDriftY;
				mSuspendDriftX -= (int) mSuspendDriftX;
				mStartX = x;
				mStartZ = (int) (z + 0.5f);
				mStartY = y;
				// Caps the remaining life at the fade-out time, so a suspended particle fades away
				// within it, 1500 ms by default.
				if (mLifeTime > mFadeOutTime) {
					mLifeTime = mFadeOutTime;
				}
				if (!isRoateBySpeed) {
					// Spin continues at one fifth of the normal rate while suspended.
					cRotate = (mStartCentreRotate + (int) ((float) timestep * mCentreRotateSpeed / 5.0f));
					cRotate = cRotate % 360;
					yRotate = (mStartYRotate + (int) ((float) timestep * mYRotateSpeed / 5.0f));
					yRotate = yRotate % 360;
					xRotate = (mStartXRotate + (int) ((float) timestep * mXRotateSpeed / 5.0f));
					xRotate = xRotate % 360;
				}
			}

			// Recomputes zscale from the final z; when z is 0 or less the branch's value stays.
			if (z > 0) {
				int maxZ = mZMax;
				zscale = 1 - z / maxZ;
				scaleXY = 1 - (z / maxZ) * 0.3f;
				if (zscale < 0) {
					zscale = 0.0f;
				}

			}
			// These angles become the base for the next frame's increment.
			mStartCentreRotate = cRotate;
			mStartYRotate = yRotate;
			mStartXRotate = xRotate;

			// 根据x,y轴运动替换
			if (isRoateBySpeed) {
				// Points the angle along the velocity: rightward is 90, leftward -90. Example:
				// vertical -1 and horizontal 1 give atan(1) = 45°, so 90 − 45 = 45. With both
				// speeds 0 the quotient is NaN, which casts to 0, giving 270.
				if (mVertical_v == 0.0f && mHorizontal_v > 0) {
					cRotate = 90;
				} else if (mVertical_v == 0.0f && mHorizontal_v < 0) {
					cRotate = -90;
				} else {
					float t = -mVertical_v / mHorizontal_v;
					float c = (float) Math.atan(t);
					if (mHorizontal_v > 0) {
						cRotate = 90 - (int) ((c / Math.PI) * 180);
					} else {
						cRotate = 270 - (int) ((c / Math.PI) * 180);
					}
				}
			}

			// Speeds advance after the position, so this frame moved with the speeds it started
			// with.
			mZspeed += mAccelerationZ * timestep;
			mHorizontal_v += mAccelerationH * timestep;
			mVertical_v += mAccelerationV * timestep;

			m = new Matrix();
			Camera c = new Camera();
			yRotate = awayFromEdgeOn(yRotate);
			xRotate = awayFromEdgeOn(xRotate);

			// The Camera rotation maps around the bitmap's origin; scale, the flat rotation and
			// the move to x, y follow in that order, so x, y is where that origin lands.
			c.rotateY(yRotate);
			c.rotateX(xRotate);
			c.getMatrix(m);
			float s = mScale;
			if (isScaleByZ) {
				s = s * zscale;// 大小随z轴变化缩小
			}
			// A fixed 0.7 factor is applied on top of mScale and the depth scale; drawShadow
			// leaves it out, so the reflection is drawn larger.
			s = s * 0.7f;
			m.postScale(s, s);
			m.postRotate(cRotate);
			m.postTranslate(x, y);

			int alpha = 255;
			// Fade-out applies only to particles that can die. Example: 750 ms left of a 1500 ms
			// fade-out gives alpha 127; a fade-in multiplies on top.
			if (isCandead() && mLifeTime < mFadeOutTime) {
				alpha = (int) ((alpha * mLifeTime) / mFadeOutTime);
			}
			if (mAlltime < mFadeInTime) {
				alpha = (int) ((alpha * mAlltime) / mFadeInTime);
			}
			mPaint.setAlpha(alpha);

			if (mAnimaBitmaps != null) {
				// mAnimationFrameTime must be nonzero and the array non-empty. Example: 500 ms
				// drawn at 120 ms per frame gives index 4, which is 1 for three frames. The index
				// is kept for drawShadow.
				mCurrentBitmap = ((mAlltime / mAnimationFrameTime) % mAnimaBitmaps.length);
				Bitmap bit = mAnimaBitmaps[mCurrentBitmap];
				if (bit != null) {
					canvas.drawBitmap(bit, m, mPaint);
				}
			} else {
				canvas.drawBitmap(mBitmap, m, mPaint);
			}
		}
	}

	/**
	 * Camera angles near ±90 and ±270 are pulled back to ±80 and ±260, where the bitmap would
	 * otherwise turn edge-on.
	 */
	private static int awayFromEdgeOn(int angle) {
		if (angle > 80 && angle < 100) {
			return 80;
		} else if (angle > 260 && angle < 280) {
			return 260;
		} else if (angle < -80 && angle > -100) {
			return -80;
		} else if (angle < -260 && angle > -280) {
			return -260;
		}
		return angle;
	}

	public void setAnimationFrameTime(int t) {
		this.mAnimationFrameTime = t;
	}

	public void setParticleSystem(ParticleSystem particleSystem) {
		this.mParticleSystem = particleSystem;
	}

	public int getClassNum() {
		return this.mClass;
	}

	// ///////////////////以下为尝试添加阴影专门做的参数等
	private int mDistance = 0;
	/**
	 * Default depth at which zscale falls to 0.
	 */
	private static final int maxz = 2000;

	/**
	 * Horizon distance used by onDraw when isNoY is set; drawShadow overwrites it on each call.
	 */
	public void setDistance(int distance) {
		this.mDistance = distance;
	}

	/**
	 * 
	 * 为阴影增加一个绘图方法
	 * 
	 * 
	 */
	public void drawShadow(Canvas canvas, int distance) {

		if (!mIsStart) {
			return;
		}
		// Draws nothing once suspended, so after contact only onDraw moves the particle.
		if (isSuspend) {
			return;
		}else{
		// Stored so onDraw can place isNoY particles against the same horizon.
		this.mDistance = distance;
		}
		long nowTime = System.currentTimeMillis();
		long timestep = 0;
		if (mStartTime < 0) { // this.stop()被执行后,就变成了负值,于是直接暂停移动直接跳到下一步
			timestep = 0;
		} else {
			timestep = nowTime - mStartTime;
			mStartTime = nowTime;
			mLifeTime -= timestep;
		}
		// Unlike onDraw, this ignores mIsCandead and kills the particle whenever its lifetime
		// reaches zero.
		if (mLifeTime <= 0) {
			isDead = true;
			return;
		}

		// Only mBitmap enables the reflection, but the current animation frame is drawn instead
		// when frames are set.
		if (mBitmap != null) {

			Matrix m = null;
			float zscale = 1;
			float scaleXY = 1;
			int cRotate = 0;
			int yRotate = 0;
			int xRotate = 0;
			if (!isSuspend) {
				z = (int) (mStartZ + mZspeed * timestep
						+ mAccelerationZ * timestep * timestep * 0.5f + 0.5f);
				int maxZ = mZMax;
				zscale = 1 - z / maxZ;
				scaleXY = 1 - (z / maxZ) * 0.3f;
				if (zscale < 0) {
					zscale = 0;
				}
				if (isNoY) {

					y = (int) ((distance * (2 + 0.42f * zscale) - mBitmap
							.getHeight() * mScale * zscale)
							/ (2 - 0.25f * zscale));
				} else {
					y = (int) (mStartY + (mVertical_v * timestep + mAccelerationV
							* timestep * timestep * 0.5f + 0.5f)
							* zscale);

				}
				x = (int) (mStartX + (mHorizontal_v * timestep + mAccelerationH
						* timestep * timestep * 0.5f + 0.5f)
						* zscale);

				// Here speeds advance before the position is stored, and rotation always advances,
				// even when rotation by speed is set.
				mZspeed += mAccelerationZ * timestep;
				mHorizontal_v += mAccelerationH * timestep;
				mVertical_v += mAccelerationV * timestep;

				mStartX = x;
				mStartZ = (int) (z + 0.5f);
				mStartY = y;
				cRotate = (mStartCentreRotate + (int) ((float) timestep * mCentreRotateSpeed));
				cRotate = cRotate % 360;
				yRotate = (mStartYRotate + (int) ((float) timestep * mYRotateSpeed));
				yRotate = yRotate % 360;
				xRotate = (mStartXRotate + (int) ((float) timestep * mXRotateSpeed));
				xRotate = xRotate % 360;

			} else {
				z = (int) (mStartZ + mZspeed * timestep / 5.0f + 0.5f);
				if (z > 0) {
					int maxZ = mZMax;
					zscale = 1 - z / maxZ;
					scaleXY = 1 - (z / maxZ) * 0.3f;
					if (zscale < 0) {
						zscale = 0.0f;
					}
					if (scaleXY < 0) {
						scaleXY = 0.0f;
					}
					// 添加不可超过1
					if (zscale > 1) {
						zscale = 1;
					}
				}
				y = (int) (mStartY + (mVertical_v) * timestep / 5.0f * zscale);
				x = (int) (mStartX + (mHorizontal_v) * timestep / 5.0f * zscale);
				mStartX = x;
				mStartZ = (int) (z + 0.5f);
				mStartY = y;
				if (mLifeTime > mFadeOutTime) {
					mLifeTime = mFadeOutTime;
				}

			}

			mStartCentreRotate = cRotate;
			mStartYRotate = yRotate;
			mStartXRotate = xRotate;

			m = new Matrix();

			// A narrower band than onDraw's, and only for positive angles.
			if (yRotate > 88 && yRotate < 92) {
				yRotate = 88;
			} else if (yRotate > 268 && yRotate < 272) {
				yRotate = 268;
			}
			if (xRotate > 88 && xRotate < 92) {
				xRotate = 88;
			} else if (xRotate > 268 && xRotate < 272) {
				xRotate = 268;
			}
			Camera c = new Camera();
			c.rotateY(yRotate);
			c.rotateX(xRotate);
			c.getMatrix(m);
			float s = mScale;
			if (isScaleByZ) {
				s = s * zscale;
			}
			m.postScale(s, s);
			m.postRotate(cRotate);

			// 上下翻转得到倒影
			m.postScale(1, -1);
			// Example without isNoY: distance 800, y 500 and zscale 1 give 1136 − 375 = 761.
			if (isNoY) {
				mShadowY = (int) (y - distance + (float)mBitmap.getHeight()*s*2.0f);
			} else {
				mShadowY = (int)(distance*(1+0.42f*zscale) - (int)(y*(1-0.25f*zscale)));
			}
			// 粒子碰到阴影时进入悬停状态并通知监听者
			if( y - distance + (float)mBitmap.getHeight()*s >= mShadowY&& !isSuspend && !isNoY){
				// Contact is tested only without isNoY. Example: distance 800, zscale 1, height
				// 100, s 1 and y 1100 give 400 ≥ 311, so the particle suspends and the listener
				// gets (x, 261, z).
				suspend();
				if (mOnSuspendListener != null) {
					mOnSuspendListener.OnSuspend(x, mShadowY
							- (float) mBitmap.getHeight() * s / 2.0f, z);
				}
			}
			// After the flip the unrotated bitmap spans from mShadowY less its scaled height to
			// mShadowY, so mShadowY is its lower edge.
			m.postTranslate(x, mShadowY);

			Paint paint = new Paint();
			// The paint carries a vertical gradient from distance to 1.42 × distance, mirrored
			// beyond it.
			Shader mShader = new LinearGradient(0, distance, 0, distance*1.42f,
					0x70ffffff, 0xffffff,
					Shader.TileMode.MIRROR);
			paint.setShader(mShader);

			// The reflection starts at alpha 96 and fades with lifetime whether or not the
			// particle can die.
			int alpha = 96;
			if (mLifeTime < mFadeOutTime) {
				alpha = (int) ((alpha * mLifeTime) / mFadeOutTime);
			}
			paint.setAlpha(alpha);
			if (mAnimaBitmaps != null) {
				// Reuses the frame index onDraw last chose, so the reflection shows the same
				// frame.
				mCurrentBitmap = mCurrentBitmap % mAnimaBitmaps.length;
				Bitmap bit = mAnimaBitmaps[mCurrentBitmap];
				if (bit != null) {
					canvas.drawBitmap(bit, m, paint);
				}
			} else {
				canvas.drawBitmap(mBitmap, m, paint);
			}

		}
	}

	/**
	 * 获取当前缩放比例
	 * 
	 * @return
	 */
	public float getScale() {
		return this.mScale;
	}

	/**
	 * Last reflection line from drawShadow; -100 until it first runs.
	 */
	private int mShadowY = -100;

	public int getShadowY() {
		return this.mShadowY;
	}

	public OnSuspendListener getOnSuspendListener() {
		return mOnSuspendListener;
	}

	public OnPositionChangedListener getOnPositionChangedListener() {
		return mOnPositionChangedListener;
	}

	private void suspend() {
		isSuspend = true;
	}

	public boolean isSuspend() {
		return isSuspend;
	}

	public void drawShadow(Canvas canvas) {
	}

	/**
	 * 是否已经启动
	 */
	private boolean mIsStart = false;

	/**
	 * 粒子生存周期
	 */
	private long mLifeTime;

	/**
	 * 淡出时间
	 */
	private long mFadeOutTime = 1500;
	/**
	 * 淡入
	 */
	private long mFadeInTime = 0;

	/**
	 * 粒子当前所在Z轴坐标
	 */
	private float z;

	/**
	 * 粒子位图, 还可以用另外方法添加动态粒子, 现在 只能用Bitmap
	 */
	private Bitmap mBitmap = null;

	/**
	 * 用于显示动画,如果此参数不为空,则覆盖掉mBitmap
	 */
	private Bitmap[] mAnimaBitmaps = null;

	private int mCurrentBitmap = 0;
	/**
	 * Milliseconds each animation frame is shown; must not be 0, since it divides mAlltime.
	 */
	private int mAnimationFrameTime = 120;

	// 粒子移动加速度
	private float mAccelerationV = 0;
	private float mAccelerationH = 0;
	private float mAccelerationZ = 0;

	private String TAG = "Particle";

	private boolean mIsCandead = true;

}
