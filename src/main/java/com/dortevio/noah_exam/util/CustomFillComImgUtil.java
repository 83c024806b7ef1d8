/*
 * Computes display heights and extra line spacing for images drawn inline with question text,
 * measured against a shared static text size that setTextSize can change. Images at least as tall
 * as the text but under 60dp are treated as formulas. Their height is pulled halfway toward the
 * text size, and half of the excess becomes extra line spacing.
 */
package com.dortevio.noah_exam.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.dortevio.exam.util.ApplicationGetter;
import com.dortevio.exam.util.BitmapUtil;
import com.dortevio.exam.util.DipUtil;
import com.dortevio.knowledge.R;

/**
 * CustomFill图片资源Util
 */

public class CustomFillComImgUtil {

    private static int textSize = ApplicationGetter.get().getResources().getDimensionPixelSize(R.dimen.exam_tv_size);//文章字号

    public static void setTextSize(int textSize){
        CustomFillComImgUtil.textSize = textSize;
    }

    /**
     * bitmapH 取自 bitmap 原高
     */
    public static int getImgHeight(Context context, Bitmap bitmap){
        int bitmapH = bitmap.getHeight();
        if(bitmapH < textSize) {//如果图片高度 小于文字高度 则不压缩~原尺寸处理
            return bitmapH;
        }

        if(isFormulaImg(context, bitmapH)){//如果当公式处理
            // E.g. textSize 40 and a 100 px bitmap at density 2 (60dp = 120 px) returns 100/2 +
            // 40/2 = 70.
            return bitmapH /2 + textSize /2;
        }

        return bitmapH;
    }

    public static int getLineExtra(Context context, Bitmap bitmap){
        int bitmapH = bitmap.getHeight();
        if(bitmapH < textSize) {//如果图片高度 小于文字高度 则不需额外行宽~后续再进行行宽设定
            return 0;
        }

        if(isFormulaImg(context, bitmapH)){
            // The same example gives 100 - 40 + 0.5 truncated to 60, then 30, which is the 70 px
            // height minus the text size.
            return (int) (bitmapH - textSize +0.5F) /2;
        }

        return 0;
    }

    private static boolean isFormulaImg(Context context, int bitmapScaleH) {
        return bitmapScaleH < DipUtil.dp2px(context, 60);
    }

    public static int getLatexHeight(Context context, Bitmap bitmap){
        if(bitmap == null)
            return 0;
        // Ratio of the context's density to the system density; e.g. 3 over 2 turns a 100 px
        // bitmap into 150.
        float scale = context.getResources().getDisplayMetrics().density / Resources.getSystem().getDisplayMetrics().density;
        int h = (int) (bitmap.getHeight() * scale);
        return h;
    }

    /**
     * 图片高度小于阈值时居中（缩放为 2 时阈值为 70dp，否则为 60dp）
     */
    public static boolean isBitmapCenter(Context context, int bitmapScaleH) {
        double scale = BitmapUtil.getScale();
        if(scale == 2)
            return bitmapScaleH < DipUtil.dp2px(context, 70) ? true : false;

        return bitmapScaleH < DipUtil.dp2px(context, 60) ? true : false;
    }
}
