/*
 * Shows a multiplication exercise as a grid of animated cells plus four text views. Construction
 * only looks up the external resource package. setPath builds everything: it parses the file with
 * multiParser, inflates the layout, cuts the chosen picture into animation frames, attaches the
 * grid adapter and starts a one-second polling task. Once the grid has child views, that task
 * highlights the cell for the parsed multiplier and multiplicand once and then stops. Tapping a
 * grid cell later redraws the same display for that cell.
 */
package com.dortevio.mathmodel.multiplication;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.mathmodel.parser.multiParser;

import java.util.ArrayList;

public class MultView extends LinearLayout {

	private multiParser Parser;
	private TextView mulTextView = null;
	private TextView addTextView = null;
	private TextView mulTextView1 = null;
	private TextView addTextView1 = null;
	private ArrayList<Drawable> draw;
	private AnimationDrawable anim;
	private GridView myGridView;
	private GridViewAdapter adapter = null;
	/**
	 * Keeps the polling task alive. It is set true in init and cleared after the first successful
	 * highlight, so later ticks stop reposting.
	 */
	private boolean run = false;
	private Handler mHandler = new Handler();
	private Context context;
	private Resources res;
	private Context resContext;
	private String path;

	public MultView(Context context) {
		super(context);
		this.context = context;
		InitRes();

	}

