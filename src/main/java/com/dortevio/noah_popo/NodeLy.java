/*
 * Lays out knowledge "bubble" Node views at anchor points, pages them horizontally in step with a
 * SeekBar, fades out ("bombs") bubbles by mastery rate, and opens a hover fan window on a
 * secondary-button hover. setNodeList builds a Node for each entry and posts SHOWNODE messages
 * with random delays. The handler places each node at its PosArray centre and inserts it into
 * mNodeInfoList, which is kept sorted by left margin. A drag moves the nodes, and the release or a
 * 600 ms idle timer settles them in startAnimation, which may step mCurrentScreenNo and report it
 * through changeContent. setChangeNodeList then reuses the existing node views through HIDENODE,
 * SHOWHIDENODE and CHANGEPOS messages posted from a worker thread. The flags mIsAnim and
 * mIsBombing, the hover window state and each node's own state all feed IsScrollEnable, which
 * gates every drag.
 */
package com.dortevio.noah_popo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dortevio.knowledge.R;

import java.util.ArrayList;
import java.util.Random;

public class NodeLy extends RelativeLayout {
	
	private static final String TAG = "NodeLy";

	private static final int APPEAR_TIME = 1000;

	/**
	 * Message code that places one new node: obj is the Node, arg1 its frequency level (1 to 4,
	 * which picks the size) and arg2 its index in the list given to setNodeList.
	 */
	private static final int SHOWNODE = 0x0;

	/**
	 * Message code that shakes every node sharing one mastery rate, picked at random from the
	 * distinct rates present.
	 */
	private static final int SHAKENODE = 0x1;

	/**
	 * Message code that sets the node at mNodeInfoList index arg1 to GONE; indexes past the list
	 * end are ignored.
	 */
	private static final int HIDENODE = 0x2;
	
	/**
	 * Message code that sets the node at mNodeInfoList index arg1 back to VISIBLE.
	 */
	private static final int SHOWHIDENODE = 0x03;

	/**
	 * Message code that resizes and re-anchors an existing node: arg1 is its width and height in
	 * pixels, arg2 its list index, which also selects the PosArray slot.
	 */
	private static final int CHANGEPOS = 0x4;

	private static final int SHOWPOPWINDOW = 0x5;

	private static final int HIDEPOPWINDOW = 0x6;

	/**
	 * Message code posted 600 ms after the last drag move; it settles the nodes as if the finger
	 * had been lifted.
	 */
	private static final int DELAYSENDUP = 0x7;

	// 大/中/小/超小 泡泡图的半径
	private int[] POPOSIZE = null;

	/**
	 * Built once in init and shared with PosArray at first; setNodePosList falls back to it when
	 * given null. Each point is a node centre, not a top-left corner.
	 */
	private Point Default_PosArray[] = null;

	// Pop 位置
	private Point PosArray[] = null;

	/**
	 * Position of the last ACTION_DOWN; drags are measured from here, not from the previous move
	 * event.
	 */
	private float mLastMotionX;

	private float mLastMotionY;

	/**
	 * Scaled system touch slop; a move must exceed it in x before onInterceptTouchEvent takes the
	 * gesture from the child nodes.
	 */
	private int mTouchSlop;

	/**
	 * Sign of the current drag: -1 when the finger is left of the down point, 1 when right of it.
	 * It keeps its last value between gestures and is also set by snapToScreen.
	 */
	private int direction = 0;

	/**
	 * Decides in startAnimation whether the nodes page to another screen (true) or spring back to
	 * translation 0 (false).
	 */
	private boolean mIsScroll = false;

	private Random mRandoNo = new Random();

	// 生成节点的位置
	private ArrayList<Integer> mPosList = new ArrayList<Integer>();

	// 节点信息数据列表
	private ArrayList<NodeInfo> mNodeInfoList = new ArrayList<NodeInfo>();

	// 滚动条
	private SeekBar mSeekBar = null;

	// 当前屏幕编号
	private int mCurrentScreenNo = 0;

	// 掌握率列表（用于生成随机数）
	private ArrayList<Integer> mMasterList = new ArrayList<Integer>();

	// 泡泡回调
	private OnNodeLy mOnChangeContentLsn = null;

	private OnShowNodeInfo mOnShowNodeInfo = null;

	/**
	 * Entries for the next screen, copied in by setChangeNodeList and read by its worker thread;
	 * every access shown takes this list's own lock.
	 */
	private ArrayList<NodeData> mChangeList = new ArrayList<NodeData>();

	/**
	 * True from the start of a bubble's scale-up until a bomb sequence ends; while set,
	 * IsScrollEnable reports false.
	 */
	private boolean mIsBombing = false;

	/**
	 * True while the appear or restore animations run; it blocks drags, interception and the hover
	 * menu.
	 */
	private boolean mIsAnim = false;

	/**
	 * Number of SHOWNODE messages handled since the last setNodeList; it is compared with
	 * min(mNodeMax, PosArray.length) to detect the last node.
	 */
	private int mNodeOcurrIndex = 0;

	/**
	 * Rate passed to the latest bombNode call; ShowBombNode resets it to -1.
	 */
	private int mRate = -1;

	private int mNodeMax = 0;

	/**
	 * When false, IsScrollEnable reports false and drags do not move the nodes.
	 */
	private boolean mScrollNode = true;

	/**
	 * Small 120 by 30 pixel popup that shows a node's frequency label; it hides itself 2 s after
	 * showing.
	 */
	private PopupWindow mTipPopup = null;

	private TextView mTipTV = null;

	/**
	 * Time of the last accepted hover toggle or long click, used for a 1000 ms debounce that both
	 * paths share.
	 */
	private long mStartTime = 0;

	private WindowManager mWindowManager = null;

	/**
	 * Window parameters reused for every hover fan window; show() fills in the size and position
	 * each time.
	 */
	private WindowManager.LayoutParams wmParams = null;

	/**
	 * Frequency label, added to and removed from this layout on demand by showFreMasterView and
	 * hideFreMasterView.
	 */
	private TextView mFreView = null;

	private TextView mMasterView = null;

	/*
	 * 记录最适合知识点的索引
	 */
	private int mBestNum = -1;

	/*
	 * 标识是否有步长
	 */
	private boolean isScrollScreen = false;

	/*
	 * 资源上下文
	 */
	private Context mResContext = null;

	/*
	 * 浮动窗口信息
	 */
	private boolean mPopFloatWin = true;

	/*
	 * 当前运行程序引用
	 */
	private Popo.SupportApp mSapp = Popo.SupportApp.DIAGNOSE;

	/*
	 * 可以缩放泡泡的使能
	 */
	private boolean mIsZoomEnable = true;

	/**
	 * Fan window for the hovered node; show() replaces it with a new instance each time, and its
	 * isRemoveFW status decides whether a hover opens or closes it.
	 */
	private HoverFanView mHoverView;

	private class Pos {

		public int x = 0;

		public int y = 0;

		public Pos(int x, int y) {

			this.x = x;
			this.y = y;
		}
	}

	/**
	 * Bookkeeping for one placed node, kept in mNodeInfoList in ascending order of no.
	 */
	public class NodeInfo {

		public Node mNode;

		/**
		 * Left margin in pixels at which the node was placed; it is the sort key for
		 * mNodeInfoList.
		 */
		public int no;

		/**
		 * Touch x at which the node began following the current drag; the node's translation is
		 * the finger x minus this value.
		 */
		public int startx;

		/**
		 * Whether startx has been captured for the current drag; it is cleared before each settle
		 * so the next drag captures a fresh value.
		 */
		public boolean flag = false;
	}

