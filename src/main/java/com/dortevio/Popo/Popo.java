/*
 * Hosts a paging node view: a NodeLy area, a layout inflated from another installed package, a
 * KnowNodeInfo detail panel that stays hidden until NodeLy reports a selection, and decorative
 * fish and bubble ImageButtons. A SeekBar shared with NodeLy drives paging. Its progress is kept
 * in nProgress, shown as a 1-based number that fades in and out above the thumb, and passed to
 * snapToScreen when a drag ends. The fish and bubbles run as self-repeating chains through
 * mHandler: each SHOWFISH or SHOWPOPO message starts one animation, and the end of that animation
 * posts the next message for the same list index. setFishPopoVisible pauses and restarts these
 * chains, while releasePopo ends them by emptying both lists and nulling mHandler. Many public
 * methods simply forward to NodeLy or KnowNodeInfo.
 */
package com.dortevio.Popo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import io.noties.markwon.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * 知识体泡泡底座
 */
public class Popo extends RelativeLayout implements NodeLy.OnShowNodeInfo, KnowNodeInfo.OnKnowNodeInfoLsn {
	// 泡泡的随机图片资源
	private int[] popo_drawable = {R.color.abc_primary_text_material_light, 2131101295};

	// 知识体节点区域
	private NodeLy mNodeLy = null;
	/**
	 * Found in the inflated layout and handed to NodeLy; its progress is the zero-based screen
	 * number passed to snapToScreen.
	 */
	private SeekBar mSeekBar = null;
	/**
	 * Last progress seen by onProgressChanged; read when a drag ends and when a SHOWCHANGEPAGE
	 * message is handled.
	 */
	private int nProgress = 0;
	/**
	 * Page label placed above the thumb; made VISIBLE for a drag or a programmatic change and set
	 * GONE when its fade-out animation ends.
	 */
	private TextView mPageNo = null;

	/**
	 * Detail panel added above NodeLy and started GONE; showNodeInfo and hideNodeInfo toggle it.
	 */
	private KnowNodeInfo mKnowNodeInfo = null;

	// 鱼儿泡泡列表
	private ArrayList<ImageButton> mFishList = new ArrayList<>();
	/**
	 * Bubble buttons, ten of them against six fish in mFishList; a list index is what travels in
	 * arg1 of SHOWFISH/SHOWPOPO messages and in each button's tag, and releasePopo empties both
	 * lists.
	 */
	private ArrayList<ImageButton> mPoPoList = new ArrayList<>();
	/**
	 * Reseeded from System.currentTimeMillis before its draws in the constructor loop and in the
	 * handler, so each draw depends on the clock at that moment.
	 */
	private Random mRandom = new Random();

	/**
	 * Receives nProgress when a SHOWCHANGEPAGE message is handled; null means the message is
	 * ignored.
	 */
	private OnScreenChange mOnScreenChange = null;

	private static final String TAG = "Popo";

	// 鱼儿泡泡是否显示
	private boolean mIsFishPopoVisible = true;

	// 当前支持的app
	private SupportApp mSupportApp = SupportApp.DIAGNOSE;

	/**
	 * 支持的app
	 */
	public enum SupportApp {
		KNOWLEDGE,	// 知识体
		DIAGNOSE,	// 诊断
		SYNCLEARN,	// 同步导学
		ONLINSYNC	// 在线同步
	}


