/*
 * Draws an image in place of a run of text, with the image's bottom on the line bottom. The image
 * comes from a file, or is the sound icon from resources, and its bounds are sized through
 * WHUtil.getWH under width and height limits. getSize gives those bounds to text layout, and draw
 * paints the image at them. Until an image loads, a transparent zero-size placeholder takes its
 * place.
 */
package com.dortevio.midtesting_widget.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import com.dortevio.knowledge.R;

import java.io.File;
import java.lang.ref.WeakReference;

public class ImgSpan extends ReplacementSpan {
	/**
	 * Held weakly so the span does not keep the context alive; once it is cleared, bitmaps are
	 * wrapped without Resources.
	 */
	private WeakReference<Context> mContextRef;

	private WeakReference<Drawable> mDrawableRef;

	private Drawable mDrawable;

	private String mPath;

	private ColorDrawable mTempDrawable;

	/**
	 * Only setBitmapPath uses these limits. Both are 0 until setMaxWH is called, and bounds are
	 * fixed at load time, so setMaxWH must come first.
	 */
	private int maxW, maxH;

	public ImgSpan(Context c) {
		mContextRef = new WeakReference<Context>(c);
		mTempDrawable = new ColorDrawable(Color.TRANSPARENT);
		mTempDrawable.setBounds(0, 0, 0, 0);
	}

	public void setMaxWH(int w, int h) {
		this.maxW = w;
		this.maxH = h;
	}

	public String getPath() {
		return mPath;
	}

	public void setBitmapPath(String path) {
		mPath = path;
		File file = new File(mPath);
		// A missing file returns before mDrawable is cleared, so any earlier image stays; a file
		// that fails to decode clears it instead.
		if (!file.exists()) {
			return;
		}
		Bitmap b = BitmapFactory.decodeFile(mPath);
		mDrawable = null;
		if (b == null) {
			return;
		}
		Context c = mContextRef.get();
		if (c != null) {
			mDrawable = new BitmapDrawable(c.getResources(), b);
		} else {
			mDrawable = new BitmapDrawable(b);
		}
		int w = mDrawable.getIntrinsicWidth();
		int h = mDrawable.getIntrinsicHeight();

		int[] wh = WHUtil.getWH(w, h, maxW, maxH);
		w = wh[0];
		h = wh[1];
		w = (w > 0) ? w : 0;
		h = (h > 0) ? h : 0;
		mDrawable.setBounds(0, 0, w, h);
		// With the placeholder gone, a later failed decode makes getDrawable return null and
		// getSize fall back to measuring the text.
		mTempDrawable = null;
	}
	
	public void setSoundResource(){
		Context c = mContextRef.get();
		mDrawable = c.getResources().getDrawable(R.drawable.listen_sound);
		int w = mDrawable.getIntrinsicWidth();
		int h = mDrawable.getIntrinsicHeight();

		int[] wh = WHUtil.getWH(w, h, 60, 60);
		w = wh[0];
		h = wh[1];
		w = (w > 0) ? w : 0;
		h = (h > 0) ? h : 0;
		mDrawable.setBounds(0, 0, w, h);
		
	}

	public void setBitmapPath1(String path) {
		mPath = path;
		File file = new File(mPath);
		if (!file.exists()) {
			return;
		}
		Bitmap b = BitmapFactory.decodeFile(mPath);
		mDrawable = null;
		if (b == null) {
			return;
		}
		Context c = mContextRef.get();
		if (c != null) {
			mDrawable = new BitmapDrawable(c.getResources(), b);
		} else {
			mDrawable = new BitmapDrawable(b);
		}
		int w = mDrawable.getIntrinsicWidth();
		int h = mDrawable.getIntrinsicHeight();

		int[] wh = WHUtil.getWH(w, h, 1200, 900);
		w = wh[0];
		h = wh[1];
		w = (w > 0) ? w : 0;
		h = (h > 0) ? h : 0;
		mDrawable.setBounds(0, 0, w, h);
		mTempDrawable = null;
	}

	public Drawable getDrawable() {
		return mDrawable == null ? mTempDrawable : mDrawable;
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		if (d == null) {
			return (int) paint.measureText(text.toString());
		}
		Rect rect = d.getBounds();
		if (fm != null) {
			// Setting the ascent to minus the image height makes the line tall enough for the
			// image and leaves nothing below the baseline; a 40 pixel high image gives ascent and
			// top of -40.
			fm.ascent = -rect.bottom;
			fm.descent = 0;
			fm.top = fm.ascent;
			fm.bottom = 0;
		}
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
			Paint paint) {
		Drawable b = getDrawable();
		if (b == null) {
			return;
		}
		canvas.save();
		// With a line bottom of 100 and a 40 pixel high image, drawing starts at y 60.
		int transY = bottom - b.getBounds().bottom;
		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();
	}
}