	/**
	 * Created without a Looper, so it runs on the thread that constructs the view; the worker
	 * thread in setChangeNodeList depends on this handler to apply its view changes.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case SHOWNODE: {
				// Incremented before placement, so the first node to appear sees 1 and the last
				// sees the expected total.
				mNodeOcurrIndex++;
				Node n = (Node) msg.obj;
				int radiusno = msg.arg1;
				int radius = 0;
				// Frequency level 1 to 4 picks the xl, l, m or s size dimension; any other level
				// leaves the size at 0.
				if (radiusno == 1) {
					radius = getDimension(R.dimen.popo_xlsize);
				} else if (radiusno == 2) {
					radius = getDimension(R.dimen.popo_lsize);
				} else if (radiusno == 3) {
					radius = getDimension(R.dimen.popo_msize);
				} else if (radiusno == 4) {
					radius = getDimension(R.dimen.popo_ssize);
				}
				// Reseeds the shared Random that SHAKENODE later uses.
				mRandoNo.setSeed(System.currentTimeMillis());
				int no = 0;
				// The best-known node swaps slots with the node at index 0. mPosList holds 0..n-1,
				// so with mBestNum 3: arg2 3 goes to slot 0, arg2 0 goes to slot 3, and arg2 5
				// stays in slot 5. The chosen slot must be a valid PosArray index.
				if (mBestNum != -1) {
					if (msg.arg2 == mBestNum) {
						no = 0;
					} else if (msg.arg2 == 0) {
						no = mPosList.get(mBestNum);
					} else {
						no = mPosList.get(msg.arg2);
					}
				} else {
					no = mPosList.get(msg.arg2);
				}
				// Centres the square node on the anchor point; for point (300, 200) and size 120
				// the margins are 240 and 140.
				int leftMargin = PosArray[no].x - radius / 2;
				int topMargin = PosArray[no].y - radius / 2;
				n.setAnchorPos(leftMargin, topMargin);
				LayoutParams rl_node = new LayoutParams(radius, radius);
				rl_node.setMarginStart(leftMargin);
				rl_node.topMargin = topMargin;
				// A scale-in animation is followed by a short pulse; the listener must be set
				// after startAnimation because getAnimation returns the animation that call set.
				n.startAnimation(AnimationUtils.loadAnimation(getContext(),
						R.anim.nodestartscale));
				n.getAnimation().setAnimationListener(
						new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {

								// Only the first node's appearance raises mIsAnim, so one flag
								// covers the whole staggered sequence.
								if (mNodeOcurrIndex == 1) {

									mIsAnim = true;
								}
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {

								ObjectAnimator nodeAnimx1 = ObjectAnimator
										.ofFloat(n, "scaleX", 1.0f, 1.05f);

								// Three reversed repeats of 500 ms give four passes, about 2 s of
								// 1.0 to 1.05 to 1.0 breathing.
								nodeAnimx1.setRepeatCount(3);

								nodeAnimx1
										.setRepeatMode(ValueAnimator.REVERSE);
								ObjectAnimator nodeAnimy1 = ObjectAnimator
										.ofFloat(n, "scaleY", 1.0f, 1.05f);

								nodeAnimy1.setRepeatCount(3);

								nodeAnimy1
										.setRepeatMode(ValueAnimator.REVERSE);

								nodeAnimx1.setDuration(500);
								nodeAnimy1.setDuration(500);

								nodeAnimx1
										.setInterpolator(new AccelerateDecelerateInterpolator());
								nodeAnimy1
										.setInterpolator(new AccelerateDecelerateInterpolator());

								AnimatorSet node = new AnimatorSet();
								node.play(nodeAnimx1).with(nodeAnimy1);
								node.start();
								// Only the x animator gets an end listener; it ends together with
								// its y partner.
								nodeAnimx1
										.addListener(new Animator.AnimatorListener() {

											@Override
											public void onAnimationStart(
													Animator animation) {

											}

											@Override
											public void onAnimationRepeat(
													Animator animation) {

											}

											@Override
											public void onAnimationEnd(
													Animator animation) {

												// Clears mIsAnim when the pulse that ends is from a
												// node placed after the count reached its target; an
												// earlier node's pulse leaves it set.
												if (mNodeOcurrIndex == (mNodeMax <= PosArray.length ? mNodeMax
														: PosArray.length)) {

													mIsAnim = false;
												}

												// Applies a pending colour change once the bubble
												// has settled: the old and new rates start the
												// change, and the new rate becomes the node's
												// mastery rate.
												if (n.isColorChange()) {
													n.setColorChange(
															n.getMasterRate(),
															n.getColorChangeRate());
													n.setMasterRate(n
															.getColorChangeRate());
													n.setFre(n.getFre());
													n.initNodeDrawable();
												}
											}

											@Override
											public void onAnimationCancel(
													Animator animation) {

											}
										});
							}
						});
				// The node is added as a child and then recorded by its left margin, so list order
				// follows screen position, not data order.
				NodeLy.this.addView(n, rl_node);
				insertNodeInfoList(n, leftMargin);
				// Lets the host enable its SeekBar only after the last expected node is on screen.
				if (mNodeOcurrIndex == (mNodeMax <= PosArray.length ? mNodeMax
						: PosArray.length)) {

					if (mOnChangeContentLsn != null) {

						mOnChangeContentLsn.seekbarEnble(true);
					}
				}
				break;
			}
			case SHAKENODE:
				if (mNodeInfoList != null && mNodeInfoList.size() > 0) {

					// Builds the set of distinct mastery rates so that each rate has an equal
					// chance of being picked, however many nodes share it.
					mMasterList.clear();
					for (int i = 0; i < mNodeInfoList.size(); i++) {

						if (!mMasterList.contains(mNodeInfoList.get(i).mNode
								.getMasterRate())) {

							mMasterList.add(mNodeInfoList
									.get(i).mNode
									.getMasterRate());
						}
					}
					int random = mRandoNo.nextInt(mMasterList.size());
					for (int i = 0; i < mNodeInfoList.size(); i++) {

						if (mMasterList.get(random) == mNodeInfoList
								.get(i).mNode
								.getMasterRate()) {

							mNodeInfoList.get(i).mNode.startShakeNode();
						}
					}
				}
				break;
			case HIDENODE:
				if (mNodeInfoList != null && mNodeInfoList.size() > msg.arg1) {

					mNodeInfoList.get(msg.arg1).mNode.setVisibility(View.GONE);
				}
				break;
			case SHOWHIDENODE:
				if (mNodeInfoList != null && mNodeInfoList.size() > msg.arg1) {

					mNodeInfoList.get(msg.arg1).mNode
							.setVisibility(View.VISIBLE);
				}
				break;
			case CHANGEPOS:
				// Shares this lock with changeNodeContent's runnable, the bomb end listeners and
				// releaseNodeLy, all of which touch the same entries.
				synchronized (mNodeInfoList) {
					if (mNodeInfoList.size() > msg.arg2) {
						LayoutParams rl_n = new LayoutParams(msg.arg1, msg.arg1);
						// Same swap rule as SHOWNODE, but it uses the index directly: with
						// mBestNum 2, index 2 goes to slot 0, index 0 to slot 2, and others keep
						// their own.
						if (mBestNum != -1) {
							if (msg.arg2 != mBestNum) {
								int no = 0;
								if (msg.arg2 == 0) {
									no = mBestNum;
								} else {
									no = msg.arg2;
								}
								rl_n.leftMargin = PosArray[no].x - msg.arg1 / 2;
								rl_n.topMargin = PosArray[no].y - msg.arg1 / 2;
							} else {
								rl_n.leftMargin = PosArray[0].x - msg.arg1 / 2;
								rl_n.topMargin = PosArray[0].y - msg.arg1 / 2;
							}
						} else {
							rl_n.leftMargin = PosArray[msg.arg2].x - msg.arg1
									/ 2;
							rl_n.topMargin = PosArray[msg.arg2].y - msg.arg1
									/ 2;
						}
						mNodeInfoList.get(msg.arg2).mNode.setAnchorPos(
								rl_n.leftMargin, rl_n.topMargin);
						mNodeInfoList.get(msg.arg2).mNode.setLayoutParams(rl_n);
						mNodeInfoList.get(msg.arg2).mNode.invalidate();
						// Restores clicks, which bombNode turns off.
						mNodeInfoList.get(msg.arg2).mNode.setEnabled(true);
					}
				}
				break;
			case SHOWPOPWINDOW:
				if (mTipPopup != null) {

					if (mTipPopup.isShowing()) {

						mTipPopup.dismiss();
					}
					Node n = (Node) msg.obj;
					// Centres the 120 pixel popup over the bubble: a level size of 300 gives nx =
					// 90. getFre must be 1 to 4 to index POPOSIZE.
					int nx = (POPOSIZE[n.getFre() - 1] - 120) / 2;
					int ny = -(n.getHeight() - 30) / 2;
					mTipTV.setText(getFreText(n.getFre()));
					mTipPopup.showAsDropDown(n, nx, ny);
					// Queues the automatic hide 2 s later.
					mHandler.sendEmptyMessageDelayed(HIDEPOPWINDOW, 2000);
				}
				break;
			case HIDEPOPWINDOW:
				if (mTipPopup != null && mTipPopup.isShowing()) {

					mTipPopup.dismiss();
				}
				break;
			case DELAYSENDUP:
				// The settle is dropped when scrolling has been blocked in the meantime, for
				// example by a bomb or a hover window.
				boolean isScroll = IsScrollEnable();
				if (!isScroll) {

					return;
				}
				for (int i = 0; i < mNodeInfoList.size(); i++) {

					mNodeInfoList.get(i).flag = false;
				}
				startAnimation(true);
				break;
			}
		};
	};

	public NodeLy(Context context) {

		super(context);
		// Both constructors run init, which reads dimensions and builds the helper views before
		// any layout pass.
		init();
	}

	public NodeLy(Context context, AttributeSet attrs) {

		super(context, attrs);
		init();
	}

	/**
	 * The stored value gates long-click navigation; a scale start sets it to false.
	 */
	public void setFloatWindonVisible(boolean enable) {

		mPopFloatWin = enable;
	}

	public boolean isFlaotWindowVisible() {

		return mPopFloatWin;
	}

	/**
	 * 关闭浮动窗口
	 */
	public void removeFloatWindow() {

		if (mHoverView != null) {

			if (mHoverView.isRemoveFW() == HoverFanView.FloatWindowStatus.ADD) {

				mHoverView.removeHoverFanView();
			}
		}
	}

