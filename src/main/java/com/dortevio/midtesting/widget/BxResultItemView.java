/*
 * Shows one knowledge-point result row inflated from bx_result_item, with a name label, a status
 * image and a button whose click listener the caller supplies. kpId is only stored for the caller,
 * while kpName is stored and also shown.
 */
package com.dortevio.midtesting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;

public class BxResultItemView extends LinearLayout{

	private ImageButton button;
	
	private ImageView   imageView;
	
	private TextView     textView;

	private String      kpId;
	
	private String      kpName;
	
	private Context     mContext;
	
	public BxResultItemView(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	
	
	public BxResultItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}
	
	private void initView(){
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Without an inflater the method returns at once, and the three child view fields stay
		// null.
		if (inflater == null) {
			return;
		}
		inflater.inflate(R.layout.bx_result_item, this, true);
		textView = (TextView) findViewById(R.id.bx_result_name);
		imageView = (ImageView) findViewById(R.id.bx_result_iv);
		button = (ImageButton) findViewById(R.id.bx_result_bt);
	}
	
	public String getKpId(){
		return kpId;
	}
	
	public void setKpId(String id){
		kpId = id;
	}
	
	public String getKpName(){
		return kpName;
	}
	
	public void setKpName(String name){
		kpName = name;
		// A null name is stored, but the label keeps its previous text.
		if (name != null) {
			textView.setText(name);
		}
	}
	
	/**
	 * true and false each pick one of two background drawables for the status image.
	 */
	public void setSLD(boolean isShulian){
		if (isShulian) {
			imageView.setBackgroundResource(R.drawable.shulian_iv);
		}else {
			imageView.setBackgroundResource(R.drawable.shengshu_iv);
		}
	}
	
	public void setClickListener(View.OnClickListener listener){
		button.setOnClickListener(listener);
	}
}
