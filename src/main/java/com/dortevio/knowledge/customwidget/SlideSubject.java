/*
 * Shows a vertical slide-in menu of subject buttons whose labels come from the sublist string
 * array. initLayout builds the buttons once, chaining each below the previous one by id, then
 * plays a slide-in animation and makes the view visible every time it is called. Tapping a button,
 * or calling goneSlide, plays the reverse animation, whose end handler sets the view GONE; a tap
 * first passes the button's label to OnSubjectChange. setSelectedSubject highlights one button
 * green by matching its text.
 */
package com.dortevio.knowledge.customwidget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dortevio.knowledge.R;

import java.util.ArrayList;

public class SlideSubject extends RelativeLayout {

    private static final String TAG = "SlideSubject";
    
    private static final int MAX_SUBJECT_NUM = 9;      
    private ArrayList<Button> mSubBtnList = new ArrayList<Button>();
    private OnSubjectChange  mOnSubjectChange = null; 
    /**
     * Guards the one-time button build in initLayout.
     */
    private boolean initLayout;
    
    private int mBtnId = -1;
    public SlideSubject(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.slidemenubarbg);        
        setPadding(0, 114, 0, 0);
        mSubBtnList.clear();
    }
    public void initLayout(){
        if(!initLayout){
            // R.array.sublist must hold at least MAX_SUBJECT_NUM entries, or the index lookup
            // throws.
            for (int i = 0; i < MAX_SUBJECT_NUM; i++) {                      
                Button ib = new Button(getContext());
                ib.setBackgroundResource(R.drawable.slidesubjectbg);
                ib.setTextSize(24);
                ib.setTextColor(Color.WHITE);
                ib.setGravity(Gravity.CENTER);
                // The label's hashCode serves as view id so the next button can refer to this one
                // in its BELOW and ALIGN_LEFT rules; two labels with equal hash codes would share
                // an id.
                ib.setId(getResources().getStringArray(R.array.sublist)[i].hashCode());
                ib.setText(getResources().getStringArray(R.array.sublist)[i]);
                // The tag holds the label text, which the click handler passes to the listener.
                ib.setTag(ib.getText());
                ib.setOnClickListener(new View.OnClickListener() {                                
                    @Override
                    public void onClick(View v) {                        
                        if (mOnSubjectChange != null) {
                            mOnSubjectChange.subjectChange((String)v.getTag());
                        }
                        mBtnId = v.getId();
                        // getAnimation returns the animation just started, so the listener that
                        // hides the view attaches to it.
                        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.translate_vertical_reverse));
                        getAnimation().setAnimationListener(mAnimationLsn);
                    }
                });            
                RelativeLayout.LayoutParams rl_ib = new RelativeLayout.LayoutParams(107, 69);
                // Only the first button is anchored to the parent; each later one hangs below its
                // predecessor, so the column follows array order.
                if(i == 0) {
                    rl_ib.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rl_ib.addRule(RelativeLayout.CENTER_HORIZONTAL);
                } else {
                    rl_ib.addRule(RelativeLayout.ALIGN_LEFT, getResources().getStringArray(R.array.sublist)[i-1].hashCode());
                    rl_ib.addRule(RelativeLayout.BELOW, getResources().getStringArray(R.array.sublist)[i-1].hashCode());                    
                }
                mSubBtnList.add(ib);
                
                addView(ib, rl_ib);
            
            }
        }
        // Runs on every call, not only the first, so initLayout also reopens the menu after
        // goneSlide.
        this.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.translate_vertical));
        this.setVisibility(VISIBLE);
        initLayout = true;
    }
    /**
     * Clearing every button to transparent first leaves at most one green button; this also
     * replaces the slidesubjectbg drawable set in initLayout. With no matching text, every button
     * stays transparent.
     */
    public void setSelectedSubject(String strSub) {
        //清空所有的背景色
        for (int i = 0; i < mSubBtnList.size(); i++) {
            mSubBtnList.get(i).setBackgroundColor(Color.TRANSPARENT);
            mSubBtnList.get(i).invalidate();
        }
        
        //设置要选中按钮的背景色
        for (int i = 0; i < mSubBtnList.size(); i++) {
            if (mSubBtnList.get(i).getText().equals(strSub)) {
                mSubBtnList.get(i).setBackgroundColor(Color.GREEN);
                mSubBtnList.get(i).invalidate();
                break ;
            } else {
                continue;
            }
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Super measures the children; the view's own size is then replaced below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        int width = 0, height = 0;
        
        // Only EXACTLY uses the given width; AT_MOST and UNSPECIFIED both fall back to 107, the
        // width given to each button, and ignore any AT_MOST bound, so AT_MOST 500 still yields
        // 107.
        int wmode = View.MeasureSpec.getMode(widthMeasureSpec);
        
        switch (wmode) {
        
            case View.MeasureSpec.AT_MOST:
                width = 107;
                break;
            case View.MeasureSpec.EXACTLY:
                width = View.MeasureSpec.getSize(widthMeasureSpec);
                break;
            case View.MeasureSpec.UNSPECIFIED:
                width = 107;
                break;          
        }
        
        // Height follows the same rule, with 741 as the fallback.
        int hmode = View.MeasureSpec.getMode(heightMeasureSpec);
        
        switch (hmode) {
        
            case View.MeasureSpec.AT_MOST:
                height = 741;
                break;
            case View.MeasureSpec.EXACTLY:
                height = View.MeasureSpec.getSize(heightMeasureSpec);
                break;
            case View.MeasureSpec.UNSPECIFIED:
                height = 741;
                break;          
        }
        
        setMeasuredDimension(width, height);
    }
    public void goneSlide(){
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.translate_vertical_reverse));
        getAnimation().setAnimationListener(mAnimationLsn);
    }
    public void setOnSubjectChange(OnSubjectChange osc){
        mOnSubjectChange = osc;
    }
    private Animation.AnimationListener mAnimationLsn = new Animation.AnimationListener(){
        @Override
        public void onAnimationStart(Animation animation) {
        };

        @Override
        public void onAnimationEnd(Animation animation) {
            // Hides the view once the reverse slide finishes; initLayout makes it visible again.
            setVisibility(GONE);
        };

        @Override
        public void onAnimationRepeat(Animation animation) {
        };
    };
    public interface OnSubjectChange{
        public void subjectChange(String subjectName);
    }
}
