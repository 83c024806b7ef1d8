/*
 * Builds a small relation graph for one knowledge point. It inflates the knowpos layout and looks
 * up the subject's engine handle. It then adds a centre BallView and up to eight related BallViews
 * into RelationCustomView, each tinted by its mastery rate. Hovering over any ball posts delayed
 * messages to mHandler, which shows a popup with that ball's frequency text and hides it two
 * seconds later. createWidget must run before setCenterNodeColorChangeByRate or updatePopoColor,
 * because it sets mRelaCustom, mHandle and the popup that the other methods use.
 */
package com.dortevio.knowledge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.knowledge.widget.relatiom.BallView;
import com.dortevio.knowledge.widget.relatiom.RelationCustomView;

import java.util.ArrayList;

/**
 * Description: 知识节点类
 */

@Deprecated
public class KnowPos extends RelativeLayout {
    /**
     * Message codes for mHandler; a SHOWPOPWINDOW message carries the hovered BallView in obj.
     */
    private final static int SHOWPOPWINDOW = 0;
    private final static int HIDEPOPWINDOW = 1;
    private RelationCustomView mRelaCustom = null;
    private String mKnowName = null;                    // 当前节点显示的知识点名字
    /**
     * Engine handle index for mSub, stays -1 until createWidget looks it up.
     */
    private int mHandle = -1;
    public String mSub = null;
    /**
     * Set only as the last step of createWidget and reported by hasCreated.
     */
    private boolean mIsCreated = false;                 // 知识网或知识点是否创建
    private PopupWindow mTipPopup = null;               // 提示背景
    private TextView mTipTV = null;                     // 提示内容
    private boolean mIsDemo = false;                    // 是否是云示范
    private boolean mIsFromKnow = false;                //是否从知识点进入
    private boolean mIsSmallWindow = false;             //是否是小窗口

    /**
     * Only stores the arguments; no child views, engine lookups or popup exist until createWidget
     * is called.
     */
    public KnowPos(Context context, String strKnow, String subject,
                   boolean isDemo, boolean isFromKnow, boolean isSmallWindow) {
        super(context);
        mKnowName = strKnow;
        mSub = subject;
        mIsDemo = isDemo;
        mIsFromKnow = isFromKnow;
        mIsSmallWindow = isSmallWindow;
    }

