/*
 * Turns a formula string into a Bitmap: a <latex> string goes straight to the LaTeX rasteriser,
 * while a <math><mrow> string is cleaned, laid out by the shared Handle, then painted into a
 * bitmap sized to the root box. mCanvas is swapped to the target bitmap before handle.repaint.
 */
package com.dortevio.application.np2600.GongshiView.mathOut;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.mimetex.Latex2img;
import com.dortevio.application.np2600.GongshiView.com.Handle;
import com.dortevio.application.np2600.GongshiView.font.InputColor;
import com.dortevio.application.np2600.GongshiView.util.Replaces;
import com.dortevio.latex2mathml.LatexRever2MathML;

/**
 * 将MathML转换成Bitmap
 * 
 */
public class MathMLImageCreator {
	private Handle handle;
	private Canvas mCanvas = null;
	private Paint mPaint;
	private int mGSSize = 2;

	private String save;
	private String fontface;

	public MathMLImageCreator(String fontface) {
		this.fontface = fontface;
		mPaint = new Paint();
	}

	public MathMLImageCreator() {
		mPaint = new Paint();
	}

	/**
	 * 过滤 超链接
	 * 
	 * @param html
	 * @return 过滤超连接后的html
	 */
	public String filterHref(String html) {
		// Each pass finds the first opening link tag, scans to its '>', and removes every copy of
		// that exact tag.
		while (html.contains("<a href=")) {
			int index_start = html.indexOf("<a href=");
			int index_end = index_start;
			for (; index_end < html.length(); ++index_end) {
				if (String.valueOf(html.charAt(index_end)).equals(">")) {
					String href = html.substring(index_start, index_end + 1);
					html = html.replace(href, "");
					break;
				}
			}
		}
		html = html.replace("</a>", "");
		return html;
	}

	/**
	 * 处理&sdot;乘号 将&sdot;和大括号外的数字字符分割 如由mrow5<2>&sdot;3生成mrow5<2<mo>&sdot;</mo>3>
	 * 
	 * @param mathml
	 * @return 分割sdot后的mathml
	 */
	public String handleSdot(String mathml) {
		String mn_to = "</mn><mo>&sdot;</mo><mn>";
		// Starting at 0 makes the first search begin at index 6, so charAt(index_sdot - 1) never
		// reads before the string.
		int index_sdot = 0;
		// "&sdot;" is 6 characters long. One that directly follows a tag or another entity already
		// stands alone. Any other one sits inside a number and is split into mn, mo, mn.
		while ((index_sdot = mathml.indexOf("&sdot;", index_sdot + 6)) != -1) {
			if (mathml.charAt(index_sdot - 1) == '>'
					|| mathml.charAt(index_sdot - 1) == ';') {
				continue;
			}
			String head = mathml.substring(0, index_sdot);
			String tail = mathml.substring(index_sdot + 6);
			// For example, <mn>5&sdot;3</mn> becomes <mn>5</mn><mo>&sdot;</mo><mn>3</mn>; the next
			// search starts inside the inserted text, whose own &sdot; follows '>' and is skipped.
			mathml = head + mn_to + tail;
		}
		return mathml;
	}

	/**
	 * Skips layout: the MathML is turned into LaTeX and rendered at fontsize; decodeByteArray
	 * gives null for undecodable bytes.
	 */
	public static Bitmap createMathML(String mathml, int fontsize) {
		String latex = LatexRever2MathML.MathMLToLatex(mathml);
		byte[] data = Latex2img.latex2gif(latex, fontsize);
		Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
		return bmp;
	}

	public Bitmap latex2bitmp(String latexStr) {
		byte[] data = Latex2img.latex2gif(latexStr.replace("<latex>", "")
				.replace("</latex>", ""), 5);
		Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
		return bmp;
	}

	public Bitmap create(String mathml) {

		if (mathml == null) {
			return null;
		}
		Log.i("MathMLImageCreator", "public...:create-" + mathml);

		// matches needs the whole string to fit, and '.' does not cross line breaks, so multi-line
		// input falls through.
		if (mathml.matches("<latex>.*?</latex>")) {
			Log.i("devlog", "call latex2bitmp:" + mathml);
			return latex2bitmp(mathml);

		}

		if (!mathml.matches("<math><mrow>.*?</mrow></math>")) {
			return null;
		}
		Log.i("devlog", "call mathml-->bitmp:" + mathml);

		mathml = Replaces.replace(mathml);

		Log.v("devtrace","Bitmap create mathml="+mathml); 

		mathml = filterHref(mathml);
		mathml = handleSdot(mathml);
		// The specific unwraps must run before the blanket rename below, or <mtext><mn> would turn
		// into <mi><mn>.
		mathml = mathml.replace("<mtext><mi>", "<mi>");
		mathml = mathml.replace("</mi></mtext>", "</mi>");
		mathml = mathml.replace("<mtext><mn>", "<mn>");
		mathml = mathml.replace("</mn></mtext>", "</mn>");
		mathml = mathml.replace("<mtext><mo>", "<mo>");
		mathml = mathml.replace("</mo></mtext>", "</mo>");
		mathml = mathml.replace("mtext", "mi");

		mathml = mathml.replace("<mi><mi>", "<mi>");
		mathml = mathml.replace("</mi></mi>", "</mi>");

		// The Handle is shared, so font face, this creator and scale are set before the MathML is
		// parsed.
		handle = Handle.getInstance();
		handle.setFontFace(fontface);
		if (mathml != null) {
			handle.setMathmlImageCreator(this);
			handle.setScale(mGSSize);
			int toWidth = 100;
			int toHeight = 100;
			Bitmap mBitmap = Bitmap.createBitmap(toWidth, toHeight,
					Bitmap.Config.ARGB_4444); // 配置为16位
			// The placeholder canvas lets getCanvas return non-null while allotMathML_to_child
			// lays the formula out.
			mCanvas = new Canvas(mBitmap);
			handle.allotMathML_to_child(mathml);
			// Adds a 5 px margin; for example, a root box 120.4 wide gives a bitmap 125 wide.
			toWidth = (int) handle.getRootBox().getWidth() + 5;
			toHeight = (int) handle.getRootBox().getHeight() + 5;
			if (toWidth > 0 && toHeight > 0) {
				Bitmap bt = outImageStream(toWidth, toHeight, mathml);

			
				return bt;
			}
		}
		return null;
	}

	// 按公式尺寸创建bitmap并绘制
	private Bitmap outImageStream(int toWidth, int toHeight, String mathml) {
		Bitmap mBitmap = Bitmap.createBitmap(toWidth, toHeight,
				Bitmap.Config.ARGB_4444); // 配置为16位
		mCanvas = new Canvas(mBitmap);
		mPaint.setColor(InputColor.standard);
		mPaint.setDither(true);
		mPaint.setAntiAlias(true);
		handle.repaint();

		return mBitmap;

	}

	public void setGSSize(int i) {
		this.mGSSize = i;
	}

	/**
	 * Needs create to have run first, since handle and mCanvas start null.
	 */
	public void repaint() {
		handle.getRootBox().paint(mCanvas);
	}

	public Paint getPaint() {
		return mPaint;
	}

	public Canvas getCanvas() {
		return mCanvas;
	}
}
