/*
 * Holds a sequence of encoded image frames and their expected width and height, counts the frames,
 * and decodes one frame on request into a Drawable through KnowUtil.byteToDrawable.
 */
package com.dortevio.knowledge.domain;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.dortevio.knowledge.util.KnowUtil;

import java.util.List;

/**
 * FlashPic类
 *
 */
@Deprecated
public class FlashPicItem {
	/**
	 * 图片
	 */
	public int  wid;
	public int height;
	/**
	 * 图片字节数据列表
	 */
	public List<byte[]> bitmapByteList;
	public int  getCount(){
		if(bitmapByteList != null){
			return bitmapByteList.size();
		}
		else{
			return 0;
		}
	}
	/**
	 * Returns null for a null list, for a position outside 0..size-1 or for a failed decode; a
	 * frame whose decoded size differs from wid by height is logged but still returned.
	 */
	public Drawable getDrawable(Context context,int postion){
		if(bitmapByteList == null || postion < 0 || postion >= bitmapByteList.size()){
			return null;
		}
		Drawable dd = KnowUtil.byteToDrawable(context, bitmapByteList.get(postion));
		if(dd != null){
			if(dd.getIntrinsicWidth() != wid || dd.getIntrinsicHeight() != height){
				Log.e("getDrawable", "------- pic error------");
			}
			return dd;
		}
		else{
			return null;
		}
	}
	
}
