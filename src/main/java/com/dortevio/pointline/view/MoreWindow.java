/*
 * Shows a full-screen popup with a small menu placed just above a tapped point, animating each
 * menu child out from below. Call init first so the window covers the display, then showMoreWindow
 * with the point's position and its data item. The two menu buttons pass that item and an index
 * constant to the listener and dismiss at once. A tap on the background runs the reverse animation
 * and dismisses only when the last child's animation ends.
 */
package com.dortevio.pointline.view;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dortevio.knowledge.R;

public class MoreWindow<T> extends PopupWindow implements View.OnClickListener{

    /**
     * Index values sent to the listener so it can tell which button was pressed.
     */
    public static final int INDEX_EXAM_LOCATION=1;//考点定位
    public static final int INDEX_LEARN=2;//学习知识
    private static final int ANIMATION_DURATION = 200;
    private static final int ANIMATION_ROTATION = 360;
    private Activity mContext;
    private int mWidth;
    private int mHeight;
    private RelativeLayout moreLayout;
    private IOnItemClickListener<T> mOnItemClickListener;
    /**
     * Replaced on each showMoreWindow call and handed back unchanged on a button click.
     */
    private T mPointBean;//点视图数据模型
    public MoreWindow(Activity context){
        this.mContext=context;
    }
    
    /**
     * Sets the window to the display's pixel size, so the background layout that closes the menu
     * on tap spans the whole screen.
     */
    public void init(){
        DisplayMetrics displayMetrics=new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.mWidth=displayMetrics.widthPixels;
        this.mHeight=displayMetrics.heightPixels;
        setWidth(mWidth);
        setHeight(mHeight);
    }
    
    public void showMoreWindow(View parent,int x,int y,int pointWidth,T pointBean){
        this.mPointBean=pointBean;
        RelativeLayout root=(RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.point_more_window, null);
        root.findViewById(R.id.btn_more_exam_points).setOnClickListener(this);
        root.findViewById(R.id.btn_more_learn_knowledge).setOnClickListener(this);
        RelativeLayout rootLayout=(RelativeLayout) root.findViewById(R.id.rl_more_root);
        rootLayout.setOnClickListener(this);
        moreLayout=(RelativeLayout) root.findViewById(R.id.rl_more_menu);
        // Measures with unspecified specs so the menu's natural size is known before layout; the
        // margins below and both animations read these measured sizes.
        moreLayout.measure(0, 0);
        RelativeLayout.LayoutParams menuParams=(RelativeLayout.LayoutParams) moreLayout.getLayoutParams();
        // Places the menu's bottom edge at y: with y=500 and a measured height of 200, topMargin
        // is 300.
        menuParams.topMargin=y-moreLayout.getMeasuredHeight();
        // Centres the menu over the point: x=100, menu width 240 and pointWidth 40 give
        // 100-120+20=0.
        menuParams.leftMargin=x-moreLayout.getMeasuredWidth()/2+pointWidth/2;
        moreLayout.setLayoutParams(menuParams);
        // 设置ContentView
        setContentView(root);
        showAnimation(moreLayout);
        setOutsideTouchable(true);
        setFocusable(true);
        // 显示
        showAtLocation(parent, Gravity.TOP|Gravity.START, 0, 0);
    }
    
    private void showAnimation(ViewGroup parent){
        int childCount=parent.getChildCount();
        int parentWidth=parent.getMeasuredWidth();
        int parentHeight=parent.getMeasuredHeight();
        for(int i=0;i<childCount;i++){
            View menuView=parent.getChildAt(i);
            // Each child starts offset sideways by its getPointX value and down by the menu
            // height, then moves back to its laid-out place.
            doAnimateOpen(menuView, getPointX(parentWidth, i, childCount), parentHeight);
        }
    }
    
    private void closeAnimation(ViewGroup parent){
        int childCount=parent.getChildCount();
        int parentWidth=parent.getMeasuredWidth();
        int parentHeight=parent.getMeasuredHeight();
        for(int i=0;i<childCount;i++){
            View menuView=parent.getChildAt(i);
            // Only the last child's animation dismisses the window; every child uses the same
            // duration, so they finish together.
            doAnimateClose(menuView, getPointX(parentWidth, i, childCount), parentHeight,(i==childCount-1));
        }
    }

    /**
     * Spreads start offsets from +width/2 down to -width/2: for width 240 and three children,
     * positions 0, 1 and 2 give 120, 0 and -120.
     */
    private int getPointX(int parentWidth,int position,int total){
        return parentWidth/2-parentWidth*position/(total-1);
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_more_exam_points) {// 考点定位
            if (mOnItemClickListener != null){
                mOnItemClickListener.onItemClick(mPointBean, INDEX_EXAM_LOCATION);
            }
            // Button clicks dismiss without playing the close animation.
            dismiss();
        } else if (id == R.id.btn_more_learn_knowledge) {// 学习知识
            if (mOnItemClickListener!=null){
                mOnItemClickListener.onItemClick(mPointBean, INDEX_LEARN);
            }
            dismiss();
        } else if (id == R.id.rl_more_root) {
            // Background taps animate the menu away; dismissal waits for the animation's end
            // callback.
            closeAnimation(moreLayout);
        }
    }
    
    /**
     * 打开动画
     */
    private void doAnimateOpen(View view, int x, int y) {
        // Makes sure the child is shown before it animates in.
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        AnimatorSet set = new AnimatorSet();
        // Every property runs from its offset or zero value to its resting value, so the child
        // spins a full turn while it grows, fades in and slides into place.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX",x,0);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY",y,0);
        ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "rotation", 0,ANIMATION_ROTATION);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0,1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0,1);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        set.playTogether(translationX, translationY, rotation, scaleX, scaleY,
                alpha);
        set.setDuration(ANIMATION_DURATION).start();
    }

    /**
     * 关闭动画
     */
    private void doAnimateClose(View view, int x, int y,final boolean isDismiss) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        AnimatorSet set = new AnimatorSet();
        // The mirror of the open animation: the child moves back to its offset while it shrinks,
        // spins and fades out.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX",0,x);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY",0,y);
        ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "rotation", ANIMATION_ROTATION,0);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1,0);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1,0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        set.playTogether(translationX, translationY, rotation, scaleX, scaleY,
                alpha);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }
            
            @Override
            public void onAnimationRepeat(Animator animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                // True only for the last child, so dismiss runs once per close.
                if(isDismiss){
                    dismiss();
                }
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {
                
            }
        });
        set.setDuration(ANIMATION_DURATION).start();
    }
    
    /**
     * A null or absent listener leaves button clicks to just dismiss the window.
     */
    public void setOnItemClickListener(IOnItemClickListener listener){
        this.mOnItemClickListener=listener;
    }
    
    /**
     * Gets the item given to showMoreWindow and INDEX_EXAM_LOCATION or INDEX_LEARN.
     */
    public interface IOnItemClickListener<T>{
        public void onItemClick(T bean,int index);
    }
}