	public MultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		InitRes();
	}

	public MultView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		InitRes();
	}

	/**
	 * Call this after construction. Each call parses again and adds another inflated layout.
	 * Nothing happens if the resource package was not found.
	 */
	public void setPath(String path) {
		this.path = path;
		init();
	}

	/**
	 * Layouts and drawables come from the "com.dortevio.res" package, not this app. If that package
	 * is not installed, resContext and res stay null and the view stays empty.
	 */
	private void InitRes() {
		try {
			resContext = this.context.createPackageContext("com.dortevio.res",
					Context.CONTEXT_IGNORE_SECURITY);
			res = resContext.getResources();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void init() {
		if (res == null) {
			return;
		}
		Parser = new multiParser(path);
		View view = LayoutInflater.from(resContext).inflate(
				R.id.DanceLoadingRenderer, null);
		addView(view);
		myGridView = (GridView) findViewById(R.id.layout8);
		addTextView = (TextView) findViewById(R.id.layout13);
		mulTextView = (TextView) findViewById(R.id.layout14);
		addTextView1 = (TextView) findViewById(R.id.layout9);
		mulTextView1 = (TextView) findViewById(R.id.layout15);
		crateDraw();

		adapter = new GridViewAdapter(resContext);
		myGridView.setAdapter(adapter);
		myGridView.setOnItemClickListener(new gridItemClickListener());
		run = true;
		// Polls instead of drawing at once because the GridView has no child views until it has
		// been laid out, and GridViewSetData works on those children.
		mHandler.postDelayed(task, 1000);
	}

	private Runnable task = new Runnable() {

		public void run() {
			if (run) {
				mHandler.postDelayed(this, 1000);
				if (myGridView.getChildCount() != 0) {
					// Maps the 1-based pair onto a row-major grid nine cells wide: multiplier 3
					// and multiplicand 4 give (3-1)*9+(4-1) = 21.
					int position = (Parser.getMultiData().multiplier - 1) * 9
							+ (Parser.getMultiData().multiplicand - 1);
					GridViewSetData(position);
					run = false;
				}
			}
		}
	};

	private void crateDraw() {
		Log.i("cellNum", "cellNum =" + Parser.getMultiData().cellNum);
		draw = new ArrayList<Drawable>();
		int cellNum = Parser.getMultiData().cellNum;
		SparseArray<Bitmap> arrayBitmap = Parser.getImgs();
		int picID = Parser.getMultiData().picId;
		Bitmap bitmap = arrayBitmap.get(picID);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(res, R.drawable.mul);
		}
		// Scales the picture so each of the cellNum frames is 39 by 37 px, whatever the source
		// size.
		bitmap = Bitmap.createScaledBitmap(bitmap, cellNum * 39, 37, true);
		for (int i = 0; i < cellNum; i++) {
			draw.add(getDrawableByIdx(i, cellNum, bitmap));
		}

	}

	/**
	 * Builds a new one-shot animation from the shared frame list at 750 ms a frame, so 4 frames
	 * run 3 s and stop on the last. It is called once per highlighted cell, so each cell gets its
	 * own AnimationDrawable instance.
	 */
	void initAnimFrame() {
		anim = new AnimationDrawable();
		for (int i = 0; i < draw.size(); i++) {
			anim.addFrame(draw.get(i), 750);
		}
		anim.setOneShot(true);
	}

	public Drawable getDrawableByIdx(int idx, int cellNum, Bitmap bitmap) {
		Bitmap picRes = bitmap;
		// Integer division; the last frame takes whatever columns are left. With a 156 px strip
		// and 4 cells, frames 0 to 2 start at 0, 39 and 78 and are 39 wide, and the last starts at
		// 117 and is 156-117 = 39 wide.
		int picWidth = picRes.getWidth() / cellNum;
		int picHeight = picRes.getHeight();

		int x = 0;
		if (idx != (cellNum - 1)) {
			x = picWidth * idx;
			String str = "x=" + x + "picWidth=" + picWidth + "picW="
					+ picRes.getWidth();
			Log.v("mul1", str);
		} else {
			x = (picWidth * idx);
			picWidth = picRes.getWidth() - x;
			String str = "x=" + x + "picWidth=" + picWidth + "picW="
					+ picRes.getWidth();
			Log.v("mulnot", str);
		}
		Bitmap picNewRes = Bitmap.createBitmap(picRes, x, 0, picWidth,
				picHeight);
		Drawable drawable = new BitmapDrawable(picNewRes);
		return drawable;
	}	
	
	/**
	 * Recovers column x and row y, both 1 to 9, from a 0-based row-major position. Position 20
	 * gives x = 21 % 9 = 3 and y = 21 / 9 + 1 = 3. Position 17 gives a remainder of 0, so x
	 * becomes 9 and y = 18 / 9 = 2.
	 */
	void GridViewSetData(int position) {//position = (y-1)*9+(x-1)
		int i = position % 9;
		int x = (position+1) % 9;
		int y = 0;
		if(x == 0)
		{
			x = 9;
			y = (position+1) / 9 ;
		}
		else
		{
			y = (position+1) / 9 + 1;
		}

		String Add = "";
		String Add1 = "";
		// Writes the product both as x added y times and as y added x times: x 3 and y 2 give
		// "3+3=6" and "2+2+2=6".
		for (int i1 = 1; i1 < y; i1++) {
			Add = Add + x + "+";
		}
		Add += x;
		Add += "=" + x * y;

		for (int j = 1; j < x; j++) {
			Add1 = Add1 + y + "+";
		}
		Add1 += y;
		Add1 += "=" + x * y;

		String mul = x + "X" + y + "=" + x * y;
		String mul1 = y + "X" + x + "=" + x * y;
		addTextView.setText(Add);
		addTextView.setTextColor(Color.BLACK);
		addTextView1.setText(Add1);
		addTextView1.setTextColor(Color.BLACK);
		mulTextView.setText(mul);
		mulTextView.setTextColor(Color.BLACK);
		mulTextView1.setText(mul1);
		mulTextView1.setTextColor(Color.BLACK);
		// Cells whose GetHPosition value is at most x and whose index is at most position get a
		// started frame animation as background. Every other child loses its background, so
		// redrawing after a click clears the previous highlight.
		for (int cell = 0; cell < myGridView.getChildCount(); cell++) {
			View view = myGridView.getChildAt(cell);
			int column = adapter.GetHPosition(cell); 
			if (column <= x && cell <= position) {
				initAnimFrame();
				CustomAnimDrawable cusAnim = new CustomAnimDrawable(anim);
				cusAnim.setAnimationListener(new FrameAnimationListener());
				view.setBackgroundDrawable(anim);
				cusAnim.start();
			} else {
				Log.i("mulnot", String.valueOf(cell));
				view.setBackgroundDrawable(null);
			}
		}
		adapter.notifyDataSetChanged();
	}

	class gridItemClickListener implements AdapterView.OnItemClickListener{

		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			GridViewSetData(position);
		}
	}

	public class FrameAnimationListener implements CustomAnimDrawable.AnimationDrawableListener {

		public void onAnimationEnd(AnimationDrawable animation) {
			
		}

		public void onAnimationStart(AnimationDrawable animation) {
		}
	}
		
}
