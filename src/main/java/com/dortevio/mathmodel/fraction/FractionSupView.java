/*
 * Abstract base for the fraction views. setPath parses the quest file and keeps its overall
 * settings in overView, and each subclass builds its content in addFractionView. The shared key
 * listener swallows the delete key.
 */
package com.dortevio.mathmodel.fraction;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dortevio.mathmodel.parser.FractionParser;

/**
 * 视图的依附视图，真正的视图
 * 
 */
public abstract class FractionSupView extends LinearLayout{
	protected String path = null; //需要解析地址的xml文件
	protected FractionParser fractionParser; //外部标签分析器
	protected FractionParser.OverView overView; // 整个分数视图
	Context context = null;
	private final String TAG = "FRACTIONSUPVIEW";
	/**
	 * Returning true consumes DEL so it never reaches the target view; other keys return false and
	 * are handled as usual.
	 */
	protected View.OnKeyListener onKeyListener = new View.OnKeyListener(){
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			Log.i(TAG, "keyCode = " + keyCode);
			if(keyCode == KeyEvent.KEYCODE_DEL){
				Log.i(TAG, "KeyEvent.KEYCODE_DEL is abandoned!") ;
				return true;
			}
			return false;
		}
		
	};
	
	public FractionSupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FractionSupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FractionSupView(Context context) {
		super(context);
	}
	
	/////////////////////////////////////供Main调用的	/////////////////////////////////////
	public void setPath(String path){
		this.path = path;
		fractionParser = new FractionParser(this.path);
		// If reading fails, overView keeps its previous value, which is null when no earlier read
		// succeeded.
		boolean readret = fractionParser.readSucces();
		if(readret == false)
			return ;
		//设置整体的属性
		overView = fractionParser.getOverView(fractionParser);
	}

	/**
	 * Called after setPath; it builds the child views from overView.
	 */
	abstract void addFractionView();

}
