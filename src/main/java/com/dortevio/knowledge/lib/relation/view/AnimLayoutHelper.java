/*
 * Runs a panel that slides in from the right and plays a frame-by-frame image sequence, either a
 * "same" or an "error" one, inside a knowledge layout. The constructor finds the views by id and
 * then wires the listeners, so the layout must already contain every id used. A same/error button
 * or the single open button slides the panel in. When the slide ends, the matching sequence
 * starts, either directly or by flipping the switch, whose listener then starts it. Closing slides
 * the panel out, brings the buttons back and stops all frames; the full-screen view's visibility
 * serves as the open state.
 */
package com.dortevio.knowledge.lib.relation.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.lib.relation.tool.AnimUtilX;
import com.dortevio.knowledge.lib.relation.view.base.BaseKnowledgeLayoutEx;

public class AnimLayoutHelper {
	private BaseKnowledgeLayoutEx mKnowledgeLayout;
	private View mFullScreenView;		// 全屏View，用户侦听全屏点击事件
	private View mCloseAnimBtn;	
	private AnimUtilX mSameAnimUtil;	// “发现共同点”动画类
	private AnimUtilX mErrorAnimUtil;	// “发现不同点”动画类
	private View mSingleErrorBtn;    	 // “打开”按钮(只发现错误版本)
	private boolean mSameFlag = false;	// 是否显示共同点
	private View mSameBtn;				// “共通”按钮
	private View mErrorBtn;				// “不同”按钮
	private RelativeLayout mAnimLayout;	// 详情显示布局
	private ImageView mAnimBgView;		// 用于设置左上的背景图片(共通/不同)
	private ImageView mAnimView;		// 用于显示动画
	private Switch mSwitch;			// 切换开关
	private LinearLayout mOpenAnimLayout;
	private boolean mOnlyFindErrorFlag = false;	// 是否是“只找出不同点”版本
	
	/**
	 * Frame period passed to every startAnim call; each call also passes a delay of 0.
	 */
	private static final int PERIOD = 125;
	
	/**
	 * 61 frame ids, 00 through 60, played in order by startSameAnim through mSameAnimUtil.
	 */
	private final int[] mSameAnimArr = new int[] { R.drawable.kp_same_anim_00,
		R.drawable.kp_same_anim_01, R.drawable.kp_same_anim_02,
		R.drawable.kp_same_anim_03, R.drawable.kp_same_anim_04,
		R.drawable.kp_same_anim_05, R.drawable.kp_same_anim_06,
		R.drawable.kp_same_anim_07, R.drawable.kp_same_anim_08,
		R.drawable.kp_same_anim_09, R.drawable.kp_same_anim_10,
		R.drawable.kp_same_anim_11, R.drawable.kp_same_anim_12,
		R.drawable.kp_same_anim_13, R.drawable.kp_same_anim_14,
		R.drawable.kp_same_anim_15, R.drawable.kp_same_anim_16,
		R.drawable.kp_same_anim_17, R.drawable.kp_same_anim_18,
		R.drawable.kp_same_anim_19, R.drawable.kp_same_anim_20,
		R.drawable.kp_same_anim_21, R.drawable.kp_same_anim_22,
		R.drawable.kp_same_anim_23, R.drawable.kp_same_anim_24,
		R.drawable.kp_same_anim_25, R.drawable.kp_same_anim_26,
		R.drawable.kp_same_anim_27, R.drawable.kp_same_anim_28,
		R.drawable.kp_same_anim_29, R.drawable.kp_same_anim_30,
		R.drawable.kp_same_anim_31, R.drawable.kp_same_anim_32,
		R.drawable.kp_same_anim_33, R.drawable.kp_same_anim_34,
		R.drawable.kp_same_anim_35, R.drawable.kp_same_anim_36,
		R.drawable.kp_same_anim_37, R.drawable.kp_same_anim_38,
		R.drawable.kp_same_anim_39, R.drawable.kp_same_anim_40,
		R.drawable.kp_same_anim_41, R.drawable.kp_same_anim_42,
		R.drawable.kp_same_anim_43, R.drawable.kp_same_anim_44,
		R.drawable.kp_same_anim_45, R.drawable.kp_same_anim_46,
		R.drawable.kp_same_anim_47, R.drawable.kp_same_anim_48,
		R.drawable.kp_same_anim_49, R.drawable.kp_same_anim_50,
		R.drawable.kp_same_anim_51, R.drawable.kp_same_anim_52,
		R.drawable.kp_same_anim_53, R.drawable.kp_same_anim_54,
		R.drawable.kp_same_anim_55, R.drawable.kp_same_anim_56,
		R.drawable.kp_same_anim_57, R.drawable.kp_same_anim_58,
		R.drawable.kp_same_anim_59, R.drawable.kp_same_anim_60 };
	
