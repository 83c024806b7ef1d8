/*
 * Runs one MicroVideoRotate3dAnim on a container view, turning from 0 to -360 about the view's
 * centre for 2000 ms with an accelerating curve. The end state is kept, and an optional callback
 * is told when the turn ends.
 */
package com.dortevio.teachingvideo.avyplayer;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;

public class MicroVideoTurnOver3d {
	
	private View mContainer;
	
    private OnAnimationEndListener mOnAnimationEndListener;
    
    private static final float Z_DEPTH = 0.0f;
    private static final int SWITCH_TO_FRONT = 1;
    private static final int SWITCH_TO_BACK = 2;

    public static interface OnAnimationEndListener {
        public void onAnimationEnd();
    }
    
    /**
     * Forwards only the end event, and skips it when no outer listener was given.
     */
    private final class OnSwitchEndListener implements Animation.AnimationListener {

        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            if (mOnAnimationEndListener != null){
            	mOnAnimationEndListener.onAnimationEnd();
            }
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }
    
    public MicroVideoTurnOver3d(
    		View container, 
    		OnAnimationEndListener onAnimationEndListener){    	
    	mContainer = container;
    	mOnAnimationEndListener = onAnimationEndListener;
    }
    
    public void start(){
    	int start;
    	int end;
    	
    	start = 0;
    	end = -360;
    	
    	// The centre comes from the view's current size, so start must run after layout; before
    	// layout both sizes are 0 and the centre is the top-left corner.
    	final float centerX = mContainer.getWidth() / 2.0f;
        final float centerY = mContainer.getHeight() / 2.0f;
        
        final MicroVideoRotate3dAnim anim = new MicroVideoRotate3dAnim(start, 
        		end, centerX, centerY, Z_DEPTH, true);
        anim.setDuration(2000);
        // Keeps the final rotation applied after the animation ends instead of snapping back.
        anim.setFillAfter(true);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setAnimationListener(new OnSwitchEndListener());
        mContainer.startAnimation(anim);
    }

}
