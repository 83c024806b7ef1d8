/*
 * Hosts a handwriting scratch pad by inflating view_calc into itself, looking up the pen, scroll
 * and button children, and wiring their listeners. The drag and eraser check boxes are kept
 * mutually exclusive, and because each listener unchecks the other box, one tap can run both
 * listeners in turn. Drag mode turns scrolling on and the pen off, eraser mode puts the pen into
 * erase mode, and the clear button wipes the strokes and unchecks both boxes. Callers can reach
 * the pen view, the handle and the close button, set a parent layout for the pen area, and show or
 * hide that area together with the input tip.
 */
package com.dortevio.midtesting_widget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.knowledge.R;
import com.dortevio.penwriterlib.PenWriterView;

public class CalcView  extends LinearLayout{

    /**log tag*/	
	static final String tag = CalcView.class.getSimpleName();
	/**
	 * Defaults to 3; only the getter and setter here read or write it.
	 */
	private int grade = 3;
	
	private OnSubmitListener onSubmitListener;
	private RecogView penRecogView;//手写布局
	private PenWriterView penWriterView;//手写视图
	private TextView viewExpression;//表达式栏	
	private TextView etResult;//答案栏
	private PenWriteScrollView sv;//手写scollview 视图
	private View viewSubmit;
	private View viewNext;
	
	private  View viewHandle;
	private View viewClose;
	private CheckBox btnDrag;
	private CheckBox btnEraser;
	private String expression;
	private View inputTip;
	
	public CalcView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CalcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CalcView(Context context) {
		super(context);
		init();
	}

	/**
	 * Order matters: the layout must be inflated before findViews can locate children, and
	 * setListener dereferences penRecogView, btnDrag and btnEraser without null checks, so it must
	 * run after findViews.
	 */
	private void init(){
		LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_calc, this, true);
        findViews();
        setListener();
	}
	
	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public void setOnSubmitListener(OnSubmitListener onSubmitListener) {
		this.onSubmitListener = onSubmitListener;
	}

	public PenWriterView getPenWriterView() {
		return penWriterView;
	}
	
	private void findViews(){
	   penRecogView = (RecogView)findViewById(R.id.pen_recog_view);//手写视图父布局
	   btnDrag = (CheckBox)findViewById(R.id.button_drag);//滑动按钮
	   btnEraser = (CheckBox)findViewById(R.id.button_eraser);//橡皮按钮
	   sv =(PenWriteScrollView) findViewById(R.id.scroll_view);
	   penWriterView = (PenWriterView)findViewById(R.id.pen_write_view);
	   inputTip =  findViewById(R.id.input_tip);
	   viewHandle =  findViewById(R.id.view_handle);
	   viewClose = findViewById(R.id.button_close_scratch_paper);
	   sv.setPenWriterView(penWriterView);
	}
	
	private void setListener(){
		penRecogView.setOnTouchListener(new OnTouchListener() {	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on the pen area hides the input tip; returning false leaves the event
				// unconsumed so the view's normal touch handling still runs.
				if( inputTip != null){
					inputTip.setVisibility(View.GONE);
				}				
				return false;
			}
		});			
		btnDrag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
            log(" isChecked: " + isChecked);
            if(sv != null){
            	sv.setScrollEnabled(isChecked);        	
            }
            // Checking drag unchecks the eraser, which fires the eraser listener and turns erase
            // mode off; unchecking drag leaves the eraser alone.
            if( isChecked && btnEraser != null){
            	btnEraser.setChecked(false);
            }
            if( penWriterView!= null){
            	// The pen is enabled exactly when drag mode is off.
            	penWriterView.setEnabled(!isChecked);
            }
		}});					
		findViewById(R.id.button_clear).setOnClickListener(new OnClickListener() {						
			@Override
			public void onClick(View v) {
				if(penWriterView != null){
				 penWriterView.clear();
				}
				// Unchecking both boxes goes through their listeners, so after a clear, scrolling
				// is off, the pen is enabled and erase mode is off.
				if(btnDrag != null){
					 btnDrag.setChecked(false);
				}
				if(btnEraser != null){
					 btnEraser.setChecked(false);
				}
			}
		});
		btnEraser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(penWriterView!=null){
					penWriterView.setEraseMode(isChecked);
				}
				// Checking the eraser unchecks drag, whose listener then disables scrolling and
				// re-enables the pen.
				if(isChecked && btnDrag !=null){
					btnDrag.setChecked(false);
				}
			}
		});
		
		// Each of these buttons gets its listener only if the field is non-null at this point; a
		// null view is skipped.
		if(viewSubmit != null){
			viewSubmit.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					 submit();
				}     
			});		
		}
		if(viewNext != null){
			viewNext.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					createQuestion();
				}
				});	
		}
		if(viewClose != null){
			viewClose.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					// Closing hides this whole view, not just the pen area.
					setVisibility(View.GONE);
				}
			});	
		}
		
	}
	
	public View getViewHandle(){
		return this.viewHandle;
	}
	
	public View getViewClose(){
		return this.viewClose;
	}
	
	
	public void submit(){
		
	}    
	
	public void createQuestion(){//生成练习题
		refreshExpression();
	}


	private void refreshExpression(){	
		
	}
	
	 //设置父view
    public void setParentLayout(ViewGroup parentLayout){
        // Does nothing until the pen layout has been found.
        if( penRecogView == null ){
            return;
        }
          penRecogView.setParentLayout(parentLayout);
    }
    public void setCalcViewVisible( boolean visible){
        // If either view is missing nothing changes, so the pen area and the tip are shown or
        // hidden together.
        if(penRecogView == null || inputTip == null){
            return;
        }
       penRecogView.setVisibility(visible?View.VISIBLE:View.GONE);
       inputTip.setVisibility(visible?View.VISIBLE:View.GONE);
    }
    
  //===============================log=============================================    
  /**
   * @param level   debug级别
   * @param msg     log内容
   */
  protected static void log(int level, String msg) {
  	PrintLog.printLog(tag, msg, level);
  }

	/**
	 * 输出调试日志
	 * @param msg      log内容
	 */
	protected static void log(String msg) {
		// Logs at level 1 under the simple class name.
		log(1, msg);
	} 
    
    
	public static interface OnSubmitListener{
		/**
		 * @param result 判断结果
		 * @param userAnswer 用户作答
		 * @param returnCode 判断错误码
		 * @param returnStr 错误判断信息
		 */
		public void onSubmit(boolean result, String userAnswer, String returnCode, String returnStr);
	}	
}
