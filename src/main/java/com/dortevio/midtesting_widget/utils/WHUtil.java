/*
 * Size helpers for fitting content into a container. The getWH overloads either shrink a size to
 * fit inside a container without enlarging it, or work out a view's size from its laid-out
 * dimensions, layout params or drawable. format finds the largest centered rectangle of a given
 * aspect ratio.
 */
package com.dortevio.midtesting_widget.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class WHUtil {
	
	public static int[] getWH(int w, int h, int containerW, int containerH){
		if(containerW <= 0 || containerH <= 0){
			return new int[]{w, h};
		}
		// Scales by the tighter ratio so both sides fit; e.g. 200x100 into 100x100 gives wScale
		// 0.5 < hScale 1.0, so the result is 100x50. A zero w or h makes its scale infinite.
		float wScale = (float)containerW / (float)w;
		float hScale = (float)containerH / (float)h;
		if(wScale > 1 && hScale > 1){//组件尺寸小于容器尺寸时，不允许放大
			return new int[]{w, h};
		}else if(wScale < hScale){//按比例填满容器
			return new int[]{containerW, (int)(h * wScale)};
		}else{//按比例填满容器
			return new int[]{(int)(w * hScale), containerH};
		}
	}
	
	//按指定宽高比(wDivH)求能放在w*h内最大的矩形尺寸
	public static int[] format(int w, int h, float wDivH){
		if(w <= 0 || h <= 0 || wDivH <= 0){
			return new int[]{w, h};
		}
		float oriWDivH = (float)w / h;
		int returnW;
		int returnH;
		// E.g. 400x300 with wDivH 1.0: the ratio 1.33 is not below 1.0, so the result is 300x300
		// with left offset 50 and top offset 0.
		if(oriWDivH < wDivH){
			returnW = w;
			returnH = (int)(w/wDivH);
		}else{
			returnW = (int)(h*wDivH);
			returnH = h;
		}
		
		int returnL = (w - returnW) / 2;
		int returnT = (h - returnH) / 2;
		
		return new int[]{returnW, returnH, returnL, returnT};
	}
	
	//根据view的宽高、LayoutParams、drawable等方式尝试求view的宽高
	public static int[] getWH(View view){
		int w = view.getWidth();
		int h = view.getHeight();
		// A size of 0 (not yet laid out) falls back first to positive layout params, then to the
		// drawable's intrinsic size, which is -1 when the drawable has none.
		if(w == 0 || h == 0){
			android.view.ViewGroup.LayoutParams lp = view.getLayoutParams();
			if(lp != null && lp.width > 0 && lp.height > 0){
				w = lp.width;
				h = lp.height;
			}else{
				Drawable drawable = null;
				if(view instanceof ImageView){
					drawable = ((ImageView)view).getDrawable();
				}
				if(drawable == null){
					drawable = view.getBackground();
				}
				if(drawable != null){
					w = drawable.getIntrinsicWidth();
					h = drawable.getIntrinsicHeight();
				}
			}
		}
		return new int[]{w, h};
	}

    // 获取wDivH的String值
    public static String getWDivHStr() {
        return String.valueOf(0.74f);
    }
}
