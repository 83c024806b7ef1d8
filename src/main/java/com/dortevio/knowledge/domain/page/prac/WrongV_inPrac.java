/*
 * Shows up to three wrong questions as fixed rows in a vertical list. inti builds the rows once,
 * each with a numbered cell and a two-line question text. updateData later resizes the rows and
 * fills in the texts. Question HTML is rendered through an image getter that draws only MathML
 * sources, scaled to fit the row.
 */
package com.dortevio.knowledge.domain.page.prac;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.application.np2600.GongshiView.mathOut.MathMLImageCreator;
import com.dortevio.knowledge.R;
import com.dortevio.textpage.text.Html;

import java.util.List;

@Deprecated
public class WrongV_inPrac extends LinearLayout {

	private static final String TAG = WrongV_inPrac.class.getSimpleName();
	
	private Context mcontext;
	/**
	 * inti creates exactly this many rows and updateData reads them back by child index, so no
	 * other children should be added.
	 */
	private static final int WRONG_MAX = 3;
	/**
	 * Every row uses the same two IDs; lookups go through getChildAt(i) first, so each one finds
	 * the view in its own row.
	 */
	private static final int ID_NO = 0x1000;// 题目号
	private static final int ID_QTEXT = 0x1001;// 题目文字
	
	

	public WrongV_inPrac(Context ctx) {
		super(ctx);
		mcontext = ctx;
		inti();
	}

	public WrongV_inPrac(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
		inti();
	}

	private void inti() {
		setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < WRONG_MAX; i++) {
			View vv = createWrongSinglePracItem(null, i);
			addView(vv,new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
		}
		
	}

	
	/**
	 * Each row gets a third of height, so 600 gives 200 px rows. Entries after the third in plist
	 * are ignored, and rows with no entry are blanked.
	 */
	public void  updateData(List<PracInfo_PracView> plist,int height){
		int itemHeight = height/3;
		
		Log.d(TAG, "==plist===="+plist.size());
		for(int i =0;i<WRONG_MAX;i++){
			//更新高度
			getChildAt(i).setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,itemHeight));
			if(i<plist.size()){
				final String qustion = plist.get(i).getQustion();
				//更新题目,文本或图片
				TextView qTextV = (TextView) getChildAt(i).findViewById(ID_QTEXT);
				
				qTextV.setText(Html.fromHtml(qustion, new Html.ImageGetter() {
					
					@Override
					public Drawable getDrawable(String src) {
						Drawable d = null;
						Log.v(TAG, "arg0 : " + src);

						// 特殊标注,必须事前加上mathml=这个前缀
						if (src.startsWith("mathml=")) {
							// Shadows the height parameter: the image limit is the row height less
							// 20 px, for example 180 for a 200 px row.
							int height = itemHeight-20;
							
							String strMath = src.substring("mathml=".length());
							MathMLImageCreator mml = new MathMLImageCreator();
							Bitmap bt = mml.create(strMath);
							d = new BitmapDrawable(getResources(), bt);
							if(d.getIntrinsicHeight()>height){
								// Scales down while keeping the aspect ratio: a 360 by 240 image
								// with a limit of 180 gets rate 0.75 and bounds of 270 by 180.
								float rate = height/(float)d.getIntrinsicHeight();
								int width = (int) (rate*d.getIntrinsicWidth());
								d.setBounds(0, 0,
										width,height);
							}else{
								d.setBounds(0, 0,
										d.getIntrinsicWidth(),d.getIntrinsicHeight());
							}
						} else {
								// Any other source yields an empty zero-size drawable, so that
								// image takes no space in the text.
								d = new BitmapDrawable();
								d.setBounds(0, 0, 0, 0);	
						}
						return d;
					}
				}, null));
				
			}else{
				TextView qTextV = (TextView) getChildAt(i).findViewById(ID_QTEXT);
				qTextV.setText("");
			}
		}
		
	}
	@SuppressLint("ResourceAsColor")
	@SuppressWarnings("deprecation")
	public View createWrongSinglePracItem(PracInfo_PracView pf,int pos) {
		LinearLayout lay = new LinearLayout(mcontext);
		lay.setOrientation(LinearLayout.HORIZONTAL);

		// 序号
		TextView QustNoV = new TextView(mcontext);
		QustNoV.setId(ID_NO);
		// pos is zero-based, so the first row shows 1.
		QustNoV.setText(""+(pos+1));
		QustNoV.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);
		QustNoV.setGravity(Gravity.CENTER);
		// Even and odd positions alternate backgrounds in both cells.
		if (pos % 2 == 0) {
			QustNoV.setBackgroundResource(R.drawable.wrong_ou_qno_bg);
		}else{
			QustNoV.setBackgroundResource(R.drawable.wrong_ji_qno_bg);
		}
		// The number cell is 90 px wide and fills the row height.
		lay.addView(QustNoV, new LayoutParams(90, LayoutParams.MATCH_PARENT));
		
		//题目
		TextView QustV = new TextView(mcontext);
		QustV.setId(ID_QTEXT);
		
		QustV.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
		QustV.setTextColor(Color.BLACK);
		QustV.setEllipsize(TextUtils.TruncateAt.END);
		// Long questions are cut to two lines and end with an ellipsis.
		QustV.setMaxLines(2);
		
		QustV.setPadding(10, 10, 10, 0);
		if (pos % 2 == 0) {
			QustV.setBackgroundResource(R.drawable.wrong_ou_qtext_bg);
		}else{
			QustV.setBackgroundResource(R.drawable.wrong_ji_qtext_bg);
		}
		lay.addView(QustV, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		
		return lay;
		
	}
}
