/*
 * Helpers for hit-testing a touch against a view's bounds, exact or enlarged, for mapping Chinese
 * grade and term names to numeric ids and back, and for telling portrait from landscape by display
 * size.
 */
package com.dortevio.clipvideo.view.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class Utils {

    /**
     * 判断坐标是否在区域范围内
     * @param event
     * @param itemView
     * @return true 坐标在区域范围内，false 坐标不在区域范围内
     */
    public static boolean isInViewRect(MotionEvent event, View itemView) {
        // getHitRect gives coordinates in the parent, so the event's coordinates must be relative
        // to that same parent.
        Rect frame = new Rect();
        itemView.getHitRect(frame); // 获取control在父视图中的坐标位置
        // A zero-size rect, such as one from a view not yet laid out, never matches.
        if (frame.width() > 0 && frame.height() > 0) {
            float x = event.getX();
            float y = event.getY();
            return frame.contains((int) x, (int) y); // 判断触摸点是否在区域内
        }
        return false;
    }
    
    public static boolean isInViewRect2(MotionEvent event, View itemView) {
		Rect frame = new Rect();
		itemView.getHitRect(frame); //获取control在父视图中的坐标位置

		// Enlarges the rect: left by 20 clamped at 0, right by 90, top and bottom by 30. E.g.
		// (100,50)-(200,100) becomes (80,20)-(290,130), so a touch at (250,110) now counts.
		frame.left = frame.left - 20 >= 0 ? frame.left - 20 : 0;
		frame.right = frame.right + 90 ;
		frame.top = frame.top - 30 ;
		frame.bottom = frame.bottom + 30;
		
		if(frame.width() > 0 && frame.height()>0 ){
			Log.v("LEM","isInViewRect2 event.getX()=" +event.getX() +"---event.getY()=" + event.getY());
			Log.v("LEM","isInViewRect2 frame.left =" +frame.left +"---frame.top=" + frame.top +"---frame.bottom=" + frame.bottom +"---frame.right=" + frame.right);
			float x = event.getX();
			float y = event.getY();
			return frame.contains((int) x, (int) y); //判断触摸点是否在区域内
		}
		return false;
	}

    /**
     * 上 is checked before 下, so a term holding both maps to "1"; anything else gives "3". term
     * must not be null.
     */
    public static String getTermId(String term){
	    if(term.contains("上")){
	    	return "1";
        }
	    if(term.contains("下")){
	    	return "2";
        }
	    return "3";
    }

    public static String getTermName(int id){
        // Only 2 maps to the second term; every other id, 0 included, yields the first.
        return id==2
            ?"下学期"
            :"上学期";
    }

    public static String getGradeNameById(int id){
        if(id==1){
            return "一年级";
        }
        if(id==2){
            return "二年级";
        }
        if(id==3){
            return "三年级";
        }
        if(id==4){
            return "四年级";
        }
        if(id==5){
            return "五年级";
        }
        if(id==6){
            return "六年级";
        }
        if(id==7){
            return "七年级";
        }
        if(id==8){
            return "八年级";
        }
        if(id==9){
            return "九年级";
        }
        // Ids outside 1..9 fall back to 三年级, the same as id 3.
        return "三年级";
    }

    public static String getGradeId(String grade){

        // 高 is tested first so 高二 yields "12" instead of "2"; 高 without a numeral gives "13".
        if(grade.contains("高")){
            if(grade.contains("一")){
                return "11";
            }
            if(grade.contains("二")){
                return "12";
            }
            if(grade.contains("三")){
                return "13";
            }
            return "13";
        }

        // Numerals are tried in order from 一 to 九 and the first match wins; e.g. "七年级-上学期" gives
        // "7", and an unmatched name gives "3".
        if(grade.contains("一")){
            return  "1";
        }
        if(grade.contains("二")){
            return  "2";
        }
        if(grade.contains("三")){
            return  "3";
        }
        if(grade.contains("四")){
            return  "4";
        }
        if(grade.contains("五")){
            return  "5";
        }
        if(grade.contains("六")){
            return  "6";
        }
        if(grade.contains("七")){
            return  "7";
        }
        if(grade.contains("八")){
            return  "8";
        }
        if(grade.contains("九")){
            return  "9";
        }
        if(grade.contains("幼")){
            return  "15";
        }
        return "3";
    }

    public static boolean isPorScreen(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Portrait means strictly taller than wide; a square display counts as landscape.
        boolean isPor=dm.heightPixels > dm.widthPixels?true:false;
        return isPor;
    }


}