	/**
	 * Context of another installed package from which the layout, animations, drawables and
	 * dimensions are loaded.
	 */
	private Context mResContext = null;
	/**
	 * The hosting context; the handler reads display metrics from it.
	 */
	private Context mContext = null;
	public Popo(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		try {
			// CONTEXT_IGNORE_SECURITY allows creating the other package's context; on
			// NameNotFoundException only the stack trace is printed and mResContext stays null.
			mResContext = context.createPackageContext("com.dortevio.res", Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// With this view passed as the root, the layout is attached directly to Popo and inflate
		// returns Popo itself, so the findViewById calls below search Popo's children.
		View v = LayoutInflater.from(mResContext).inflate(2131296301, this);

		// 添加知识体
		mNodeLy = new NodeLy(context);
		android.widget.RelativeLayout.LayoutParams rl_nodely = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
		// Index 0 places NodeLy beneath the inflated views, so the SeekBar and page label draw
		// over it.
		addView(mNodeLy, 0, rl_nodely);

		// 滚动条
		mSeekBar = (SeekBar)v.findViewById(com.dortevio.knowledge.R.dimen.design_fab_image_size);
		// Default range is 0..100 until setSeekBarMax; the label placement in onProgressChanged
		// divides by this max.
		mSeekBar.setMax(100);

		// Progress changes not made by the user, including those made through NodeLy or
		// setNodeDataList, arrive with fromUser false and get the fade-in/fade-out label.
		mNodeLy.setSeekBar(mSeekBar);
		// Popo receives NodeLy's showNodeInfo and hideNodeInfo callbacks.
		mNodeLy.setOnShowNodeInfo(this);

		mPageNo = (TextView)v.findViewById(com.dortevio.knowledge.R.dimen.countpic_typebtnpic_w);

		mKnowNodeInfo = new KnowNodeInfo(context);
		// Popo receives the panel's knowInfoZoomOutPopo callback.
		mKnowNodeInfo.setOnKnowNodeInfoLsn(this);
		android.widget.RelativeLayout.LayoutParams rl_nodeinfo = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
		// Appended without an index, so the panel draws above NodeLy and the inflated controls.
		addView(mKnowNodeInfo, rl_nodeinfo);
		mKnowNodeInfo.setVisibility(View.GONE);

		// Builds ten bubbles and six fish (indices 0-5), all GONE with no background; nothing
		// shows until the handler assigns a drawable.
		for(int i=0; i<10; i++) {
			// Adding i gives each iteration a different seed, so margins and delays differ even if
			// the whole loop runs within one millisecond.
			mRandom.setSeed(System.currentTimeMillis() + i);

			if (i < 6) {
				ImageButton ib_fish = new ImageButton(getContext());
				ib_fish.setBackgroundDrawable(null);
				ib_fish.setVisibility(View.GONE);
				mFishList.add(ib_fish);
				android.widget.RelativeLayout.LayoutParams rl_fi = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
				rl_fi.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				// Fish sit on the bottom edge, raised by 0-49 pixels.
				rl_fi.bottomMargin = mRandom.nextInt(50);
				// Also inserted at index 0, so each fish ends up beneath NodeLy and the inflated
				// views.
				addView(ib_fish, 0, rl_fi);

				// mHandler comes from a field initializer, which runs before this constructor
				// body, so these first messages are posted.
				if (mHandler != null) {
					Message ms = mHandler.obtainMessage();
					ms.what = SHOWFISH;
					ms.arg1 = i;
					// Staggered start: a random 0-4999 ms times the index, so fish 0 starts at
					// once and fish 5 within about 25 s (5 x 4999 ms).
					mHandler.sendMessageDelayed(ms, mRandom.nextInt(5000)*i);
				}
			}

			ImageButton ib_popo = new ImageButton(getContext());
			ib_popo.setBackgroundDrawable(null);
			ib_popo.setVisibility(View.GONE);
			mPoPoList.add(ib_popo);
			// Without layout rules the bubble starts at the top-left; the handler later sets its x
			// and animates its y.
			addView(ib_popo, 0);

			if (mHandler != null) {
				Message ms = mHandler.obtainMessage();
				ms.what = SHOWPOPO;
				ms.arg1 = i;
				// Same stagger at 0-999 ms per index, so bubble 9 starts within about 9 s.
				mHandler.sendMessageDelayed(ms, mRandom.nextInt(1000)*i);
			}
		}

		// 滚动条
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// NodeLy moves only once the drag ends, using the last progress stored by
				// onProgressChanged.
				mNodeLy.snapToScreen(nProgress);
				mPageNo.startAnimation(AnimationUtils.loadAnimation(mResContext, R.anim.abc_fade_out));
				// The listener is attached to the fade-out just started, and when it finishes the
				// label is set GONE.
				mPageNo.getAnimation().setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mPageNo.setVisibility(View.GONE);
					}
				});
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mPageNo.setVisibility(View.VISIBLE);
				mPageNo.startAnimation(AnimationUtils.loadAnimation(mResContext, R.anim.abc_fade_in));
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				nProgress = progress;
				if (!fromUser) {
					mPageNo.setVisibility(View.VISIBLE);
					mPageNo.startAnimation(AnimationUtils.loadAnimation(mResContext, R.anim.abc_fade_in));
				}
				// Shown 1-based: progress 0 reads "1".
				mPageNo.setText(String.valueOf(nProgress+1));
				RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				// diff centres the text in a slot as wide as this dimension: (dimension minus
				// measured text width) / 2, e.g. (40 - 16) / 2 = 12.
				int diff = (getDimension(2131034230)-
						(int)mPageNo.getPaint().measureText(mPageNo.getText().toString()))/2;
				// Maps progress onto the track: SeekBar left + progress * (measured width -
				// dimension) / max + diff. E.g. left 100, width 600, dimension 40, max 100,
				// progress 50 gives 100 + 280 = 380 + diff.
				rl.leftMargin = seekBar.getLeft()
						+(int)((seekBar.getProgress()*((float) (seekBar.getMeasuredWidth()- getDimension(2131034230))/seekBar.getMax())))+diff;

