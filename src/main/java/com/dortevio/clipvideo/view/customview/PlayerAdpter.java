/*
 * Supplies ViewPager pages, each a new PlayerItemView bound to one video from a list flattened out
 * of every collection's entries. In mode 0 the page count is Integer.MAX_VALUE and positions wrap
 * around the video list, so the pager loops forever; in any other mode there is one page per
 * video. Whether a new page starts playing is decided in instantiateItem from isFirstTime, the
 * mode and a pending jump index set through jumpIndex. notifyDataSetChanged together with
 * getItemPosition forces existing pages to be rebuilt, and destroyItem stops and releases a page's
 * video before removing it.
 */
package com.dortevio.clipvideo.view.customview;

import android.content.Context;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.viewpager.widget.PagerAdapter;

import com.dortevio.clipvideo.model.GradeVideosModel;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class PlayerAdpter extends PagerAdapter {

    /**
     * Prefix of each page's tag; the page for wrapped index 3 is tagged "video3", so a page can be
     * found by its index.
     */
    public static final String  PLAYER_ITEM_TAG = "video";

    /**
     * Every entry of every collection in collection order; page positions index into this list.
     */
    private ArrayList<GradeVideosModel.Datas> videoDatas = new ArrayList<GradeVideosModel.Datas>();
    private ArrayList<GradeVideosModel.Data> videoCollectionDatas = new ArrayList<GradeVideosModel.Data>();
    /**
     * Soft references to live pages. destroyItem removes the one that refers to the destroyed
     * page.
     */
    private ArrayList<SoftReference<PlayerItemView>> itemViews = new ArrayList<SoftReference<PlayerItemView>>();

    private Context mContext;
    private boolean isIntern = true;
    private PlayerItemView.OnItemClickListener onItemClickListener ;
    /**
     * 0 selects the looping pager; any other value gives one page per video.
     */
    private int currentMode = 0;
    private int fromMode = 0;
    private int totalPageCount = Integer.MAX_VALUE;
    private boolean isFirstTime = true;

    /**
     * Value returned by getCount; changed only by setItemCount.
     */
    private int itemCount = 0;
    /**
     * Countdown of how many getItemPosition calls still return POSITION_NONE after a data change.
     */
    private int mChildCount = 0;

    /**
     * Wrapped position to autoplay when it is next instantiated; -1 means no pending jump.
     */
    private int mIndex = -1;

    /**
     * Handed through setPlayPosition only to pages that autoplay.
     */
    private long autoPlayPosition = 0;

    public PlayerAdpter(Context context, ArrayList<GradeVideosModel.Data> datas,
                        int mode, int frommode, boolean isintern, PlayerItemView.OnItemClickListener ls) {
        this.videoCollectionDatas = datas;
        mContext = context;
        onItemClickListener = ls;
        isIntern = isintern;
        currentMode = mode;
        fromMode = frommode;
        // datas must not be null; each collection's entries are appended in order.
        for(int i = 0;i < datas.size() ;i++){
            videoDatas.addAll(datas.get(i).getDatas());
        }
        setItemCount();
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

    /**
     * Replaces and re-flattens the data; the caller still needs notifyDataSetChanged for the pager
     * to show it.
     */
    public void setVideoCollectionDatas(ArrayList<GradeVideosModel.Data> datas){
        videoCollectionDatas = datas;
        videoDatas.clear();
        for(int i = 0;i < datas.size() ;i++){
            videoDatas.addAll(datas.get(i).getDatas());
        }
        setItemCount();

    }

    public ArrayList<GradeVideosModel.Data> getVideoCollectionDatas() {
        return videoCollectionDatas;
    }

    public ArrayList<GradeVideosModel.Datas> getVideoDatas() {
        return videoDatas;
    }

    /**
     * Returns the live list, so callers see pages as they are added and removed.
     */
    public ArrayList<SoftReference<PlayerItemView>> getItemViews(){
        return itemViews;
    }

    /**
     * Must run after videoDatas changes; for example 4 videos give Integer.MAX_VALUE in mode 0 and
     * 4 in mode 1, while 0 videos give 0 in either mode.
     */
    public void setItemCount() {
        if (currentMode == 0) {
            if (videoDatas.size() > 0) {
                itemCount = Integer.MAX_VALUE;
            }else{
                itemCount = 0;
            }
        }else{
            itemCount = videoDatas.size();
        }

    }

    @Override
    public void notifyDataSetChanged() {
        // Records the count before the base class asks for item positions, so up to that many
        // pages are reported as gone and recreated with the new data.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Each call uses up one of the recorded slots; once they run out the base behaviour
        // (POSITION_UNCHANGED) applies again.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // The video is paused and released before the view leaves the container.
        if (object instanceof PlayerItemView) {
            Log.v("LEM","destroyItem readyVideo ");
            ((PlayerItemView)object).pauseVideo(false,-1);
            ((PlayerItemView)object).releaseVideo();
        }
        // Drops the first soft reference that still points to this page.
        for(int i=0;i< itemViews.size();i++){
            PlayerItemView itemView = itemViews.get(i).get();
            if(itemView != null && itemView == object){
                itemViews.remove(i);
                break;
            }
        }
        ((ViewGroup) container).removeView((View) object);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * With saveState returning null and restoreState empty, page state is not restored after
     * recreation.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void finishUpdate(View container) {
    }


    /**
     * The index is matched against the wrapped position in instantiateItem and is cleared once
     * used.
     */
    public void jumpIndex(int index){
        Log.v("LEM","jumpIndex index="+index);
        mIndex = index;
    }

    public void setAutoPlayPosition(long position){
        autoPlayPosition = position;
    }

    /**
     * Restores the first-page autoplay rule and drops any pending jump.
     */
    public void resetFlag(){
        mIndex = -1;
        isFirstTime = true;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (currentMode == 0) {
            // In mode 0 the huge pager position wraps into the list: with 5 videos, position
            // 1073741823 gives 3. An empty list never reaches here because getCount is then 0.
            position = position % videoDatas.size();
            // Java's remainder keeps the sign of a negative position, so the size is added to
            // bring it back into range.
            if(position < 0){
                position = position + videoDatas.size();
            }
        }
        boolean autoplay = false;
        // && binds before ||: the first page built autoplays in mode 1, or in any mode when no
        // jump is pending.
        if(isFirstTime && currentMode == 1 || (isFirstTime && mIndex == -1)){
            autoplay = true;
        }
        Log.v("LEM","instantiateItem readyVideo !!!!!!!!!!!!!!!!!---isFirstTime="+ isFirstTime+"--mIndex="+mIndex);
        // A matching pending jump always autoplays and is consumed, so it fires only once.
        if(position == mIndex){
            autoplay = true;
            mIndex = -1;
        }
        Log.v("LEM","instantiateItem readyVideo !!!!!!!!!!!!!!!!!position="+ position +"---currentMode="+currentMode+"---isIntern="+isIntern+"---isFirstTime="+isFirstTime+"--mIndex="+mIndex+"--autoplay="+autoplay);
        // After the first page, only a jump match can make a page autoplay.
        isFirstTime = false;
        PlayerItemView itemView = new PlayerItemView(mContext);
        ViewParent viewParent = itemView.getParent();
        if(viewParent != null){
            ((ViewGroup)viewParent).removeView(itemView);
        }
        container.addView(itemView);
        // The stored start position is applied only to pages that autoplay.
        if(autoplay) {
            itemView.setPlayPosition(autoPlayPosition);
        }
        itemView.setState(currentMode, fromMode, position, isIntern, autoplay);
        itemView.setData(videoDatas.get(position));
        // Tags the page as "video" followed by its wrapped index.
        itemView.setTag(PLAYER_ITEM_TAG + position);
        itemView.setOnItemClickListener(onItemClickListener);
        // Held softly, so this list alone does not keep a page alive; destroyItem removes its
        // entry.
        itemViews.add(new SoftReference<PlayerItemView>(itemView));
        return itemView;
    }
}
