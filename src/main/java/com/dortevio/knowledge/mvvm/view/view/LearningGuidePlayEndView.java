/*
 * Shows a replay button and a next button over its own inflated layout, and sends each tap to one
 * registered listener.
 */
package com.dortevio.knowledge.mvvm.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dortevio.knowledge.R;

/**
 * 学前指导播放完成显示视图（重播和下一步按钮）
 */
public class LearningGuidePlayEndView extends RelativeLayout {

    private IOnButtonClickListener mClickListener;

    private Button mPlayEndAgain;
    private Button mPlayEndNext;

    public LearningGuidePlayEndView(Context context) {
        this(context, null);
    }

    public LearningGuidePlayEndView(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr to the three-argument constructor, which inflates the layout.
        this(context, attrs, -1);
    }

    public LearningGuidePlayEndView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        // With attachToRoot true, inflate returns this view itself, so the button lookups search
        // its children.
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_learning_guide_playend, this, true);

        mPlayEndAgain = contentView.findViewById(R.id.btn_replay);
        mPlayEndNext = contentView.findViewById(R.id.btn_next);

        mPlayEndAgain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setClickListener is called, or after it is given null, are
                // ignored.
                if(mClickListener != null){
                    mClickListener.onPlayAgain();
                }
            }
        });

        mPlayEndNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mClickListener != null){
                    mClickListener.onNext();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; only one listener receives both button events.
     */
    public void setClickListener(IOnButtonClickListener clickListener){
        mClickListener = clickListener;
    }

    public interface IOnButtonClickListener{
        void onPlayAgain();
        void onNext();
    }

}