	public void setScrollNode(boolean sn) {

		mScrollNode = sn;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		final int action = ev.getAction();
		boolean result = false;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mLastMotionY = ev.getY();
			result = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mIsAnim) {
				return true;
			}
			final float x = ev.getX();
			final float y = ev.getY();
			final int xDiff = (int) Math.abs(x - mLastMotionX);
			final int yDiff = (int) Math.abs(y - mLastMotionY);
			final int touchSlop = mTouchSlop;
			boolean xMoved = xDiff > touchSlop;
			boolean yMoved = yDiff > touchSlop;
			if (xMoved || yMoved) {
				if (xMoved) {
					int count = ev.getPointerCount();
					// Multi-finger horizontal moves stay with the children.
					if (count == 1) {
						result = true;
					} else {
						result = false;
					}
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN: {
			int mIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			int mPointerId = ev.getPointerId(mIndex);
			break;
		}
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean isScroll = IsScrollEnable();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = event.getX();
			mLastMotionY = event.getY();
			// Stops ancestors from stealing the drag until it ends.
			requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// While scrolling is blocked, moves are swallowed and nothing moves.
			if (!isScroll) {

				return true;
			}

			if (event.getX() - mLastMotionX > 0) {

				direction = 1;
			} else if (event.getX() - mLastMotionX < 0) {

				direction = -1;
			}

			// Distance from the down point in pixels; zero resets capture so that every node
			// rejoins on the next move.
			int diff = (int) Math.abs((event.getX() - mLastMotionX));
			if (diff == 0) {

				for (int i = 0; i < mNodeInfoList.size(); i++) {

					mNodeInfoList.get(i).flag = false;
				}
			}

			// A page turn needs more than one third of the width (over 300 px when 900 wide). A
			// left drag also needs mCurrentScreenNo below the SeekBar max, and a right drag needs
			// it above 0.
			if (diff > getMeasuredWidth() / 3) {

				if (mSeekBar != null
						&& ((mCurrentScreenNo < mSeekBar.getMax()) || direction >= 0)
						&& ((mCurrentScreenNo > 0) || (direction <= 0))) {

					mIsScroll = true;
				} else {

					mIsScroll = false;
				}
			} else {

				mIsScroll = false;
			}

			// Nodes join the drag one per 10 px, starting with the leftmost: at diff 25, indexes 0
			// to 2 follow. Each is measured from the x where it joined, which gives a trailing
			// effect.
			if (direction < 0) {

				for (int i = 0; i < mNodeInfoList.size(); i++) {

					if (i <= (diff / 10)) {

						if (!mNodeInfoList.get(i).flag) {

							mNodeInfoList.get(i).startx = (int) event.getX();
							mNodeInfoList.get(i).flag = true;
						}
						mNodeInfoList.get(i).mNode
								.setTranslationX((int) (event.getX() - mNodeInfoList
										.get(i).startx));
						mNodeInfoList.get(i).mNode.stopChangeColorAnimation();
					}
				}
			} else if (direction > 0) {

				// A right drag mirrors this from the rightmost node: at diff 25 the last three
				// indexes follow.
				for (int i = mNodeInfoList.size() - 1; i >= 0; i--) {

					if ((mNodeInfoList.size() - 1 - i) <= (diff / 10)) {

						if (!mNodeInfoList.get(i).flag) {

							mNodeInfoList.get(i).startx = (int) event.getX();
							mNodeInfoList.get(i).flag = true;
						}
						mNodeInfoList.get(i).mNode
								.setTranslationX((int) (event.getX() - mNodeInfoList
										.get(i).startx));
						mNodeInfoList.get(i).mNode.stopChangeColorAnimation();
					}
				}
			}

			/*
			 * 标识是否有步长
			 */
			isScrollScreen = true;

			// Each move reposts the timer, so it fires only after 600 ms with no movement.
			mHandler.removeMessages(DELAYSENDUP);
			mHandler.sendEmptyMessageDelayed(DELAYSENDUP, 600);
			break;
		case MotionEvent.ACTION_UP:
			// When the delayed settle has already run, the release does not settle again.
			boolean settlePending = mHandler.hasMessages(DELAYSENDUP);
			mHandler.removeMessages(DELAYSENDUP);
			// The pending settle was already removed above, so a blocked release leaves the nodes
			// where they are.
			if (!isScroll) {

				return true;
			}
			// When the 600 ms settle has already run, only the parent interception is restored.
			if (!settlePending) {
				requestDisallowInterceptTouchEvent(false);
				break;
			}
			for (int i = 0; i < mNodeInfoList.size(); i++) {

				mNodeInfoList.get(i).flag = false;
			}
			startAnimation(true);
			requestDisallowInterceptTouchEvent(false);
			break;
		}
		return true;
	}

