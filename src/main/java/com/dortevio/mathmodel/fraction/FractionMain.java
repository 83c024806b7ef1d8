/*
 * Chooses the fraction view for a quest file: if the file holds two fractions it builds a
 * TwoFractionView, otherwise a FractionView. It then gives that view the path, lets it build its
 * content and adds it as a child.
 */
package com.dortevio.mathmodel.fraction;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.dortevio.mathmodel.parser.FractionParser;

import java.io.IOException;

/**
 * 类FractionSupView的节点视图
 * 
 * 
 * 	需要用到的一项就是，时候有两个分数
 * 
 */
public class FractionMain extends LinearLayout {
	Context context = null;
	FractionSupView fractionSupView = null;
	private final String TAG = "FRACTIONMAINTAG";
	public FractionMain(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public FractionMain(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public FractionMain(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Each successful call adds another child and keeps earlier ones; an IOException leaves the
	 * layout unchanged.
	 */
	public void setPath(String path){
		boolean ret = false;
		try {
			//获得是否为两个分数的考题
			ret = FractionParser.hasTwoFractions(path);
		} catch (IOException e) {
			e.printStackTrace();
			return ;
		}
		if(ret == true){
			Log.i(TAG, " ret == true!!");
			fractionSupView = new TwoFractionView(context);
		} else {
			Log.i(TAG, " ret == false!!");
			fractionSupView =  new FractionView(context);
		}
		// setPath must come first, because it creates the parser and overView that addFractionView
		// builds from.
		fractionSupView.setPath(path);
		fractionSupView.addFractionView();
		
		addView(fractionSupView);
	}
}