    /*** 新建知识点 */
    public void createWidget() {
        // Passing this as root attaches the inflated layout to this view, so the lookup below
        // searches the new children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.knowpos, this);
        mRelaCustom = (RelationCustomView) view.findViewById(R.id.relacustom);
        if (mIsSmallWindow) {
            mRelaCustom.setSmallWindow(true);
        } else {
            mRelaCustom.setSmallWindow(false);
        }
        // The handle has to be resolved first, because every attribute and relation lookup below
        // takes it.
        mHandle = KnowledgeEngine.getHandleIndex(mSub);
        // When the engine has no attributes for the name, knowID stays null and the rate lookup
        // receives null.
        KnowledgeEngine.Knowledge_attr knowattr = KnowledgeEngine.getKnowledgeAttr(mHandle, mKnowName, 0);
        String knowID = null;
        if (knowattr != null) {
            knowID = knowattr.pKnowledgeId;
        }

        // Demo mode reads the demo mastery rate instead of the user's own rate, and the same
        // choice is repeated for every ball.
        int master_rate;
        if (mIsDemo) {
            master_rate = Utils.getDemoMasterRate(getContext(), knowID, mSub);
        } else {
            master_rate = Utils.getMasterRate(getContext(), knowID, mSub);
        }

        ArrayList<String> yztNameList = KnowledgeEngine.getYztNameList(mHandle);
        KnowledgeEngine.Knowledge_Relationship_new knowRelation = KnowledgeEngine.getRelationKnowNew(mHandle, mKnowName);
        if (null == knowRelation) {
            // A weight of 0, or no attributes, is drawn as weight 4. The centre ball uses mark 0.
            BallView ball = new BallView(getContext(), master_rate,
                    (knowattr == null || knowattr.nKnowledgeWeight == 0) ? 4 : knowattr.nKnowledgeWeight, 0, mIsFromKnow);
            // Names found in the engine's yzt name list are shown with a leading "." while the
            // plain name is kept for lookups.
            if (yztNameList != null && yztNameList.contains(mKnowName)) {
                ball.setShowKnowName("." + mKnowName);
            } else {
                ball.setShowKnowName(mKnowName);
            }
            ball.setKnowName(mKnowName);
            mRelaCustom.addBall(ball);
            ball.setOnHoverListener(mOnHoverLsn);
        } else {
            BallView ball = new BallView(getContext(), master_rate,
                    knowattr.nKnowledgeWeight == 0 ? 4 : knowattr.nKnowledgeWeight, 0, mIsFromKnow);
            if (yztNameList != null && yztNameList.contains(mKnowName)) {
                ball.setShowKnowName("." + mKnowName);
            } else {
                ball.setShowKnowName(mKnowName);
            }
            ball.setKnowName(mKnowName);
            mRelaCustom.addBall(ball);
            ball.setOnHoverListener(mOnHoverLsn);

            // At most eight related balls are drawn: for example, nRelationKnowNum 11 gives 8
            // balls and 3 gives 3.
            int num = knowRelation.nRelationKnowNum <= 8 ? knowRelation.nRelationKnowNum : 8;
            for (int i = 0; i < num; i++) {
                // Related points are fetched by number from the relation array rather than by
                // name, and each gets its own mastery rate.
                KnowledgeEngine.Knowledge_attr knowattri = KnowledgeEngine.getKnowledgeAttrBy(mHandle,
                        knowRelation.pRelationKnowArray[i].nKnowNo);
                if (mIsDemo) {
                    master_rate = Utils.getDemoMasterRate(getContext(), knowattri.pKnowledgeId, mSub);
                } else {
                    master_rate = Utils.getMasterRate(getContext(), knowattri.pKnowledgeId, mSub);
                }
                // Unlike the centre ball's mark of 0, a related ball takes the mark stored on its
                // relation entry.
                BallView v = new BallView(getContext(), master_rate,
                        knowattri.nKnowledgeWeight == 0 ? 4 : knowattri.nKnowledgeWeight,
                        knowRelation.pRelationKnowArray[i].nMark, mIsFromKnow);
                if (yztNameList != null && yztNameList.contains(knowattri.pKnowledgeName))
                    v.setShowKnowName("." + knowattri.pKnowledgeName);
                else
                    v.setShowKnowName(knowattri.pKnowledgeName);
                v.setKnowName(knowattri.pKnowledgeName);
                mRelaCustom.addBall(v);
                v.setOnHoverListener(mOnHoverLsn);
            }
        }

        // ColorDrawable(0) is fully transparent, so only the floatwinbg background of the TextView
        // is visible; the size comes from dimension resources.
        mTipPopup = new PopupWindow(getContext());
        mTipPopup.setBackgroundDrawable(new ColorDrawable(0));
        mTipTV = new TextView(getContext());
        mTipTV.setBackgroundResource(R.drawable.floatwinbg);
        mTipTV.setGravity(Gravity.CENTER);
        mTipTV.setTextColor(Color.WHITE);
        mTipTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTipPopup.setContentView(mTipTV);
        mTipPopup.setWidth(getResources().getDimensionPixelSize(R.dimen.kowpos_tippopup_width));
        mTipPopup.setHeight(getResources().getDimensionPixelSize(R.dimen.kowpos_tippopup_height));
        mIsCreated = true;
    }

    public boolean hasCreated() {
        return mIsCreated;
    }

    /*** 根据颜色值，设置中心节点为相应颜色 */
    public void setCenterNodeColorChangeByRate() {
        // The rate is read again on every call, so the colour follows the latest stored mastery
        // data.
        int rate;
        String knowId = null;
        KnowledgeEngine.Knowledge_attr knowAttr = KnowledgeEngine.getKnowledgeAttr(mHandle, mKnowName, 0);
        if (knowAttr != null) {
            knowId = knowAttr.pKnowledgeId;
        }
        if (mIsDemo) {
            rate = Utils.getDemoMasterRate(getContext(), knowId, mSub);
        } else {
            rate = Utils.getMasterRate(getContext(), knowId, mSub);
        }
        // Child 0 is taken as the centre ball, which createWidget adds before any related ball.
        BallView ball = (BallView) mRelaCustom.getChildAt(0);
        ball.setBallColorChange(rate);
    }

