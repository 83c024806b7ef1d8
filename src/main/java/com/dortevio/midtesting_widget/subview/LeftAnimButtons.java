/*
 * Floating tool menu: a control button that fans three tool buttons out along a quarter-circle arc
 * and collapses them back, with hover tooltips. The layout is inflated in onFinishInflate, and the
 * control's click handler is attached in onSizeChanged because the collapsed position depends on
 * the measured height. Each tool button moves with a translate animation, and when it ends the
 * button is re-laid out at the end point. Open or closed state goes to the StateChangeListener,
 * and tool clicks go to the OnButtonClickListener. Tooltips appear in a PopupWindow after hovering
 * 500–800 ms and close after 1500 ms through a Timer that posts back via a Handler.
 */
package com.dortevio.midtesting_widget.subview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;

import java.util.Timer;
import java.util.TimerTask;

public class LeftAnimButtons extends RelativeLayout { 
	private Context context;
	private Timer mTipDismissTimer;
	private Handler mHandler;
	private PopupWindow mTipPopup;
	private TextView mTipTV;
	
	private Button btn_menu;
	private Button[] btns;
	private RelativeLayout.LayoutParams params;
	/**
	 * Pixel size of each button and the tooltip popup's width; the popup's height is half of it.
	 */
	private final int buttonWidth = 60;
	private final int radius = 150;  //动画弧度长短
	/**
	 * Open durations rise from minTimeSpent and close durations fall from maxTimeSpent by
	 * intervalTimeSpent per button, so the buttons stagger.
	 */
	private final int maxTimeSpent = 200; //最大时间跨度
	private final int minTimeSpent = 100;
	
	private int leftMargin = 0;
	private int bottomMargin = 0;
	/**
	 * Angular step between buttons; with three buttons it is π/4, placing them at 0°, 45° and 90°
	 * from vertical.
	 */
	private float angle;  //夹角
	private boolean isOpen = false;  //是否展开
	/**
	 * With three buttons, (200 − 100) / 3 = 33 ms per button.
	 */
	private int intervalTimeSpent;
	private long hoverTime;
	
	private OnButtonClickListener onButtonClickListener;
	private StateChangeListener mStateChangeListener;
	
	public LeftAnimButtons(Context context) {
		super(context);
		this.context = context;
	}
	
	public LeftAnimButtons(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		View view = LayoutInflater.from(context).inflate(R.layout.left_anim_buttons, this);
		initButtons(view);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Top offset of the collapsed buttons: measured height minus button size minus the
		// control's bottom margin. It is captured again each time the size changes.
		final int bottomMargins = getMeasuredHeight() - buttonWidth - bottomMargin;
		btn_menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isOpen){
					isOpen = true;
					// 展开动画
					btn_menu.startAnimation(animRotate(-45, 0.5F, 0.5F));
					for(int i = 0; i < btns.length; i++){
						// For three buttons the offsets are (0, 150), (106, 106) and (150, 0):
						// straight up, diagonal, and to the right.
						final float xLenth = (float) (radius*Math.sin(i * angle));
						final float yLenth = (float) (radius*Math.cos(i * angle));
						// The animation moves up and right, and its end listener sets left and top
						// margins to the same end point. Open durations are 100, 133 and 166 ms.
						btns[i].startAnimation(animTranslate(xLenth, -yLenth, leftMargin + (int)xLenth, bottomMargins - (int)yLenth, btns[i], minTimeSpent + (intervalTimeSpent*i)));
					}
				}else{
					isOpen = false;
					btn_menu.startAnimation(animRotate(90, 0.5F, 0.5F));					
					for(int i = 0; i < btns.length; i++){
						final float xLenth = (float) (radius*Math.sin(i * angle));
						final float yLenth = (float) (radius*Math.cos(i * angle));
						// Reverses the move back to the collapsed origin; close durations are 200,
						// 167 and 134 ms, so the farthest button returns first.
						btns[i].startAnimation(animTranslate(-xLenth, yLenth, leftMargin + 2, bottomMargins, btns[i], maxTimeSpent - (intervalTimeSpent*i) ));
					}
				}
				
