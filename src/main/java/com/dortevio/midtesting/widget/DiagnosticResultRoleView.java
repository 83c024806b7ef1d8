/*
 * Shows a role's head image and a block of text from an IPeopleInfo in a vertical, horizontally
 * centred layout. setData looks up the two child views on each call and turns the head drawable
 * into a bitmap through getBitmap and getOriginal. For LeadingRoleInfo the text comes from a JSON
 * object with name and grade; for any other info type it is rendered from HTML. A null info leaves
 * the view unchanged.
 */
package com.dortevio.midtesting.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.knowledge.R;
import com.dortevio.midtesting.primary.IPeopleInfo;
import com.dortevio.midtesting.primary.LeadingRoleInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DiagnosticResultRoleView extends LinearLayout {

	public DiagnosticResultRoleView(Context context) {
		super(context);
		init();
	}

	public DiagnosticResultRoleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DiagnosticResultRoleView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Every constructor ends here, so the layout is inflated before setData looks for its
	 * children.
	 */
	private void init(){
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.diagnostic_result_role_view, this, true);
	}
	
	public void setData(IPeopleInfo info){
		if(info != null){
			TextView tvContent = (TextView)findViewById(R.id.content);
			ImageView ivHead = (ImageView)findViewById(R.id.head);
			Drawable dbHead = info.getHead();
			if(dbHead != null){
				ivHead.setVisibility(VISIBLE);
				
				
				ivHead.setImageBitmap(getBitmap((dbHead)));
			}else{
				// INVISIBLE rather than GONE keeps the image's space reserved in the layout.
				ivHead.setVisibility(INVISIBLE);
			}
			String html = info.getContent();
			if(html != null){
				tvContent.setVisibility(VISIBLE);
				if(info instanceof LeadingRoleInfo){
					String name = null;
					String grade = null;
					try {
						// If the content is not valid JSON, name and grade stay null and the text
						// is set empty. A missing key gives an empty string from optString, not
						// null.
						JSONObject jo = new JSONObject(html);
						name = jo.optString("name");
						grade = jo.optString("grade");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					SpannableStringBuilder ssb = new SpannableStringBuilder();
					if(name != null){
						SpannableString ssName = new SpannableString(name);
						// Sizes are in pixels: the name is 24 and white on its own line, and the
						// grade is 20 and green.
						AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(24);
						ssName.setSpan(sizeSpan, 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.WHITE);
						ssName.setSpan(colorSpan, 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						ssb.append(ssName);
						ssb.append("\n");
					}
					if(grade != null){
						SpannableString ssGrade = new SpannableString(grade);
						AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(20);
						ssGrade.setSpan(sizeSpan, 0, grade.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.rgb(101, 198, 80));
						ssGrade.setSpan(colorSpan, 0, grade.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						ssb.append(ssGrade);
					}
					tvContent.setText(ssb);
				}else{
					tvContent.setText(Html.fromHtml(html));
				}
			}else{
				tvContent.setVisibility(INVISIBLE);
			}
		}
	}
	
	/**
	 * Draws the drawable into an ARGB_8888 bitmap at its intrinsic size. A drawable that reports
	 * no intrinsic width or height, such as -1, gives null, which setImageBitmap then receives.
	 */
	protected Bitmap getOriginal(Drawable drawable) {
		Bitmap bitmap = null;
		if (drawable != null) {
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
			log(" width = " + width + " height = " + height);
			if (width <= 0 || height <= 0) {
				return bitmap;
			}
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
		}
		return bitmap;
	}
	
	/**
	 * Lets a subclass change the head image; by default it returns the drawable drawn at its own
	 * size.
	 */
	protected Bitmap getBitmap(Drawable drawable){
		return getOriginal(drawable);
	}
	

	protected void log(int level, String value) {
		String tag = "DiagnosticResultRoleView";
		PrintLog.printLog(tag, value, level);
	}

	protected void log(String value) {
		log(1, value);
	}
}