    /*** 根据掌握率更新所有节点的颜色 */
    public void updatePopoColor() {
        // Each ball is looked up again by its stored knowledge name, so the centre and related
        // balls are all recoloured the same way.
        int counts = mRelaCustom.getChildCount();
        for (int i = 0; i < counts; i++) {
            int rate;
            String knowId = null;
            String knowName = ((BallView) mRelaCustom.getChildAt(i)).getKnowName();
            KnowledgeEngine.Knowledge_attr knowAttr = KnowledgeEngine.getKnowledgeAttr(mHandle, knowName, 0);
            if (knowAttr != null) {
                knowId = knowAttr.pKnowledgeId;
            }
            if (mIsDemo) {
                rate = Utils.getDemoMasterRate(getContext(), knowId, mSub);
            } else {
                rate = Utils.getMasterRate(getContext(), knowId, mSub);
            }
            ((BallView) mRelaCustom.getChildAt(i)).setBallColorChange(rate);
        }
    }

    /*** 当前显示网络的所有物体停止动画 */
    public void clearAllBalls() {
        // mRelaCustom is null before createWidget; removing pending messages stops a queued tip
        // from appearing after the balls are cleared.
        if (mRelaCustom != null) {
            mRelaCustom.clearAllBalls();
        }
        mHandler.removeMessages(SHOWPOPWINDOW);
        mHandler.removeMessages(HIDEPOPWINDOW);
    }

    /*** MouseOver监听 */
    private Handler mHandler = new Handler() {
        // Created without an explicit looper, so messages run on the thread that constructed this
        // view.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOWPOPWINDOW:
                    if (mTipPopup == null) {
                        break;
                    }
                    // An open tip is dismissed first so it can be re-anchored to the new ball;
                    // IllegalArgumentException from dismiss is ignored.
                    if (mTipPopup.isShowing()) {
                        try {
                            mTipPopup.dismiss();
                        } catch (IllegalArgumentException e) {
                        }
                    }

                    BallView ball = (BallView) msg.obj;
                    // Pixel offsets from the ball's bottom-left corner: 25 to the right and 70
                    // upward, so the tip sits over the ball instead of below it.
                    int x = 25;
                    int y = -70;
                    mTipTV.setText(Utils.getFreText(ball.getBallFre()));
                    mTipPopup.showAsDropDown(ball, x, y);
                    // Each shown tip schedules its own hide two seconds later.
                    mHandler.sendEmptyMessageDelayed(HIDEPOPWINDOW, 2000);
                    break;

                case HIDEPOPWINDOW:
                    if (mTipPopup != null) {
                        if (mTipPopup.isShowing()) {
                            try {
                                mTipPopup.dismiss();
                            } catch (IllegalArgumentException e) {
                            }
                        }
                    }
                    break;
            }
        }
    };

    /*** 节点的悬停监听，悬停时显示提示，2s后隐藏 */
    private View.OnHoverListener mOnHoverLsn = new View.OnHoverListener() {
        @Override
        public boolean onHover(View view, MotionEvent motionEvent) {
            int action = motionEvent.getAction();
            // Entering a ball cancels any pending show or hide, then shows the tip after 500 ms,
            // so a brief pass over a ball shows nothing.
            if (action == MotionEvent.ACTION_HOVER_ENTER) {
                mHandler.removeMessages(SHOWPOPWINDOW);
                mHandler.removeMessages(HIDEPOPWINDOW);
                Message msg = mHandler.obtainMessage();
                msg.what = SHOWPOPWINDOW;
                msg.obj = view;
                mHandler.sendMessageDelayed(msg, 500);
                return true;
            } else if (action == MotionEvent.ACTION_HOVER_EXIT) {
                mHandler.removeMessages(SHOWPOPWINDOW);
                mHandler.sendEmptyMessageDelayed(HIDEPOPWINDOW, 2000);
                return true;
            }
            // Other hover actions, such as moves, are not consumed.
            return false;
        }
    };
}
