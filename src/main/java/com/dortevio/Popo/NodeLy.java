/*
 * A RelativeLayout that places Node views at points from a slot array and pages them horizontally
 * between screens with a drag. It also runs bomb, reveal and label animations over those nodes.
 * setNodeList builds one node per NodeData and posts SHOWNODE messages with random delays;
 * mHandler then lays each node out around its slot and inserts it into mNodeInfoList, which is
 * sorted by left margin. A drag translates nodes in a staggered wave, and a release or the delayed
 * DELAYSENDUP settle calls startAnimation, which slides the nodes out and back in, moves
 * mCurrentScreenNo and asks OnNodeLy.changeContent for the new screen's data. setChangeNodeList
 * refreshes existing nodes from a worker thread that only posts messages back to mHandler.
 * mIsAnim, mIsBombing, isScrollScreen and mStartTime are shared gates between touch, hover and
 * animation code, and setSeekBar has to be called before a drag can page, because the move handler
 * reads mSeekBar.getMax().
 */
package com.dortevio.Popo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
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
    
    
    /**
     * Filled in init with four pixel sizes. SHOWPOPWINDOW indexes it with getFre() - 1, so a fre
     * of 1 to 4 picks entries 0 to 3, and any other fre would index outside the array.
     */
    private int[] POPOSIZE = null;                                     /** 大号popo pixels size related to fre */
    
    /**
     * Built once in init with five points. setNodePosList(null) puts PosArray back to this array.
     */
    private Point[] Default_PosArray = null;                           /** 默认Pos coordinate Array */
    
    /**
     * Indexed by slot number in SHOWNODE and CHANGEPOS, which place a node's centre on the point.
     * Its length also caps how many SHOWNODE messages count toward the end of the appear phase.
     */
    private Point[] PosArray = null;                                   /** Pos coordinate Array */
    
    /**
     * Compared with mStartTime by the hover and long-click handlers: an action less than 1000 ms
     * after the last accepted one is ignored.
     */
    private static final int APPEAR_TIME = 1000;                       /** minimum interval between popo operations */
    
    /**
     * SHOWNODE carries the new node in obj, its fre in arg1 and its index in the source list in
     * arg2.
     */
    private static final int SHOWNODE = 0;                             /** show node message */
    private static final int SHAKENODE = 1;                            /** shake node message */
    private static final int HIDENODE = 2;                             /** hide node message */
    private static final int SHOWHIDENODE = 3;                         /** show hide node message */
    /**
     * CHANGEPOS carries the node's square size in arg1 and its index in mNodeInfoList in arg2.
     */
    private static final int CHANGEPOS = 4;                            /** show change node pos mesage */
    private static final int SHOWPOPWINDOW = 5;                        /** show message tip message */
    private static final int HIDEPOPWINDOW = 6;                        /** hide message tip message */
    /**
     * Re-posted 600 ms after every drag move. If no further move arrives in that time, the handler
     * settles the drag as if the finger had been lifted.
     */
    private static final int DELAYSENDUP = 7;                          /** delay send up message */
    
    /**
     * 1 for a rightward drag and -1 for a leftward one. It is set by onTouchEvent and snapToScreen
     * and read by startAnimation to pick slide directions.
     */
    private int direction = 0;                                         /** scroll screen direction  */
    private float mLastMotionX, mLastMotionY;                          /** when scroll screen record last move pos */
    /**
     * Chosen during a drag. True only when the finger has moved more than a third of the width and
     * a screen exists in that direction. startAnimation pages when it is true and springs the
     * nodes back to 0 otherwise.
     */
    private boolean mIsScroll = false;                                 /** is request scroll screen */
    /**
     * Read once from ViewConfiguration in init. onInterceptTouchEvent only steals a gesture after
     * the horizontal movement exceeds it.
     */
    private int mTouchSlop;                                            /** touch tolerance value */
    
    /**
     * Reseeded with the current time on each SHOWNODE. SHAKENODE uses it to choose which master
     * rate to shake.
     */
    private Random mRandoNo = new Random();
    
    /**
     * Refilled by setNodeList with 0 up to n - 1, so mPosList.get(i) returns i. SHOWNODE maps a
     * list index to a slot through it.
     */
    private ArrayList<Integer> mPosList = new ArrayList<Integer>();    /** node pos set */
    
    /**
     * Kept sorted by NodeInfo.no through insertNodeInfoList. The drag code walks it from the front
     * for leftward drags and from the back for rightward ones. Several blocks lock on it, and
     * changeNodeContent's runnables check its size before indexing.
     */
    private ArrayList<NodeInfo> mNodeInfoList = new ArrayList<NodeInfo>();    /** cache node */
    
    private SeekBar mSeekBar = null;                                   /** navigate seekbar */
    /**
     * Starts at 0. Touch paging clamps it to the range 0 to mSeekBar.getMax(), while
     * setCurrentScreenNo and snapToScreen store their argument unchecked.
     */
    private int mCurrentScreenNo = 0;                                  /** current show screeno */
    
    /**
     * Scratch list rebuilt on each SHAKENODE with the distinct master rates of the current nodes.
     */
    private ArrayList<Integer> mMasterList = new ArrayList<Integer>(); /** master rate set */
    
    /** change content listening, use to concat NodeLy and Activity */
    private OnNodeLy mOnChangeContentLsn = null;                       
    
    /** show node info listening, finally, need to show node info which node has been selected */
    private OnShowNodeInfo mOnShowNodeInfo = null;                     
    
    /**
     * Holds a copy of the list given to setChangeNodeList. The worker thread reads it while
     * holding its lock.
     */
    private ArrayList<NodeData> mChangeList = new ArrayList<NodeData>(); /** cache change node */
    
    /**
     * Set when a bomb scale step reports its start, and cleared when a node's bomb sequence ends.
     * While it is true, IsScrollEnable refuses to scroll.
     */
    private boolean mIsBombing = false;                                /** is bomb node now */
    /**
     * True during the first node's appear animation and during ShowBombNode reveals. While set,
     * every drag move is intercepted, and scrolling and hover actions are refused.
     */
    private boolean mIsAnim = false;                                   /** is animtion now */
    
    /**
     * Counts SHOWNODE messages handled since the last setNodeList. A value of 1 sets mIsAnim.
     * Reaching the smaller of mNodeMax and PosArray.length re-enables the seekbar and lets mIsAnim
     * clear.
     */
    private int mNodeOcurrIndex = 0;                                   /** init node occur sequency */
    
    private int mRate = -1;                                            /** rate of the last bomb, -1 when none */
    private int mNodeMax = 0;                                          /** node count(already fixed data count) */
    private boolean mScrollNode = true;                                /** can scroll or not */
    
    private PopupWindow mTipPopup = null;                              /** show message tips */
    private TextView mTipTV = null;                                    /** message show textview */
    
    /**
     * One timestamp shared by the hover and long-click handlers, so an accepted action of either
     * kind throttles both for APPEAR_TIME.
     */
    private long mStartTime = 0;                                       /** node click time */
    
    /**
     * Creates the separate window that holds mHoverView. show() adds the view to it on the first
     * display and updates its layout afterwards.
     */
    private WindowManager mWindowManager = null;                       /** popwindow manager when hoveing */
    /**
     * Configured once in init and reused for every hover window. show() rewrites its width,
     * height, x and y each time.
     */
    private WindowManager.LayoutParams wmParams = null;                /** popwindow params */
    
    /**
     * Created hidden and detached in init. showFreMasterView attaches it as a child, and
     * hideFreMasterView or a click detaches it again.
     */
    private TextView mFreView = null;                                  /** fre textview which use for display */
    private TextView mMasterView = null;                               /** master textview which use for display */
    
    /**
     * Replaced by a new instance on every show(). Its FloatWindowStatus decides whether a
     * secondary-button hover opens it or dismisses it, and IsScrollEnable refuses to scroll while
     * it is shown.
     */
    private HoverFanView mHoverView;                                

    /**
     * Stays -1 when no entry has mIsBestKnow set; otherwise the first flagged entry wins. That
     * entry and entry 0 trade slots in SHOWNODE and CHANGEPOS.
     */
    private int mBestNum = -1;                                         /** index of the best-known node, placed at the first pos */
    
    /**
     * True from the first drag move until startAnimation's set ends. Secondary-button hovers are
     * ignored while it is set.
     */
    private boolean isScrollScreen = false;                            /** is scroll screen */

    /**
     * Package context from init. It resolves dimensions, drawables, animations and display
     * metrics.
     */
    private Context mResContext = null;
    
    /**
     *  whether a long click may enter the knowledge position, cleared while node info is shown
     */
    private boolean mPopFloatWin = true;                            
    
    /**
     * Hover listeners are only attached in setNodeList when this is DIAGNOSE or SYNCLEARN, so it
     * has to be set before setNodeList to take effect.
     */
    private Popo.SupportApp mSapp = Popo.SupportApp.DIAGNOSE;
    
    /**
     * Copied into each node when insertNodeInfoList adds it, so a later change only reaches nodes
     * added afterwards.
     */
    private boolean mIsZoomEnable = true;

    /**
     * Both constructors run init, which resolves every size and drawable before any node is
     * created.
     */
    public NodeLy(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public NodeLy(Context context) {
        super(context);
        init();
    }
    
    public void setFloatWindonVisible(boolean enable) {
    	mPopFloatWin = enable;
    }
    
    public boolean isFlaotWindowVisible() {
    	return mPopFloatWin;
    }
    
    /**
     * Only removes the hover view when its status is ADD; in any other state, or when none was
     * created, it does nothing.
     */
    public void removeFloatWindow() {
    	if (mHoverView != null 
    		   && mHoverView.isRemoveFW() == HoverFanView.FloatWindowStatus.ADD) {
              		mHoverView.removeHoverFanView(); 		  
    	} 
    }
    
    public void setScrollNode(boolean sn) {
    	mScrollNode = sn;
    }
    
    /**
     * Lets taps reach the child nodes and takes the gesture over once it turns into a horizontal
     * single-finger drag. DOWN only records the start point. MOVE intercepts when horizontal
     * travel passes mTouchSlop with one pointer, or at once while mIsAnim is set.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean flag = false;
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastMotionX = ev.getX();
            mLastMotionY = ev.getY();
            flag = false;
            break;
        case MotionEvent.ACTION_MOVE:
            // While an appear or reveal animation runs, every move is taken from the nodes, so
            // they get no drag input.
            if (mIsAnim) {
                flag = true;
                break;
            }
            
            float x = ev.getX();
            float y = ev.getY();
            int xDiff = (int) Math.abs(x - mLastMotionX);
            int yDiff = (int) Math.abs(y - mLastMotionY);
            
            boolean xMoved = xDiff > mTouchSlop;
            boolean yMoved = yDiff > mTouchSlop;
            
            // Only horizontal travel matters. A vertical-only move leaves flag false and the
            // children keep the gesture.
            if (xMoved || yMoved) {
                if (xMoved) {
                    // A second finger keeps the gesture with the children, even past the slop.
                    if (ev.getPointerCount() == 1) {
                        flag = true;
                    } else {
                        flag = false;
                        break;
                    }
                }
            }
            
            break;

        case MotionEvent.ACTION_POINTER_DOWN:
            int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                    >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            ev.getPointerId(pointerIndex);
            
            break;
        }
        return flag;
    }
    
    /**
     * Returns true for every event, so this view keeps receiving the whole gesture. DOWN records
     * the start point and asks the parent not to intercept. MOVE translates nodes in a staggered
     * wave and arms the delayed settle. UP settles the drag through startAnimation(true).
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = 0;
        
        // Evaluated once per event. A blocked state makes both MOVE and UP skip their work.
        boolean isScroll = IsScrollEnable();
        
        switch (event.getAction()) {
             case MotionEvent.ACTION_DOWN:
            	 mLastMotionX = event.getX();
                 mLastMotionY = event.getY();
                 requestDisallowInterceptTouchEvent(true);
                 break;
            
            case MotionEvent.ACTION_MOVE:
                if (!isScroll) {
                    break;
                }
            
                // A move with no horizontal change keeps the previous direction.
                if (event.getX() - mLastMotionX > 0) {
                    direction = 1;
                } else if (event.getX() - mLastMotionX < 0) {
                    direction = -1;
                }
                
                x = event.getX();
                int diff = (int) Math.abs(x - mLastMotionX);
                
                // Back at the start point, every node forgets its captured startx, so it
                // re-captures it when the wave reaches it again.
                if (diff == 0) {
                    for (int i = 0; i < mNodeInfoList.size(); i++) {
                        mNodeInfoList.get(i).flag = false;
                    }
                }
                
                // Paging threshold. With a width of 900 it is 300: a 350-pixel leftward drag on
                // screen 0 with a seekbar max of 3 sets mIsScroll, and the same drag on screen 3
                // clears it because no next screen exists.
                if (diff > getMeasuredWidth() / 3) {
                    if (((mCurrentScreenNo >= mSeekBar.getMax()) && (direction < 0))
                        || ((mCurrentScreenNo <= 0) && (direction > 0))) {
                        mIsScroll = false;
                    } else {
                        mIsScroll = true;
                    }
                } else {
                    mIsScroll = false;
                }
                
                // Leftward wave from the front of the list: node i joins once diff / 10 >= i, so a
                // 35-pixel drag moves nodes 0 to 3. Each node records the finger x when it joins
                // and moves only by the travel since then, so later nodes lag behind earlier ones.
                if (direction < 0) {
                    for (int i = 0; i < mNodeInfoList.size(); i++) {
                        if (i <= diff / 10) {
                            if (!mNodeInfoList.get(i).flag) {
                                mNodeInfoList.get(i).startx = (int) event.getX();
                                mNodeInfoList.get(i).flag = true;
                            }
                            
                            // The colour-change animation is stopped on every node the drag moves.
                            mNodeInfoList.get(i).mNode.setTranslationX((int) (event.getX() - mNodeInfoList.get(i).startx));
                            mNodeInfoList.get(i).mNode.stopChangeColorAnimation();
                        }
                    }
                } else if (direction > 0) {
                    // Mirror of the leftward case: the count starts from the last node, so for a
                    // rightward drag the rightmost nodes move first.
                    for (int i = mNodeInfoList.size() - 1; i >= 0; i--) {
                        if (mNodeInfoList.size() - 1 - i <= diff / 10) {
                            if (!mNodeInfoList.get(i).flag) {
                                mNodeInfoList.get(i).startx = (int) event.getX();
                                mNodeInfoList.get(i).flag = true;
                            }
                            
                            mNodeInfoList.get(i).mNode.setTranslationX((int) (event.getX() - mNodeInfoList.get(i).startx));
                            mNodeInfoList.get(i).mNode.stopChangeColorAnimation();
                        } 
                    }
                } 
                
                // Every move restarts the 600 ms timer. A finger held still for 600 ms makes the
                // handler settle the drag without waiting for the release.
                isScrollScreen = true;
                mHandler.removeMessages(DELAYSENDUP);
                mHandler.sendEmptyMessageDelayed(DELAYSENDUP, 600);
                
                break;
            
            case MotionEvent.ACTION_UP:
            	// The release settles the drag itself, so the pending delayed settle is dropped to
            	// avoid running it twice. When the delayed settle has already run, the release does
            	// not settle again.
            	boolean settlePending = mHandler.hasMessages(DELAYSENDUP);
            	mHandler.removeMessages(DELAYSENDUP);
                if (!isScroll) {
                    break;
                }
                
                if (!settlePending) {
                    requestDisallowInterceptTouchEvent(false);
                    break;
                }
                
            	for (int i = 0; i < mNodeInfoList.size(); i++) {
                    mNodeInfoList.get(i).flag = false;
                }
            	
                // Passing true lets the animation move mCurrentScreenNo and update the seekbar
                // when it ends.
                startAnimation(true);
                
                requestDisallowInterceptTouchEvent(false);
                
                break;
        }
        return true;
    }
    
    /**
     * Runs the settle or page animation. Phase one moves every node from its current translation
     * to plus or minus the width over 500 ms, or back to 0 when mIsScroll is false. When paging,
     * phase two starts 500 ms later and brings every node in from the opposite edge to 0. flag
     * tells a touch-driven call (true) from snapToScreen (false).
     */
    private void startAnimation(final boolean flag) {
        if (mNodeInfoList.size() == 0) {
            return;
        }
        
        /*
         * 1.  slide nodes out (or back to 0 when not scrolling)
         * 2.  when scrolling, slide them in from the other side
         */
        AnimatorSet as  = null;
        
        AnimatorSet as2 = null;
        
        AnimatorSet animA = new AnimatorSet();
        
        ObjectAnimator[] animAll = new ObjectAnimator[mNodeInfoList.size()];
        ObjectAnimator[] animAll2 = null;
        
        as = new AnimatorSet();
        
        for (int i = 0; i < mNodeInfoList.size(); i++) {
            // Leftward paging sends nodes out to the left by one full width, for example from -120
            // to -1020 with a width of 900.
            if (mIsScroll && (direction < 0)) {
                animAll[i] = ObjectAnimator.ofPropertyValuesHolder(
                                 mNodeInfoList.get(i).mNode, PropertyValuesHolder.ofFloat(
                                 "translationX", mNodeInfoList.get(i).mNode.getTranslationX(), 
                                 mNodeInfoList.get(i).mNode.getTranslationX() - this.getMeasuredWidth()));
            } else if (mIsScroll && (direction > 0)) {
                animAll[i] = ObjectAnimator.ofPropertyValuesHolder(
                                 mNodeInfoList.get(i).mNode, PropertyValuesHolder.ofFloat(
                                 "translationX", mNodeInfoList.get(i).mNode.getTranslationX(), 
                                 mNodeInfoList.get(i).mNode.getTranslationX() + this.getMeasuredWidth()));
            } else {
                animAll[i] = ObjectAnimator.ofPropertyValuesHolder(
                                 mNodeInfoList.get(i).mNode, PropertyValuesHolder.ofFloat(
                                 "translationX", mNodeInfoList.get(i).mNode.getTranslationX(), 
                                 (float) 0));
            }
        }
        
        // Empty lists return early at the top, so this always holds here.
        if (animAll.length > 0) {
            as.playTogether(animAll);
            as.setDuration(500);
            as.setInterpolator(new OvershootInterpolator());
        }
        
        if (mIsScroll) {
            animAll2 = new ObjectAnimator[mNodeInfoList.size()];
            as2 = new AnimatorSet();
            
            if (direction < 0) {
                for (int i = 0; i < mNodeInfoList.size(); i++) { 
                    // Translation is reset to 0 while the set is still being built. Phase one
                    // already holds its start values as numbers, so only phase two's start, 0 +
                    // width, depends on this reset.
                    mNodeInfoList.get(i).mNode.setTranslationX(0);
                    
                    animAll2[i] = ObjectAnimator.ofPropertyValuesHolder(
                                      mNodeInfoList.get(i).mNode, PropertyValuesHolder.ofFloat(
                                      "translationX", mNodeInfoList.get(i).mNode.getTranslationX() + this.getMeasuredWidth(), 
                                      (float) 0));
                    animAll2[i].setDuration(i * 100);
                }
                
                // Leftward paging moves to the next screen. The clamp keeps the number at the
                // seekbar max, for example 3 + 1 becomes 3 when the max is 3. snapToScreen passes
                // false because it has already stored the target screen.
                if (flag && (++mCurrentScreenNo >= mSeekBar.getMax())) {
                    mCurrentScreenNo = mSeekBar.getMax();
                }
            } else if (direction > 0) {
                for (int i = mNodeInfoList.size() - 1; i >= 0; i--) {
                    mNodeInfoList.get(mNodeInfoList.size() - 1 - i).mNode.setTranslationX(0);
                    
                    animAll2[mNodeInfoList.size() - 1 - i] = ObjectAnimator.ofPropertyValuesHolder(
                                                                 mNodeInfoList.get(mNodeInfoList.size() - 1 - i).mNode, 
                                                                 PropertyValuesHolder.ofFloat("translationX", mNodeInfoList.get(mNodeInfoList.size() - 1 - i).mNode.getTranslationX() - this.getMeasuredWidth(), (float) 0));
                    animAll2[mNodeInfoList.size() - 1 - i].setDuration(i * 100);
                }
                
                // Rightward paging moves to the previous screen, clamped at 0.
                if (flag && (--mCurrentScreenNo < 0)) {
                    mCurrentScreenNo = 0;
                }
            }
            
            if (animAll2.length > 0) {
                as2.playTogether(animAll2);
                as2.setDuration(500);
                as2.setInterpolator(new OvershootInterpolator());
            }
            
            animA.play(as);
            // The 500 ms start delay makes phase two begin as phase one's 500 ms ends.
            animA.play(as2).after(500);
        } else {
            animA.play(as);
        }
        
        animA.start();
        
        if (mIsScroll) {
            // changeContent is posted 100 ms after the start, while nodes are still sliding out,
            // so the listener receives the new screen number before the nodes come back in.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mOnChangeContentLsn != null) {
                        mOnChangeContentLsn.changeContent(mCurrentScreenNo);
                    }
                }
            }, 100);
        }
        
        // The listener is attached after start(), which still works because the end callback comes
        // after the 1000 ms of both phases.
        animA.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                // The seekbar only follows touch-driven pages; snapToScreen calls leave its
                // progress alone.
                if (flag) {
                    mSeekBar.setProgress(mCurrentScreenNo);
                }
                
                isScrollScreen = false;
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {
                
            }
        });
    }
    
    /**
     * Maps fre 1 to 4 to fixed label strings. Any other value returns null, which reaches setText
     * in SHOWPOPWINDOW and showFreMasterView.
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
     * Maps master rate 1 to 4 to fixed label strings, and returns null for any other value.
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
    
    private class Pos {
        public int x = 0;
        public int y = 0;
        public Pos(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }
    
    /**
     * Pairs a node with its sort key and its per-drag state. no receives the node's left margin
     * from SHOWNODE. flag and startx let the drag code capture, once per wave, the finger x at
     * which the node began to move.
     */
    public class NodeInfo {
        public int no = 0;                                             /** No which pos   */
        public com.dortevio.Popo.Node mNode = null;                                    /** node which to show */
        public boolean flag = false;                                   /** is somenode has send scroll action */
        public int startx = 0;                                         /** startx pos  */
    }
    
    /**
     * Inserts the node before the first entry with a larger no, so the list stays ordered by left
     * margin and a duplicate no goes after its equals. For example, with nos 100 and 300,
     * inserting 200 lands at index 1 and inserting 300 is appended. The preset startx values are
     * overwritten on the first drag move that reaches the node, because flag starts false.
     */
    private void insertNodeInfoList(com.dortevio.Popo.Node n, int no) {
        NodeInfo ni = new NodeInfo();
        ni.mNode = n;
        ni.no      = no;
        
        // Each node takes the zoom setting in force when it is inserted.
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
     * Reports whether nodes outside a rate and fre filter were bombed. Bits of fre select fre
     * values: bit 3 selects 1, bit 2 selects 2, bit 1 selects 3 and bit 0 selects 4, so 0x05 gives
     * the list {4, 2}. The first node that does not match both rate and list decides the result:
     * true if its alpha is not 1, false if it is. An empty list, or one where every node matches,
     * gives false.
     */
    public boolean isBombByMasterRate(int rate, int fre) {
        ArrayList<Integer> freList = new ArrayList<Integer>();
        
        int bit0 = (fre & 0x01);
        int bit1 = (fre & 0x02) >> 1;
        int bit2 = (fre & 0x04) >> 2;
        int bit3 = (fre & 0x08) >> 3;
        
        boolean withFre4 = (bit0 == 1) ? true : false;
        boolean withFre3 = (bit1 == 1) ? true : false;
        boolean withFre2 = (bit2 == 1) ? true : false;
        boolean withFre1 = (bit3 == 1) ? true : false;
        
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
        
        for (int i = 0; i < mNodeInfoList.size(); i++) {
            if ((mNodeInfoList.get(i).mNode.getMasterRate() == rate) &&
                    (freList.contains(mNodeInfoList.get(i).mNode.getFre()))) {
                continue;
            } else {
                if (mNodeInfoList.get(i).mNode.getAlpha() != 1) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        
        return false;
    }
    
    /**
     * 0x0F sets all four bits, so every fre from 1 to 4 passes the filter and only the master rate
     * decides.
     */
    public boolean isBombByMasterRate(int rate) {
        return isBombByMasterRate(rate, 0x0F);
    }
    
    /**
     * Every visible node whose master rate differs from rate scales to 1.2 over 500 ms, then fades
     * from alpha 1 to 0 over 1100 ms. It is disabled at once, so taps stop before the fade.
     * bombPopo(rate) fires once per faded node as its sequence ends, or once straight away when no
     * node qualifies.
     */
    public void bombNode(int rate) {
        /**
         *  bomb node 2 steps:
         *  1. scale animation
         *  2. alpha animation, beat next bomb node
         */
        mRate = rate;
        
        boolean waitanimation = false;
        
        for (int i = 0; i < mNodeInfoList.size(); i++) {
            // The index is captured for the end callback. That callback only touches the node if
            // the list still has that many entries, since setNodeList or releaseNodeLy can clear
            // it in the meantime.
            final int value = i;
            
            if ((mNodeInfoList.get(i).mNode.getMasterRate() == rate) ||
                    (mNodeInfoList.get(i).mNode.getVisibility() == View.INVISIBLE) ||
                    (mNodeInfoList.get(i).mNode.getVisibility() == View.GONE)) {
                continue;
            }
            
            waitanimation = true;
            
            ObjectAnimator nx1 = ObjectAnimator.ofFloat(mNodeInfoList.get(i).mNode,
                                                    "scaleX", (float) 1, (float) 1.2);

            ObjectAnimator ny1 = ObjectAnimator.ofFloat(mNodeInfoList.get(i).mNode,
                                                    "scaleY", (float) 1, (float) 1.2);
            
            final AnimatorSet n = new AnimatorSet();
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
            
            // The alpha step only runs after the scale step, because both are chained with
            // playSequentially below.
            ValueAnimator va = ObjectAnimator.ofPropertyValuesHolder(
                                   mNodeInfoList.get(i).mNode, 
                                   PropertyValuesHolder.ofFloat(
                                   "alpha", (float) 1, (float) 0));
            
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
                    
                    // Each node's sequence clears mIsBombing when it ends. All sequences share the
                    // same 1600 ms total, so they finish together.
                    mIsBombing = false;
                    
                    synchronized (mNodeInfoList) {
                        if (mNodeInfoList.size() > value) {
                            // Scale settles at 0.99 instead of going back to 1. Alpha stays 0
                            // until ShowBombNode or setChangeNodeList restores it.
                            mNodeInfoList.get(value).mNode.setScaleX((float) 0.99);
                            mNodeInfoList.get(value).mNode.setScaleY((float) 0.99);
                        }
                    }
                    
                }
                @Override
                public void onAnimationCancel(Animator animation) {
                    
                }
            });
            
            // Ocean-style nodes also run their own bomb routine alongside the shared scale and
            // fade.
            if (mNodeInfoList.get(i).mNode.getNodeStyle() == 
                    com.dortevio.Popo.Node.PopoStyle.OCEANSTYLE) {
                mNodeInfoList.get(i).mNode.bombNode(rate);
            }
            
            // Faded nodes take no clicks until ShowBombNode or a CHANGEPOS message enables them
            // again.
            mNodeInfoList.get(i).mNode.setEnabled(false);
        }
        
        // When nothing was animated, the listener still hears bombPopo exactly once.
        if (!waitanimation) {
            if (mOnChangeContentLsn != null) {
                mOnChangeContentLsn.bombPopo(rate);
            }
        }
    }
    
    /**
     * Same sequence as bombNode(rate), but a node survives only if its rate equals rate and its
     * fre is in the set chosen by sx. sx uses the same bit order as isBombByMasterRate, so 0x0C
     * keeps rate matches with fre 2 or 1, and every other visible node is bombed.
     */
    public void bombNode(int rate, int sx) {
        ArrayList<Integer> freList = new ArrayList<Integer>();
        
        int bit0 = (sx & 0x01);
        int bit1 = (sx & 0x02) >> 1;
        int bit2 = (sx & 0x04) >> 2;
        int bit3 = (sx & 0x08) >> 3;
        
        boolean withFre4 = (bit0 == 1) ? true : false;
        boolean withFre3 = (bit1 == 1) ? true : false;
        boolean withFre2 = (bit2 == 1) ? true : false;
        boolean withFre1 = (bit3 == 1) ? true : false;
        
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
        
        /**
         *  bomb node 2 steps:
         *  1. scale animation
         *  2. alpha animation, beat next bomb node
         */
        mRate = rate;
        
        boolean waitanimation = false;
        
        for (int i = 0; i < mNodeInfoList.size(); i++) {
            final int value = i;
            
            if ((mNodeInfoList.get(i).mNode.getVisibility() != View.INVISIBLE) &&
                    (mNodeInfoList.get(i).mNode.getVisibility() != View.GONE) &&
                    ((mNodeInfoList.get(i).mNode.getMasterRate() != rate) || 
                    (!freList.contains(mNodeInfoList.get(i).mNode.getFre())))) {
                waitanimation = true;
                
                ObjectAnimator nx1 = ObjectAnimator.ofFloat(mNodeInfoList.get(i).mNode,
                                                        "scaleX", (float) 1, (float) 1.2);

                ObjectAnimator ny1 = ObjectAnimator.ofFloat(mNodeInfoList.get(i).mNode,
                                                        "scaleY", (float) 1, (float) 1.2);
                
                final AnimatorSet n = new AnimatorSet();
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
                                       PropertyValuesHolder.ofFloat(
                                       "alpha", (float) 1, (float) 0));
                
                // 1300 - 200 gives the same 1100 ms fade as the one-argument version.
                va.setDuration(1300 - 200);
                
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
                                mNodeInfoList.get(value).mNode.setScaleX((float) 0.99);
                                mNodeInfoList.get(value).mNode.setScaleY((float) 0.99);
                            }
                        }
                        
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        
                    }
                });
                
                if (mNodeInfoList.get(i).mNode.getNodeStyle() == 
                        com.dortevio.Popo.Node.PopoStyle.OCEANSTYLE) {
                    mNodeInfoList.get(i).mNode.bombNode(rate);
                }
                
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
     * Undoes a bomb. Every visible node whose rate differs from rate, or whose alpha is not 1,
     * gets showBombNode, full alpha and the appear animation, followed by a pulse, and is enabled
     * again. Visible nodes with the same rate and full alpha are left alone. mIsAnim is set from
     * the appear start until the x pulse ends.
     */
    public void ShowBombNode(int rate) {
        for (int i = 0; i < mNodeInfoList.size(); i++) {
            if (((mNodeInfoList.get(i).mNode.getMasterRate() != rate) ||
                    (mNodeInfoList.get(i).mNode.getAlpha() != 1)) &&
                    (mNodeInfoList.get(i).mNode.getVisibility() != View.INVISIBLE) &&
                    (mNodeInfoList.get(i).mNode.getVisibility() != View.GONE)) {
                mNodeInfoList.get(i).mNode.showBombNode(rate);
                
                final com.dortevio.Popo.Node node = mNodeInfoList.get(i).mNode;
                
                mNodeInfoList.get(i).mNode.setAlpha(1);
                
                // Uses the same appear animation resource as SHOWNODE, loaded from the resource
                // package context.
                mNodeInfoList.get(i).mNode.startAnimation(AnimationUtils.loadAnimation(mResContext, 2130772023));
                // The listener is set on the animation just started, so its callbacks belong to
                // this node's appear run.
                mNodeInfoList.get(i).mNode.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mIsAnim = true;
                    }
                    
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        
                    }
                    
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ObjectAnimator nodeAnimx1 = ObjectAnimator.ofFloat(node,
                                "scaleX", (float) 1, (float) 1.05);
                        // A repeat count of 3 in REVERSE mode gives four 500 ms passes, 1 to 1.05
                        // and back twice, about 2000 ms in all.
                        nodeAnimx1.setRepeatCount(3);
                        nodeAnimx1.setRepeatMode(Animation.REVERSE);
                        
                        ObjectAnimator nodeAnimy1 = ObjectAnimator.ofFloat(node,
                                "scaleY", (float) 1, (float) 1.05);
                        nodeAnimy1.setRepeatCount(3);
                        nodeAnimy1.setRepeatMode(Animation.REVERSE);
                        
                        nodeAnimx1.setDuration(500);
                        nodeAnimy1.setDuration(500);
                        
                        nodeAnimx1.setInterpolator(new AccelerateDecelerateInterpolator());
                        nodeAnimy1.setInterpolator(new AccelerateDecelerateInterpolator());
                        
                        final AnimatorSet node = new AnimatorSet();
                        node.play(nodeAnimx1).with(nodeAnimy1);
                        node.start();
                        
                        // Only the x animator's end clears mIsAnim; the y animator has the same
                        // timing.
                        nodeAnimx1.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                
                            }
                            
                            @Override
                            public void onAnimationRepeat(Animator animation) {
                                
                            }
                            
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mIsAnim = false;
                            }
                            
                            @Override
                            public void onAnimationCancel(Animator animation) {
                                
                            }
                        });
                    }
                });
                
                mNodeInfoList.get(i).mNode.setEnabled(true);
            }
        }
        
        // Marks that no bomb is in effect any more.
        mRate = -1;
    }
    
    /**
     * Resolves dimensions and drawables through the com.dortevio.res package context. If that
     * package is missing, the exception is only printed and mResContext stays null.
     */
    private void init() {
    	try {
			mResContext = getContext().createPackageContext("com.dortevio.res", Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	
        // resource ids are resolved in the com.dortevio.res package context
        POPOSIZE = new int[]{getDimension(2131034218), getDimension(2131034156), getDimension(2131034158), getDimension(2131034214)};
        
        // Each of the five slot points is half of the first size plus its own x and y offset.
        // PosArray and Default_PosArray refer to the same array object until setNodePosList
        // installs another.
        PosArray = Default_PosArray = new Point[]{new Point(getDimension(2131034218) / 2 + getDimension(2131034196), 
																								   getDimension(2131034218) / 2 + getDimension(2131034197)),
                                         		  new Point(getDimension(2131034218) / 2 + getDimension(2131034198), 
													  										   getDimension(2131034218) / 2 + getDimension(2131034199)),
                                         		  new Point(getDimension(2131034218) / 2 + getDimension(2131034200), 
													  										  getDimension(2131034218) / 2 + getDimension(2131034201)),
                                         		  new Point(getDimension(2131034218) / 2 + getDimension(2131034202), 
													  										  getDimension(2131034218) / 2 + getDimension(2131034203)),
                                         		  new Point(getDimension(2131034218) / 2 + getDimension(2131034204), 
													  										  getDimension(2131034218) / 2 + getDimension(2131034205))};
        
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        
        // Both label views share the same text style and background. They stay detached until
        // showFreMasterView adds them.
        mFreView = new TextView(getContext());
        mFreView.setGravity(Gravity.CENTER);
        mFreView.setTextColor(Color.WHITE);
        mFreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        mFreView.setBackgroundDrawable(mResContext.getResources().getDrawable(2131100495));
        mFreView.setVisibility(View.GONE);
        
        mMasterView = new TextView(getContext());
        mMasterView.setGravity(Gravity.CENTER);
        mMasterView.setTextColor(Color.WHITE);
        mMasterView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        mMasterView.setBackgroundDrawable(mResContext.getResources().getDrawable(2131100495));
        mMasterView.setVisibility(View.GONE);
        
        // The tip popup is 120 by 30 pixels; SHOWPOPWINDOW's offset arithmetic uses those same two
        // numbers.
        mTipPopup = new PopupWindow(getContext());
        mTipTV     = new TextView(getContext());
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mTipTV.setLayoutParams(lp);
        mTipTV.setGravity(Gravity.CENTER);
        mTipTV.setTextColor(Color.WHITE);
        mTipTV.setTextSize(18);
        mTipPopup.setContentView(mTipTV);
        mTipPopup.setWidth(120);
        mTipPopup.setHeight(30);
        
        // Gravity LEFT | TOP makes wmParams.x and y absolute screen coordinates, matching
        // getLocationOnScreen in show(). FLAG_NOT_TOUCH_MODAL passes touches outside the hover
        // window to the windows behind it, and FLAG_WATCH_OUTSIDE_TOUCH reports those outside
        // touches to it.
        mWindowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        wmParams = new WindowManager.LayoutParams();
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE   
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        wmParams.format = PixelFormat.TRANSPARENT;
        wmParams.windowAnimations = android.R.style.Animation_Dialog;
    }
    
    /**
     * Opens a new hover view centred on node v. Item 0 shows node info and calls zoominpopo, item
     * 1 calls clickNode, and item 2 calls testKnowledge; every item first removes the window,
     * re-enables the seekbar and detaches the labels. Its orientation depends on where v is on
     * screen. The left test uses the same expression as the fourth default slot's x, the right
     * test that of the second slot's x, and the top test a separate dimension.
     */
    private void show(final View v) {
    	if (mHoverView != null) {
    		mHoverView = null;
    	}
    	
        mHoverView = new HoverFanView(getContext(), mWindowManager);
        mHoverView.setOnItemClickListening(new HoverFanView.onItemClickListing() {
            @Override
            public void onItemClick(int index) {
            	if (mHoverView != null 
              		   && mHoverView.isRemoveFW() == HoverFanView.FloatWindowStatus.ADD) {
              		mHoverView.removeHoverFanView(); 		  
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
                        mOnShowNodeInfo.showNodeInfo((com.dortevio.Popo.Node) v);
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
        
        //获得屏幕坐标
        int [] location = new int[2];
        v.getLocationOnScreen(location);
        
        mHoverView.setDrawFloatWinBg(((com.dortevio.Popo.Node) v).getNodeColor());
        
        int left = 0;
        
        // The four branches differ in the fourth setParam argument (315, 45, 0 or 180), in the
        // table that maps fre to left, and, for the last branch, in the final dimension. A fre
        // outside 1 to 4 leaves left at 0.
        if (location[0] + ((com.dortevio.Popo.Node) v).getNodeRadius() / 2 < getDimension(2131034218) / 2 + getDimension(2131034202)) {
           if (((com.dortevio.Popo.Node) v).getFre() == 1) {
               left = getDimension(2131034150);
           } else if (((com.dortevio.Popo.Node) v).getFre() == 2) {
        	   left = getDimension(2131034151);
           } else if (((com.dortevio.Popo.Node) v).getFre() == 3) {
               left = getDimension(2131034152);
           } else if (((com.dortevio.Popo.Node) v).getFre() == 4) {
               left = getDimension(2131034153);
           }
           
           mHoverView.setParam(3, 
          		               ((com.dortevio.Popo.Node) v).getNodeRadius() / 2 + getDimension(2131034210), 
                               ((com.dortevio.Popo.Node) v).getNodeRadius() / 2, 
                               315, 60, getDimension(2131034195), left, getDimension(2131034216));
        } else if (location[0] + ((com.dortevio.Popo.Node) v).getNodeRadius() / 2 > getDimension(2131034218) / 2 + getDimension(2131034198)) {
        	if (((com.dortevio.Popo.Node) v).getFre() == 1) {
	            left = getDimension(2131034150);
	        } else if (((com.dortevio.Popo.Node) v).getFre() == 2) {
	     	    left = getDimension(2131034151);
	        } else if (((com.dortevio.Popo.Node) v).getFre() == 3) {
	            left = getDimension(2131034152);
	        } else if (((com.dortevio.Popo.Node) v).getFre() == 4) {
	            left = getDimension(2131034153);
	        }
        	
            mHoverView.setParam(3, 
            		            ((com.dortevio.Popo.Node) v).getNodeRadius() / 2 + getDimension(2131034210), 
                                ((com.dortevio.Popo.Node) v).getNodeRadius() / 2, 
                                45, 60, getDimension(2131034195), left, getDimension(2131034216));
        } else if (location[1] + ((com.dortevio.Popo.Node) v).getNodeRadius() / 2 <= getDimension(2131034218) / 2 + getDimension(2131034220)) {
            if (((com.dortevio.Popo.Node) v).getFre() == 1) {
                left = getDimension(2131034150);
            } else if (((com.dortevio.Popo.Node) v).getFre() == 2) {
        	    left = getDimension(2131034151);
            } else if (((com.dortevio.Popo.Node) v).getFre() == 3) {
                left = getDimension(2131034152);
            } else if (((com.dortevio.Popo.Node) v).getFre() == 4) {
                left = getDimension(2131034153);
            }
            
            mHoverView.setParam(3, 
           		                ((com.dortevio.Popo.Node) v).getNodeRadius() / 2 + getDimension(2131034210), 
                                ((com.dortevio.Popo.Node) v).getNodeRadius() / 2, 
                                0, 60, getDimension(2131034195), left, getDimension(2131034216));
        } else {
        	if (((com.dortevio.Popo.Node) v).getFre() == 1) {
        		left = getDimension(2131034154);
	        } else if (((com.dortevio.Popo.Node) v).getFre() == 2) {
	     	    left = getDimension(2131034150);
	        } else if (((com.dortevio.Popo.Node) v).getFre() == 3) {
	            left = getDimension(2131034151);
	        } else if (((com.dortevio.Popo.Node) v).getFre() == 4) {
	            left = getDimension(2131034155);
	        }
        	
            mHoverView.setParam(3, 
           		                ((com.dortevio.Popo.Node) v).getNodeRadius() / 2 + getDimension(2131034210), 
                                ((com.dortevio.Popo.Node) v).getNodeRadius() / 2, 
                                180, 60, getDimension(2131034195), left, getDimension(2131034217));
        }
        
        // The window is a 2 × rdius square centred on the node's centre, getNodeRadius() / 2,
        // because nodes are laid out radius by radius. For example, a node at screen x 50 with
        // radius 200 and rdius 150 gives x = 50 + 100 - 150 = 0.
        int rdius = mHoverView.getmRadius();
        wmParams.width = 2 * rdius;
        wmParams.height = 2 * rdius;
        wmParams.x = location[0] + ((com.dortevio.Popo.Node) v).getNodeRadius() / 2 - rdius;
        wmParams.y = location[1] + ((com.dortevio.Popo.Node) v).getNodeRadius() / 2 - rdius;
        
        DisplayMetrics dm = mResContext.getResources().getDisplayMetrics();
        // When the square spills past a screen edge, the overflow is passed to setOffset. For
        // example, x = -30 gives -30, and on a 1080-pixel screen x = 900 with 2 × rdius = 300
        // gives 1200 - 1080 = 120.
        if (wmParams.x < 0) {
        	mHoverView.setOffset(wmParams.x);
        } else if ((wmParams.x + 2 * rdius) > dm.widthPixels) {
        	mHoverView.setOffset(wmParams.x + 2 * rdius - dm.widthPixels);
        }
        
        // isShown() is false until the view is attached to a window, so a fresh instance goes
        // through addView.
        if (!mHoverView.isShown()) {
        	mHoverView.show();
            mWindowManager.addView(mHoverView, wmParams);
        } else {
        	mHoverView.show();
        	mWindowManager.updateViewLayout(mHoverView, wmParams);
        }
    }
    
    /**
     * Only later SHOWNODE and CHANGEPOS messages use the new points; nodes already laid out keep
     * their margins.
     */
    public void setNodePosList(Point[] pa) {
        PosArray = pa;
        
        if (pa == null) {
            PosArray = Default_PosArray;
        }
    }
    
    /**
     * Replaces the node set. It resets the counters, records the first best-known entry, creates
     * one configured Node per entry and schedules a SHOWNODE for each after a random 0 to 999 ms
     * delay, so nodes appear in random order. Nodes are added to the layout only when their
     * message runs. It also clears mIsChangeColor on the caller's NodeData objects after reading
     * it.
     */
    public void setNodeList(final ArrayList<NodeData> list) {
        /**
         *  1. clear original all data
         *  2. random show some to random pos 
         */
        
    	mHandler.removeMessages(SHOWNODE);
    	
        // Pending SHOWNODE messages are dropped first, so nodes from an earlier call that have not
        // appeared yet never get added.
        mNodeInfoList.clear();
        mPosList.clear();
        
        mNodeMax = list.size();
        
        mIsAnim = false;
        // The counter restarts at 0, so this batch's first SHOWNODE sees 1 and sets mIsAnim.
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
        
        for (int i = 0; i < list.size(); i++) {
            
            final com.dortevio.Popo.Node n = new com.dortevio.Popo.Node(getContext(), 0);
            n.setShowName(list.get(i).strShowName);
            n.setName(list.get(i).strName);
            n.setOnClickListener(mOnClickLsn);
            n.setOnLongClickListener(mOnLongClickLsn);
            n.setOnStartScaleLsn(mOnStartScaleLsn);
            
            // setColorChangeData comes first, so isColorChange() below reflects this entry. A
            // colour-changing node starts at its earlier rate and switches to mMasterRate after
            // its appear pulse.
            n.setColorChangeData(list.get(i).mIsChangeColor, list.get(i).mMasterRate);
            
            if (n.isColorChange()) {
            	n.setMasterRate(list.get(i).mMasterRate_bf);
            } else {
                n.setMasterRate(list.get(i).mMasterRate);
            }
            
            n.setFre(list.get(i).mFre);
            n.setNodeStyle(list.get(i).mPopoStyle);
            n.setIsBestKnow(list.get(i).mIsBestKnow);
            
            n.initNodeDrawable();
            
            if ((mSapp == Popo.SupportApp.DIAGNOSE) || (mSapp == Popo.SupportApp.SYNCLEARN)) {
                // Hover handling only exists for these two app types.
                n.setOnHoverListener(new OnHoverListener() {
                    
                    @Override
                    public boolean onHover(View v, MotionEvent event) {
                        // A secondary-button hover toggles the hover view. It is ignored within
                        // APPEAR_TIME of the last accepted action, during a drag settle or while
                        // mIsAnim is set. When the view is removed or was never added it opens and
                        // the seekbar is disabled; otherwise it is dismissed and the seekbar is
                        // enabled again.
                        if (event.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                        	Log.v(TAG, "isScrollScreen : " + isScrollScreen);
                        	if (System.currentTimeMillis() - mStartTime < APPEAR_TIME
                               || isScrollScreen 
                               || mIsAnim) {
                        	   return false;
                            }
                        	
                        	mStartTime = System.currentTimeMillis();
                        	
                        	if (mHoverView != null) {
                        		Log.v(TAG, "mHoverView.isRemoveFW() : " + mHoverView.isRemoveFW());
                        		if (mHoverView.isRemoveFW() == HoverFanView.FloatWindowStatus.REMOVE 
                        				  || mHoverView.isRemoveFW() == HoverFanView.FloatWindowStatus.NOADD) {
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
                        }
                        
                        // Enter and exit are consumed; other hover events return false and carry
                        // on to the default handling.
                        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                        	return true;
                        } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                        	return true;
                        }
                        
                        event.getAction();
                        return false;
                    }
                });
            }
            
            Message m = new Message();
            m.what = SHOWNODE;
            m.obj = n;
            m.arg1 = list.get(i).mFre;
            m.arg2 = i;
            // The seed is the current time, so each call gives a different appearance order;
            // nextInt(1000) yields 0 to 999 ms.
            mHandler.sendMessageDelayed(m, r.nextInt(1000));
            
            list.get(i).mIsChangeColor = false;	//如果没有变色动画，还原变色选项
        }
    }
    
    public void setPopoSupportApp(Popo.SupportApp sa) {
   	 	mSapp = sa;
    }
    
    /**
     * Scales by 1.5 and truncates toward zero: 89 gives 133, 27 gives 40, 768 gives 1152, 235
     * gives 352 and -89 gives -133.
     */
    private int getCorrectValue(int val) {
        int correctVal = (int) (val * 1.5f);
        
        return correctVal;
    }
    
    /**
     * Shows the fre and master labels beside node v and slides them in over 500 ms. Both views are
     * removed and added again, so they end up as the last children and draw above the nodes. The
     * node is stored in mFreView's tag for hideFreMasterView. The master label sits 30 pixels
     * below the fre label, and both move up 10 pixels unless the node's size equals the scaled
     * 235.
     */
    private void showFreMasterView(View v) {
        if (mFreView.getParent() != null) {
            removeView(mFreView);
        }
        
        if (mMasterView.getParent() != null) {
            removeView(mMasterView);
        }
        
        addView(mFreView);
        addView(mMasterView);
        
        mFreView.bringToFront();
        mFreView.setVisibility(View.VISIBLE);
        mFreView.setTag(v);
        
        mMasterView.bringToFront();
        mMasterView.setVisibility(View.VISIBLE);
        
        String strFre = getFreText(((com.dortevio.Popo.Node) v).getFre());
        mFreView.setText(strFre);
        RelativeLayout.LayoutParams rl_fre = new RelativeLayout.LayoutParams(getCorrectValue(89), getCorrectValue(27));
        
        //判断popo是在屏幕的左边还是右边
        if (v.getLeft() > getCorrectValue(768) / 2) {
            rl_fre.rightMargin = 0;
        } else {
            rl_fre.leftMargin = getCorrectValue(-89);
        }
        
        if (((com.dortevio.Popo.Node) v).getNodeRadius() == getCorrectValue(235)) {
            rl_fre.topMargin = v.getTop();
        } else {
            rl_fre.topMargin = v.getTop() - 10;
        }
        
        mFreView.setLayoutParams(rl_fre);
        
        String strMaster = getMasterText(((com.dortevio.Popo.Node) v).getMasterRate());
        mMasterView.setText(strMaster);
        
        RelativeLayout.LayoutParams rl_master = new RelativeLayout.LayoutParams(getCorrectValue(89), getCorrectValue(27));
        
        //判断popo是在屏幕的左边还是右边
        if (v.getLeft() > getCorrectValue(768) / 2) {
            rl_master.rightMargin = 0;
        } else {
            rl_master.leftMargin = getCorrectValue(-89);
        }
        
        if (((com.dortevio.Popo.Node) v).getNodeRadius() == getCorrectValue(235)) {
            rl_master.topMargin = v.getTop() + 30;
        } else {
            rl_master.topMargin = v.getTop() + 30 - 10;
        }
        
        mMasterView.setLayoutParams(rl_master);

        AnimatorSet as = new AnimatorSet();
        ValueAnimator va_fre = null, va_master = null;
        
        //判断popo是在屏幕的左边还是右边
        if (v.getLeft() > getCorrectValue(768) / 2) {
            // Right-side labels enter from 1152 plus the width from the last layout pass and stop
            // at the node's right edge minus the 133-pixel label width.
            va_fre = ObjectAnimator.ofFloat(mFreView, "x",
                                            getCorrectValue(768) + mFreView.getWidth(), 
                                            v.getLeft() + ((com.dortevio.Popo.Node) v).getNodeRadius() - getCorrectValue(89));
            
            va_master = ObjectAnimator.ofFloat(mMasterView, "x",
                                            getCorrectValue(768) + mMasterView.getWidth(), 
                                            v.getLeft() + ((com.dortevio.Popo.Node) v).getNodeRadius() - getCorrectValue(89));
        } else {
            // Left-side labels enter from -133 and stop at the node's left edge.
            va_fre = ObjectAnimator.ofFloat(mFreView, "x",
                                            getCorrectValue(-89), v.getLeft());
            
            va_master = ObjectAnimator.ofFloat(mMasterView, "x",
                                            getCorrectValue(-89), v.getLeft());
        }
        
        as.setInterpolator(new AccelerateDecelerateInterpolator());
        as.play(va_fre).with(va_master);
        as.setDuration(500);
        as.start();
    }
    
    /**
     * Slides both labels back off the side they came from, then hides and detaches them. It reads
     * the node from mFreView's tag, so showFreMasterView has to run first or the tag is null.
     */
    private void hideFreMasterView() {
        AnimatorSet as = new AnimatorSet();
        ValueAnimator va_fre = null, va_master = null;
        
        //判断popo是在屏幕的左边还是右边

        if (((View) mFreView.getTag()).getLeft() > getCorrectValue(768) / 2) {
            va_fre = ObjectAnimator.ofFloat(mFreView, "x",
                                            ((View) mFreView.getTag()).getLeft() + ((com.dortevio.Popo.Node) mFreView.getTag()).getNodeRadius() - getCorrectValue(89),
                                            getCorrectValue(768) + mFreView.getWidth());
            
            va_master = ObjectAnimator.ofFloat(mMasterView, "x",
                                            ((View) mFreView.getTag()).getLeft() + ((com.dortevio.Popo.Node) mFreView.getTag()).getNodeRadius() - getCorrectValue(89),
                                            getCorrectValue(768) + mMasterView.getWidth());
        } else {
            va_fre = ObjectAnimator.ofFloat(mFreView, "x",
                                            ((View) mFreView.getTag()).getLeft(), -mFreView.getWidth());
            
            va_master = ObjectAnimator.ofFloat(mMasterView, "x",
                                            ((View) mFreView.getTag()).getLeft(), -mMasterView.getWidth());
        }
        
        as.setInterpolator(new AccelerateDecelerateInterpolator());
        as.play(va_fre).with(va_master);
        as.setDuration(500);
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
                mFreView.setVisibility(View.GONE);
                mMasterView.setVisibility(View.GONE);

                removeView(mFreView);
                removeView(mMasterView);
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {
                
            }
        });
    }
    
    /**
     * Refreshes existing nodes with new data without recreating them. The list is copied under
     * mChangeList's lock, mBestNum is recomputed, and a worker thread calls changeNodeContent for
     * each entry. That work only posts messages, so visible changes land on mHandler's thread
     * after this method returns. The loop below runs immediately on the caller's thread: it resets
     * alpha, hides nodes beyond the new list length and stops colour animations.
     */
    public void setChangeNodeList(ArrayList<NodeData> list) {
        synchronized (mChangeList) {
            mChangeList.clear();
            
            mChangeList.addAll(list);
        }
        
        int size = mChangeList.size();
        
        mBestNum = -1;
        
        boolean isFind = false;
        
        for (int i = 0; i < size; i++) {
        	if (!isFind) {
        		if (mChangeList.get(i).mIsBestKnow) {
        			mBestNum = i;
        			isFind = true;
        		}
        	}
        }
        
        // The worker keeps the lock for the whole loop, so a second setChangeNodeList waits at its
        // own synchronized block until the previous loop finishes.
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
        
        /** reset alpha, hide surplus nodes and stop color animations */
        for (int i = 0; i < mNodeInfoList.size(); i++) {
        	// Restoring alpha to 1 undoes any bomb fade on every node.
        	mNodeInfoList.get(i).mNode.setAlpha((float) 1.0);
        	
            // Nodes past the new list length become invisible. Nodes within it are made visible by
            // the SHOWHIDENODE message that changeNodeContent posts.
            if (i >= list.size()) {
                mNodeInfoList.get(i).mNode.setVisibility(View.INVISIBLE);
            }
            
            mNodeInfoList.get(i).mNode.stopChangeColorAnimation();
        }
    }
    
    /**
     * Runs on the worker thread. It reads node i's data from mChangeList and posts its content,
     * visibility and position changes to the handler.
     */
    private void changeNodeContent(int i) {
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
        
        // For each entry, the worker posts in order a SHOWHIDENODE, the content runnable and a
        // CHANGEPOS. Without delays mHandler runs them in that order, so the node is visible and
        // refreshed before it is moved.
        final NodeData nd = mChangeList.get(i);
        final int index = i;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mNodeInfoList) {
                    if (mNodeInfoList.size() > index) {
                        mNodeInfoList.get(index).mNode.setShowName(nd.strShowName);
                        mNodeInfoList.get(index).mNode.setName(nd.strName);
                        mNodeInfoList.get(index).mNode.setMasterRate(nd.mMasterRate);
                        mNodeInfoList.get(index).mNode.setFre(nd.mFre);
                        mNodeInfoList.get(index).mNode.setNodeStyle(nd.mPopoStyle);
                        mNodeInfoList.get(index).mNode.initNodeDrawable();
                        mNodeInfoList.get(index).mNode.setIsBestKnow(nd.mIsBestKnow);
                        // Passing false means refreshed nodes do not run the colour-change step
                        // after their pulse.
                        mNodeInfoList.get(index).mNode.setColorChangeData(false, nd.mMasterRate);
                    }
                }
            }
        });
        
        // The size is chosen from fre in the same way as SHOWNODE; a fre outside 1 to 4 leaves 0,
        // a zero-size layout.
        int radiusno = mChangeList.get(i).mFre;
                 
        int radius = 0;
        if (radiusno == 1) {
            radius = getDimension(2131034219);
        } else if (radiusno == 2) {
        	radius = getDimension(2131034157);
        } else if (radiusno == 3) {
        	radius = getDimension(2131034159);
        } else if (radiusno == 4) {
            radius = getDimension(2131034215);
        } 
        
        ms = mHandler.obtainMessage();
        ms.what = CHANGEPOS;
        ms.arg1 = radius;
        ms.arg2 = i;
        mHandler.sendMessage(ms);
        
        // The worker sleeps 10 ms after each entry, so a list of 12 entries keeps mChangeList
        // locked for at least 120 ms.
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Resets the seekbar's progress to 0 but leaves mCurrentScreenNo unchanged.
     */
    public void setSeekBar(SeekBar sb) {
        mSeekBar = sb;
        sb.setProgress(0);
    }
    
    public SeekBar getIndicators() {
        return mSeekBar;
    }
    
    public void setCurrentScreenNo(int no) {
        mCurrentScreenNo = no;
    }
    
    /**
     * Pages to a screen without a drag. A larger target slides left, and an equal or smaller
     * target slides right. The target is stored before startAnimation(false), so the animation
     * skips its own clamp and leaves the seekbar alone, but still posts changeContent with this
     * number.
     */
    public void snapToScreen(int screenno) {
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
     * Only the first node whose know name matches, ignoring case, changes; the others keep their
     * selection state.
     */
    public void setSelection(String kname, boolean flag) {
        int size = mNodeInfoList.size();
        
        for (int i = 0; i < size; i++) {
            if (mNodeInfoList.get(i).mNode.getKnowName().equalsIgnoreCase(kname)) {
                mNodeInfoList.get(i).mNode.setPopoBackgroundSelected(flag);
                break;
            }
        }
    }
    
    /**
     * Looks up a node in the same way as setSelection and starts its colour change from rate1 to
     * rate2.
     */
    public void setNodeColorChange(String kname, int rate1, int rate2) {
        int size = mNodeInfoList.size();
        
        for (int i = 0; i < size; i++) {
            if (mNodeInfoList.get(i).mNode.getKnowName().equalsIgnoreCase(kname)) {
                mNodeInfoList.get(i).mNode.setColorChange(rate1, rate2);
                break;
            }
        }
    }
    
    /**
     * Returns null when no node matches. getX and getY include the current translation, so the
     * result mid-drag reflects the shifted position.
     */
    public Coordinate getNodeCoordinate(String kname) {
        Coordinate cd = null;
        
        int size = mNodeInfoList.size();
        
        for (int i = 0; i < size; i++) {
            if (mNodeInfoList.get(i).mNode.getKnowName().equalsIgnoreCase(kname)) {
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
     * Returns false as soon as any node is centred, animating or not done scaling, or when one of
     * the layout-wide blocks applies. Those blocks are only checked inside the loop, so with an
     * empty list it returns true.
     */
    public boolean IsScrollEnable() {
        boolean isScroll = true;
    	/**
        * can't scroll when any popo is centered, animating or not done scaling,
        * while bombing, when scrolling is disabled, while mHoverView is shown,
        * or while mIsAnim is set
        */
    	
    	for (int i = 0; i < mNodeInfoList.size(); i++) {
           com.dortevio.Popo.Node nd = mNodeInfoList.get(i).mNode;
          
           if (nd.isCenter() 
        		   || nd.isAnimation()
        		   || !nd.isScaleEndAnimation()
        		   || mIsBombing
        		   || !mScrollNode
        		   || (mHoverView != null && mHoverView.isShown())
        		   || mIsAnim) {
               isScroll = false;
               break;
           }
        }
        	
        return isScroll;
    }
    
    /**
     * Frees each node's bitmaps and empties the list under its lock. The node views themselves are
     * not removed from the layout here.
     */
    public void releaseNodeLy() {
        synchronized (mNodeInfoList) {
            for (int i = 0; i < mNodeInfoList.size(); i++) {
                mNodeInfoList.get(i).mNode.recycleBitmap();
            }
            
            mNodeInfoList.clear();
        }
    }
    
    public void setOnNodeLy(OnNodeLy occ) {
        mOnChangeContentLsn = occ;
    }
    
    public void setOnShowNodeInfo(OnShowNodeInfo osni) {
        mOnShowNodeInfo = osni;
    }
    
    /** use to show node info */
    public interface OnShowNodeInfo {
        public void showNodeInfo(com.dortevio.Popo.Node n);
       
        public void hideNodeInfo();
    }
    
    /**
     * Host callbacks. changeContent comes from startAnimation, bombPopo from bombNode, clickNode
     * from a click or hover item 1, testKnowledge from hover item 2, zoominpopo from hover item 0
     * or a scale start, enterKnowPos from a long click, and seekbarEnble from several paths to
     * lock or unlock the seekbar.
     */
    public interface OnNodeLy {
        public void enterKnowPos(View v);
        
        public void changeContent(int screenNo);
        
        public void bombPopo(int rate);
        
        public void clickNode(View v);
        
        public void testKnowledge(View v);
        
        public void zoominpopo();
        
        public void zoomoutpopo();
        
        public void seekbarEnble(boolean flag);
    }
    
    /**
     * Every size lookup goes through the resource package context set in init.
     */
    private int getDimension(int resId) {
    	return PoPoUtils.getDimension(mResContext, resId);
    }
    
    /**
     * Runs when a node begins scaling. A Boolean tag on the node marks it busy for 500 ms, and
     * this listener and mOnClickLsn share that tag, so a second scale or click on the same node
     * within that window is ignored. It removes an added hover view, clears mPopFloatWin before
     * showing node info so long clicks stop entering the know position, and calls zoominpopo.
     */
    private com.dortevio.Popo.Node.OnStartScaleLsn mOnStartScaleLsn = new com.dortevio.Popo.Node.OnStartScaleLsn() {
		@Override
		public void startScale(final com.dortevio.Popo.Node n) {
			/** Tag use to mark is whether in scaling */
			if (n.getTag() != null && ((Boolean)n.getTag())) {
				return;
			} else {
				if (n.getTag() == null || !((Boolean)n.getTag())) {
					n.setTag(true);
				}
			}
			
			if (mHoverView != null 
           		   && mHoverView.isRemoveFW() == HoverFanView.FloatWindowStatus.ADD) {
           		mHoverView.removeHoverFanView(); 		  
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
            
            // The tag is cleared by a delayed post after 500 ms.
            mHandler.postDelayed(tt, 500);
		}
		
		@Override
		public void lookforlsn(com.dortevio.Popo.Node n) {
			
		}
		
		@Override
		public void endScalelsn(com.dortevio.Popo.Node n) {
			
		}
    };
    
    /**
     * Only nodes inserted after this call pick up the new value.
     */
    public void setZoomPopoEnable(boolean enable) {
    	mIsZoomEnable = enable;
    }
    
    /**
     * Reacts only after the node's scale-end animation has finished, and uses the same 500 ms tag
     * guard as mOnStartScaleLsn. It removes an added hover view, re-enables the seekbar, hides and
     * detaches the labels, then calls clickNode.
     */
    private OnClickListener mOnClickLsn = new OnClickListener() {
        @Override
        public void onClick(final View v) {
        	if (((com.dortevio.Popo.Node)v).isScaleEndAnimation()) {
        		/** Tag use to mark is whether in scaling */
        		if (((com.dortevio.Popo.Node)v).getTag() != null 
        				&& ((Boolean)((com.dortevio.Popo.Node)v).getTag())) {
        			return;
        		} else {
        			if (((com.dortevio.Popo.Node)v).getTag() == null 
        					|| !((Boolean)((com.dortevio.Popo.Node)v).getTag())) {
        				((com.dortevio.Popo.Node)v).setTag(true);
        			}
        		}
        		
        		if (mHoverView != null 
          		      && mHoverView.isRemoveFW() == HoverFanView.FloatWindowStatus.ADD) {
          		     mHoverView.removeHoverFanView(); 		  
        		} 
        		
        		if (mOnChangeContentLsn != null) {
            		mOnChangeContentLsn.seekbarEnble(true);
            	}
        		
            	mFreView.setVisibility(View.GONE);
   			 	mMasterView.setVisibility(View.GONE);

   			 	removeView(mFreView);
   			 	removeView(mMasterView);
   			 	
   			 	if (mOnChangeContentLsn != null) {
   			 		mOnChangeContentLsn.clickNode(v);
   			 	}
   			 	
   			 	Runnable tt = new Runnable() {
		 			@Override
		 			public void run() {
		 				((com.dortevio.Popo.Node)v).setTag(false);
		 			}
		 		};
		 		
		 		mHandler.postDelayed(tt, 500);
           } else {
        	   Log.v(TAG, "not mOnClickLsn~~");
           }
        }
    };
    
    /**
     * Ignored while the node is animating. Otherwise it plays a colour animation and calls
     * enterKnowPos, provided mPopFloatWin is set and APPEAR_TIME has passed since the last
     * accepted action. Returning true in every case consumes the long click, so the view does not
     * also fire its click.
     */
    private OnLongClickListener mOnLongClickLsn = new OnLongClickListener() {
        @Override
        public boolean onLongClick(final View v) {
        	if (((com.dortevio.Popo.Node)v).isAnimation()) {
        		Log.v(TAG, "not long mOnClickLsn~~");
        	} else {
	        	// The animation plays even when the checks below stop enterKnowPos.
	        	v.startAnimation(AnimationUtils.loadAnimation(mResContext, R.anim.lppchangecolor_anim_4));
	        	
	        	if (!mPopFloatWin) {
	        		return true;
	        	}
	        	
	        	if ((System.currentTimeMillis() - mStartTime) < APPEAR_TIME) {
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
     * Created without a Looper, so it runs on the thread that built this view. Worker-thread
     * changes are funnelled through it to reach the views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message m) {
            switch (m.what) {
                case SHOWNODE: {
                	// Incremented first, so the first message handled after setNodeList sees 1.
                	mNodeOcurrIndex++;
                    final com.dortevio.Popo.Node n = (com.dortevio.Popo.Node) m.obj;
                    
                    int radiusno = m.arg1;
                 
                    int radius = 0;
                    if (radiusno == 1) {
                        radius = getDimension(2131034219);
                    } else if (radiusno == 2) {
                    	radius = getDimension(2131034157);
                    } else if (radiusno == 3) {
                    	radius = getDimension(2131034159);
                    } else if (radiusno == 4) {
                        radius = getDimension(2131034215);
                    } 
                    
                    mRandoNo.setSeed(System.currentTimeMillis());
                    
                    int no = 0;
                    
                    // Slot choice. With mBestNum = 3, message index 3 takes slot 0, index 0 takes
                    // mPosList.get(3), which is 3, and every other index keeps its own slot.
                    // Without a best entry, each index maps straight to its slot.
                    if (mBestNum != -1) {
                		if (m.arg2 == mBestNum) {
                			no = 0;
                		} else if(m.arg2 == 0) {
                			no = mPosList.get(mBestNum);
                		} else {
                			no = mPosList.get(m.arg2);
                		}
                	} else {
                		no = mPosList.get(m.arg2);
                	}
                    
                    // The node's square is centred on the slot point. For example, a point (400,
                    // 300) with radius 200 gives left 300 and top 200.
                    int mLeft = PosArray[no].x - radius / 2;
                    int mTop  = PosArray[no].y - radius / 2;
                    
                    n.setAnchorPos(mLeft, mTop);
                    
                    RelativeLayout.LayoutParams rl_node  = new RelativeLayout.LayoutParams(radius, radius);
                    
                    rl_node.leftMargin = mLeft;
                    rl_node.topMargin  = mTop;

                    n.startAnimation(AnimationUtils.loadAnimation(mResContext, 2130772023));

                    n.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                        
                        @Override
                        public void onAnimationStart(Animation animation) {
                        	// Only the first node of a batch raises mIsAnim, so the whole appear
                        	// phase counts as one animation.
                        	if (mNodeOcurrIndex == 1) {
                        		mIsAnim = true;
                        	}
                        }
                        
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            
                        }
                        
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ObjectAnimator nodeAnimx1 = ObjectAnimator.ofFloat(n,
                                                            "scaleX",(float) 1, (float) 1.05);
                            nodeAnimx1.setRepeatCount(3);
                            nodeAnimx1.setRepeatMode(Animation.REVERSE);
                            
                            ObjectAnimator nodeAnimy1 = ObjectAnimator.ofFloat(n,
                                                            "scaleY", (float) 1, (float) 1.05);
                            nodeAnimy1.setRepeatCount(3);
                            nodeAnimy1.setRepeatMode(Animation.REVERSE);
                            
                            nodeAnimx1.setDuration(500);
                            nodeAnimy1.setDuration(500);
                            
                            nodeAnimx1.setInterpolator(new AccelerateDecelerateInterpolator());
                            nodeAnimy1.setInterpolator(new AccelerateDecelerateInterpolator());
                            
                            final AnimatorSet node = new AnimatorSet();
                            node.play(nodeAnimx1).with(nodeAnimy1);
                            node.start();
                            
                            nodeAnimx1.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    
                                }
                                
                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                    
                                }
                                
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                	// The counter is read when each pulse ends, so mIsAnim clears
                                	// at the first pulse end after the capped count has been
                                	// reached. With 8 nodes and 5 slots the cap is 5.
                                	if (mNodeOcurrIndex == ((mNodeMax <= PosArray.length) ? mNodeMax : PosArray.length)) {
                                		mIsAnim = false;
                                	}
                                	
                                	// A colour-changing node only switches from its earlier rate
                                	// to the target rate once its appear pulse is over.
                                	if (n.isColorChange()) {
                                		n.setColorChange(n.getMasterRate(), n.getColorChangeRate());
                                		n.setMasterRate(n.getColorChangeRate());
                                		n.setFre(n.getFre());
                                		n.initNodeDrawable();
                                	}
                                }
                                
                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    
                                }
                            });
                        }
                    });

                    // The node is added to the layout first, then inserted into the sorted list
                    // keyed by its left margin.
                    addView(n, rl_node);
                    
                    insertNodeInfoList(n, mLeft);
                    
                    // Once the capped number of nodes has arrived, the seekbar is enabled again.
                    if (mNodeOcurrIndex == ((mNodeMax <= PosArray.length) ? mNodeMax : PosArray.length)) {
                    	if (mOnChangeContentLsn != null) {
                	    	mOnChangeContentLsn.seekbarEnble(true);
                	    }
                    }
                    
                    break;
                }
                // Collects the distinct master rates of the current nodes, picks one at random and
                // shakes every node with that rate.
                case SHAKENODE:
                    if ((mNodeInfoList != null) &&
                            (mNodeInfoList.size() > 0)) {
                        mMasterList.clear();
                        
                        for (int i = 0; i < mNodeInfoList.size(); i++) {
                            if (!mMasterList.contains(mNodeInfoList.get(i).mNode.getMasterRate())) {
                                mMasterList.add(mNodeInfoList.get(i).mNode.getMasterRate());
                            }
                        }
                        
                        int random = mRandoNo.nextInt(mMasterList.size());
                        
                        for (int i = 0; i < mNodeInfoList.size(); i++) {
                            if (mMasterList.get(random) == mNodeInfoList.get(i).mNode.getMasterRate()) {
                                mNodeInfoList.get(i).mNode.startShakeNode();
                            }
                        }
                    }
                    
                    break;
                // Both visibility messages check the index against the current list, because the
                // worker may post for entries the list no longer has.
                case HIDENODE:
                    if ((mNodeInfoList != null) &&
                            (mNodeInfoList.size() > m.arg1)) {
                        mNodeInfoList.get(m.arg1).mNode.setVisibility(View.GONE);
                    }
                    break;
                case SHOWHIDENODE:
                    if ((mNodeInfoList != null) &&
                            (mNodeInfoList.size() > m.arg1)) {
                        mNodeInfoList.get(m.arg1).mNode.setVisibility(View.VISIBLE);
                    }
                    break;
                // Moves an existing node to its slot with the same best-entry swap as SHOWNODE,
                // but uses the index directly, which equals mPosList.get(index). It also enables
                // the node again, undoing a bomb's disable.
                case CHANGEPOS:
                    synchronized(mNodeInfoList) {
                        if (mNodeInfoList.size() > m.arg2) {
                            RelativeLayout.LayoutParams rl_node  = new RelativeLayout.LayoutParams(m.arg1, m.arg1);
                            
                            if (mBestNum != -1) {
                            	if (m.arg2 != mBestNum) {
                            		int no = 0;
                            		
                            		if (m.arg2 == 0) {
                            			no = mBestNum;
                            		} else {
                            			no = m.arg2;
                            		}
                        			rl_node.leftMargin = PosArray[no].x - m.arg1 / 2;
                        			rl_node.topMargin  = PosArray[no].y - m.arg1 / 2;
                        		} else {
                        			rl_node.leftMargin = PosArray[0].x - m.arg1 / 2;
                        			rl_node.topMargin = PosArray[0].y - m.arg1 / 2;
                        		}
                    		} else {
                    			rl_node.leftMargin = PosArray[m.arg2].x - m.arg1 / 2;
                    			rl_node.topMargin = PosArray[m.arg2].y - m.arg1 / 2;
                    		}
                            
                            mNodeInfoList.get(m.arg2).mNode.setAnchorPos(rl_node.leftMargin,
                                    rl_node.topMargin);
                            mNodeInfoList.get(m.arg2).mNode.setLayoutParams(rl_node);
                            mNodeInfoList.get(m.arg2).mNode.invalidate();
                            mNodeInfoList.get(m.arg2).mNode.setEnabled(true);
                        }
                        break;
                    }
                case SHOWPOPWINDOW:
                    if (mTipPopup != null) {
                        if (mTipPopup.isShowing()) {
                            mTipPopup.dismiss();
                        }
                        
                        com.dortevio.Popo.Node n = (com.dortevio.Popo.Node) m.obj;
                        // fre has to be 1 to 4 to index POPOSIZE. For example, a size of 300 gives
                        // nx = (300 - 120) / 2 = 90, and a node height of 300 gives ny = -(300 -
                        // 30) / 2 = -135, which moves the popup up from the node's bottom edge.
                        int nx = (POPOSIZE[n.getFre() - 1] - 120) / 2;
                        int ny = -(n.getHeight() - 30) / 2;
                        mTipTV.setText(getFreText(n.getFre()));
                        
                        mTipPopup.showAsDropDown(n, nx, ny);
                        
                        //2秒后退出
                        mHandler.sendEmptyMessageDelayed(HIDEPOPWINDOW, 2000);
                    }
                    
                    break;
                // Dismisses only when the tip is still showing, so a tip closed earlier by a newer
                // SHOWPOPWINDOW is left alone.
                case HIDEPOPWINDOW:
                    if ((mTipPopup != null) &&
                            (mTipPopup.isShowing())) {
                        mTipPopup.dismiss();
                    }
                    
                    break;
                // Settles a drag the finger paused on for 600 ms. When scrolling is blocked at
                // that moment it returns without settling.
                case DELAYSENDUP:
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
        }
    };
}