				if (mStateChangeListener!=null){
					mStateChangeListener.onStateChanged(isOpen);
				}
			}
		});
	}

	// 初始化按钮
	private void initButtons(View view){
		/* 初始化按钮 */
		btns = new Button[3];
		btns[0] = (Button) view.findViewById(R.id.left_tool_pencil);
		btns[1] = (Button) view.findViewById(R.id.left_tool_eraser);
		btns[2] = (Button) view.findViewById(R.id.left_tool_clear);
		btn_menu = (Button) view.findViewById(R.id.left_tool_control);
		// The control's XML margins define the collapsed origin that all tool buttons start from
		// and return to.
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) btn_menu.getLayoutParams();
		leftMargin = params.leftMargin;
		bottomMargin = params.bottomMargin;
			
		// 初始化按钮及listener
		for(int i = 0; i < btns.length; i++){
			// Tool buttons start on the control's layout params, so they sit stacked under it
			// until opened.
			btns[i].setLayoutParams(btn_menu.getLayoutParams());
			// Listeners receive this index as a string tag: "0" pencil, "1" eraser, "2" clear.
			btns[i].setTag(String.valueOf(i));
			btns[i].setOnClickListener(clickListener);
			btns[i].setOnHoverListener(toolHoverListener);
		}
		btn_menu.setOnHoverListener(toolHoverListener);
		
		intervalTimeSpent = (maxTimeSpent - minTimeSpent)/btns.length;
		// Needs at least two buttons; with one the divisor is zero and the angle becomes infinite.
		angle = (float) (Math.PI/((btns.length -1)*2));

		// The Handler is bound to the thread that inflates the view, where the popup is later
		// dismissed.
		mHandler = new Handler();
		mTipPopup = new PopupWindow(context);
		mTipTV = new TextView(context);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mTipTV.setLayoutParams(lp);
		mTipTV.setGravity(Gravity.CENTER);
		mTipTV.setTextColor(Color.WHITE);
		mTipTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		mTipPopup.setContentView(mTipTV);
		mTipPopup.setWidth(buttonWidth);
		mTipPopup.setHeight(buttonWidth/2);	
	}
	
	// 缩放动画
	private Animation animScale(float toX, float toY){
		Animation animation = new ScaleAnimation(1, toX, 1, toY, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(context, android.R.anim.accelerate_decelerate_interpolator);
		animation.setDuration(400);
		animation.setFillAfter(false);
		return animation;		
	}
	
	// 旋转动画
	private Animation animRotate(float toDegrees, float pivotXValue, float pivotYValue){
		Animation animation = new RotateAnimation(0, toDegrees,Animation.RELATIVE_TO_SELF, pivotXValue,Animation.RELATIVE_TO_SELF, pivotYValue);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			public void onAnimationStart(Animation animation) {
			}
			
			public void onAnimationRepeat(Animation animation) {
			}
			
			public void onAnimationEnd(Animation animation) {
				animation.setFillAfter(true);
			}
		});
		return animation;
	}
	
	// 位移动画
	private Animation animTranslate(float toX, float toY, final int lastX, final int lastY, final Button button, long duration){
		// Deltas are relative to the button's current position.
		Animation animation = new TranslateAnimation(0, toX, 0, toY);
		animation.setAnimationListener(new Animation.AnimationListener() {
		
			public void onAnimationStart(Animation animation) {
			}
			
			public void onAnimationRepeat(Animation animation) {
			}
			
			public void onAnimationEnd(Animation animation) {
				// Fresh params at the end point keep the button where the animation stopped
				// instead of jumping back; clearing the animation drops the leftover transform.
				params = new RelativeLayout.LayoutParams(0, 0);
					params.height = buttonWidth;
					params.width = buttonWidth;
					params.setMargins(lastX  , lastY, 0, 0);
				button.setLayoutParams(params);
				button.clearAnimation();
			}
		});
		animation.setDuration(duration);
		return animation;
	}
	
	public boolean isOpen(){
		return isOpen;
	}
	// 设置按钮点击响应
	public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener){
		this.onButtonClickListener = onButtonClickListener;
	}
	// 设置工具栏状态变化监听器
	public void setOnStateChangeListener(StateChangeListener stateListener){
		mStateChangeListener = stateListener;
	}
	
	
	OnClickListener clickListener = new OnClickListener() {		
		
		@Override
		public void onClick(View v) {
			if(onButtonClickListener != null){
				onButtonClickListener.onButtonClick(v);
			}
		}
	};
	
	private View.OnHoverListener toolHoverListener = new View.OnHoverListener() {
		 
		@Override
		public boolean onHover(View v, MotionEvent event) {
			String tip = "";
			// Enter and exit both reset the hover clock that the move check below measures from.
			if(event.getAction() == MotionEvent.ACTION_HOVER_ENTER)
				hoverTime = System.currentTimeMillis();
			else if(event.getAction() == MotionEvent.ACTION_HOVER_EXIT)
				hoverTime = System.currentTimeMillis();
			
			int viewId = v.getId();
			if (viewId == R.id.left_tool_pencil)
				tip = context.getResources().getString(R.string.tool_tip_pencil);
			else if (viewId == R.id.left_tool_eraser)	
				tip = context.getResources().getString(R.string.tool_tip_eraser);
			else if (viewId == R.id.left_tool_clear)
				tip = context.getResources().getString(R.string.tool_tip_clear);	
			else if (viewId == R.id.left_tool_control)
				if (isOpen)
					tip = context.getResources().getString(R.string.tool_tip_shrink);
				else
					tip = context.getResources().getString(R.string.tool_tip_expand);
				
			// Views other than the four known ids have no tip, so any open popup is closed.
			if (tip == null || tip.isEmpty()){
				dismissTipPopup();
				return false;
			}
			
			// Only hover moves 500–800 ms after entering show a tip; a still pointer or later
			// moves do not.
			if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE && 
				(System.currentTimeMillis() - hoverTime) >= 500 && 
				(System.currentTimeMillis() - hoverTime) <= 800){
				// A tip that is already showing with the same text is not re-shown.
				if (!mTipPopup.isShowing() || !mTipTV.getText().equals(tip)){
					mTipTV.setText(tip);
	                // The context must be an Activity; no popup is shown while it is finishing.
	                if (!((Activity) context).isFinishing()) {
	                	// 先关闭已显示的提示再重新显示
	                	dismissTipPopup();
	                	showTipPopup(v);
	                }
				}
			}
			// Returning false leaves hover events unconsumed.
			return false;
		}
	};
	
	public interface OnButtonClickListener{
		public void onButtonClick(View v);
	}
	
	private void showTipPopup(View anchorView) {
		// The y offset of −85 from the anchor's bottom lifts the 30 px popup mostly above the 60
		// px button.
		mTipPopup.showAsDropDown(anchorView, 0, -85);
		if (mTipDismissTimer != null) {
			mTipDismissTimer.cancel();
			mTipDismissTimer.purge();
			mTipDismissTimer = null;
		}
		// Each tip gets its own Timer, so a newer tip can tell its timer apart from a stale one.
		final Timer timer = new Timer();
		mTipDismissTimer = timer;
		mTipDismissTimer.schedule(new TimerTask() {

		@Override
		public void run() {
			// Canceling inside run ends this one-shot timer's thread.
			timer.cancel();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// A timer replaced by a later showTipPopup or dismissTipPopup must not close
					// the newer tip.
					if (mTipDismissTimer != timer) {
						return;
					}
					mTipDismissTimer = null;
					try {
						// The dismiss runs on the Handler's thread instead of the Timer thread.
						mTipPopup.dismiss();						
					} catch (Exception e) {
						e.printStackTrace();
					}		
				}								
			});
		   }						
		}, 1500);
	}
		
	private void dismissTipPopup() {
		// Canceling first keeps a pending timer from firing after this dismiss.
		if (mTipDismissTimer != null) {
			mTipDismissTimer.cancel();
			mTipDismissTimer.purge();
			mTipDismissTimer = null;
		}
		mTipPopup.dismiss();
	}
	
	//自定义一个 监听
	public interface StateChangeListener{
		public void onStateChanged(boolean isOpen);
	}
	
}