				// DIAGNOSE and the else branch use one bottom margin, the other three values
				// another.
				if (mSupportApp == SupportApp.DIAGNOSE) {
					rl.bottomMargin = getDimension(2131034222);
				} else if (mSupportApp == SupportApp.KNOWLEDGE
						|| mSupportApp == SupportApp.SYNCLEARN || mSupportApp == SupportApp.ONLINSYNC) {
					rl.bottomMargin = getDimension(2131034223);
				} else {
					rl.bottomMargin = getDimension(2131034222);
				}

				mPageNo.setLayoutParams(rl);

				// Only programmatic changes start the fade-out here; during a user drag the label
				// stays until onStopTrackingTouch.
				if (!fromUser) {
					mPageNo.startAnimation(AnimationUtils.loadAnimation(mResContext, R.anim.abc_fade_out));
					mPageNo.getAnimation().setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							mPageNo.setVisibility(View.GONE);
						}
					});
				}
			}
		});
	}

	/**
	 * 设置支持的app
	 * @param sa SupportApp 支持的app
	 */
	public void setPopoSupportApp(SupportApp sa) {
		// The stored value is read later by onProgressChanged and knowInfoZoomOutPopo; every
		// branch sets the same SeekBar width, and only the bottom margin differs.
		this.mSupportApp = sa;

		android.widget.RelativeLayout.LayoutParams rl_seekbar = (android.widget.RelativeLayout.LayoutParams)mSeekBar.getLayoutParams();
		if (sa == SupportApp.DIAGNOSE) {
			rl_seekbar.width = getDimension(2131034228);
			rl_seekbar.bottomMargin = getDimension(2131034226);
		} else if (sa == SupportApp.KNOWLEDGE) {
			rl_seekbar.width = getDimension(2131034228);
			rl_seekbar.bottomMargin = getDimension(2131034227);
		} else if (sa == SupportApp.SYNCLEARN || sa == SupportApp.ONLINSYNC) {
			rl_seekbar.width = getDimension(2131034228);
			rl_seekbar.bottomMargin = getDimension(2131034227);

			// SYNCLEARN and ONLINSYNC also switch the panel to its sync-learning background.
			if (mKnowNodeInfo != null) {
				mKnowNodeInfo.setSyncLearningBg();
			}
		} else {
			rl_seekbar.width = getDimension(2131034228);
			rl_seekbar.bottomMargin = getDimension(2131034226);
		}
		// Setting the params again applies the changed width and margin with a new layout pass.
		mSeekBar.setLayoutParams(rl_seekbar);

		mNodeLy.setPopoSupportApp(sa);
		mKnowNodeInfo.setPopoSupportApp(sa);
	}

	/**
	 * 设置浮动窗口是否显示
	 * @param enable true:显示, false:不显示
	 */
	public void setFloatWindonVisible(boolean enable) {
		if (mNodeLy != null) {
			mNodeLy.setFloatWindonVisible(enable);
		}
	}

	/**
	 * 泡泡鱼操作
	 * @param enable true:执行动画, false:隐藏
	 */
	public void setFishPopoVisible(boolean enable) {
		// Comparing with the previous state makes enabling restart the chains only on a
		// false-to-true change, so calling with true twice does not start a second chain per
		// index.
		boolean wasVisible = mIsFishPopoVisible;
		mIsFishPopoVisible = enable;

		if (enable) {
			if (!wasVisible && mHandler != null) {
				for (int i=0; i<mFishList.size(); i++) {
					// The three-argument obtainMessage puts the index in arg1, matching the
					// constructor's messages and stagger.
					mHandler.sendMessageDelayed(mHandler.obtainMessage(SHOWFISH, i, 0), mRandom.nextInt(5000)*i);
				}
				for (int i=0; i<mPoPoList.size(); i++) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(SHOWPOPO, i, 0), mRandom.nextInt(1000)*i);
				}
			}
			// A fish whose background was already set by a SHOWFISH message is shown at once; the
			// others stay GONE until their message arrives.
			int size = mFishList.size();
			for (int i=0; i<size; i++) {
				ImageButton ib_fish = mFishList.get(i);
				if (ib_fish.getBackground() != null) {
					ib_fish.setVisibility(View.VISIBLE);
				} else {
					ib_fish.setVisibility(View.GONE);
				}
			}

			// The handler clears a bubble's background and sets its image instead, so here a
			// bubble is set GONE until its next SHOWPOPO message makes it VISIBLE.
			size = mPoPoList.size();
			for (int i=0; i<size; i++) {
				ImageButton ib_popo = mPoPoList.get(i);
				if (ib_popo.getBackground() != null) {
					ib_popo.setVisibility(View.VISIBLE);
				} else {
					ib_popo.setVisibility(View.GONE);
				}
			}
		} else {
			// Removing pending messages stops new starts; animators already running still end and
			// post, but the handler drops those messages while mIsFishPopoVisible is false.
			if (mHandler != null) {
				mHandler.removeMessages(SHOWFISH);
				mHandler.removeMessages(SHOWPOPO);
			}
			int size = mFishList.size();
			AnimationDrawable ad;
			ImageButton ib_fish;
			for (int i=0; i<size; i++) {
				ib_fish = mFishList.get(i);
				// Fish backgrounds are frame animations started by the handler; stopping them
				// halts the frames while hidden.
				ad = (AnimationDrawable)mFishList.get(i).getBackground();
				if (ad != null && ad.isRunning()) {
					ad.stop();
				}
				ib_fish.setVisibility(View.GONE);
			}
			// The slots are kept so that enabling again restarts fish and bubbles.
			size = mPoPoList.size();
			for (int i=0; i<size; i++) {
				ImageButton ib_popo = mPoPoList.get(i);
				ad = (AnimationDrawable)mPoPoList.get(i).getBackground();
				if (ad != null && ad.isRunning()) {
					ad.stop();
				}
				ib_popo.setVisibility(View.GONE);
			}
			if (mHandler != null) {
				mHandler.removeMessages(SHOWFISH);
				mHandler.removeMessages(SHOWPOPO);
			}
		}
	}

	/**
	 * 设置引擎句柄
	 * @param handle 引擎句柄
	 */
	public void setEngineHandle(int handle, String sub) {
		mKnowNodeInfo.setEngineHandle(handle, sub);
	}

	/**
	 * Message codes; for SHOWFISH and SHOWPOPO, arg1 is an index into mFishList or mPoPoList.
	 */
	private static final int SHOWFISH = 0;
	private static final int SHOWPOPO = 1;
	private static final int SHOWCHANGEPAGE = 2;

	/**
	 * Created with no Looper argument, so it is bound to the Looper of the thread that constructs
	 * Popo, and all list and view access here runs on that thread.
	 */
	private Handler mHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		// While paused, animation messages are dropped outright, which ends the chains after
		// setFishPopoVisible(false).
		if ((msg.what == SHOWFISH || msg.what == SHOWPOPO) && !mIsFishPopoVisible)
			return;
		if (msg.what == SHOWFISH) {
			// Both lists may be emptied by releasePopo while
			// animations are still ending and reposting. This size check drops those stale
			// messages, which ends the loop.
			if (msg.arg1 >= mFishList.size())
				return;
			if (mFishList.get(msg.arg1) == null)
				return;
			// Storing the index as the tag lets onAnimationEnd repost for the same slot using only
			// the animator's target.
			mFishList.get(msg.arg1).setTag(msg.arg1);

			if (mIsFishPopoVisible) {
				mFishList.get(msg.arg1).setVisibility(View.VISIBLE);
			} else {
				mFishList.get(msg.arg1).setVisibility(View.GONE);
			}
			// A fresh drawable from the resource package replaces the background on every cycle;
			// it is cast to AnimationDrawable and started, so the resource must be a frame
			// animation.
			mFishList.get(msg.arg1).setBackgroundDrawable(mResContext.getResources().getDrawable(R.anim.abc_popup_enter));
			AnimationDrawable ad = (AnimationDrawable)mFishList.get(msg.arg1).getBackground();
			ad.start();

			mRandom.setSeed(System.currentTimeMillis());

			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

			// Moves from x = display width in pixels to the x given by a dimension resource.
			ObjectAnimator va = ObjectAnimator.ofFloat(mFishList.get(msg.arg1), "x", dm.widthPixels, getDimension(2131034221));

			va.setInterpolator(new AccelerateDecelerateInterpolator());
			// 40000 plus 0-19999 ms, so one crossing takes 40-60 s.
			va.setDuration(mRandom.nextInt(20000)+40000);
			va.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// 鱼儿游完后随机延时再次出发
					ImageButton ib = (ImageButton) ((ObjectAnimator)animation).getTarget();
					int arg = (Integer)ib.getTag();
					mRandom.setSeed(System.currentTimeMillis());
					// The next swim starts 0-999 ms after this one ends.
					int delaytime = mRandom.nextInt(1000);
					if (mHandler != null) {
						Message ms = mHandler.obtainMessage();
						ms.what = SHOWFISH;
						ms.arg1 = arg;
						mHandler.sendMessageDelayed(ms, delaytime);
					}
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationStart(Animator animation) {
				}
			});
			va.start();
		} else if (msg.what == SHOWPOPO) {
			if (msg.arg1 >= mPoPoList.size())
				return;
			if (mPoPoList.get(msg.arg1) == null)
				return;
			mPoPoList.get(msg.arg1).setTag(msg.arg1);

			mRandom.setSeed(System.currentTimeMillis());
			// 0 or 1, indexing popo_drawable, so that array needs at least two entries.
			int fish_class = mRandom.nextInt(2);

			mPoPoList.get(msg.arg1).setBackgroundDrawable(null);
			mPoPoList.get(msg.arg1).setImageDrawable(mResContext.getResources().getDrawable(popo_drawable[fish_class]));

			if (mIsFishPopoVisible) {
				mPoPoList.get(msg.arg1).setVisibility(View.VISIBLE);
			} else {
				mPoPoList.get(msg.arg1).setVisibility(View.GONE);
			}

			mRandom.setSeed(System.currentTimeMillis());

			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

			// Random x from 0 to widthPixels - 1.
			int pos = mRandom.nextInt(dm.widthPixels);
			mPoPoList.get(msg.arg1).setX(pos);
			// Rises from y = one dimension to that value minus a second dimension, e.g. from 800
			// to 200 if they were 800 and 600.
			ObjectAnimator va = ObjectAnimator.ofFloat(mPoPoList.get(msg.arg1), "y",
                                         getDimension(2131034225), getDimension(2131034225)-getDimension(2131034224));

			va.setInterpolator(new AccelerateDecelerateInterpolator());
			// Each rise takes 5 s, and the next one follows 0-999 ms after it ends.
			va.setDuration(5000);
			va.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// 泡泡升起后随机延时再次出发
					ImageButton ib = (ImageButton) ((ObjectAnimator)animation).getTarget();
					int arg = (Integer)ib.getTag();
					mRandom.setSeed(System.currentTimeMillis());
					int delaytime = mRandom.nextInt(1000);
					if (mHandler != null) {
						Message ms = mHandler.obtainMessage();
						ms.what = SHOWPOPO;
						ms.arg1 = arg;
						mHandler.sendMessageDelayed(ms, delaytime);
					}
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationStart(Animator animation) {
				}
			});
			// The rise and both fades run in one AnimatorSet, but only va carries the listener
			// that reposts SHOWPOPO.
			ObjectAnimator va_apha_in = ObjectAnimator.ofFloat(mPoPoList.get(msg.arg1), "alpha", 0f, 1f);
			va_apha_in.setDuration(500);
			ObjectAnimator va_apha_out = ObjectAnimator.ofFloat(mPoPoList.get(msg.arg1), "alpha", 1f, 0f);
			va_apha_out.setDuration(500);
			AnimatorSet as = new AnimatorSet();
			as.playTogether(va, va_apha_in);
			as.playTogether(va, va_apha_out);
			as.playSequentially(va_apha_in, va_apha_out);
			as.play(va_apha_out).after(4000);
			as.start();
		} else if (msg.what == SHOWCHANGEPAGE) {
			// Passes the stored progress; the message carries no argument of its own.
			if (mOnScreenChange != null)
				mOnScreenChange.screenChange(nProgress);
		}
	}
	};

	public interface OnScreenChange {
		void screenChange(int nScreen);
	}

	// 设置泡泡节点链接
	public void setNodeDataList(ArrayList<NodeData> ndlist) {
		mNodeLy.setNodeList(ndlist);
		// SeekBar and NodeLy both return to screen 0; the SeekBar reports this through
		// onProgressChanged only if its progress actually changed.
		mSeekBar.setProgress(0);
		mNodeLy.setCurrentScreenNo(0);
	}


	/**
	 * 释放泡泡底座所有泡泡
	 */
	public void clearAllNodes() {
		// Removes only NodeLy's child views; SeekBar position, panel and fish are left as they
		// are.
		mNodeLy.removeAllViews();
	}

	/**
	 * 设置泡泡位置
	 * @param pa Point 数组
	 */
	public void setNodePosList(Point[] pa) {
		mNodeLy.setNodePosList(pa);
	}

	/**
	 * 设置seekbar是否显示
	 * @param flag true: 显示, false: 不显示
	 */
	public void setSeekBarVisible(boolean flag) {
		if(flag)
			mSeekBar.setVisibility(View.VISIBLE);
		else
			mSeekBar.setVisibility(View.GONE);
	}

	/**
	 * 设置seekbar是否可用
	 * @param flag true: 可用, false: 不可用
	 */
	public void setSeekBarEnable(boolean flag) {
		mSeekBar.setEnabled(flag);
	}

	public void setChangeNodeDataList(ArrayList<NodeData> ndlist) {
		mNodeLy.setChangeNodeList(ndlist);
	}


	/**
	 * 释放Popo中所有资源
	 */
	public void releasePopo() {
		// Order matters: pending messages go first, then both lists are emptied so late posts fail
		// the handler's size checks, and finally mHandler is nulled so the animators' end
		// listeners post nothing and setFishPopoVisible(true) cannot restart the chains.
		mNodeLy.releaseNodeLy();
		if (mHandler != null) {
			mHandler.removeMessages(SHOWFISH);
			mHandler.removeMessages(SHOWPOPO);
		}

		int size = mFishList.size();
		AnimationDrawable ad;
		ImageButton ib_fish;
		for (int i=0; i<size; i++) {
			ib_fish = mFishList.get(i);
			ad = (AnimationDrawable)mFishList.get(i).getBackground();
			if (ad != null && ad.isRunning()) {
				ad.stop();
			}
			ib_fish.setVisibility(View.GONE);
		}
		// The buttons stay children of Popo; only the list references are dropped.
		mFishList.clear();
		size = mPoPoList.size();
		for (int i=0; i<size; i++) {
			ImageButton ib_popo = mPoPoList.get(i);
			ad = (AnimationDrawable)mPoPoList.get(i).getBackground();
			if (ad != null && ad.isRunning()) {
				ad.stop();
			}
			ib_popo.setVisibility(View.GONE);
		}
		mPoPoList.clear();

		if (mHandler != null) {
			mHandler.removeMessages(SHOWFISH);
			mHandler.removeMessages(SHOWPOPO);
			// Passing null also clears any SHOWCHANGEPAGE message and any posted Runnables.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}

	/**
	 * 设置seekbar最大值
	 * @param max int 最大值
	 */
	public void setSeekBarMax(int max) {
		// The label placement divides by getMax(), so changing max also changes where the page
		// number appears.
		mSeekBar.setMax(max);
	}

	/**
	 * 根据指定识别率爆破
	 * @param rate int 识别率
	 */
	public void bombByRate(int rate) {
		// Uses 15 for free.
		bombByRate(rate, 15);
	}

	/**
	 * 泡泡颜色变化
	 * @param strname String 知识点名称
	 * @param rate1 int
	 * @param rate2 int
	 */
	public void setPopoColorChange(String strname, int rate1, int rate2) {
		mNodeLy.setNodeColorChange(strname, rate1, rate2);
	}

	/**
	 * 根据指定识别率爆破
	 * @param rate int　识别率
	 * @param free int
	 */
	public void bombByRate(int rate, int free) {
		// bombNode runs only when isBombByMasterRate returns false.
		if (!mNodeLy.isBombByMasterRate(rate, free))
			mNodeLy.bombNode(rate, free);
	}

	public void showBombNode(int rate) {
		// The opposite test to bombByRate: ShowBombNode runs only when the one-argument
		// isBombByMasterRate returns true.
		if (mNodeLy.isBombByMasterRate(rate))
			mNodeLy.ShowBombNode(rate);
	}


	/**
	 * 设置事件监听
	 * @param occ OnNodeLy ＯnNodeLy事件
	 * @see com.dortevio.Popo.NodeLy.OnNodeLy
	 */
	public void setOnNodeLy(NodeLy.OnNodeLy occ) {
		mNodeLy.setOnNodeLy(occ);
		// The same listener goes to both NodeLy and the detail panel.
		mKnowNodeInfo.setOnNodeLy(occ);
	}

	/**
	 * 设置知识体讲解点击监听事件
	 * @param ocl OnClickListener 点击事件
	 */
	public void setOnClickPopoListener(OnClickListener ocl) {
		if (mKnowNodeInfo != null) {
			mKnowNodeInfo.setOnClickNodeLsn(ocl);
		}
	}

	/**
	 * 使挂件知识体获得焦点
	 * @param strname String 知识点名字
	 * @param flag boolean 获得焦点状态 true = 得到焦点, false = 失去焦点
	 */
	public void setSelection(String strname, boolean flag) {
		mNodeLy.setSelection(strname, flag);
	}

	/**
	 * 设置是否滚动知识体
	 * @param sn boolean true = 滚动, false = 不滚动
	 */
	public void setScrollNode(boolean sn) {
		if (mNodeLy != null) {
			mNodeLy.setScrollNode(sn);
		}
	}

	/**
	 * 设置知识体是否可自由缩放
	 * @param enable boolean true = 可缩放, false = 不可缩放
	 */
	public void setZoomPopoEnable(boolean enable) {
		if (mNodeLy != null) {
			mNodeLy.setZoomPopoEnable(enable);
		}
	}

	/**
	 * 切换知识体风格
	 * @param ps PopoStyle 类型 海洋或者简洁风格
	 * @see com.dortevio.Popo.Node.PopoStyle 风格参考此枚举
	 */
	public void switchPopoStyle(com.dortevio.Popo.Node.PopoStyle ps) {
		// Any other style leaves the panel background unchanged.
		if (ps == com.dortevio.Popo.Node.PopoStyle.OCEANSTYLE) {
			mKnowNodeInfo.setBackgroundDrawable(mResContext.getResources().getDrawable(2131100532));
		} else if (ps == com.dortevio.Popo.Node.PopoStyle.FLATSTYLE) {
			mKnowNodeInfo.setBackgroundDrawable(mResContext.getResources().getDrawable(2131099774));
		}
	}

	/**
	 * 获得知识体坐标
	 * @param strname String 知识点名字
	 * @return Coordinate
	 */
	public Coordinate getPopoCoordinate(String strname) {
		return mNodeLy.getNodeCoordinate(strname);
	}

	/**
	 * 设置界面滚动事件监听
	 * @param osc
	 */
	public void setOnScreenChange(OnScreenChange osc) {
		mOnScreenChange = osc;
	}

	/**
	 * 显示选中的知识信息
	 * @param n Node 选中的知识体
	 */
	@Override
	public void showNodeInfo(Node n) {
		// The content is refreshed on every call, even if the panel is already visible.
		mKnowNodeInfo.setNodeInfo(n);
		if (mKnowNodeInfo.getVisibility() == View.GONE) {
			mKnowNodeInfo.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏知识信息详情
	 */
	@Override
	public void hideNodeInfo() {
		if (mKnowNodeInfo.getVisibility() == View.VISIBLE) {
			mKnowNodeInfo.setVisibility(View.GONE);
		}
	}


	/**
	 * KnowNodeInfo 是否显示
	 * @return true=显示, false=隐藏
	 */
	public boolean isShowNodeInfo() {
		// Only VISIBLE counts as shown.
		if (mKnowNodeInfo.getVisibility() == View.GONE || mKnowNodeInfo.getVisibility() == View.INVISIBLE)
			return false;
		else if (mKnowNodeInfo.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	/**
	 * 返回KnowNodeInfo
	 * @return KnowNodeInfo
	 */
	public KnowNodeInfo getKnowNodeInfo() {
		if (mKnowNodeInfo != null)
			return mKnowNodeInfo;
		else
			return null;
	}

	/**
	 * 返回NodeLy
	 * @return NodeLy
	 */
	public NodeLy getNodeLy() {
		return mNodeLy;
	}

	@Override
	public void knowInfoZoomOutPopo() {
		// 缩小泡泡
		if (mNodeLy != null) {
			// In every app except KNOWLEDGE, the panel's zoom-out request makes NodeLy's float
			// window visible again; in KNOWLEDGE it does nothing.
			if (mSupportApp != SupportApp.KNOWLEDGE) {
				mNodeLy.setFloatWindonVisible(true);
			}
		}
	}

	private int getDimension(int resId) {
		// Dimensions come from the resource package context, not from the hosting app.
		return PoPoUtils.getDimension(mResContext, resId);
	}
}
