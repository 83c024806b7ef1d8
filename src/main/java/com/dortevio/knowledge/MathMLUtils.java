/*
 * Renders MathML source into drawables, keeping results in a shared LRU cache keyed by the raw
 * source string. isMathMLSource decides by a prefix test which sources take this path, and
 * getMathMLDrawable renders one into a BitmapDrawable sized for the screen.
 */
package com.dortevio.knowledge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dortevio.application.np2600.GongshiView.mathOut.MathMLImageCreator;
import com.dortevio.application.np2600.mathml.graphics.MathMLImageCreatorNoah;
import com.dortevio.knowledge.ui.search.MathLRUCacheUtils;

/**
 * 
 * Mathml转图片
 *
 */
@Deprecated public class MathMLUtils {
    /**
     * MATHML_PREF mathml起始字符
     */
    private static final String MATHML_PREF = "<math";
    private static MathMLImageCreator sCreator = new MathMLImageCreator();

    /**
     * 是否是MathML
     */
    public static boolean isMathMLSource(String src) {
        // The test runs on the untrimmed string, so " <math>" with a leading space is not treated
        // as MathML.
        return !TextUtils.isEmpty(src) && src.startsWith(MATHML_PREF);
    }

    /**
     * 获取MathMl图片
     */
    public static Drawable getMathMLDrawable(Context context, String mathml) {
        if (TextUtils.isEmpty(mathml)) {
			return null;
		}

        // 先从缓存中取
        BitmapDrawable dCache = MathLRUCacheUtils.getInstance().get(mathml);
        if (dCache==null) {
        	// On a miss, the text is restored with Utils.recoverMathmlTxt and trimmed before
        	// rendering, while the cache key stays the original string, so the same input hits the
        	// cache next time.
        	String mathStr = Utils.recoverMathmlTxt(mathml);
        	MathMLImageCreatorNoah mml = new MathMLImageCreatorNoah();
			Bitmap bitmapCache = mml.create(mathStr.trim());
	        	dCache = new BitmapDrawable(context.getResources(), bitmapCache);
	        	// Scaling to the display density and setting bounds to the intrinsic size are
	        	// needed because a Drawable draws within its bounds, which start empty.
	        	dCache.setTargetDensity(context.getResources().getDisplayMetrics());
	        	dCache.setBounds(0, 0, dCache.getIntrinsicWidth(), dCache.getIntrinsicHeight());
	        	MathLRUCacheUtils.getInstance().putBitmap(mathml, dCache);
        }
        return dCache;
    }
	

}