	/**
	 * Settles the nodes. Phase one slides each node a full width in the drag direction, or back to
	 * 0 when not paging. When paging, phase two starts 500 ms later and slides the nodes in from
	 * the opposite edge. A flag of true means a user gesture: the screen number steps by one and
	 * the SeekBar follows. snapToScreen passes false after setting the number itself.
	 */
	private void startAnimation(final boolean flag) {

		if (mNodeInfoList.size() == 0) {

			return;
		}

		AnimatorSet animA = new AnimatorSet();
		ObjectAnimator[] animAll = new ObjectAnimator[mNodeInfoList.size()];
		AnimatorSet as = new AnimatorSet();
		for (int i = 0; i < mNodeInfoList.size(); i++) {

			// Start values are read before phase two resets the translations, so phase one still
			// begins where the finger left each node.
			if (mIsScroll && direction < 0) {

				animAll[i] = ObjectAnimator.ofPropertyValuesHolder(
						mNodeInfoList.get(i).mNode,
						PropertyValuesHolder.ofFloat(
								"translationX",
								mNodeInfoList.get(i).mNode.getTranslationX(),
								mNodeInfoList.get(i).mNode.getTranslationX()
										- getMeasuredWidth()));
			} else if (mIsScroll && direction > 0) {

				animAll[i] = ObjectAnimator.ofPropertyValuesHolder(
						mNodeInfoList.get(i).mNode,
						PropertyValuesHolder.ofFloat(
								"translationX",
								mNodeInfoList.get(i).mNode.getTranslationX(),
								mNodeInfoList.get(i).mNode.getTranslationX()
										+ getMeasuredWidth()));
			} else {

				animAll[i] = ObjectAnimator.ofPropertyValuesHolder(
						mNodeInfoList.get(i).mNode,
						PropertyValuesHolder.ofFloat("translationX",
								mNodeInfoList.get(i).mNode.getTranslationX(),
								0));
			}
		}

		if (animAll.length > 0) {

			as.playTogether(animAll);
			as.setDuration(500);
			as.setInterpolator(new OvershootInterpolator());
		}

		if (mIsScroll) {

			ObjectAnimator[] animAll1 = new ObjectAnimator[mNodeInfoList.size()];
			AnimatorSet as1 = new AnimatorSet();

			if (direction < 0) {

				for (int i = 0; i < mNodeInfoList.size(); i++) {

					// The reset to 0 happens while the animations are built, so the next read
					// gives +width: after a left swipe the nodes re-enter from the right.
					mNodeInfoList.get(i).mNode.setTranslationX(0);
					animAll1[i] = ObjectAnimator.ofPropertyValuesHolder(
							mNodeInfoList.get(i).mNode,
							PropertyValuesHolder.ofFloat(
									"translationX",
									mNodeInfoList.get(i).mNode.getTranslationX()
											+ getMeasuredWidth(), 0));

					animAll1[i].setDuration(i * 100);
				}

				// Steps forward, capped at the SeekBar max; from 2 with max 3 it becomes 3.
				// mSeekBar must be set whenever flag is true.
				if (flag && ++mCurrentScreenNo >= mSeekBar.getMax()) {

					mCurrentScreenNo = mSeekBar.getMax();
				}
			} else if (direction > 0) {

				for (int i = mNodeInfoList.size() - 1; i >= 0; i--) {

					mNodeInfoList.get(mNodeInfoList.size() - 1 - i).mNode.setTranslationX(0);

					animAll1[mNodeInfoList.size() - 1 - i] = ObjectAnimator
							.ofPropertyValuesHolder(
									mNodeInfoList
											.get(mNodeInfoList.size() - 1 - i).mNode,
									PropertyValuesHolder
											.ofFloat(
													"translationX",
													mNodeInfoList
															.get(mNodeInfoList
																	.size() - 1 - i).mNode
															.getTranslationX()
															- getMeasuredWidth(),
													0));
					animAll1[mNodeInfoList.size() - 1 - i].setDuration(i * 100);
				}

				// Steps back, floored at 0.
				if (flag && --mCurrentScreenNo < 0) {

					mCurrentScreenNo = 0;
				}
			}

			if (animAll1.length > 0) {

				as1.playTogether(animAll1);
				as1.setDuration(500);
				as1.setInterpolator(new OvershootInterpolator());
			}

			animA.play(as);

			// after(500) delays phase two until phase one's 500 ms run has finished.
			animA.play(as1).after(500);
		} else {

			animA.play(as);
		}

		animA.start();

		if (mIsScroll) {

			// Reports the new screen 100 ms after the start, while the nodes are still off screen,
			// so the host can swap their content before they return.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {

					if (mOnChangeContentLsn != null) {

						mOnChangeContentLsn.changeContent(mCurrentScreenNo);
					}
				}
			}, 100);
		}

		animA.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {

				// Only gesture-driven settles move the SeekBar; snapToScreen calls come from the
				// bar's own side.
				if (flag) {

					mSeekBar.setProgress(mCurrentScreenNo);
				}

				// 更换动画结束 当前不能处于HOVER步长的状态
				isScrollScreen = false;
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
	}

	/**
	 * Maps frequency levels 1 to 4 to fixed Chinese labels; any other value gives null.
	 */
	private String getFreText(int fre) {

		String steFreText = null;
		if (fre == 1) {
			steFreText = "热门考点";
		} else if (fre == 2) {
			steFreText = "必考考点";
		} else if (fre == 3) {
			steFreText = "高频考点";
		} else if (fre == 4) {
			steFreText = "低频考点";
		}
		return steFreText;
	}

	/**
	 * Maps mastery rates 1 to 4 to fixed Chinese labels; any other value gives null.
	 */
	private String getMasterText(int rate) {

		String steMasterText = null;
		if (rate == 1) {
			steMasterText = "掌握牢固";
		} else if (rate == 2) {
			steMasterText = "掌握一般";
		} else if (rate == 3) {
			steMasterText = "未掌握";
		} else if (rate == 4) {
			steMasterText = "未测评";
		}
		return steMasterText;
	}

	/**
	 * Inserts before the first entry with a larger left margin, so equal margins keep arrival
	 * order: margins [40, 300] plus 150 give [40, 150, 300]. The startx value set here is a
	 * placeholder that the first drag overwrites.
	 */
	private void insertNodeInfoList(Node n, int no) {

		NodeInfo ni = new NodeInfo();
		ni.mNode = n;
		ni.no = no;
		n.setZoomPopoEnable(mIsZoomEnable);
		if (mNodeInfoList.size() != 0) {

			boolean flag = false;
			for (int i = 0; i < mNodeInfoList.size(); i++) {

				if (no < mNodeInfoList.get(i).no) {

					flag = true;
					ni.startx = i * 10;
					mNodeInfoList.add(i, ni);
					break;
				}
			}

			if (!flag) {

				ni.startx = (mNodeInfoList.size() - 1) * 10;
				mNodeInfoList.add(ni);
			}
		} else {

			ni.startx = 0;
			mNodeInfoList.add(ni);
		}
	}

	/**
	 * 通过掌握率判断泡泡是否被炸
	 * 
	 * @param rate
	 * @param fre
	 * @return true 已经被炸掉 false 没有炸掉
	 */
	public boolean isBombByMasterRate(int rate, int fre) {
		ArrayList<Integer> freList = new ArrayList<Integer>();
		int bit0 = fre & 0x01;
		int bit1 = (fre & 0x02) >> 1;
		int bit2 = (fre & 0x04) >> 2;
		int bit3 = (fre & 0x08) >> 3;
		boolean withFre4 = bit0 == 1 ? true : false;
		boolean withFre3 = bit1 == 1 ? true : false;
		boolean withFre2 = bit2 == 1 ? true : false;
		boolean withFre1 = bit3 == 1 ? true : false;
		if (withFre4) {
			freList.add(4);
		}
		if (withFre3) {

			freList.add(3);
		}
		if (withFre2) {

			freList.add(2);
		}
		if (withFre1) {

			freList.add(1);
		}
		// Decides from the first node that would be bombed, meaning a different rate, or the same
		// rate with a level outside the mask; the result is whether that node's alpha is below 1.
		// When no such node exists the result is false.
		for (int i = 0; i < mNodeInfoList.size(); i++) {
			if (mNodeInfoList.get(i).mNode.getMasterRate() != rate) {
				if (mNodeInfoList.get(i).mNode.getAlpha() != 1.0f) {
					return true;
				} else {
					return false;
				}
			} else {
				if (mNodeInfoList.get(i).mNode.getMasterRate() == rate) {
					if (!freList
							.contains(mNodeInfoList.get(i).mNode.getFre())) {
						if (mNodeInfoList.get(i).mNode.getAlpha() != 1.0f) {
							return true;
						} else {
							return false;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * 通过掌握率判断泡泡是否被炸
	 * 
	 * @param rate
	 * @return true 已经被炸掉 false 没有炸掉
	 */
	public boolean isBombByMasterRate(int rate) {

		// 0x0f keeps all four levels, so only nodes with a different rate are checked.
		return isBombByMasterRate(rate, 0x0f);
	}

	/**
	 * 按照掌握率炸泡泡
	 * 
	 * @param rate
	 */
	public void bombNode(final int rate) {

		mRate = rate;
		boolean waitanimation = false;
		for (int i = 0; i < mNodeInfoList.size(); i++) {
			// Captures the list index so that the end listener can find the same entry about 1.6 s
			// later.
			final int value = i;
			if (mNodeInfoList.get(i).mNode.getMasterRate() != rate
					&& mNodeInfoList.get(i).mNode.getVisibility() != View.INVISIBLE
					&& mNodeInfoList.get(i).mNode.getVisibility() != View.GONE) {

				waitanimation = true;
				ObjectAnimator nx1 = ObjectAnimator.ofFloat(
						mNodeInfoList.get(i).mNode, "scaleX", 1.0f, 1.2f);

				ObjectAnimator ny1 = ObjectAnimator.ofFloat(
						mNodeInfoList.get(i).mNode, "scaleY", 1.0f, 1.2f);

				AnimatorSet n = new AnimatorSet();

				n.play(nx1).with(ny1);

				n.setDuration(500);
				n.start();
				n.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {

						mIsBombing = true;
					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				});

				ValueAnimator va = ObjectAnimator.ofPropertyValuesHolder(
						mNodeInfoList.get(i).mNode,
						PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f));

				va.setDuration(1100);

				AnimatorSet as = new AnimatorSet();
				as.playSequentially(n, va);
				as.start();
				as.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						
						if (mOnChangeContentLsn != null) {

							mOnChangeContentLsn.bombPopo(rate);
						}
						mIsBombing = false;
						synchronized (mNodeInfoList) {
							// The size check covers the list having been cleared or shortened
							// while the fade ran.
							if (mNodeInfoList.size() > value) {
								mNodeInfoList.get(value).mNode.setScaleX(0.99f);
								mNodeInfoList.get(value).mNode.setScaleY(0.99f);
							}
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				});
				// Ocean-style bubbles also run the node's own bomb effect on top of the shared
				// fade.
				if (mNodeInfoList.get(i).mNode.getNodeStyle() == Node.PopoStyle.OCEANSTYLE) {

					mNodeInfoList.get(i).mNode.bombNode(rate);
				}
				// 关闭点击事件
				mNodeInfoList.get(i).mNode.setEnabled(false);
			}
		}

		if (!waitanimation) {

			if (mOnChangeContentLsn != null) {

				mOnChangeContentLsn.bombPopo(rate);
			}
		}
	}

	/**
	 * 按照掌握率和频率炸泡泡
	 * 
	 * @param rate
	 * @param sx
	 */
	public void bombNode(final int rate, int sx) {

		ArrayList<Integer> list = new ArrayList<Integer>();
		int bit0 = sx & 0x01;
		int bit1 = (sx & 0x02) >> 1;
		int bit2 = (sx & 0x04) >> 2;
		int bit3 = (sx & 0x08) >> 3;
		boolean withFre4 = bit0 == 1 ? true : false;
		boolean withFre3 = bit1 == 1 ? true : false;
		boolean withFre2 = bit2 == 1 ? true : false;
		boolean withFre1 = bit3 == 1 ? true : false;
		if (withFre4) {

			list.add(4);
		}
		if (withFre3) {

			list.add(3);
		}
		if (withFre2) {

			list.add(2);
		}
		if (withFre1) {

			list.add(1);
		}

		mRate = rate;
		boolean waitanimation = false;
		for (int i = 0; i < mNodeInfoList.size(); i++) {
			final int value = i;
			// Invisible or GONE nodes are always skipped, as are matching-rate nodes whose level
			// is kept; every other node falls through to the fade.
			if (mNodeInfoList.get(i).mNode.getMasterRate() == rate
					|| mNodeInfoList.get(i).mNode.getVisibility() == View.INVISIBLE
					|| mNodeInfoList.get(i).mNode.getVisibility() == View.GONE) {

				if (mNodeInfoList.get(i).mNode.getMasterRate() == rate) {

					if (mNodeInfoList.get(i).mNode.getVisibility() == View.INVISIBLE) {

						continue;
					} else if (mNodeInfoList.get(i).mNode.getVisibility() == View.GONE) {

						continue;
					}

					if (list.contains(mNodeInfoList.get(i).mNode.getFre())) {

						continue;
					}
				} else {

					continue;
				}
			}

			waitanimation = true;
			ObjectAnimator nx1 = ObjectAnimator.ofFloat(
					mNodeInfoList.get(i).mNode, "scaleX", 1.0f, 1.2f);

			ObjectAnimator ny1 = ObjectAnimator.ofFloat(
					mNodeInfoList.get(i).mNode, "scaleY", 1.0f, 1.2f);

			AnimatorSet n = new AnimatorSet();

			n.play(nx1).with(ny1);

			n.setDuration(500);
			n.start();
			n.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

					mIsBombing = true;
				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});

			ValueAnimator va = ObjectAnimator.ofPropertyValuesHolder(
					mNodeInfoList.get(i).mNode,
					PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f));

			va.setDuration(1100);

			AnimatorSet as = new AnimatorSet();
			as.playSequentially(n, va);
			as.start();
			as.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {

					if (mOnChangeContentLsn != null) {

						mOnChangeContentLsn.bombPopo(rate);
					}
					mIsBombing = false;
					synchronized (mNodeInfoList) {
						if (mNodeInfoList.size() > value) {
							mNodeInfoList.get(value).mNode.setScaleX(0.99f);
							mNodeInfoList.get(value).mNode.setScaleY(0.99f);
						}
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});

			if (mNodeInfoList.get(i).mNode.getNodeStyle() == Node.PopoStyle.OCEANSTYLE) {

				mNodeInfoList.get(i).mNode.bombNode(rate);
			}
			// 关闭点击事件
			mNodeInfoList.get(i).mNode.setEnabled(false);
		}

		if (!waitanimation) {

			if (mOnChangeContentLsn != null) {

				mOnChangeContentLsn.bombPopo(rate);
			}
		}
	}

	/**
	 * 显示爆破的泡泡
	 * 
	 * @param rate
	 */
	public void ShowBombNode(int rate) {

		for (int i = 0; i < mNodeInfoList.size(); i++) {

			if ((mNodeInfoList.get(i).mNode.getMasterRate() != rate
					|| mNodeInfoList.get(i).mNode.getAlpha() != 1)
					&& mNodeInfoList.get(i).mNode.getVisibility() != View.INVISIBLE
					&& mNodeInfoList.get(i).mNode.getVisibility() != View.GONE) {

				mNodeInfoList.get(i).mNode.showBombNode(rate);
				final Node node = mNodeInfoList.get(i).mNode;
				mNodeInfoList.get(i).mNode.setAlpha(1.0f);
				mNodeInfoList.get(i).mNode.startAnimation(AnimationUtils
						.loadAnimation(getContext(), R.anim.nodestartscale));
				mNodeInfoList.get(i).mNode.getAnimation().setAnimationListener(
						new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {

								// Each restored node raises mIsAnim, and each one's pulse end
								// clears it, so the first pulse to end unblocks scrolling.
								mIsAnim = true;
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {

								ObjectAnimator nodeAnimx1 = ObjectAnimator
										.ofFloat(node, "scaleX", 1.0f, 1.05f);

								nodeAnimx1.setRepeatCount(3);

								nodeAnimx1
										.setRepeatMode(ValueAnimator.REVERSE);
								ObjectAnimator nodeAnimy1 = ObjectAnimator
										.ofFloat(node, "scaleY", 1.0f, 1.05f);

								nodeAnimy1.setRepeatCount(3);

								nodeAnimy1
										.setRepeatMode(ValueAnimator.REVERSE);

								nodeAnimx1.setDuration(500);
								nodeAnimy1.setDuration(500);

								nodeAnimx1
										.setInterpolator(new AccelerateDecelerateInterpolator());
								nodeAnimy1
										.setInterpolator(new AccelerateDecelerateInterpolator());

								AnimatorSet node = new AnimatorSet();
								node.play(nodeAnimx1).with(nodeAnimy1);
								node.start();

								nodeAnimx1
										.addListener(new Animator.AnimatorListener() {

											@Override
											public void onAnimationStart(
													Animator animation) {

											}

											@Override
											public void onAnimationRepeat(
													Animator animation) {

											}

											@Override
											public void onAnimationEnd(
													Animator animation) {

												mIsAnim = false;
											}

											@Override
											public void onAnimationCancel(
													Animator animation) {

											}
										});
							}
						});
				mNodeInfoList.get(i).mNode.setEnabled(true);
			}
		}
		mRate = -1;
	}

	/**
	 * Reads every size and position from dimension resources, builds the two label views and the
	 * tip popup, and prepares window parameters for the hover fan window.
	 */
	private void init() {

		POPOSIZE = new int[] { getDimension(R.dimen.popo_xlrd),
				getDimension(R.dimen.popo_lrd),
				getDimension(R.dimen.popo_mrd),
				getDimension(R.dimen.popo_srd) };
		// PosArray and Default_PosArray point to one array. Each centre is half of popo_xlrd plus
		// the slot offset: with xlrd 200 and pos1_x 40, x is 140.
		PosArray = Default_PosArray = new Point[] {
				new Point(getDimension(R.dimen.popo_xlrd) / 2
						+ getDimension(R.dimen.popo_pos1_x),
						getDimension(R.dimen.popo_xlrd) / 2
								+ getDimension(R.dimen.popo_pos1_y)),
				new Point(getDimension(R.dimen.popo_xlrd) / 2
						+ getDimension(R.dimen.popo_pos2_x),
						getDimension(R.dimen.popo_xlrd) / 2
								+ getDimension(R.dimen.popo_pos2_y)),
				new Point(getDimension(R.dimen.popo_xlrd) / 2
						+ getDimension(R.dimen.popo_pos3_x),
						getDimension(R.dimen.popo_xlrd) / 2
								+ getDimension(R.dimen.popo_pos3_y)),
				new Point(getDimension(R.dimen.popo_xlrd) / 2
						+ getDimension(R.dimen.popo_pos4_x),
						getDimension(R.dimen.popo_xlrd) / 2
								+ getDimension(R.dimen.popo_pos4_y)),
				new Point(getDimension(R.dimen.popo_xlrd) / 2
						+ getDimension(R.dimen.popo_pos5_x),
						getDimension(R.dimen.popo_xlrd) / 2
								+ getDimension(R.dimen.popo_pos5_y)),
				new Point(getDimension(R.dimen.popo_xlrd) / 2
						+ getDimension(R.dimen.popo_pos6_x),
						getDimension(R.dimen.popo_xlrd) / 2
								+ getDimension(R.dimen.popo_pos6_y)),
				new Point(getDimension(R.dimen.popo_xlrd) / 2
						+ getDimension(R.dimen.popo_pos7_x),
						getDimension(R.dimen.popo_xlrd) / 2
								+ getDimension(R.dimen.popo_pos7_y)) };
		final ViewConfiguration configuration = ViewConfiguration
				.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();

		mFreView = new TextView(getContext());
		mFreView.setGravity(Gravity.CENTER);
		mFreView.setTextColor(Color.WHITE);
		mFreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		mFreView.setBackgroundDrawable(getContext().getResources().getDrawable(
				R.drawable.floatwinbg));
		mFreView.setVisibility(View.GONE);

		mMasterView = new TextView(getContext());
		mMasterView.setGravity(Gravity.CENTER);
		mMasterView.setTextColor(Color.WHITE);
		mMasterView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		mMasterView.setBackgroundDrawable(getContext().getResources()
				.getDrawable(R.drawable.floatwinbg));
		mMasterView.setVisibility(View.GONE);

		mTipPopup = new PopupWindow(getContext());
		mTipTV = new TextView(getContext());
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mTipTV.setLayoutParams(lp);
		mTipTV.setGravity(Gravity.CENTER);
		mTipTV.setTextColor(Color.WHITE);
		mTipTV.setTextSize(18);
		mTipPopup.setContentView(mTipTV);
		mTipPopup.setWidth(120);
		mTipPopup.setHeight(30);

		mWindowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		wmParams = new WindowManager.LayoutParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		// Top-left gravity makes wmParams.x and y absolute screen coordinates, matching
		// getLocationOnScreen in show().
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		// The fan window takes no focus, lets touches outside it reach the windows behind, and is
		// told of outside touches.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		wmParams.format = PixelFormat.TRANSPARENT;
		wmParams.windowAnimations = android.R.style.Animation_Dialog;
	}
	
	/**
	 * v must be a Node. Each item choice closes the fan, re-enables the SeekBar and drops the
	 * labels. Item 0 shows node info and zooms in, 1 reports a click, 2 starts a knowledge test.
	 * The fan's angle and offsets depend on the app mode and the node's position.
	 */
	private void show(final View v) {

		if (mHoverView != null) {
			mHoverView = null;
		}

		mHoverView = new HoverFanView(getContext(), mWindowManager);

		mHoverView
				.setOnItemClickListening(new HoverFanView.onItemClickListing() {

					@Override
					public void onItemClick(int index) {

						if (mHoverView != null) {
							if (mHoverView.isRemoveFW() == HoverFanView.FloatWindowStatus.ADD) {

								mHoverView.removeHoverFanView();
							}
						}

						if (mOnChangeContentLsn != null) {

							mOnChangeContentLsn.seekbarEnble(true);
						}

						mFreView.setVisibility(View.GONE);
						mMasterView.setVisibility(View.GONE);
						removeView(mFreView);
						removeView(mMasterView);

						if (index == 0) {

							if (mOnShowNodeInfo != null) {

								mOnShowNodeInfo.showNodeInfo((Node) v);
							}

							if (mOnChangeContentLsn != null) {

								mOnChangeContentLsn.zoominpopo();
							}
						} else if (index == 1) {

							if (mOnChangeContentLsn != null) {

								mOnChangeContentLsn.clickNode(v);
							}
						} else if (index == 2) {

							if (mOnChangeContentLsn != null) {

								mOnChangeContentLsn.testKnowledge(v);
							}
						}
					}

					@Override
					public void dismissStart() {

						if (mOnChangeContentLsn != null) {

							mOnChangeContentLsn.seekbarEnble(true);
						}
					}
				});

		int[] location = new int[2];
		v.getLocationOnScreen(location);

		// 浮动窗口底色
		mHoverView.setDrawFloatWinBg(((Node) v).getNodeColor());

		// In ARSYNCLEARN mode the fan always opens at 180 with the second top offset, whatever the
		// node's position.
		if (mSapp == Popo.SupportApp.ARSYNCLEARN) {

			int left = 0;
			if (((Node) v).getFre() == 1) {

				left = getDimension(R.dimen.popo_leftmargin1);
			} else if (((Node) v).getFre() == 2) {

				left = getDimension(R.dimen.popo_leftmargin2);
			} else if (((Node) v).getFre() == 3) {

				left = getDimension(R.dimen.popo_leftmargin3);
			} else if (((Node) v).getFre() == 4) {

				left = getDimension(R.dimen.popo_leftmargin4);
			}
			mHoverView.setParam(
					3,
					((Node) v).getNodeRadius() / 2
							+ getDimension(R.dimen.popo_rd_offset),
					((Node) v).getNodeRadius() / 2, 180, 60,
					getDimension(R.dimen.popo_popwindow_textsize), left,
					getDimension(R.dimen.popo_top_offset2));
		} else {

			// The node's horizontal centre is compared with slot 4's centre and then slot 2's,
			// using the default dimensions: left of slot 4 opens at 315, right of slot 2 at 45,
			// near the top at 0, and anything else at 180.
			if (location[0] + ((Node) v).getNodeRadius() / 2 < getDimension(R.dimen.popo_xlrd)
					/ 2 + getDimension(R.dimen.popo_pos4_x)) {
				int left = 0;
				if (((Node) v).getFre() == 1) {

					left = getDimension(R.dimen.popo_leftmargin1);
				} else if (((Node) v).getFre() == 2) {

					left = getDimension(R.dimen.popo_leftmargin2);
				} else if (((Node) v).getFre() == 3) {

					left = getDimension(R.dimen.popo_leftmargin3);
				} else if (((Node) v).getFre() == 4) {

					left = getDimension(R.dimen.popo_leftmargin4);
				}
				mHoverView.setParam(
						3,
						((Node) v).getNodeRadius() / 2
								+ getDimension(R.dimen.popo_rd_offset),
						((Node) v).getNodeRadius() / 2, 315, 60,
						getDimension(R.dimen.popo_popwindow_textsize), left,
						getDimension(R.dimen.popo_top_offset));
			} else if (location[0] + ((Node) v).getNodeRadius() / 2 > getDimension(R.dimen.popo_xlrd)
					/ 2 + getDimension(R.dimen.popo_pos2_x)) {

				int left = 0;
				if (((Node) v).getFre() == 1) {

					left = getDimension(R.dimen.popo_leftmargin1);
				} else if (((Node) v).getFre() == 2) {

					left = getDimension(R.dimen.popo_leftmargin2);
				} else if (((Node) v).getFre() == 3) {

					left = getDimension(R.dimen.popo_leftmargin3);
				} else if (((Node) v).getFre() == 4) {

					left = getDimension(R.dimen.popo_leftmargin4);
				}
				mHoverView.setParam(
						3,
						((Node) v).getNodeRadius() / 2
								+ getDimension(R.dimen.popo_rd_offset),
						((Node) v).getNodeRadius() / 2, 45, 60,
						getDimension(R.dimen.popo_popwindow_textsize), left,
						getDimension(R.dimen.popo_top_offset));
			} else if (location[1] + ((Node) v).getNodeRadius() / 2 <= getDimension(R.dimen.popo_xlrd)
					/ 2 + getDimension(R.dimen.popo_y_offset)) {
				int left = 0;
				if (((Node) v).getFre() == 1) {

					left = getDimension(R.dimen.popo_leftmargin1);
				} else if (((Node) v).getFre() == 2) {

					left = getDimension(R.dimen.popo_leftmargin2);
				} else if (((Node) v).getFre() == 3) {

					left = getDimension(R.dimen.popo_leftmargin3);
				} else if (((Node) v).getFre() == 4) {

					left = getDimension(R.dimen.popo_leftmargin4);
				}
				mHoverView.setParam(
						3,
						((Node) v).getNodeRadius() / 2
								+ getDimension(R.dimen.popo_rd_offset),
						((Node) v).getNodeRadius() / 2, 0, 60,
						getDimension(R.dimen.popo_popwindow_textsize), left,
						getDimension(R.dimen.popo_top_offset));
			} else {
				// The fallback case uses a shifted left-margin table: level 1 takes margin 5, and
				// level 4 takes margin 6.
				int left = 0;
				if (((Node) v).getFre() == 1) {

					left = getDimension(R.dimen.popo_leftmargin5);
				} else if (((Node) v).getFre() == 2) {

					left = getDimension(R.dimen.popo_leftmargin1);
				} else if (((Node) v).getFre() == 3) {

					left = getDimension(R.dimen.popo_leftmargin2);
				} else if (((Node) v).getFre() == 4) {

					left = getDimension(R.dimen.popo_leftmargin6);
				}
				mHoverView.setParam(
						3,
						((Node) v).getNodeRadius() / 2
								+ getDimension(R.dimen.popo_rd_offset),
						((Node) v).getNodeRadius() / 2, 180, 60,
						getDimension(R.dimen.popo_popwindow_textsize), left,
						getDimension(R.dimen.popo_top_offset2));
			}
		}

		int radius = mHoverView.getmRadius();

		wmParams.width = radius * 2;
		wmParams.height = radius * 2;

		// Centres the square window of side 2 * radius on the node: a node at screen x 500 with a
		// node radius of 200 and a fan radius of 150 gives x = 450.
		wmParams.x = location[0] + ((Node) v).getNodeRadius() / 2 - radius;
		wmParams.y = location[1] + ((Node) v).getNodeRadius() / 2 - radius;

		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		// Reports how far the window spills past a screen edge: a negative offset for the left,
		// and a positive one for the right (x 1000 with radius 150 on a 1080 screen gives 220).
		if (wmParams.x < 0) {

			mHoverView.setOffset(wmParams.x);
		} else if (wmParams.x + radius * 2 > dm.widthPixels) {

			mHoverView.setOffset(wmParams.x + radius * 2 - dm.widthPixels);
		}

		// A fan that is not shown is added to the window manager; one already shown only has its
		// layout updated.
		if (!mHoverView.isShown()) {

			mHoverView.show();
			mWindowManager.addView(mHoverView, wmParams);
		} else {

			mHoverView.show();
			mWindowManager.updateViewLayout(mHoverView, wmParams);
		}
	}

	/**
	 * 设置泡泡位置信息
	 * 
	 * @param pa
	 */
	public void setNodePosList(Point pa[]) {

		PosArray = pa;
		if (PosArray == null) {

			PosArray = Default_PosArray;
		}
	}

	/**
	 * 设置节点信息
	 * 
	 * @param list
	 */
	public void setNodeList(final ArrayList<NodeData> list) {

		// Drops placements still queued from an earlier call, so old nodes cannot land among the
		// new ones.
		mHandler.removeMessages(SHOWNODE);
		mNodeInfoList.clear();
		mPosList.clear();
		mNodeMax = list.size();
		mIsAnim = false;
		mNodeOcurrIndex = 0;
		mBestNum = -1;
		boolean isFind = false;
		for (int i = 0; i < list.size(); i++) {

			mPosList.add(i);
			if (!isFind) {

				if (list.get(i).mIsBestKnow) {

					mBestNum = i;
					isFind = true;
				}
			}
		}

		Random r = new Random();
		r.setSeed(System.currentTimeMillis());
		Node n;
		for (int i = 0; i < list.size(); i++) {
			n = new Node(getContext(), 0);
			n.setShowName(list.get(i).strShowName);
			n.setName(list.get(i).strName);
			n.setOnClickListener(mOnClickLsn);
			n.setOnLongClickListener(mOnLongClickLsn);
			n.setOnStartScaleLsn(mOnStartScaleLsn);
			n.setColorChangeData(list.get(i).mIsChangeColor,
					list.get(i).mMasterRate);
			// A colour-changing node starts at its previous rate; the SHOWNODE pulse end moves it
			// to the new rate.
			if (n.isColorChange()) {

				n.setMasterRate(list.get(i).mMasterRate_bf);
			} else {

				n.setMasterRate(list.get(i).mMasterRate);
			}
			n.setFre(list.get(i).mFre);
			n.setNodeStyle(list.get(i).mPopoStyle);
			n.setIsBestKnow(list.get(i).mIsBestKnow);
			n.initNodeDrawable();
			// The hover menu is wired only in DIAGNOSE and SYNCLEARN modes, so setPopoSupportApp
			// must come before this call.
			if((mSapp == Popo.SupportApp.DIAGNOSE) || (mSapp == Popo.SupportApp.SYNCLEARN))
			{
				n.setOnHoverListener(new OnHoverListener() {
					
					@Override
					public boolean onHover(View v, MotionEvent event) {
						
						// A secondary-button hover toggles the fan window. It is ignored within 1
						// s of the last toggle or long click, and during a drag settle or appear
						// animation. It opens when the window's status is REMOVE or NOADD, and
						// closes otherwise.
						if (event.getButtonState() == MotionEvent.BUTTON_SECONDARY) {

							Log.v(TAG, "isScrollScreen : " + isScrollScreen);
							if ((System.currentTimeMillis() - mStartTime < 1000)
									|| (isScrollScreen) || (mIsAnim)) {
								return false;
							}
							mStartTime = System.currentTimeMillis();

							if (mHoverView != null) {
								Log.v(TAG,
										"mHoverView.isRemoveFW() : "
												+ mHoverView.isRemoveFW());
								if (mHoverView.isRemoveFW() == HoverFanView.FloatWindowStatus.REMOVE || 
										mHoverView.isRemoveFW() == HoverFanView.FloatWindowStatus.NOADD) {
									show(v);
									if (mOnChangeContentLsn != null) {
										mOnChangeContentLsn.seekbarEnble(false);
									}
								} else {

									mHoverView.dismiss();
									if (mOnChangeContentLsn != null) {
										mOnChangeContentLsn.seekbarEnble(true);
									}
								}
							} else {
								show(v);
								if (mOnChangeContentLsn != null) {
									mOnChangeContentLsn.seekbarEnble(false);
								}
							}
							return true;
						} else if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {

							return true;
						} else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {

							return true;
						} else if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {

						}
						return false;
					}
				});
			}
			
			Message m = new Message();
			m.what = SHOWNODE;
			m.obj = n;
			m.arg1 = list.get(i).mFre;
			m.arg2 = i;
			// nextInt(1000) gives a delay from 0 to 999 ms.
			mHandler.sendMessageDelayed(m, r.nextInt(1000));
			list.get(i).mIsChangeColor = false;
		}
	}

	/**
	 * 设置支持的app
	 * @param sa
	 */
	public void setPopoSupportApp(Popo.SupportApp sa) {

		mSapp = sa;
	}

	/**
	 * Scales by 1.5 and truncates toward zero: 89 gives 133, 27 gives 40, 768 gives 1152 and -89
	 * gives -133.
	 */
	private int getCorrectValue(int val) {

		int correctVal = (int) (val * 1.5f);
		return correctVal;
	}

	private int getDimension(int id) {

		int num = PoPoUtils.getDimension(getContext(), id);
		return num;
	}

	/**
	 * 显示频率和掌握率
	 * 
	 * @param v
	 */
	private void showFreMasterView(View v) {

		if (mFreView.getParent() != null) {

			NodeLy.this.removeView(mFreView);
		}
		if (mMasterView.getParent() != null) {

			NodeLy.this.removeView(mMasterView);
		}
		NodeLy.this.addView(mFreView);
		NodeLy.this.addView(mMasterView);
		mFreView.bringToFront();
		mFreView.setVisibility(View.VISIBLE);
		// The tag holds the node so that hideFreMasterView can compute the reverse path.
		mFreView.setTag(v);
		mMasterView.bringToFront();
		mMasterView.setVisibility(View.VISIBLE);
		String strFre = getFreText(((Node) v).getFre());
		mFreView.setText(strFre);
		LayoutParams rl_fre = new LayoutParams(getCorrectValue(89),
				getCorrectValue(27));
		if (v.getLeft() > (getCorrectValue(768) / 2)) {

			rl_fre.rightMargin = 0;
		} else {

			rl_fre.leftMargin = getCorrectValue(-89);
		}
		// Nodes whose radius equals the scaled 235 (352) keep their top; others are raised by 10
		// px.
		if (((Node) v).getNodeRadius() == getCorrectValue(235)) {

			rl_fre.topMargin = v.getTop();
		} else {

			rl_fre.topMargin = v.getTop() - 10;
		}

		mFreView.setLayoutParams(rl_fre);

		String strMaster = getMasterText(((Node) v).getMasterRate());
		mMasterView.setText(strMaster);
		LayoutParams rl_master = new LayoutParams(getCorrectValue(89),
				getCorrectValue(27));
		if (v.getLeft() > (getCorrectValue(768) / 2)) {

			rl_master.rightMargin = 0;
		} else {

			rl_master.leftMargin = getCorrectValue(-89);
		}
		if (((Node) v).getNodeRadius() == getCorrectValue(235)) {

			rl_master.topMargin = v.getTop() + 30;
		} else {

			rl_master.topMargin = v.getTop() + 30 - 10;
		}
		mMasterView.setLayoutParams(rl_master);

		ValueAnimator va_fre;
		ValueAnimator va_master;
		AnimatorSet as = new AnimatorSet();
		if (v.getLeft() > (getCorrectValue(768) / 2)) {

			va_fre = ObjectAnimator.ofFloat(
					mFreView,
					"x",
					new float[] {
							getCorrectValue(768) + mFreView.getWidth(),
							v.getLeft()
									+ ((Node) v).getNodeRadius()
									- getCorrectValue(89) });
			va_master = ObjectAnimator.ofFloat(
					mMasterView,
					"x",
					new float[] {
							getCorrectValue(768) + mMasterView.getWidth(),
							v.getLeft()
									+ ((Node) v).getNodeRadius()
									- getCorrectValue(89) });
		} else {

			va_fre = ObjectAnimator.ofFloat(mFreView, "x", new float[] {
					getCorrectValue(-89), v.getLeft() });
			va_master = ObjectAnimator.ofFloat(mMasterView, "x", new float[] {
					getCorrectValue(-89), v.getLeft() });
		}
		as.setInterpolator(new AccelerateDecelerateInterpolator());
		as.play(va_fre).with(va_master);

		as.setDuration(500);
		as.start();
	}

	/**
	 * 隐藏频率和掌握率
	 */
	private void hideFreMasterView() {

		AnimatorSet as = new AnimatorSet();
		ValueAnimator va_fre;
		ValueAnimator va_master;

		if (((View) mFreView.getTag()).getLeft() > (getCorrectValue(768) / 2)) {

			va_fre = ObjectAnimator.ofFloat(
					mFreView,
					"x",
					new float[] {
							((View) mFreView.getTag()).getLeft()
									+ ((Node) mFreView.getTag()).getNodeRadius()
									- getCorrectValue(89),
							getCorrectValue(768) + mFreView.getWidth() });
			va_master = ObjectAnimator.ofFloat(
					mMasterView,
					"x",
					new float[] {
							((View) mFreView.getTag()).getLeft()
									+ ((Node) mFreView.getTag()).getNodeRadius()
									- getCorrectValue(89),
							getCorrectValue(768) + mMasterView.getWidth() });
		} else {

			va_fre = ObjectAnimator.ofFloat(mFreView, "x", new float[] {
					((View) mFreView.getTag()).getLeft(), -mFreView.getWidth() });
			va_master = ObjectAnimator.ofFloat(mMasterView, "x", new float[] {
					((View) mFreView.getTag()).getLeft(),
					-mMasterView.getWidth() });
		}

		as.setInterpolator(new AccelerateDecelerateInterpolator());
		as.play(va_fre).with(va_master);
		as.setDuration(500);
		as.start();
		as.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(android.animation.Animator animation) {

			}

			@Override
			public void onAnimationRepeat(android.animation.Animator animation) {

			}

			@Override
			public void onAnimationEnd(android.animation.Animator animation) {

				mFreView.setVisibility(View.GONE);
				mMasterView.setVisibility(View.GONE);
				NodeLy.this.removeView(mFreView);
				NodeLy.this.removeView(mMasterView);
			}

			@Override
			public void onAnimationCancel(android.animation.Animator animation) {

			}
		});
	}

	/**
	 * Reuses the placed node views for a new screen: it copies the list, recomputes mBestNum, and
	 * lets a worker thread queue per-node updates. Meanwhile each node is made fully opaque and
	 * nodes beyond the new size are hidden.
	 */
	public void setChangeNodeList(ArrayList<NodeData> list) {

		synchronized (mChangeList) {
			mChangeList.clear();
			mChangeList.addAll(list);
		}

		final int size = mChangeList.size();
		boolean isFind = false;
		mBestNum = -1;
		for (int i = 0; i < size; i++) {

			if (!isFind) {

				if (mChangeList.get(i).mIsBestKnow) {

					mBestNum = i;
					isFind = true;
				}
			}
		}

		// The worker holds the mChangeList lock for the whole pass, so a second call waits at its
		// clear until the pass ends.
		Thread td = new Thread(new Runnable() {

			@Override
			public void run() {

				synchronized (mChangeList) {

					int count = mChangeList.size();
					for (int i = 0; i < count; i++) {
						changeNodeContent(i);
					}
				}
			}
		});
		td.start();
		for (int i = 0; i < mNodeInfoList.size(); i++) {

			mNodeInfoList.get(i).mNode.setAlpha(1.0f);
			// SHOWHIDENODE messages from the worker make visible again only indexes below the new
			// size, so these nodes stay hidden.
			if (i >= list.size()) {
				mNodeInfoList.get(i).mNode.setVisibility(View.INVISIBLE);
			}
			mNodeInfoList.get(i).mNode.stopChangeColorAnimation();
		}
	}

	/**
	 * Runs on the worker thread. It queues three steps in order on the handler: make visible,
	 * replace the content, then resize and move. The handler runs them in that order, and the 10
	 * ms sleep spreads successive nodes out.
	 */
	private void changeNodeContent(int i) {
		// An index past the new list hides the node instead.
		if (i >= mChangeList.size()) {
			Message ms = mHandler.obtainMessage();
			ms.what = HIDENODE;
			ms.arg1 = i;
			mHandler.sendMessage(ms);
			return;
		}

		Message ms = mHandler.obtainMessage();
		ms.what = SHOWHIDENODE;
		ms.arg1 = i;
		mHandler.sendMessage(ms);
		// The node's views are changed on the UI thread.
		final NodeData nd = mChangeList.get(i);
		final int index = i;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (mNodeInfoList) {
					if (mNodeInfoList.size() > index) {
						mNodeInfoList.get(index).mNode
								.setShowName(nd.strShowName);
						mNodeInfoList.get(index).mNode.setName(nd.strName);
						mNodeInfoList.get(index).mNode.setMasterRate(nd.mMasterRate);
						mNodeInfoList.get(index).mNode.setFre(nd.mFre);
						mNodeInfoList.get(index).mNode.setNodeStyle(nd.mPopoStyle);
						mNodeInfoList.get(index).mNode.initNodeDrawable();
						mNodeInfoList.get(index).mNode.setIsBestKnow(nd.mIsBestKnow);
						mNodeInfoList.get(index).mNode.setColorChangeData(false, nd.mMasterRate);
					}
				}
			}
		});
		// Same level-to-size mapping as SHOWNODE; an unknown level gives size 0.
		int radiusno = mChangeList.get(i).mFre;
		int radius = 0;
		if (radiusno == 1) {
			radius = getDimension(R.dimen.popo_xlsize);
		} else if (radiusno == 2) {
			radius = getDimension(R.dimen.popo_lsize);
		} else if (radiusno == 3) {
			radius = getDimension(R.dimen.popo_msize);
		} else if (radiusno == 4) {
			radius = getDimension(R.dimen.popo_ssize);
		}
		ms = mHandler.obtainMessage();
		ms.what = CHANGEPOS;
		ms.arg1 = radius;
		ms.arg2 = i;
		mHandler.sendMessage(ms);
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置进度条
	 * 
	 * @param sb
	 */
	public void setSeekBar(SeekBar sb) {

		mSeekBar = sb;
		mSeekBar.setProgress(0);
	}

	/**
	 * 获得滚动条
	 * 
	 * @return
	 */
	public SeekBar getIndicators() {

		return mSeekBar;
	}

	/**
	 * 设置当前屏幕编号
	 * 
	 * @param no
	 */
	public void setCurrentScreenNo(int no) {

		mCurrentScreenNo = no;
	}

	/**
	 * 惯性滚动
	 * 
	 * @param screenno
	 */
	public void snapToScreen(final int screenno) {

		if (screenno > mCurrentScreenNo) {

			mIsScroll = true;
			direction = -1;
		} else {

			mIsScroll = true;
			direction = 1;
		}
		mCurrentScreenNo = screenno;
		startAnimation(false);
	}

	/**
	 * 设置选中的知识点
	 * 
	 * @param kname
	 * @param flag
	 */
	public void setSelection(String kname, boolean flag) {

		int size = mNodeInfoList.size();
		for (int i = 0; i < size; i++) {
			if (mNodeInfoList.get(i).mNode.getKnowName()
					.equalsIgnoreCase(kname)) {
				mNodeInfoList.get(i).mNode.setPopoBackgroundSelected(flag);
				return;
			}
		}
	}

	/**
	 * 设置泡泡颜色变化
	 * @param kname
	 * @param rate1
	 * @param rate2
	 */
	public void setNodeColorChange(String kname, int rate1, int rate2) {

		int size = mNodeInfoList.size();
		for (int i = 0; i < size; i++) {
			if (mNodeInfoList.get(i).mNode.getKnowName()
					.equalsIgnoreCase(kname)) {

				mNodeInfoList.get(i).mNode.setColorChange(rate1, rate2);
				return;
			}
		}
	}

	/**
	 * 获得指定知识点的位置信息
	 * 
	 * @param kname
	 */
	public Coordinate getNodeCoordinate(String kname) {

		int size = mNodeInfoList.size();
		Coordinate cd = null;
		for (int i = 0; i < size; i++) {
			if (mNodeInfoList.get(i).mNode.getKnowName()
					.equalsIgnoreCase(kname)) {

				cd = new Coordinate(mNodeInfoList.get(i).mNode.getX(),
						mNodeInfoList.get(i).mNode.getY());
				Log.v(TAG, "coordinate x : " + mNodeInfoList.get(i).mNode.getX());
				Log.v(TAG, "coordinate y : " + mNodeInfoList.get(i).mNode.getY());
				break;
			}
		}
		return cd;
	}

	/**
	 * False when any node reports isCenter or isAnimation or has not finished its scale animation,
	 * or when a bomb, a disabled scroll, a shown hover window or mIsAnim blocks it. The global
	 * checks sit inside the loop, so an empty list always gives true.
	 */
	public boolean IsScrollEnable() // 是否可以滑动
	{
		boolean isScroll = true;
		for (int i = 0; i < mNodeInfoList.size(); i++) {

			Node nd = mNodeInfoList.get(i).mNode;
			if (nd.isCenter() || nd.isAnimation() || !nd.isScaleEndAnimation()) {

				isScroll = false;
				break;
			} else if (mIsBombing) {

				isScroll = false;
				break;
			} else if (!mScrollNode) {

				isScroll = false;
				break;
			}

			if (mHoverView != null && mHoverView.isShown()) {

				isScroll = false;
				break;
			}

			if(mIsAnim)
			{
				isScroll = false;
				break;
			}
		}

		return isScroll;
	}

	public void releaseNodeLy() {

		// Holds the list lock so that handler and bomb callbacks do not read entries while they
		// are being recycled.
		synchronized (mNodeInfoList) {
			for (int i = 0; i < mNodeInfoList.size(); i++) {
				mNodeInfoList.get(i).mNode.recycleBitmap();
			}
			mNodeInfoList.clear();
		}
	}

	/**
	 * 设置泡泡回调
	 * 
	 * @param occ
	 */
	public void setOnNodeLy(OnNodeLy occ) {

		mOnChangeContentLsn = occ;
	}

	/**
	 * 设置显示知识点界面相关回调
	 * @param osni
	 */
	public void setOnShowNodeInfo(OnShowNodeInfo osni) {

		mOnShowNodeInfo = osni;
	}

	/**
	 * Handles a node's zoom gesture with the same Boolean-tag guard used for clicks. It closes any
	 * hover window, turns off long-click navigation when an info listener is set, shows the node's
	 * info and reports zoominpopo.
	 */
	private Node.OnStartScaleLsn mOnStartScaleLsn = new Node.OnStartScaleLsn() {

		@Override
		public void endScalelsn(Node n) {

		}

		@Override
		public void startScale(final Node n) {

			// The Boolean tag is a 500 ms guard. While it is true, repeated zoom or click events
			// on that node are ignored; a delayed post clears it.
			if (n.getTag() != null) {

				if ((Boolean) n.getTag()) {

					return;
				}
			}

			if (n.getTag() == null || !((Boolean) n.getTag())) {

				n.setTag(true);
			}

			if (mHoverView != null) {

				if (mHoverView.isRemoveFW() == HoverFanView.FloatWindowStatus.ADD) {

					mHoverView.removeHoverFanView();
				}
			}

			if (mOnShowNodeInfo != null) {

				mPopFloatWin = false;
				mOnShowNodeInfo.showNodeInfo(n);
			}

			if (mOnChangeContentLsn != null) {

				mOnChangeContentLsn.zoominpopo();
			}

			Runnable tt = new Runnable() {

				@Override
				public void run() {

					n.setTag(false);
				}
			};

			mHandler.postDelayed(tt, 500);
		}

		@Override
		public void lookforlsn(Node n) {

		}
	};

	/**
	 * Handles a click only after the node's scale animation has ended. It uses the same 500 ms tag
	 * guard, closes the hover window, re-enables the SeekBar, drops the labels and reports
	 * clickNode.
	 */
	private OnClickListener mOnClickLsn = new OnClickListener() {

		@Override
		public void onClick(final View v) {

			if (((Node) v).isScaleEndAnimation()) {
				if (((Node) v).getTag() != null) {

					if ((Boolean) ((Node) v).getTag()) {

						return;
					}
				}

				if (((Node) v).getTag() == null
						|| !((Boolean) ((Node) v).getTag())) {

					((Node) v).setTag(true);
				}

				if (mHoverView != null) {

					if (mHoverView.isRemoveFW() == HoverFanView.FloatWindowStatus.ADD) {

						mHoverView.removeHoverFanView();
					}
				}

				if (mOnChangeContentLsn != null) {

					mOnChangeContentLsn.seekbarEnble(true);
				}

				mFreView.setVisibility(View.GONE);
				mMasterView.setVisibility(View.GONE);
				NodeLy.this.removeView(mFreView);
				NodeLy.this.removeView(mMasterView);

				if (mOnChangeContentLsn != null) {

					mOnChangeContentLsn.clickNode(v);
				}

				Runnable tt = new Runnable() {

					@Override
					public void run() {

						((Node) v).setTag(false);
					}
				};

				mHandler.postDelayed(tt, 500);

			} else {
				Log.v(TAG, "not mOnClickLsn~~");
			}
		}
	};

	/**
	 * A long click shakes the node unless it is animating. It then reports enterKnowPos only when
	 * float windows are allowed and 1 s has passed since the last hover toggle or long click. It
	 * always consumes the event.
	 */
	private OnLongClickListener mOnLongClickLsn = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {

			if (((Node) v).isAnimation()) {
				Log.v(TAG, "not long mOnClickLsn~~");
			} else {
				Animation shakeAnim = AnimationUtils.loadAnimation(
						getContext(), R.anim.shake);
				v.startAnimation(shakeAnim);
				if (!mPopFloatWin) {

					return true;
				}

				if (System.currentTimeMillis() - mStartTime < 1000) {

					return true;
				}
				mStartTime = System.currentTimeMillis();
				if (mOnChangeContentLsn != null) {

					mOnChangeContentLsn.enterKnowPos(v);
				}
			}
			return true;
		}
	};

	/**
	 * Applied to each node as insertNodeInfoList records it; nodes already placed keep their
	 * earlier setting.
	 */
	public void setZoomPopoEnable(boolean enable) {

		mIsZoomEnable = enable;
	}

	/**
	 * Callbacks to the host: changeContent gives the new screen number after a page turn, bombPopo
	 * comes after each faded bubble or once when none qualified, and seekbarEnble toggles the
	 * host's bar around the hover window and node appearance.
	 */
	public interface OnNodeLy {

		public void changeContent(int no);

		public void clickNode(View v);

		public void enterKnowPos(View v);
		
		public void zoominpopo();
		
		public void zoomoutpopo();
		
		public void testKnowledge(View v);

		public void bombPopo(int rate);
		
		public void seekbarEnble(boolean flag);
	}

	/**
	 * Lets the host show details for a node, called from a zoom gesture or fan item 0.
	 */
	public interface OnShowNodeInfo {

		public void showNodeInfo(Node n);
		
		public void hideNodeInfo();
	}
}