	/**
	 * 52 frame ids, 00 through 51, played in order by startErrorAnim through mErrorAnimUtil.
	 */
	private final int[] mErrorAnimArr = new int[] { R.drawable.kp_error_anim_00,
		R.drawable.kp_error_anim_01, R.drawable.kp_error_anim_02,
		R.drawable.kp_error_anim_03, R.drawable.kp_error_anim_04,
		R.drawable.kp_error_anim_05, R.drawable.kp_error_anim_06,
		R.drawable.kp_error_anim_07, R.drawable.kp_error_anim_08,
		R.drawable.kp_error_anim_09, R.drawable.kp_error_anim_10,
		R.drawable.kp_error_anim_11, R.drawable.kp_error_anim_12,
		R.drawable.kp_error_anim_13, R.drawable.kp_error_anim_14,
		R.drawable.kp_error_anim_15, R.drawable.kp_error_anim_16,
		R.drawable.kp_error_anim_17, R.drawable.kp_error_anim_18,
		R.drawable.kp_error_anim_19, R.drawable.kp_error_anim_20,
		R.drawable.kp_error_anim_21, R.drawable.kp_error_anim_22,
		R.drawable.kp_error_anim_23, R.drawable.kp_error_anim_24,
		R.drawable.kp_error_anim_25, R.drawable.kp_error_anim_26,
		R.drawable.kp_error_anim_27, R.drawable.kp_error_anim_28,
		R.drawable.kp_error_anim_29, R.drawable.kp_error_anim_30,
		R.drawable.kp_error_anim_31, R.drawable.kp_error_anim_32,
		R.drawable.kp_error_anim_33, R.drawable.kp_error_anim_34,
		R.drawable.kp_error_anim_35, R.drawable.kp_error_anim_36,
		R.drawable.kp_error_anim_37, R.drawable.kp_error_anim_38,
		R.drawable.kp_error_anim_39, R.drawable.kp_error_anim_40,
		R.drawable.kp_error_anim_41, R.drawable.kp_error_anim_42,
		R.drawable.kp_error_anim_43, R.drawable.kp_error_anim_44,
		R.drawable.kp_error_anim_45, R.drawable.kp_error_anim_46,
		R.drawable.kp_error_anim_47, R.drawable.kp_error_anim_48,
		R.drawable.kp_error_anim_49, R.drawable.kp_error_anim_50,
		R.drawable.kp_error_anim_51, };

	/**
	 * findViews must run before setListener, because every listener is attached to a view that
	 * findViews looks up.
	 */
	public AnimLayoutHelper(BaseKnowledgeLayoutEx layout) {
		mKnowledgeLayout = layout;
		findViews();
		setListener();
	}
	
