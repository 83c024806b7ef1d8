/*
 * Shows a right, half-right or wrong mark with a matching sound and tells an OnFinishedListener
 * when the sound has finished. setScore picks the drawable and the raw sound and prepares a
 * MediaPlayer without starting it. Playback, and any frame animation, begin in mShowRunnable,
 * which is posted 100 ms after the window first becomes visible. playFeedBackSound plays only the
 * sound, and at once. All these paths share mMediaPlayer, so each releases the previous player
 * before creating another, and the player is also released when the window's visibility changes
 * again.
 */
package com.dortevio.midtesting_widget.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortevio.knowledge.R;

public class ScoreView extends LinearLayout{

	ImageView mstateiv;
	ImageView msigniv;
	ImageView mnum1iv;
	ImageView mnum2iv;
	private int mSoundId = 0;
	private OnFinishedListener mOnFinishedListener = null;
	/**
	 * Cleared by mShowRunnable, so only the first visible window starts the animation and sound
	 * prepared by setScore.
	 */
	private boolean isFirstShow = true;
	/**
	 * Bound to the constructing thread, so mShowRunnable runs on that thread's looper.
	 */
	private Handler mHandler = new Handler();

	public ScoreView(Context context) {
		super(context);
		
		mstateiv = new ImageView(context);
		msigniv = new ImageView(context);
		mnum1iv = new ImageView(context);
		mnum2iv = new ImageView(context);
		
		// 方向
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	public void setOnFinishedListener(OnFinishedListener ls) {
		mOnFinishedListener = ls;
	}

	public interface OnFinishedListener {
		public void onFinished();
	}

	public int mscore = 0;
	public static final int SCORE_FLAG_RIGHT = 1;
	public static final int SCORE_FLAG_HALFRIGHT = 2;
	public static final int SCORE_FLAG_WRONG = 3;

	private MediaPlayer mMediaPlayer;

	public void setScore(int flag, int score) {
		Log.i("SoceView", "setScore flag is " + flag);
		// Any other flag returns before the views or the player are touched.
		if (flag != SCORE_FLAG_RIGHT
			&& flag != SCORE_FLAG_HALFRIGHT
			&& flag != SCORE_FLAG_WRONG) {
			return;
		}

		mscore = score;
		
		// Leaves mstateiv as the only child and shows it again after an earlier completion hid it.
		this.removeAllViews();
		mstateiv.setVisibility(View.VISIBLE);

		switch (flag) {
		case SCORE_FLAG_RIGHT:
			mSoundId = R.raw.allright;
			mstateiv.setBackgroundResource(R.drawable.right_big);
			break;

		case SCORE_FLAG_HALFRIGHT:
			mSoundId = R.raw.right;
			mstateiv.setBackgroundResource(R.drawable.half_big);
			break;
		case SCORE_FLAG_WRONG:
			mSoundId = R.raw.wrong;
			mstateiv.setBackgroundResource(R.drawable.wrong_big);
			break;
		default:
			mSoundId = 0;
			break;
		}

		// 释放MediaPlayer
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}

		// 创建一个MediaPlayer对象
		try {
			// MediaPlayer.create returns null on failure; the listener call then throws, and the
			// catch hides the mark.
			mMediaPlayer = MediaPlayer.create(getContext(), mSoundId);
			// 设置完成监听器
			mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					try {
						// Waits 300 ms after the sound ends before notifying and hiding the mark,
						// and this sleep blocks whichever thread delivers the completion.
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					if (mstateiv.getBackground() != null
							&& mstateiv.getBackground() instanceof AnimationDrawable) {
						AnimationDrawable animationDrawable = (AnimationDrawable) mstateiv
								.getBackground();
						if (animationDrawable.isRunning()) {
							animationDrawable.stop();
						}

					}
					if (mOnFinishedListener != null) {
						mOnFinishedListener.onFinished();
					}
					
					mstateiv.setVisibility(View.GONE);
					// Releasing and clearing the field lets a later setScore or mShowRunnable
					// create a fresh player.
					mMediaPlayer.release();
					mMediaPlayer = null;
				}
			});

		} catch (Exception e) {
			mstateiv.setVisibility(View.GONE);
			e.printStackTrace();
		}
		
		// The player is left prepared but not started; mShowRunnable starts it if the window has
		// not been shown yet.
		addView(mstateiv);
	}

	/**
	 * 使用scoreview播放提示音
	 * @param flag
	 */
	public void playFeedBackSound(int flag) {
		
		// Unlike setScore, this leaves the child views alone, starts the sound right away, and its
		// completion does not hide the mark.
		if (flag != SCORE_FLAG_RIGHT
				&& flag != SCORE_FLAG_HALFRIGHT
				&& flag != SCORE_FLAG_WRONG) {
				return;
			}
		
		switch (flag) {
		case SCORE_FLAG_RIGHT:
			mSoundId = R.raw.allright;
			break;

		case SCORE_FLAG_HALFRIGHT:
			mSoundId = R.raw.right;
			break;
		case SCORE_FLAG_WRONG:
			mSoundId = R.raw.wrong;
			break;
		default:
			mSoundId = 0;
			break;
		}
		
		
		// 释放MediaPlayer
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		
		
		// 创建一个MediaPlayer对象
		try {
			mMediaPlayer = MediaPlayer.create(getContext(), mSoundId);
			// 设置完成监听器
			mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					if (mOnFinishedListener != null) {
						mOnFinishedListener.onFinished();
					}
	
					mMediaPlayer.release();
					mMediaPlayer = null;
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// Skipped when create failed and the field stayed null.
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		
		
	}

	// 上屏
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		Log.i("ScoreView", "onWindowVisibilityChanged visibility is " + visibility);

		super.onWindowVisibilityChanged(visibility);

		// Only the first change to VISIBLE schedules playback, and removing the callback first
		// keeps a single post pending.
		if (visibility == View.VISIBLE && isFirstShow) {
			mHandler.removeCallbacks(mShowRunnable);
			mHandler.postDelayed(mShowRunnable, 100);
		} else {
			// Every other change, including a later change to VISIBLE, cancels pending playback,
			// stops the animation and frees the player.
			mHandler.removeCallbacks(mShowRunnable);

			if (mstateiv.getBackground() != null
					&& mstateiv.getBackground() instanceof AnimationDrawable) {
				AnimationDrawable animationDrawable = (AnimationDrawable) mstateiv
						.getBackground();
				if (animationDrawable.isRunning()) {
					animationDrawable.stop();
				}

			}
			if (mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
				}

				mMediaPlayer.release();
				mMediaPlayer = null;
			}

		}
	}

	private Runnable mShowRunnable = new Runnable() {
		@Override
		public void run() {
			isFirstShow = false;

			// Stopping a running animation first makes the start below take effect even if it was
			// already running.
			if (mstateiv.getBackground() != null
					&& mstateiv.getBackground() instanceof AnimationDrawable) {
				AnimationDrawable animationDrawable = (AnimationDrawable) mstateiv
						.getBackground();
				if (animationDrawable.isRunning()) {
					animationDrawable.stop();
				}
				animationDrawable.start();
			}
			// A player prepared by setScore survives until a completion or a visibility change
			// frees it; if it is gone, one is built here from the last chosen mSoundId.
			if (mMediaPlayer == null) {
				// 根据id来创建MediaPlayer对象
				try {
					mMediaPlayer = MediaPlayer.create(getContext(), mSoundId);
					mMediaPlayer
							.setOnCompletionListener(new OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									try {
										Thread.sleep(300);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									if (mstateiv.getBackground() instanceof AnimationDrawable) {
										AnimationDrawable animationDrawable = (AnimationDrawable) mstateiv
												.getBackground();
										if (animationDrawable.isRunning()) {
											animationDrawable.stop();
										}
									}
									if (mOnFinishedListener != null) {
										mOnFinishedListener.onFinished();
									}
									// 关闭或者释放掉占用的资源
									mstateiv.setVisibility(View.GONE);
									mMediaPlayer.release();
									mMediaPlayer = null;
								}
							});
				} catch (Exception e) {
					mstateiv.setVisibility(View.GONE);
					e.printStackTrace();
				}
			}
			// Starts whichever player exists; if creation failed, nothing plays and the listener
			// is never called.
			if (mMediaPlayer != null) {
				try {
					mMediaPlayer.start();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}
	};

}
