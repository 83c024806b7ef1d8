/*
 * Turns raw touch events into taps on registered rectangles for question options. A down inside a
 * rectangle selects it, and the moves and the up must stay inside both that rectangle and a small
 * box around the down point before the rectangle's listener is called. The entry list, the
 * selected entry and the box are instance state shared by all touch methods, so events must arrive
 * in their normal down, move, up order.
 */
package com.dortevio.noah_exam.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.dortevio.exam.util.DipUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装 Exam 页面 题目选项 的触屏逻辑
 */
public class CustomFillClickUtil {
    private List<CustomClickData> clickDataList = new ArrayList<>();
    private int dxy;
    private Rect touchRect = new Rect();

    private CustomClickData dealingClickData = null;

    public CustomFillClickUtil(Context context) {
        // Allowed finger drift around the down point, 3dp in pixels; at density 2 it is 6 px.
        dxy = DipUtil.dp2px(context, 3);
    }

    public void addOnClickListener(Object tag, Rect rect, IClickListener onClickListener){
        clickDataList.add(new CustomClickData(tag, rect, onClickListener));
    }

    /**
     * Tag must be non-null because equals is called on it. An entry with an equal tag gets the new
     * rectangle and listener in place; otherwise a new entry is appended.
     */
    public void addOrUpdateClickListener(Object tag, Rect rect, IClickListener onClickListener){
        for (CustomClickData oneClickData : clickDataList) {
            if(tag.equals(oneClickData.tag)){
                oneClickData.rect = rect;
                oneClickData.onClickListener = onClickListener;
                return;
            }
        }
        addOnClickListener(tag, rect, onClickListener);
    }

    public void clearClickListener(){
        clickDataList.clear();
    }

    public boolean touch(MotionEvent motionEvent){
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return touchDown(x, y);
            case MotionEvent.ACTION_MOVE://注意:当发生move时,这件事情还没有结束,这是touchRect载体就不能更改
                return touchMove(x, y);
            case MotionEvent.ACTION_UP:
                return touchUp(x, y);
            case MotionEvent.ACTION_CANCEL:
            // A second finger counts as a cancel, so a multi-touch gesture produces no tap.
            case MotionEvent.ACTION_POINTER_DOWN:
                return touchCancel();
            default:
                return false;
        }
    }

    private boolean touchDown(int x, int y){
        // The first registered rectangle containing the point wins, so registration order decides
        // overlaps.
        for (CustomClickData oneClickData : clickDataList) {
            if(oneClickData.rect.contains(x, y)){
                dealingClickData = oneClickData;
                // E.g. a down at (100,100) with dxy 6 gives the box (94,94,106,106); Rect.contains
                // excludes the right and bottom edges, so a move to x 106 cancels.
                touchRect = new Rect(x -dxy, y -dxy, x +dxy, y +dxy);
                return true;
            }
        }
        return false;
    }

    private boolean touchMove(int x, int y){
        return judgeTouchInside(x, y);
    }

    private boolean touchUp(int x, int y){
        if(!judgeTouchInside(x, y))
            return false;

        // Reached only when the up is inside both rectangles; returning true tells the caller the
        // event was consumed.
        dealingClickData.performClick();
        return true;
    }

    private boolean judgeTouchInside(int x, int y){
        if(dealingClickData == null)//处理过程中 首次触屏不在可点区域内
            return false;

        if(!dealingClickData.rect.contains(x, y)){//跑出选项范围
            touchCancel();
            return false;
        }

        if(!touchRect.contains(x, y)){
            touchCancel();
            return false;
        }

        return true;
    }

    private boolean touchCancel(){
        dealingClickData = null;
        touchRect.setEmpty();
        return false;
    }

    private class CustomClickData{
        private Object tag;//tag不等于data
        private Rect rect;
        private IClickListener onClickListener = null;

        public CustomClickData(Object tag, Rect rect, IClickListener onClickListener) {
            this.rect = rect;
            this.tag = tag;
            this.onClickListener = onClickListener;
        }

        public void performClick() {
            onClickListener.onClickCustomFill(tag, rect);
        }
    }

    public interface IClickListener{
        void onClickCustomFill(Object tag, Rect rect);
    }
}
