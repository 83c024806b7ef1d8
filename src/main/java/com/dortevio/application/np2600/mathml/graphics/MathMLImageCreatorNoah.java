/*
 * Turns a formula string into a Bitmap. Input wrapped in latex tags is rendered by mimetex into
 * GIF bytes and then decoded. MathML is first normalized by string replacements, then laid out by
 * the shared HandleMathML instance, which is given this creator, the font face and the scale. It
 * is finally drawn onto a bitmap sized from the laid-out root box. repaint, getCanvas and getPaint
 * expose the canvas and paint created here, and they work only after create has run.
 */
package com.dortevio.application.np2600.mathml.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.mimetex.Latex2img;
import com.dortevio.latex2mathml.LatexRever2MathML;
import com.dortevio.application.np2600.mathml.font.InputFont;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.MathmlEntity;
import com.dortevio.application.np2600.mathml.util.CommonLog;
import com.dortevio.application.np2600.mathml.util.Replaces;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MathMLImageCreatorNoah {
	/** Canvas for drawing. */
	private Canvas mCanvas = null;
	private String save;
	private CommonPaint mPaint;
    /** Import Helper Class. */
    private HandleMathML handle;
    
    /** set font face */
    private String fontface;


    /** Graphics Size Num */
    private int mGSSize = 2;

    public MathMLImageCreatorNoah() {
        mPaint = new CommonPaint();
    }

    public MathMLImageCreatorNoah(String fontface) {
        this.fontface = fontface;
        mPaint = new CommonPaint();
    }
    
    /**
     * 如果存在<a href, 过滤掉该部分
     * @param str
     * @return
     */
    public String filterHref(String str) {
    	// Removes each opening anchor tag up to its first '>', then every closing tag; for
    	// example, x<a href='y'>z</a> becomes xz.
    	while (str.contains("<a href=")) {
			int index_start = str.indexOf("<a href=");// 起始位置
			int index_end = index_start;// 结束位置

			for (int i = index_end; i < str.length(); i++) {
				if (String.valueOf(str.charAt(i)).equals(">")) {
					index_end = i;
					str = str.replace(str.substring(index_start, index_end + 1),
							"");
					break;
				}
			}
		}
		str = str.replace("</a>", "");
    	return str;
    }
    
    public String handleSdot(String mathml) {
    	return mathml.replaceAll("&sdot;", ".");
    }
    
    public static Bitmap createMathML(String mathml, int fontsize) {
    	// The MathML is converted to LaTeX first, so this path uses mimetex rather than the
    	// HandleMathML layout.
    	byte[] data = Latex2img.latex2gif(LatexRever2MathML.MathMLToLatex(mathml), fontsize);
    	Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);

    	return bmp;
    }
    
    public Bitmap latex2bitmp(String latexStr) {

    	// Strips the latex tags and renders at the fixed mimetex size 5.
    	byte[] data = Latex2img.latex2gif( latexStr.replace("<latex>", "").replace("</latex>", "") , 5);
    	Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
    	return bmp;
    }
    
    /**
     * 生成图片.
     *
     * @param mathml mathml代码
     * @return 缩略图大小的图片
     */
    public Bitmap create(String mathml) {
    	if(mathml == null)
    		return null;
        int code = mathml.length();

        CommonLog.i("MathMLImageCreator", "public...:create-" + mathml);

        
        // matches requires the whole string to fit, and '.' does not match line breaks, so
        // multi-line input reaches the null branch.
        if(mathml.matches("<latex>.*?</latex>")) {//如果是latex字符串，解析latex
        	CommonLog.i("MathConv",  "call latex2bitmp:" + mathml);
        	return latex2bitmp(mathml);
        } else if(mathml.matches("<math.*?>.*?</math>")) {//如果是mathml字符串，解析mathml
        	CommonLog.i("MathConv",  "call mathml-->bitmp:" + mathml);
        } else {//其它情况，直接返回null
        	return null;
        }
        
        if (mathml != null) {
			mathml = Replaces.replace(mathml);
		}

        CommonLog.v("MathTrace", "Bitmap create mathml=" + mathml);
        

		//过滤动作脚本，用于实现超链接
		mathml = filterHref(mathml);
		//把&sdot;全部替换为字符.
		mathml = handleSdot(mathml);
		// Longest runs are replaced first. For example, six spaces after '>' lose four in the
		// first pass and the remaining two in the third.
		mathml = mathml.replaceAll(">    ", ">");
		mathml = mathml.replaceAll(">   ", ">");
		mathml = mathml.replaceAll(">  ", ">");
		mathml = mathml.replaceAll("> ", ">");
		mathml = mathml.replaceAll("<math display" + (char)65533 + ((char)65533), "<math display=");

		// The unwrapping must come before the mtext rename below, or these pairs would no longer
		// match. Any other mtext, even inside text content, becomes mrow.
		mathml = mathml.replace("<mtext><mi>", "<mi>");
		mathml = mathml.replace("</mi></mtext>", "</mi>");
		mathml = mathml.replace("<mtext><mn>", "<mn>");
		mathml = mathml.replace("</mn></mtext>", "</mn>");
		mathml = mathml.replace("<mtext><mo>", "<mo>");
		mathml = mathml.replace("</mo></mtext>", "</mo>");
		mathml = mathml.replace("mtext", "mrow");
		
		mathml = mathml.replace("<mi><mi>", "<mi>");
		mathml = mathml.replace("</mi></mi>", "</mi>");

		
		// 处理mathml中的unicode
		Pattern	pattern = Pattern.compile("&#.*?;");
		Matcher	matcher = pattern.matcher(mathml);
		// The matcher scans the string as it was before this loop, and replace swaps every copy of
		// each entity it finds. Entities that MathmlEntity does not map are left unchanged.
		while (matcher.find()) {
			CommonLog.i(mathml, "-------------------------find unicode: " + matcher.group());
			String str = MathmlEntity.getUnicodeToStr(matcher.group());
			if(str != null) {
				CommonLog.i(mathml, "-------------------------change unicode: " + matcher.group() + " to " + str);
				mathml = mathml.replace(matcher.group(), str);
			}
		}
		// HandleMathML is a shared instance, so these setters change its state for every user.
		// mGSSize is 2 unless setGSSize was called, and the InputFont size getters switch on
		// handle.getScale().
		handle = HandleMathML.getInstance();
		handle.setFontFace(fontface);
		handle.setMathmlImageCreator(this);
		handle.setScale(mGSSize);

        int width = 100;
        int height = 100;

        // Gives mCanvas a 100x100 surface while the layout runs; outImageStream replaces it.
        Bitmap mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

        mCanvas = new Canvas(mBitmap);
		InputFont.setUserTypeface(false);//使用用户字体处理分数bug
        handle.allotMathML_to_child(mathml);
        
        // Adds 2 pixels of width and 35 of height to the truncated root box size; for example, a
        // 50.7 by 20 box yields a 52 by 55 bitmap.
        int width1 = (int) handle.getRootBox().getWidth() + 2;
        
        int height1 = (int) handle.getRootBox().getHeight() + 5 + 30;
		if (width1 > 0 && height1 > 0) {
	        Bitmap bt = outImageStream(width1, height1, mathml);
	        return bt;
		} else {
			return null;
		}
    }

    

    /**
     * 按给定大小创建图像并绘制mathml.
     *
     * @param width   宽度
     * @param height  高度
     * @param mathml  mathml字符串
     * @return Bitmap 图像对象
     */
    private Bitmap outImageStream(int width, int height, String mathml) {
        Bitmap mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        mCanvas = new Canvas(mBitmap); // 创建画布

        mPaint.setColor(android.graphics.Color.BLACK); 
        mPaint.setDither(true); // 设置防抖动     
        mPaint.setAntiAlias(true); // 去除锯齿     

        // The canvas is replaced before repainting, so a root box painted through repaint() lands
        // on the returned bitmap.
        handle.repaint();
        return mBitmap;
    }
    
    /**
     * 设置输出尺寸.
     *
     * @param size 尺寸
     */
    public void setGSSize(int size) {
        mGSSize = size;
    }

    /**
     * create must have run first, because handle is null until then.
     */
    public void repaint(){
    	handle.getRootBox().paint(mCanvas);
    }
    /**
     * get Paint.
     *
     * @return CommonPaint paint
     */
    public CommonPaint getPaint() {
    	return mPaint;
    }
    public Canvas getCanvas(){
    	return mCanvas;
    }
}