	private void findViews() {
		mFullScreenView = mKnowledgeLayout.findViewById(R.id.anim_fullscreen_view);
		mSingleErrorBtn = mKnowledgeLayout.findViewById(R.id.single_error_btn);
		mOpenAnimLayout = (LinearLayout) mKnowledgeLayout.findViewById(R.id.open_anim_layout);
		mSameBtn = mKnowledgeLayout.findViewById(R.id.same_btn);
		mErrorBtn = mKnowledgeLayout.findViewById(R.id.error_btn);
		mAnimLayout = (RelativeLayout) mKnowledgeLayout.findViewById(R.id.anim_layout);
		mAnimBgView = (ImageView) mKnowledgeLayout.findViewById(R.id.anim_bg);
		mAnimView = (ImageView) mKnowledgeLayout.findViewById(R.id.anim_view);
		mCloseAnimBtn = mKnowledgeLayout.findViewById(R.id.close_anim_btn);
		mSwitch = (Switch) mKnowledgeLayout.findViewById(R.id.switch_view);
		// The panel stays hidden until open() shows it; the full-screen view, not this panel,
		// decides isOpen().
		mAnimLayout.setVisibility(View.INVISIBLE);
	}

	private void setListener() {
		mFullScreenView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes only when the panel is open, so a click while it is closed does nothing.
				if(isOpen()) {
					close();
				}
			}
		});
		// 点击共通
		mSameBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectSameBtn();
				open();
				// The flag is set after open() but is read only in the slide-end callback, so it
				// is already set when the callback needs it.
				mSameFlag = true;
			}
		});
		// 点击不同
		mErrorBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectErrorBtn();
				open();
				mSameFlag = false;
			}
		});
		// 点击关闭按钮
		mCloseAnimBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isOpen()) {
					close();
				}
			}
		});
		// 点击动画
		mAnimView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In only-error mode a tap always replays the error sequence; otherwise the switch
				// decides, with checked meaning error and unchecked meaning same.
				if(isOnlyFindErrorMode()) {
					startErrorAnim(0, PERIOD);
				} else {
					if(mSwitch.isChecked()) {
						startErrorAnim(0, PERIOD);
					} else {
						startSameAnim(0, PERIOD);
					}
				}
			}
		});
		// 吃掉事件
		mAnimLayout.setOnClickListener(new View.OnClickListener() {
			// A listener makes the panel clickable, so taps inside it are consumed here and do not
			// reach the views behind it.
			@Override
			public void onClick(View v) {
			}
		});
		// 切换
		mSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checked means error and unchecked means same; each branch updates the background
				// image and then restarts the matching sequence from frame 0.
				if(isChecked) {
					selectErrorBtn();
					startErrorAnim(0, PERIOD);
				} else {
					selectSameBtn();
					startSameAnim(0, PERIOD);
				}
			}
		});
		// 用于“只发现错误”版本的“打开”按钮
		mSingleErrorBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open();
			}
		});
	}
	
	private boolean isOpen() {
		// open() makes this view visible at once and close() hides it at once, so the open state
		// flips before the 1000 ms slide finishes.
		return mFullScreenView.getVisibility() == View.VISIBLE;
	}
	
	private void open() {
		mFullScreenView.setVisibility(View.VISIBLE);
		mAnimLayout.setVisibility(View.VISIBLE);
		// The X offset runs from 1.0 to 0.0 times the panel's own width. A 400 px wide panel
		// therefore starts 400 px to the right and reaches its place after 1000 ms.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(1000);
		mAnimLayout.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(isOnlyFindErrorMode()) {
					mSingleErrorBtn.setVisibility(View.INVISIBLE);
					startErrorAnim(0, PERIOD);
				} else {
					mOpenAnimLayout.setVisibility(View.INVISIBLE);
					// Example: if mSameFlag is true and the switch is checked, neither branch
					// matches, so setChecked(false) fires the switch listener, which selects the
					// same background and starts the same sequence.
					if(mSameFlag && !mSwitch.isChecked()) {
						selectSameBtn();
						startSameAnim(0, PERIOD);
					} else if(!mSameFlag && mSwitch.isChecked()) {
						selectErrorBtn();
						startErrorAnim(0, PERIOD);
					} else {
						// 开关状态与所选按钮不一致时切换开关，由开关侦听启动动画
						mSwitch.setChecked(!mSameFlag);
					}
				}
			}
		});
	}
	
	private void close() {
		mFullScreenView.setVisibility(View.INVISIBLE);
		// The reverse of open(): the panel moves from its place to one full width to the right.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(1000);
		mAnimLayout.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {	
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {	
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(isOnlyFindErrorMode()) {
					mSingleErrorBtn.setVisibility(View.VISIBLE);
				} else {
					mOpenAnimLayout.setVisibility(View.VISIBLE);
				}
				// Without fill-after the view jumps back to its laid-out position when the
				// animation ends, so it is hidden here to stay out of sight.
				mAnimLayout.setVisibility(View.INVISIBLE);
				// Stopping the frames also clears mAnimView's background, so the next open starts
				// from a blank image.
				stopAllAnim();
			}
		});
	}
	
	private void startSameAnim(long delay, int period) {
		// 开始动画时先停止其他动画
		stopAllAnim();
		// Created lazily on the first start and then reused. Each time, stopAllAnim has already
		// halted both sequences, because both utils draw into the same mAnimView.
		if (mSameAnimUtil == null) {
			mSameAnimUtil = new AnimUtilX();
			mSameAnimUtil.setAnimInfo(mAnimView, mSameAnimArr, false);
		}
		mSameAnimUtil.startAnim(delay, period);
	}
	
	private void startErrorAnim(long delay, int period) {
		// 开始动画时先停止其他动画
		stopAllAnim();
		if (mErrorAnimUtil == null) {
			mErrorAnimUtil = new AnimUtilX();
			mErrorAnimUtil.setAnimInfo(mAnimView, mErrorAnimArr, false);
		}
		mErrorAnimUtil.startAnim(delay, period);
	}
	
	private void stopAllAnim() {
		stopSameAnim();
		stopErrorAnim();
		// 设置空的图片资源，保证动画再显示时不会看见旧的图片
		mAnimView.setBackgroundResource(0);
	}
	
	// 停止共通动画效果
	private void stopSameAnim() {
		// The util is null until its sequence has started once, for example when the panel closes
		// before any frame played.
		if(mSameAnimUtil != null) {
			if(mSameAnimUtil.isAniming()) {
				mSameAnimUtil.stopAnim();
			}
		}
	}
	
	// 停止不同动画效果
	private void stopErrorAnim() {
		// Same guard as stopSameAnim, applied to the error util.
		if(mErrorAnimUtil != null) {
			if(mErrorAnimUtil.isAniming()) {
				mErrorAnimUtil.stopAnim();
			}
		}
	}
	
	private void selectSameBtn() {
		// Changes only the top-left background image; it does not touch the switch, mSameFlag or
		// the frames.
		mAnimBgView.setBackgroundResource(R.drawable.kp_anim_find_same_bg);
	}
	
	private void selectErrorBtn() {
		mAnimBgView.setBackgroundResource(R.drawable.kp_anim_find_error_bg);
	}
	
	// 设置是否是只发现错误版本
	public void setOnlyFindErrorMode(boolean enable) {
		// The flag is read when clicks arrive and when slides end, so a change made while the
		// panel is open takes effect at the next such event.
		mOnlyFindErrorFlag = enable;
		
		if(enable) {
			// “共通”、“不同”按钮不显示
			mOpenAnimLayout.setVisibility(View.INVISIBLE);
			// 开关不显示
			mSwitch.setVisibility(View.GONE);
			// “打开”按钮显示
			mSingleErrorBtn.setVisibility(View.VISIBLE);
			// 改变背景
			mAnimBgView.setBackgroundResource(R.drawable.kp_anim_find_error_small_bg);
		} else {
			// 恢复 “共通”、“不同”按钮的显示
			mOpenAnimLayout.setVisibility(View.VISIBLE);
			// 开关显示
			mSwitch.setVisibility(View.VISIBLE);
			// 隐藏“打开”按钮
			mSingleErrorBtn.setVisibility(View.INVISIBLE);
		}
	}
	
	// 是否是只发现错误版本
	public boolean isOnlyFindErrorMode() {
		// Checked by the tap, slide-end and close callbacks at the moment each one fires, not when
		// they were registered.
		return mOnlyFindErrorFlag;
	}
}
