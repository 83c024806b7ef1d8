/*
 * A corner menu button that fans five tool buttons out along a quarter circle and pulls them back
 * in. The buttons come from R.layout.right_anim_buttons once inflation finishes. The menu's click
 * handler is attached in onSizeChanged because the resting position depends on the measured
 * height. Each fan-out or fold is a TranslateAnimation, and when it ends a listener moves the
 * button for real by setting its margins. Tool clicks are passed on to the OnButtonClickListener,
 * if one is set.
 */
package com.dortevio.midtesting_widget.subview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dortevio.knowledge.R;

public class RightAnimButtons extends RelativeLayout {
	private Button btn_menu;
	private Button[] btns;
	private RelativeLayout.LayoutParams params;
	private int leftMargin = 0;
	private int bottomMargin = 0;
	private final int buttonWidth = 60; 
	/**
	 * Fan radius in pixels.
	 */
	private final int r = 150;
	/**
	 * Opening durations run from minTimeSpent upward in intervalTimeSpent steps, so the buttons
	 * arrive one after another.
	 */
	private final int maxTimeSpent = 200;
	private final int minTimeSpent = 100;
	private boolean isOpen = false; 
	private float angle;
	private int intervalTimeSpent;
	private Context context;
	
	private OnButtonClickListener onButtonClickListener;
	
	public RightAnimButtons(Context context) {
		super(context);
		this.context = context;
	}
	
	public RightAnimButtons(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		final View view = LayoutInflater.from(context).inflate(R.layout.right_anim_buttons, this);
		initButtons(view);
	}

	private void initButtons(View view) {
		btns = new Button[5];
		btns[0] = (Button) view.findViewById(R.id.right_tool_pencil);
		btns[1] = (Button) view.findViewById(R.id.right_tool_mark);
		btns[2] = (Button) view.findViewById(R.id.right_tool_write);
		btns[3] = (Button) view.findViewById(R.id.right_tool_eraser);
		btns[4] = (Button) view.findViewById(R.id.right_tool_clear);
		
		btn_menu =(Button) view.findViewById(R.id.right_tool_control);
		leftMargin = ((RelativeLayout.LayoutParams) btn_menu.getLayoutParams()).leftMargin;
		bottomMargin = ((RelativeLayout.LayoutParams) btn_menu.getLayoutParams()).bottomMargin;
		
		for(int i=0;i<btns.length;i++){
			btns[i].setTag(String.valueOf(i));
			btns[i].setOnClickListener(clickListener);
		}
		// With five buttons, (200-100)/5 = 20 ms per step. Opening times are 100, 120, 140, 160
		// and 180 ms. Closing times reverse them: 200, 180, 160, 140 and 120 ms.
		intervalTimeSpent = (maxTimeSpent-minTimeSpent)/(btns.length);
		// Spreads the five buttons over 90 degrees: π/8 apart, which is 22.5°. Button 0 goes
		// straight up and button 4 goes straight left.
		angle = (float)Math.PI/(2*(btns.length-1));
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);		
		// Top margin that puts a 60 px button on the menu button's bottom row; it is recomputed at
		// each size change.
		final int bottomMargins = (getMeasuredHeight()-buttonWidth-bottomMargin);
		btn_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isOpen){
					isOpen = true;
					btn_menu.startAnimation(animRotate(45.0f,0.5f,0.5f));
					//开始绽放
					for(int i=0;i<btns.length;i++){
						// Button i moves sin(i·angle)·150 to the left and cos(i·angle)·150 up. For
						// i=2 that is about 106 px each way.
						float xLenth = -(float)(Math.sin(i*angle)*r);
						float yLenth =(float)( Math.cos(i*angle)*r);
						btns[i].startAnimation(animTranslate(xLenth, -yLenth, (int)xLenth+leftMargin,bottomMargins-(int)yLenth,btns[i], minTimeSpent+intervalTimeSpent*i));
					}
				}else{
					isOpen = false;
					btn_menu.startAnimation(animRotate(0.0f,0.5f,0.5f));
					//开始收缩
					for(int i=0;i<btns.length;i++){
						float xLenth = -(float)(Math.sin(i*angle)*r);
						float yLenth =(float)( Math.cos(i*angle)*r);
						// The reverse translation is measured from the opened spot the button now
						// sits at. The end margins put it back at its resting spot, 2 px right of
						// the menu's left margin.
						btns[i].startAnimation(animTranslate(-xLenth, yLenth, leftMargin+2,bottomMargins,btns[i], minTimeSpent+(maxTimeSpent-minTimeSpent)-intervalTimeSpent*i));
					}
				}

			}
		});
	}

	/**
	 * The rotation always starts at 0°, so opening turns the menu 0→45° and closing runs 0→0°.
	 */
	private Animation animRotate(float toDegrees,float pivotXValue,float pivotYValue){
		Animation animation = new RotateAnimation(0.0f,toDegrees,Animation.RELATIVE_TO_SELF,pivotXValue,Animation.RELATIVE_TO_SELF,pivotYValue);
		//如果这个动画执行之后，不需要复原的话，设置这个属性是必不可少的
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {		
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animation.setFillAfter(true);
			}
		});
		return animation;
	}
	/**
	 * A TranslateAnimation only moves where the button is drawn. On end, the listener sets real
	 * margins (lastX, lastY) at a 60 px square size and clears the animation, so the button stays
	 * where it landed and takes touches there.
	 */
	private Animation animTranslate(float toX,float toY,final int lastX,final int lastY,final Button button,long durationMillis){
		Animation animation = new TranslateAnimation(0.0f,toX,0.0f,toY);
		//如果fillAfter=false的话，无论这个动画执行之前这个控件在什么位置，执行以后都会复原
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				params = new RelativeLayout.LayoutParams(0, 0);
				params.height = buttonWidth;
				params.width = buttonWidth;
				params.setMargins(lastX, lastY, 0, 0);
				button.setLayoutParams(params);
				button.clearAnimation();
			}
		});
		animation.setDuration(durationMillis);
		return animation;
	}

	//是否张开
	public boolean isOpen() {
		return isOpen;
	}
	
	//设置点击监听器
	public void setOnButtonClickListener(
			OnButtonClickListener onButtonClickListener) {
		this.onButtonClickListener = onButtonClickListener;
	}
	
	//定义点击的接口
	public interface OnButtonClickListener{
		public void onButtonClick(View view);
	}
	
	//监听事件的包装类
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (onButtonClickListener != null){
				onButtonClickListener.onButtonClick(v);
			}		

		}
	};
	
}
