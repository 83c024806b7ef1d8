/*
 * Lays out columns of option boxes in an absolute layout, lets the user link boxes in neighbouring
 * columns by tapping two of them in turn, and draws a line for each link. The constructor builds
 * one OptionView per string per column and stores them in mOptionComViews, where the array index
 * is the column and the list position is the row. Every box shares the same click logic, which
 * keeps the first tap in mLastChooseView and, on a valid second tap, toggles a link through
 * dealLineConnect. Links are stored on the left-hand box as row ids of the next column, and
 * dispatchDraw reads them to draw lines. Links can be exported and restored as "column,row,target"
 * strings, checked against expected answer paths, and marked as right so that they draw in a
 * different colour.
 */
package com.dortevio.noah_exam.subview.connectline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.widget.CustomFillComView;

import java.util.ArrayList;
import java.util.List;

public class ConnectLineActorView extends AbsoluteLayout
{
    /**
     * One list per column. A view's group id equals its array index and its view id equals its
     * position in the list, so link ids can be used directly as list indexes for the next column.
     */
    private ArrayList<OptionView>[] mOptionComViews;
    private Context mContext;
    private int mWidth;
    private Paint mPaint;
    /**
     * When false, taps are ignored, but links can still be set through setConnectState.
     */
    private boolean mEditAble=true;
    /**
     * Holds the first box of a pair still being chosen, or null when no pick is pending.
     */
    private OptionView mLastChooseView;
    /**
     * When true, dispatchDraw sets the paint colour for each link from whether that link was
     * marked by setRightConnectState.
     */
    private boolean mMarkRight=false;  //标记正确的线
    /**
     * In dealLineConnect, a single link lets each left box keep only one link, and each right box
     * receive at most one link from that column.
     */
    private boolean mSingeConnect=false; //单线连接
    /**
     * With a null list or fewer than two columns, mOptionComViews stays null and every public
     * method returns early.
     */
    public ConnectLineActorView(Context context,List<List<String>> optionList,int width)
    {
        super(context);
        mContext=context;
        mWidth=width;
        if(optionList==null||optionList.size()<2)
            return;
        mOptionComViews=new ArrayList[optionList.size()];
        int distance=DipUtil.dp2px(mContext,100);
        int xPadding=DipUtil.dp2px(mContext,10);
        // Splits the width among the columns after removing the gaps between them. For example,
        // width 1000px, 3 columns, distance 100px and xPadding 10px gives (1000-200)/3 = 266 by
        // integer division, minus 20, so 246. A narrow width can make this negative.
        int optionWidth=(mWidth-(optionList.size()-1)*(distance))/optionList.size()-xPadding*2;
        int optionMinWidth=DipUtil.dp2px(mContext,100);
        int optionMinHeight=DipUtil.dp2px(mContext,40);

        int startX=0,startY=0;
        for(int loop=0;loop<optionList.size();loop++)
        {
            // Columns start at x = 0, 346 and 692 in the example above. Rows restart at the top
            // for each column.
            startX=(optionWidth+distance)*loop;
            startY=0;
            mOptionComViews[loop]=new ArrayList<>();
            for(int time=0;time<optionList.get(loop).size();time++)
            {
                CustomFillComView chooseView=new CustomFillComView(mContext);
                chooseView.setViewPadding(xPadding,0,xPadding,0);
                // Content that carries MathML is flagged as having a fraction before it is drawn,
                // so the flag must be set before reDrawComView.
                if(optionList.get(loop).get(time).contains("mathml=<math>"))
                {
                    chooseView.setHasFraction(true);
                }
                // Content is laid out to the column width plus both side paddings.
                chooseView.reDrawComView(optionList.get(loop).get(time),xPadding*2+optionWidth);

                // The column index picks the left, centre or right style. Any column past index 1
                // uses the right style.
                final OptionView optionView=new OptionView(mContext,chooseView,optionMinWidth,optionMinHeight,loop);

                // The same startX/startY are stored at setStartPos, because dispatchDraw places
                // lines from these recorded points, not from the laid-out view bounds.
                AbsoluteLayout.LayoutParams params=new AbsoluteLayout.LayoutParams(optionView.getTotalWidth(),optionView.getTotalHeight(),startX,startY);
                this.addView(optionView,params);
                optionView.setStartPos(new Point(startX,startY));
                optionView.setGroupId(loop);
                optionView.setViewId(time);
                optionView.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if(!mEditAble)
                            return;
                        if(!(v instanceof OptionView))
                            return;

                        OptionView curView=(OptionView)v;
                        // First tap: highlight the box with the _h drawable for its style and
                        // remember it.
                        if(mLastChooseView==null)
                        {
                            if(curView.mLineIndex==0)
                            {
                                curView.customView.setBackgroundResource(R.drawable.ne_left_h);
                            }
                            else if(curView.mLineIndex==1)
                            {
                                curView.customView.setBackgroundResource(R.drawable.ne_center_h);
                            }
                            else
                            {
                                curView.customView.setBackgroundResource(R.drawable.ne_right_h);
                            }
                            mLastChooseView=curView;
                            return;
                        }
                        //如果两次选择在同一组上，则前一个背景恢复算按钮，刷新，将现在选择的作为第一次按
                        if(curView.getGroupId()==mLastChooseView.getGroupId()||Math.abs(curView.getGroupId()-mLastChooseView.getGroupId())>1)
                        {
                            if(mLastChooseView.mLineIndex==0)
                            {
                                mLastChooseView.customView.setBackgroundResource(R.drawable.ne_left_d);
                            }
                            else if(mLastChooseView.mLineIndex==1)
                            {
                                mLastChooseView.customView.setBackgroundResource(R.drawable.ne_center_d);
                            }
                            else
                            {
                                mLastChooseView.customView.setBackgroundResource(R.drawable.ne_right_d);
                            }
                            if(curView.mLineIndex==0)
                            {
                                curView.customView.setBackgroundResource(R.drawable.ne_left_h);
                            }
                            else if(curView.mLineIndex==1)
                            {
                                curView.customView.setBackgroundResource(R.drawable.ne_center_h);
                            }
                            else
                            {
                                curView.customView.setBackgroundResource(R.drawable.ne_right_h);
                            }
                            mLastChooseView=curView;
                            return;
                        }
                        //如果两次选择的分组不同，则先对先开始的分组连接，然后再刷新，两个都恢复默认按钮
                        if(curView.getGroupId()<mLastChooseView.getGroupId())
                        {
                            dealLineConnect(curView,mLastChooseView);
                        }
                        else
                        {
                            dealLineConnect(mLastChooseView,curView);
                        }
                        // After a link is toggled, both boxes go back to their default drawables,
                        // the pick is cleared and the view redraws to show the change.
                        if(mLastChooseView.mLineIndex==0)
                        {
                            mLastChooseView.customView.setBackgroundResource(R.drawable.ne_left_d);
                        }
                        else if(mLastChooseView.mLineIndex==1)
                        {
                            mLastChooseView.customView.setBackgroundResource(R.drawable.ne_center_d);
                        }
                        else
                        {
                            mLastChooseView.customView.setBackgroundResource(R.drawable.ne_right_d);
                        }

                        if(curView.mLineIndex==0)
                        {
                            curView.customView.setBackgroundResource(R.drawable.ne_left_d);
                        }
                        else if(curView.mLineIndex==1)
                        {
                            curView.customView.setBackgroundResource(R.drawable.ne_center_d);
                        }
                        else
                        {
                            curView.customView.setBackgroundResource(R.drawable.ne_right_d);
                        }
                        mLastChooseView=null;
                        invalidate();
                    }
                });
                // Rows in a column are stacked by each box's total height plus a 20dp gap.
                startY+=optionView.getTotalHeight()+DipUtil.dp2px(mContext,20);
                mOptionComViews[loop].add(optionView);
            }
        }

        // Orange is the default line colour and the stroke is 3dp wide.
        mPaint=new Paint();
        mPaint.setColor(Color.rgb(255,127,0));
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStrokeWidth(DipUtil.dp2px(mContext,3));
        // Keeps the existing left, top and right padding and adds the padding_15 dimension at the
        // bottom.
        int padding_15 = mContext.getResources().getDimensionPixelSize(R.dimen.padding_15);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), padding_15);
    }

    public int getConnectNum()
    {  //获取线总数
        // Counts only the links stored on column 0. With three columns, links between columns 1
        // and 2 are not included.
        int num=0;
        if(mOptionComViews==null||mOptionComViews.length<=1)
        {
            return 0;
        }
        if(mOptionComViews[0]==null)
        {
            return 0;
        }

        for(OptionView optionView:mOptionComViews[0])
        {
            if(optionView==null)
                continue;
            if(optionView.mConnectIds==null)
                continue;

            num+=optionView.mConnectIds.size();

        }
        return num;
    }

    /**
     * Toggles the link from startView to endView. If the link exists it is removed. Otherwise, in
     * single mode, endView's id is first removed from every box in startView's column, then
     * startView's own links are cleared and the new one is inserted. For example, if A0→B1 exists
     * and the user links A1→B1, then A0 loses B1 and A1 ends up with only B1.
     */
    private void dealLineConnect(OptionView startView,OptionView endView)
    {
        if(startView.checkConnectId(endView.getViewId()))
        {
            startView.removeConnect(endView.getViewId());
        }
        else
        {
            if(mSingeConnect)
            {    //单线连接情况下
                int groupId=startView.getGroupId();
                // Guards the column index before scanning that column.
                if(groupId<mOptionComViews.length)
                {
                    for(int loop=0;loop<mOptionComViews[groupId].size();loop++)
                    {
                        OptionView optionView=mOptionComViews[groupId].get(loop);
                        optionView.removeConnect(endView.getViewId());
                    }
                }
                startView.removeAllConnect();
                // The list was just emptied, so inserting at index 0 leaves exactly one link.
                startView.addConnectViewId(0,endView.getViewId());
            }
            else
            {
                // This overload ignores an id that is already present, so repeated links are not
                // stored twice.
                startView.addConnectViewId(endView.getViewId());
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // Lines are drawn before super.dispatchDraw, so the child boxes paint over the line ends.
        if(mOptionComViews!=null)
        {
            // The last column has no column to its right, so it is never a start column.
            for(int loop=0;loop<mOptionComViews.length-1;loop++)
            {
                int comNum=mOptionComViews[loop].size();
                for(int time=0;time<comNum;time++)
                {
                    OptionView startView=mOptionComViews[loop].get(time);
                    List<Integer> receIds=startView.getConnectIds();
                    if(receIds!=null)
                    {
                        for(int count=0;count<receIds.size();count++)
                        {
                            // Skips ids with no box in the next column, such as ones restored
                            // through setConnectState, which does not range-check the target.
                            if(receIds.get(count)>=mOptionComViews[loop+1].size())
                                continue;
                            
                            if(mMarkRight)
                            {
                                if(startView.checkRightConnectId(receIds.get(count)))
                                {
                                    mPaint.setColor(Color.rgb(255,127,0));
                                }
                                else
                                {
                                    mPaint.setColor(Color.rgb(77,200,192));
                                }
                            }

                            OptionView endView=mOptionComViews[loop+1].get(receIds.get(count));
                            // Each line runs from the right edge of the start box to the left edge
                            // of the end box. Its y is the box's top plus half its total height
                            // plus a fixed 23 px, applied the same way at both ends.
                            canvas.drawLine(startView.getStartPos().x+startView.getTotalWidth(),startView.getStartPos().y+23+startView.getTotalHeight()/2,
                                    endView.getStartPos().x,endView.getStartPos().y+23+endView.getTotalHeight()/2,
                                    mPaint);
                        }
                    }
                }
            }
        }
        super.dispatchDraw(canvas);
    }

    public void setCanDo(boolean canDo)
    {
        mEditAble=canDo;
    }

    public void setSingleConnect(boolean single)
    {
        mSingeConnect=single;
    }

    public void setMarkRight(boolean mark)
    {
        mMarkRight=mark;
    }

    /**
     * Each expected string is a path of 1-based row numbers through consecutive columns. For
     * example, "2-1-3" with '-' needs column 0 row 2 linked to column 1 row 1 (id 0), and column 1
     * row 1 linked to column 2 row 3 (id 2). The method returns the expected strings whose every
     * step is currently linked, in their original order.
     */
    public List<String> getAnswerState(List<String> standerPos,char separator)
    {
        if(mOptionComViews==null||standerPos==null||standerPos.isEmpty())
            return null;

        List<String> currPos=new ArrayList<>();
        for(int loop=0;loop<standerPos.size();loop++)
        {
            String pointStr=standerPos.get(loop);
            List<String> dinges=Util.splitStringByChar(pointStr,separator);
            // A string that splits to nothing is left out of the result.
            if(dinges==null||dinges.isEmpty())
                continue;
            boolean bContain=true;
            for(int time=0;time<dinges.size()-1;time++)
            {
                try
                {
                    int start=Integer.parseInt(dinges.get(time));
                    int end=Integer.parseInt(dinges.get(time+1));
                    // A row number below 1 has no box, so the whole path fails.
                    if(start<1)
                    {
                        bContain=false;
                        break;
                    }
                    OptionView optionView=mOptionComViews[time].get(start-1);
                    if(!optionView.checkConnectId(end-1))
                    {
                        bContain=false;
                        break;
                    }
                }
                catch(NumberFormatException e)
                {
                }
            }
            if(bContain)
            {
                currPos.add(pointStr);
            }
        }

        return currPos;
    }

    /**
     * Uses the same 1-based path format as getAnswerState. Each step that is already linked is
     * recorded as right on its start box, and dispatchDraw uses that record when mMarkRight is
     * set. Steps that are not linked are not recorded.
     */
    public void setRightConnectState(List<String> connectPos,char separator)
    {
        if(mOptionComViews==null||connectPos==null||connectPos.isEmpty())
            return;

        for(int loop=0;loop<connectPos.size();loop++)
        {
            String pointStr=connectPos.get(loop);
            List<String> dinges=Util.splitStringByChar(pointStr,separator);
            if(dinges==null||dinges.isEmpty())
                continue;
            for(int time=0;time<dinges.size()-1;time++)
            {
                try
                {
                    int start=Integer.parseInt(dinges.get(time));
                    int end=Integer.parseInt(dinges.get(time+1));
                    // Path steps beyond the last column, or row numbers below 1, are skipped
                    // rather than ending the path.
                    if(time>=mOptionComViews.length||start<1)
                    {
                        continue;
                    }
                    OptionView optionView=mOptionComViews[time].get(start-1);
                    if(optionView.checkConnectId(end-1))
                    {
                        optionView.addRightConnectViewId(end-1);
                    }
                }
                catch(NumberFormatException e)
                {
                }
            }
        }
    }

    /**
     * Exports one string per link as 0-based "column,row,targetRow", for example "0,2,1" for
     * column 0 row 2 linked to row 1 of column 1. setConnectState reads this same format back.
     */
    public List<String> getConnectState()
    {
        if(mOptionComViews==null)
            return null;

        List<String> pointLinePos=new ArrayList<>();

        for(int loop=0;loop<mOptionComViews.length-1;loop++)
        {
            int comNum=mOptionComViews[loop].size();
            for(int time=0;time<comNum;time++)
            {
                OptionView startView=mOptionComViews[loop].get(time);
                List<Integer> receIds=startView.getConnectIds();
                if(receIds!=null)
                {
                    for(int count=0;count<receIds.size();count++)
                    {
                        String recoard=loop+","+time+","+receIds.get(count);
                        pointLinePos.add(recoard);
                    }

                }
            }
        }

        return pointLinePos;
    }

    /**
     * Restores links from the getConnectState format and adds them to the links that already
     * exist. Entries with fewer than three parts, or that fail to parse, are skipped. The column
     * and start row are range-checked; the target row is not.
     */
    public void setConnectState(List<String> connectState)
    {
        if(connectState==null||mOptionComViews==null)
            return;
        for(int loop=0;loop<connectState.size();loop++)
        {
            String[] strNums=Util.splitStringByCharV2(connectState.get(loop), ',');
            if(strNums==null||strNums.length<=2)
                continue;
            try
            {
                int optionGroup=Integer.parseInt(strNums[0]);
                int startId=Integer.parseInt(strNums[1]);
                int endId=Integer.parseInt(strNums[2]);
                if(optionGroup<mOptionComViews.length&&mOptionComViews[optionGroup]!=null&&startId<mOptionComViews[optionGroup].size())
                {
                    // Adding goes through the duplicate-skipping overload, so restoring the same
                    // state twice does not double the links.
                    mOptionComViews[optionGroup].get(startId).addConnectViewId(endId);
                }
            }
            catch(NumberFormatException e){}

        }
        // Redraws so the restored lines appear.
        invalidate();
    }

    /**
     * A vertical box that shows a 42px top line image above the option content. It also carries
     * its column, row, draw origin and the lists of linked and right-marked target rows.
     */
    private class OptionView extends LinearLayout
    {
        public int mLineIndex;
        private LinearLayout.LayoutParams params;
        private int mViewId=-1,mGroupId=-1;
        private List<Integer> mConnectIds; //连接的位置索引
        private List<Integer> mRightConnectIds; //正确连接的位置索引
        private Point mStartPos;
        public CustomFillComView customView;
        private int minWidth;
        public OptionView(Context ctx,CustomFillComView tempView,int minWidth,int minHeight,int index)
        {
            super(ctx);
            customView=tempView;
            this.minWidth=minWidth;
            mLineIndex=index;
            this.setMinimumWidth(minWidth);
            // The minimum height is the content height plus 35, but never less than minHeight.
            this.setMinimumHeight(Math.max(tempView.mHeight+35,minHeight));
            this.setOrientation(LinearLayout.VERTICAL);
            this.setGravity(Gravity.CENTER);
            params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.width=tempView.mWidth;
            params.height=tempView.mHeight;
            params.gravity=Gravity.CENTER;
            ImageView topLineView=new ImageView(ctx);
            LinearLayout.LayoutParams params0=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params0.height=42;
            // The index sets the top image, its gravity and the default background. These must
            // match the _d and _h drawables the click logic switches between for the same index.
            if(index==0)
            {
                params0.gravity=Gravity.START;
                topLineView.setImageResource(R.drawable.ne_exam_line_left);
                tempView.setBackgroundResource(R.drawable.ne_left_d);
            }
            else if(index==1)
            {
                params0.gravity=Gravity.CENTER_HORIZONTAL;
                topLineView.setImageResource(R.drawable.ne_exam_line_center);
                tempView.setBackgroundResource(R.drawable.ne_center_d);
            }
            else
            {
                params0.gravity=Gravity.END;
                topLineView.setImageResource(R.drawable.ne_exam_line_right);
                tempView.setBackgroundResource(R.drawable.ne_right_d);
            }

            this.addView(topLineView,params0);
            this.addView(tempView);
        }

        /**
         * Width is the content width plus 20dp, but at least minWidth. For example, 150px content
         * at density 1 gives 170, while 50px content gives the 100dp minimum.
         */
        public int getTotalWidth()
        {
            int xPadding=DipUtil.dp2px(mContext,20);
            return Math.max(customView.mWidth+xPadding,minWidth);
        }

        /**
         * Height is at least the minimum set in the constructor, which already includes the 35 px
         * added to the content height.
         */
        public int getTotalHeight()
        {
            return Math.max(customView.mHeight,this.getMinimumHeight());
        }

        public void setViewId(int id)
        {
            mViewId=id;
        }

        public int getViewId()
        {
            return mViewId;
        }

        public void setGroupId(int id)
        {
            mGroupId=id;
        }

        public int getGroupId()
        {
            return mGroupId;
        }

        /**
         * Lazily creates the list and ignores an id that is already present.
         */
        public void addConnectViewId(Integer id)
        {
            if(mConnectIds==null)
            {
                mConnectIds=new ArrayList<>();
            }
            if(mConnectIds.contains(id))
            {
                return;
            }
            mConnectIds.add(id);
        }

        /**
         * Inserts at a position without a duplicate check. dealLineConnect calls it only right
         * after clearing the list.
         */
        public void addConnectViewId(int index,Integer id)
        {
            if(mConnectIds==null)
            {
                mConnectIds=new ArrayList<>();
            }
            mConnectIds.add(index,id);
        }

        public void removeAllConnect()
        {
            if(mConnectIds==null)
                return;
            // Removing the list's own elements from itself empties it, and the list object is
            // kept.
            mConnectIds.removeAll(mConnectIds);
        }

        public List<Integer> getConnectIds()
        {
            return mConnectIds;
        }

        public boolean checkConnectId(Integer id)
        {
            if(mConnectIds==null)
                return false;
            return mConnectIds.contains(id);
        }

        /**
         * The Integer parameter makes this call remove by value, not by index, so passing row 1
         * removes the entry 1 wherever it sits.
         */
        public void removeConnect(Integer id)
        {
            if(mConnectIds==null)
                return;
            mConnectIds.remove(id);
        }

        /**
         * Adds without a duplicate check, which is harmless because the list is only read through
         * contains.
         */
        public void addRightConnectViewId(Integer id)
        {
            if(mRightConnectIds==null)
            {
                mRightConnectIds=new ArrayList<>();
            }
            mRightConnectIds.add(id);
        }

        public boolean checkRightConnectId(Integer id)
        {
            if(mRightConnectIds==null)
                return false;
            return mRightConnectIds.contains(id);
        }
        public void setStartPos(Point pos)
        {
            mStartPos=pos;
        }

        public Point getStartPos()
        {
            return mStartPos;
        }
    }
}
